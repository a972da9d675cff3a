/*
 * Shows one team member's record and saves each edit to the server as it is made. onCreate binds
 * the views and reads the member id from the launch intent, then queues getTeamMemberInfo; its
 * reply goes to initViewsWithData, which fills the fields, shows or hides the permission rows and
 * records each switch's state as an image resource id in the view's tag. Switch taps, name or
 * phone fields losing focus or getting Done, a position pick and a cropped avatar each build a
 * RequestParams and pass it to doUpdateUserInfo. That method adds the member id, sends the update
 * and redraws the page from the returned record. The avatar goes from camera or album, through the
 * crop screen and an upload, then into an update with the preview URL.
 */
package android.decorationbest.jiajuol.com.pages.admin.employee;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.TeamMemberInfo;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.UpdateEmployeeEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.pages.avatorselect.ClipImageActivity;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 编辑成员信息
 */
public class UpdateEmployeeInfoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to JLog in initHead and getImageBinaryFromUri.
     */
    private static String TAG = "UpdateEmployeeInfoActivity";

    /**
     * Request code for the system image picker started by getImageFromAlbum; onActivityResult
     * matches it to resolve the picked file's path.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 34;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 35;
    /**
     * Request code handed to ClipImageActivity; its result carries the cropped file path under
     * "crop_image".
     */
    private static final int CROP_RESULT_CODE = 36;
    /**
     * Permission request codes sent by showPickPhotoPopupWindow and matched in
     * onRequestPermissionsResult to resume the camera or album step.
     */
    private static final int REQUEST_CAMERA_CODE = 37;
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 38;

    /**
     * Built from the clock once, when the class is initialised, so every instance in the process
     * shares the same name.
     */
    public static final String Camera_TMP = System.currentTimeMillis() + ".png";

    /* 头 */
    private HeadView mHeadView;
    /* 头像 */
    private RelativeLayout rlLogo;
    /* 头像 */
    private SimpleDraweeView imgUserLogo;
    /* 昵称 */
    private LinearLayout llNickname;
    /**
     * Edited in place; its text is sent as "nickname" by saveNickname when the field loses focus
     * or the keyboard's Done is pressed.
     */
    private EditText tvNickname;
    /* 手机号 */
    private LinearLayout llPhone;
    /**
     * Edited in place; its text is checked and sent as "phone" by savePhone on focus loss or Done.
     */
    private EditText tvPhone;
    /* 职位 */
    private LinearLayout llJob;
    /**
     * Shows the position wrapped in full-width brackets, and its text is handed to the position
     * picker as the current choice.
     */
    private TextView tvJob;

    /* 设置管理员 */
    private View rlSetAdministrator;
    private View rlFollowNetshopCluePermissioin; //关注网店客线索
    private View rlFollowPlatformCluePermissioin;//关注平台端线索
    private View rlFollowSiteCluePermissioin;    //关注现场端线索
    private View rlCreateBuildingsitePermission; //查添加工地
    private View rlManageProjectExpensePermission;//管理工程收款、支出
    private View rlManageShopPermission; //商户管理权限
    private View rlDisableUser;
    private View rl_look_building_permission;

    /**
     * Each switch image's tag holds the drawable id it currently shows; onClick reads the tag to
     * decide whether to send 0 or 1.
     */
    private ImageView ivSetAdministrator;
    private ImageView ivFollowNetshopCluePermissioinSwitch;
    private ImageView ivFollowPlatformCluePermissioinSwitch;
    private ImageView ivFollowSiteCluePermissioinSwitch;
    private ImageView ivCreateBuildingsiteSwitch;
    private ImageView ivManageProjectExpenseSwitch;
    private ImageView ivManageShopSwitch;
    private ImageView iv_look_building_switch;
    private ImageView ivDisableUser;

    private Uri mUri;
    /**
     * Read from the launch extra and added as "id" to every update; when empty, getTeamMemberInfo
     * sends nothing.
     */
    private String memberId;
    /**
     * Carries the image path from picking or taking a photo into the crop screen, then holds the
     * cropped path that is uploaded.
     */
    private String logoPath;
    /**
     * Baselines for saveNickname and savePhone, which skip the request when the field text still
     * equals them; refreshed from every record initViewsWithData draws.
     */
    private String userName = "";
    private String userPhone = "";
    /* 网络请求参数 */
    RequestParams requestParams1 = new RequestParams();

    /**
     * The extra key used here must match the one initParams reads, or memberId stays null and no
     * record loads.
     */
    public static void startActivity(Context context, String memberId) {
        Intent intent = new Intent(context, UpdateEmployeeInfoActivity.class);
        intent.putExtra("team_member_id", memberId);
        context.startActivity(intent);
    }

    /**
     * A result value of 0 means granted. The camera needs its single result granted. Storage needs
     * two results, and either one granted is enough to open the album. Any other outcome dismisses
     * a loading dialog and shows a toast naming the missing permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    getImageFromCamera();
                } else {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_no_camera_permission));
                }
                break;
            case REQUEST_EXTERNAL_STORAGE_CODE:
                if (grantResults.length > 1 && (grantResults[0] == 0 || grantResults[1] == 0)) {
                    getImageFromAlbum();
                } else {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_no_storage_permission));
                }
                break;
        }
    }

    /**
     * setContentView must come before initView so the lookups find their views, and initParams
     * must set memberId before the fetch. Posting the fetch to the head view puts it on the
     * main-thread queue, so it runs after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_team_member_info);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initView();

        mHeadView.post(new Runnable() {
            @Override
            public void run() {
                getTeamMemberInfo();
            }
        });
    }

    /**
     * Starts page timing in the analytics agent; onPause ends it under the id from getPageId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    public String getPageId() {
        return "page_member_info";
    }

    /**
     * With no launch intent, memberId stays null and getTeamMemberInfo returns without a request.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (null != intent) {
            memberId = intent.getStringExtra("team_member_id");
        }
    }

    /**
     * Every row and switch routes to onClick. The name and phone rows and the two background views
     * have no case there, so a tap on them only runs the focus clearing at the top of onClick,
     * which fires the focus listeners below and saves any pending text.
     */
    private void initView() {
        initHead();
        rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
        imgUserLogo = (SimpleDraweeView) findViewById(R.id.img_user_logo);
        llNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        tvNickname = (EditText) findViewById(R.id.tv_nickname);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        llJob = (LinearLayout) findViewById(R.id.ll_job);
        tvJob = (TextView) findViewById(R.id.tv_job);

        rlSetAdministrator = findViewById(R.id.rl_set_administrator);
        rlFollowNetshopCluePermissioin = findViewById(R.id.rl_follow_netshop_clue_permissioin);
        rlFollowPlatformCluePermissioin = findViewById(R.id.rl_follow_platform_clue_permissioin);
        rlFollowSiteCluePermissioin = findViewById(R.id.rl_follow_site_clue_permissioin);
        rlCreateBuildingsitePermission = findViewById(R.id.rl_create_buildingsite_permission);
        rlManageProjectExpensePermission = findViewById(R.id.rl_manage_project_expense_permission);
        rlManageShopPermission = findViewById(R.id.rl_manage_shop_permission);
        rl_look_building_permission = findViewById(R.id.rl_look_building_permission);
        rlDisableUser = findViewById(R.id.rl_disable_user);
        ivSetAdministrator = ((ImageView) findViewById(R.id.iv_set_administrator));
        ivFollowNetshopCluePermissioinSwitch = ((ImageView) findViewById(R.id.iv_follow_netshop_clue_permissioin_switch));
        ivFollowPlatformCluePermissioinSwitch = ((ImageView) findViewById(R.id.iv_follow_platform_clue_permissioin_switch));
        ivFollowSiteCluePermissioinSwitch = ((ImageView) findViewById(R.id.iv_follow_site_clue_permissioin_switch));
        ivCreateBuildingsiteSwitch = ((ImageView) findViewById(R.id.iv_create_buildingsite_switch));
        ivManageProjectExpenseSwitch = ((ImageView) findViewById(R.id.iv_manage_project_expense_switch));
        ivManageShopSwitch = ((ImageView) findViewById(R.id.iv_manage_shop_switch));
        iv_look_building_switch = ((ImageView) findViewById(R.id.iv_look_building_switch));
        ivDisableUser = ((ImageView) findViewById(R.id.iv_disable_user));

        rlLogo.setOnClickListener(this);
        llNickname.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llJob.setOnClickListener(this);
        ivSetAdministrator.setOnClickListener(this);
        ivFollowNetshopCluePermissioinSwitch.setOnClickListener(this);
        ivFollowPlatformCluePermissioinSwitch.setOnClickListener(this);
        ivFollowSiteCluePermissioinSwitch.setOnClickListener(this);
        ivCreateBuildingsiteSwitch.setOnClickListener(this);
        ivManageProjectExpenseSwitch.setOnClickListener(this);
        ivManageShopSwitch.setOnClickListener(this);
        iv_look_building_switch.setOnClickListener(this);
        ivDisableUser.setOnClickListener(this);

        // Focus is lost when the user taps elsewhere, since onClick and the back button clear it;
        // that is what triggers savePhone.
        tvPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    savePhone();
                }
            }
        });

        tvNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveNickname();
                }
            }
        });

        // Returning true marks every editor action as handled, not only Done, so the keyboard's
        // default for that action does not run.
        tvNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveNickname();
                }
                return true;
            }
        });

        tvPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    savePhone();
                }
                return true;
            }
        });

        //点击空处去除EditText的焦点
        findViewById(R.id.rl_root_view).setOnClickListener(this);
        // With no case in onClick, a tap here only clears both fields' focus, which saves any
        // edited name or phone.
        findViewById(R.id.ll_container).setOnClickListener(this);
    }

    /**
     * Draws a member record onto the page; both the initial fetch and every successful update call
     * it. A null record returns early and leaves the page unchanged, baselines included.
     */
    private void initViewsWithData(TeamMemberInfo teamMemberInfo) {
        if (null == teamMemberInfo) {
            return;
        }
        // Resetting the baselines here means that after a saved change, the next focus loss sees
        // equal text and sends nothing.
        userName = teamMemberInfo.getNickname();
        userPhone = teamMemberInfo.getPhone();

        //头像
        initDefaultAvatar(teamMemberInfo.getImgfile());
        //职位
        if (!TextUtils.isEmpty(teamMemberInfo.getPosition())) {
            // For example, a position "Manager" is shown as "（Manager）"; an empty position hides
            // the label.
            tvJob.setText(TextUtils.concat("（", teamMemberInfo.getPosition(), "）"));
            tvJob.setVisibility(View.VISIBLE);
        } else {
            tvJob.setVisibility(View.GONE);
        }
        //昵称
        if (!TextUtils.isEmpty(teamMemberInfo.getNickname())) {
            tvNickname.setText(teamMemberInfo.getNickname());
            // Puts the cursor at the end of the loaded text; an empty nickname leaves the field as
            // it was.
            tvNickname.setSelection(teamMemberInfo.getNickname().length());
        }
        //电话
        if (!TextUtils.isEmpty(teamMemberInfo.getPhone())) {
            tvPhone.setText(teamMemberInfo.getPhone());
            tvPhone.setSelection(teamMemberInfo.getPhone().length());
        }
        //工作地
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(teamMemberInfo.getProvince_name())) {
            sb.append(teamMemberInfo.getProvince_name());
        }

        if (!TextUtils.isEmpty(teamMemberInfo.getCity_name())) {
            sb.append(" " + teamMemberInfo.getCity_name());
        }

        // Administrators get all seven permission rows hidden, and any other value shows them, so
        // only the admin and disable switches stay reachable for an admin.
        if (teamMemberInfo.getIs_admin() == 1) {///1：管理员；0：普通成员
            rlFollowNetshopCluePermissioin.setVisibility(View.GONE);
            rlFollowPlatformCluePermissioin.setVisibility(View.GONE);
            rlFollowSiteCluePermissioin.setVisibility(View.GONE);
            rlCreateBuildingsitePermission.setVisibility(View.GONE);
            rlManageProjectExpensePermission.setVisibility(View.GONE);
            rlManageShopPermission.setVisibility(View.GONE);
            rl_look_building_permission.setVisibility(View.GONE);
        } else {
            rlFollowNetshopCluePermissioin.setVisibility(View.VISIBLE);
            rlFollowPlatformCluePermissioin.setVisibility(View.VISIBLE);
            rlFollowSiteCluePermissioin.setVisibility(View.VISIBLE);
            rlCreateBuildingsitePermission.setVisibility(View.VISIBLE);
            rlManageProjectExpensePermission.setVisibility(View.VISIBLE);
            rlManageShopPermission.setVisibility(View.VISIBLE);
            rl_look_building_permission.setVisibility(View.VISIBLE);
        }

        // Each flag follows the same pattern: 1 draws the pressed image, anything else the normal
        // one. The same drawable id goes into the tag, which onClick uses as the switch's current
        // state.
        if (teamMemberInfo.getIs_clue_platform() == 1) {
            ivFollowPlatformCluePermissioinSwitch.setImageResource(R.mipmap.btn_notification_press);
            ivFollowPlatformCluePermissioinSwitch.setTag(R.mipmap.btn_notification_press);
        } else {
            ivFollowPlatformCluePermissioinSwitch.setImageResource(R.mipmap.btn_notification_normal);
            ivFollowPlatformCluePermissioinSwitch.setTag(R.mipmap.btn_notification_normal);
        }

        if (teamMemberInfo.getIs_clue_web() == 1) {
            ivFollowNetshopCluePermissioinSwitch.setImageResource(R.mipmap.btn_notification_press);
            ivFollowNetshopCluePermissioinSwitch.setTag(R.mipmap.btn_notification_press);
        } else {
            ivFollowNetshopCluePermissioinSwitch.setImageResource(R.mipmap.btn_notification_normal);
            ivFollowNetshopCluePermissioinSwitch.setTag(R.mipmap.btn_notification_normal);
        }

        if (teamMemberInfo.getIs_clue_site() == 1) {
            ivFollowSiteCluePermissioinSwitch.setImageResource(R.mipmap.btn_notification_press);
            ivFollowSiteCluePermissioinSwitch.setTag(R.mipmap.btn_notification_press);
        } else {
            ivFollowSiteCluePermissioinSwitch.setImageResource(R.mipmap.btn_notification_normal);
            ivFollowSiteCluePermissioinSwitch.setTag(R.mipmap.btn_notification_normal);
        }


        if (teamMemberInfo.getIs_engineer_add() == 1) {
            ivCreateBuildingsiteSwitch.setImageResource(R.mipmap.btn_notification_press);
            ivCreateBuildingsiteSwitch.setTag(R.mipmap.btn_notification_press);
        } else {
            ivCreateBuildingsiteSwitch.setImageResource(R.mipmap.btn_notification_normal);
            ivCreateBuildingsiteSwitch.setTag(R.mipmap.btn_notification_normal);
        }

        if (teamMemberInfo.getIs_netshop() == 1) {
            ivManageShopSwitch.setImageResource(R.mipmap.btn_notification_press);
            ivManageShopSwitch.setTag(R.mipmap.btn_notification_press);
        } else {
            ivManageShopSwitch.setImageResource(R.mipmap.btn_notification_normal);
            ivManageShopSwitch.setTag(R.mipmap.btn_notification_normal);
        }

        if (teamMemberInfo.getIs_all_engineer() == 1) {
            iv_look_building_switch.setImageResource(R.mipmap.btn_notification_press);
            iv_look_building_switch.setTag(R.mipmap.btn_notification_press);
        } else {
            iv_look_building_switch.setImageResource(R.mipmap.btn_notification_normal);
            iv_look_building_switch.setTag(R.mipmap.btn_notification_normal);
        }

        if (teamMemberInfo.getIs_income_bill() == 1) {
            ivManageProjectExpenseSwitch.setImageResource(R.mipmap.btn_notification_press);
            ivManageProjectExpenseSwitch.setTag(R.mipmap.btn_notification_press);
        } else {
            ivManageProjectExpenseSwitch.setImageResource(R.mipmap.btn_notification_normal);
            ivManageProjectExpenseSwitch.setTag(R.mipmap.btn_notification_normal);
        }

        if (teamMemberInfo.getIs_admin() == 1) {
            ivSetAdministrator.setImageResource(R.mipmap.btn_notification_press);
            ivSetAdministrator.setTag(R.mipmap.btn_notification_press);
        } else {
            ivSetAdministrator.setImageResource(R.mipmap.btn_notification_normal);
            ivSetAdministrator.setTag(R.mipmap.btn_notification_normal);
        }

        // This switch is inverted because it means "disabled": a visible member (1) shows the
        // normal image, and a hidden one shows pressed.
        if (teamMemberInfo.getIs_show() == 1) {//1:可见;0:不可见
            ivDisableUser.setImageResource(R.mipmap.btn_notification_normal);
            ivDisableUser.setTag(R.mipmap.btn_notification_normal);
        } else {
            ivDisableUser.setImageResource(R.mipmap.btn_notification_press);
            ivDisableUser.setTag(R.mipmap.btn_notification_press);
        }
    }

    /**
     * Back clears both fields' focus before finish, so the focus listeners get to save edited name
     * or phone text first.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.text_members_info));
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                tvNickname.clearFocus();
                tvPhone.clearFocus();
                finish();
            }
        });
    }

    /**
     * Clearing focus first means any pending name or phone edit is saved before the tapped action
     * runs. For each switch, a pressed tag sends 0 and any other tag, null included before data
     * arrives, sends 1.
     */
    @Override
    public void onClick(View v) {
        tvNickname.clearFocus();
        tvPhone.clearFocus();

        switch (v.getId()) {
            case R.id.rl_logo:
                showPickPhotoPopupWindow();
                break;
            case R.id.ll_job:
                SelecteEmployeePositionActivity.startActivityForResult(this, tvJob.getText().toString());
                break;
            case R.id.iv_set_administrator:
                // requestParams1 is shared by all switch cases, so it is cleared each time to keep
                // an earlier key from being sent again.
                requestParams1.clear();
                // For example, a pressed administrator switch sends is_admin=0. The reply's record
                // then hides or shows the permission rows.
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_admin", "0");
                } else {
                    requestParams1.put("is_admin", "1");
                }
                doUpdateUserInfo(requestParams1);
                break;
            // The permission switches use the two-argument overload; the admin and disable
            // switches use the one-argument one.
            case R.id.iv_follow_netshop_clue_permissioin_switch://关注网店端线索
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_clue_web", "0");
                } else {
                    requestParams1.put("is_clue_web", "1");
                }
                doUpdateUserInfo(requestParams1, false);
                break;
            case R.id.iv_follow_platform_clue_permissioin_switch://关注平台端线索
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_clue_platform", "0");
                } else
                    requestParams1.put("is_clue_platform", "1");
                doUpdateUserInfo(requestParams1, false);
                break;
            case R.id.iv_follow_site_clue_permissioin_switch://关注现场端线索
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_clue_site", "0");
                } else
                    requestParams1.put("is_clue_site", "1");
                doUpdateUserInfo(requestParams1, false);
                break;
            case R.id.iv_create_buildingsite_switch:
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_engineer_add", "0");
                } else
                    requestParams1.put("is_engineer_add", "1");
                doUpdateUserInfo(requestParams1, false);
                break;
            case R.id.iv_manage_project_expense_switch:
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_income_bill", "0");
                } else
                    requestParams1.put("is_income_bill", "1");
                doUpdateUserInfo(requestParams1, false);
                break;
            case R.id.iv_manage_shop_switch:
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_netshop", "0");
                } else
                    requestParams1.put("is_netshop", "1");
                doUpdateUserInfo(requestParams1, false);
                break;
            case R.id.iv_look_building_switch:
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_all_engineer", "0");
                } else
                    requestParams1.put("is_all_engineer", "1");
                doUpdateUserInfo(requestParams1, false);
                break;
            // A pressed switch means the member is disabled, so the tap re-enables at once with
            // is_show=1. Otherwise a confirm dialog is shown first.
            case R.id.iv_disable_user://1:可见;0:不可见
                requestParams1.clear();
                if (null != v.getTag() && (Integer) v.getTag() == R.mipmap.btn_notification_press) {
                    requestParams1.put("is_show", "1");
                    doUpdateUserInfo(requestParams1);
                } else {
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setTitle("是否禁用").setContent("禁用后，该用户将无法登录")
                            .setLeftBtnStr("取消").setRightBtnStr("确定")
                            .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    // requestParams1 was cleared before the dialog opened, so only
                                    // is_show=0 is sent; the left button closes without a request.
                                    requestParams1.put("is_show", "0");
                                    doUpdateUserInfo(requestParams1);
                                }

                                @Override
                                public void onLeftButtonClickListener() {

                                }
                            });
                }
                break;
        }
    }

    /**
     * Item 0 takes a photo, and any other item opens the album. On API 23 and up, a missing
     * runtime permission triggers a request, and the step resumes in onRequestPermissionsResult
     * instead of here.
     */
    private void showPickPhotoPopupWindow() {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("拍照");
        strings.add("从手机相册选择");
        new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(this, strings, new AlertDialogUtil.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.CAMERA)) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                        } else {
                            getImageFromCamera();
                        }
                    } else {
                        getImageFromCamera();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // If either storage permission is missing, both are requested together
                        // under one code.
                        if (!ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                !ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                        } else {
                            getImageFromAlbum();
                        }
                    } else {
                        getImageFromAlbum();
                    }
                }
            }
        });
    }

    /**
     * The picked image comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * CameraUtils returns under its own REQUEST_CODE_TAKE_PHOTO and leaves the file path in
     * CameraUtils.photoPath, which onActivityResult reads.
     */
    protected void getImageFromCamera() {
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }

    /**
     * A cancelled result returns before any request code is checked. Position, info and city
     * results send updates directly. The picker and camera branches hand the image to the crop
     * screen, and the crop branch uploads the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        } else if (requestCode == Constants.SELECT_EMPLOYEE_POSITION_REQUEST) {
            // A null position clears the label and sends nothing; otherwise the label is refreshed
            // from the record returned by the update.
            if (data == null) {
                return;
            } else {
                String position = data.getStringExtra("selected_employee_position");
                if (position == null) {
                    tvJob.setText("");
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("position", position);
                    doUpdateUserInfo(requestParams);
                }
            }
        } else if (requestCode == 1094) {
            // Sends the returned "input_content_text" extra as "info" when data is present.
            if (data != null) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("info", data.getStringExtra("input_content_text"));
                doUpdateUserInfo(requestParams);
            }
        } else if (requestCode == 276) {
            // The "city" extra is JSON parsed into a City, and its province and city ids are sent
            // together in one update.
            if (data == null) {
                return;
            } else {
                String city_json = data.getStringExtra("city");
                City city = JsonConverter.parseObjectFromJsonString(city_json, City.class);
                RequestParams requestParams = new RequestParams();
                requestParams.put("province_id", city.getProvince_id());
                requestParams.put("city_id", city.getCity_id());
                doUpdateUserInfo(requestParams);
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            // If the URI path is an existing file, it is used directly; otherwise the path is
            // looked up through MediaStore.
            Uri uri = data.getData();
            File file = new File(uri.getPath());
            if (file.exists()) {
                logoPath = uri.getPath();
            } else {
                logoPath = getImageBinaryFromUri(uri);
            }
            ClipImageActivity.startActivity(UpdateEmployeeInfoActivity.this, logoPath, CROP_RESULT_CODE);
            return;
        } else if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO) {
            // photo taken through CameraUtils
            logoPath = CameraUtils.photoPath;
            // If the camera left no file at the recorded path, the flow stops before cropping.
            File file = new File(logoPath);
            if (!file.exists()) {
                return;
            }
            ClipImageActivity.startActivity(UpdateEmployeeInfoActivity.this, logoPath, CROP_RESULT_CODE);
            return;
        } else if (requestCode == CROP_RESULT_CODE) {
            if (data == null) {
                return;
            }
            //修改头像
            ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
            logoPath = data.getStringExtra("crop_image");
            if (!TextUtils.isEmpty(logoPath)) {
                RequestParams params = new RequestParams();
                params.put("module", "user");
                // Uploads under module "user". On success the first returned preview is shown at
                // once and then sent as "imgfile", whose reply redraws the avatar from the saved
                // record.
                UserManager.getInstance(getApplicationContext()).uploadPhotos(params, logoPath, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<List<UploadPhotoBean>> entity) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        if (Constants.RESPONSE_OK.equals(entity.getCode())) {
                            ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(R.mipmap.ic_avatar_default, 100);
                            imageLoaderHelper.display(entity.getData().get(0).getPreview(), imgUserLogo);
                            RequestParams params = new RequestParams();
                            params.put("imgfile", entity.getData().get(0).getPreview());
                            doUpdateUserInfo(params);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(entity.getCode())) {
                            // A no-permission code sends the user home with the description; any
                            // other failure code only shows it as a toast.
                            ToastRedirect.showToastAndGoHome(UpdateEmployeeInfoActivity.this, entity.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), entity.getDescription());
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Reads the DATA column of the first row for the URI. A null cursor, a missing column or an
     * empty result throws, is logged, and leaves null as the return value; the cursor is closed
     * either way.
     */
    private String getImageBinaryFromUri(Uri uri) {
        String filePath = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(columnIndex);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    private void initDefaultAvatar(String userLogo) {
        Uri uri;
        if (!TextUtils.isEmpty(userLogo)) {
            uri = Uri.parse(userLogo);
        } else {
            uri = Uri.parse("res://" + getPackageName() + "/2130903253");
        }
        imgUserLogo.setImageURI(uri);
    }

    /**
     * A null baseline counts as empty. For example, with baseline "Li" and text "Li" nothing is
     * sent; text "Lee" sends nickname=Lee; an emptied field only shows a toast.
     */
    private void saveNickname() {
        if ((userName == null ? "" : userName).equals(tvNickname.getText().toString())) {
            return;
        }
        if (!TextUtils.isEmpty(tvNickname.getText().toString())) {
            RequestParams params = new RequestParams();
            params.put("nickname", tvNickname.getText().toString());
            doUpdateUserInfo(params);
        } else {
            ToastView.showAutoDismiss(this, "请输入姓名");
        }
    }

    /**
     * Same baseline check as saveNickname, plus LoginUtil.isValidPhone; an invalid number shows a
     * toast and sends nothing.
     */
    private void savePhone() {
        if ((userPhone == null ? "" : userPhone).equals(tvPhone.getText().toString())) {
            return;
        }

        if (!TextUtils.isEmpty(tvPhone.getText().toString())) {
            if (!LoginUtil.isValidPhone(tvPhone.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
                return;
            }
            RequestParams params = new RequestParams();
            params.put("phone", tvPhone.getText().toString());
            doUpdateUserInfo(params);
        } else {
            ToastView.showAutoDismiss(this, "请输入手机号");
        }
    }

    /**
     * 获取指定团队成员的信息
     */
    private void getTeamMemberInfo() {
        // No id means nothing to load, so the page keeps its empty fields.
        if (TextUtils.isEmpty(memberId)) {
            return;
        }
        DecorationApiManager.getInstance(getApplicationContext())
                .fetchTeamMemberById(memberId, new RequestParams(), new Observer<BaseResponse<TeamMemberInfo>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<TeamMemberInfo> baseResponse) {
                        // A success code draws the record. A relogin code sends the user to login
                        // and closes this page, and a no-permission code redirects home; every
                        // non-success code also shows its description first.
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            initViewsWithData(baseResponse.getData());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                                LoginActivity.startActivityForceExit(UpdateEmployeeInfoActivity.this);
                                finish();
                            } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                                ToastRedirect.showToastAndGoHome(UpdateEmployeeInfoActivity.this, baseResponse.getDescription());
                            }
                        }
                    }
                });
    }

    /**
     * 页面内部更新团队成员的信息，不需要重新请求数据
     */

    private void doUpdateUserInfo(RequestParams params) {
        // Shorthand that passes true as the second argument.
        doUpdateUserInfo(params, true);
    }

    /**
     * Shows the loading dialog, and onCompleted or onError dismisses it. Putting "id" here, after
     * the caller's keys, means every update targets memberId.
     */
    private void doUpdateUserInfo(RequestParams params, Boolean cancelable) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        params.put("id", memberId);
        DecorationApiManager.getInstance(getApplicationContext())
                .updateTeamMember(params, new Observer<BaseResponse<TeamMemberInfo>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<TeamMemberInfo> entity) {
                        // On code 1000 the reply carries the full member record, and redrawing
                        // from it keeps the switch tags, baselines and avatar in step with the
                        // server. An UpdateEmployeeEvent event is then posted for EventBus subscribers.
                        if (Constants.RESPONSE_OK.equals(entity.getCode())) {
                            initViewsWithData(entity.getData());
                            EventBus.getDefault().post(new UpdateEmployeeEvent());
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(entity.getCode())) {
                            ToastRedirect.showToastAndGoHome(UpdateEmployeeInfoActivity.this, entity.getDescription());
                        }
                        // The server's description is shown as a toast for every reply, success
                        // included.
                        ToastView.showAutoDismiss(getApplicationContext(), entity.getDescription());
                    }
                });
    }
}
