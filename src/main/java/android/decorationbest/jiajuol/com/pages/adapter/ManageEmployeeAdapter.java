/*
 * Shows employees as cards, grouped into an administrators section and a members section.
 * setNewData may append a blank member entry before passing the list on. convert then binds each
 * entry, turning an entry without an id into a placeholder row and adding a section header
 * wherever is_admin differs from the entry before it. Taps on the card and on the phone icon are
 * reported through the library's child click listeners.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJUserHeadImage;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.List;

public class ManageEmployeeAdapter extends BaseQuickAdapter<EmployeerBean, BaseViewHolder> {
    public ManageEmployeeAdapter() {
        super(R.layout.item_4_manage_employee_recycle);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmployeerBean item) {
        WJUserHeadImage headImage = helper.getView(R.id.iv_employee_avatar);
        headImage.setImgUrl(item.getImgfile(), item.getNickname());
        helper.setText(R.id.tv_employee_name, item.getNickname());
        // An empty position hides the label; otherwise a position X is shown as "(X)".
        if (TextUtils.isEmpty(item.getPosition())) {
            helper.setGone(R.id.tv_employee_position, false);
        } else {
            helper.setGone(R.id.tv_employee_position, true);
            helper.setText(R.id.tv_employee_position, "(" + item.getPosition() + ")");
        }
        helper.setText(R.id.tv_phone, item.getPhone());
        if (item.getIs_admin() == 1) {
            helper.setGone(R.id.iv_admin_mark, true);
        } else {
            helper.setGone(R.id.iv_admin_mark, false);
        }
        // An is_show of 1 hides the stop marker, and any other value shows it.
        if (item.getIs_show() == 1) {
            helper.setGone(R.id.tv_stop, false);
        } else {
            helper.setGone(R.id.tv_stop, true);
        }

        // An item without id is the placeholder shown when there are no normal employees
        if (TextUtils.isEmpty(item.getId())) {
            helper.setGone(R.id.no_normal_employee_view,true);
            helper.setGone(R.id.cl_employeer_container,false);
            helper.setVisible(R.id.iv_phone, false)
                    .setVisible(R.id.tv_line, false);
        }else {
            helper.setGone(R.id.no_normal_employee_view,false);
            helper.setGone(R.id.cl_employeer_container,true);
            // On the signed-in user's own entry the phone icon and its divider are hidden, so only
            // other employees get the phone button.
            if (!LoginUtil.getUserId(mContext).equals(item.getId())) {
                helper.setVisible(R.id.iv_phone, true)
                        .setVisible(R.id.tv_line, true);
            } else {
                helper.setVisible(R.id.iv_phone, false)
                        .setVisible(R.id.tv_line, false);
            }
        }
        helper.addOnClickListener(R.id.cl_employeer_container);
        helper.addOnClickListener(R.id.iv_phone);

        // The first row compares against -1, which equals neither 0 nor 1, so it always gets a
        // header. For admin, admin, member the headers land on rows 0 and 2. Each group gets one
        // header only if entries with the same is_admin sit next to each other.
        int beforeDataAdminType = helper.getAdapterPosition() == 0 ? -1 : getData().get(helper.getAdapterPosition() - 1).getIs_admin();
        int currDataAdminType = item.getIs_admin();
        if (currDataAdminType == beforeDataAdminType) {
            ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).topMargin = DensityUtil.dp2px(mContext, 0);
            helper.getView(R.id.section_view).setVisibility(View.GONE);
        } else {
            ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).topMargin = DensityUtil.dp2px(mContext, 15);
            helper.getView(R.id.section_view).setVisibility(View.VISIBLE);
            ((SectionView) helper.getView(R.id.section_view)).setTitle(currDataAdminType == 1 ? "管理员" : "成员");
            ((SectionView) helper.getView(R.id.section_view)).setSubTitle(currDataAdminType == 1 ? "（可以查看所有业务信息）" : "（仅可查看自己的数据）");
        }
    }

    @Override
    public void setNewData(List<EmployeerBean> list) {
        // When the last entry is an admin, a bean with is_admin 0 and no id is added to the
        // caller's own list. This keeps a members header and the placeholder row even when every
        // employee is an admin. An empty list gets nothing added.
        if (list.size() > 0 && list.get(list.size() - 1).getIs_admin() == 1) {

            EmployeerBean employeerCrack = new EmployeerBean();
            employeerCrack.setIs_admin(0);
            list.add(employeerCrack);
        }
        super.setNewData(list);
    }
}
