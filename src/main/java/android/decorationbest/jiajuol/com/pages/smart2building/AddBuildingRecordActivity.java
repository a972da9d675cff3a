/*
 * Shows a screen for creating or editing a construction process log entry: a remark, a record
 * time, photos and a flag that marks the stage as finished. startActivity packs the process info
 * and the record into JSON extras along with a type string, and onCreate unpacks them in initParam
 * before initViews builds the widgets and initData fills them. The save button in the header stays
 * disabled unless both the remark and the photo grid's submit URLs are non-empty. That check runs
 * again after each text edit, photo load, photo delete and process selection. Saving sends a
 * create request when projectRecord is null and an update request otherwise, and a success code
 * posts UpdateRecordEvent and closes the page.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDateDialogSimple;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/*
 * 创建创建施工日志界面
 */
public class AddBuildingRecordActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView tvProjectName;
    private EditText etBuildingRecord;
    private HeadView headView;
    private TextView tvBuildTime;
    private ImageView ivCancel;
    private AddImageGridLastButton aigb;
    private LinearLayout llFinishProcess;//完成此阶段
    private ImageView ivSelectFinishProcess;
    private LinearLayout llSelectProcess;//选择工序
    private ImageView ivUpdateTime;
    /**
     * Only "update" and "edit" are branched on; they decide the title and whether the process row
     * can be tapped.
     */
    private String type;//页面类型 创建还是编辑
    private ProjectProgressInfo projectProgressInfo;
    /**
     * Sent to the server as project_id and passed to the process picker as the current selection.
     */
    private String processId;
    private ProjectRecord projectRecord;
    private String engineerId;
    private String stageId;
    /**
     * Toggled between UNSELECT_STAGE and SELECT_STAGE by the finish row and sent as the is_finish
     * parameter, so it starts as 0 (not finished).
     */
    private int currentStage;//是否完工 0否  1完工
    public static final int UNSELECT_STAGE = 0;
    /**
     * Besides being a currentStage value, SELECT_STAGE is the requestCode that onActivityResult
     * reads as the process picker's reply.
     */
    public static final int SELECT_STAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call depends on it.
        setContentView(R.layout.activity_add_building_record);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // initParam must run before initViews, because initViews and initHeadView read type, and
        // initData reads the two parsed beans.
        initParam();
        initViews();
    }

    @Override
    public String getPageId() {
        return "page_smart_site_add_processes_record";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo grid gets every result whatever the request code, so it can pick up image
        // picker replies before the process selection branch runs.
        aigb.setActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_STAGE:
                    if (data != null) {
                        stageId = data.getStringExtra("stage_id");
                        processId = data.getStringExtra("process_id");
                        String processName = data.getStringExtra("process_name");
                        tvProjectName.setText(processName);
                        // Same enable rule as the grid and text listeners: save becomes enabled
                        // only when the remark text and the grid's submit URL string are both
                        // non-empty.
                        boolean isBlank = EditTextUtils.isEmpty(aigb.getSubmitUrlSame());
                        if (TextUtils.isEmpty(etBuildingRecord.getText().toString()) || isBlank) {
                            headView.setRightTextStatue(false);
                        } else {
                            headView.setRightTextStatue(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are JSON strings written by startActivity, which serialises whatever
            // beans it was given.
            projectRecord = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("project_record"), ProjectRecord.class);
            projectProgressInfo = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("process_bean"), ProjectProgressInfo.class);
            type = intent.getStringExtra("type");
        }
    }

    private void initViews() {
        initHeadView();
        ImageView ivArrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
        llSelectProcess = (LinearLayout) findViewById(R.id.ll_select_process);
        etBuildingRecord = (EditText) findViewById(R.id.et_building_record);
        ivUpdateTime = (ImageView) findViewById(R.id.iv_update_time);
        tvBuildTime = (TextView) findViewById(R.id.tv_build_time);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        aigb = (AddImageGridLastButton) findViewById(R.id.aigb);
        llFinishProcess = (LinearLayout) findViewById(R.id.ll_finish_process);
        ivSelectFinishProcess = (ImageView) findViewById(R.id.iv_select_finish_process);
        tvProjectName = (TextView) findViewById(R.id.tv_project_name);

        // In "update" mode the process row is tappable and shows its arrow, and in "edit" mode it
        // is disabled, so an edited record keeps the process it was loaded with.
        if (type.equals("update")) {
            ivArrowRight.setVisibility(View.VISIBLE);
            llSelectProcess.setClickable(true);
            llSelectProcess.setEnabled(true);
        } else if (type.equals("edit")) {
            ivArrowRight.setVisibility(View.GONE);
            llSelectProcess.setClickable(false);
            llSelectProcess.setEnabled(false);
        }
        // Runs after all views are found, because it writes the default time, the process name,
        // the remark and the photos into them.
        initData();

        aigb.setActivity(this);
        //最大限制24张
        aigb.setMaxImage(24);
        // Called by the grid once a photo has loaded, so the save button can turn on once both
        // text and photos exist.
        aigb.setLoadSuccess(new AddImageGridLastButton.LoadSuccess() {
            @Override
            public void loadSuccess() {
                boolean isBlank = EditTextUtils.isEmpty(aigb.getSubmitUrlSame());
                if (TextUtils.isEmpty(etBuildingRecord.getText().toString()) || isBlank) {
                    headView.setRightTextStatue(false);
                } else
                    headView.setRightTextStatue(true);
            }
        });
        // Rechecks after a removal, because deleting the last photo empties the submit URLs and
        // must disable save.
        aigb.setOnDeletePhoto(new AddImageGridLastButton.OnDeletePhoto() {
            @Override
            public void onDeletePhoto() {
                boolean isBlank = EditTextUtils.isEmpty(aigb.getSubmitUrlSame());
                if (TextUtils.isEmpty(etBuildingRecord.getText().toString()) || isBlank) {
                    headView.setRightTextStatue(false);
                } else
                    headView.setRightTextStatue(true);
            }
        });
        etBuildingRecord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s; the result is the same because this
                // watcher is attached to etBuildingRecord.
                boolean isBlank = EditTextUtils.isEmpty(aigb.getSubmitUrlSame());
                if (TextUtils.isEmpty(etBuildingRecord.getText().toString()) || isBlank) {
                    headView.setRightTextStatue(false);
                } else
                    headView.setRightTextStatue(true);
            }
        });

        llFinishProcess.setOnClickListener(this);
        llSelectProcess.setOnClickListener(this);
        ivUpdateTime.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        if (type.equals("update")) {
            headView.setTitle("发布工序动态");
        } else if (type.equals("edit")) {
            headView.setTitle("编辑工序动态");
        }
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save starts disabled, since a new entry has neither text nor photos; initData filling an
        // edited record fires the text watcher, which re-runs the check.
        headView.setRightTextStatue(false);
        headView.setRightText(getResources().getString(R.string.save), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero count of pending uploads blocks saving, so the request never goes out
                // with a partial photo list.
                if (aigb.upLoadings() > 0) {
                    ToastView.showAutoDismiss(AddBuildingRecordActivity.this, getResources().getString(R.string.uploading_photo));
                    return;
                }
                // A null projectRecord means there is no existing record, so a new entry is
                // created; otherwise the existing one is updated.
                if (projectRecord == null) {
                    publishDymic();
                } else {
                    editBuildingRecord();
                }
            }
        });
    }

    private void initData() {
        Date date = new Date(System.currentTimeMillis());
        // Default record time is the current moment in yyyy-MM-dd HH:mm:ss form, and an edited
        // record replaces it below.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        tvBuildTime.setText(format);
        // Numeric ids are turned into strings by concatenating them with "", so they can go
        // straight into the request parameters.
        if (projectProgressInfo != null) {
            engineerId = projectProgressInfo.getEngineer_id() + "";
            stageId = projectProgressInfo.getStage_id() + "";
            processId = projectProgressInfo.getId() + "";
            tvProjectName.setText(!TextUtils.isEmpty(projectProgressInfo.getName()) ? projectProgressInfo.getName() : "选择工序");
        }
        // Runs after the projectProgressInfo block, so when both beans are present the record's
        // engineer, stage and project ids overwrite those from the process info.
        if (projectRecord != null) {
            processId = projectRecord.getProject_id() + "";
            stageId = projectRecord.getStage() + "";
            engineerId = projectRecord.getEngineer_id();
            tvProjectName.setText(!TextUtils.isEmpty(projectRecord.getProject_name()) ? projectRecord.getProject_name() : "选择工序");
            etBuildingRecord.setText(projectRecord.getRemark());
            tvBuildTime.setText(projectRecord.getRecord_date());
            if (projectRecord.getPhoto() != null) {
                // Each server photo is copied into a new PhotoQuality whose photo_url is the full
                // big URL. For example, a record with three photos hands three copies to the grid,
                // each keeping its original id so deletions can be reported.
                List<PhotoQuality> photoQualities = new ArrayList<>();
                for (PhotoQuality photoQuality : projectRecord.getPhoto()) {
                    PhotoQuality p = new PhotoQuality();
                    p.setPhoto_url(photoQuality.getFull_big_url());
                    p.setFull_big_url(photoQuality.getFull_big_url());
                    p.setFull_small_url(photoQuality.getFull_small_url());
                    p.setId(photoQuality.getId());
                    photoQualities.add(p);
                }
                aigb.setNetPhotoData(photoQualities);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_process:
                // Opens the picker with the current engineer and process ids, and the reply comes
                // back through onActivityResult under SELECT_STAGE.
                SelectProcessActivity.startActivityForResult(AddBuildingRecordActivity.this, engineerId, processId);
                break;
            case R.id.iv_update_time:
                showTimeSelectDialog();
                break;
            case R.id.iv_cancel:
                // Clearing hides the time row and leaves an empty string, which is then sent as
                // record_date.
                tvBuildTime.setText("");
                tvBuildTime.setVisibility(View.GONE);
                ivCancel.setVisibility(View.GONE);
                break;
            case R.id.ll_finish_process:
                // Switches currentStage between 0 and 1 and swaps the check icon to match, so the
                // icon always shows the value that will be sent.
                if (currentStage == UNSELECT_STAGE) {
                    currentStage = SELECT_STAGE;
                    ivSelectFinishProcess.setImageResource(R.mipmap.ic_selected);
                } else if (currentStage == SELECT_STAGE) {
                    currentStage = UNSELECT_STAGE;
                    ivSelectFinishProcess.setImageResource(R.mipmap.ic_unselected);
                }
                break;
            default:
                break;
        }
    }

    //编辑工序日志
    private void editBuildingRecord() {
        // Save is disabled while the request is in flight to avoid duplicate submissions, and
        // onCompleted or onError turns it back on.
        headView.setRightTextStatue(false);
        ProgressDialogUtil.showLoadingDialog(AddBuildingRecordActivity.this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineerId);
        params.put("stage", stageId);
        params.put("project_id", processId + "");
        // The record id tells the server which entry to update; the create path in publishDymic
        // sends no id.
        params.put("id", projectRecord.getId());
        params.put("remark", etBuildingRecord.getText().toString());
        params.put("record_date", tvBuildTime.getText().toString());
        // Same photo string that the enable check reads, so its non-empty state is what allowed
        // this request.
        params.put("photo", aigb.getSubmitUrlSame());
        params.put("is_finish", currentStage + "");
        // Ids of photos removed in the grid are sent as a JSON array so the server can drop them
        // from the stored record.
        params.put("del_photo_id", JSON.toJSONString(aigb.getDeletePhotoIdList()));
        //编辑工序日志
        DecorationApiManager.getInstance(getApplicationContext()).updateEngineerProcess(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                // Also runs after a successful response, but finish has already been called by
                // then.
                headView.setRightTextStatue(true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                headView.setRightTextStatue(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                // Code 1000 is success: an UpdateRecordEvent event is posted and the page closes. 1004
                // forces a new login, and 1005 shows the message and returns home. The description
                // is always toasted first.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    EventBus.getDefault().post(new UpdateRecordEvent());
                    finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(AddBuildingRecordActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddBuildingRecordActivity.this, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(AddBuildingRecordActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    //发布工序动态
    private void publishDymic() {
        // Same flow as editBuildingRecord, but without the record id or deleted photo ids, and a
        // success result also posts UpdateRecordEvent and closes the page.
        ProgressDialogUtil.showLoadingDialog(AddBuildingRecordActivity.this, R.string.loading);
        headView.setRightTextStatue(false);
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineerId);
        params.put("stage", stageId);
        params.put("project_id", processId);
        params.put("remark", etBuildingRecord.getText().toString());
        params.put("record_date", tvBuildTime.getText().toString());
        params.put("photo", aigb.getSubmitUrlSame());
        params.put("is_finish", currentStage + "");
        DecorationApiManager.getInstance(getApplicationContext()).createEngineerProcess(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                headView.setRightTextStatue(true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                headView.setRightTextStatue(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The description is toasted once here for every response code, and the relogin
                // branch below toasts it a second time.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                // 1000-style success, force relogin and no-permission codes are handled as in the
                // edit path, but here the application context is used as the Context argument.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    EventBus.getDefault().post(new UpdateRecordEvent());
                    finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(getApplicationContext().getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(getApplicationContext(), baseResponse.getDescription());
                } else {
                    // Dismisses the dialog early for unrecognised codes; onCompleted dismisses it
                    // again later.
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void showTimeSelectDialog() {
        // The second constructor argument is passed through to the dialog as is.
        WJDateDialogSimple wjDateDialogSimple = new WJDateDialogSimple(this, -20);
        wjDateDialogSimple.show(true, new WJDateDialogSimple.WJOnDateCheck() {

            @Override
            public void onSelectItem(String date) {
                // Choosing a date shows the time row and the clear button again, which undoes what
                // the iv_cancel branch in onClick hid.
                tvBuildTime.setText(date);
                tvBuildTime.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.VISIBLE);
            }
        });
        // Preselects the current time in the dialog whenever DateUtils returns a non-empty string.
        String timeText = DateUtils.getNowTime();
        if (!TextUtils.isEmpty(timeText)) {
            wjDateDialogSimple.updateDate(timeText);
        }
    }

    /**
     * type should be "update" or "edit" for the screen to get a title; a null projectRecord opens
     * the screen in create mode.
     */
    public static void startActivity(Context context, ProjectProgressInfo projectProgressInfo, ProjectRecord projectRecord, String type) {
        Intent intent = new Intent(context, AddBuildingRecordActivity.class);
        intent.putExtra("process_bean", JsonConverter.toJsonString(projectProgressInfo));
        intent.putExtra("project_record", JsonConverter.toJsonString(projectRecord));
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
