/*
 * Resets a forgotten password through an SMS verification code. Tapping the regain-code view sends
 * the phone number to request a code and starts a 60-second countdown, which the shared downTimer
 * field tracks. The header's confirm button checks the phone, code and new password, then sends
 * them to findPassword. On an OK response the activity returns the phone and the new password as
 * its result and finishes. The countdown is cancelled when a new code is requested and in
 * onDestroy; onResume and onPause report page start and end to AnalyzeAgent.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.SmsCountDownTimer;
import android.decorationbest.jiajuol.com.utils.UserIdConfig;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class FindPwdActivity extends AppBaseActivity implements View.OnClickListener{
    /**
     * Request code used by startActivityForResult; the caller matches it in onActivityResult to
     * pick up the phone and password extras.
     */
    public static final int REQUEST_RESETPWD_CODE = 1108;
    private static final String IS_FROM_LOGIN = "isFromLogin";

    private HeadView mHeadView;
    private EditText textPhone;
    private EditText textCode;
    private EditText textNewPwd;
    private TextView btnRegainCode;
    private TextView textCountDown;
    /**
     * The running countdown. It is replaced on each code request and cancelled in onDestroy so it
     * does not keep ticking after the screen closes.
     */
    private SmsCountDownTimer downTimer;
    private static String TAG = "FindPwdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        // initView calls initHead first, so the header exists before the form views are bound.
        initView();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.find_pwd));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        mHeadView.setRightText("确定", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                doResetPwd();
            }
        });
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView(){
        initHead();
        textPhone = (EditText) findViewById(R.id.text_phone);
        EditTextUtils.setupEditText(textPhone);
        textCode = (EditText) findViewById(R.id.text_code);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        btnRegainCode.setOnClickListener(this);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
    }

    /**
     * 获取验证码
     */
    private void doGetCode(){
        // Only emptiness is checked before requesting a code; the phone format is validated later,
        // in doResetPwd.
        if(TextUtils.isEmpty(textPhone.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        try {
            // Any earlier countdown is stopped so that two timers never drive the same button and
            // countdown views.
            if(downTimer != null ){
                downTimer.cancel();
                downTimer = null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("phone",textPhone.getText().toString());
            params.put("site_id","3");
            UserManager.getInstance(getApplicationContext()).getTelCode(params, new Observer<BaseResponse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(),e);
                    // On a network failure the countdown is ended early through the downTimer
                    // field, so the user can request a code again.
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    // The server description is shown whatever the response code; a failed code
                    // request does not stop the countdown.
                    ToastView.showAutoDismiss(getApplicationContext(),baseResponse.getDescription());
                }
            });
        }catch (Exception e){
            JLog.e("AlertDialogUtil" , e.toString());
        }
        // Total 60*1000 ms with 1*1000 ms ticks, so the timer gets 60 one-second updates before it
        // finishes.
        downTimer = new SmsCountDownTimer(60*1000, 1*1000,btnRegainCode,textCountDown);
        downTimer.start();
    }

    /**
     * Checks run in a fixed order (empty phone, phone format, empty code, empty password, password
     * rule), and only the first failure is shown as a toast.
     */
    private void doResetPwd(){
        String phone = textPhone.getText().toString().trim();
        String code = textCode.getText().toString().trim();
        String newPwd = textNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        if(!LoginUtil.isValidPhone(phone)){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }
        if (!LoginUtil.isValidPassword(newPwd)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.password_invald));
            return;
        }

        // The dialog is dismissed in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_modify);

        // Keys sent to the server: phone, telcode and passwd, each taken from the trimmed field
        // values.
        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("telcode",code);
        params.put("passwd",newPwd);
        UserManager.getInstance(getApplicationContext()).findPassword(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse baseResponse) {
                // The description is shown for any response code; only OK sets a result and closes
                // the screen.
                ToastView.showAutoDismiss(getApplicationContext(),baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())){
                    Intent intent = new Intent();
                    // The field text is read again and trimmed, so the result matches the values
                    // just sent. The phone is stored under the UserIdConfig.userId key and the
                    // password under "password".
                    intent.putExtra(UserIdConfig.userId, textPhone.getText().toString().trim());
                    intent.putExtra("password", textNewPwd.getText().toString().trim());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Compared by view reference, so only the regain-code view triggers a code request.
        if (v == btnRegainCode){
            doGetCode();
        }
    }

    /**
     * Plain start: no result is delivered to the caller.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FindPwdActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Use this variant when the caller needs the reset phone and password back through
     * REQUEST_RESETPWD_CODE.
     */
    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, FindPwdActivity.class);
        activity.startActivityForResult(intent, REQUEST_RESETPWD_CODE);
    }

    @Override
    public String getPageId() {
        return "page_user_forget_password";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        // The timer may still be running if the screen closes mid-countdown, so it is cancelled
        // before the views are released.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }
}
