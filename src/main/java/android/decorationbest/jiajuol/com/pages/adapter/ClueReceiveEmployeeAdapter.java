/*
 * Shows employees who can receive a clue, each with avatar, nickname, phone and optional role, and
 * reports taps on the row container as child clicks.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class ClueReceiveEmployeeAdapter extends BaseQuickAdapter<EmployeerBean, BaseViewHolder> {

    public ClueReceiveEmployeeAdapter() {
        super(R.layout.item_clue_receive_employee_recycle);
    }

    @Override
    protected void convert(BaseViewHolder holder, EmployeerBean item) {
        // An empty URI clears the avatar so a recycled row does not show the previous employee's
        // image.
        if (!TextUtils.isEmpty(item.getImgfile())) {
            ((SimpleDraweeView) holder.getView(R.id.iv_employee_avatar)).setImageURI(Uri.parse(item.getImgfile()));
        } else {
            ((SimpleDraweeView) holder.getView(R.id.iv_employee_avatar)).setImageURI("");
        }
        holder.setText(R.id.tv_employee_name, item.getNickname());
        holder.setText(R.id.tv_phone, item.getPhone());
        if (TextUtils.isEmpty(item.getPosition())) {
            // setVisible(false) makes the view invisible rather than gone, so the role's space
            // stays reserved when it is empty.
            holder.setVisible(R.id.tv_employee_position, false);
        } else {
            holder.setVisible(R.id.tv_employee_position, true);
            holder.setText(R.id.tv_employee_position, "（" + item.getPosition() + "）");
        }
        // Registering the container lets the adapter's item-child click listener receive taps on
        // it.
        holder.addOnClickListener(R.id.cl_employeer_container);
    }
}
