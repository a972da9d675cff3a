/*
 * Renders each ProjectProgressInfo as a selectable step row with its name, a grey description, an
 * info line and a check mark when the bean is checked. The row at layout position 0 also shows a
 * highlight background.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.pages.views.CustomProjectProcessItemView;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartSelectAdapter extends BaseQuickAdapter<ProjectProgressInfo, BaseViewHolder> {

    public SmartSelectAdapter() {
        super(R.layout.item_project_select);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProjectProgressInfo bean) {
        CustomProjectProcessItemView customProjectProcessItemView = baseViewHolder.getView(R.id.custom_project_process_item_view);
        // 施工内容
        customProjectProcessItemView.setProcessName(bean.getName());
        customProjectProcessItemView.setTvProcessDesColor(Color.parseColor("#999999"));
        customProjectProcessItemView.setProcessDes(bean.getDes());
        // Layout position counts any header views, so the background marks the first row as laid
        // out.
        if (baseViewHolder.getLayoutPosition() == 0) {
            baseViewHolder.getView(R.id.view_first_bg).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.view_first_bg).setVisibility(View.GONE);
        }
        List<String> processInfoStr = new ArrayList<>();
        // 时间
        if (!TextUtils.isEmpty(bean.getPlan_start_date()) && !TextUtils.isEmpty(bean.getPlan_end_date())) {
            // The date range is added only when both plan dates are non-empty. Each date passes
            // through DateUtils.getRemoveYear, and the two are joined with a hyphen.
            processInfoStr.add(DateUtils.getRemoveYear(bean.getPlan_start_date()) + "-" + DateUtils.getRemoveYear(bean.getPlan_end_date()));
        }

        if (!TextUtils.isEmpty(bean.getDeal_num() + "")) {
            processInfoStr.add("动态" + bean.getDeal_num());
        }

        // Entries are joined with " | ". A date range plus 动态4 gives "range | 动态4", and with no
        // dates the line is just 动态4.
        customProjectProcessItemView.setProcessInfo(TextUtils.join(" | ", processInfoStr));

        if (bean.isCheck()) {
            baseViewHolder.setImageResource(R.id.iv_project_select, R.mipmap.ic_selected);
        } else {
            // Resource 0 clears the image, so unchecked rows show no mark.
            baseViewHolder.setImageResource(R.id.iv_project_select, 0);
        }
    }
}
