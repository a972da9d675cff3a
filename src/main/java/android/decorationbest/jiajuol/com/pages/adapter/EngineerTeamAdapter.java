/*
 * Binds team members into item_4_engineer_team_recycle rows, showing avatar, name, optional
 * position and phone. The call icon and its divider are shown only when the member has a phone
 * number and is not the logged-in user. Taps on the call icon reach the host through the adapter's
 * child-click listener. getIds collects the ids of the current data.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class EngineerTeamAdapter extends BaseQuickAdapter<EmployeerBean, BaseViewHolder> {
    private Context mContext;

    public EngineerTeamAdapter(Context context ) {
        super(R.layout.item_4_engineer_team_recycle);
        this.mContext = context ;

    }

    @Override
    protected void convert(BaseViewHolder helper, EmployeerBean data) {
        // The empty-URI branch resets the avatar, so a recycled row does not keep the previous
        // member's picture.
        if (!TextUtils.isEmpty(data.getImgfile())) {
            ((SimpleDraweeView) helper.getView(R.id.iv_employee_avatar)).setImageURI(Uri.parse(data.getImgfile()));
        } else {
            ((SimpleDraweeView) helper.getView(R.id.iv_employee_avatar)).setImageURI("");
        }
        helper.setText(R.id.tv_employee_name, data.getNickname());
        if (TextUtils.isEmpty(data.getPosition())) {
            helper.setVisible(R.id.tv_employee_position, false);
        } else {
            helper.setVisible(R.id.tv_employee_position, true);
            // The position is wrapped in full-width parentheses; an empty position hides the view
            // but keeps its space.
            helper.setText(R.id.tv_employee_position, "（" + data.getPosition() + "）");
        }
        helper.setText(R.id.tv_phone, data.getPhone());
        // The id is turned into a String to compare it with the stored user id. A member with no
        // phone, or the current user, gets no call icon.
        if (TextUtils.isEmpty(data.getPhone()) || LoginUtil.getUserId(mContext).equals(data.getId() + "")) {
            // In this helper setGone(id, false) means GONE and true means VISIBLE.
            helper.setGone(R.id.iv_phone, false);
            helper.setGone(R.id.tv_line, false);
        } else {
            helper.setGone(R.id.iv_phone, true);
            helper.setGone(R.id.tv_line, true);
        }
        // Registers iv_phone so taps go to the adapter's OnItemChildClickListener instead of the
        // row click.
        helper.addOnClickListener(R.id.iv_phone);
    }

    /**
     * Returns the ids in display order, or an empty list when there is no data.
     */
    public ArrayList<String> getIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (getData() != null) {
            for (EmployeerBean data : getData()) {
                ids.add(data.getId());
            }
        }
        return ids;
    }

}
