/*
 * Shows the appeal state of a dispatched clue and, while an appeal can still be filed, lets the
 * user submit a reason for it. startActivity packs the clue bean and clue id into the intent, and
 * initViews reads them back. setContentByType then lays out the page for appeal status 0
 * (countdown and remark input), 1 (processing) or 2 (failed with the reply). A countdown-over
 * listener is placed in a static field of CountdownTime and closes the page when time runs out;
 * onDestroy removes it again. Submitting sends the remark through createClueAppeal, and a success
 * posts an OnUpdateFollowData event and closes the page.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ShortReportBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateFollowData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.raltetor.base.common.widget.countdowntimer.CountdownTime;
import com.raltetor.base.common.widget.countdowntimer.CountdownView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class SendOrderAppealActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private ImageView ivAppealSendOrder;
    private TextView tvAppealCountDown;
    private TextView tvExplain;
    private TextView tvResult;
    private TextView tvAppealTime;
    private TextView tvAppealApplyTime;
    private EditText etAppealRemark;
    private RelativeLayout rlLaunchAppeal;
    CountdownView countdown_view;
    private RelativeLayout rlBg;
    private View viewLine1;
    private View viewLine2;
    private View viewDot;
    private String clueId;
    /**
     * Holds the same listener instance that is put into the static CountdownTime field, so
     * onDestroy can check by identity whether that field still belongs to this page.
     */
    private CountdownTime.OnTimeCountdownOverListener countdownOverListener;

    @Override
    public String getPageId() {
        return "page_clue_appeal";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order_appeal);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when it still holds this page's listener, so a listener installed
        // later by another instance is left alone. Clearing it also stops the static field from
        // keeping this destroyed activity reachable through the anonymous listener.
        if (CountdownTime.onTimeCountdownOverListener == countdownOverListener) {
            CountdownTime.onTimeCountdownOverListener = null;
        }
        super.onDestroy();
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("派单申诉");
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SendOrderAppealActivity.this.finish();
            }
        });
        // The submit text starts disabled; the remark watcher below turns it on once at least one
        // character is entered.
        mHeadView.setRightTextStatue(false);
    }

    private void initViews() {
        initHead();
        ivAppealSendOrder = (ImageView) findViewById(R.id.iv_appeal_send_order);
        tvAppealCountDown = (TextView) findViewById(R.id.tv_appeal_count_down);
        countdown_view = (CountdownView) findViewById(R.id.countdown_view);
        tvExplain = (TextView) findViewById(R.id.tv_explain);
        tvResult = (TextView) findViewById(R.id.tv_result);
        etAppealRemark = (EditText) findViewById(R.id.et_appeal_remark);
        rlLaunchAppeal = (RelativeLayout) findViewById(R.id.rl_launch_appeal);
        tvAppealTime = (TextView) findViewById(R.id.tv_appeal_time);
        rlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        viewLine1 = findViewById(R.id.view_line1);
        viewLine2 = findViewById(R.id.view_line2);
        viewDot = findViewById(R.id.view_dot);
        tvAppealApplyTime = (TextView) findViewById(R.id.tv_appeal_apply_time);
        // Reads back the two extras written by startActivity under the same keys.
        ShortReportBean clue = (ShortReportBean) getIntent().getSerializableExtra("appeal_type");
        clueId = getIntent().getExtras().getString("clue_id");
        // Status is applied before the countdown is armed, so statuses 1 and 2 hide the countdown
        // view even though its time may still be set below.
        setContentByType(clue);
        countdown_view.update(-1);
        etAppealRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Toggles the submit text on every edit: deleting the last character disables it
                // again, and typing any character re-enables it.
                if (s.length() == 0) {
                    mHeadView.setRightTextStatue(false);
                } else {
                    mHeadView.setRightTextStatue(true);
                }
            }
        });
        // The chained assignment stores one instance in both the static field and the member,
        // which is what makes the identity check in onDestroy work.
        CountdownTime.onTimeCountdownOverListener = countdownOverListener = new CountdownTime.OnTimeCountdownOverListener() {
            @Override
            public void onTimeCountdownOver() {
                try {
                    // finish is posted through the view so it runs on the UI thread, whatever
                    // thread fires the countdown callback.
                    countdown_view.post(new Runnable() {
                        @Override
                        public void run() {
                            SendOrderAppealActivity.this.finish();
                        }
                    });
                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                }
            }
        };
        // An end date of 0 means no countdown time is passed to the view, and the listener above
        // then has nothing to fire it.
        if(clue.getEnd_date() != 0){
            countdown_view.setCountdownTime(clue.getEnd_date());
        }
    }

    private void setContentByType(ShortReportBean clue) {
        // Status values other than 0, 1 and 2 match no case, so the layout keeps its XML defaults
        // and no submit action is wired.
        switch (clue.getAppeal_status()) {
            // 可申诉：显示倒计时和输入框
            case 0:
                rlBg.setBackgroundResource(R.color.color_appeal);
                ivAppealSendOrder.setImageResource(R.mipmap.send_order_appeal);
                tvAppealCountDown.setText("倒计时:");
                countdown_view.setVisibility(View.VISIBLE);
                etAppealRemark.setVisibility(View.VISIBLE);
                rlLaunchAppeal.setVisibility(View.GONE);
                tvAppealApplyTime.setVisibility(View.GONE);
                // Only the open-appeal state connects the submit text to submitData; the other
                // states hide it.
                mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitData();
                    }
                });
                mHeadView.setRightOneBtnGone();
                tvExplain.setText(getResources().getString(R.string.send_order_appeal_count_dapwn));
                break;
            // 申诉处理中
            case 1:
                viewDot.setBackgroundResource(R.drawable.bg_single_checked);
                viewLine1.setBackgroundResource(R.color.textColor);
                viewLine2.setBackgroundResource(R.color.textColor);
                rlBg.setBackgroundResource(R.color.colorPrimary);
                ivAppealSendOrder.setImageResource(R.mipmap.appeal_process);
                tvAppealCountDown.setText("正在处理");
                countdown_view.setVisibility(View.GONE);
                etAppealRemark.setVisibility(View.GONE);
                rlLaunchAppeal.setVisibility(View.VISIBLE);
                // Shows the reason the user submitted and the date of submission, read from the
                // clue bean.
                tvResult.setText(clue.getAppeal_reason());
                tvAppealTime.setText(clue.getAppeal_date());
                tvAppealApplyTime.setVisibility(View.GONE);
                mHeadView.setRightTextGone();
                mHeadView.setRightOneBtnGone();
                tvExplain.setText(getResources().getString(R.string.send_order_appealing));
                break;
            // 申诉失败
            case 2:
                viewDot.setBackgroundResource(R.drawable.shape_bg_red_dot);
                viewLine1.setBackgroundResource(R.color.color_appeal_success);
                viewLine2.setBackgroundResource(R.color.color_appeal_success);
                rlBg.setBackgroundResource(R.color.color_appeal_success);
                ivAppealSendOrder.setImageResource(R.mipmap.appeal_failed);
                tvAppealCountDown.setText("申诉失败");
                countdown_view.setVisibility(View.GONE);
                etAppealRemark.setVisibility(View.GONE);
                rlLaunchAppeal.setVisibility(View.VISIBLE);
                tvResult.setText(clue.getAppeal_reason());
                tvAppealTime.setText(clue.getAppeal_date());
                tvAppealApplyTime.setVisibility(View.VISIBLE);
                tvAppealApplyTime.setText(clue.getAppeal_reply_date());
                mHeadView.setRightTextGone();
                mHeadView.setRightOneBtnGone();
                // For a failed appeal, the explanation is the server's reply reason instead of a
                // fixed string resource.
                tvExplain.setText(clue.getAppeal_reply_reason());
                break;
        }
    }

    /**
     * The clue bean travels as a Serializable extra, so ShortReportBean must stay serializable for
     * initViews to read it back.
     */
    public static void startActivity(Context context, String clueId, ShortReportBean clue) {
        Intent intent = new Intent(context, SendOrderAppealActivity.class);
        intent.putExtra("appeal_type", clue);
        intent.putExtra("clue_id", clueId);
        context.startActivity(intent);
    }

    //添加申述
    private void submitData() {
        RequestParams params = new RequestParams();
        // Uses the clue id from the intent and the current remark text; the appeal status is not
        // sent.
        params.put("clue_id", clueId);
        params.put("appeal_reason", etAppealRemark.getText().toString());
        // The loading dialog is dismissed in onNext, onError and onCompleted, so it is closed
        // whether the request succeeds or fails.
        ProgressDialogUtil.showLoadingDialog(SendOrderAppealActivity.this, R.string.loading);
        DecorationApiManager.getInstance(this.getApplicationContext()).createClueAppeal(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(SendOrderAppealActivity.this.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(SendOrderAppealActivity.this.getApplicationContext(), response.getDescription());
                // "1000" is success: an OnUpdateFollowData event is posted for subscribers and the page
                // closes. "1004" forces a new login. Any other code only shows the description and
                // keeps the page open.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(SendOrderAppealActivity.this);
                }
            }
        });
    }
}
