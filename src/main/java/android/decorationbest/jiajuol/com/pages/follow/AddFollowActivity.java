/*
 * Records one follow-up on a clue in one of three states: following (1, with 0 handled the same
 * way), deal (2) or abandoned (3). onCreate groups reply templates by star key and reads the
 * header bean and clue id from the intent extras. setShowPanel then shows and rebuilds the panel
 * for the current status and keeps currentState in step, and the title popup lets the user switch
 * state later. Every watched edit passes through afterTextChanged, which sets isDataChanged so
 * that a back press can offer to save. submitRecord checks the visible panel's fields,
 * doSubmitRecord sends them with the clue id, and a successful follow record that has a next date
 * may add a calendar reminder before the screen finishes.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnAddFollowSuccess;
import android.decorationbest.jiajuol.com.b.l;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.FollowClueDict;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.FailTagAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.FilterListAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.FollowTagAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.FilterListPopWindow;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.CalendarUtils;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagClickListener;
import com.raltetor.base.common.widget.ToastView;
import com.lany.picker.YMDHPicker;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * The activity is the one TextWatcher for the watched text fields of all three panels, and the
 * click listener for the filter title and its arrow.
 */
public class AddFollowActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener {
    private HeadView mHeadView;
    private LinearLayout clueStatusContainer;
    private EditText etRecordText;
    private EditText etRecordTextFail;
    private FollowTagAdapter tagAdapter;
    private RatingBar ratingBar;
    private TextView tvSetNextFollowDateTip;
    private TextView tvSetNextFollowDate;
    private TextView tvAddCalendar;
    private ImageView ivAddCalendarSwitch;
    private View clueFollowStatusLayout;
    private View clueFailStatusLayout;
    private View clueSuccessStatusLayout;
    private EditText dealPrice;
    private TextView dealDateText;
    private String clueId;

    /**
     * Only indexes 0 and 1 are ever read, through minute % 2, so an even picker minute shows as
     * "00" and an odd one as "30": minute 1 gives "30" and minute 2 gives "00".
     */
    String[] minuts = new String[]{"00", "30", "00", "30"};
    private ImageView ivNextFollowDate;
    /**
     * Reply templates keyed by their star string. The abandon panel reads key "0", and the follow
     * panel reads the key equal to the rating count.
     */
    private HashMap<String, List<FollowClueDict.ReplyBean>> alldatas;
    /**
     * Set to true by afterTextChanged and by any rating change, and cleared by setShowPanel when
     * the state switches. onBackPressed reads it to choose between a save prompt and finishing at
     * once.
     */
    private boolean isDataChanged = false;
    private ImageView ivSetDateSwitch;
    /**
     * Flipped on each tap of ivSetDateSwitch. Because it is a field rather than view state, it
     * keeps its value when the follow panel is rebuilt, and doSubmitRecord reads it to decide on a
     * calendar event.
     */
    boolean isSetDateOpen = true;
    private FilterListPopWindow followFilterPopWindow;
    private ImageView ivFilterArrow;
    private TextView tvFilterName;
    /**
     * Read from the "applicantInfo" extra. Its status picks the first panel, its degree seeds the
     * rating, and its name and phone build the calendar text. When it is null, no panel is chosen
     * in onCreate and onClick ignores taps.
     */
    private FollowInfoBigData.HeaderInfoBean headerInfoBean;
    /**
     * Holds the state whose panel is visible. submitRecord and the calendar check treat 0 and 1
     * alike.
     */
    private int currentState;
    /**
     * Built on the first filter tap and reused afterwards, so the check marks keep the user's last
     * choice instead of being rebuilt from the header status.
     */
    private FilterListAdapter followFilterAdapter;

    /**
     * Reuses the caller's intent so its extras reach onCreate, which reads "applicantInfo" and
     * "clue_id" through getExtras().
     */
    public static void startActivity(Context context, Intent intent) {
        intent.setClass(context, AddFollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_follow);
        setStatusBar(R.color.color_theme_white);
        // group the reply templates by their star count
        alldatas = new HashMap<>();
        List<FollowClueDict.ReplyBean> reply_list = android.decorationbest.jiajuol.com.utils.a.a(getApplicationContext())
                .getReply_list();
        // With a null list, alldatas stays empty and every later template lookup returns null.
        if (reply_list != null) {
            for (FollowClueDict.ReplyBean replyBean : reply_list) {
                // Templates that share a star value end up in one list in input order. For
                // example, two templates with stars "3" both land under key "3".
                List<FollowClueDict.ReplyBean> replyList_inner = alldatas.get(replyBean.getStars());
                if (replyList_inner == null) {
                    replyList_inner = new ArrayList<FollowClueDict.ReplyBean>();
                    replyList_inner.add(replyBean);
                    alldatas.put(replyBean.getStars(), replyList_inner);
                } else {
                    replyList_inner.add(replyBean);
                }
            }
        }
        initHead();
        tvFilterName = (TextView) findViewById(R.id.tv_add_follow_filter_name);
        ivFilterArrow = (ImageView) findViewById(R.id.iv_add_follow_filter_arrow);
        tvFilterName.setOnClickListener(this);
        ivFilterArrow.setOnClickListener(this);
        clueStatusContainer = (LinearLayout) findViewById(R.id.clue_status_container);
        clueFollowStatusLayout = clueStatusContainer.findViewById(R.id.layout_clue_fllow);
        clueFailStatusLayout = clueStatusContainer.findViewById(R.id.layout_clue_fail);
        clueSuccessStatusLayout = clueStatusContainer.findViewById(R.id.layout_clue_success);
        Bundle bundle = getIntent().getExtras();
        headerInfoBean = (FollowInfoBigData.HeaderInfoBean) bundle.getSerializable("applicantInfo");
        clueId = bundle.getString("clue_id");
        if (headerInfoBean != null) {
            // Trace for status 1: setShowPanel(1) sees that 1 differs from the starting
            // currentState 0, clears isDataChanged and sets currentState to 1; the next line
            // copies the status. For status 0 the follow panel is shown, but currentState ends at
            // 0, which submitRecord handles like 1. A status outside 0 to 3 shows no panel.
            switch (headerInfoBean.getStatus()) {
                case 0:
                case 1:
                    tvFilterName.setText(R.string.follow_title_following);
                    setShowPanel(1);
                    break;
                case 2:
                    tvFilterName.setText(R.string.follow_title_deal);
                    setShowPanel(2);
                    break;
                case 3:
                    tvFilterName.setText(R.string.follow_title_abandon);
                    setShowPanel(3);
                    break;
            }
            currentState = headerInfoBean.getStatus();
        }
    }

    /**
     * The right "save" text submits at once. The left back button goes through onBackPressed, so
     * the unsaved-changes prompt covers it as well as the system back key.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle(getResources().getString(R.string.follow_add_head_title));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        mHeadView.setRightText(getString(R.string.save), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(final View v) {
                submitRecord();
            }
        });
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    /**
     * Shows one of three panels, hides the other two and rebuilds the shown panel's views on every
     * call, so its fields are emptied on each switch. The isDataChanged reset must come after the
     * init call, because each init runs setText("") on watched fields, and that passes through
     * afterTextChanged and sets the flag. When the state does not change, the flag is left as the
     * init set it. Values other than 1 to 3 do nothing.
     */
    private void setShowPanel(int state) {
        if (state == 1) {
            clueFollowStatusLayout.setVisibility(View.VISIBLE);
            clueFailStatusLayout.setVisibility(View.GONE);
            clueSuccessStatusLayout.setVisibility(View.GONE);
            initFollowStatusViews(clueFollowStatusLayout);
            if (state != currentState) {
                isDataChanged = false;
            }
            currentState = 1;

        } else if (state == 2) {
            clueSuccessStatusLayout.setVisibility(View.VISIBLE);
            clueFollowStatusLayout.setVisibility(View.GONE);
            clueFailStatusLayout.setVisibility(View.GONE);
            initSuccessStatusViews(clueSuccessStatusLayout);
            if (state != currentState) {
                isDataChanged = false;
            }
            currentState = 2;
        } else if (state == 3) {
            clueFailStatusLayout.setVisibility(View.VISIBLE);
            clueFollowStatusLayout.setVisibility(View.GONE);
            clueSuccessStatusLayout.setVisibility(View.GONE);
            initFailStatusViews(clueFailStatusLayout);
            if (state != currentState) {
                isDataChanged = false;
            }
            currentState = 3;
        }
    }


    /**
     * The tags come from the templates stored under star "0". Tapping a tag replaces the whole
     * reason text with that template's content rather than appending to it.
     */
    private void initFailStatusViews(View parent) {
        final FlowTagLayout failFlowTagLayout = (FlowTagLayout) parent.findViewById(R.id.fail_tag);
        failFlowTagLayout.setTagCheckedMode(0);
        final FailTagAdapter failTagAdapter = new FailTagAdapter(getApplicationContext());
        failFlowTagLayout.setAdapter(failTagAdapter);
        failTagAdapter.clearAndAddAll(alldatas.get("0"));
        etRecordTextFail = (EditText) parent.findViewById(R.id.et_record_text);
        etRecordTextFail.addTextChangedListener(this);
        etRecordTextFail.setText("");
        failFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                etRecordTextFail.setText(failTagAdapter.getItem(position).getContent());
            }
        });
    }

    /**
     * Builds a new tag adapter on each call, but the rating bar and text views come from the same
     * layout, so view state such as the rating count carries over between rebuilds.
     */
    private void initFollowStatusViews(View parent) {
        final FlowTagLayout flowTagLayout = (FlowTagLayout) parent.findViewById(R.id.follow_tag);
        flowTagLayout.setTagCheckedMode(0);
        tagAdapter = new FollowTagAdapter(getApplicationContext());
        flowTagLayout.setAdapter(tagAdapter);
        ratingBar = (RatingBar) parent.findViewById(R.id.ratingBar);
        // Any rating change sets isDataChanged, shows the tags and replaces them with the
        // templates keyed by the new count; for example, newCount 4 reads alldatas.get("4"). When
        // that count has no templates, the tag list is emptied rather than keeping the previous
        // stars' templates.
        ratingBar.setOnRatingChangeListener(new RatingBar.a() {
            @Override
            public void onChange(RatingBar ratingBar, int oldCount, int newCount) {
                isDataChanged = true;
                flowTagLayout.setVisibility(View.VISIBLE);
                List<FollowClueDict.ReplyBean> replyBeen = alldatas.get(String.valueOf(newCount));
                if (replyBeen != null && replyBeen.size() > 0) {
                    tagAdapter.clearAndAddAll(replyBeen);
                } else {
                    tagAdapter.clearAndAddAll(new ArrayList<FollowClueDict.ReplyBean>());
                }

            }
        });
        // A degree of 0 loads the "1" templates but hides the tags until the user rates. Any other
        // degree shows the templates for that degree right away.
        if (headerInfoBean != null) {
            if (headerInfoBean.getDegree() == 0) {
                tagAdapter.clearAndAddAll(alldatas.get("1"));
                flowTagLayout.setVisibility(View.GONE);
            } else {
                flowTagLayout.setVisibility(View.VISIBLE);
                tagAdapter.clearAndAddAll(alldatas.get("" + headerInfoBean.getDegree()));
            }

        }
        // Seeds the rating from the header only while the bar is still at 0. A rating the user
        // chose earlier in the same panel therefore survives switching away and back.
        if (ratingBar.getCount() == 0 && headerInfoBean != null) {
            ratingBar.setCount(headerInfoBean.getDegree());
        }

        etRecordText = (EditText) parent.findViewById(R.id.et_record_text);
        etRecordText.addTextChangedListener(this);
        etRecordText.setText("");
        ivSetDateSwitch = (ImageView) parent.findViewById(R.id.iv_set_date_switch);
        ivNextFollowDate = (ImageView) parent.findViewById(R.id.img_next_follow_date);
        tvSetNextFollowDateTip = (TextView) parent.findViewById(R.id.tv_set_next_follow_date_tip);
        tvSetNextFollowDate = (TextView) parent.findViewById(R.id.tv_set_next_follow_date);
        tvSetNextFollowDate.addTextChangedListener(this);
        tvSetNextFollowDate.setText("");
        tvAddCalendar = (TextView) parent.findViewById(R.id.tv_add_calendar);
        ivAddCalendarSwitch = (ImageView) parent.findViewById(R.id.iv_add_calendar_switch);
        // The tag stores the drawable id as the on/off state of the calendar switch. Each rebuild
        // resets it to the pressed (on) id, and doSubmitRecord compares against that id after a
        // successful save.
        ivAddCalendarSwitch.setTag(R.mipmap.btn_notification_press);
        ivAddCalendarSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Integer) ivAddCalendarSwitch.getTag() == R.mipmap.btn_notification_press) {
                    ivAddCalendarSwitch.setTag(R.mipmap.btn_notification_normal);
                    ivAddCalendarSwitch.setImageResource(R.mipmap.btn_notification_normal);
                } else {
                    ivAddCalendarSwitch.setTag(R.mipmap.btn_notification_press);
                    ivAddCalendarSwitch.setImageResource(R.mipmap.btn_notification_press);
                }
            }
        });
        tvSetNextFollowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the date-and-hour dialog, so the text gains an " H:mm" part that
                // insertCalendarEvent later parses.
                showDateDialog(tvSetNextFollowDate, true);
            }
        });
        flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Replaces any typed follow text with the tapped template's content.
                etRecordText.setText(tagAdapter.getItem(position).getContent());
            }
        });
        ivSetDateSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing hides the whole next-date row and clears the date. next_deal_date is
                // then sent empty and no calendar event is added. Opening only shows the row
                // again, so a date has to be picked anew.
                if (isSetDateOpen) {
                    ivSetDateSwitch.setImageResource(R.mipmap.btn_notification_normal);
                    ivSetDateSwitch.setTag(R.mipmap.btn_notification_normal);
                    ivNextFollowDate.setVisibility(View.GONE);
                    tvSetNextFollowDate.setVisibility(View.GONE);
                    tvSetNextFollowDateTip.setVisibility(View.GONE);
                    tvAddCalendar.setVisibility(View.GONE);
                    ivAddCalendarSwitch.setVisibility(View.GONE);
                    tvSetNextFollowDate.setText("");
                } else {
                    ivSetDateSwitch.setImageResource(R.mipmap.btn_notification_press);
                    ivSetDateSwitch.setTag(R.mipmap.btn_notification_press);
                    ivNextFollowDate.setVisibility(View.VISIBLE);
                    tvSetNextFollowDate.setVisibility(View.VISIBLE);
                    tvSetNextFollowDateTip.setVisibility(View.VISIBLE);
                    tvAddCalendar.setVisibility(View.VISIBLE);
                    ivAddCalendarSwitch.setVisibility(View.VISIBLE);
                }
                isSetDateOpen = !isSetDateOpen;

            }
        });
    }

    /**
     * Watches the deal amount and deal date so that edits set isDataChanged. The deal date is
     * filled only through the date-only dialog, which gives "yyyy-MM-dd".
     */
    private void initSuccessStatusViews(View parent) {
        dealPrice = (EditText) parent.findViewById(R.id.customer_cost_text);
        dealPrice.addTextChangedListener(this);
        dealPrice.setText("");
        dealDateText = (TextView) parent.findViewById(R.id.customer_date_text);
        dealDateText.addTextChangedListener(this);
        dealDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(dealDateText);
            }
        });
    }

    /**
     * Date-only dialog: the time picker is hidden, the left button writes the date and the right
     * button only dismisses. Blocking descendant focus keeps the pickers from taking keyboard
     * input, and clearFocus runs before the values are read.
     */
    private void showDateDialog(final TextView tvDate) {
        View subView = LayoutInflater.from(AddFollowActivity.this).inflate(R.layout.layout_datepicker, null);
        final DatePicker datepicker = (DatePicker) subView.findViewById(R.id.datePicker1);
        final TimePicker timepicker = (TimePicker) subView.findViewById(R.id.timePicker1);
        timepicker.setVisibility(View.GONE);
        TextView dialog_right_btn = (TextView) subView.findViewById(R.id.dialog_right_btn);
        TextView dialog_left_btn = (TextView) subView.findViewById(R.id.dialog_left_btn);
        timepicker.setIs24HourView(true);
        datepicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timepicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        AlertDialogUtil.showCustomViewDialog(AddFollowActivity.this, subView);
        dialog_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
            }
        });
        dialog_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker.clearFocus();
                timepicker.clearFocus();
                StringBuilder sb = new StringBuilder();
                sb.append(datepicker.getYear());
                sb.append("-");
                // DatePicker months count from 0, so 1 is added and values below 10 get a leading
                // zero. For example, month 2 and day 7 become "-03-07".
                if (datepicker.getMonth() + 1 < 10) {
                    sb.append("0").append(datepicker.getMonth() + 1);
                } else {
                    sb.append(datepicker.getMonth() + 1);
                }
                sb.append("-");
                if (datepicker.getDayOfMonth() < 10) {
                    sb.append("0").append(datepicker.getDayOfMonth());
                } else {
                    sb.append(datepicker.getDayOfMonth());
                }
                tvDate.setText(sb);
                AlertDialogUtil.dismissDialog();
            }
        });
    }

    /**
     * The dialog writes the formatted value into tvDate on every picker change and again when the
     * right button confirms. The left button only dismisses, so text already written by earlier
     * changes stays.
     */
    private void showDateDialog(final TextView tvDate, final boolean showTimePicker) {
        View subView = LayoutInflater.from(AddFollowActivity.this).inflate(R.layout.layout_ymdhpicker, null);
        final YMDHPicker ymdhPicker = (YMDHPicker) subView.findViewById(R.id.ymdhpicker);
        ymdhPicker.setOnDateChangedListener(new YMDHPicker.a() {
            @Override
            public void onDateChanged(YMDHPicker picker, int year, int month, int dayOfMonth, int hour, int minute) {
                StringBuilder sb = new StringBuilder();
                sb.append(year);
                sb.append("-");
                if (month + 1 < 10) {
                    sb.append("0").append(month + 1);
                } else {
                    sb.append(month + 1);
                }
                sb.append("-");
                if (dayOfMonth < 10) {
                    sb.append("0").append(dayOfMonth);
                } else {
                    sb.append(dayOfMonth);
                }
                // The hour is appended without padding, and the minute maps through minuts. For
                // example, hour 9 and minute 1 give " 9:30", and hour 14 and minute 0 give "
                // 14:00".
                if (showTimePicker) {
                    sb.append(" ").append(hour);
                    sb.append(":").append(minuts[minute % 2]);
                }
                tvDate.setText(sb);
            }
        });
        TextView dialog_right_btn = (TextView) subView.findViewById(R.id.dialog_right_btn);
        TextView dialog_left_btn = (TextView) subView.findViewById(R.id.dialog_left_btn);
        AlertDialogUtil.showCustomViewDialog(AddFollowActivity.this, subView);
        dialog_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                sb.append(ymdhPicker.getYear());
                sb.append("-");
                if (ymdhPicker.getMonth() + 1 < 10) {
                    sb.append("0").append(ymdhPicker.getMonth() + 1);
                } else {
                    sb.append(ymdhPicker.getMonth() + 1);
                }
                sb.append("-");
                if (ymdhPicker.getDayOfMonth() < 10) {
                    sb.append("0").append(ymdhPicker.getDayOfMonth());
                } else {
                    sb.append(ymdhPicker.getDayOfMonth());
                }
                if (showTimePicker) {
                    sb.append(" ").append(ymdhPicker.getHourOfDay());
                    // Builds the same string as the change listener, from the picker's current
                    // values, so confirming without touching the picker still fills tvDate.
                    sb.append(":").append(minuts[(ymdhPicker.getMinute() % 2)]);
                }
                tvDate.setText(sb);
                AlertDialogUtil.dismissDialog();
            }
        });
        dialog_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
            }
        });
    }

    @Override
    public String getPageId() {
        return "page_add_follow";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs for every watched field, including programmatic setText calls, so any text set after a
     * watcher is attached counts as a change.
     */
    @Override
    public void afterTextChanged(Editable s) {
        isDataChanged = true;

    }

    /**
     * In the save prompt, the left button discards and finishes. The right button calls
     * submitRecord, so the screen stays open if a field check fails or the reply code is not one
     * that leads away.
     */
    @Override
    public void onBackPressed() {
        if (isDataChanged) {
            AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder().setContent
                    ("是否保存更改信息？").setLeftBtnStr("取消").setRightBtnStr("保存");
            builder.showAlertDialog(AddFollowActivity.this, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onLeftButtonClickListener() {
                    finish();
                }

                @Override
                public void onRightButtonClickListener() {
                    submitRecord();
                }

            });
        } else {
            finish();
        }
    }

    /**
     * Dispatches on currentState. In the deal state, the price is checked before the date, and the
     * first empty one shows a toast and nothing is sent. The status strings sent are "1", "2" and
     * "3", so a state of 0 is sent as "1".
     */
    private void submitRecord() {
        switch (currentState) {
            case 2:
                RequestParams submitSuccessData = new RequestParams();
                if (TextUtils.isEmpty(dealPrice.getText())) {
                    ToastView.showAutoDismiss(getApplicationContext(), "请填写成交金额");
                } else if (TextUtils.isEmpty(dealDateText.getText())) {
                    ToastView.showAutoDismiss(getApplicationContext(), "请选择签单时间");
                } else {
                    submitSuccessData.put("status", "2");
                    submitSuccessData.put("deal_time", dealDateText.getText().toString());
                    submitSuccessData.put("deal_price", dealPrice.getText().toString());
                    doSubmitRecord(submitSuccessData);
                }
                break;
            case 0:
            case 1:
                if (TextUtils.isEmpty(etRecordText.getText())) {
                    ToastView.showAutoDismiss(getApplicationContext(), "请填写回访信息");
                } else {
                    RequestParams submitFollowData = new RequestParams();
                    submitFollowData.put("status", "1");
                    submitFollowData.put("des", etRecordText.getText().toString());
                    // The degree is the live rating count, and next_deal_date may be an empty
                    // string when the date row was closed or no date was picked.
                    submitFollowData.put("degree", String.valueOf(ratingBar.getCount()));
                    submitFollowData.put("next_deal_date", tvSetNextFollowDate.getText().toString());
                    doSubmitRecord(submitFollowData);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(etRecordTextFail.getText())) {
                    ToastView.showAutoDismiss(getApplicationContext(), "请填写废单原因");
                } else {
                    RequestParams submitFailData = new RequestParams();
                    submitFailData.put("status", "3");
                    submitFailData.put("des", etRecordTextFail.getText().toString());
                    doSubmitRecord(submitFailData);
                }
                break;
        }

    }

    /**
     * Does nothing when clueId is null or empty. The analytics event gets a copy of the fields
     * made before "id" is added, so it carries the record but not the clue id. On a network error
     * the screen stays open after the loading dialog closes.
     */
    private void doSubmitRecord(RequestParams requestParams) {
        if (!TextUtils.isEmpty(clueId)) {
            Map extra = new HashMap<>();
            for (Map.Entry entry : requestParams.entrySet()) {
                extra.put(entry.getKey(), entry.getValue());
            }
            AnalyzeAgent.getInstance().onCustomEvent("commit_info", extra);
            ProgressDialogUtil.showLoadingDialog(AddFollowActivity.this, R.string.loading);
            // "id" is added only after the analytics copy and after the loading dialog is shown,
            // so the request carries the clue id and the event does not.
            requestParams.put("id", clueId);
            // Each callback dismisses the loading dialog, so it closes whether the reply comes
            // back as data, an error or completion.
            l.a(getApplicationContext()).f(requestParams, new Observer<BaseResponse<FollowClue>>() {
                @Override
                public void onCompleted() {
                    ProgressDialogUtil.dismissLoadingDialog();

                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<FollowClue> followClueBaseResponse) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(getApplicationContext(), followClueBaseResponse.getDescription());
                    // Code "1000" posts OnAddFollowSuccess with the returned data and then either
                    // adds the calendar event or finishes. "1004" calls
                    // LoginActivity.startActivityForceExit, and "1005" opens the admin dashboard.
                    // Any other code leaves only the description toast and keeps the screen open.
                    if ("1000".equals(followClueBaseResponse.getCode())) {
                        EventBus.getDefault().post(new OnAddFollowSuccess(followClueBaseResponse.getData()));
                        // A calendar event is added only for a follow record when the next-date row
                        // is on, a date was picked, and the calendar switch tag is the pressed icon.
                        // tvSetNextFollowDate is null while the follow panel was never shown.
                        // Because the condition short-circuits on it, ivAddCalendarSwitch, set in
                        // the same init, is only read once it exists.
                        if ((currentState == 0 || currentState == 1) && isSetDateOpen && tvSetNextFollowDate != null && !TextUtils.isEmpty(tvSetNextFollowDate.getText()) && (Integer) ivAddCalendarSwitch.getTag
                                () == R.mipmap.btn_notification_press) {
                            insertCalendarEvent();
                        } else {
                            finish();
                        }

                    } else if ("1004".equals(followClueBaseResponse.getCode())) {
                        LoginActivity.startActivityForceExit(AddFollowActivity.this);
                    } else if ("1005".equals(followClueBaseResponse.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), followClueBaseResponse.getDescription());
                        AdminDashBoardActivity.startActivity(AddFollowActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored without a header bean. Otherwise the soft keyboard is hidden before the
        // popup opens.
        if (headerInfoBean != null) {
            ActivityUtil.hideSoft(AddFollowActivity.this);
            switch (v.getId()) {
                case R.id.tv_add_follow_filter_name:
                case R.id.iv_add_follow_filter_arrow:
                    // A popup that is already showing is dismissed first. The shared adapter is
                    // then set again, and the popup is shown if it is not showing.
                    if (followFilterPopWindow != null && followFilterPopWindow.isShowing()) {
                        followFilterPopWindow.dismissFilter();
                    }
                    if (followFilterPopWindow == null) {
                        followFilterPopWindow = new FilterListPopWindow(this);
                    }
                    if (followFilterAdapter == null) {
                        followFilterAdapter = new FilterListAdapter(R.layout.item_filter_recycle, null);
                        followFilterAdapter.setType(1);
                        ArrayList<FilterItem> filterItems = new ArrayList<>();
                        // The first check mark follows the header status, and statuses 0 and 1
                        // both mark the following item. Later clicks uncheck every item and check
                        // the chosen one, so the marks then track the user's choice.
                        boolean following = headerInfoBean.getStatus() == 1 || headerInfoBean.getStatus() == 0;
                        FilterItem followingTag = new FilterItem(getString(R.string.follow_title_following), String.valueOf
                                (1), following);
                        filterItems.add(followingTag);
                        FilterItem dealTag = new FilterItem(getString(R.string.follow_title_deal), String.valueOf(2),
                                headerInfoBean.getStatus() == 2);
                        filterItems.add(dealTag);
                        FilterItem abandonTag = new FilterItem(getString(R.string.follow_title_abandon), String.valueOf
                                (3), headerInfoBean.getStatus() == 3);
                        filterItems.add(abandonTag);
                        followFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                FilterItem item = (FilterItem) adapter.getItem(position);
                                List<FilterItem> filterItems = (List<FilterItem>) adapter.getData();
                                for (FilterItem filterItem : filterItems) {
                                    filterItem.setCheck(false);
                                }
                                item.setCheck(true);
                                tvFilterName.setText(item.getName());
                                // The item ids "1" to "3" are parsed back to the panel state, so
                                // picking an item rebuilds that panel and empties its fields.
                                setShowPanel(Integer.valueOf(item.getId()));
                                adapter.notifyDataSetChanged();
                                if (followFilterPopWindow != null) {
                                    followFilterPopWindow.dismissFilter();
                                }
                            }
                        });
                        followFilterAdapter.setNewData(filterItems);
                    }
                    followFilterPopWindow.setAdapter(followFilterAdapter);
                    if (!followFilterPopWindow.isShowing()) {
                        followFilterPopWindow.showPopupWindow(tvFilterName);
                    }
                    break;
            }
        }
    }


    /**
     * Needs both read and write calendar permission. The start time is parsed from the picked text
     * with the pattern "yyyy-MM-dd HH:mm". The description is "name-phone", keeps a trailing dash
     * when only the name exists, and is empty without a header. A failed insert shows a toast but
     * still finishes.
     */
    private void insertCalendarEvent() {
        if (ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_CALENDAR) && ActivityUtil.hasPermission
                (getApplicationContext(), Manifest.permission.WRITE_CALENDAR)) {
            long startTime = DateUtils.dateToUnixTimestamp(
                    tvSetNextFollowDate.getText().toString(), "yyyy-MM-dd HH:mm");
            StringBuilder desc = new StringBuilder();
            if (headerInfoBean != null) {
                if (!TextUtils.isEmpty(headerInfoBean.getName())) {
                    desc.append(headerInfoBean.getName()).append("-");
                }
                if (!TextUtils.isEmpty(headerInfoBean.getPhone())) {
                    desc.append(headerInfoBean.getPhone());
                }
            }
            if (!CalendarUtils.addCalendarEvent(getApplicationContext(), "客户回访提醒", desc.toString(),
                    startTime)) {
                ToastView.showAutoDismiss(getApplicationContext(), "日历提醒添加失败");
            }
            finish();
        } else {
            // Without both permissions, the method asks for them under request code 293 and
            // returns without finishing. onRequestPermissionsResult then completes the flow.
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    293);
        }

    }


    /**
     * Reacts only to request code 293. When exactly two results are both granted, it repeats the
     * calendar insert done in insertCalendarEvent. Any denial shows a dialog: the left button
     * finishes, and the right button opens this app's settings details screen and then finishes.
     * The record was already saved in either case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 293) {
            if (grantResults != null && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                long startTime = DateUtils.dateToUnixTimestamp(
                        tvSetNextFollowDate.getText().toString(), "yyyy-MM-dd HH:mm");
                StringBuilder desc = new StringBuilder();
                if (headerInfoBean != null) {
                    if (!TextUtils.isEmpty(headerInfoBean.getName())) {
                        desc.append(headerInfoBean.getName()).append("-");
                    }
                    if (!TextUtils.isEmpty(headerInfoBean.getPhone())) {
                        desc.append(headerInfoBean.getPhone());
                    }
                }
                if (!CalendarUtils.addCalendarEvent(getApplicationContext(), "客户回访提醒", desc.toString(),
                        startTime)) {
                    ToastView.showAutoDismiss(getApplicationContext(), "日历提醒添加失败");
                }
                finish();
            } else {
                AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder().setTitle("日历提醒添加失败")
                        .setContent("您未开通读写日历权限，请在设备的\"设置-应用管理-权限设置\"中允许访问日历");
                builder.showAlertDialog(AddFollowActivity.this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {
                        finish();
                    }

                    @Override
                    public void onRightButtonClickListener() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }

                });
            }
        }
    }
}
