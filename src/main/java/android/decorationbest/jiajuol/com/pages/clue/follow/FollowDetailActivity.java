/*
 * Shows one sales clue and lets the user act on it. The clue id and optional header data come from
 * the launching intent, and onCreate then requests the clue detail and a short report. Successful
 * responses fill the header, rebuild the bottom action sheet, and decide whether the appeal button
 * shows. Three fragment pages sit in a ViewPager driven by a RadioGroup, and the selected page
 * decides which bottom bar is visible. Any OnUpdateFollowData event on the EventBus, including one
 * this screen posts after restoring a clue, triggers both requests again.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.bean.ShortReportBean;
import android.decorationbest.jiajuol.com.callback.AppBarStateChangeListener;
import android.decorationbest.jiajuol.com.callback.OnUpdateFollowData;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.DetailViewPagerAdapter;
import android.decorationbest.jiajuol.com.pages.clue.SearchClueActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.wj.RecordBottomBean;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDialogFragmentBottomTag;
import android.decorationbest.jiajuol.com.pages.views.wj.WJLabel;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * The field clue is the shared state that most handlers read. It is null until the intent's
 * clue_head extra, a detail response or setClue supplies it, so click handlers check it before
 * use.
 */
public class FollowDetailActivity extends AppBaseActivity implements OnLoadSuccessListener, View.OnClickListener {
    public static String TAG = FollowDetailActivity.class.getSimpleName();
    private ViewPager vpDetailTabContent;
    private FollowRecordPageFragment followRecordPage;
    private OwnerInfoPage ownerInfoPage;
    private UserPortraitPage userPortraitPage;
    private HeadView mHeadView;
    /**
     * Set only in initParams. It is sent with every request and passed to every child screen, so
     * it stays null when the intent had no clue_id extra.
     */
    private String clueId;
    private String applyId;
    /**
     * Replaced on each successful detail fetch. Dialog items created earlier keep the instance
     * they were built with.
     */
    private ClueDetailInfoBean clue;
    private LinearLayout llAddFollow;
    private LinearLayout llCallPhone;
    private LinearLayout llOther;
    private View ivCompleteUserInfo;
    private LinearLayout ll_bottom;
    private View ll_update_user_info;
    private LinearLayout llShortReport;
    private TextView tvShortReport;
    private TextView tvShortReportCopy;
    private WJLabel wjLabel;
    private View vDetailHeadLine;
    private View ll_conflict_clue;
    private TextView tv_conflict_clue;
    private View cHeadPanel;
    private TextView tvName;
    /**
     * Captured in initView before any data is bound, so that a named clue can restore the layout's
     * colors after an anonymous clue turned the name grey.
     */
    private ColorStateList defaultNameColors;
    private View ivPhone;
    private View tvMaybeSwindle;
    private TextView tvPhone;
    private ImageView ivLocation;
    private TextView tvLocation;
    private TextView tv_remark;
    private ImageView iv_expand;
    private ImageView imgPhone;
    private View clClueDetailBg;

    /**
     * Holds clue_id from initParams and is sent with the page-end event in onPause.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    private ImageView iv_phone_icon;
    private ImageView ivNextDealTime;
    private TextView tvNextDealDate;
    /**
     * Stays null until the first successful detail response builds it, which is why the ll_other
     * click checks it.
     */
    private WJDialogFragmentBottomTag fragmentBottom;

    /**
     * These three are fields, unlike the other sheet entries, and initBottomDialog reassigns them
     * on every successful detail fetch.
     */
    private RecordBottomBean recordQianyue;
    private RecordBottomBean recordDingjin;
    private RecordBottomBean recordRevert;
    /**
     * A string from the intent; initView shows the short-report panel only when it equals "1".
     */
    private String isAppeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_detail);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Registered here and unregistered in onDestroy, so reload events are received for the
        // activity's whole lifetime, including while it is in the background.
        EventBus.getDefault().register(this);

        // initParams has to run first: initView reads isAppeal and clue, and both fetches send
        // clueId.
        initParams(); //初始化参数
        initView(); //初始化view
        // Both requests show the same loading dialog, and each one dismisses it when it completes
        // or fails.
        fetchFollowInfoData();//请求数据
        fetchShortReport(); //请求短报告

    }

    /**
     * Builds the seven entries of the bottom action sheet from the clue's permission flags and
     * attaches a click handler to them. A flag equal to 1 marks an entry as enabled; any other
     * value disables it.
     */
    public void initBottomDialog(final ClueDetailInfoBean clue) {
        final List<RecordBottomBean> bottomBeans = new ArrayList<>();
        boolean isQianyueEnable = true;
        // The amount only picks the label. Either branch takes the enabled state from has_finish.
        // For example, finish_money 5000 with has_finish 0 gives a disabled "修改签约".
        if (clue.getFinish_money() > 0) {
            //修改签约信息
            isQianyueEnable = clue.getHas_finish() == 1 ? true : false;
            recordQianyue = new RecordBottomBean("修改签约", R.mipmap.ic_qianyue_press, R.mipmap.ic_qianyue_unpress, isQianyueEnable);
        } else {
            //签约
            isQianyueEnable = clue.getHas_finish() == 1 ? true : false;
            recordQianyue = new RecordBottomBean("签约", R.mipmap.ic_qianyue_press, R.mipmap.ic_qianyue_unpress, isQianyueEnable);
        }

        boolean isDingjinEnable = true;
        // Same pattern as above: dj_money picks "修改定金" or "定金", and is_deposit alone decides
        // whether the entry is enabled.
        if (clue.getDj_money() > 0) {
            //修改定金
            isDingjinEnable = clue.getIs_deposit() == 1 ? true : false;
            recordDingjin = new RecordBottomBean("修改定金", R.mipmap.dingjin, R.mipmap.dingjin_hui, isDingjinEnable);
        } else {
            //定金
            isDingjinEnable = clue.getIs_deposit() == 1 ? true : false;
            recordDingjin = new RecordBottomBean("定金", R.mipmap.dingjin, R.mipmap.dingjin_hui, isDingjinEnable);
        }
        boolean isRecordEnable = true;
        isRecordEnable = clue.getIs_liangfang() == 1 ? true : false;
        RecordBottomBean recordLiangfang = new RecordBottomBean("量房", R.mipmap.liangfangjilu, R.mipmap.liangfang_hui, isRecordEnable);

        isRecordEnable = clue.getIs_meet() == 1 ? true : false;
        RecordBottomBean recordMeet = new RecordBottomBean("见面", R.mipmap.icon_jianmian_press, R.mipmap.icon_jianmian_unpress
                , isRecordEnable);
        isRecordEnable = clue.getIs_toUser() == 1 ? true : false;
        RecordBottomBean recordToUser = new RecordBottomBean("转移", R.mipmap.ic_zhuanpai_press, R.mipmap.ic_zhuanpai_unpress, isRecordEnable);
        // Both branches fill the same slot, so position 5 holds either the restore entry or the
        // abandon entry, never both.
        if (clue.getStatus() == 140) { //放弃状态时
            isRecordEnable = clue.getIs_revert() == 1 ? true : false;
            recordRevert = new RecordBottomBean("恢复客户", R.mipmap.ic_revert_press, R.mipmap.ic_revert_unpress, isRecordEnable);
        } else {
            isRecordEnable = clue.getIs_repeal() == 1 ? true : false;
            recordRevert = new RecordBottomBean("放弃", R.mipmap.ic_feidan_press, R.mipmap.ic_feidan_unpress, isRecordEnable);
        }

        isRecordEnable = clue.getIs_message() == 1 ? true : false;
        RecordBottomBean recordMessage = new RecordBottomBean("给平台留言", R.mipmap.icon_liuyan_press, R.mipmap.icon_liuyan_unpress, isRecordEnable);
        // The order of these adds fixes each entry's position in the sheet. The click handler
        // reads the entry back with bottomBeans.get(position).
        bottomBeans.add(recordQianyue);
        bottomBeans.add(recordDingjin);
        bottomBeans.add(recordLiangfang);
        bottomBeans.add(recordMeet);
        bottomBeans.add(recordToUser);
        bottomBeans.add(recordRevert);
        bottomBeans.add(recordMessage);

        fragmentBottom = new WJDialogFragmentBottomTag();
        fragmentBottom.setRecordBottomBean(bottomBeans);
        // Entries are dispatched by their label text, so any label changed above must also change
        // in these case strings.
        fragmentBottom.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Inside this listener, clue is the final parameter, not the field. The Intents
                // carry the clue as it was when this sheet was built.
                RecordBottomBean recordBottom = bottomBeans.get(position);
                switch (recordBottom.getName()) {
                    case "签约":
                    case "修改签约":
                        // A disabled entry (isCheck false) starts nothing, but the sheet is still
                        // dismissed at the end.
                        if (recordBottom.isCheck()) {
                            Intent intent = new Intent();
                            intent.putExtra("clue_id", clueId);
                            intent.putExtra("data", clue);
                            AddSigningInActivity.startActivity(FollowDetailActivity.this, intent);
                        }
                        break;
                    case "定金":
                    case "修改定金":
                        if (recordBottom.isCheck()) {
                            Intent intent = new Intent();
                            intent.putExtra("clue_id", clueId);
                            intent.putExtra("data", clue);
                            AddDepositActivity.startActivity(FollowDetailActivity.this, intent);
                        }
                        break;
                    case "量房":
                        if (recordBottom.isCheck()) {
                            Intent intent = new Intent();
                            intent.putExtra("clue_id", clueId);
                            AddVolumeRoomRecordActivity.startActivity(FollowDetailActivity.this, intent);
                        }
                        break;
                    case "见面":
                        if (recordBottom.isCheck()) {
                            Intent intent = new Intent();
                            intent.putExtra("clue_id", clueId);
                            AddMeetingActivity.startActivity(FollowDetailActivity.this, intent);
                        }
                        break;
                    case "转移":
                        if (recordBottom.isCheck()) {
                            // Started for a result, unlike the other actions; onActivityResult
                            // decides whether this screen then closes.
                            TransformClueToOtherActivity.startActivityForResult(FollowDetailActivity.this, clueId, clue.getName());
                        }
                        break;
                    case "放弃":
                        if (recordBottom.isCheck()) {
                            Intent intent = new Intent();
                            intent.putExtra("clue_id", clueId);
                            AddAbandonActivity.startActivity(FollowDetailActivity.this, intent);
                        }
                        break;
                    case "恢复客户":
                        if (recordBottom.isCheck()) {
                            // Restoring a clue asks for confirmation first. Only the right button
                            // calls submitRevert; the left one just closes the alert.
                            new AlertDialogUtil.AlertDialogBuilder().setTitle("是否恢复客户")
                                    .setLeftBtnStr("取消")
                                    .setRightBtnStr("确定")
                                    .showAlertDialog(FollowDetailActivity.this, new AlertDialogUtil.OnClickListener() {
                                        @Override
                                        public void onLeftButtonClickListener() {

                                        }

                                        @Override
                                        public void onRightButtonClickListener() {
                                            submitRevert();
                                        }
                                    });
                        }
                        break;
                    case "给平台留言":
                        if (recordBottom.isCheck()) {
                            Intent intent = new Intent();
                            intent.putExtra("clue_id", clueId);
                            AddLeaveMessageActivity.startActivity(FollowDetailActivity.this, intent);
                        }
                        break;
                }
                // Runs for every tap, including taps on disabled entries and labels that match no
                // case.
                fragmentBottom.dismiss();
            }

        });
    }

    /**
     * Requests the clue detail and binds it. Only a success code with non-null data updates the
     * clue, the header and the action sheet; every other path shows a toast or leaves the screen.
     */
    private void fetchFollowInfoData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId + "");

        DecorationApiManager.getInstance(getApplicationContext()).fetchClueDetail(params, new Observer<BaseResponse<ClueDetailInfoBean>>() {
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
            public void onNext(BaseResponse<ClueDetailInfoBean> clueBaseResponse) {
                if (Constants.RESPONSE_OK.equals(clueBaseResponse.getCode())) {
                    if (clueBaseResponse.getData() != null) {
                        // The response replaces whatever clue_head supplied, so the latest server
                        // data wins for the header and for every later click.
                        clue = clueBaseResponse.getData();
                        initViewWithData(clue);
                        // Rebuilt after each successful load, so enabled states and the
                        // abandon/restore choice follow the latest data. A sheet that is already
                        // showing is not updated.
                        initBottomDialog(clue);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(clueBaseResponse.getCode())) {
                    //token失效处理。
                    ToastView.showAutoDismiss(getApplicationContext(), clueBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(FollowDetailActivity.this);
                } else if (Constants.RESPONSE_NO_CLUE.equals(clueBaseResponse.getCode())) {
                    // Closes first and then shows the toast. The toast uses the application
                    // context, so it still appears after the activity is gone.
                    finish();
                    ToastView.showAutoDismiss(getApplicationContext(), clueBaseResponse.getDescription());

                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), clueBaseResponse.getDescription());
                }

            }
        });
    }

    /**
     * Null until a successful short-report response arrives. The appeal button passes it as it is,
     * so a tap before then sends null.
     */
    ShortReportBean shortReportBean;

    /**
     * Requests the short report for the same clue. A success with data goes to initShortReporView.
     * This request has no branch for the missing-clue code, so that code just shows a toast.
     */
    private void fetchShortReport() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId + "");
        DecorationApiManager.getInstance(getApplicationContext()).fetchShortReport(params, new Observer<BaseResponse<ShortReportBean>>() {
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
            public void onNext(BaseResponse<ShortReportBean> shortReportBean) {
                if (Constants.RESPONSE_OK.equals(shortReportBean.getCode())) {
                    if (shortReportBean.getData() != null) {
                        initShortReporView(shortReportBean.getData());
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(shortReportBean.getCode())) {
                    //token失效处理。
                    ToastView.showAutoDismiss(getApplicationContext(), shortReportBean.getDescription());
                    LoginActivity.startActivityForceExit(FollowDetailActivity.this);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), shortReportBean.getDescription());
                }

            }
        });

    }

    /**
     * Sets up the title bar. The back arrow goes through onBackPressed, so it gets the same
     * confirmation as the system back key.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The appeal button is added here, but initShortReporView decides whether it is shown.
        mHeadView.setRightOneBtn(R.mipmap.icon_shensu, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                //申诉
                SendOrderAppealActivity.startActivity(FollowDetailActivity.this, clueId, shortReportBean);
            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // TextUtils.equals treats two nulls as equal. Reopening the same clue, or an intent
        // without an id while clueId is null, leaves this screen as it is.
        if (!TextUtils.equals(clueId, intent.getStringExtra("clue_id"))) {
            // Clears FLAG_ACTIVITY_REORDER_TO_FRONT on the received intent before starting it
            // again, so the reorder flag does not carry over to this new start.
            startActivity(intent.setFlags(0));
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        // Every extra is read only when clue_id is present. Otherwise clueId, applyId and isAppeal
        // all stay null.
        if (intent.hasExtra("clue_id")) {
            clueId = intent.getStringExtra("clue_id");
            applyId = intent.getStringExtra("clue_apply_id");
            isAppeal = intent.getStringExtra("clue_is_appeal");
            eventData.put("clue_id", clueId);
            // The header bean is optional. When it is present, initView can fill the header before
            // the network answers.
            if (intent.getSerializableExtra("clue_head") != null) {
                clue = (ClueDetailInfoBean) intent.getSerializableExtra("clue_head");
            }
        }
    }

    /**
     * Stores the report for the appeal button, fills both report text views, and sets the appeal
     * button's visibility.
     */
    private void initShortReporView(ShortReportBean shortReportBean) {
        this.shortReportBean = shortReportBean;
        // When is_appeal is 1, the show call just below is final only if the condition at 392 also
        // holds.
        if (shortReportBean.getIs_appeal() == 1) {
            mHeadView.setRightOneBtnVisible();
            tvShortReport.setText(shortReportBean.getAssign_info());
            tvShortReportCopy.setText(shortReportBean.getAssign_info());
            // The line count is known only after layout, so the check is posted. It reads the
            // copy, which has the same text, rather than tvShortReport, whose max lines the expand
            // arrow changes. One line hides the arrow.
            tvShortReportCopy.post(new Runnable() {
                @Override
                public void run() {
                    if (tvShortReportCopy.getLineCount() == 1) {
                        iv_expand.setVisibility(View.GONE);
                    } else {
                        iv_expand.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Examples: is_appeal_create 1 shows the button. is_valid 0 with appeal_status 2 shows
            // it. is_valid 1 with appeal_status 1 and is_appeal_create 0 hides it.
            if (shortReportBean.getIs_appeal_create() == 1 || (shortReportBean.getIs_valid() != 1
                    && (shortReportBean.getAppeal_status() == 1 || shortReportBean.getAppeal_status() == 2))) {
                mHeadView.setRightOneBtnVisible();
            } else {
                mHeadView.setRightOneBtnGone();
            }

        } else {
            mHeadView.setRightOneBtnGone();
        }
    }

    private void initView() {
        // initHead runs first because the short-report callback and initViewWithData both use
        // mHeadView.
        initHead(); //头部处理
        initViewPagerAndFragment();
        this.ivCompleteUserInfo = findViewById(R.id.iv_complete_user_info);
        this.ll_update_user_info = findViewById(R.id.ll_update_user_info);
        // Later in this method, setOnClickListener(this) replaces this listener on the same view.
        // The iv_complete_user_info case in onClick makes the same check.
        ivCompleteUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clue != null && clue.getIs_update() == 1) {
                    OwnerInfoActivity.startActivity(FollowDetailActivity.this, clueId);
                } else {
                    ToastView.showAutoDismiss(FollowDetailActivity.this, "您不是该线索认领人");
                }
            }
        });
        llAddFollow = (LinearLayout) findViewById(R.id.ll_add_follow); //添加跟进
        llCallPhone = (LinearLayout) this.findViewById(R.id.ll_call_phone); //打电话
        iv_phone_icon = (ImageView) findViewById(R.id.iv_phone_icon);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivCompleteUserInfo = findViewById(R.id.iv_complete_user_info);
        llOther = (LinearLayout) findViewById(R.id.ll_other);
        llAddFollow.setOnClickListener(this);
        llCallPhone.setOnClickListener(this);
        llOther.setOnClickListener(this);
        ivCompleteUserInfo.setOnClickListener(this);

        llShortReport = (LinearLayout) findViewById(R.id.ll_short_report);
        View view = findViewById(R.id.view_bg);
        // Chooses once, from the intent, whether the short-report panel and its background view
        // are visible. Later report data does not change it.
        if (isAppeal.equals("1")) {
            llShortReport.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            llShortReport.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        tvShortReport = (TextView) findViewById(R.id.tv_short_report);
        tvShortReportCopy = (TextView) findViewById(R.id.tv_short_report_copy);

        wjLabel = (WJLabel) findViewById(R.id.my_clue_item_follow_text);
        vDetailHeadLine = findViewById(R.id.v_detail_head_line);
        ll_conflict_clue= findViewById(R.id.ll_conflict_clue);
        ll_conflict_clue.setOnClickListener(this);
        tv_conflict_clue= (TextView) findViewById(R.id.tv_conflict_clue);

        cHeadPanel = findViewById(R.id.detail_head_user_panel);
        tvName = (TextView) findViewById(R.id.tv_name);
        defaultNameColors = tvName.getTextColors();
        ivPhone = findViewById(R.id.iv_detail_item_phone_icon);
        tvMaybeSwindle = findViewById(R.id.tv_maybe_swindle);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        ivLocation = (ImageView) findViewById(R.id.img_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        iv_expand = (ImageView) findViewById(R.id.tv_expand);
        imgPhone = (ImageView) findViewById(R.id.img_phone);
        imgPhone.setOnClickListener(this);
        clClueDetailBg = findViewById(R.id.cl_clue_detail_bg);
        // Toggles the report between one line and up to 1000 lines. The arrow icon is swapped to
        // match each state.
        iv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvShortReport.getMaxLines() == 1) {
                    tvShortReport.setMaxLines(1000);
                    iv_expand.setImageResource(R.mipmap.ic_arrow_up);
                } else {
                    tvShortReport.setMaxLines(1);
                    iv_expand.setImageResource(R.mipmap.ic_arrow_down);
                }
            }
        });
        ivNextDealTime = (ImageView) findViewById(R.id.iv_next_deal_time);
        tvNextDealDate = (TextView) findViewById(R.id.tv_next_deal_date);


        final AppBarLayout appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        // Pull-to-refresh in the pages is enabled only when the app bar is fully expanded and
        // disabled when it is collapsed. States in between keep the last value.
        appbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    setPageCanRefresh(true);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    setPageCanRefresh(false);

                }
            }
        });

        // Binds the clue_head bean from the intent, if there was one. A successful fetch later
        // rebinds with server data.
        if (clue != null) {
            initViewWithData(clue);
        }


    }

    /**
     * Creates the three pages with the same arguments and links the radio tabs to the pager.
     */
    private void initViewPagerAndFragment() {
        vpDetailTabContent = (ViewPager) findViewById(R.id.detail_tab_viewpager);
        vpDetailTabContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the follow-up action bar, page 1 shows the user-info bar, and any
                // other page shows neither.
                if (position == 0) {
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_update_user_info.setVisibility(View.GONE);
                } else if (position == 1) {
                    ll_bottom.setVisibility(View.GONE);
                    ll_update_user_info.setVisibility(View.VISIBLE);
                } else {
                    ll_bottom.setVisibility(View.GONE);
                    ll_update_user_info.setVisibility(View.GONE);
                }
                // The edit button appears only on page 1, and only once a loaded clue has
                // is_update equal to 1. Before the first load it stays hidden.
                if (position == 1 && clue != null && clue.getIs_update() == 1) {
                    ivCompleteUserInfo.setVisibility(View.VISIBLE);
                } else {
                    ivCompleteUserInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        final RadioGroup rgDetailTabPanel = (RadioGroup) findViewById(R.id.rg_detail_tab_panel);
        rgDetailTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab selection moves the pager. The adapter, which is given the RadioGroup, is
                // also added as a page-change listener below.
                switch (checkedId) {
                    case R.id.rb_detail_tab_1:
                        vpDetailTabContent.setCurrentItem(0);
                        break;
                    case R.id.rb_detail_tab_2:
                        vpDetailTabContent.setCurrentItem(1);
                        break;
                    case R.id.rb_detail_tab_3:
                        vpDetailTabContent.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });
        // With three pages, a limit of 4 keeps every page retained rather than destroyed when off
        // screen.
        vpDetailTabContent.setOffscreenPageLimit(4);
        // One Bundle instance is shared by all three fragments. applyId + "" stores the text
        // "null" when no apply id was passed.
        Bundle bundle = new Bundle();
        bundle.putString("clue_id", clueId);
        bundle.putString("clue_apply_id", applyId + "");
        followRecordPage = new FollowRecordPageFragment();
        followRecordPage.setArguments(bundle);
        ownerInfoPage = new OwnerInfoPage();
        ownerInfoPage.setArguments(bundle);
        ownerInfoPage.setOnLoadSuccessListener(this);
        userPortraitPage = new UserPortraitPage();
        userPortraitPage.setArguments(bundle);
        userPortraitPage.setOnLoadSuccessListener(this);

        if (!TextUtils.isEmpty(applyId) && "0".equals(applyId)) {
        }
        // The array order must match the tab ids 1 to 3 and the positions checked in
        // onPageSelected.
        Fragment[] fragments = {followRecordPage, ownerInfoPage, userPortraitPage};
        DetailViewPagerAdapter adapter = new DetailViewPagerAdapter(getSupportFragmentManager(), fragments, rgDetailTabPanel);
        vpDetailTabContent.setAdapter(adapter);
        vpDetailTabContent.addOnPageChangeListener(adapter);
    }

    /**
     * Called by the app bar listener. Pages not yet created are skipped.
     */
    private void setPageCanRefresh(boolean isEnable) { //事件冲突处理，下拉刷新
        if (followRecordPage != null) {
            followRecordPage.setEnabled(isEnable);
        }
        if (ownerInfoPage != null) {
            ownerInfoPage.setEnabled(isEnable);
        }
        if (userPortraitPage != null) {
            userPortraitPage.setEnabled(isEnable);
        }
    }

    /**
     * Fills the header from a clue and stores it in the field. A null clue leaves the views as
     * they were.
     */
    private void initViewWithData(ClueDetailInfoBean clue) {
        this.clue = clue;
        if (clue != null) {
            this.vDetailHeadLine.setBackgroundColor(StatusColors.getMidStatusColor(clue.getStatus()));
            // The background resource is set first, so getBackground returns the shape. Its fill
            // is then tinted with the light color for the status.
            this.cHeadPanel.setBackgroundResource(R.drawable.bg_follow_detail_head);
            ((GradientDrawable) this.cHeadPanel.getBackground()).setColor(StatusColors.getLightStatusColor(this.clue.getStatus()));
            this.cHeadPanel.setVisibility(View.VISIBLE);
            this.wjLabel.setStatusLabel(this.clue.getStatus());
            String name = clue.getName();
            // An empty name shows the anonymous text in grey. Otherwise the captured colors are
            // restored, because a grey color would persist across rebinds.
            if (TextUtils.isEmpty(name)) {
                name = this.getString(R.string.clue_anonymous);
                this.tvName.setTextColor(Color.parseColor("#999999"));
            } else {
                this.tvName.setTextColor(defaultNameColors);
            }
            this.tvName.setText(name);
            this.mHeadView.setTitle(name);
            final String phone = clue.getPhone();
            // An empty phone hides only the icon. tvPhone keeps any number shown earlier.
            if (TextUtils.isEmpty(phone)) {
                this.ivPhone.setVisibility(View.GONE);
            } else {
                this.ivPhone.setVisibility(View.VISIBLE);
                this.tvPhone.setText(phone);
            }
            // Joins the present parts with " | ". The deal-count text is never empty after
            // concatenation, so it is always added. Example: owner "Li", no last date, deal_num 3
            // gives "Li | 次数:3".
            List<String> remarkList = new ArrayList<>();
            if (!TextUtils.isEmpty(clue.getSell_claim_user_name())) {
                remarkList.add(this.clue.getSell_claim_user_name());
            }
            if (!TextUtils.isEmpty(this.clue.getLast_date())) {
                remarkList.add(this.clue.getLast_date());
            }
            if (!TextUtils.isEmpty(this.clue.getDeal_num() + "")) {
                remarkList.add("次数:" + this.clue.getDeal_num());
            }

            String remarkText = TextUtils.join(" | ", remarkList);
            this.tv_remark.setText(remarkText);

            String cityName = clue.getCity_name(); //城市
            String provinceName = clue.getProvince_name(); //省份
            // The icon shows when either name is present, but the text is built only from a
            // non-empty city. A province with no city shows the icon next to an empty label.
            if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(provinceName)) {
                this.ivLocation.setVisibility(View.GONE);
            } else {
                this.ivLocation.setVisibility(View.VISIBLE);
            }
            String location = "";
            if (!TextUtils.isEmpty(cityName)) {
                // The four listed cities show alone. Any other city gets its province in front,
                // for example province "浙江" and city "杭州" give "浙江 杭州".
                switch (cityName) {
                    case "北京":
                    case "上海":
                    case "天津":
                    case "重庆":
                        location = cityName;
                        break;
                    default:
                        location = provinceName + " " + cityName;
                        break;
                }
            }
            this.tvLocation.setText(location);
            // When is_repeat is 1, the conflict panel shows repeat_info. Tapping the panel
            // searches clues by this phone number.
            if (this.clue.getIs_repeat() == 1) {
                this.ll_conflict_clue.setVisibility(View.VISIBLE);
                this.tv_conflict_clue.setText(this.clue.getRepeat_info());
            } else {
                this.ll_conflict_clue.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(clue.getNext_deal_date())) {
                ivNextDealTime.setVisibility(View.GONE);
                tvNextDealDate.setVisibility(View.GONE);
            } else {
                ivNextDealTime.setVisibility(View.VISIBLE);
                tvNextDealDate.setVisibility(View.VISIBLE);
                // The seconds are removed from the displayed date. A date today or earlier turns
                // the icon and text orange; a later date shows them in grey.
                tvNextDealDate.setText("下次回访：" + DateUtils.getRemoveSecond(clue.getNext_deal_date()));
                if (DateUtil.isTodayOrEarlier(clue.getNext_deal_date())) {
                    ivNextDealTime.setImageResource(R.mipmap.ic_item_wait_feedback);
                    tvNextDealDate.setTextColor(Color.parseColor("#FF9126"));
                } else {
                    ivNextDealTime.setImageResource(R.mipmap.ic_item_wait_feedback_gray);
                    tvNextDealDate.setTextColor(Color.parseColor("#999999"));


                }
            }
            // The warning view is shown only when isblack equals 1.
            if (clue.getIsblack() == 1) {
                tvMaybeSwindle.setVisibility(View.VISIBLE);
            } else {
                tvMaybeSwindle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT an instance already in the task is brought forward
     * instead of created. onCreate does not run again and getIntent() keeps the first intent, so
     * onNewIntent opens another clue in an instance of its own.
     */
    public static void startActivity(Context context, String clueId, String applyId, String isAppeal, ClueDetailInfoBean clue) {
        Intent intent = new Intent();
        intent.putExtra("clue_id", clueId);
        intent.putExtra("clue_apply_id", applyId);
        // Can be null. initParams then skips the header bean and the screen waits for the fetch.
        intent.putExtra("clue_head", clue);
        intent.putExtra("clue_is_appeal", isAppeal);
        intent.setClass(context, FollowDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


    /**
     * Posts the clue id to revertClueRepeal. On code "1000" it broadcasts OnUpdateFollowData and reloads.
     * This activity is itself subscribed to OnUpdateFollowData, so onEventFecthData also reloads during
     * the post, on the posting thread.
     */
    private void submitRevert() {
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        ProgressDialogUtil.showLoadingDialog(FollowDetailActivity.this, R.string.loading);

        DecorationApiManager.getInstance(getApplicationContext()).revertClueRepeal(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse baseResponse) {
                // The dialog is also dismissed in onNext, so it closes once a response arrives.
                // The server's description is shown as a toast whatever the code.
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());

                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    fetchFollowInfoData();
                    fetchShortReport();
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves this screen open.
        if (277 == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

    //事件回调方法
    @Subscribe
    public void onEventFecthData(OnUpdateFollowData onUpdateFollowData) {
        // Any OnUpdateFollowData posted while this activity is registered, from here or elsewhere,
        // reloads both the detail and the short report.
        fetchFollowInfoData();
        fetchShortReport();
    }

    @Override
    public void onBackPressed() {
        // Status 0 asks before leaving. The left button opens the add-follow screen with name,
        // phone and status copied from the clue and does not finish. The right button closes this
        // screen. Any other status, or a null clue, closes at once.
        if (clue != null && clue.getStatus() == 0) {
            View customView = View.inflate(this, R.layout.alert_custom_detail_dialog, null);
            View tvLeft = customView.findViewById(R.id.tv_dialog_left_btn);
            View tvRight = customView.findViewById(R.id.tv_dialog_right_btn);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加跟进
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putString("clue_id", clueId);
                    // A header bean is built here instead of passing the clue itself, because the
                    // add-follow screen reads its data from applicantInfo.
                    FollowInfoBigData.HeaderInfoBean applicantInfo = new FollowInfoBigData.HeaderInfoBean();
                    applicantInfo.setStatus(clue.getStatus());
                    applicantInfo.setName(clue.getName());
                    applicantInfo.setPhone(clue.getPhone());
                    extras.putSerializable("applicantInfo", applicantInfo);
                    intent.putExtras(extras);
                    AlertDialogUtil.dismissDialog();
                    AddFollowActivity.startActivity(FollowDetailActivity.this, intent);
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtil.dismissDialog();
                    finish();
                }
            });
            AlertDialogUtil.showCustomViewDialog(FollowDetailActivity.this, customView);
        } else {
            finish();
        }

    }

    /**
     * Returns the latest clue, which is null until the intent or a fetch supplies one.
     */
    public ClueDetailInfoBean getClue() {
        return clue;
    }

    @Override
    public void onLoadSuccess(FollowInfoBigData.HeaderInfoBean headerInfoBean) {

    }

    @Override
    public String getPageId() {
        // The same id labels the page-end event and the call_owner event.
        return "page_clue_detail";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, the bus would keep calling a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void setClue(ClueDetailInfoBean clue) {
        // Only stores the clue. It refreshes neither the header nor the action sheet.
        this.clue = clue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, and sends eventData with the clue id.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public void onClick(View v) {
        // Handles the follow-up bar, the phone controls, the action-sheet button, the edit button
        // and the conflict panel, all registered with this listener in initView.
        switch (v.getId()) {
            case R.id.ll_add_follow:
                //添加跟进
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putString("clue_id", clueId);
                // Unlike the fragment bundle, the apply id goes here as it is and may be null.
                extras.putString("clue_apply_id", applyId);
                intent.putExtras(extras);
                AddRecordActivity.startActivity(FollowDetailActivity.this, intent);
                break;
            case R.id.img_phone:
                // Only a phone that LoginUtil accepts is logged and dialed. Any other phone
                // returns without a call.
                if (clue != null && LoginUtil.isValidPhone(clue.getPhone())) {
                    AnalyEventMap map = new AnalyEventMap();
                    map.put("clue_id", clueId);
                    map.put("status", clue.getStatus());
                    map.put("phone", clue.getPhone());
                    map.put("page_id", getPageId());
                    AnalyzeAgent.getInstance().onCustomEvent("call_owner", getPageId(), map);
                } else {
                    return;
                }
                //统计后继续拨打电话
            case R.id.ll_call_phone:
                //打电话
                if (clue != null) {
                    AppUtils.callPhone(getApplicationContext(), clue.getPhone());
                }
                break;
            case R.id.ll_other:
                // Before the first successful detail load there is no sheet, so the tap does
                // nothing.
                if (fragmentBottom != null) {
                    fragmentBottom.show(getSupportFragmentManager(), "bottom");
                }
                break;
            case R.id.iv_complete_user_info:
                // Editing owner info needs is_update equal to 1. Otherwise a toast says the user
                // is not this clue's claimer.
                if (clue != null && clue.getIs_update() == 1) {
                    OwnerInfoActivity.startActivity(FollowDetailActivity.this, clueId);
                } else {
                    ToastView.showAutoDismiss(FollowDetailActivity.this, "您不是该线索认领人");
                }
                break;
            case R.id.ll_conflict_clue:
                if (clue != null) {
                    // Opens the clue search with an empty first argument and this clue's phone,
                    // listing clues that share the number.
                    SearchClueActivity.startActivity(this, "", clue.getPhone());
                }
            default:
                break;
        }
    }
}
