/*
 * Lets the signed-in user set or change a password. onCreate creates an empty RequestParams and
 * builds the header, whose right-hand text button calls doResetPwd. A stored password status from
 * CompanyStore decides three things: whether the old-password field is shown, whether it must be
 * filled, and whether it is sent. doResetPwd checks the fields in order, then posts the form
 * through UserManager.updatePassword and acts on the response code. Success records that a
 * password now exists and closes the screen; a no-permission code sends the user home.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import rx.Observer;

public class ResetPwdActivity extends AppBaseActivity
{
    private static String TAG = ResetPwdActivity.class.getSimpleName();
    private HeadView mHeadView;
    private EditText textOldPwd;
    private EditText textNewPwd;
    private EditText textNewPwdAgain;

    /**
     * Form sent by doResetPwd. It is created once in initParams and filled again on each submit.
     */
    private RequestParams params;

    @Override
    public String getPageId()
    {
        // Page id reported to analytics on each pause, through onPageEnd.
        return "page_set_password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Runs before initViews, so params already exists by the time the header's submit button
        // can be pressed.
        initParams();
        initViews();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes the analytics page visit that onResume opens with onPageStart.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    private void initParams()
    {
        params = new RequestParams();
    }

    private void initHead()
    {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.setting_reset_password));
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The header's right-hand text is the only control that starts a submit.
        mHeadView.setRightText("提交", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                doResetPwd();
            }
        });
    }

    private void doResetPwd() {
        // The old password is required only when the stored status says one was set before.
        // Otherwise initViews hides the field and this check is skipped.
        if (CompanyStore.getPwdStatus(getApplicationContext())) {//之前设置过密码，验证原密码的正确性
            if (TextUtils.isEmpty(textOldPwd.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.old_pwd_empty));
                return;
            }
        }

        // The checks run in a fixed order: new password empty, then password format, then repeat
        // mismatch. The first failure shows its toast and returns before any dialog or request.
        // For example, "abc" and "abd" reach the mismatch toast only if isValidPassword accepts
        // "abc".
        if (TextUtils.isEmpty(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }

        if (!LoginUtil.isValidPassword(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.password_invald));
            return;
        }

        if (!textNewPwd.getText().toString().equals(textNewPwdAgain.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_different));
            return;
        }
        // Shown only after every check passes; onCompleted or onError dismisses it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_changing);
        if (CompanyStore.getPwdStatus(getApplicationContext())) {//之前设置过密码，验证原密码的正确性
            params.put("old_pwd", textOldPwd.getText().toString());
        }
        params.put("new_pwd", textNewPwd.getText().toString());
        // Filled from the new-password field, which the check above has already shown equals the
        // repeat field.
        params.put("confirm_new_pwd", textNewPwd.getText().toString());
        UserManager.getInstance(getApplicationContext()).updatePassword(params, new Observer<BaseResponse>() {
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
                // The server's description is toasted whatever code comes back.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    //修改密码标志为true
                    CompanyInfo companyInfo = CompanyStore.getCompanyInfo(getApplicationContext());
                    // Status 1 marks that a password exists, so the next visit shows and requires
                    // the old-password field.
                    companyInfo.setPwd_status(1);
                    CompanyStore.saveCompanyInfo(getApplicationContext(), companyInfo);

                    finish();
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(ResetPwdActivity.this, baseResponse.getDescription());
                    return;
                }
            }
        });
    }

    private void initViews()
    {
        initHead();
        textOldPwd = (EditText) findViewById(R.id.text_old_pwd);
        // Hidden when no password was set before, which matches the conditional checks in
        // doResetPwd.
        textOldPwd.setVisibility(CompanyStore.getPwdStatus(getApplicationContext()) ? View.VISIBLE : View.GONE);
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
        textNewPwdAgain = (EditText) findViewById(R.id.text_new_pwd_again);

        EditTextUtils.setupEditText(textOldPwd);
    }


    /**
     * Launches this screen without extras or a request code.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        activity.startActivity(intent);
    }

}
