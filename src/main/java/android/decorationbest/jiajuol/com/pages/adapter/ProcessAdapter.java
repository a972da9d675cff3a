/*
 * Binds process steps showing name, date range, duration and either an edit icon or a selection
 * checkbox. The icon shown depends on a shared edit flag.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;

/**
 * 流程adapter
 */

public class ProcessAdapter extends BaseQuickAdapter<StageAndProcessInfo.TasksBean.ProjectBean, BaseViewHolder> {

    /**
     * Shared by all rows. It switches every row between the edit icon and the selection checkbox.
     */
    boolean isEdit = false;

    public ProcessAdapter() {
        super(R.layout.item_smart_process);
    }

    @Override
    protected void convert(BaseViewHolder helper, StageAndProcessInfo.TasksBean.ProjectBean item) {
        //流程名称
        helper.setText(R.id.tv_process_name, item.getText());


        //开始-结束时间
        String dateEnd = DateUtils.getEndDate(item.getStart_date(), item.getDuration());
        // The end date is computed by DateUtils from the start date and duration, then both dates
        // are shortened by getRemoveYearSprit.
        String startDate = DateUtils.getRemoveYearSprit(item.getStart_date());
        dateEnd = DateUtils.getRemoveYearSprit(dateEnd);

        // The duration line below shows, for example, 12 as "12天". Any value above 99 is capped to
        // "99+" without the suffix.
        helper.setText(R.id.tv_start_end_date, startDate + "-" + dateEnd);

        //流程周期
        helper.setText(R.id.tv_process_peroid, item.getDuration() > 99 ? "99+" : item.getDuration() + "天");

        ImageView ivEdit = helper.getView(R.id.iv_edit_process);
        ImageView ivChoose = helper.getView(R.id.iv_select_content);
        // Taps on the checkbox go to the item-child click listener, which can toggle the item's
        // check state.
        helper.addOnClickListener(R.id.iv_select_content);

        // Exactly one of the two icons is visible per row, chosen by the shared flag.
        if (isEdit) {
            ivEdit.setVisibility(View.GONE);
            ivChoose.setVisibility(View.VISIBLE);
        } else {
            ivEdit.setVisibility(View.VISIBLE);
            ivChoose.setVisibility(View.GONE);
        }
        ivChoose.setImageResource(item.isCheck() ? R.mipmap.ic_selected : R.mipmap.ic_unselected);
    }

    /**
     * Does not refresh by itself, so bound rows change only after the caller notifies the adapter.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
