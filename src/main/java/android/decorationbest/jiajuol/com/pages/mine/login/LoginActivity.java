/*
 * Runs the sign-in screen, which accepts a phone number plus either an SMS code or a password and
 * switches between the two modes through isPasswdLogin and initLoginView. Both login paths send
 * their result to the shared loginObserver. On success it saves the login result and settings,
 * starts a batch of follow-up data requests, and moves the user to MainActivity. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, so any OnLoginSucess event
 * closes it. Static helpers let other screens wipe local session state and open this screen,
 * optionally after a server logout. A privacy-agreement dialog appears on each visit until the
 * user accepts it.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.AmountBalanceSubTypeBean;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.ExpensesCache;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.SmsCountDownTimer;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    private HeadView headView;
    private ScrollView scroll_container;
    private ImageView ivClearLoginName;
    private ImageView ivClearLoginPwd;
    private ImageView loginTopIcon;
    private EditText loginInputUsername;
    private ImageView loginInputUsernameIcon;
    private ImageView loginInputPasswordIcon;
    private EditText loginInputPassword;
    private TextView loginBtnInto;
    private TextView loginBtnForgetPasswordText;
    private TextView btnRegainCode;
    private ImageView ivClearRegainCode;
    private TextView tvCountDown;

    private TextView changeLoginType;



    /**
     * Starts false, so the screen opens in SMS-code mode. The click handler flips it, and
     * initLoginView, the focus and text listeners, and the login button all read it to decide how
     * the second input field behaves.
     */
    private boolean isPasswdLogin = false;


    /**
     * Passed to the analytics page-end call on every pause; nothing in this class adds entries to
     * it.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colours are set again on every resume, not only in onCreate, so they are
        // restored when the user returns from another screen.
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Opens an analytics page session; the matching onPageEnd in onPause closes it with this
        // screen's page id.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    public String getPageId() {
        // Fixed page id reported to analytics in onPause, whichever login mode is active.
        return "page_user_password_login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        // The layout must be set before initView, because initView looks up every view by id and
        // would get null references otherwise.
        this.setContentView(R.layout.activity_login);
        // Opening the login screen always resets the company-info prompt.
        AppConfig.isCompanyInfoPrompted = false;
        // Paired with unregister in onDestroy. The registration lets onLoginSuccess receive
        // OnLoginSucess.
        EventBus.getDefault().register(this);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown timer holds the code button and countdown label, so it is cancelled here
        // to stop it ticking after the screen is gone; it is null if no code was ever requested.
        if (downTimer != null) {
            downTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wipes the local session before showing the login screen: the expenses cache, the stored
     * login via LoginUtil.logout, and the default company preferences, in that order. It then
     * starts this activity from the given context.
     */
    public static void startActivity(Context context) {
        ExpensesCache.clear(context);
        LoginUtil.logout(context);
        CompanyStore.clearDefaultPrefs(context);
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Logs out on the server first, then runs the local wipe and opens the login screen. It does
     * this only when a stored login result with both a token and an admin user id exists;
     * otherwise the method does nothing.
     */
    public static void startActivityForceExit(final Context context) {
        LoginResult loginResult = LoginUtil.getLoginResult(context);
        if (loginResult != null && loginResult.getToken() != null && loginResult.getAdmin_user_id() != null) {
            String token = LoginUtil.getLoginResult(context).getToken();
            String admin_user_id = LoginUtil.getLoginResult(context).getAdmin_user_id();
            // The local wipe and navigation run from both onCompleted and onError, so the user
            // reaches the login screen whether or not the server logout succeeds. The response
            // body in onNext is ignored.
            UserManager.getInstance(context).logout(new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                    startActivity(context);
                }

                @Override
                public void onError(Throwable e) {
                    startActivity(context);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {

                }
            });
        }

    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.login_title_text);
        headView.setTitle("登录");
        // The header back button just finishes this activity, unlike the hardware back key, which
        // onKeyDown redirects to the home screen.
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
        headView.setRightText("注册", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored app info reports getIs_qq_pass() equal to 1, tapping the right
                // header text opens the download dialog instead of the registration screen.
                if (AppInfoStore.getAppInfo(LoginActivity.this).getIs_qq_pass() == 1) {
                    showDateDialog();
                } else {
                    RegisterActivity.startActivity(LoginActivity.this);
                }
            }
        });
    }

    /**
     * Sets up the shared second input field for the current mode. In password mode the field
     * becomes a masked text field with the password icon; in SMS mode it becomes a numeric field
     * with the captcha icon and the get-code button. The field is cleared in both modes, so a
     * half-typed password never carries over as a code, or the reverse.
     */
    private void initLoginView() {

        if (isPasswdLogin) {
            ivClearRegainCode.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the get-code button's space in the layout, so the
            // row does not shift when the user switches modes.
            btnRegainCode.setVisibility(View.INVISIBLE);
            tvCountDown.setVisibility(View.INVISIBLE);
            loginInputPasswordIcon.setImageResource(R.mipmap.ic_login_password);
            loginInputPassword.setHint("密码");
            loginInputPassword.setText("");
            loginInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            changeLoginType.setText("快捷登录");
        } else {
            ivClearLoginPwd.setVisibility(View.GONE);
            btnRegainCode.setVisibility(View.VISIBLE);
            // The countdown label stays hidden when entering SMS mode even if a timer is still
            // running; only the get-code button is shown.
            tvCountDown.setVisibility(View.INVISIBLE);
            loginInputPasswordIcon.setImageResource(R.mipmap.ic_login_captcha);
            loginInputPassword.setHint("输入验证码");
            loginInputPassword.setText("");
            loginInputPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            changeLoginType.setText("密码登录");
        }
    }

    /**
     * Binds every view, wires click, focus and text listeners, fills in the last used phone
     * number, applies the current login mode, and finally shows the privacy dialog if it has not
     * yet been accepted.
     */
    private void initView() {
        initHeadView();
        scroll_container = (ScrollView) findViewById(R.id.scroll_container);
        loginTopIcon = (ImageView) findViewById(R.id.login_top_icon);
        loginInputUsername = (EditText) findViewById(R.id.login_input_username);
        ivClearLoginName = (ImageView) findViewById(R.id.iv_clear_login_name);
        ivClearLoginPwd = (ImageView) findViewById(R.id.iv_clear_login_pwd);
        loginInputUsernameIcon = (ImageView) findViewById(R.id.login_input_username_icon);
        loginInputPasswordIcon = (ImageView) findViewById(R.id.login_input_password_icon);
        loginInputPassword = (EditText) findViewById(R.id.login_input_password);
        loginBtnInto = (TextView) findViewById(R.id.login_btn_into);
        loginBtnForgetPasswordText = (TextView) findViewById(R.id.login_btn_forget_password_text);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        btnRegainCode.setOnClickListener(this);
        ivClearRegainCode = (ImageView) findViewById(R.id.iv_clear_regain_code);
        tvCountDown = (TextView) findViewById(R.id.text_count_down);
        changeLoginType = (TextView) findViewById(R.id.tv_change_login_type);
        changeLoginType.setOnClickListener(this);
        loginBtnInto.setOnClickListener(this);
        loginBtnForgetPasswordText.setOnClickListener(this);
        // Tapping either input field scrolls the form to the bottom, presumably so the fields and
        // login button stay above the soft keyboard; scrollToBottom debounces repeated calls.
        loginInputUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });
        loginInputUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // The visibility update is posted so it runs after the focus change has been
                // applied; the clear icon appears only when the field has focus and is non-empty.
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        if (hasFocus && !TextUtils.isEmpty(loginInputUsername.getText())) {
                            ivClearLoginName.setVisibility(View.VISIBLE);
                        } else {
                            ivClearLoginName.setVisibility(View.GONE);
                        }
                        scrollToBottom();
                    }
                });
            }
        });
        loginInputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                Log.e("TAG", "y");
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        // Of the two clear icons for the second field, only the one for the
                        // current mode can show. Example: in SMS mode with focus and text "1234",
                        // the code clear icon is VISIBLE and the password clear icon is GONE;
                        // losing focus hides both.
                        if (hasFocus && !TextUtils.isEmpty(loginInputPassword.getText())) {
                            if (isPasswdLogin) {
                                ivClearLoginPwd.setVisibility(View.VISIBLE);
                                ivClearRegainCode.setVisibility(View.GONE);
                            } else {
                                ivClearLoginPwd.setVisibility(View.GONE);
                                ivClearRegainCode.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ivClearLoginPwd.setVisibility(View.GONE);
                            ivClearRegainCode.setVisibility(View.GONE);
                        }
                        scrollToBottom();
                    }
                });
            }
        });
        loginInputUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Repeats the focus test from the focus listener, so typing into or clearing a
                // focused field shows or hides the clear icon right away. A text change made while
                // the field is unfocused, such as the prefill below, leaves the icon hidden.
                loginInputUsername.post(new Runnable() {

                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(s) || !loginInputUsername.hasFocus()) {
                            ivClearLoginName.setVisibility(View.GONE);
                        } else {
                            ivClearLoginName.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        loginInputPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                loginInputPassword.post(new Runnable() {

                    @Override
                    public void run() {
                        // Empty text or no focus hides both clear icons. Otherwise the icon
                        // matching isPasswdLogin is shown, the same rule the focus listener uses.
                        if (TextUtils.isEmpty(s)) {
                            ivClearLoginPwd.setVisibility(View.GONE);
                            ivClearRegainCode.setVisibility(View.GONE);
                        } else {
                            if (!loginInputPassword.hasFocus()) {
                                ivClearLoginPwd.setVisibility(View.GONE);
                                ivClearRegainCode.setVisibility(View.GONE);
                            } else if (!isPasswdLogin) {
                                ivClearLoginPwd.setVisibility(View.GONE);
                                ivClearRegainCode.setVisibility(View.VISIBLE);
                            } else {
                                ivClearLoginPwd.setVisibility(View.VISIBLE);
                                ivClearRegainCode.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
        ivClearLoginName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginInputUsername.setText("");
            }
        });
        ivClearLoginPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginInputPassword.setText("");
            }
        });
        ivClearRegainCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginInputPassword.setText("");
            }
        });
        loginInputPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });


        // Prefills the phone field with the username saved after the last successful login, if
        // any; the text watcher keeps the clear icon hidden because the field is not focused yet.
        String username = LoginUtil.getLastUsername(this);
        if (!TextUtils.isEmpty(username)) {
            loginInputUsername.setText(username);
        }
        initLoginView();
        showProtocolDialog();
    }

    @Override
    public void onClick(View v) {
        // Handles the get-code button, the mode toggle, the forgot-password link and the login
        // button; the login button is the only case with validation.
        switch (v.getId()) {
            case R.id.btn_regain_code:
                doGetCode();
                break;
            case R.id.tv_change_login_type:
                // Flipping the flag and then calling initLoginView updates the field's icon, hint,
                // input type and toggle label together, and clears whatever was typed.
                isPasswdLogin = !isPasswdLogin;
                initLoginView();
                scrollToBottom();
                break;
            case R.id.login_btn_forget_password_text:
                FindPwdActivity.startActivity(this);
                break;
            case R.id.login_btn_into:
                // Checks run in order: empty phone, then phone format via LoginUtil.isValidPhone,
                // then an empty second field. Only the first failure is shown as a toast, and no
                // request is sent until all three checks pass. The toast for an empty second field
                // depends on the mode.
                if (TextUtils.isEmpty(loginInputUsername.getText().toString())) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
                } else if (!LoginUtil.isValidPhone(loginInputUsername.getText().toString())) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
                } else {
                    if (isPasswdLogin) {
                        if (!TextUtils.isEmpty(loginInputPassword.getText().toString())) {
                            doNormalLogin(loginInputUsername.getText().toString(), loginInputPassword.getText().toString());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_password));
                        }
                    } else {
                        if (!TextUtils.isEmpty(loginInputPassword.getText().toString())) {
                            doFastLogin(loginInputUsername.getText().toString(), loginInputPassword.getText().toString());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_telcode));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //快捷登录
    private void doFastLogin(String telphone, String telcode) {
        // The loading dialog shown here stays open until loginObserver's error or non-success
        // branch, or the user-info request, dismisses it.
        ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.new_login);
        RequestParams params = new RequestParams();
        params.put("phone", telphone);
        params.put("telcode", telcode);
        // SMS-code login goes through fastLogin with phone and telcode, while password login uses
        // login with loginname and passwd.
        UserManager.getInstance(getApplicationContext()).fastLogin(params, loginObserver);
    }

    //普通登录
    private void doNormalLogin(String username, String passwd) {
        // Sends the phone field's text as loginname along with the password; the same
        // loginObserver handles the reply.
        ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.new_login);
        RequestParams params = new RequestParams();
        params.put("loginname", username);
        params.put("passwd", passwd);
        UserManager.getInstance(getApplicationContext()).login(params, loginObserver);
    }

    /**
     * Shared by both login paths; onCompleted does nothing, so all dialog handling lives in
     * onError and onNext.
     */
    Observer<BaseResponse<LoginResult>> loginObserver = new Observer<BaseResponse<LoginResult>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A transport failure dismisses the loading dialog and shows a network-error toast
            // built from the exception, and the user stays on this screen.
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            ProgressDialogUtil.dismissLoadingDialog();
            JLog.e("message", "" + e.toString());
        }

        @Override
        public void onNext(BaseResponse<LoginResult> loginResultBaseResponse) {
            JLog.e("message", loginResultBaseResponse.getCode() + "===" + loginResultBaseResponse.getDescription());
            // Success saves the typed phone as the last username and stores the login result
            // first, then copies the income-bill permission, the admin flag and the high-template
            // flag from the response into AppSettings, before any follow-up requests are issued.
            if (Constants.RESPONSE_OK.equals(loginResultBaseResponse.getCode())) {
                LoginUtil.saveLastUsername(LoginActivity.this, loginInputUsername.getText().toString());
                LoginUtil.saveLoginResult(getApplicationContext(), loginResultBaseResponse.getData());
                final String token = LoginUtil.getLoginResult(getApplicationContext()).getToken();
                final String uid = LoginUtil.getLoginResult(getApplicationContext()).getAdmin_user_id();
                AppSettings.setIncomeBillStatus(LoginActivity.this, loginResultBaseResponse.getData().getUser_powers().getIncome_bill());
                AppSettings.setAdminStatus(LoginActivity.this, loginResultBaseResponse.getData().getIs_admin());
                AppSettings.setProfessionBuilding(LoginActivity.this, loginResultBaseResponse.getData().getIs_high_template());

                // The loading dialog is not dismissed on this path. The user-info request started
                // here dismisses it in its onCompleted or onError.
                initializedAppData();
                // Each of these DecorationApiManager calls is started without waiting for its
                // result; navigation to MainActivity goes ahead while they run.
                DecorationApiManager.getInstance(LoginActivity.this).refreshClueUsers(null);
                DecorationApiManager.getInstance(LoginActivity.this).fetchClueConfig(null);
                DecorationApiManager.getInstance(LoginActivity.this).loadClueConfigs();
                DecorationApiManager.getInstance(LoginActivity.this).loadDecorateAttrs();
                DecorationApiManager.getInstance(LoginActivity.this).loadProvinces();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity
                // becomes its root and back from there does not return to earlier screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LoginActivity.this.startActivity(intent);
                // EventBus delivers OnLoginSucess to this activity too, since it registered in
                // onCreate. onLoginSuccess therefore finishes it, as do any other subscribers,
                // before the finish() below.
                EventBus.getDefault().post(new OnLoginSucess());
                LoginActivity.this.finish();
            } else if ("1500".equals(loginResultBaseResponse.getCode())) {
                ProgressDialogUtil.dismissLoadingDialog();
                showDateDialog();
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), loginResultBaseResponse.getDescription());
            }
        }
    };
    /**
     * Debounce flag for scrollToBottom; true while a delayed scroll is pending.
     */
    Boolean isScroll = false;

    /**
     * Collapses bursts of calls into one scroll. Example: a tap fires the click listener and the
     * focus listener within a few milliseconds. The first call sets isScroll and schedules the
     * scroll, the second returns at once, and about 500 ms later a single smooth scroll runs and
     * clears the flag.
     */
    private void scrollToBottom() {
        if (isScroll) {
            return;
        }
        isScroll = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A y of 10000 is far beyond the form's height, and smoothScrollTo clamps it to
                // the maximum, so this scrolls to the bottom.
                scroll_container.smoothScrollTo(0, 10000);
                isScroll = false;
            }
        }, 500);
    }


    /**
     * Timer for the get-code button, replaced on each code request and cancelled in onDestroy.
     */
    private SmsCountDownTimer downTimer;

    /**
     * Validates the phone with the same two checks as the login button, then requests an SMS code.
     * A timer from an earlier request is cancelled before the new request is sent, and a new
     * countdown starts immediately after the request is issued, without waiting for the server's
     * reply.
     */
    private void doGetCode() {
        String telphone = loginInputUsername.getText().toString();
        if (TextUtils.isEmpty(telphone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
            return;
        } else if (!LoginUtil.isValidPhone(telphone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }
        try {
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }
            RequestParams params = new RequestParams();
            params.put("phone", telphone);
            // The site_id value is sent as a fixed string with every code request.
            params.put("site_id", "3");
            UserManager.getInstance(getApplicationContext()).getTelCode((Map) params, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    // On a failed request the timer's finish callback is invoked directly and the
                    // timer is cancelled, which ends the countdown early.
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    // The server description is always toasted, including on success; only a
                    // non-success code ends the countdown early.
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    if (!Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                        downTimer.onFinish();
                        downTimer.cancel();
                    }
                }
            });
        } catch (Exception e) {
            JLog.e("doGetCode", e.toString());
        }
        // The timer is created after the try block, so it starts even if building or sending the
        // request threw and was only logged. It is constructed with 60000 and 1000 and is given
        // the get-code button and countdown label to update.
        downTimer = new SmsCountDownTimer(60000, 1000, btnRegainCode, tvCountDown);
        downTimer.start();
    }

    /**
     * Starts parallel requests after a successful login and caches each successful result. User
     * info goes to CompanyStore, company info goes to CompanyStore, and the amount type lists go
     * to AppSettings. Apart from the user-info observer, failures and non-success codes are
     * ignored silently, leaving the previous cached values in place.
     */
    private void initializedAppData() {

        // This observer's onCompleted or onError dismisses the loading dialog left open by a
        // successful login.
        UserManager.getInstance(getApplicationContext()).fetchUserInfo(new Observer<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<UserInfo> userInfoBaseResponse) {
                if (Constants.RESPONSE_OK.equals(userInfoBaseResponse.getCode())) {
                    CompanyStore.saveUserInfo(getApplicationContext(), userInfoBaseResponse.getData());
                }
            }
        });
        // The custom amount types from this list request are saved through setAmountCustomTypes.
        DecorationApiManager.getInstance(getApplicationContext()).fetchAmountSubTypesList(new Observer<BaseResponse<List<AmountSubTypeBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<List<AmountSubTypeBean>> amountSubTypeBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(amountSubTypeBeanBaseResponse.getCode())) {
                    AppSettings.setAmountCustomTypes(LoginActivity.this.getApplicationContext(), amountSubTypeBeanBaseResponse.getData());
                }
            }
        });
        // Company info is fetched with empty request parameters; a success overwrites the saved
        // company info.
        DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyInfo(new RequestParams(), new Observer<BaseResponse<CompanyInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<CompanyInfo> companyInfoBaseResponse) {
                if (Constants.RESPONSE_OK.equals(companyInfoBaseResponse.getCode())) {
                    CompanyStore.saveCompanyInfo(getApplicationContext(), companyInfoBaseResponse.getData());
                }
            }
        });
        DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyInfo(new RequestParams(), new Observer<BaseResponse<CompanyInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<CompanyInfo> companyInfoBaseResponse) {
                if (Constants.RESPONSE_OK.equals(companyInfoBaseResponse.getCode())) {
                    CompanyStore.saveCompanyInfo(getApplicationContext(), companyInfoBaseResponse.getData());
                }
            }
        });
        // The balance-type response carries income and expense lists, and both are saved only when
        // the code is success and the data object is non-null.
        DecorationApiManager.getInstance(getApplicationContext()).fetchAmountBalanceTypes(new Observer<BaseResponse<AmountBalanceSubTypeBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<AmountBalanceSubTypeBean> amountBalanceSubTypeBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(amountBalanceSubTypeBeanBaseResponse.getCode()) && amountBalanceSubTypeBeanBaseResponse.getData() != null) {
                    AppSettings.setAmountIncomeTypes(getApplicationContext(), amountBalanceSubTypeBeanBaseResponse.getData().getIncome());
                    AppSettings.setAmountExpendTypes(getApplicationContext(), amountBalanceSubTypeBeanBaseResponse.getData().getExpend());
                }
            }
        });
        // Sub-types for the argument 3 are stored as the linkman amount types, again only on
        // success with non-null data.
        DecorationApiManager.getInstance(getApplicationContext()).fetchAmountSubTypes(3, new Observer<BaseResponse<List<AmountSubTypeBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<List<AmountSubTypeBean>> listBaseResponse) {
                if (Constants.RESPONSE_OK.equals(listBaseResponse.getCode()) && listBaseResponse.getData() != null) {
                    AppSettings.setAmountLinkmanTypes(getApplicationContext(), listBaseResponse.getData());
                }
            }
        });
    }


    private void openBrowser(String downloadUrl) {
        String filter = "file://";
        if (!TextUtils.isEmpty(downloadUrl) && !downloadUrl.startsWith(filter)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(downloadUrl);
            intent.setData(content_url);
            startActivity(intent);
            // The login screen finishes once the view intent has been sent.
            finish();
        } else {
            Toast.makeText(this, downloadUrl + " " + "该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Inflates the download dialog and shows it with AlertDialogUtil. Its button opens the fixed
     * APK URL through openBrowser, which also closes this screen.
     */
    private void showDateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_download_zf, null);
        final View tvUp = dialogView.findViewById(R.id.tv_down_button);
        AlertDialogUtil.showCustomViewDialog(this, dialogView);
        tvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String downloadUrl = "https://download.example/app/download/app-guanfang-zf-release.apk";
                openBrowser(downloadUrl);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the user to the launcher home screen and consumes the event, leaving
        // this activity in place instead of finishing it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created when the activity is constructed, so the runnables posted by writeFlag run on the
     * main thread.
     */
    private Handler handler = new Handler();

    /**
     * Stores the privacy choice under "is_agree" in the "version" preferences. It uses commit,
     * which writes synchronously on the posted runnable.
     */
    private void writeFlag(final boolean isAgree) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pre = getSharedPreferences("version", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                editor.putBoolean("is_agree", isAgree);
                editor.commit();
            }
        });
    }

    /**
     * Shows the privacy dialog only until "is_agree" has been stored as true. Declining stores
     * false and finishes the screen, so the dialog returns on the next visit; accepting stores
     * true and just closes it.
     */
    private void showProtocolDialog() {
        SharedPreferences pre = getSharedPreferences("version", Context.MODE_PRIVATE);
        boolean isAgree = pre.getBoolean("is_agree", false);
        if (isAgree) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.alert_rules_dialog, null);
        MyWebView webView = (MyWebView) dialogView.findViewById(R.id.tv_dialog_content);
        final Dialog alertDialog = new Dialog(this, R.style.loading_dialog);
        // A transparent background lets the inflated layout supply its own shape and padding; the
        // dialog fills the window because of the MATCH_PARENT layout params.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // The dialog can be cancelled with back or an outside tap without writing any flag, so it
        // appears again the next time this screen is created.
        alertDialog.setCancelable(true);
        alertDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialogView.findViewById(R.id.tv_dialog_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeFlag(false);
                alertDialog.dismiss();
                finish();
            }
        });

        dialogView.findViewById(R.id.tv_dialog_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeFlag(true);
                alertDialog.dismiss();
            }
        });
        // The agreement page URL comes from a string resource and is loaded into the WebView
        // before the dialog is shown.
        webView.loadUrl(getResources().getString(R.string.privacy_agreement_wjkj));
        alertDialog.show();
    }

    /**
     * Any OnLoginSucess posted while this screen is registered closes it, including the one posted
     * after its own successful login.
     */
    @Subscribe
    public void onLoginSuccess(OnLoginSucess onLoginSucess) {
        finish();
    }
}
