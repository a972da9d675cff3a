/*
 * Settings screen for the current user. It shows a profile header, a notification-sound toggle,
 * the app version, a customer phone number and share, rating, feedback, password and logout
 * entries. initView wires every clickable row to onClick, which dispatches by view id. The header
 * is filled from cached UserInfo, or fetched and cached when none is stored. Later profile changes
 * arrive through EventBus, because the activity subscribes between onCreate and onDestroy. Logout
 * asks for confirmation, then calls UserManager and returns to the guide screen whether the call
 * succeeds or fails. Share results come back through onNewIntent and onActivityResult.
 */
package android.decorationbest.jiajuol.com.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.callback.UserInfoHolder;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.GuideActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.ResetPwdActivity;
import android.decorationbest.jiajuol.com.pages.update.CustomVersionDialogActivity;
import android.decorationbest.jiajuol.com.pages.update.DemoService;
import android.decorationbest.jiajuol.com.pages.views.ShareDialogFragment;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SettingsActivity extends AppBaseActivity implements View.OnClickListener
{
    private ImageView ivNotificationSwitch;
    private RelativeLayout rlResetPwd;
    private RelativeLayout rlAppVersion;
    private RelativeLayout rlSuggestion;
    private RelativeLayout rlShare;
    private RelativeLayout rl_score;
    private TextView btnLogout;
    private RelativeLayout rlCustomerContact;

    private HeadView mHeadView;

    /**
     * Mirrors the stored sound switch. It is read in initView and flipped and saved on each toggle
     * click.
     */
    private boolean isSoundsOpen;
    private TextView tvAppVersion;
    private TextView tvCustomerContactNumber;
    /**
     * Created once in initView. onNewIntent and onActivityResult forward to it, so it must exist
     * before either runs.
     */
    private ShareDialogFragment shareDialog;
    private SimpleDraweeView ivHeadImg;
    private TextView tvName;
    private TextView tvCompanyName;
    private TextView tv_designer_tip;

    /**
     * Request code for opening UserInfoActivity from the header row.
     */
    private static final int USER_REQUESTCODE = 1001;


    @Override
    public String getPageId()
    {
        return "page_setting";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Registered here and unregistered in onDestroy, so onUpdataUser only receives events
        // while this activity exists.
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only intents carrying the weibo response extra go to the share dialog; other new intents
        // are ignored.
        if (intent.hasExtra("_weibo_resp_errcode"))
        {
            shareDialog.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to the share dialog, including the one for USER_REQUESTCODE.
        // The header refresh comes from onUpdataUser instead.
        shareDialog.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onClick(View v)
    {
        // Each row's click listener is set in initView and routes here by view id.
        switch (v.getId())
        {
            case R.id.rl_header_container:
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivityForResult(intent, USER_REQUESTCODE);
                break;
            case R.id.iv_notification_switch:
                // The icon is set for the state being switched to, before the flag flips. When on,
                // the normal icon shows it turning off; when off, the press icon shows it turning
                // on. This matches initView, where press means on.
                if (isSoundsOpen)
                {
                    ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_normal);
                }
                else
                {
                    ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_press);
                }
                isSoundsOpen = !isSoundsOpen;
                // Saved so that initView shows the same state next time.
                AppSettings.setSoundsSwitch(this, isSoundsOpen);
                break;
            case R.id.rl_reset_pwd:
                ResetPwdActivity.startActivity(this);
                break;
            case R.id.rl_share:
                shareDialog.show(getSupportFragmentManager(), "shareDialog");
                break;
            case R.id.rl_suggestion:
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "feedback");
                SuggestionActivity.startActivity(SettingsActivity.this);
                break;

            case R.id.rl_score:
                // Starting the market intent throws when no app can handle it. That case is caught
                // and shown as a toast.
                try {
                    Uri uri = Uri.parse("market://details?id=android.decorationbest.jiajuol.com");
                    Intent intent_score = new Intent(Intent.ACTION_VIEW, uri);
                    intent_score.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_score);
                } catch (Exception e) {
                    Toast.makeText(SettingsActivity.this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.rl_customer_contact:
                AnalyEventMap map1 = new AnalyEventMap();
                map1.put("page_id", getPageId());
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", getPageId(), map1);
                // Dials the same stored number that initView shows in tvCustomerContactNumber.
                AppUtils.callPhone(getApplicationContext(), AppInfoStore.getAppInfo(getApplicationContext()).getApp_tel());
                break;
            case R.id.rl_app_version:
                // Starts the version checker only when the stored version is newer; otherwise only
                // a toast appears.
                if (AppInfoStore.isSavedVersionNewer(this)) {
                    updateApp();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), "已是最新版本");
                }
                break;
            case R.id.btn_logout:
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "login_out");
                LoginResult loginResult = LoginUtil.getLoginResult(getApplicationContext());
                if (loginResult != null) {
                    String token = loginResult.getToken();
                    String userid = loginResult.getAdmin_user_id();
                }

                // The actual logout waits for the confirmation dialog.
                doLogout();

                break;
            default:
                break;
        }
    }

    private void doLogout()
    {
        AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder().
                setContent("确定退出登录？").
                setLeftBtnStr("取消").
                setRightBtnStr("确定");

        builder.showAlertDialog(this, new AlertDialogUtil.OnClickListener()
        {

            @Override
            public void onLeftButtonClickListener()
            {
            }

            @Override
            public void onRightButtonClickListener()
            {
                // Logout ends with onCompleted on success and onError on failure. Both finish this
                // screen and open GuideActivity, so the user leaves even if the request fails.
                // onNext ignores the response body.
                UserManager.getInstance(getApplicationContext()).logout(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        finish();
                        GuideActivity.startActivity(SettingsActivity.this);

                        // Push-token removal starts after the user has already left, and all its
                        // callbacks ignore the outcome.
                        UserManager.getInstance(getApplicationContext()).removePushToken(new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                        GuideActivity.startActivity(SettingsActivity.this);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }
                });
            }
        });
    }

    /**
     * Starts the version-check library without forced re-download and with a downloading dialog
     * but no notification. It shows the update through CustomVersionDialogActivity and downloads
     * through DemoService.
     */
    private void updateApp() {
        // 新版本升级界面
        VersionParams versionParams = new VersionParams.Builder()
                .setRequestUrl("https://www.app.example")  //设置比对更新信息的url
                .setForceRedownload(false)
                .setShowDownloadingDialog(true)
                .setShowNotification(false)
                .setCustomDownloadActivityClass(CustomVersionDialogActivity.class)  //设置自定义更新弹出界面
                .setService(DemoService.class)  //设置自定义DownloadService
                .build();
        AllenChecker.startVersionCheck(this, versionParams);
    }

    private void initView()
    {
        initHead();
        // Created here, in onCreate, so the share dialog exists before any share click or
        // forwarded intent or result reaches it.
        shareDialog = new ShareDialogFragment();

        ivNotificationSwitch = (ImageView) findViewById(R.id.iv_notification_switch);
        ivNotificationSwitch.setOnClickListener(this);

        rlResetPwd = (RelativeLayout) findViewById(R.id.rl_reset_pwd);
        rlResetPwd.setOnClickListener(this);
        tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        // Shows the local version name; the update check itself only runs on click.
        tvAppVersion.setText(AppConfig.versionName);
        rlAppVersion = (RelativeLayout) findViewById(R.id.rl_app_version);
        rlAppVersion.setOnClickListener(this);

        rlSuggestion = (RelativeLayout) findViewById(R.id.rl_suggestion);
        rlSuggestion.setOnClickListener(this);
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);
        rlShare.setOnClickListener(this);

        rl_score = (RelativeLayout) findViewById(R.id.rl_score);
        rl_score.setOnClickListener(this);

        findViewById(R.id.rl_header_container).setOnClickListener(this);
        ivHeadImg = (SimpleDraweeView) findViewById(R.id.iv_head_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tv_designer_tip = (TextView) findViewById(R.id.tv_lable);
        tvCustomerContactNumber = (TextView) findViewById(R.id.tv_customer_contact_number);
        //设置客服电话
        tvCustomerContactNumber.setText(AppInfoStore.getAppInfo(getApplicationContext()).getApp_tel());
        rlCustomerContact = (RelativeLayout) findViewById(R.id.rl_customer_contact);
        rlCustomerContact.setOnClickListener(this);

        btnLogout = (TextView) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);


        // A user who is not logged in sees no logout entry.
        if(!LoginUtil.isLoggedIn(getApplicationContext())) {
            btnLogout.setVisibility(View.GONE);
        }

        // Restores the toggle from settings. The press icon means on, the same mapping onClick
        // uses.
        isSoundsOpen = AppSettings.isSoundsOn(this);
        if (isSoundsOpen)
        {
            ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_press);
        }
        else
        {
            ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_normal);
        }

        // Cached user info is used when present, with no network call. Only a missing cache
        // triggers doGetUserInfo.
        UserInfo userInfo = CompanyStore.getUserInfo(this);
        if (userInfo == null) {
            doGetUserInfo();
        } else {
            initUserView(userInfo);
        }
    }

    private void doGetUserInfo() {
        // The loading dialog is dismissed in onCompleted or onError, whatever response arrives.
        ProgressDialogUtil.showLoadingDialog(this,R.string.loading);
        UserManager.getInstance(getApplicationContext()).fetchUserInfo(new Observer<BaseResponse<UserInfo>>() {

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<UserInfo> baseResponse) {

                // On success the user info is cached before it is shown, so later visits skip the
                // fetch.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    CompanyStore.saveUserInfo(SettingsActivity.this,baseResponse.getData());
                    initUserView(baseResponse.getData());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(SettingsActivity.this,baseResponse.getDescription());
                    return;
                }
            }
        });

    }

    /**
     * Fills the header from the given user info. An empty nickname leaves the layout's text in
     * place. An empty position hides the label. An empty image path falls back to a packaged
     * resource URI. The company short name is shown only when CompanyInfo is stored and the name
     * is non-empty.
     */
    private void initUserView(UserInfo userInfo) {
        if(!TextUtils.isEmpty(userInfo.getNickname())){
            tvName.setText(userInfo.getNickname());
        }
        if(!TextUtils.isEmpty(userInfo.getPosition())) {
            tv_designer_tip.setText(userInfo.getPosition());
            tv_designer_tip.setVisibility(View.VISIBLE);
        } else {
            tv_designer_tip.setVisibility(View.GONE);
        }

        Uri mUri;
        if(!TextUtils.isEmpty(userInfo.getImgfile())) {
            mUri = Uri.parse(userInfo.getImgfile());
        } else {
            // default head image resource
            mUri = Uri.parse("res://"+getPackageName()+"/2130903253");
        }

        ivHeadImg.setImageURI(mUri);

        // The company name is set only here; onUpdataUser does not change it.
        CompanyInfo companyInfo = CompanyStore.getCompanyInfo(this);
        if(companyInfo != null && !TextUtils.isEmpty(companyInfo.getShort_name())) {
            tvCompanyName.setText(companyInfo.getShort_name());
        }

    }

    private void initHead()
    {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.setting));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    /**
     * Launches this screen without extras or a request code.
     */
    public static void startActivity(Activity activity)
    {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Called by EventBus with a UserInfoHolder. It applies the same nickname, position and avatar
     * rules as initUserView, but it does not touch the company name or the cached user info. A
     * null holder is ignored.
     */
    @Subscribe
    public void onUpdataUser(UserInfoHolder holder) {
        if(holder != null) {
            if(!TextUtils.isEmpty(holder.getUserInfo().getNickname())){
                tvName.setText(holder.getUserInfo().getNickname());
            }
            if(!TextUtils.isEmpty(holder.getUserInfo().getPosition())) {
                tv_designer_tip.setText(holder.getUserInfo().getPosition());
                tv_designer_tip.setVisibility(View.VISIBLE);
            } else {
                tv_designer_tip.setVisibility(View.GONE);
            }

            Uri mUri;
            if(!TextUtils.isEmpty(holder.getUserInfo().getImgfile())) {
                mUri = Uri.parse(holder.getUserInfo().getImgfile());
            } else {
                // default head image resource
                mUri = Uri.parse("res://"+getPackageName()+"/2130903253");
            }
            ivHeadImg.setImageURI(mUri);
        }
    }
}
