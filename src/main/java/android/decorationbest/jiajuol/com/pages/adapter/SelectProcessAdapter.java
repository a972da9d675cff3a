/*
 * Binds construction-process rows with a status tag, name, planned date range and activity count,
 * plus a selection icon taken from each item's checked flag. Rows with status 4 or 5 are shown as
 * finished: no icon, not clickable, and a stroked background that differs for the last row. Other
 * rows clear the background, and every such row except the last shows a divider.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.decorationbest.jiajuol.com.pages.views.WJProcessStatusTag;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;

public class SelectProcessAdapter extends BaseQuickAdapter<EngineerPlanInfo.ProjectListBean, BaseViewHolder> {


    public SelectProcessAdapter() {
        super(R.layout.item_sub_select_process);
    }

    @Override
    protected void convert(BaseViewHolder helper, EngineerPlanInfo.ProjectListBean item) {
        // Data index of this row, with header rows removed.
        int currentPos = helper.getLayoutPosition() - getHeaderLayoutCount();

        View view = helper.getView(R.id.view_divider);
        WJProcessStatusTag statusTag = helper.getView(R.id.wj_process_status);
        statusTag.setStageContent(0, item.getProject_status());
        helper.setText(R.id.tv_process_name, item.getName());
        // The two planned dates are each passed through DateUtils.getRemoveYearSprit and joined by
        // "-".
        helper.setText(R.id.tv_date, DateUtils.getRemoveYearSprit(item.getPlan_start_date()) + "-" + DateUtils.getRemoveYearSprit(item.getPlan_end_date()));
        helper.setText(R.id.tv_process_dynamic, "动态" + item.getDeal_num());

        TextView textView = helper.getView(R.id.tv_process_dynamic);
        // A count of zero uses the light colour and a positive count the theme colour; a negative
        // count leaves the colour as it was.
        if (item.getDeal_num() == 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
        } else if (item.getDeal_num() > 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_theme));
        }

        //选择阶段图标
        ImageView ivState = helper.getView(R.id.iv_select_process);
        // Icon, enabled and clickable state are reset first because rows are recycled and finished
        // rows change them below.
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(item.isChecked() ? R.mipmap.ic_selected : R.mipmap.ic_unselected);

        LinearLayout llFinishProcess = helper.getView(R.id.ll_item_container);
        llFinishProcess.setEnabled(true);
        llFinishProcess.setClickable(true);

        if (item.getProject_status() == 4 || item.getProject_status() == 5) {
            ivState.setVisibility(View.INVISIBLE);
            llFinishProcess.setEnabled(false);
            llFinishProcess.setClickable(false);
            // getItemCount includes header and footer rows; with none, 5 items make the last index
            // 4, which equals 5 - 1.
            int bgValue = currentPos == (getItemCount() - 1) ? R.drawable.shape_stroke_finish_process_bg
                    : R.drawable.shape_stroke_finish_process_bg_1;
            llFinishProcess.setBackgroundResource(bgValue);
        } else {
            if (currentPos == (getItemCount() - 1)) {
                llFinishProcess.setBackground(null);
            } else {
                llFinishProcess.setBackground(null);
                view.setVisibility(View.VISIBLE);
                // Returning early keeps the divider visible; the last row and finished rows fall
                // through and hide it.
                return;
            }
        }


        view.setVisibility(View.GONE);

    }
}
