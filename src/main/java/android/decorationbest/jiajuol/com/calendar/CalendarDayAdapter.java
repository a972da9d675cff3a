/*
 * Renders one month of day cells for a RecyclerView grid and shows which cells are picked as a
 * range. Each bind reads its DateItem from dateList and styles the cell from the item's select
 * flag. It then sorts the shared selectedItems list, labels the first entry as the start and the
 * second as the end, and grays the days strictly between them. Taps on cells with day text are
 * passed to OnDayClickListener as positions; the listener's owner changes the flags and
 * selectedItems, then asks for a rebind.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.calendar.bean.DateItem;
import android.decorationbest.jiajuol.com.calendar.date.DateUtils;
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

public class CalendarDayAdapter extends RecyclerView.Adapter {

	private List<DateItem> dateList;
	private Context context;
	/**
	 * Maps an adapter position to the day TextView drawn as selected there; updateSelection adds
	 * or removes the entry on each bind.
	 */
	private Map<Integer, TextView> selectedViews;
	/**
	 * Returned live by getSelectedItems, so callers edit it in place; bind reorders it, and only
	 * its first two entries are read as the range ends.
	 */
	private List<DateItem> selectedItems;
	/**
	 * Background drawable resource for selected days, or -1 to use the default blue shape.
	 */
	private int selectedColor;
	private OnDayClickListener listener;

	public CalendarDayAdapter(Context context, List<DateItem> dateList, List<String> selectedDates, int styleId) {
		this.context = context;
		this.dateList = dateList;
		this.selectedColor = styleId;
		this.selectedViews = new HashMap<>();
		selectedItems = new ArrayList<>();
	}

	public DateItem getItem(int position) {
		return dateList.get(position);
	}

	public List<DateItem> getSelectedItems() {
		return selectedItems;
	}

	public void setOnDayClickListener(OnDayClickListener listener) {
		this.listener = listener;
	}

	public void setDateList(List<DateItem> dateList) {
		this.dateList = dateList;
		notifyDataSetChanged();
	}

	public List<DateItem> getDateList() {
		return dateList;
	}

	@Override
	public int getItemCount() {
		return dateList == null ? 0 : dateList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof DayViewHolder)
			((DayViewHolder) holder).bind(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_item_calendar, parent, false);
		return new DayViewHolder(v);
	}

	public interface OnDayClickListener {
		void onDayClick(int position);
	}

	private class DayViewHolder extends RecyclerView.ViewHolder {
		private TextView dayText;
		private TextView indexText;
		private View rootView;

		public DayViewHolder(View itemView) {
			super(itemView);
			dayText = (TextView) itemView.findViewById(R.id.tv_day_of_month);
			indexText = (TextView) itemView.findViewById(R.id.tv_index);
			rootView = itemView.findViewById(R.id.item_calendar_layout_Root);
		}

		private void bind(final int position) {
			DateItem item = dateList.get(position);
			//设置今天
			if (item.getDateOfMonth() > 0) {
				String currentDate = DateUtils.getCurrentDate();
				String dayStr = "" + item.getDateOfMonth();
				// Built without padding, so month index 2 and day 5 give "Y-3-5"; the today label
				// appears only when DateUtils.getCurrentDate() returns that exact form.
				String itemStr = item.getYear() + "-" + (item.getMonth() + 1) + "-" + item.getDateOfMonth();

				dayText.setText(dayStr);
				if (currentDate.equals(itemStr))
					dayText.setText("今天");
			} else {
				indexText.setVisibility(View.INVISIBLE);
				dayText.setText("");
			}
			// A blank cell can never stay selected, which keeps padding cells unstyled.
			if (TextUtils.isEmpty(dayText.getText().toString()))
				item.setIsselect(false);
			updateSelection(position, item);
			indexText.setVisibility(item.isselect() ? View.VISIBLE : View.INVISIBLE);
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The empty-text check stops taps on blank leading cells from reaching the
					// listener.
					if (listener != null && !TextUtils.isEmpty(dayText.getText().toString()))
						listener.onDayClick(position);
				}
			});
			// Sorting by dataString on every bind puts the earlier date first, so the start and
			// end labels do not depend on tap order.
			Collections.sort(selectedItems, new Comparator<DateItem>() {
				@Override
				public int compare(DateItem o1, DateItem o2) {
					return o1.dataString().compareTo(o2.dataString());
				}
			});
			if (selectedItems.size() > 0) {
				if (item.equals(selectedItems.get(0)))
					indexText.setText("开始");
				if (selectedItems.size() > 1) {
					if (item.equals(selectedItems.get(1)))
						indexText.setText("结束");
					else if (!item.equals(selectedItems.get(0)) && !item.equals(selectedItems.get(1))) {
						DateItem start = selectedItems.get(0);
						DateItem end = selectedItems.get(1);
						// Both comparisons are strict, so only the days between the ends get the
						// gray background; the ends keep their selected style.
						if (item.dataString().compareTo(start.dataString()) > 0 && item.dataString().compareTo(end.dataString()) < 0) {
							if (item.getDateOfMonth() > 0)
								dayText.setBackgroundResource(R.drawable.shape_calendar_gray_bg);
						}
					}
				}
			}
		}

		private void updateSelection(int position, DateItem item) {
			// Selected days get the style background and a contrasting text color. Unselected days
			// are reset to white, which also clears a gray range background left on a recycled
			// view.
			if (item.isselect()) {
				selectedViews.put(position, dayText);
				if (selectedColor == -1)
					dayText.setBackgroundResource(R.drawable.shape_calendar_blue_bg);
				else
					dayText.setBackgroundResource(selectedColor);
				dayText.setTextColor(context.getResources().getColor(R.color.color_calendar_base_bg));
			} else {
				selectedViews.remove(position);
				dayText.setBackgroundColor(context.getResources().getColor(R.color.color_white));
				dayText.setTextColor(context.getResources().getColor(R.color.color_clue_status_normal));
			}
		}
	}
}
