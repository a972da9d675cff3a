/*
 * One ViewPager page that shows the twelve months of the year passed to the constructor in a
 * four-column grid, so three rows. MonthAdapter tracks which month cells are selected and reports
 * each selection, and this fragment relays it over the default EventBus.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.annotation.SuppressLint;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.calendar.bean.MonthItem;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class RecyclerviewFragment extends Fragment {
	private RecyclerView recyclerView;
	private int year;
	private ArrayList<TextView> titleViews;
	private ArrayList<MonthItem> months;
	private MonthAdapter monthAdapter;

	/**
	 * The year comes through this constructor rather than through arguments, so the ValidFragment
	 * lint check is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public RecyclerviewFragment(int year) {
		this.year = year;
	}

	private void initMonths() {
		months = new ArrayList<>();
		// Labels run from 1 to 12, each followed by the month character, and every month starts
		// unselected.
		for (int i = 1; i < 13; i++) {
			MonthItem monthItem = new MonthItem();
			String text = i + "月";
			monthItem.setMonth(text);
			monthItem.setSelected(false);
			months.add(monthItem);
		}
	}

	private void setupRecycler() {
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
		recyclerView.setLayoutManager(gridLayoutManager);
		monthAdapter = new MonthAdapter(getContext(), months, year);
		recyclerView.setAdapter(monthAdapter);
		monthAdapter.setOnMonthSelectedListener(new MonthAdapter.OnMonthSelectedListener() {
			@Override
			public void onMonthSelected(int month, String monthString) {
				// The selected-views list is posted only when exactly one month is selected; the
				// month string is posted on every selection.
				ArrayList items = monthAdapter.getSelectedViews();
				Log.e("TAG", items.size() + "///");
				if (items.size() == 1)
					EventBus.getDefault().post(items);
				EventBus.getDefault().post(monthString);

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		recyclerView = (RecyclerView) layout.findViewById(R.id.recycerview);
		titleViews = new ArrayList<>();
		initMonths();
		setupRecycler();
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
