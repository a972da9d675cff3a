/*
 * Binds account-book entries as timeline rows showing category, spender, relative time, title and
 * amount. Type 1 is drawn as income in green with a "+" amount, and every other type is drawn as
 * expense in orange with a "-" amount.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 记账本
 */

public class IndexAccountBookAdapter extends BaseQuickAdapter<BuildingBookingBean.ListBean, BaseViewHolder> {

    public IndexAccountBookAdapter() {
        super(R.layout.item_index_account_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuildingBookingBean.ListBean item) {
        // The first row hides line1 with INVISIBLE, so the row keeps its height while dropping the
        // leading line.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.line1).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.line1).setVisibility(View.VISIBLE);
        }

        String expend_type_name = item.getExpend_type_name();
        // The spender name is added in full-width parentheses only when present. Example: a
        // category with spender name 王 shows as category（王）.
        if (!TextUtils.isEmpty(item.getExpend_user_name())) {
            expend_type_name += "（" + item.getExpend_user_name() + "）";
        }

        // DateUtil.formatRelativeTime turns the modification date into relative text.
        helper.setText(R.id.tv_expend_name, expend_type_name)
                .setText(R.id.tv_date, DateUtil.formatRelativeTime(item.getModi_date()))
                .setText(R.id.tv_title, item.getTitle());
        // Only type 1 counts as income. Any other value, including unknown ones, is shown as an
        // expense.
        if (item.getType() == 1) {
            helper.setTextColor(R.id.tv_type, Color.parseColor("#2A9E3D"))
                    .setText(R.id.tv_type, "收入")
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_bg_booking_green)
                    .setTextColor(R.id.tv_money, Color.parseColor("#2A9E3D"))
                    .setText(R.id.tv_money, "+" + item.getMoney());
        } else {
            helper.setTextColor(R.id.tv_type, Color.parseColor("#F16B2F"))
                    .setText(R.id.tv_type, "支出")
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_bg_booking_yellow)
                    .setTextColor(R.id.tv_money, Color.parseColor("#F16B2F"))
                    .setText(R.id.tv_money, "-" + item.getMoney());
        }
    }
}
