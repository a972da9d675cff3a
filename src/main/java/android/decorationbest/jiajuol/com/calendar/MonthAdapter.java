/*
 * RecyclerView adapter that shows one year's month labels and lets the user pick one. Binding
 * styles each cell: in the current year, months after today's month are greyed out and recorded as
 * disabled, and a click on one of them only shows a toast. A valid click moves the highlight from
 * the cells in the shared static selection list to the clicked cell, then reports the position and
 * label to the optional listener.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.calendar.bean.MonthItem;
import android.decorationbest.jiajuol.com.calendar.date.DateUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthAdapter extends RecyclerView.Adapter {

    private ArrayList<MonthItem> months;
    private final int currentMonth;
    private Context context;
    private OnMonthSelectedListener listener;
    private final int currentYear;
    private int year;
    private ArrayList<TextView> disabledViews;
    /**
     * Static, so one selection list is shared by every MonthAdapter instance and outlives each of
     * them; the constructor creates it only the first time.
     */
    private static ArrayList<TextView> selectedViews;
    private final Calendar calendar;

    public MonthAdapter(Context context, ArrayList<MonthItem> dateRes, int year) {
        this.context = context;
        this.months = dateRes;
        if (selectedViews == null) {
            selectedViews = new ArrayList<>();
        }
        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 makes it 1-based; this value and currentYear are
        // fixed when the adapter is built.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        this.year = year;
        disabledViews = new ArrayList<>();
    }

    public MonthViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MonthViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_recyclerview, parent, false));
    }

    /**
     * Returns the shared static list itself, so a caller's changes to it affect which cells later
     * clicks reset.
     */
    public ArrayList<TextView> getSelectedViews() {
        return selectedViews;
    }

    public interface OnMonthSelectedListener {

        void onMonthSelected(int position, String month);
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    public void bindMonth(final MonthViewHolder holder, final int position) {

        holder.monthView.setText(months.get(position).getMonth());
        // Reads the label back from the view and keeps only its digits; a label without digits
        // makes the Integer.valueOf parse below throw NumberFormatException.
        String month = DateUtils.getMonthNumber(holder.monthView.getText().toString());
        // Months are disabled only in the current year; for any other year, past or future, every
        // cell stays enabled.
        if (currentYear == year) {
            int selectedMonth = Integer.valueOf(month);
            // Example: with today in month 5, label "7月" gives 7 - 5 = 2 > 0, so the cell is
            // disabled, while "5月" gives 0 and stays enabled.
            if (selectedMonth - currentMonth > 0) {
                holder.monthView.setBackgroundResource(R.drawable.shape_uncheckable_month_bg);
                holder.monthView.setTextColor(context.getResources().getColor(R.color.color_text_light));
                disabledViews.add(holder.monthView);
            }
        }
        holder.monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled cell only shows a toast and turns its view off; the selection list
                // and the listener are left untouched.
                if (disabledViews.contains(holder.monthView)) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.calendar_no_selected));
                    holder.monthView.setEnabled(false);
                    return;
                }
                //回退上一条选择的标记记录
                if (selectedViews.size() >= 1) {
                    // Every cell in the list gets the default background and theme text color back
                    // before the list is emptied.
                    for (TextView selectedView : selectedViews) {
                        selectedView.setBackgroundResource(R.drawable.shape_default_month_bg);
                        selectedView.setTextColor(context.getResources().getColor(R.color.color_theme));
                    }
                }
                // Clearing before the add leaves at most one cell in the list after each valid
                // click.
                selectedViews.clear();
                //保存当前选中月份到临时记录保存
                selectedViews.add(holder.monthView);
                holder.monthView.setBackgroundResource(R.drawable.shape_selected_month_bg);
                holder.monthView.setTextColor(context.getResources().getColor(R.color.color_white));
                String month = holder.monthView.getText().toString();
                // The listener is told after the highlight moves, so the selected list holds
                // this cell. With no listener set, only the highlight changes.
                if (listener != null) {
                    listener.onMonthSelected(position, month);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return months.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v1, int i) {
        // The cast holds because onCreateViewHolder always returns a MonthViewHolder.
        bindMonth((MonthViewHolder) v1, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // createItemHolder ignores the view type, so every row uses the same layout.
        return createItemHolder(viewGroup, i);
    }

    /**
     * Holds the month TextView found by id in each inflated row.
     */
    class MonthViewHolder extends RecyclerView.ViewHolder {

        private TextView monthView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.tv_item_month);
        }
    }
}
