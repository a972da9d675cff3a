/*
 * Runs the first registration step: the user types a phone number and taps register. The number
 * must be non-empty and pass `LoginUtil.isValidPhone`. It is then sent to `getTelCode` with the
 * registration flag. An OK reply opens `Register2StepActivity` with the trimmed number, while any
 * reply's description is shown as a toast. The header's right text jumps to `LoginActivity`, and a
 * stored promotion code is shown once on creation.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class RegisterActivity extends AppBaseActivity implements View.OnClickListener {
    private HeadView mHeadView;
    private EditText etRegisterName;
    private View tvBtnRegister;

    @Override
    public String getPageId() {
        return "page_user_regist";
    }

    /**
     * Starts the screen with no extras; the phone number comes only from the input field.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_register);
        initHead();
        initView();
        //若有的话，显示推广码
        if(!TextUtils.isEmpty(LoginUtil.getSemCode(getApplicationContext()))) {
            ToastView.showAutoDismiss(this, "推广码：" + LoginUtil.getSemCode(getApplicationContext()));
        }
    }

    private void initView() {
        etRegisterName = (EditText) findViewById(R.id.et_register_username);
        tvBtnRegister = findViewById(R.id.tv_register_btn);
        tvBtnRegister.setOnClickListener(this);
    }


    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.text_title_new_user_register));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        mHeadView.setRightTwoBtnGone();
        mHeadView.setRightText("登录", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View button) {
                LoginActivity.startActivity(RegisterActivity.this);
            }
        });
    }

    /**
     * Empty input and invalid numbers each get their own toast. For example, "" shows the
     * enter-name prompt, "abc" shows the invalid-number prompt, and only a valid number reaches
     * `requestCaptcha`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_btn:
                // The username is trimmed for these checks, and requestCaptcha trims the field
                // text again.
                String username = etRegisterName.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
                } else if (LoginUtil.isValidPhone(username)) {
                    requestCaptcha();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
                }
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestCaptcha() {
        // This checks the untrimmed text; the trimmed non-empty check in `onClick` has already
        // passed on the button path.
        if (TextUtils.isEmpty(etRegisterName.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            // Declared final so the observer can pass the same trimmed number to the next step.
            final String phoneStr = etRegisterName.getText().toString().trim();
            map.put("phone", phoneStr);
            map.put("site_id", "3");
            map.put("new_reg", "1");//注册是1
            // The dialog is closed in `onCompleted` or `onError`.
            ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
            UserManager.getInstance(getApplicationContext()).getTelCode(map, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable throwable) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
                }

                @Override
                public void onNext(BaseResponse response) {
                    // The server description is toasted for every reply, including rejections.
                    // Only `RESPONSE_OK` moves on, and otherwise the user stays here to retry.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    if (Constants.RESPONSE_OK.equals(response.getCode())) {
                        Register2StepActivity.startActivity(RegisterActivity.this, phoneStr);
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only logged, and the loading
            // dialog may already be showing.
            JLog.e("AlertDialogUtil", e.toString());
        }
    }
}
