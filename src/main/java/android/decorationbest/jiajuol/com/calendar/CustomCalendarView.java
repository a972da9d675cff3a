/*
 * A month calendar widget: a header with previous and next arrows and a year.month label, above a
 * seven-column grid of DateItem cells. updateCalendar rebuilds the cell list for a month and hands
 * it to a single CalendarDayAdapter, created on the first call. init must run updateCalendar
 * before it attaches the day click listener, because the adapter does not exist before that.
 * Picked days are kept as formatted strings in selectedDates, which survives month changes and
 * re-marks matching cells whenever a month is rebuilt.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.calendar.bean.DateItem;
import android.decorationbest.jiajuol.com.calendar.date.DateConvertUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomCalendarView extends LinearLayout {

	/**
	 * Formatted by DateConvertUtils and parsed back with it in updateCalendar; getSelectdateList
	 * returns it live.
	 */
	private List<String> selectedDates = new ArrayList<>();
	private int styleResId;
	private ImageView prevButton;
	private ImageView nextButton;
	private TextView monthText;
	private RecyclerView recyclerView;
	private int year;
	private int month;
	/**
	 * Only the two-argument constructor stores this; the others leave it null, so the style lookup
	 * has no XML attributes to read.
	 */
	private AttributeSet attrs;
	private CalendarDayAdapter adapter;

	public CustomCalendarView(Context context) {
		super(context);
		init();
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		init();
	}

	public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View calendarView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_calendarview, null);
		addView(calendarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		bindViews(calendarView);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Seven columns match the weekday offset computed in updateCalendar, so day 1 lands under
		// its weekday.
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
		updateCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		adapter.setOnDayClickListener(new CalendarDayAdapter.OnDayClickListener() {
			@Override
			public void onDayClick(int position) {
				DateItem item = adapter.getItem(position);
				// A third tap starts a new range. When two days are already picked, the picked
				// list and every flag in the shown month are cleared before the tapped day is
				// toggled.
				if (adapter.getSelectedItems().size() >= 2) {
					adapter.getSelectedItems().clear();
					for (DateItem i : adapter.getDateList())
						i.setIsselect(false);
				}
				item.setIsselect(!item.isselect());
				if (item.isselect()) {
					if (!adapter.getSelectedItems().contains(item))
						adapter.getSelectedItems().add(item);

				} else if (adapter.getSelectedItems().contains(item)) {
					adapter.getSelectedItems().remove(item);
				}
				adapter.notifyDataSetChanged();
				// selectedDates is rebuilt from the adapter's picked items after each tap, so it
				// mirrors them in the same order.
				selectedDates.clear();
				for (DateItem it : adapter.getSelectedItems()) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(it.getYear(), it.getMonth(), it.getDateOfMonth());
					addSelectedDate(DateConvertUtils.formatDate(calendar.getTime()));
				}
			}
		});
	}

	private void updateCalendar(int year, int month) {
		readAttributes(getContext(), attrs);
		this.year = year;
		this.month = month;
		String tempStr;

		// Zero-pads the 1-based month, so month index 2 shows as "03" and index 10 as "11".
		if (month + 1 < 10)
			tempStr = "0" + (month + 1);
		else
			tempStr = (month + 1) + "";

		monthText.setText(this.year + "." + tempStr);

		List<DateItem> dates = new ArrayList<DateItem>();

		int firstWeekday = firstWeekday(this.year, this.month);
		int daysInMonth = daysInMonth(this.year, this.month);

		// DAY_OF_WEEK counts Sunday as 1, so a month that starts on a Wednesday (4) gets 3 blank
		// cells before day 1; with 31 days the list holds 34 items.
		int differ = (firstWeekday - 1);
		for (int i = 1; i <= differ + daysInMonth; i++) {
			DateItem item = new DateItem();
			item.setYear(year);
			item.setMonth(month);
			if (i > differ) {
				int dateOfMonth = i - differ;
				item.setDateOfMonth(dateOfMonth);
				// Each stored string's year, month and day are compared with this cell, so a day
				// picked in another month shows as selected again after navigating back.
				if (selectedDates != null && selectedDates.size() > 0) {
					for (String d : selectedDates) {

						Calendar c = Calendar.getInstance();
						c.setTime(DateConvertUtils.parseDate(d));

						if (c.get(Calendar.YEAR) == year
								&& c.get(Calendar.MONTH) == month
								&& c.get(Calendar.DAY_OF_MONTH) == dateOfMonth)
							item.setIsselect(true);

					}
				}
			}
			dates.add(item);
		}

		// The adapter is created once, and its style id is fixed at that point; later months only
		// swap the list.
		if (adapter == null) {
			adapter = new CalendarDayAdapter(getContext(), dates, selectedDates, styleResId);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setDateList(dates);
		}

		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previousMonth();
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});

	}

	private void bindViews(View rootView) {
		prevButton = (ImageView) rootView.findViewById(R.id.calendarview_imgbutton_left);
		nextButton = (ImageView) rootView.findViewById(R.id.calendarview_imgbutton_right);
		monthText = (TextView) rootView.findViewById(R.id.calendarviewtext_month);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.calendarview_RV);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.calendarview);
		// Index 0 is the first attribute of the calendarview styleable; -1 when it is unset makes
		// the adapter use its default background.
		styleResId = attributes.getResourceId(0, -1);
		attributes.recycle();
	}

	private int daysInMonth(int year, int month) {
		int result = -1;
		switch (month + 1) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				result = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				result = 30;
				break;
			case 2:
				// Gregorian rule: divisible by 4 but not by 100, unless also divisible by 400, so
				// 1900 gives 28 February days and 2000 gives 29.
				boolean yearIsLeap = ((year % 4) == 0) && (((year % 100) != 0) || ((year % 400) == 0));
				if (yearIsLeap) {
					result = 29;
				} else {
					result = 28;
				}
				break;
			// A month index outside 0 to 11 returns -1.
			default:
				break;
		}
		return result;
	}

	private void previousMonth() {
		int tempMonth = month - 1;
		// Going back from January (0) wraps to December (11) of the previous year.
		if (tempMonth >= Calendar.JANUARY) {
			updateCalendar(year, tempMonth);
		} else {
			updateCalendar(year - 1, 11);
		}
		this.invalidate();
	}

	private int firstWeekday(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	private void nextMonth() {
		int tempMonth = month + 1;
		// Going forward from December wraps to January of the next year.
		if (tempMonth <= Calendar.DECEMBER) {
			updateCalendar(year, tempMonth);
		} else {
			updateCalendar(year + 1, Calendar.JANUARY);
		}
		this.invalidate();
	}

	public void addSelectedDate(String date) {
		selectedDates.add(date);
		this.invalidate();
	}

	public List<String> getSelectdateList() {
		return selectedDates;
	}

	/**
	 * Clears the picked strings, the adapter's picked items and every flag in the shown month,
	 * then redraws; it does nothing while no date string is stored.
	 */
	public void setSelectdateList() {
		if (selectedDates != null && selectedDates.size() > 0) {
			selectedDates.clear();
			adapter.getSelectedItems().clear();
			for (DateItem i : adapter.getDateList())
				i.setIsselect(false);
			adapter.notifyDataSetChanged();
		}
	}
}
