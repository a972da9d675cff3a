/*
 * Runs the second registration step, in which the user enters the SMS code sent to the phone
 * number passed in the intent extra. A 60-second resend countdown starts as soon as the screen
 * opens. Once a 4-character code is entered, the phone number and code go to `loginByCode`. An OK
 * or "1500" reply opens a dialog whose button launches the browser and closes this screen; any
 * other reply shows the server's description and clears the pin. The resend button replaces the
 * running countdown with a new one, and `onDestroy` cancels whichever countdown is current.
 * `initializedAppData` fires five independent fetches that cache user, company and amount-type
 * data.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.AmountBalanceSubTypeBean;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.SmsCountDownTimer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 注册第二步：输入短信验证码
 */
public class Register2StepActivity extends AppBaseActivity {
    /**
     * Extra key written by `startActivity` and read back by `initParams`; both sides must use this
     * same key.
     */
    private static final String PHONE = "phone";
    private HeadView mHeadView;
    private TextView etRegisterName;
    private PinEntryEditText pinEntry;
    private TextView tvBtnCode, tvCountDown;
    /**
     * Stays null when the intent has no extra; `requestCaptcha` then refuses to send.
     */
    private String phone;
    /**
     * Replaced with a new instance on every resend, so only the latest countdown is reachable for
     * cancelling.
     */
    private SmsCountDownTimer downTimer;
    /**
     * Made visible only when the server rejects a code.
     */
    TextView tvCodeError;

    @Override
    public String getPageId() {
        return "page_account_register";
    }

    /**
     * Opened by the first step after the SMS request succeeds, carrying the trimmed phone number.
     */
    public static void startActivity(Context context, String phone) {
        Intent intent = new Intent(context, Register2StepActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_register2step);
        // `initParams` must run first because `initView` puts `phone` in the label and passes it
        // to the pin listener.
        initParams();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the current countdown with the screen. The null check covers the short window in
        // `requestCaptcha` where the field is cleared before being replaced.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    private void initParams() {
        Intent extra = getIntent();
        if (extra!=null){
            phone = extra.getStringExtra(PHONE);
        }
    }

    private void initView() {
        initHead();
        etRegisterName = (TextView) findViewById(R.id.tv_register_name);
        String text = "验证码已发送至手机：";
        etRegisterName.setText(text + phone);
        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        tvBtnCode = (TextView) findViewById(R.id.tv_register_regain_code);
        tvCountDown = (TextView) findViewById(R.id.tv_register_count_down);
        tvCodeError = (TextView) findViewById(R.id.tv_code_error);
        EditTextUtils.setupEditText(pinEntry);
        tvBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });
        // Verification starts only for exactly 4 characters. For example, "123" sends nothing,
        // while "1234" calls `fetchRegister`.
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (str.length() == 4) {
                        fetchRegister(phone, str.toString());
                    }
                }
            });
        }
        // 60 000 ms in total with a 1 000 ms tick, so 60 ticks. It starts at once because the
        // previous screen has already requested the SMS.
        downTimer = new SmsCountDownTimer(60 * 1000, 1000, tvBtnCode, tvCountDown);
        downTimer.start();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.text_title_new_user_telcode));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    /**
     * Shows a loading dialog and sends the phone number and code. The dialog is closed in
     * `onCompleted` or `onError`, whichever ends the stream.
     */
    private void fetchRegister(String mobile, String code) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.new_register);
        RequestParams params = new RequestParams();
        params.put("phone", mobile);
        params.put("code", code);
        UserManager.getInstance(this).loginByCode(params, new Observer<BaseResponse<LoginResult>>() {
            @Override
            public void onCompleted() {
                //请求结束，关闭之前加载的dialog
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<LoginResult> baseResponse) {
                // `equals` is called on the constants, so a null code falls into the else branch
                // instead of throwing. Both OK and "1500" lead to the same dialog.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode()) || "1500".equals(baseResponse.getCode())) {
                    showDateDialog();
                }else {
                    // The error appears both inline and as a toast. Clearing the pin lets the user
                    // type a fresh 4-character code, which fires the listener again.
                    tvCodeError.setVisibility(View.VISIBLE);
                    tvCodeError.setText(baseResponse.getDescription());
                    pinEntry.setText(null);
                    ToastView.showAutoDismiss(Register2StepActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Starts five requests without waiting on any of them, so they can finish in any order. Each
     * stores its payload only on `RESPONSE_OK`, and all errors are swallowed. Only the user-info
     * observer closes the loading dialog.
     */
    private void initializedAppData() {
        UserManager.getInstance(getApplicationContext()).fetchUserInfo(new Observer<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(BaseResponse<UserInfo> baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    CompanyStore.saveUserInfo(getApplicationContext(), baseResponse.getData());
                }

            }
        });

        DecorationApiManager.getInstance(getApplicationContext()).fetchAmountSubTypesList(new Observer<BaseResponse<List<AmountSubTypeBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(BaseResponse<List<AmountSubTypeBean>> baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    AppSettings.setAmountCustomTypes(getApplicationContext(), baseResponse.getData());
                }

            }
        });

        DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyInfo(new RequestParams(), new Observer<BaseResponse<CompanyInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(BaseResponse<CompanyInfo> baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    CompanyStore.saveCompanyInfo(getApplicationContext(), baseResponse.getData());
                }
            }
        });

        DecorationApiManager.getInstance(getApplicationContext()).fetchAmountBalanceTypes(new Observer<BaseResponse<AmountBalanceSubTypeBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(BaseResponse<AmountBalanceSubTypeBean> subTypeBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(subTypeBeanBaseResponse.getCode())) {
                    // Income and expend types are read only when data is present, so a null
                    // payload leaves the stored values untouched.
                    if (subTypeBeanBaseResponse.getData() != null){
                        AppSettings.setAmountIncomeTypes(getApplicationContext(),subTypeBeanBaseResponse.getData().getIncome());
                        AppSettings.setAmountExpendTypes(getApplicationContext(),subTypeBeanBaseResponse.getData().getExpend());
                    }
                }
            }
        });
        DecorationApiManager.getInstance(getApplicationContext()).fetchAmountSubTypes(3, new Observer<BaseResponse<List<AmountSubTypeBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(BaseResponse<List<AmountSubTypeBean>> listBaseResponse) {
                if (Constants.RESPONSE_OK.equals(listBaseResponse.getCode())) {
                    if (listBaseResponse.getData() != null){
                        // Stored only when the code is OK and the list is non-null.
                        AppSettings.setAmountLinkmanTypes(getApplicationContext(),listBaseResponse.getData());
                    }
                }
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestCaptcha() {
        // An empty phone shows a toast and returns before the countdown is touched, so the
        // existing timer keeps running.
        String submitPhone = phone;
        if (TextUtils.isEmpty(submitPhone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        try {
            // The old countdown is stopped and dropped before the request, so two timers never
            // drive the same views.
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }
            Map<String, String> map = new HashMap<>();
            map.put("phone", submitPhone);
            map.put("site_id", "3");
            map.put("new_reg", "1");//注册是1
            // Sends the same parameters the first step uses, with `new_reg` marking this as a
            // registration code.
            UserManager.getInstance(getApplicationContext()).getTelCode(map, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
                    // Calls `onFinish` directly to put the countdown views into their finished
                    // state at once, then cancels the ticking.
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onNext(BaseResponse response) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is only logged; the countdown below
            // still restarts.
            JLog.e("AlertDialogUtil", e.toString());
        }
        // A new 60-second countdown starts whether or not the request succeeded.
        downTimer = new SmsCountDownTimer(60 * 1000, 1000, tvBtnCode, tvCountDown);
        downTimer.start();
    }

    /**
     * Inflates the custom layout and shows it, then attaches the download-button handler to the
     * already-shown view.
     */
    private void showDateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_download_zf, null);
        View tvDownload = view.findViewById(R.id.tv_down_button);
        AlertDialogUtil.showCustomViewDialog(this, view);
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://www.downloads.example/app/download/app-guanfang-zf-release.apk");
            }
        });
    }

    private void openBrowser(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("file://")) {
            Toast.makeText(this, url + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        // Finishing here means returning from the browser does not land back on the code screen.
        finish();
    }
}
