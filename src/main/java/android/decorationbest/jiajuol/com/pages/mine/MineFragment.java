/*
 * Shows the signed-in user's profile and a settings menu, and handles each menu action. initView
 * binds the views and registers this fragment as their click listener, then calls initData.
 * initData reads the sound setting and fills the user panel from cached user info, or fetches that
 * info through UserManager when none is cached. onClick sends each row to navigation, a toggle,
 * the share dialog, app-store rating, a phone call, a version check, the privacy page or logout.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy, so onUpdataUser
 * can refresh the panel whenever a UserInfoHolder is posted.
 */
package android.decorationbest.jiajuol.com.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.ClueUserBean;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.callback.UserInfoHolder;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.GuideActivity;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.pages.contacts.ContactsPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.ResetPwdActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.SuggestionActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.UserInfoActivity;
import android.decorationbest.jiajuol.com.pages.update.CustomVersionDialogActivity;
import android.decorationbest.jiajuol.com.pages.update.DemoService;
import android.decorationbest.jiajuol.com.pages.views.ShareDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.wj.WJUserHeadImage;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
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
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.whinc.widget.ratingbar.RatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class MineFragment extends AppBaseFragment implements View.OnClickListener {

    private HeadView mHeadView;
    private WJUserHeadImage ivHeadImg;
    private TextView tvName;
    private TextView tvLable;
    private TextView tvCompanyName;
    private RatingBar rbUserPortraitRatingBar;
    private RelativeLayout rlServiceScore;
    private TextView tvScore;

    private ImageView ivNotificationSwitch;
    private TextView tvCustomerContactNumber;
    private TextView tvAppVersion;
    /**
     * Mirrors the stored sound setting. initData sets it and the notification-switch click flips
     * it; it picks which switch image is shown and is the value written back to AppSettings.
     */
    private boolean isSoundsOpen;
    /**
     * Created once in initData and kept as a field, so every share click shows the same instance
     * and onActivityResult can forward results to it.
     */
    private ShareDialogFragment shareDialog;

    /**
     * Passed to onPageEnd when the fragment is hidden. The customer-contact case in onClick
     * declares a local variable with the same name that shadows this field, so that case never
     * touches it.
     */
    private AnalyEventMap eventData = new AnalyEventMap();



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_mine;
    }

    /**
     * Reads ivNotificationSwitch, tvAppVersion and tvCustomerContactNumber, which initView
     * assigns. That is why initView calls this method as its last step, after every view is bound.
     */
    protected void initData() {
        shareDialog = new ShareDialogFragment();
        isSoundsOpen = AppSettings.isSoundsOn(getContext());
        if (isSoundsOpen) {
            this.ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_press);
        } else {
            this.ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_normal);
        }

        // Cached user info is rendered straight away. Only when none is stored does the method
        // fall back to a network fetch, which shows a loading dialog.
        UserInfo userInfo = CompanyStore.getUserInfo(getContext());
        if (userInfo == null) {
            doGetUserInfo();
        } else {
            initUserView(userInfo);
        }

        this.tvAppVersion.setText(AppConfig.versionName);
        this.tvCustomerContactNumber.setText(AppInfoStore.getAppInfo(getContext()).getApp_tel());
    }

    /**
     * The loading dialog is dismissed in both onCompleted and onError, so it closes however the
     * request ends. onNext acts on two codes: OK saves and renders the data, and no-permission
     * shows a toast and returns home. Any other code leaves the panel unchanged.
     */
    private void doGetUserInfo() {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        UserManager.getInstance(getContext()).fetchUserInfo(new Observer<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<UserInfo>response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // The user info is saved before it is rendered, so the next initData finds it
                    // in CompanyStore and skips the request.
                    CompanyStore.saveUserInfo(mContext, response.getData());
                    initUserView(response.getData());
                } else if(Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())){
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                }
            }
        });
    }

    /**
     * The nickname replaces the name text only when it is non-empty; otherwise the existing text
     * stays. The position is wrapped in full-width parentheses, and the label is hidden when the
     * position is empty. The company short name comes from CompanyStore rather than from userInfo.
     */
    private void initUserView(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            tvName.setText(userInfo.getNickname());
        }
        if (TextUtils.isEmpty(userInfo.getPosition())) {
            tvLable.setVisibility(View.GONE);
        } else {
            tvLable.setText(TextUtils.concat("（", userInfo.getPosition(), "）"));
            tvLable.setVisibility(View.VISIBLE);
        }
        ivHeadImg.setImgUrl(userInfo.getImgfile(), userInfo.getNickname());
        CompanyInfo companyInfo = CompanyStore.getCompanyInfo(getContext());
        if(companyInfo != null && !TextUtils.isEmpty(companyInfo.getShort_name())){
            tvCompanyName.setText(companyInfo.getShort_name());
        }
        // A zero star value is shown as "0", because appending a double to a string would show
        // "0.0".
        if (userInfo.getStar() == 0.0) {
            tvScore.setText("0");
        } else {
            tvScore.setText(userInfo.getStar() + "");
        }
        // The star value is rounded, cast to int, then halved with integer division. For example,
        // 7.6 rounds to 8 and gives 4, while 9.0 gives 9 and then 4, because the remainder is
        // dropped.
        rbUserPortraitRatingBar.setCount((int) Math.round(userInfo.getStar())/2);
    }

    /**
     * Binds each view and registers this fragment as the click listener for every row that onClick
     * handles. The header is set up first and initData runs last, because initData reads views
     * bound here.
     */
    @Override
    protected void initView(View contentView) {
        initHead(contentView);
        this.ivHeadImg = (WJUserHeadImage) contentView.findViewById(R.id.iv_head_img);
        this.tvName = (TextView) contentView.findViewById(R.id.tv_name);
        this.tvLable = (TextView) contentView.findViewById(R.id.tv_lable);
        this.tvCompanyName = (TextView) contentView.findViewById(R.id.tv_company_name);
        this.ivNotificationSwitch = (ImageView) contentView.findViewById(R.id.iv_notification_switch);
        this.tvCustomerContactNumber = (TextView) contentView.findViewById(R.id.tv_customer_contact_number);
        this.tvAppVersion = (TextView) contentView.findViewById(R.id.tv_app_version);
        this.rlServiceScore = (RelativeLayout) contentView.findViewById(R.id.rl_service_score);
        this.rlServiceScore.setOnClickListener(this);
        this.rbUserPortraitRatingBar = (RatingBar) contentView.findViewById(R.id.rb_user_portrait_ratingBar);
        tvScore = (TextView) contentView.findViewById(R.id.tv_score);
        contentView.findViewById(R.id.rl_user_info_panel).setOnClickListener(this);
        contentView.findViewById(R.id.rl_mine_supplier_panel).setOnClickListener(this);
        contentView.findViewById(R.id.rl_mine_business_panel).setOnClickListener(this);
        this.ivNotificationSwitch.setOnClickListener(this);
        contentView.findViewById(R.id.rl_reset_pwd).setOnClickListener(this);
        contentView.findViewById(R.id.rl_share).setOnClickListener(this);
        contentView.findViewById(R.id.rl_suggestion).setOnClickListener(this);
        contentView.findViewById(R.id.rl_score).setOnClickListener(this);
        contentView.findViewById(R.id.rl_customer_contact).setOnClickListener(this);
        contentView.findViewById(R.id.rl_app_version).setOnClickListener(this);
        contentView.findViewById(R.id.btn_logout).setOnClickListener(this);
        contentView.findViewById(R.id.rl_protocol).setOnClickListener(this);
        initData();
    }

    /**
     * Every activity result this fragment receives is passed on to the share dialog. The null
     * check covers results that arrive before initData has created the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the title and its colour, and hides the left button and both right buttons of the
     * header.
     */
    private void initHead(View contentView) {
        mHeadView = (HeadView) contentView.findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.mine_tab_text));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtnGone();
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    /**
     * Reached only from the version row, and only when AppInfoStore reports a newer saved version.
     * It starts AllenChecker with no forced redownload, a visible download dialog, no
     * notification, and the custom dialog activity and service classes given here.
     */
    private void updateApp() {
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestUrl("https://www.decor-app.example")
                .setForceRedownload(false)
                .setShowDownloadingDialog(true)
                .setShowNotification(false)
                .setCustomDownloadActivityClass(CustomVersionDialogActivity.class)
                .setService(DemoService.class);
        AllenChecker.startVersionCheck(
                getContext(),
                builder.build()
        );
    }

    /**
     * Dispatches on the clicked view's id. Every id listed here is registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_service_score:
                MyScoreActivity.startActivity(mContext);
                break;
            case R.id.rl_user_info_panel:
                UserInfoActivity.startActivity(getContext());
                break;
            case R.id.rl_mine_supplier_panel:
                // Both contact panels open ContactsPageActivity with the same second argument, 2.
                // Only the third argument differs: 101 here and 100 for the business panel.
                ContactsPageActivity.startActivity(mContext, 2, 101);
                break;
            case R.id.rl_mine_business_panel:
                ContactsPageActivity.startActivity(mContext, 2, 100);
                break;
            case R.id.iv_notification_switch:
                // The image is swapped to the opposite state before the flag is flipped. The new
                // value is then saved, so initData shows the same state the next time it runs.
                if (this.isSoundsOpen) {
                    this.ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_normal);
                } else {
                    this.ivNotificationSwitch.setImageResource(R.mipmap.btn_notification_press);
                }
                this.isSoundsOpen = !this.isSoundsOpen;
                AppSettings.setSoundsSwitch(getContext(), this.isSoundsOpen);
                break;
            case R.id.rl_reset_pwd:
                ResetPwdActivity.startActivity(getActivity());
                break;
            case R.id.rl_share:
                this.shareDialog.show(getActivity().getSupportFragmentManager(), "shareDialog");
                break;
            case R.id.rl_suggestion:
                SuggestionActivity.startActivity(getActivity());
                break;
            case R.id.rl_score:
                // startActivity throws when no app can handle the market URI. The catch turns that
                // into a toast instead of a crash.
                try {
                    Uri uri = Uri.parse("market://details?id=android.decorationbest.jiajuol.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.rl_customer_contact:
                // An analytics event tagged with this page's id is recorded before the dialer is
                // opened with the stored service number.
                AnalyEventMap eventData = new AnalyEventMap();
                eventData.put("page_id", getPageId());
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", getPageId(), eventData);
                AppUtils.callPhone(this.getContext(), AppInfoStore.getAppInfo(getContext()).getApp_tel());
                break;
            case R.id.rl_app_version:
                // Asks AppInfoStore whether a newer version is saved. If so, the update check
                // starts; if not, a toast says the app is already up to date.
                if (AppInfoStore.isSavedVersionNewer(getContext())) {
                    updateApp();
                } else {
                    ToastView.showAutoDismiss(getContext(), "已是最新版本");
                }
                break;

            case R.id.btn_logout: {
                // The logout action is logged to analytics before the confirmation dialog appears.
                // Nothing is cleared until the user confirms.
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "login_out");
                LoginResult loginResult = LoginUtil.getLoginResult(getContext());
                if (loginResult != null) {
                    loginResult.getToken();
                    loginResult.getAdmin_user_id();
                }
                doLogout();
                break;
            }


            case R.id.rl_protocol:
                String url = getResources().getString(R.string.privacy_agreement_wjkj);
                WebViewActivity.startActivity(mContext, url, "隐私协议", "");
                break;


        }
    }

    /**
     * Shows a confirmation dialog. The left button does nothing, and all logout work runs only
     * from the right button.
     */
    private void doLogout() {
        new AlertDialogUtil.AlertDialogBuilder().setContent("确定退出登录？")
                .setLeftBtnStr("取消")
                .setRightBtnStr("确定")
                .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {

                    }

                    @Override
                    public void onRightButtonClickListener() {
                        // The activity is captured before the asynchronous call, because
                        // getActivity returns null once the fragment is detached. The callbacks
                        // would then have nothing to finish.
                        final Activity activity = getActivity();
                        // Reset the stored clue data before logging out
                        ClueConfigStore.saveClueUser(mContext, new ClueUserBean());
                        ClueConfigStore.saveConfig(mContext, new ClueConfig());
                        // Whether the logout request completes or fails, the activity is finished
                        // and GuideActivity is opened. Only the completed path then also asks the
                        // server to remove the push token, and all of that request's callbacks are
                        // ignored.
                        UserManager.getInstance(getContext()).logout(new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {
                                activity.finish();
                                GuideActivity.startActivity(activity);

                                UserManager.getInstance(mContext).removePushToken(new Observer<BaseResponse>() {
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
                                activity.finish();
                                GuideActivity.startActivity(activity);
                            }

                            @Override
                            public void onNext(BaseResponse response) {

                            }
                        });
                    }
                });
    }

    /**
     * This fixed id tags every analytics call made from this fragment.
     */
    @Override
    public String getPageId() {
        return "page_main_tab_mine";
    }

    /**
     * Becoming visible starts page timing, and becoming hidden ends it with this page's id and the
     * eventData field.
     */
    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResume) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResume);
        if(visibleToUser){
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onUpdataUser subscribed for the
        // fragment's whole lifetime, including while its view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdataUser(UserInfoHolder userInfoHolder) {
        if (userInfoHolder != null) {
            if (!TextUtils.isEmpty(userInfoHolder.getUserInfo().getNickname())) {
                tvName.setText(userInfoHolder.getUserInfo().getNickname());
            }
            String lable = userInfoHolder.getUserInfo().getPosition();
            if (!TextUtils.isEmpty(lable)) {
                tvLable.setText(TextUtils.concat("（", lable, "）"));
                tvLable.setVisibility(View.VISIBLE);
            } else {
                tvLable.setVisibility(View.GONE);
            }
            ivHeadImg.setImgUrl(userInfoHolder.getUserInfo().getImgfile(), userInfoHolder.getUserInfo().getNickname());
        }

    }


}
