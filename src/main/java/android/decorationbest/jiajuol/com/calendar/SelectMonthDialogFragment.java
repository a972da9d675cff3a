/*
 * Both date fields start with DateUtils.getCurrentDateChinese() and change only through the day
 * picker. The month pager keeps all of its pages alive and opens on the last one. Arrow taps and
 * swipes both set the year label and arrow icons from the current page index. EventBus
 * registration is tried on each resume and dropped on destroy.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.annotation.SuppressLint;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.calendar.date.DateConvertUtils;
import android.decorationbest.jiajuol.com.calendar.date.DateUtils;
import android.decorationbest.jiajuol.com.callback.SureSelectDateEvent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Range picker dialog: three year pages of month grids plus start and end date fields. OK posts
 * both field texts as a SureSelectDateEvent on EventBus.
 */
@SuppressLint("ValidFragment")
public class SelectMonthDialogFragment extends DialogFragment {

	/**
	 * Page index 0 to 2 maps to the first page's year plus the index.
	 */
	private ViewPager pager;
	private Button okButton;
	private TextView startDateText;
	private TextView endDateText;
	private LinearLayout startDateLayout;
	private LinearLayout endDateLayout;
	private List<Fragment> pages;
	private ImageView prevYearArrow;
	private ImageView nextYearArrow;
	private TextView yearText;
	private SelectDayDialogFragment dayDialog;
	/**
	 * Never assigned in this class, so they stay 0, and both this window and the day picker open
	 * flush with the top edge.
	 */
	private int posX, posY;

	private void showDayPicker() {
		// A new day dialog is built on each tap. The start and end fields open the same picker at
		// the same offset, and its two picked days fill both fields.
		dayDialog = new SelectDayDialogFragment(getActivity(), posX, posY);
		dayDialog.setOnOkListener(new SelectDayDialogFragment.OnOkListener() {
			@Override
			public void onClickOk(List<String> selectedDates) {
				// A list of any other size leaves both fields unchanged, and the day dialog stays
				// open in that case.
				if (selectedDates.size() == 2) {
					// "yyyy-MM-dd" sorts as text, so the earlier day is the start in either tap order.
					startDateText.setText(Collections.min(selectedDates));
					endDateText.setText(Collections.max(selectedDates));
				}
			}
		});
		dayDialog.show(getActivity().getSupportFragmentManager(), "");
	}

	private void updateArrows(int i) {
		// Both arrows are first reset to active, then the arrow at an end of the pager is grayed,
		// so index 1 shows both active and index 0 grays only the left arrow.
		prevYearArrow.setImageResource(R.mipmap.arrow_left);
		nextYearArrow.setImageResource(R.mipmap.arrow_right);
		if (i == 2)
			nextYearArrow.setImageResource(R.mipmap.arrow_uncheck_right);
		if (i == 0)
			prevYearArrow.setImageResource(R.mipmap.arrow_uncheck_left);
	}

	private void bindViews(View view) {
		startDateText = (TextView) view.findViewById(R.id.tv_start_date);
		endDateText = (TextView) view.findViewById(R.id.tv_end_date);
		startDateText.setText(DateUtils.getCurrentDateChinese());
		endDateText.setText(DateUtils.getCurrentDateChinese());
		yearText = (TextView) view.findViewById(R.id.tv_year);
		prevYearArrow = (ImageView) view.findViewById(R.id.iv_change_year_left);
		nextYearArrow = (ImageView) view.findViewById(R.id.iv_change_year_right);
		pager = (ViewPager) view.findViewById(R.id.vp_show_month);
		okButton = (Button) view.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the field texts exactly as shown: the DateUtils text at first, and the day
				// picker's strings after a pick.
				EventBus.getDefault().post(new SureSelectDateEvent(startDateText.getText().toString(), endDateText.getText().toString()));
				dismiss();
			}
		});
		startDateLayout = (LinearLayout) view.findViewById(R.id.ll_start_date);
		endDateLayout = (LinearLayout) view.findViewById(R.id.ll_end_date);
		startDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDayPicker();
			}
		});
		endDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDayPicker();
			}
		});
		setupPages();
		// Opens on the last page. The right arrow is grayed directly here because the page
		// listener is not attached yet.
		pager.setCurrentItem(2);
		nextYearArrow.setImageResource(R.mipmap.arrow_uncheck_right);
		prevYearArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = pager.getCurrentItem();
				// On the first page the index stays 0, so the tap only refreshes the label and
				// arrows; from page 2 a tap moves to page 1, and the label shows the first year
				// plus 1.
				if (i > 0)
					pager.setCurrentItem(--i);
				yearText.setText((2016 + i) + "年");
				updateArrows(i);
			}
		});
		nextYearArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = pager.getCurrentItem();
				if (i < 2)
					pager.setCurrentItem(++i);
				yearText.setText((2016 + i) + "年");
				updateArrows(i);
			}
		});
		// Swipes do not pass through the arrow handlers, so this listener keeps the label and
		// arrows in step; an arrow tap that changes the page also triggers it, with the same
		// result.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				int j = pager.getCurrentItem();
				yearText.setText((2016 + j) + "年");
				updateArrows(j);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	private void setupPages() {
		pages = new ArrayList<>();
		RecyclerviewFragment f1 = new RecyclerviewFragment(2016);
		pages.add(f1);
		RecyclerviewFragment f2 = new RecyclerviewFragment(2017);
		pages.add(f2);
		RecyclerviewFragment f3 = new RecyclerviewFragment(2018);
		pages.add(f3);
		// A limit of 3 covers every page, since at most two are ever off screen, so no page is
		// destroyed and rebuilt while the dialog is open.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int i) {
				return pages.get(i);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.fragment_select_month_dialogfragment, container, false);
		bindViews(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("TAG", "resume");
		// EventBus throws EventBusException when it refuses a registration, for example a second
		// registration of the same object; catching it keeps repeated resumes from crashing the
		// dialog.
		try {
			EventBus.getDefault().register(this);
		} catch (EventBusException e) {
			Log.e("TAG", "register skipped: " + e.getMessage());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("TAG", "start");
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowAnimations(R.style.AnimationPreview);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP;
		params.x = posX;
		params.y = posY;
		params.dimAmount = 0f;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// A fixed height of 280 dp, converted to pixels by DateConvertUtils.dpToPx, in contrast to
		// the day picker's wrap-content height.
		params.height = DateConvertUtils.dpToPx(getContext(), 280.0F);
		window.setAttributes(params);
	}
}
