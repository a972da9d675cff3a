/*
 * Binds LinkManBean contacts into rows showing name, company, phone, an initial and an optional
 * title, in one of two modes chosen at construction. In mode 1 the iv_phone slot marks the row at
 * selectPos with a check icon. In any other mode it shows a call icon for contacts that have a
 * phone. Taps on the row container and on iv_phone are registered as child clicks and go to the
 * adapter's child click listener.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.LinkManBean;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LinkManAdapter extends BaseQuickAdapter<LinkManBean, BaseViewHolder> {

    /**
     * -1 means no row is selected; the value is compared with each row's layout position.
     */
    private int selectPos = -1;
    /**
     * Value 1 selects the marking mode; any other value shows call icons.
     */
    int isUpdateOrSelect;

    public LinkManAdapter(int isUpdateOrSelect) {
        super(R.layout.item_4_link_man);
        this.isUpdateOrSelect = isUpdateOrSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkManBean item) {
        helper.setText(R.id.tv_employee_name, item.getName());
        helper.setText(R.id.tv_company_name, item.getCompany());
        helper.setText(R.id.tv_phone, item.getPhone());
        // The initial is the first character of the name, left blank when there is no name.
        helper.setText(R.id.tv_remind_text, TextUtils.isEmpty(item.getName()) ? "" : item.getName().substring(0, 1));
        // The phone text hides whenever the phone is empty; the call icon follows the same test in
        // the non-selection mode.
        if (TextUtils.isEmpty(item.getPhone())) {
            helper.getView(R.id.tv_phone).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_phone).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getFlag_name())) {
            helper.setGone(R.id.tv_employee_position, false);
        } else {
            helper.setGone(R.id.tv_employee_position, true);
            helper.setText(R.id.tv_employee_position, "(" + item.getFlag_name() + ")");
        }

        if (isUpdateOrSelect == 1) {
            // Only the row whose layout position equals selectPos shows the check icon.
            if (selectPos == helper.getLayoutPosition()) {
                helper.setImageResource(R.id.iv_phone, R.mipmap.ic_stage_done);
                helper.getView(R.id.iv_phone).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_phone).setVisibility(View.GONE);
            }
        } else {
            helper.setImageResource(R.id.iv_phone, R.mipmap.ic_call);
            if (!TextUtils.isEmpty(item.getPhone())) {
                helper.getView(R.id.iv_phone).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_phone).setVisibility(View.GONE);
            }
        }
        helper.addOnClickListener(R.id.cl_employeer_container);
        helper.addOnClickListener(R.id.iv_phone);
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Rebinds all rows, so the old selection loses its icon and the new one gains it.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

}
