/*
 * A frameless dialog that wraps a CustomCalendarView with OK and reset buttons. The calendar owns
 * the picked dates. OK reads them through getSelectdateList and hands them to OnOkListener, and
 * reset asks the calendar to clear them. The window is pinned to the top of the screen at the x
 * and y offsets given to the constructor.
 */
package android.decorationbest.jiajuol.com.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.List;

@SuppressLint("ValidFragment")
public class SelectDayDialogFragment extends DialogFragment implements View.OnClickListener {

	private CustomCalendarView calendarView;
	private Button okButton;
	private Button resetButton;
	private List<String> selectedDates;
	private Activity hostActivity;
	/**
	 * Window offsets applied in onStart together with top gravity.
	 */
	private int posX, posY;
	private OnOkListener listener;

	@SuppressLint("ValidFragment")
	public SelectDayDialogFragment(Activity hostActivity, int x, int y) {
		this.hostActivity = hostActivity;
		this.posX = x;
		this.posY = y;
	}

	private void bindViews(View view) {
		calendarView = (CustomCalendarView) view.findViewById(R.id.calendarview);
		okButton = (Button) view.findViewById(R.id.btn_ok);
		resetButton = (Button) view.findViewById(R.id.btn_reset);

		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	public void setOnOkListener(OnOkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is removed before the view is returned, because window features must be set
		// before content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.layout_selectday_popupwindow, container, false);
		bindViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		// Color 0 is fully transparent, so only the inflated layout shows; the zero dimAmount
		// below leaves the screen behind undimmed.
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
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				// This is the calendar's live list, so the listener sees later changes unless it
				// makes a copy.
				selectedDates = calendarView.getSelectdateList();
				if (listener != null)
					listener.onClickOk(selectedDates);
				// With any count other than two, the dialog stays open so the user can finish the
				// range; the listener is still called on every tap.
				if (selectedDates.size() == 2)
					this.dismiss();
				break;
			case R.id.btn_reset:
				calendarView.setSelectdateList();
				break;
		}
	}

	public interface OnOkListener {
		void onClickOk(List<String> selectedDates);
	}
}
