/*
 * Renders one month of day cells in a RecyclerView and reflects selection state on them. Each bind
 * reads a DateItem from mDatas, blanks padding cells, marks today, and styles selected days
 * through dateSelected. It then labels a start, an end and the days between, using the sorted
 * mSelectedItems list that callers fill through getmSelectedItems. Clicks on non-blank cells are
 * passed by position to the registered OnDateItemClickListener, and setDate swaps the whole list
 * and redraws.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.calendar.bean.DateItem;
import android.decorationbest.jiajuol.com.calendar.utils.CalendarUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends RecyclerView.Adapter {

    private static final String TAG = "CalendarAdapter";
    private Context context;
    private List<DateItem> mDatas;
    /**
     * Maps adapter position to the date TextView of each bound selected cell; dateSelected adds or
     * removes the entry on every bind, and getSelectItems hands out this same map.
     */
    private Map<Integer, TextView> selectItems;
    private OnDateItemClickListener onDateItemClickListener;
    /**
     * Background resource for selected days; the value -1 makes dateSelected use the default blue
     * drawable instead.
     */
    private int itembackgourd;
    /**
     * Holds the chosen range endpoints; bindView sorts it and treats index 0 as start and index 1
     * as end, so only the first two entries after sorting affect labels. Nothing in this class
     * adds to it.
     */
    private List<DateItem> mSelectedItems;
    public CalendarAdapter(Context context, List<DateItem> mDatas, List<String> selectString,int itembackgourd) {
        this.context = context;
        this.mDatas = mDatas;
        this.itembackgourd=itembackgourd;
        selectItems = new HashMap<>();
        mSelectedItems=new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVCalendarViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_calendar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RVCalendarViewHolder) {
            ((RVCalendarViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return null == mDatas ? 0 : mDatas.size();
    }

    public DateItem getItem(int position) {
        return mDatas.get(position);
    }

    public Map<Integer, TextView> getSelectItems() {
        return selectItems;
    }

    /**
     * Stores the given list itself as the data source and rebinds every cell.
     */
    public void setDate(List<DateItem> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so entries a caller adds here drive the start and end labels on the
     * next bind.
     */
    public List<DateItem> getmSelectedItems() {

        return mSelectedItems;
    }

    public List<DateItem> getmDatas(){
        return mDatas;
    }
    private class RVCalendarViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private TextView tvBottom;
        private View mViewRoot;

        public RVCalendarViewHolder(View itemView) {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.tv_day_of_month);
            tvBottom = (TextView) itemView.findViewById(R.id.tv_index);
            mViewRoot=itemView.findViewById(R.id.item_calendar_layout_Root);
        }

        private void bindView(final int position) {
            final DateItem item = mDatas.get(position);
            // Cells whose day of month is zero or less are padding around the month and are shown
            // blank.
            if (item.getDateOfMonth()>0) {
                String todayTime = CalendarUtil.getString();
                // Builds year-month-day without zero padding and with the month shifted up by one,
                // e.g. month 0, day 5 gives "<year>-1-5"; it must equal CalendarUtil.getString()
                // exactly for the cell to read 今天 instead of the day number.
                String selectedtime = item.getYear() + "-" + (item.getMonth() + 1) + "-" + item.getDateOfMonth();
                String currentTime = item.getDateOfMonth() + "";
                tvDate.setText(currentTime);
                //当日期是今天 显示“今天”
                if (todayTime.equals(selectedtime)){
                    tvDate.setText("今天");
                }
            } else { //控制非本月的天在月份走动时 不显示
                tvBottom.setVisibility(View.INVISIBLE);
                tvDate.setText("");
            }
            // Blank cells are forced unselected before dateSelected runs, so a padding cell never
            // keeps selected styling or shows the bottom label.
            if(TextUtils.isEmpty(tvDate.getText().toString())){
                item.setIsselect(false);
            }
            dateSelected(position, item);
            // The bottom label shows only for selected days; setting it on every bind also resets
            // a recycled holder.
            tvBottom.setVisibility(item.isselect() ? View.VISIBLE : View.INVISIBLE);
            mViewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read at click time, which keeps blank padding cells from
                    // reporting clicks.
                    if (null != onDateItemClickListener && !TextUtils.isEmpty(tvDate.getText().toString())) {
                        onDateItemClickListener.onDateItemClick(position);
                    }
                }

            });

                // Sorts the shared list in place on every bind, ordering by plain string
                // comparison of dataString() values.
                Collections.sort(mSelectedItems, new Comparator<DateItem>() {
                    @Override
                    public int compare(DateItem lhs, DateItem rhs) {
                        return lhs.dataString().compareTo(rhs.dataString());
                    }
                });
                // Index 0 gets 开始 (start) and index 1 gets 结束 (end); with a single entry only the
                // start label is set.
                if (mSelectedItems.size() > 0) {
                    if (item.equals(mSelectedItems.get(0))) {
                        tvBottom.setText("开始");
                    }
                    if (mSelectedItems.size() > 1) {
                        if (item.equals(mSelectedItems.get(1))) {
                            tvBottom.setText("结束");
                        } else if (!item.equals(mSelectedItems.get(0)) && !item.equals(mSelectedItems.get(1))) {
                            DateItem startDate = mSelectedItems.get(0);
                            DateItem endDate = mSelectedItems.get(1);
                            // Days strictly between the endpoints by the same string comparison
                            // get a gray background, which replaces whatever dateSelected just
                            // applied.
                            if (item.dataString().compareTo(startDate.dataString()) > 0 && item.dataString().compareTo(endDate.dataString()) < 0 ) {
                                // Padding cells are skipped even when their string falls inside
                                // the range.
                                if (item.getDateOfMonth() > 0) {  //除去头尾补位的空白bank
                                    tvDate.setBackgroundResource(R.drawable.shape_calendar_gray_bg);
                                }
                            }
                        }
                    }
            }
        }

        /**
         * Applies selected or unselected styling and keeps selectItems in step with the bound
         * position; removing a key that is absent does nothing, so it can run on every bind.
         */
        private void dateSelected(int position, DateItem item) {
            if (item.isselect()) {
                selectItems.put(position, tvDate);
                if (itembackgourd == -1) {
                    tvDate.setBackgroundResource(R.drawable.shape_calendar_blue_bg);
                } else {
                    tvDate.setBackgroundResource(itembackgourd);
                }
                tvDate.setTextColor(context.getResources().getColor(R.color.color_calendar_base_bg));


            } else {
                selectItems.remove(position);
                tvDate.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                tvDate.setTextColor(context.getResources().getColor(R.color.color_clue_status_normal));
            }
        }
    }

    public void setOnDateItemClickListener(OnDateItemClickListener onDateItemClickListener) {
        this.onDateItemClickListener = onDateItemClickListener;
    }

    /**
     * Receives the adapter position of a clicked non-blank day; the caller can look the day up
     * through getItem.
     */
    public interface OnDateItemClickListener {
        void onDateItemClick(int position);
    }

}
