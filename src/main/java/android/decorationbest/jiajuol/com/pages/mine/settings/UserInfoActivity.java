/*
 * Shows and edits a user's profile: after layout it fetches the user info, fills the nickname,
 * phone, position and avatar views, and sends each change as an update request carrying one field.
 * Nickname and phone are saved when their field loses focus or the keyboard's done action fires.
 * Clicks on the root, the container, the avatar or the job row clear focus first, which sets off
 * those saves. A new avatar goes from a choice dialog through permission checks to the camera or
 * gallery, then a crop screen, an upload, and finally an update carrying the uploaded preview URL.
 * Each successful fetch or update rewrites isAdmin, userName, userPhone and userPosition, which
 * later saves compare against and the job row checks.
 */
package android.decorationbest.jiajuol.com.pages.mine.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.callback.UserInfoHolder;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.admin.employee.SelecteEmployeePositionActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.wj.WJUserHeadImage;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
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
 * 个人中心 个人信息
 */
public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {
    private static String TAG = UserInfoActivity.class.getSimpleName();

    private final static String USER_ID = "userid";
    private final static String SCOPE = "all";

    private HeadView mHeadView;
    private ImageView ivCanGetClient;
    private ImageView ivCanCreateProject;
    private ImageView ivTextCanManageProjectBook;
    private ImageView ivCanManageBusiness;
    private ImageView ivCanManageShop;
    private ImageView ivStopAccount;
    private ImageView ivIsSetAdministrator;
    private EditText tvNickname;
    private EditText tvPhone;
    private RelativeLayout rlLogo;
    private WJUserHeadImage imgUserLogo;
    private TextView tvJob;
    private LinearLayout llJob;

    /**
     * 0 means not an admin: the phone field cannot take focus and the job row ignores clicks; any
     * other value enables both. Refreshed from every successful response.
     */
    private int isAdmin = 0;
    /**
     * Last values received from the server; saveNickname and savePhone compare the edited text
     * with these to skip sending unchanged values.
     */
    private String userName;
    private String userPhone;
    /**
     * Passed to the position picker as the current selection; starts empty until data arrives.
     */
    private String userPosition = "";

    /**
     * Path of the image moving through capture or pick, then crop, then upload; each step in
     * onActivityResult overwrites it.
     */
    private String logoPath;

    /**
     * Starts the screen with no extras; it loads its own data in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initView();
        // Posting queues the fetch to run after onCreate returns, so the loading dialog and the
        // callbacks that fill the views start once the layout is in place.
        mHeadView.post(new Runnable() {
            @Override
            public void run() {
                doGetUserInfo();
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.text_user_info));
        // Clearing focus before finish fires the focus listeners, so an unsaved nickname or phone
        // edit is submitted before the screen closes.
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                tvNickname.clearFocus();
                tvPhone.clearFocus();
                finish();
            }
        });
    }

    private void initView() {
        initHead();
        rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
        imgUserLogo = (WJUserHeadImage) findViewById(R.id.img_user_logo);
        tvNickname = (EditText) findViewById(R.id.tv_nickname);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        tvJob = (TextView) findViewById(R.id.tv_job);
        llJob = (LinearLayout) findViewById(R.id.ll_job);

        rlLogo.setOnClickListener(this);
        llJob.setOnClickListener(this);

        // Losing focus is the save trigger for the phone field; the nickname listener below works
        // the same way.
        tvPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    savePhone();
            }
        });

        tvNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    saveNickname();
            }
        });

        // Returning true marks every editor action as handled, not only done, so the keyboard's
        // default action never runs for this field.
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

        // Taps outside the fields reach onClick, whose clearFocus calls set off the pending saves.
        findViewById(R.id.rl_root_view).setOnClickListener(this);
        findViewById(R.id.ll_container).setOnClickListener(this);
        // All admin and permission panels in the shared layout are hidden on this screen
        // regardless of the loaded data.
        findViewById(R.id.rl_is_set_administrator_panel).setVisibility(View.GONE);
        findViewById(R.id.rl_can_get_client_panel).setVisibility(View.GONE);
        findViewById(R.id.rl_can_create_project_panel).setVisibility(View.GONE);
        findViewById(R.id.rl_text_can_manage_project_book_panel).setVisibility(View.GONE);
        findViewById(R.id.rl_can_manage_business_panel).setVisibility(View.GONE);
        findViewById(R.id.rl_can_manage_shop_panel).setVisibility(View.GONE);
        findViewById(R.id.rl_stop_account_panel).setVisibility(View.GONE);
    }

    /**
     * 显示数据内容
     */
    private void initViewsWithData(UserInfo user) {
        // Cached before the views are touched so later saves compare against the server's latest
        // values.
        isAdmin = user.getIs_admin();
        userName = user.getNickname();
        userPhone = user.getPhone();
        userPosition = user.getPosition();
        // Expects the stored login id to be a numeric string; when it matches the shown user's id
        // the title reads as personal info, otherwise as user info.
        if (user.getId() == Integer.valueOf(LoginUtil.getUserId(this)))
            mHeadView.setTitle(getResources().getString(R.string.text_personal_info));
        else
            mHeadView.setTitle(getResources().getString(R.string.text_user_info));


        // Only admins can focus the phone field; a non-focusable field never loses focus, so
        // savePhone is never triggered from it.
        if (isAdmin == 0) {
            tvPhone.setFocusable(false);
        } else {
            tvPhone.setFocusable(true);
        }

        if (user != null) {

            imgUserLogo.setImgUrl(user.getImgfile(), user.getNickname());
            // A position is shown in full-width parentheses, for example "经理" becomes "（经理）"; an
            // empty position hides the label.
            if (TextUtils.isEmpty(user.getPosition())) {
                tvJob.setVisibility(View.GONE);
            } else {
                tvJob.setText(TextUtils.concat("（", user.getPosition(), "）"));
                tvJob.setVisibility(View.VISIBLE);
            }


            // Empty values leave whatever text the field already had.
            if (!TextUtils.isEmpty(user.getNickname())) {
                tvNickname.setText(user.getNickname());
                // Places the cursor at the end of the filled text.
                tvNickname.setSelection(user.getNickname().length());
            }

            if (!TextUtils.isEmpty(user.getPhone())) {
                tvPhone.setText(user.getPhone());
                tvPhone.setSelection(user.getPhone().length());
            }
        }
    }

    private void saveNickname() {
        // Null cached names count as "", so with no stored name and an empty field the method
        // returns without a request or a prompt. If the text equals the cached name, for example
        // both "Li", nothing is sent.
        if ((userName == null ? "" : userName).equals(tvNickname.getText().toString())) {
            return;
        }

        // Non-empty text sends only the nickname key; empty text that differs from the cache only
        // shows a prompt.
        if (!TextUtils.isEmpty(tvNickname.getText().toString())) {
            RequestParams params = new RequestParams();
            params.put("nickname", tvNickname.getText().toString());
            doUpdateUserInfo(params);
        } else {
            ToastView.showAutoDismiss(UserInfoActivity.this, "请输入姓名");
        }
    }

    /**
     * Same rules as saveNickname, applied to the phone field and the phone key.
     */
    private void savePhone() {
        if ((userPhone == null ? "" : userPhone).equals(tvPhone.getText().toString())) {
            return;
        }

        if (!TextUtils.isEmpty(tvPhone.getText().toString())) {
            RequestParams params = new RequestParams();
            params.put("phone", tvPhone.getText().toString());
            doUpdateUserInfo(params);
        } else {
            ToastView.showAutoDismiss(UserInfoActivity.this, "请输入手机号");
        }
    }

    /**
     * Item index 0 is the camera and any other index is the album.
     */
    private void showPickPhotoPopupWindow() {
        ArrayList<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从手机相册选择");
        new AlertDialogUtil.AlertDialogBuilder()
                .showMultiAlertDialog(this, items, new AlertDialogUtil.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            // From API 23 a missing permission is requested at run time, and the
                            // flow resumes in onRequestPermissionsResult under the same request
                            // code; older versions go straight to the camera.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.CAMERA)) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        Constants.REQUEST_CAMERA_CODE);
                            } else {
                                getImageFromCamera();
                            }
                        } else {
                            // The album path asks for both the read and write storage permissions
                            // when either is missing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !(ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE))) {
                                requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                            } else {
                                getImageFromAlbum();
                            }
                        }
                    }
                });
    }

    /**
     * 启动Gallery选择图片
     */
    protected void getImageFromAlbum() {
        // The picked image returns to onActivityResult under REQUEST_CODE_PICK_IMAGE, with its Uri
        // in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 启动Camera拍照
     */
    protected void getImageFromCamera() {
        // The captured file is read later from CameraUtils.photoPath when the result arrives under
        // CameraUtils.REQUEST_CODE_TAKE_PHOTO.
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        //分析
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //分析
        AnalyzeAgent.getInstance().onPageStart();
    }

    //DATA - METHOD 数据方法

    /**
     * 获取个人个人信息
     */
    private void doGetUserInfo() {
        // The dialog shown here is dismissed in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        UserManager.getInstance(getApplicationContext()).fetchUserInfo(new Observer<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<UserInfo> data) {
                // On success the user is saved to CompanyStore and then shown. A relogin code
                // forces the login screen and closes this one; a no-permission code sends the user
                // home; any other code only shows its description.
                if (Constants.RESPONSE_OK.equals(data.getCode())) {
                    //请求成功
                    CompanyStore.saveUserInfo(UserInfoActivity.this, data.getData());
                    initViewsWithData(data.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
                    if (data.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                        LoginActivity.startActivityForceExit(UserInfoActivity.this);
                        finish();
                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(data.getCode())) {
                        ToastRedirect.showToastAndGoHome(UserInfoActivity.this, data.getDescription());
                    }
                }
            }
        });
    }

    /**
     * 修改个人信息
     */
    private void doUpdateUserInfo(RequestParams params) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        UserManager.getInstance(getApplicationContext()).updateUserInfo(params, new Observer<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<UserInfo> data) {
                // On success the views and the stored user are refreshed, and a UserInfoHolder
                // event tells other subscribers about the new data.
                if (Constants.RESPONSE_OK.equals(data.getCode())) {
                    //请求成功
                    initViewsWithData(data.getData());
                    CompanyStore.saveUserInfo(UserInfoActivity.this, data.getData());
                    //发送event通知消息
                    EventBus.getDefault().post(new UserInfoHolder(data.getData()));
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(data.getCode())) {
                    ToastRedirect.showToastAndGoHome(UserInfoActivity.this, data.getDescription());
                }
                // Runs for every response code, so the server's description is shown after
                // successful updates too.
                ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
            }
        });
    }


    /**
     * 从URI里获取图片绝对路径
     */
    private String getImageBinaryFromUri(Uri uri) {
        // Reads the MediaStore DATA column of the first row. Any exception, such as a null or
        // empty cursor, is logged and leads to a null result; the cursor is closed in every case.
        String path = null;
        Cursor cursor = null;

        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, projection, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            path = cursor.getString(column_index);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }


    @Override
    public String getPageId() {
        // Page id reported to analytics in onPause.
        return "page_mine_info";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.REQUEST_CAMERA_CODE:
                // The camera counts as granted only when the first result is granted. On denial a
                // dialog offers app settings on its right button; the left button does nothing
                // extra.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromCamera();
                } else {
                    // 没有拍摄权限
                    ProgressDialogUtil.dismissLoadingDialog();
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setTitle("打开相机失败")
                            .setContent("您未开通读写相机权限，请在设备的\"设置-应用管理-权限设置\"中允许打开相机")
                            .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    EditTextUtils.openAppSettings(UserInfoActivity.this);
                                }
                            });
                }
                break;
            case Constants.REQUEST_EXTERNAL_STORAGE_CODE:
                // Opens the album when there are at least two results and either one is granted;
                // for example {GRANTED, DENIED} still opens it.
                if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    getImageFromAlbum();
                } else {
                    // 没有文件访问权限
                    ProgressDialogUtil.dismissLoadingDialog();
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setTitle("打开相册失败")
                            .setContent("您未开通存储权限，请在设备的\"设置-应用管理-权限设置\"中允许存储权限")
                            .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    EditTextUtils.openAppSettings(UserInfoActivity.this);
                                }
                            });
                }
                break;
            default:
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request code.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Expects a JSON string in the "city" extra; the parsed City supplies province_id and
        // city_id for one update request.
        if (requestCode == 276) {
            if (data == null) return;

            City city = JsonConverter.parseObjectFromJsonString(data.getStringExtra("city"), City.class);
            RequestParams params = new RequestParams();
            params.put("province_id", city.getProvince_id());
            params.put("city_id", city.getCity_id());
            doUpdateUserInfo(params);
            return;
        } else if (requestCode == Constants.SELECT_EMPLOYEE_POSITION_REQUEST) {
            if (data == null) return;
            // A null position only clears the label locally; otherwise the position is sent, and
            // the label refreshes through initViewsWithData on success.
            String position = data.getStringExtra("selected_employee_position");
            if (position == null) {
                tvJob.setText("");
            } else {
                RequestParams params = new RequestParams();
                params.put("position", position);
                doUpdateUserInfo(params);
            }
        } else if (CameraUtils.REQUEST_CODE_TAKE_PHOTO == requestCode) {
            // The camera result carries no path, so it is taken from CameraUtils.photoPath; if no
            // file exists there the flow stops. Otherwise the crop screen opens with request code
            // 36, handled by the next branch.
            logoPath = CameraUtils.photoPath;
            if (!new File(logoPath).exists()) {
                return;
            }

            ClipImageActivity.startActivity(this, logoPath, 36);
        } else if (36 == requestCode) {
            if (data == null) {
                return;
            }
            // The cropped file path arrives in the "crop_image" extra and is uploaded under module
            // "user". onCompleted is empty, so the loading dialog is closed in onNext or onError.
            logoPath = data.getStringExtra("crop_image");

            if (!TextUtils.isEmpty(logoPath)) {
                ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
                RequestParams params = new RequestParams();
                params.put("module", "user");
                UserManager.getInstance(getApplicationContext())
                        .uploadPhotos(params, logoPath, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                ProgressDialogUtil.dismissLoadingDialog();
                                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
                            }

                            @Override
                            public void onNext(BaseResponse<List<UploadPhotoBean>> data) {
                                ProgressDialogUtil.dismissLoadingDialog();
                                if (Constants.RESPONSE_OK.equals(data.getCode())) {
                                    //请求成功
                                    imgUserLogo.setImgUrl(data.getData().get(0).getPreview(), "");

                                    RequestParams params = new RequestParams();
                                    params.put("imgfile", data.getData().get(0).getPreview());
                                    doUpdateUserInfo(params);
                                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(data.getCode())) {
                                    ToastRedirect.showToastAndGoHome(UserInfoActivity.this, data.getDescription());
                                } else {
                                    ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
                                }
                            }
                        });
            }

        } else if (Constants.REQUEST_CODE_PICK_IMAGE == requestCode) {
            if (data == null) {
                return;
            }

            // If the Uri's path names an existing file it is used directly; otherwise the path is
            // resolved through MediaStore, and an empty result stops the flow before cropping.
            Uri originalUri = data.getData();

            if (new File(originalUri.getPath()).exists()) {
                logoPath = originalUri.getPath();
            } else {
                logoPath = getImageBinaryFromUri(originalUri);
            }

            if (TextUtils.isEmpty(logoPath)) {
                return;
            }

            ClipImageActivity.startActivity(this, logoPath, 36);
        } else if (requestCode == 1094) {
            // The "input_content_text" extra is sent as the info field.
            if (data != null) {
                RequestParams params = new RequestParams();
                params.put("info", data.getStringExtra("input_content_text"));
                doUpdateUserInfo(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first lets the focus listeners save pending edits before the clicked
        // action runs.
        tvNickname.clearFocus();
        tvPhone.clearFocus();
        switch (v.getId()) {
            case R.id.rl_logo:
                showPickPhotoPopupWindow();
                break;
            case R.id.ll_job:
                // Non-admins cannot open the position picker; its choice returns under
                // SELECT_EMPLOYEE_POSITION_REQUEST.
                if (isAdmin == 0) {
                    return;
                }
                SelecteEmployeePositionActivity.startActivityForResult(this, userPosition);
                break;
            default:
                break;
        }
    }

}
