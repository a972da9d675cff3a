/*
 * Lets a user record a follow-up on a sales clue in one of three panels. The follow-up panel has a
 * star rating, reply templates and an optional next-follow date; the deal panel has a price and a
 * date; the abandon panel has a reason. onCreate groups reply templates by star count, builds the
 * header, reads the clue id and applicant info from the intent extras and opens the panel that
 * matches the applicant's status; the filter popup switches panels later. Each panel's init method
 * binds its views, and the shared text watcher tracks unsaved edits and the save button status.
 * Saving validates the current panel, posts its fields with the clue id and broadcasts the result
 * on the event bus. For a follow-up with a chosen date it can also add a calendar reminder, asking
 * for calendar permissions first when needed, before the page finishes.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.FollowClueDict;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.callback.OnAddFollowSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.FailTagAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.FilterListAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.FollowTagAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.pages.views.FilterListPopWindow;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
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
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.lany.picker.YMDHPicker;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddFollowActivity extends AppBaseActivity implements TextWatcher,View.OnClickListener {

    private EditText dealPrice;
    private  EditText etRecordText;
    private TextView dealDateText;
    private EditText etRecordTextFail;
    private AddImageGridLastButton aiglb_follow;
    private AddImageGridLastButton aiglb_success;
    private AddImageGridLastButton aiglb_fail;
    private HeadView mHeadView;
    /**
     * Minute labels picked with minute%2 in the date-hour dialog, so an even picker minute shows
     * "00" and an odd one shows "30".
     */
    String[] minuts = {"00","30","00","30"};
    /**
     * Status of the shown panel: 1 is follow-up, 2 is deal and 3 is abandon. onCreate can leave it
     * at 0, and every switch on it treats 0 like 1.
     */
    private int currentState ;
    private String clueId;
    private RatingBar ratingBar;
    /**
     * Reply templates keyed by their star count as a string, for example "3"; filled once in
     * onCreate and read by the follow and abandon panels.
     */
    private HashMap<String, List<FollowClueDict.ReplyBean>> alldatas;
    private FollowInfoBigData.HeaderInfoBean headerInfoBean;
    private View clueSuccessStatusLayout;
    private View clueFollowStatusLayout;
    private View clueFailStatusLayout;
    private LinearLayout clueStatusContainer;
    private FollowTagAdapter tagAdapter;
    /**
     * Set by any watched text change or rating change; while it is true, onBackPressed asks
     * whether to save before leaving.
     */
    private boolean isDataChanged = false;
    private TextView tvFilterName;
    private ImageView ivFilterArrow;
    private FilterListPopWindow followFilterPopWindow;
    private FilterListAdapter followFilterAdapter;
    private ImageView ivSetDateSwitch;
    private ImageView ivNextFollowDate;
    private TextView tvSetNextFollowDateTip;
    private TextView tvSetNextFollowDate;
    private TextView tvAddCalendar;
    private ImageView ivAddCalendarSwitch;
    /**
     * Whether the next-follow date row is shown; toggled by ivSetDateSwitch and required for the
     * calendar reminder after a successful save.
     */
    boolean isSetDateOpen = true ;

    /***
     * 提交跟进记录
     */
    private void doSubmitRecord(RequestParams params) {
        // Without a clue id nothing is sent, no analytics event is logged and no loading dialog
        // appears.
        if (TextUtils.isEmpty(clueId)){
            return;
        }

        // The analytics event is copied from the fields before "id" is added below, so it holds
        // only the form fields.
        AnalyEventMap map = new AnalyEventMap();
        for (Map.Entry<String, String> param : params.entrySet()) {
            map.put(param.getKey(), param.getValue());
        }
        AnalyzeAgent.getInstance().onCustomEvent("commit_info", this.getPageId(), map);

        ProgressDialogUtil.showLoadingDialog(this,R.string.loading);
        params.put("id",clueId);
        DecorationApiManager.getInstance(getApplicationContext())
                .storeCrmFollow(params, new Observer<BaseResponse<FollowClue>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(),e);
                    }

                    @Override
                    public void onNext(BaseResponse<FollowClue> response) {
                        // Every response closes the dialog and shows the server's description
                        // whatever its code; only the success code goes on to the calendar step or
                        // to finishing.
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            // The saved record is posted before the page closes, so listeners on
                            // other screens can refresh while this one is still open.
                            EventBus.getDefault().post(new OnAddFollowSuccess(response.getData()));
                            // The int cast works because initFollowStatusViews always stores a
                            // drawable id as the calendar switch's tag; the press image there
                            // means the user wants a reminder.
                            if ((currentState == 0 || currentState == 1) && isSetDateOpen
                                    && tvSetNextFollowDate != null && !TextUtils.isEmpty(tvSetNextFollowDate.getText())
                                    && (int)ivAddCalendarSwitch.getTag() == R.mipmap.btn_notification_press){
                                // This path does not finish the page itself; insertCalendarEvent
                                // finishes it, or the permission result does once both permissions
                                // are granted or the denial dialog is closed.
                                insertCalendarEvent();
                            }else{
                                AddFollowActivity.this.finish();
                            }

                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())){
                            // A relogin code sends the user to login instead of finishing this
                            // page here.
                            LoginActivity.startActivityForceExit(AddFollowActivity.this);
                        }else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())){
                            ToastRedirect.showToastAndGoHome(AddFollowActivity.this,response.getDescription());
                        }
                    }
                });
    }

    /**
     * 初始化失败框
     */
    private void initFailStatusViews(View rootView){

        // Abandon reasons come from the templates whose star value is "0"; alldatas.get returns
        // null when there are none.
        aiglb_fail = (AddImageGridLastButton) rootView.findViewById(R.id.aiglb_fail);
        FlowTagLayout fail_tag = (FlowTagLayout) rootView.findViewById(R.id.fail_tag);
        fail_tag.setTagCheckedMode(0);
        final FailTagAdapter failTagAdapter =new FailTagAdapter(getApplicationContext());
        fail_tag.setAdapter(failTagAdapter);
        failTagAdapter.clearAndAddAll(alldatas.get("0"));
        etRecordTextFail = (EditText) rootView.findViewById(R.id.et_record_text);
        etRecordTextFail.addTextChangedListener(this);
        // Clearing the field fires the shared watcher, which marks data changed; setShowPanel
        // clears that flag afterwards when the panel differs from the current one.
        etRecordTextFail.setText("");
        fail_tag.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Tapping a template replaces the whole reason with its content and moves the
                // cursor to the end, so typing continues after it.
                etRecordTextFail.setText(failTagAdapter.getItem(position).getContent());
                etRecordTextFail.setSelection(failTagAdapter.getItem(position).getContent().length());
            }
        });
    }

    /**
     * 初始化跟进消息
     */
    private void initFollowStatusViews(View rootView){
        aiglb_follow = (AddImageGridLastButton) rootView.findViewById(R.id.aiglb_follow);
        final FlowTagLayout followTag = (FlowTagLayout) rootView.findViewById(R.id.follow_tag);
        followTag.setTagCheckedMode(0);
        // A new adapter is created on every bind, so a re-shown panel starts with the template
        // list chosen below.
        tagAdapter = new FollowTagAdapter(getApplicationContext());
        followTag.setAdapter(tagAdapter);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(RatingBar ratingBar, int oldCount, int newCount) {
                // A rating change counts as an edit and reloads the template row for the new star
                // count. For example, moving to 4 stars shows alldatas.get("4"), or an empty row
                // when no template has 4 stars.
                isDataChanged = true;
                followTag.setVisibility(View.VISIBLE);
                List <FollowClueDict.ReplyBean> tags = alldatas.get(String.valueOf(newCount));

                if (tags != null && tags.size()>0)
                    tagAdapter.clearAndAddAll(tags);
                else
                    tagAdapter.clearAndAddAll(new ArrayList<FollowClueDict.ReplyBean>());
            }
        });
        if (headerInfoBean!= null)
       {
          // With degree 0 the one-star templates are preloaded but the row stays hidden until the
          // user picks a rating; any other degree shows its own group at once.
          if (headerInfoBean.getDegree() == 0){
              tagAdapter.clearAndAddAll(alldatas.get("1"));
              followTag.setVisibility(View.GONE);
          }else {
              followTag.setVisibility(View.VISIBLE);
              tagAdapter.clearAndAddAll(alldatas.get(""+headerInfoBean.getDegree()));
          }
       }
        // Only set while the bar is still at zero, so a rating the user already chose survives
        // when the panel is re-bound by switching back to it.
        if (ratingBar.getCount() == 0 && headerInfoBean != null)
            ratingBar.setCount(headerInfoBean.getDegree());
        etRecordText = (EditText) rootView.findViewById(R.id.et_record_text);
        etRecordText.addTextChangedListener(this);
        etRecordText.setText("");

        ivSetDateSwitch = (ImageView) rootView.findViewById(R.id.iv_set_date_switch);
        ivNextFollowDate = (ImageView) rootView.findViewById(R.id.img_next_follow_date);
        tvSetNextFollowDateTip = (TextView)rootView.findViewById(R.id.tv_set_next_follow_date_tip);
        tvSetNextFollowDate = (TextView)rootView.findViewById(R.id.tv_set_next_follow_date);
        tvSetNextFollowDate.addTextChangedListener(this);
        // Clearing the date also fires the watcher; an empty date later means no reminder.
        tvSetNextFollowDate.setText("");

        tvAddCalendar = (TextView)rootView.findViewById(R.id.tv_add_calendar);
        ivAddCalendarSwitch = (ImageView)rootView.findViewById(R.id.iv_add_calendar_switch);
        // The tag mirrors the shown image so the click handler and doSubmitRecord can read the
        // switch state; every bind resets it to the press image, meaning the reminder is on.
        ivAddCalendarSwitch.setTag(R.mipmap.btn_notification_press);
        ivAddCalendarSwitch.setImageResource(R.mipmap.btn_notification_press);
        ivAddCalendarSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two images and stores the new one as the tag, keeping tag and
                // picture in step.
                int resId = (int)ivAddCalendarSwitch.getTag() == R.mipmap.btn_notification_press ?
                        R.mipmap.btn_notification_normal:R.mipmap.btn_notification_press;
                ivAddCalendarSwitch.setTag(resId);
                ivAddCalendarSwitch.setImageResource(resId);
            }
        });


        tvSetNextFollowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes the dialog add hour and minute to the date text, which
                // insertCalendarEvent parses as the reminder time.
                showDateDialog(tvSetNextFollowDate, true);
            }
        });

        followTag.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                etRecordText.setText(tagAdapter.getItem(position).getContent());
                etRecordText.setSelection(tagAdapter.getItem(position).getContent().length());
            }
        });

        ivSetDateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch off hides the date and reminder rows and clears the date, so
                // next_deal_date is sent empty and no reminder is added. Turning it on shows them
                // again with no date chosen.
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
                // Flipped after the views change, because both branches test the old value.
                isSetDateOpen = !isSetDateOpen;
            }
        });
    }

    /**
     * 初始化成功
     */
    private void initSuccessStatusViews(View rootView){
        // Binds the deal panel; price and date both feed the watcher, so the save status depends
        // on both being filled.
        aiglb_success = (AddImageGridLastButton) rootView.findViewById(R.id.aiglb_success);
        dealPrice = (EditText) rootView.findViewById(R.id.customer_cost_text);
        dealPrice.addTextChangedListener(this);
        dealPrice.setText("");

        dealDateText = (TextView) rootView.findViewById(R.id.customer_date_text);
        dealDateText.addTextChangedListener(this);
        dealDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the date-only dialog, so the deal time text has no hour part.
                showDateDialog(dealDateText);
            }
        });
    }

    private void initHead(){
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle(getResources().getString(R.string.follow_add_head_title));
        mHeadView.setTitleColor(R.color.color_text_deep);
        // Save starts with status false; afterTextChanged and panel switches update it from the
        // required fields.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getString(R.string.save), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Pending uploads in the follow panel's grid block saving, as do those in the
                // deal or abandon grid when that panel is current.
                if ((aiglb_follow != null && aiglb_follow.upLoadings()>0)
                        || (currentState == 2 && aiglb_success != null && aiglb_success.upLoadings()>0)
                        || (currentState == 3 && aiglb_fail != null && aiglb_fail.upLoadings()>0)){
                    ToastView.showAutoDismiss(AddFollowActivity.this,getResources().getString(R.string.uploading_photo));
                    return;
                }
                // submitRecord still checks the required fields, so a tap with an empty field
                // shows a toast instead of sending.
                submitRecord();
            }
        });
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through onBackPressed so the unsaved-change prompt applies
                // to it too.
                onBackPressed();
            }
        });
    }

    /**
     * Callers put the applicant info under "applicantInfo" and the clue id under "clue_id" in the
     * intent extras, which onCreate reads.
     */
    public static void startActivity(Context context, Intent intent) {
        intent.setClass(context, AddFollowActivity.class);
        context.startActivity(intent);
    }

    //插入日期提醒
    private void insertCalendarEvent() {
        // Both calendar permissions are needed. When they are held the reminder is written at once
        // and the page finishes even if writing fails, after a toast. Otherwise a permission
        // request starts, and onRequestPermissionsResult repeats the same steps.
        if (ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_CALENDAR)
                && ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.WRITE_CALENDAR)) {
            // The next-follow text is read back with this pattern to get the event time.
            long unixTimestamp = DateUtils.dateToUnixTimestamp(tvSetNextFollowDate.getText().toString(), "yyyy-MM-dd HH:mm");
            // The description joins name and phone as "name-phone", skipping an empty part; for
            // example name "A" and phone "123" give "A-123", and a name alone gives "A-".
            StringBuilder subDescription = new StringBuilder();
            if (headerInfoBean != null){

                if (!TextUtils.isEmpty(headerInfoBean.getName()))
                    subDescription.append(headerInfoBean.getName()).append("-");
                if (!TextUtils.isEmpty(headerInfoBean.getPhone()))
                    subDescription.append(headerInfoBean.getPhone());
            }
            if (!CalendarUtils.addCalendarEvent(getApplicationContext(), "客户回访提醒", subDescription.toString(), unixTimestamp)){
                ToastView.showAutoDismiss(getApplicationContext(),"日历提醒添加失败");
            }
            AddFollowActivity.this.finish();
        }
        else
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR
                    , Manifest.permission.WRITE_CALENDAR},Constants.CALENDAR_PERMISSION_REQUEST);
    }

    /***
     * 提交数据
     */
    private void submitRecord() {

        RequestParams params;

        // The sent status matches the panel: "1" for follow-up, "2" for deal and "3" for abandon.
        // Each branch stops with a toast when its required text is empty.
        switch(currentState){
            case 0:
            case 1:
                if (TextUtils.isEmpty(etRecordText.getText())){
                    ToastView.showAutoDismiss(getApplicationContext(),"请填写回访信息");
                    return;
                }
                params = new RequestParams();
                params.put("status","1");
                params.put("des",etRecordText.getText().toString());
                // The degree is the current star count; it stays 0 if no rating was ever set.
                params.put("degree",String.valueOf(ratingBar.getCount()));
                // This is empty when the date switch is off or no date was picked.
                params.put("next_deal_date",tvSetNextFollowDate.getText().toString());
                // Pictures are only sent when the grid reports submit URLs.
                if (!TextUtils.isEmpty(aiglb_follow.getSubmitUrl())){
                    params.put("pics", aiglb_follow.getSubmitUrl());
                }
                doSubmitRecord(params);
                break;
            case 2:
                // The deal needs both a price and a signing date before anything is sent.
                params = new RequestParams();
                if (TextUtils.isEmpty(dealPrice.getText())){
                    ToastView.showAutoDismiss(getApplicationContext(),"请填写成交金额");
                    return;
                }
                if (TextUtils.isEmpty(dealDateText.getText())){
                    ToastView.showAutoDismiss(getApplicationContext(),"请选择签单时间");
                    return;
                }
                params.put("status","2");
                params.put("deal_time",dealDateText.getText().toString());
                params.put("deal_price",dealPrice.getText().toString());
                if (!TextUtils.isEmpty(aiglb_success.getSubmitUrl())){
                    params.put("pics",aiglb_success.getSubmitUrl());
                }
                doSubmitRecord(params);
                break;
            case 3:
                // The abandon panel needs a reason, typed or taken from a template.
                if (TextUtils.isEmpty(etRecordTextFail.getText())){
                    ToastView.showAutoDismiss(getApplicationContext(),"请填写放弃原因");
                    return;
                }
                params = new RequestParams();
                params.put("status","3");
                params.put("des",etRecordTextFail.getText().toString());
                if (!TextUtils.isEmpty(aiglb_fail.getSubmitUrl())){
                    params.put("pics",aiglb_fail.getSubmitUrl());
                }
                doSubmitRecord(params);
                break;
        }
    }

    /**
     * Shows one of the three layouts, hides the others and re-binds the chosen one on every call,
     * then records the state; any other value changes nothing.
     */
    private void setShowPanel(int showpanel){

        if (showpanel == 1){
            clueFollowStatusLayout.setVisibility(View.VISIBLE);
            clueFailStatusLayout.setVisibility(View.GONE);
            clueSuccessStatusLayout.setVisibility(View.GONE);
            initFollowStatusViews(clueFollowStatusLayout);
            // The bind above fires the watcher through setText, marking data changed. The flag is
            // cleared only when moving to another panel, so re-selecting the current panel keeps
            // it set.
            if (showpanel != currentState)
                isDataChanged = false;
            currentState = 1;
        }else if (showpanel == 2){
            clueSuccessStatusLayout.setVisibility(View.VISIBLE);
            clueFollowStatusLayout.setVisibility(View.GONE);
            clueFailStatusLayout.setVisibility(View.GONE);
            initSuccessStatusViews(clueSuccessStatusLayout);
            if (showpanel != currentState)
                isDataChanged = false;
            currentState = 2;
        }else if (showpanel ==3){
            clueFailStatusLayout.setVisibility(View.VISIBLE);
            clueFollowStatusLayout.setVisibility(View.GONE);
            clueSuccessStatusLayout.setVisibility(View.GONE);
            initFailStatusViews(clueFailStatusLayout);
            if (showpanel != currentState)
                isDataChanged = false;
            currentState =3;
        }
    }

    //选择签单时间
    private void showDateDialog(final TextView tv){
        // Date-only dialog used for the deal time; the time picker in the shared layout is hidden.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_datepicker, null);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
        timePicker.setVisibility(View.GONE);
        TextView rightBtn = (TextView) view.findViewById(R.id.dialog_right_btn);
        TextView leftBtn = (TextView) view.findViewById(R.id.dialog_left_btn);

        timePicker.setIs24HourView(true);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values come from scrolling and no keyboard opens.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        AlertDialogUtil.showCustomViewDialog(this, view);
        // In this dialog the right button only closes it and the left button writes the date.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.clearFocus();
                timePicker.clearFocus();

                // Builds "yyyy-MM-dd": getMonth is zero-based, so it adds 1, and month and day get
                // a leading zero below 10. For example, month index 2 and day 7 give "-03-07".
                StringBuilder chooseTime = new StringBuilder();
                chooseTime
                        .append(datePicker.getYear()).append("-");
                if ( (datePicker.getMonth() + 1) < 10)
                    chooseTime.append("0");
                chooseTime.append(datePicker.getMonth() + 1).append("-");
                if (datePicker.getDayOfMonth() < 10)
                    chooseTime.append("0");
                chooseTime.append(datePicker.getDayOfMonth());
                tv.setText(chooseTime);
                AlertDialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Date-hour dialog for the next follow-up. Every scroll writes the text at once, so closing
     * with the left button still keeps the last value shown.
     */
    private void showDateDialog(final TextView tv, final boolean showTimePicker){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_ymdhpicker, null);

        final YMDHPicker ymdhPicker = (YMDHPicker) view.findViewById(R.id.ymdhpicker);
        ymdhPicker.setOnDateChangedListener(new YMDHPicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(YMDHPicker picker, int year, int month, int day, int hour, int minute) {
                StringBuilder chooseTime = new StringBuilder();
                chooseTime
                        .append(year).append("-");
                if ( (month + 1) < 10)
                    chooseTime.append("0");
                chooseTime.append(month + 1).append("-");
                if (day < 10)
                    chooseTime.append("0");
                chooseTime.append(day);

                if (showTimePicker) {
                    // The hour is added as is and the minute comes from minuts; for example hour
                    // 14 and minute 1 give " 14:30".
                    chooseTime.append(" ").append(hour).append(":").append(minuts[minute%2]);
                }
                tv.setText(chooseTime);
            }
        });
        TextView rightBtn = (TextView) view.findViewById(R.id.dialog_right_btn);
        TextView leftBtn = (TextView) view.findViewById(R.id.dialog_left_btn);

        AlertDialogUtil.showCustomViewDialog(this, view);
        // Here the right button confirms, writing the picker's current values in the same format,
        // and the left button only closes.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder chooseTime = new StringBuilder();
                chooseTime
                        .append(ymdhPicker.getYear()).append("-");
                if ( (ymdhPicker.getMonth() + 1) < 10)
                    chooseTime.append("0");
                chooseTime.append(ymdhPicker.getMonth() + 1).append("-");
                if (ymdhPicker.getDayOfMonth() < 10)
                    chooseTime.append("0");
                chooseTime.append(ymdhPicker.getDayOfMonth());
                if (showTimePicker) {
                    chooseTime.append(" ").append(ymdhPicker.getHourOfDay()).append(":").append(minuts[ymdhPicker.getMinute()%2]);
                }
                tv.setText(chooseTime);
                AlertDialogUtil.dismissDialog();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Only afterTextChanged does any work; this method and onTextChanged are required by
     * TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shared by every watched field. Any edit marks data changed, then the save status is
        // recomputed for the current panel only: follow-up needs record text, deal needs price and
        // date, and abandon needs a reason.
        isDataChanged = true;
        switch (currentState) {
            case 0:
            case 1:
                // While onCreate binds the deal or abandon panel, currentState is still 0, so this
                // branch can run before etRecordText exists.
                if (etRecordText != null)
                    if (!TextUtils.isEmpty(etRecordText.getText()))
                        mHeadView.setRightTextStatue(true);
                    else
                        mHeadView.setRightTextStatue(false);
                break;
            case 2:
                if (!TextUtils.isEmpty(dealPrice.getText()) && !TextUtils.isEmpty(dealDateText.getText()))
                    mHeadView.setRightTextStatue(true);
                else
                    mHeadView.setRightTextStatue(false);
                break;
            case 3:
                if (!TextUtils.isEmpty(etRecordTextFail.getText().toString()))
                    mHeadView.setRightTextStatue(true);
                else
                    mHeadView.setRightTextStatue(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_follow);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Reply templates grouped by their star count; a count with no template yields null.
        alldatas = new HashMap<>();
        List<FollowClueDict.ReplyBean> replyList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getReply_list();
        if (replyList != null) {
            for (FollowClueDict.ReplyBean replyBean : replyList) {
                List<FollowClueDict.ReplyBean> sameStars = alldatas.get(replyBean.getStars());
                if (sameStars == null) {
                    sameStars = new ArrayList<>();
                    alldatas.put(replyBean.getStars(), sameStars);
                }
                sameStars.add(replyBean);
            }
        }
        // The header comes before any panel is bound, because the binds fire afterTextChanged,
        // which uses mHeadView.
        initHead();
        tvFilterName = (TextView) findViewById(R.id.tv_add_follow_filter_name);
        ivFilterArrow = (ImageView) findViewById(R.id.iv_add_follow_filter_arrow);
        tvFilterName.setOnClickListener(this);
        ivFilterArrow.setOnClickListener(this);

        clueStatusContainer = (LinearLayout) findViewById(R.id.clue_status_container);
        clueFollowStatusLayout = clueStatusContainer.findViewById(R.id.layout_clue_fllow);
        clueFailStatusLayout = clueStatusContainer.findViewById(R.id.layout_clue_fail);
        clueSuccessStatusLayout = clueStatusContainer.findViewById(R.id.layout_clue_success);
        // The intent must carry extras; the two values read here decide the panel and the target
        // of the save.
        Bundle bundle = getIntent().getExtras();
        headerInfoBean = (FollowInfoBigData.HeaderInfoBean)bundle.getSerializable("applicantInfo");
        clueId = bundle.getString("clue_id");

        // Without applicant info no panel is shown, currentState stays 0 and the filter click does
        // nothing.
        if (headerInfoBean != null) {
            switch (headerInfoBean.getStatus()){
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
            // Stored after setShowPanel, so status 0 keeps currentState at 0 although the
            // follow-up panel is shown; the switches treat both alike.
            currentState = headerInfoBean.getStatus();
        }

    }

    @Override
    public String getPageId() {
        return "page_add_follow";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes only to the image grid of the current panel, so a panel switch while a
        // picker is open sends it to the new panel's grid.
        switch(currentState){
            case 0:
            case 1:
                aiglb_follow.setActivityResult(requestCode,resultCode,data);
                break;
            case 2:
                aiglb_success.setActivityResult(requestCode,resultCode,data);
                break;
            case 3:
                aiglb_fail.setActivityResult(requestCode,resultCode,data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The left button leaves without saving. The right button calls submitRecord, which
        // finishes only after a successful response; a missing field just shows a toast and the
        // page stays open.
        if (isDataChanged){
            new AlertDialogUtil.AlertDialogBuilder()
                    .setContent("是否保存更改信息？").setLeftBtnStr("取消")
                    .setRightBtnStr("保存").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onLeftButtonClickListener() {
                    AddFollowActivity.this.finish();
                }

                @Override
                public void onRightButtonClickListener() {
                    submitRecord();
                }
            });
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The filter needs the applicant's status for its default check mark, so it is ignored
        // without applicant info.
        if (headerInfoBean== null)
            return;
        ActivityUtil.hideSoft(this);
        switch (v.getId()) {
            case R.id.tv_add_follow_filter_name:
            case R.id.iv_add_follow_filter_arrow:
                if (followFilterPopWindow != null && followFilterPopWindow.isShowing()){
                    followFilterPopWindow.dismissFilter();
                }
                // Popup and adapter are created once and reused on later opens, so the check marks
                // keep the last choice.
                if (followFilterPopWindow == null)
                    followFilterPopWindow = new FilterListPopWindow(this);
                if (followFilterAdapter == null){
                    followFilterAdapter = new FilterListAdapter(R.layout.item_filter_recycle, null);
                    followFilterAdapter.setType(1);
                    ArrayList<FilterItem> itemList = new ArrayList<>();
                    int status = headerInfoBean.getStatus();
                    boolean isDefalutChecked = status ==1 ||status ==0;
                    // Item ids "1" to "3" are passed to setShowPanel through Integer.valueOf;
                    // status 0 or 1 checks the follow-up item by default.
                    itemList.add( new FilterItem(getString(R.string.follow_title_following),String.valueOf(1), isDefalutChecked));
                    itemList.add( new FilterItem(getString(R.string.follow_title_deal), String.valueOf(2), status == 2));
                    itemList.add( new FilterItem(getString(R.string.follow_title_abandon), String.valueOf(3), status == 3));
                    followFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            FilterItem filterItem = (FilterItem)adapter.getItem(position);
                            // Unchecks every item and then checks the tapped one, so exactly one
                            // is checked.
                            for (FilterItem item : (ArrayList<FilterItem>)adapter.getData())
                            {
                                item.setCheck(false);
                            }
                            filterItem.setCheck(true);
                            tvFilterName.setText(filterItem.getName());
                            AddFollowActivity.this.setShowPanel(Integer.valueOf(filterItem.getId()));
                            // The save status is set to false after the switch, matching the new
                            // panel's freshly cleared fields.
                            mHeadView.setRightTextStatue(false);
                            adapter.notifyDataSetChanged();
                            if (followFilterPopWindow != null){
                                followFilterPopWindow.dismissFilter();
                            }
                        }
                    });
                    followFilterAdapter.setNewData(itemList);
                }
                followFilterPopWindow.setAdapter(followFilterAdapter);
                if (!followFilterPopWindow.isShowing())
                    followFilterPopWindow.showPopupWindow(tvFilterName);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode ==Constants.CALENDAR_PERMISSION_REQUEST) {
            // Both grants are needed, in the order requested. The reminder is then written as in
            // insertCalendarEvent and the page finishes.
            if (grantResults != null && grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                long unixTimestamp = DateUtils.dateToUnixTimestamp(tvSetNextFollowDate.getText().toString(), "yyyy-MM-dd HH:mm");
                StringBuilder subDescription = new StringBuilder();
                if (headerInfoBean != null) {
                    if (!TextUtils.isEmpty(headerInfoBean.getName()))
                        subDescription.append(headerInfoBean.getName()).append("-");
                    if (!TextUtils.isEmpty(headerInfoBean.getPhone()))
                        subDescription.append(headerInfoBean.getPhone());
                }
                if (!CalendarUtils.addCalendarEvent(getApplicationContext(), "客户回访提醒", subDescription.toString(), unixTimestamp))
                    ToastView.showAutoDismiss(getApplicationContext(), "日历提醒添加失败");
                AddFollowActivity.this.finish();
            }else {
                // On denial the flag is cleared because the record is already saved; both dialog
                // buttons finish the page, and the right one opens the app settings first.
                isDataChanged = false;
                new AlertDialogUtil.AlertDialogBuilder().setTitle("日历提醒添加失败")
                        .setContent("您未开通读写日历权限，请在设备的\"设置-应用管理-权限设置\"中允许访问日历")
                        .showAlertDialog(AddFollowActivity.this, new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onLeftButtonClickListener() {
                                AddFollowActivity.this.finish();
                            }

                            @Override
                            public void onRightButtonClickListener() {
                                EditTextUtils.openAppSettings(AddFollowActivity.this);
                                AddFollowActivity.this.finish();
                            }
                        });
            }
        }
    }
}
