/*
 * Edits one existing construction record: its stage, date, remark and photo set. The launch intent
 * supplies the engineer id, the project stage, the record stage and the ProjectRecord. Photos
 * already on the record are listed by their full_big_url. Photos added from the camera or picker
 * are compressed and uploaded right away, and the results are kept in serviceUrl under their local
 * path. Deleting an existing photo queues its id in deletePhotoIdList. Publishing sends the record
 * id with the new upload beans and the queued ids as JSON, posts two EventBus events and closes;
 * isDataChanged decides whether going back asks to save.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.OnAddRecordSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.EngineerStageSingleSelectAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerBuilder;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 编辑施工记录
 */
public class UpdateBuildRecordsActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener {
    private NoScrollGridView gridView;
    /**
     * Mixes the record's existing remote URLs with local file paths of added photos; a URL counts
     * as existing only while it matches a photo still in projectRecord.
     */
    private List<String> photoUrls = new ArrayList<>();//图片链接 有新加的没有删除的
    /**
     * Ids of existing record photos removed by the user, sent as del_photo_id on publish.
     */
    private List<String> deletePhotoIdList = new ArrayList<String>();//删除的图片ID
    private UpdateBuildingRecordPhotoAdapter adapter;
    private HeadView mHeadView;
    private View rl_date;
    private TextView tv_date;
    private ProjectRecord projectRecord;
    private EditText et_describe;
    private Calendar showDate;
    private FlowTagLayout tagEngineerStage;
    private EngineerStageSingleSelectAdapter stageAdapter;
    private String mCurrentProjectStageId;

    private TextView rightTextView;
    /**
     * Set by text edits, stage taps, deletions and upload starts; when true, back press asks
     * before leaving.
     */
    private boolean isDataChanged = false;

    private String engineer_id;
    /**
     * Starts as the record's stage from the intent and is replaced by the single tag the user
     * selects; an empty value blocks publishing.
     */
    private String recordStageId = "";
    private String recordStageName = "";
    public static final String ENGINEER_ID = "engineer_id";
    private static final String PROJECTRECORD = "ProjectRecord";
    private static final String RECORD_STAGE_ID = "record_stage_id";
    /**
     * Rebuilt from serviceUrl on every publish, so it holds only photos uploaded in this session.
     */
    private List<UploadPhotoBean> upLoadList = new ArrayList<>();
    /**
     * Packs the four values under the keys that initParams reads back; ProjectRecord travels as a
     * Serializable extra.
     */
    public static void startActivity(Context context, String engineer_id, String project_stage_id, String record_stage_id, ProjectRecord projectRecord) {
        Intent starter = new Intent(context, UpdateBuildRecordsActivity.class);
        starter.putExtra(ENGINEER_ID, engineer_id);
        starter.putExtra("project_stage_id", project_stage_id);
        starter.putExtra(RECORD_STAGE_ID, record_stage_id);
        starter.putExtra(PROJECTRECORD, projectRecord);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_build_records);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initView();
    }

    private void initParams() {
        showDate = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            engineer_id = getIntent().getStringExtra(ENGINEER_ID);
            projectRecord = (ProjectRecord) intent.getSerializableExtra(PROJECTRECORD);
            mCurrentProjectStageId = getIntent().getStringExtra("project_stage_id");
            recordStageId = getIntent().getStringExtra(RECORD_STAGE_ID);
            // The display name is looked up from the stored stage config so it can be posted in
            // the success events even if the user never taps a tag.
            recordStageName = ClueConfigStore.getStageName(getApplicationContext(), recordStageId);
        }
    }

    /**
     * Maps each local path to the bean returned by its successful upload; deleting the photo
     * removes its entry, so that upload is not sent.
     */
    private Map<String, UploadPhotoBean> serviceUrl = new HashMap<>();//新添加的图片校验URL MAP

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("编辑施工记录");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rightTextView = mHeadView.getRightOneTextView();
        rightTextView.setTextColor(getResources().getColor(R.color.color_text_deep));
        // The publish button is rightTextView, which saveEngineerRecord disables while a request
        // is in flight.
        mHeadView.setRightText("发布", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                saveEngineerRecord();
            }
        });
    }

    private void initView() {
        initHead();
        tagEngineerStage = (FlowTagLayout) findViewById(R.id.tag_engineer_stage);
        // The adapter and the preselect loop below both use the items of the "stage_type" config,
        // so a loop index is also the adapter position of that stage.
        stageAdapter = new EngineerStageSingleSelectAdapter(getApplicationContext(), mCurrentProjectStageId);
        tagEngineerStage.setTagCheckedMode(1);
        tagEngineerStage.setAdapter(stageAdapter);
        ClueConfig clueConfig = ClueConfigStore.getConfigByColumn(this, "stage_type");
        if(clueConfig != null && clueConfig.getItems() != null){
            stageAdapter.clearAndAddAll(clueConfig.getItems());
        }
        tagEngineerStage.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                // Only a selection of exactly one tag updates the stage; an empty selection still
                // marks the data changed but keeps the previous stage id and name.
                if (selectedList != null && selectedList.size() == 1) {
                    recordStageId = stageAdapter.getItem(selectedList.get(0)).getId() + "";
                    recordStageName = stageAdapter.getItem(selectedList.get(0)).getName();
                }
            }
        });
        ClueConfig item = ClueConfigStore.getConfigByColumn(getApplicationContext(), "stage_type");
        if (item != null && item.getItems() != null){
            for (int i = 0; i < item.getItems().size(); i ++){
                // Compares the stored stage id with each config item's id as text, e.g.
                // recordStageId "3" matches an item whose id is 3, and checks that tag position.
                if (recordStageId.equals(String.valueOf(item.getItems().get(i).getId()))){
                    ArrayList<Integer> selectedList=new ArrayList<>();
                    selectedList.add(i);
                    tagEngineerStage.setCurrentCheck(selectedList);
                }
            }

        }
        rl_date = findViewById(R.id.rl_date);
        rl_date.setOnClickListener(this);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // Shows today's date first; a record date from the intent replaces it below, but showDate
        // itself stays at today, so the picker opens on today.
        tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
        et_describe = (EditText) findViewById(R.id.et_describe);
        EditTextUtils.setupEditText(et_describe);
        gridView = (NoScrollGridView) findViewById(R.id.grid_view);
        // The photo adapter exists only when a record was passed in; later photo handling calls it
        // without checking.
        if (projectRecord != null) {
            if (projectRecord.getPhoto() != null) {
                for (PhotoQuality photoQuality : projectRecord.getPhoto()) {
                    photoUrls.add(photoQuality.getFull_big_url());
                }
            }
            adapter = new UpdateBuildingRecordPhotoAdapter(this, photoUrls, this);
            gridView.setAdapter(adapter);

            tv_date.setText(projectRecord.getRecord_date());
            et_describe.setText(projectRecord.getRemark());
        }

        // Watchers are attached after the record's date and remark are filled in, so that prefill
        // does not set isDataChanged.
        tv_date.addTextChangedListener(this);
        et_describe.addTextChangedListener(this);
    }

    private void showDateDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                showDate.set(Calendar.YEAR, year);
                showDate.set(Calendar.MONTH, monthOfYear);
                showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Writing the chosen date to tv_date fires its watcher, which marks the data
                // changed.
                tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
            }
        }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH), showDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void showSelectDialog() {
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("拍照");
        temp.add("从手机相册选择");
        new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(this, temp, new AlertDialogUtil.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    checkPermission();
                } else if (position == 1) {
                    // Caps the picker at 24 photos in total, e.g. with 10 already listed the
                    // picker allows 14 more.
                    int maxNum = 24 - photoUrls.size();
                    PhotoPickerBuilder.builder().setPhotoCount(maxNum).setShowCamera(true).setShowGif(false).start(UpdateBuildRecordsActivity.this);
                }

            }
        });
    }

    private static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 78;
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 0x33;

    private void checkPermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Opens the camera at once when access is already granted; runtime requests exist only
        // from API 23, so older versions get no prompt here.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED){
            openCamera();
        }else if (Build.VERSION.SDK_INT >= 23){
            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, READ_CONTACT_PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only when the first result of this request code is a grant; a denial
        // does nothing.
        if (requestCode == READ_CONTACT_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }
    public void openCamera()  {
        // The captured file path is read back from CameraUtils.photoPath in onActivityResult.
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }

    private static final int STAGEREQUESTCODE = 10001;

    public void saveEngineerRecord() {
        // Validation runs in order stage, date, photos, and stops at the first gap with a toast,
        // so the request is not sent.
        if (TextUtils.isEmpty(recordStageId)) {
            ToastView.showAutoDismiss(getApplicationContext(),"请选择施工阶段");
            return;
        }
        if (TextUtils.isEmpty(tv_date.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(),"请选择施工现场时间");
            return;
        }
        upLoadList.clear();
        for (UploadPhotoBean uploadPhotoBean : serviceUrl.values()) {
            upLoadList.add(uploadPhotoBean);
        }

        // Needs at least one photo the adapter counts as being on the server or one upload
        // finished in this session.
        if (adapter.getServerPhotoCount() == 0 && upLoadList.size() == 0) {
            ToastView.showAutoDismiss(getApplicationContext(),"请添加施工现场图片");
            return;
        }
        // Disabled to stop double publishing; onCompleted or onError turns it back on.
        rightTextView.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("id", projectRecord.getId());
        params.put("engineer_id", engineer_id);
        params.put("remark", et_describe.getText().toString());
        params.put("stage", recordStageId);
        params.put("record_date", tv_date.getText().toString());
        // Only new uploads and deleted ids are sent; existing photos the user kept are not listed
        // again.
        params.put("photo", JSON.toJSONString(upLoadList));
        params.put("del_photo_id", JSON.toJSONString(deletePhotoIdList));
        DecorationApiManager.getInstance(getApplicationContext()).updateEngineerProcess(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                rightTextView.setEnabled(true);
            }

            @Override
            public void onError(Throwable throwable) {
                rightTextView.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown for every reply, whatever the code.
                ToastView.showAutoDismiss(getApplicationContext(),baseResponse.getDescription());
                // On success, notifies listeners of the stage change twice: once with engineer id,
                // stage id and stage name, once with the stage id as title and the name as
                // content, and then closes the page.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    OnAddRecordSuccess paramHolder = new OnAddRecordSuccess();
                    RequestParams holderParams = new RequestParams();
                    holderParams.put("id",engineer_id);
                    holderParams.put("stage",recordStageId);
                    holderParams.put("stage_name",recordStageName);
                    EventBus.getDefault().post(new OnUpdateBuildingSuccess(holderParams));
                    paramHolder.setTitle(recordStageId);
                    paramHolder.setContent(recordStageName);
                    EventBus.getDefault().post(paramHolder);
                    finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(UpdateBuildRecordsActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateBuildRecordsActivity.this, baseResponse.getDescription());
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, cancel closes without saving and save runs the same publish path,
        // which keeps the page open if validation fails.
        if (isDataChanged) {
            new AlertDialogUtil.AlertDialogBuilder().setContent("是否保存更改信息？").setLeftBtnStr("取消").setRightBtnStr("保存").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onLeftButtonClickListener() {
                    finish();
                }

                @Override
                public void onRightButtonClickListener() {
                    saveEngineerRecord();
                }
            });

        } else {
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        isDataChanged = true;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public String getPageId() {
        // Page id reported to analytics when the page is paused.
        return "page_add_site_live";
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera photo is listed and uploaded only when the result is OK and the file was really
        // written.
        if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            String photoPath = CameraUtils.photoPath;
            File file = new File(photoPath);
            if (file.exists()) {
                photoUrls.add(photoPath);
                adapter.notifyDataSetChanged();
                compressWithLs(photoPath);
            }
        }
        // Handed every result; the picker callback decides which ones are its own picks.
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback() {
            @Override
            public void onPickSuccess(ArrayList<String> photos) {
                for (String s : photos) {
                    // Skips picked paths that already have a finished upload in serviceUrl.
                    if (!serviceUrl.containsKey(s)) {
                        photoUrls.add(s);
                    }
                }
                adapter.notifyDataSetChanged();
                // Scans the whole photoUrls list, not only the new picks, so every local path that
                // matches no record photo is compressed and uploaded again.
                for (int i = 0; i < photoUrls.size(); i++) {
                    boolean exist = false;//已经存在
                    if (projectRecord.getPhoto() != null) {
                        for (PhotoQuality photoQuality : projectRecord.getPhoto()) {
                            if (photoQuality.getFull_big_url().equals(photoUrls.get(i))) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (!exist) {
                        compressWithLs(photoUrls.get(i));
                    }
                }
            }

            @Override
            public void onPreviewBack(ArrayList<String> photos) {

            }

            @Override
            public void onPickFail(String error) {
                Toast.makeText(UpdateBuildRecordsActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPickCancle() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                //点击删除按钮
                int position = (Integer) v.getTag();
                // Uses the path before it leaves photoUrls, so the upload entry and the adapter's
                // state for that path go away too.
                serviceUrl.remove(photoUrls.get(position));
                adapter.deletePhoto(photoUrls.get(position));
                String deleteUrl = photoUrls.remove(position);
                // If the removed URL was an existing record photo, its id is queued for server
                // deletion. Removing it from the record also stops later checks from treating that
                // URL as existing.
                if (projectRecord.getPhoto() != null) {
                    for (PhotoQuality photoQuality : projectRecord.getPhoto()) {
                        if (photoQuality.getFull_big_url().equals(deleteUrl)) {
                            deletePhotoIdList.add(photoQuality.getId());
                            projectRecord.getPhoto().remove(photoQuality);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                isDataChanged = true;
                break;

            case R.id.rl_date:
                showDateDialog();
                break;
            // Retries a failed photo: the adapter resets its state for that path, then the photo
            // is compressed and uploaded again.
            case R.id.iv_up_fail:
                int position2 = (Integer) v.getTag();
                adapter.reload(photoUrls.get(position2));
                compressWithLs(photoUrls.get(position2));
                break;
            case R.id.imageView:
                //跳转到大图页面
                int position3 = (Integer) v.getTag();
                // The cell just past the last photo is the add tile while fewer than 24 photos
                // exist, e.g. with 5 photos a tap on position 5 opens the add dialog.
                if (photoUrls.size() < 24 && photoUrls.size() == position3) {
                    showSelectDialog();
                } else {
                    List<PhotoQuality> photos = new ArrayList<>();
                    for (int i = 0; i < photoUrls.size(); i++) {
                        PhotoQuality photoQuality;
                        boolean exist = false;//已经存在
                        if (projectRecord.getPhoto() != null) {
                            for (PhotoQuality bean : projectRecord.getPhoto()) {
                                if (bean.getFull_big_url().equals(photoUrls.get(i))) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            photoQuality = new PhotoQuality();
                            photoQuality.setFull_big_url("file://" + photoUrls.get(i));
                        } else {
                            photoQuality = new PhotoQuality();
                            photoQuality.setFull_big_url(photoUrls.get(i));
                        }
                        photos.add(photoQuality);
                    }
                    PhotoPageActivity.startActivity(this, photos, position3, "", 3, false);
                }
                break;
        }
    }

    /**
     * path is the compressed file that is sent; localUrl is the original path that the adapter
     * state and serviceUrl use as key.
     */
    private void uploadImg(String path, final String localUrl) {
        // Starting an upload counts as a change, so leaving now asks before discarding.
        isDataChanged = true;
        RequestParams params = new RequestParams();
        params.put("module", "company");
        UserManager.getInstance(getApplicationContext()).uploadPhotos(params, path, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
                finishUpload();
            }

            // A network failure marks the photo failed, closes any loading dialog and still runs
            // finishUpload so the reorder check happens.
            @Override
            public void onError(Throwable throwable) {
                adapter.uploadFail(localUrl);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
                finishUpload();
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> baseResponse) {
                if (baseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    adapter.uploadSuccess(localUrl);
                    // The result is kept only if the photo is still listed; if the photo was
                    // deleted during the upload, its result is dropped. Only the first returned
                    // bean is stored.
                    if (photoUrls.contains(localUrl)) {
                        serviceUrl.put(localUrl, baseResponse.getData().get(0));
                    }
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateBuildRecordsActivity.this, baseResponse.getDescription());
                } else {
                    // Any non-OK code other than no-permission marks the photo failed; a relogin
                    // code also forces the login page.
                    if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                        LoginActivity.startActivityForceExit(UpdateBuildRecordsActivity.this);
                    }
                    adapter.uploadFail(localUrl);
                }
            }
        });
    }

    private void finishUpload() {
        List<String> failPath = adapter.getFail();
        //全部上传结束  把上传失败的都排在前面
        if (photoUrls.size() == failPath.size() + adapter.getSuccess().size()) {
            for (int i = 0; i < failPath.size(); i++) {
                int index = photoUrls.indexOf(failPath.get(i));
                photoUrls.remove(index);
                photoUrls.add(0, failPath.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    //压缩后上传
    private void compressWithLs(String path) {
        File file = new File(path);
        // Compression writes a new file, so the original path stays the key shown in the grid.
        String newPath = CompressHelper.getDefault(this).compressToFile(file).getAbsolutePath();
        uploadImg(newPath, path);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, which ends the page with getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

}
