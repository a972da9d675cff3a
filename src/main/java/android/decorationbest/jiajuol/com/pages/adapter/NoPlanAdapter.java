/*
 * Shows a single placeholder row with an optional title and a button that copies the row's link
 * text to the clipboard.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.widget.ToastView;

import java.util.List;

/**
 * 暂无计划
 */

public class NoPlanAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    private String titleText;

    public NoPlanAdapter(List<FilterItem> data, String titleText) {
        super(R.layout.layout_4_smart_project_no_plan, data);
        // Appends a blank item to the caller's list, so the adapter has one more row than the list
        // held. An empty list yields exactly one row.
        data.add(new FilterItem());
        this.titleText = titleText;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem item) {
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(titleText)) {
            helper.setText(R.id.tv_project_no_plan_title, titleText);
        }
        TextView urlView = helper.getView(R.id.tv_project_no_plan_url);

        TextView btnCopy = helper.getView(R.id.tv_project_no_plan_btn);
        // The listener reads the link view's text at tap time, hands it to ClipBoardUtil under the
        // label "copy", then shows a toast. It is replaced on every bind.
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipBoardUtil.setDataToClipBoard(mContext, "copy", urlView.getText().toString());
                ToastView.showAutoDismiss(mContext, mContext.getString(R.string.link_copied));
            }
        });
    }
}
