package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.Book;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;

public class ListBookingAdapter extends a_2<Book, b_2> {


    public ListBookingAdapter() {
        super(R.layout.item_4_project_booking);
        // The row layout is chosen by capital_status. Only 0 and 1 have registered layouts.
        setMultiTypeDelegate(new com.chad.library.a.a.d.a<Book>() {

            @Override
            protected int getItemType(Book item) {
                return item.getCapital_status();
            }
        });
        getMultiTypeDelegate() .registerItemType(0, R.layout.item_4_project_no_booking)
                .registerItemType(1, R.layout.item_4_project_booking);

    }

    @Override
    protected void convert(b_2 helper, Book item) {
        // Statuses other than 0 and 1 bind no data here.
        switch (item.getCapital_status()) {
            case 0:
                helper.a(R.id.tv_book_title, item.getShow_title());
                if (!TextUtils.isEmpty(item.getShow_sub_title())) {
                    helper.a(R.id.tv_book_sub_title, item.getShow_sub_title());
                    helper.b(R.id.tv_book_sub_title).setVisibility(View.VISIBLE);
                } else {
                    // Hidden when empty so the layout leaves no blank line.
                    helper.b(R.id.tv_book_sub_title).setVisibility(View.GONE);
                }
                helper.a(R.id.iv_go_add_bill);
                break;
            case 1:
                String surplus = item.getBalance();
                helper.a(R.id.iv_go_add_bill);
                helper.a(R.id.tv_book_sub_title, item.getShow_sub_title());
                helper.a(R.id.tv_book_title, item.getShow_title())
                        .a(R.id.tv_book_income_money, "+" + item.getIncome())
                        .a(R.id.tv_book_pay_money, "-" + item.getExpend())
                        .a(R.id.tv_book_surplus_number, surplus);
                break;
        }
    }
}
