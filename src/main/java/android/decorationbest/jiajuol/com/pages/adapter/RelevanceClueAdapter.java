/*
 * Binds clue rows and puts a tick on the one whose transform id equals the id set through
 * setTransformId. While binding, the matching item is stored so getSelectData can return it.
 * setTransformId clears that stored item and rebinds every row, so the tick and the stored match
 * follow the new id.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;

public class RelevanceClueAdapter extends BaseQuickAdapter<TransformClueBean, BaseViewHolder> {
    private TransformClueBean selectData;
    private String transformId;
    private int selectPos = -1;

    public RelevanceClueAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, TransformClueBean item) {
        // The date text is computed even when deal_time is empty; in that case the date row is
        // hidden further down.
        helper.setText(R.id.tv_address, item.getBuild_name())
                .setText(R.id.tv_date, DateUtils.getDay(item.getTransform_info().getDeal_time()))
                .setText(R.id.tv_phone, item.getTransform_info().getPhone());
        // An empty name falls back to a fixed placeholder text.
        helper.setText(R.id.tv_name, !TextUtils.isEmpty(item.getTransform_info().getName()) ? item.getTransform_info().getName() : "匿名");
        // A null transformId matches no row, since String.equals(null) is false.
        if (item.getTransform_id().equals(transformId)) {
            helper.setVisible(R.id.iv_select, true);
            // selectData is only set while binding, so it holds the match only after that row has
            // been bound. It is cleared when transformId changes.
            selectData = item;
        } else {
            helper.setVisible(R.id.iv_select, false);
        }
        // The address icon and text are shown or hidden together, based on build_address.
        if (TextUtils.isEmpty(item.getBuild_address())) {
            helper.getView(R.id.iv_address).setVisibility(View.GONE);
            helper.getView(R.id.tv_address).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_address).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_address).setVisibility(View.VISIBLE);
        }
        // The date icon and text follow deal_time in the same way; both branches set visibility
        // because row views are recycled.
        if (TextUtils.isEmpty(item.getTransform_info().getDeal_time())) {
            helper.getView(R.id.iv_date).setVisibility(View.GONE);
            helper.getView(R.id.tv_date).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_date).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
        }
    }

    public TransformClueBean getSelectData() {
        return selectData;
    }

    public void setTransformId(String transformId) {
        this.transformId = transformId;
        selectData = null;
        // Rebinding every row moves the tick and lets selectData be set again by the new matching
        // row.
        notifyDataSetChanged();
    }
}
