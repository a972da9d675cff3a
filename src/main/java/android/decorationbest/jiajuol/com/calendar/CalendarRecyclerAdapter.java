/*
 * Shows a year's months as a grid of text cells where, in the current year, months after the
 * current one are locked and the rest can be picked one at a time. Binding styles each cell as
 * locked or default and records locked views in unClickableItem. A tap on a locked cell shows a
 * toast and disables it, while any other tap notifies the listener and moves the selected styling
 * to that cell. The selected view is kept in the static selectTvList, which each new adapter
 * replaces with an empty list.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.calendar.bean.MonthItem;
import android.decorationbest.jiajuol.com.calendar.utils.ConfigUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter<CalendarRecyclerAdapter.RecycerHodler> {
    private Context mContext;
    private ArrayList<MonthItem> mList;
    /**
     * Static, so every instance shares it; getSelectTvList exposes it, and after any click it
     * holds exactly one view.
     */
    private static ArrayList<TextView> selectTvList;
    private OnDateItemClickListener onDateItemClickListener;

    public ArrayList<TextView> getSelectTvList(){
        return  selectTvList;
    }
    private final  Calendar calendar;
    private final int currentMonth;
    private final int currentYear;
    private int year;
    /**
     * TextViews currently styled as locked; membership here, not the enabled flag, decides what a
     * click does.
     */
    private ArrayList<TextView> unClickableItem;



    public CalendarRecyclerAdapter(Context context, ArrayList<MonthItem> list,int year) {
        this.mContext = context;
        this.mList = list;
        selectTvList=new ArrayList<>();
         calendar = Calendar.getInstance();
         // Calendar.MONTH counts from zero, so adding one gives 1 to 12 for comparison with the
         // numeric month label.
         currentMonth = calendar.get(Calendar.MONTH)+1;
         currentYear = calendar.get(Calendar.YEAR);
        this.year=year;
        unClickableItem=new ArrayList<>();
    }
    public MonthItem getItem(int position){
        return mList.get(position);
    }
    @Override
    public RecycerHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecycerHodler(LayoutInflater.from(mContext).inflate(R.layout.layout_item_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecycerHodler holder, final int position) {
        holder.tvItemMonth.setText(mList.get(position).getMonth());
        String tvText = holder.tvItemMonth.getText().toString();
        String month = ConfigUtils.getNumFromString(tvText);

        // Locked only when the shown year is the current year and the month comes later, e.g. with
        // current month 5, label month 7 gives 2 and is locked, while 5 gives 0 and stays
        // pickable.
        if(currentYear ==year && Integer.valueOf(month)-currentMonth >0){
            //设置背景颜色
            holder.tvItemMonth.setBackgroundResource(R.drawable.shape_uncheckable_month_bg);
            holder.tvItemMonth.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            if(!unClickableItem.contains(holder.tvItemMonth)){
                unClickableItem.add(holder.tvItemMonth);
            }
        }else if(unClickableItem.remove(holder.tvItemMonth)){
            holder.tvItemMonth.setBackgroundResource(R.drawable.shape_default_month_bg);
            holder.tvItemMonth.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            holder.tvItemMonth.setEnabled(true);
        }
        holder.tvItemMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling happens only on the first tap of a locked cell, after the toast.
                if(unClickableItem.contains(holder.tvItemMonth)){
                    ToastView.showAutoDismiss(mContext,mContext.getResources().getString(R.string.calendar_no_selected));
                    holder.tvItemMonth.setEnabled(false);
                }else{
                    String currentItemText = holder.tvItemMonth.getText().toString();
                    // The listener runs before the styling swap and gets the position captured at
                    // bind time plus the label text.
                    if (onDateItemClickListener != null) {
                        onDateItemClickListener.onDateItemClick(position,currentItemText);
                    }

                    // Every previously selected view goes back to default styling before this one
                    // is styled as selected.
                    if(selectTvList.size()>=1){
                        for (TextView item :selectTvList ) {
                            item.setBackgroundResource(R.drawable.shape_default_month_bg);
                            item.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                        }
                    }
                    selectTvList.clear();
                    selectTvList.add(holder.tvItemMonth);
                    holder.tvItemMonth.setBackgroundResource(R.drawable.shape_selected_month_bg);
                    holder.tvItemMonth.setTextColor(mContext.getResources().getColor(R.color.color_white));
                   
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return mList.size();

    }

    class RecycerHodler extends RecyclerView.ViewHolder {
        private TextView tvItemMonth;

        public RecycerHodler(View itemView) {
            super(itemView);
            tvItemMonth = (TextView) itemView.findViewById(R.id.tv_item_month);
        }
    }


    public void setOnDateItemClickListener(OnDateItemClickListener onDateItemClickListener) {
        this.onDateItemClickListener = onDateItemClickListener;
    }

    public interface OnDateItemClickListener {
        void onDateItemClick(int position,String month);
    }

}
