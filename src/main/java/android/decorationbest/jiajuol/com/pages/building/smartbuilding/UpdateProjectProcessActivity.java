/*
 * Lets the user add or edit one progress record for a construction process: a remark, up to 24
 * photos, a record time and a finished flag. startActivity serializes the process info and the
 * optional existing record into the intent. onCreate then runs initParams, initHead, view binding
 * and initData in that order, and initData fills the summary card from whichever bean is present.
 * The submit button in the head view is enabled only while the remark is non-blank and the photo
 * grid holds submittable photos; that check is rerun after text edits, photo loads, photo
 * deletions and finish toggles. On submit, a null projectRecord calls createEngineerProcess and a
 * non-null one calls updateEngineerProcess, and a success response posts UpdateRecordEvent and
 * closes the screen.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingCircleBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.pages.views.CustomProjectProcessItemView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJCirCleLabel;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDateDialogSimple;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 功能简介：
 * 工序进度打点：
 */
public class UpdateProjectProcessActivity extends AppBaseActivity implements TextWatcher {

    /**
     * 添加图片列表
     */
    private AddImageGridLastButton aigb;
    /**
     * 项目进度信息
     */
    ProjectProgressInfo processBean;
    /**
     * 发表工序记录
     */
    private EditText etPublishDymic;
    /**
     * 施工项名称
     */
    private String projectName;
    /**
     * 计划开始时间字符串
     */
    private String planStartDate;
    /**
     * 计划结束时间字符串
     */
    private String planEndDate;
    /**
     * 记录数量
     */
    private int dealNum;
    /**
     * 描述
     */
    private String des;
    /**
     * 剩余天数
     */
    private int days_diff;
    /**
     * 项目状态
     */
    private int project_status;
    /**
     * stage_name
     */
    private String stageName;
    /**
     * 头
     */
    private HeadView headView;
    /**
     * 建筑时间
     */
    private TextView tvBuildTime;
    /**
     * 自定义view
     */
    private CustomProjectProcessItemView projectProcessItemView;
    /**
     * 更新时间
     **/
    private ImageView ivUpdateTime;
    /**
     * 清除时间
     */
    private ImageView ivCancel;
    /**
     * 要编辑的工序记录
     */
    private ProjectRecord projectRecord;
    /**
     * 备忘录
     */
    private String remark;
    /**
     * 主体id
     */
    private String engineerId;
    /**
     * 施工项id
     */
    private String stageId;
    /**
     * 详情记录id
     */
    private String id;
    /**
     * 项目id
     */
    private String projectId;
    /**
     * 是否完成工序点击图片
     */
    private ImageView ivSelectFinishProces;
    /**
     * 圆形逾期件
     */
    private WJCirCleLabel cirCleLabel;
    /**
     * 更新工序文本
     */
    private TextView tvUpdateProcess;
    /**
     * 选中工序
     */
    public static final int SELECT_STAGE = 1;
    /**
     * 反选工序
     */
    public static final int UNSELECT_STAGE = 0;
    /**
     * 当前是否完成工序
     */
    private int currentStage;
    /**
     * 页面类型
     */
    private String pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_project_process);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        // initViews looks views up by id, so it must follow setContentView; it also parses the
        // intent extras and loads the initial data.
        initViews();
    }

    @Override
    public String getPageId() {
        // Constant page id string, the same in both create and edit modes.
        return "page_smart_site_add_processes_record";
    }

    /**
     * 跳转类
     */
    public static void startActivity(Activity from, ProjectProgressInfo processBean, ProjectRecord projectRecord, String pageType) {
        // Both beans travel as JSON strings, and initParams reads them back under the same keys,
        // so the keys must stay in step. The "project_stage_id" extra holds the whole
        // ProjectProgressInfo, not just an id. Pass a null projectRecord to create a record and a
        // non-null one to edit it. pageType must be non-null because initHead calls equals on it.
        Intent intent = new Intent(from, UpdateProjectProcessActivity.class);
        intent.putExtra("project_stage_id", JsonConverter.toJsonString(processBean));
        intent.putExtra("smartProjectRecord", JsonConverter.toJsonString(projectRecord));
        intent.putExtra("pageType", pageType);
        from.startActivity(intent);
    }

    /**
     * 初始化
     */
    private void initParams() {
        // Restores the two beans and the mode from the extras written by startActivity; this runs
        // before initHead, which reads pageType.
        Intent intent = getIntent();
        if (intent != null) {
            processBean = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("project_stage_id"), ProjectProgressInfo.class);
            projectRecord = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("smartProjectRecord"), ProjectRecord.class);
            pageType = intent.getStringExtra("pageType");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the photo grid so that images picked through it can be added;
        // aigb is assigned in initViews, which onCreate runs first.
        aigb.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Order matters: initParams supplies pageType to initHead, and initHead assigns headView
        // before the submit-state checks below use it. initData runs last because it fills views
        // that are looked up here.
        initParams();
        initHead();
        projectProcessItemView = (CustomProjectProcessItemView) findViewById(R.id.custom_project_process_item_view);
        etPublishDymic = (EditText) findViewById(R.id.et_archival_remark);
        ivUpdateTime = (ImageView) findViewById(R.id.iv_update_time);
        tvBuildTime = (TextView) findViewById(R.id.tv_build_time);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        // The finish-date label is hidden here, and so is the update-process text just below,
        // leaving only the record time row.
        findViewById(R.id.tv_finish_date).setVisibility(View.GONE);
        aigb = (AddImageGridLastButton) findViewById(R.id.aigb);
        aigb.setActivity(this);
        // Caps the grid at 24 photos.
        aigb.setMaxImage(24);
        aigb.setLoadSuccess(new AddImageGridLastButton.LoadSuccess() {
            @Override
            public void loadSuccess() {
                // Submit is enabled only when the trimmed remark is non-empty and getSubmitUrlSame
                // returns something non-empty; for example, the text "done" with no uploaded photo
                // still disables it.
                boolean check = EditTextUtils.isEmpty(aigb.getSubmitUrlSame());
                if (TextUtils.isEmpty(etPublishDymic.getText().toString().trim()) || check) {
                    headView.setRightTextStatue(false);
                } else {
                    headView.setRightTextStatue(true);
                }
            }
        });
        aigb.setOnDeletePhoto(new AddImageGridLastButton.OnDeletePhoto() {
            @Override
            public void onDeletePhoto() {
                // The same rule is applied after a photo is removed, so deleting the last photo
                // disables submit.
                boolean check = EditTextUtils.isEmpty(aigb.getSubmitUrlSame());
                if (TextUtils.isEmpty(etPublishDymic.getText().toString().trim()) || check) {
                    headView.setRightTextStatue(false);
                } else {
                    headView.setRightTextStatue(true);
                }
            }
        });
        // This runs before initData fills the remark and photos, so it reflects the empty form;
        // the listeners recompute the state afterwards.
        if (TextUtils.isEmpty(etPublishDymic.getText().toString().trim()) || EditTextUtils.isEmpty(aigb.getSubmitUrlSame())) {
            headView.setRightTextStatue(false);
        } else {
            headView.setRightTextStatue(true);
        }
        ivSelectFinishProces = (ImageView) findViewById(R.id.iv_select_finish_process);
        View llFinishProcess = findViewById(R.id.ll_finish_process);
        cirCleLabel = (WJCirCleLabel) findViewById(R.id.wj_circle_label);
        tvUpdateProcess = (TextView) findViewById(R.id.tv_update_process);
        tvUpdateProcess.setVisibility(View.GONE);
        //完成工序
        llFinishProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentStage starts at 0, which is UNSELECT_STAGE, and each tap flips it between
                // 0 and 1; the value is sent as is_finish.
                if (currentStage == UNSELECT_STAGE) {
                    currentStage = SELECT_STAGE;
                    ivSelectFinishProces.setImageResource(R.mipmap.ic_selected);
                } else if (currentStage == SELECT_STAGE) {
                    currentStage = UNSELECT_STAGE;
                    ivSelectFinishProces.setImageResource(R.mipmap.ic_unselected);
                }
                // Toggling the finish flag does not change the enable rule; it only reruns it.
                if (TextUtils.isEmpty(etPublishDymic.getText().toString().trim()) || EditTextUtils.isEmpty(aigb.getSubmitUrlSame())) {
                    headView.setRightTextStatue(false);
                } else {
                    headView.setRightTextStatue(true);
                }
            }
        });
        // New records default to the current time in yyyy-MM-dd HH:mm:ss format; in edit mode
        // initData overwrites it with the record's saved date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        final String formatStr = simpleDateFormat.format(curDate);
        tvBuildTime.setText(formatStr);
        tvBuildTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog();
            }
        });
        ivUpdateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leaves record_date empty in the next request, while the text view stays
                // visible for a new pick.
                tvBuildTime.setText("");
                tvUpdateProcess.setVisibility(View.GONE);
                ivCancel.setVisibility(View.GONE);
            }
        });
        initData();
    }

    /**
     * 显示时间选择器
     */
    private void showTimeSelectDialog() {
        // A new dialog is built on each open; a selection sets the time text and shows the cancel
        // icon again.
        WJDateDialogSimple dateDialogSimple = new WJDateDialogSimple(UpdateProjectProcessActivity.this, -20);
        dateDialogSimple.show(true, new WJDateDialogSimple.WJOnDateCheck() {
            @Override
            public void onSelectItem(String date) {
                tvBuildTime.setText(date);
                tvBuildTime.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.VISIBLE);
            }
        });
        // Presets the dialog to the current time when DateUtils returns one; otherwise updateDate
        // is skipped.
        String currentDate = DateUtils.getNowTime();
        if (!TextUtils.isEmpty(currentDate)) {
            dateDialogSimple.updateDate(currentDate);
        }
    }

    /**
     * 初始化头部
     */
    private void initHead() {
        // pageType comes from initParams and must be non-null here; any value other than "edit" or
        // "update" leaves the title unset.
        headView = (HeadView) findViewById(R.id.head_view);
        if (pageType.equals("edit")) {
            headView.setTitle("编辑工序进度");
        } else if (pageType.equals("update")) {
            headView.setTitle("更新工序进度");
        }
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightText(getResources().getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting while any photo upload is still running is refused with a toast, so
                // the photo field is read only after uploads finish. A null projectRecord selects
                // the create path; otherwise the edit path runs.
                if (aigb.upLoadings() > 0) {
                    ToastView.showAutoDismiss(UpdateProjectProcessActivity.this, getResources().getString(R.string.uploading_photo));
                } else {
                    if (projectRecord == null) {
                        publishDymic();
                    } else {
                        editBuildingRecord();
                    }
                }
            }
        });
    }

    /**
     * 编辑工序记录
     */
    private void editBuildingRecord() {
        // Submit is disabled while the request runs and re-enabled in onCompleted or onError,
        // which blocks double submission.
        headView.setRightTextStatue(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        // The ids are the string forms set in initData, and project_id comes from the edited
        // record.
        requestParams.put("engineer_id", engineerId);
        requestParams.put("stage", stageId);
        requestParams.put("project_id", projectId);
        requestParams.put("id", id);
        requestParams.put("remark", etPublishDymic.getText().toString());
        requestParams.put("record_date", tvBuildTime.getText().toString());
        requestParams.put("photo", aigb.getSubmitUrlSame());
        requestParams.put("is_finish", currentStage + "");
        // Photos removed from the grid are sent separately as a JSON array of ids, while photo
        // carries the current list from getSubmitUrlSame.
        requestParams.put("del_photo_id", JSON.toJSONString(aigb.getDeletePhotoIdList()));
        DecorationApiManager.getInstance(getApplicationContext()).updateEngineerProcess(requestParams, new Observer<BaseResponse>() {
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
                // The server description is toasted for every response code, including success.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                // The "1000" code posts an UpdateRecordEvent to EventBus subscribers before finishing.
                // "1004" sends the user to the forced-exit login, and "1005" shows the message and
                // goes home.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    EventBus.getDefault().post(new UpdateRecordEvent());
                    finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(UpdateProjectProcessActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateProjectProcessActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int co, int nt) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This fires for remark edits and, in edit mode, also for record time changes, because
        // initData registers this watcher on both; it reruns the submit rule.
        if (TextUtils.isEmpty(etPublishDymic.getText().toString().trim()) || EditTextUtils.isEmpty(aigb.getSubmitUrlSame())) {
            headView.setRightTextStatue(false);
        } else {
            headView.setRightTextStatue(true);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // processBean is checked first, so if both beans were passed, the record's remark, photos,
        // date and project id are never loaded.
        if (processBean != null) {
            projectName = processBean.getName();
            planStartDate = processBean.getPlan_start_date();
            planEndDate = processBean.getPlan_end_date();
            stageName = processBean.getStage_name();
            dealNum = processBean.getDeal_num();
            des = processBean.getDes();
            days_diff = processBean.getDays_diff();
            project_status = processBean.getProject_status();
            // Numeric ids are kept as strings for the request params.
            engineerId = processBean.getEngineer_id() + "";
            stageId = processBean.getStage_id() + "";
            id = processBean.getId() + "";
        } else if (projectRecord != null) {
            projectName = projectRecord.getName();
            planStartDate = projectRecord.getPlan_start_date();
            planEndDate = projectRecord.getPlan_end_date();
            stageName = projectRecord.getStage_name();
            dealNum = projectRecord.getDeal_num();
            des = projectRecord.getDes();
            days_diff = projectRecord.getDays_diff();
            project_status = projectRecord.getProject_status();
            remark = projectRecord.getRemark();
            engineerId = projectRecord.getEngineer_id() + "";
            stageId = projectRecord.getStage() + "";
            id = projectRecord.getId() + "";
            projectId = projectRecord.getProject_id() + "";
            // Existing photos are copied into new PhotoQuality objects whose photo_url is set to
            // the big image URL, keeping each id, and the grid shows them as already uploaded
            // network photos.
            if (projectRecord.getPhoto() != null) {
                List<PhotoQuality> photo = new ArrayList<>();
                for (PhotoQuality photoQuality : projectRecord.getPhoto()) {
                    PhotoQuality newCreate = new PhotoQuality();
                    newCreate.setPhoto_url(photoQuality.getFull_big_url());
                    newCreate.setFull_big_url(photoQuality.getFull_big_url());
                    newCreate.setFull_small_url(photoQuality.getFull_small_url());
                    newCreate.setId(photoQuality.getId());
                    photo.add(newCreate);
                }
                aigb.setNetPhotoData(photo);
            }
            // The text is filled before the watchers are attached, so these assignments do not
            // trigger afterTextChanged.
            etPublishDymic.setText(remark);
            tvBuildTime.setText(projectRecord.getRecord_date());
            tvBuildTime.addTextChangedListener(this);
        }
        // Registered in every mode; from here on, remark edits drive the submit rule.
        etPublishDymic.addTextChangedListener(this);
        projectProcessItemView.setProcessName(projectName);
        List<String> list = new ArrayList<>();
        // The summary joins up to three parts with " | ": the plan range without years, the stage
        // name and the record count. dealNum + "" is never empty, so the count part is always
        // added; for example, no dates, stage "A" and 3 records give "A | 动态3".
        if (!TextUtils.isEmpty(planStartDate) && !TextUtils.isEmpty(planEndDate)) {
            list.add(DateUtils.getRemoveYear(planStartDate) + "-" + DateUtils.getRemoveYear(planEndDate));
        }
        if (!TextUtils.isEmpty(stageName)) {
            list.add(stageName);
        }
        if (!TextUtils.isEmpty(dealNum + "")) {
            list.add("动态" + dealNum);
        }
        String info = TextUtils.join(" | ", list);
        projectProcessItemView.setProcessInfo(info);
        projectProcessItemView.setProcessDes(des);
        // The circle label's text and colour come from DateUtil, based on the project status and
        // the remaining days.
        BuildingCircleBean statusBean = DateUtil.getStatusBean(project_status, days_diff);
        cirCleLabel.setTextAndColor(statusBean.getTextContent(), statusBean.getTextBgColor());
    }

    /**
     * 发表动态
     */
    private void publishDymic() {
        // Create path: it sends the same fields as the edit request except id and del_photo_id,
        // and the button stays disabled until onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        headView.setRightTextStatue(false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("engineer_id", engineerId);
        requestParams.put("stage", stageId);
        requestParams.put("project_id", id);
        requestParams.put("remark", etPublishDymic.getText().toString());
        requestParams.put("record_date", tvBuildTime.getText().toString());
        requestParams.put("photo", aigb.getSubmitUrlSame());
        requestParams.put("is_finish", currentStage + "");
        DecorationApiManager.getInstance(getApplicationContext()).createEngineerProcess(requestParams, new Observer<BaseResponse>() {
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
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    EventBus.getDefault().post(new UpdateRecordEvent());
                    finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    // Unlike the edit path, relogin here toasts the description a second time and
                    // starts the login screen from the application context.
                    ToastView.showAutoDismiss(getApplicationContext().getApplicationContext(),
                            baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(getApplicationContext(), baseResponse.getDescription());
                } else {
                    // Other codes only dismiss the loading dialog, and the screen stays open for
                    // another try.
                    ProgressDialogUtil.dismissLoadingDialog();
                }
            }
        });
    }
}
