/*
 * Binds project process rows into a custom item view. Each row gets a single-line info string, a
 * note, either an update button or a finish date, and a status label. The label's text and colour
 * come from DateUtil.getStatusBean using the project status and day difference.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.BuildingCircleBean;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.pages.views.CustomProjectProcessItemView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJCirCleLabel;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectProgressAdapter extends BaseQuickAdapter<ProjectProgressInfo, BaseViewHolder> {


    public ProjectProgressAdapter() {
        super(R.layout.item_project_progress);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectProgressInfo item) {
        // Taps on the update button are routed to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_update_process);

        CustomProjectProcessItemView itemView = helper.getView(R.id.custom_project_process_item_view);

        //设置流程详情的显示风格为 单行显示风格
        itemView.setProcessInfoSingleLine();

        // 流程名称
        itemView.setProcessName(item.getName());

        List<String> list = new ArrayList<>();

        // The plan date range is added only when both the start and end dates are non-empty, with
        // each shortened by getRemoveYear.
        if (!TextUtils.isEmpty(item.getPlan_start_date()) && !TextUtils.isEmpty(item.getPlan_end_date())) {
            list.add(DateUtils.getRemoveYear(item.getPlan_start_date()) + "-" + DateUtils.getRemoveYear(item.getPlan_end_date()));
        }

        if (!TextUtils.isEmpty(item.getStage_name())) {
            list.add(item.getStage_name());
        }

        // The count is turned into a string before the check, so a count of 3 adds "动态3". The
        // parts are joined with " | ", for example "range | stage | 动态3".
        if (!TextUtils.isEmpty(item.getDeal_num() + "")) {
            list.add("动态" + item.getDeal_num());
        }

        // 流程信息
        itemView.setProcessInfo(TextUtils.join(" | ", list));

        // 流程备注
        itemView.setProcessDes(item.getDes());

        //更新 or 完成
        if (item.getFinish_status() == 1) {
            // A finish status of 1 hides the update button and shows the finish date. Any other
            // status does the reverse, so the two never show together.
            helper.setGone(R.id.tv_update_process, false);
            helper.setGone(R.id.tv_finish_date, true).setText(R.id.tv_finish_date, DateUtils.getDay(item.getFinish_date()));
        } else {
            helper.setGone(R.id.tv_update_process, true);
            helper.setGone(R.id.tv_finish_date, false);
        }

        //项目状态
        BuildingCircleBean buildingCircleBean = DateUtil.getStatusBean(item.getProject_status(), item.getDays_diff());

        //更新状态标签
        WJCirCleLabel wjCirCleLabel = helper.getView(R.id.wj_circle_label);
        // The label takes its text and background colour from the status bean.
        wjCirCleLabel.setTextAndColor(buildingCircleBean.getTextContent(), buildingCircleBean.getTextBgColor());

    }
}
