/*
 * Binds employee rows with avatar, name, position and phone, in one of two modes chosen at
 * construction. When the mode value is 1, the right-hand icon is a tick shown only on the row at
 * selectPos. Any other value shows a call icon on every row except the logged-in user's own.
 * Clicks on the row container and on that icon are registered as child clicks for the host to
 * handle.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.pages.views.wj.WJUserHeadImage;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectEmployeeAdapter extends BaseQuickAdapter<EmployeerBean, BaseViewHolder> {

    /**
     * Layout position of the ticked row; -1 means none is ticked.
     */
    private int selectPos = -1;

    /**
     * A value of 1 selects the tick mode; any other value selects the call mode.
     */
    private int isUpdateOrSelect;

    public SelectEmployeeAdapter(int isUpdateOrSelect) {
        super(R.layout.item_4_manage_employee_select);
        this.isUpdateOrSelect = isUpdateOrSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, final EmployeerBean item) {

        final WJUserHeadImage iv_employee_avatar = (WJUserHeadImage) helper.getView(R.id.iv_employee_avatar);
        iv_employee_avatar.setImgUrl(item.getImgfile(), item.getNickname());
        // With no image file, the avatar is hidden and a text badge shows the first character of
        // the nickname instead.
        if (!TextUtils.isEmpty(item.getImgfile())) {
            helper.setGone(R.id.tv_remind_text, false);
            helper.setGone(R.id.iv_employee_avatar, true);
        } else {
            helper.setGone(R.id.tv_remind_text, true);
            helper.setGone(R.id.iv_employee_avatar, false);
            if (!TextUtils.isEmpty(item.getNickname())) {
                helper.setText(R.id.tv_remind_text, item.getNickname().substring(0, 1));
            }
        }

        helper.setText(R.id.tv_employee_name, item.getNickname());

        // 成员职位
        if (!TextUtils.isEmpty(item.getPosition())) {
            helper.setGone(R.id.tv_employee_position, true);
            // The position text is wrapped in full-width brackets.
            helper.setText(R.id.tv_employee_position, "（" + item.getPosition() + "）");
        } else {
            helper.setGone(R.id.tv_employee_position, false);
        }

        //手机号
        helper.setText(R.id.tv_phone, item.getPhone());
        //停用
        item.getIs_show();
        helper.setGone(R.id.tv_stop, false);

        // An empty id shows no_normal_employee_view and hides the container; the mode block below
        // sets iv_phone again, so its final visibility comes from there.
        if (TextUtils.isEmpty(item.getId())) {
            //无权限普通工作人员
            helper.setGone(R.id.no_normal_employee_view, true);
            helper.setGone(R.id.cl_employeer_container, false);
            helper.setGone(R.id.iv_phone, false);
        } else {
            //普通工作人员
            helper.setGone(R.id.no_normal_employee_view, false);
            helper.setGone(R.id.cl_employeer_container, true);
        }

        if (isUpdateOrSelect == 1) {
            // getLayoutPosition counts header rows, so selectPos must be given in the same terms.
            if (selectPos == helper.getLayoutPosition()) {
                helper.setImageResource(R.id.iv_phone, R.mipmap.ic_stage_done);
                helper.getView(R.id.iv_phone).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_phone).setVisibility(View.GONE);
            }
        } else {
            helper.setImageResource(R.id.iv_phone, R.mipmap.ic_call);
            final String selfId = LoginUtil.getUserId(mContext);
            // Only the row whose id equals the logged-in user id hides the call icon.
            if (selfId.equals(item.getId())) {
                helper.setGone(R.id.iv_phone, false);
            } else {
                helper.setGone(R.id.iv_phone, true);
            }
        }
        // These clicks go to the adapter's item-child click listener, which the host sets.
        helper.addOnClickListener(R.id.cl_employeer_container);
        helper.addOnClickListener(R.id.iv_phone);
    }

    @Override
    public void setNewData(List<EmployeerBean> data) {
        super.setNewData(data);
    }

    /**
     * Rebinds all rows so the tick moves to the new position.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }
}
