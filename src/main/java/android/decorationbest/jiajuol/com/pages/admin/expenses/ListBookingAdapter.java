/*
 * Lists project account books in two layouts chosen by each book's capital status: 0 uses a layout
 * with only a title and an optional subtitle, and 1 a layout that also shows income, expense and
 * balance. The multi-type delegate returns the status as the view type and convert switches on
 * that same status, so the registered types and the switch cases must match; convert binds nothing
 * for any other status. Both layouts register iv_go_add_bill as a child click.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.Book;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ListBookingAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {


    public ListBookingAdapter() {
        // The booked layout is passed as the default, and the delegate below picks the layout for
        // each item by its type.
        super(R.layout.item_4_project_booking);
        setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<Book>() {

            @Override
            protected int getItemType(Book item) {
                // The capital status is used directly as the view type id.
                return item.getCapital_status();
            }
        });
        getMultiTypeDelegate() .registerItemType(0, R.layout.item_4_project_no_booking)
                .registerItemType(1, R.layout.item_4_project_booking);

    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        switch (item.getCapital_status()) {
            case 0:
                helper.setText(R.id.tv_book_title, item.getShow_title());
                // For unbooked items the subtitle is hidden when empty, while case 1 always sets
                // it without changing visibility.
                if (!TextUtils.isEmpty(item.getShow_sub_title())) {
                    helper.setText(R.id.tv_book_sub_title, item.getShow_sub_title());
                    helper.getView(R.id.tv_book_sub_title).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_book_sub_title).setVisibility(View.GONE);
                }
                helper.addOnClickListener(R.id.iv_go_add_bill);
                break;
            case 1:
                String surplus = item.getBalance();
                helper.addOnClickListener(R.id.iv_go_add_bill);
                helper.setText(R.id.tv_book_sub_title, item.getShow_sub_title());
                // Income gets a "+" prefix and expense gets a "-" prefix, while the balance is
                // shown as given.
                helper.setText(R.id.tv_book_title, item.getShow_title())
                        .setText(R.id.tv_book_income_money, "+" + item.getIncome())
                        .setText(R.id.tv_book_pay_money, "-" + item.getExpend())
                        .setText(R.id.tv_book_surplus_number, surplus);
                break;
        }
    }
}
