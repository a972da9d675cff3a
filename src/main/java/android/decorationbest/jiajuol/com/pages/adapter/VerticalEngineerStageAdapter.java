/*
 * Binds each stage row of a vertical list. The first row hides view_line1 and every later row
 * shows it. The stage status goes to the status tag. Statuses 4 and 5 show a green "完成于" line with
 * the finish date, and every other status shows the planned start and end dates in the middle text
 * color.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.decorationbest.jiajuol.com.pages.views.WJProcessStatusTag;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;

public class VerticalEngineerStageAdapter extends BaseQuickAdapter<EngineerPlanInfo.ProjectListBean, BaseViewHolder> {

    public VerticalEngineerStageAdapter() {
        super(R.layout.item_5_vertical_engineer_stage);
    }


    @Override
    protected void convert(BaseViewHolder helper, EngineerPlanInfo.ProjectListBean item) {

        // getAdapterPosition is 0 only for the first row, so that row is the only one that hides
        // view_line1.
        helper.setVisible(R.id.view_line1, helper.getAdapterPosition() != 0);
        WJProcessStatusTag wj_process_status_tag=(WJProcessStatusTag)helper.getView(R.id.wj_process_status_tag);
        wj_process_status_tag.setStageContent(0, item.getProject_status());
        helper.setText(R.id.tv_process_name, item.getName());
        // Any other status value, including unknown ones, falls into the else branch and shows the
        // plan dates instead.
        if(item.getProject_status()==4||item.getProject_status()==5){//完成于
            helper.setTextColor(R.id.tv_stage_time, mContext.getResources().getColor(R.color.color_4ab44d));
            helper.setText(R.id.tv_stage_time, "完成于 " + DateUtils.getDateSprit(item.getFinish_date()));
        }else {//其余状态显示计划时间
            helper.setTextColor(R.id.tv_stage_time, mContext.getResources().getColor(R.color.color_text_middle));
            helper.setText(R.id.tv_stage_time, DateUtils.getRemoveYearSprit(item.getPlan_start_date()) + "-" + DateUtils.getRemoveYearSprit(item.getPlan_end_date()));
        }
    }
}
