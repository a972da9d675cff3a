/*
 * Builds a site construction record (stage, date, remark and photos) for one project and publishes
 * it to the server. Photos come from the camera or a picker into photoUrls, and each is compressed
 * and uploaded right away. Each upload that succeeds stores the server's photo entry in serviceUrl
 * under the original local path. saveEngineerRecord publishes only those server entries, after
 * checking that a stage, a date and at least one uploaded photo exist. A successful publish posts
 * two EventBus events and closes the page, and isDataChanged decides whether leaving asks to save
 * first.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.Manifest;
import android.annotation.TargetApi;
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

import rx.Subscriber;

/**
 * 添加施工记录
 * <p/>
 * intent.getStringExtra(AddBuildRecordsActivity.ENGINEER_ID);               工程id
 * intent.getStringExtra("project_stage_id");                                选中的工程阶段id
 */
public class AddBuildRecordsActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener {

    public static final String               ENGINEER_ID             = "engineer_id";
    /**
     * Request code tied to a stage selection; nothing in this class sends or checks it.
     */
    private static final int                 STAGEREQUESTCODE        = 10001;
    private              HeadView            mHeadView;
    private              View                rl_date;
    private              TextView            tv_date;
    private              EditText            et_describe;
    private static final int                 REQUEST_EXTERNAL_STORAGE_CODE = 0x33;
    /**
     * Used as the request code when asking for the CAMERA permission in checkPermission.
     */
    private static final int                 READ_CONTACT_PERMISSION_REQUEST_CODE = 0x4e;
    private              NoScrollGridView    gridView;
    /**
     * Local file paths in display order, capped at 24 by the picker quota and the add tile check
     * in onClick. The list is handed to the adapter at construction, so every change here is
     * followed by notifyDataSetChanged.
     */
    private List<String> photoUrls = new ArrayList<>();
    /**
     * Scratch list that saveEngineerRecord rebuilds from serviceUrl on every publish attempt.
     */
    private List<UploadPhotoBean> upLoadList = new ArrayList<UploadPhotoBean>();
    private AddBuildingRecordPhotoAdapter adapter;
    /**
     * Maps an original local path (not the compressed copy) to the bean the server returned for
     * it. Only photos present here are published, and deleting a photo removes its entry.
     */
    private Map<String, UploadPhotoBean> serviceUrl = new HashMap<>();

    private Calendar showDate; //记录上次DateDialog选择的日期
    private FlowTagLayout tagEngineerStage;
    private EngineerStageSingleSelectAdapter stageAdapter;
    //阶段id
    private String mCurrentStageId;
    private String engineer_id;
    /**
     * Starts as the stage passed in the intent and changes only when the tag layout reports
     * exactly one selected tag.
     */
    private String selectedStageId = "";
    private String selectedStageName = "";
    //是否有修改
    private boolean isDataChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both stage fields come from the same intent extra: mCurrentStageId drives the initial
        // tag check, while selectedStageId is what gets published. The name is looked up from the
        // stored stage config so the success events can carry it even if the user never touches
        // the tags.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_build_records);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        showDate = Calendar.getInstance();
        engineer_id = getIntent().getStringExtra(ENGINEER_ID);
        mCurrentStageId =
                selectedStageId = getIntent().getStringExtra("project_stage_id");
        selectedStageName = ClueConfigStore.getStageName(getApplicationContext(), selectedStageId);
        initView();
    }


    @Override
    public String getPageId() {
        // Page id sent to the analytics agent when the page ends in onPause.
        return "page_common_site_add_record";
    }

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

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("添加施工记录");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Publish starts disabled and is enabled once photos are added.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText("发布", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否正在上传的图片
                if (adapter.getUpLoadings() > 0) {
                    ToastView.showAutoDismiss(AddBuildRecordsActivity.this, getResources().getString(R.string.uploading_photo));
                } else {
                    saveEngineerRecord();
                }
            }
        });


    }

    private void initView() {
        initHead();
        tagEngineerStage = (FlowTagLayout) findViewById(R.id.tag_engineer_stage);
        stageAdapter = new EngineerStageSingleSelectAdapter(getApplicationContext(), mCurrentStageId);
        // Applies the check mode first, then fills the adapter from the stored "stage_type"
        // config. A missing config leaves the tag list empty.
        tagEngineerStage.setTagCheckedMode(1);
        tagEngineerStage.setAdapter(stageAdapter);
        ClueConfig stageConfig = ClueConfigStore.getConfigByColumn(AddBuildRecordsActivity.this, "stage_type");
        if(stageConfig != null && stageConfig.getItems() != null) {
            stageAdapter.clearAndAddAll(stageConfig.getItems());
        }
        tagEngineerStage.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                // Anything other than one selected tag, such as a deselect, keeps the previous
                // stage id and name, so a cleared selection still publishes the last chosen stage.
                if (selectedList != null && selectedList.size() == 1) {
                    selectedStageId = stageAdapter.getItem(selectedList.get(0)).getId() + "";
                    selectedStageName = stageAdapter.getItem(selectedList.get(0)).getName();
                }
            }
        });

        ClueConfig config = ClueConfigStore.getConfigByColumn(getApplicationContext(), "stage_type");
        if (config != null && config.getItems() != null) {
            // Checks the tag whose config id, as a string, equals the stage passed in. For
            // example, if the stage id is "3" and the item at index 2 has id 3, index 2 is
            // checked.
            for (int i = 0; i < config.getItems().size(); i++) {
                if (mCurrentStageId.equals(String.valueOf(config.getItems().get(i).getId()))) {
                    List<Integer> selectList = new ArrayList<>();
                    selectList.add(i);
                    tagEngineerStage.setCurrentCheck(selectList);
                }
            }
        }


        rl_date = findViewById(R.id.rl_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        rl_date.setOnClickListener(this);
        // The text watcher is attached after the initial date is written, so opening the page does
        // not set isDataChanged. A later date pick does set it through afterTextChanged.
        tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
        tv_date.addTextChangedListener(this);
        et_describe = (EditText) findViewById(R.id.et_describe);
        EditTextUtils.setupEditText(et_describe);
        et_describe.addTextChangedListener(this);
        gridView = (NoScrollGridView) findViewById(R.id.grid_view);
        // The activity is passed as the click listener, so the tiles' image, retry and delete
        // views report to onClick with their index stored in the view tag.
        adapter = new AddBuildingRecordPhotoAdapter(this, photoUrls, this);
        gridView.setAdapter(adapter);



    }

    private void showDateDialog() {
        DatePickerDialog dateTimePickerDialog = new DatePickerDialog(AddBuildRecordsActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Writes the pick back into showDate so the next dialog opens on it.
                        // DatePicker months are zero-based like Calendar.MONTH, so no offset is
                        // needed.
                        showDate.set(Calendar.YEAR, year);
                        showDate.set(Calendar.MONTH, monthOfYear);
                        showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
                    }
                }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH), showDate.get(Calendar.DAY_OF_MONTH));
        dateTimePickerDialog.show();
    }


    private void showSelectDialog() {

        List<String> mContent = new ArrayList<String>();
        mContent.add("拍照");
        mContent.add("从手机相册选择");
          new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(AddBuildRecordsActivity.this, mContent,
                  new AlertDialogUtil.OnItemClickListener() {
              @Override
              public void onItemClick(int position) {
                  if (position == 0) {
                      checkPermission();
                  } else if (position == 1) {
                      // Remaining picker quota under the cap of 24. With 5 photos already listed,
                      // the picker allows 19 more.
                      int surplus = 24 - photoUrls.size();
                      PhotoPickerBuilder
                              .builder()
                              .setPhotoCount(surplus)
                              .setShowCamera(true)
                              .setShowGif(false)
                              .start(AddBuildRecordsActivity.this);
                  }
              }
          });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        // The permission is requested only on API 23 and above. Below that, a missing grant leaves
        // this method doing nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, READ_CONTACT_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the superclass. The camera opens from checkPermission only when the
        // permission was already granted at the time of the tap.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void openCamera() {
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }


    /**
     * Entry point that packs the project id and the preselected stage id under the keys onCreate
     * reads.
     */
    public static void startActivity(Context context, String engineerId, String stageId) {
        Intent intent = new Intent(context, AddBuildRecordsActivity.class);
        intent.putExtra(ENGINEER_ID, engineerId);
        intent.putExtra("project_stage_id", stageId);
        context.startActivity(intent);
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 101 is read as a camera capture whose file path sits in
        // CameraUtils.photoPath. A missing file adds nothing and keeps publish enabled only while
        // photos remain.
        if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            String fileName = CameraUtils.photoPath;
            File file = new File(fileName);
            if (file.exists()) {
                photoUrls.add(fileName);
                adapter.notifyDataSetChanged();
                compressWithLs(fileName);
                mHeadView.setRightTextStatue(true);
            } else {
                mHeadView.setRightTextStatue(!photoUrls.isEmpty());
            }
        }


        // Every result is also handed to the picker helper, whether or not it came from the
        // camera.
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback() {
            @Override
            public void onPickSuccess(ArrayList<String> photos) {
                for (String photo : photos) {
                    // A pick is skipped only if that path already has a server entry. A path that
                    // is listed but not yet uploaded can be added twice.
                    if (!serviceUrl.containsKey(photo)) {
                        photoUrls.add(photo);
                    }
                }
                // The publish state follows only whether this pick returned anything, not how many
                // photos are uploaded.
                if (photos.size() > 0) {
                    mHeadView.setRightTextStatue(true);
                } else {
                    mHeadView.setRightTextStatue(false);
                }
                adapter.notifyDataSetChanged();
                // Compresses and uploads every listed path, not just the new ones. Photos that
                // were already uploaded are sent again, and their serviceUrl entries are
                // overwritten with the new response.
                for (int i = 0; i < photoUrls.size(); i++) {
                    compressWithLs(photoUrls.get(i));
                }

            }

            @Override
            public void onPreviewBack(ArrayList<String> photos) {
            }

            @Override
            public void onPickFail(String error) {
                Toast.makeText(AddBuildRecordsActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPickCancle() {
            }
        });
    }

    private void  compressWithLs(final String filepath) {
        File file = new File(filepath);
        // The compressed copy is what gets uploaded, but the original path is kept as the key. The
        // adapter status and serviceUrl therefore both refer to the path the user sees.
        final File destinationFile = CompressHelper.getDefault(this)
                                                   .compressToFile(file);
        uploadImg(destinationFile.getAbsolutePath(),filepath);
    }


    private void finishUpload() {
        // Runs only after every listed photo has reached success or failure in the adapter. It
        // then moves failed photos to the front, so that each later failure ends up first. For
        // example, [a,b,c] with failures [b,c] becomes [b,a,c] and then [c,b,a].
        List<String> fails = adapter.getFail();
        if (photoUrls.size() == fails.size() + adapter.getSuccess().size()) {
            for (int i = 0; i < fails.size(); i++) {
                int index = photoUrls.indexOf(fails.get(i));
                photoUrls.remove(index);
                photoUrls.add(0, fails.get(i));
            }
            adapter.notifyDataSetChanged();

        }
    }

    private void uploadImg(String  destination, final String localUrl) {
        // Starting an upload counts as a change, so leaving later prompts to save.
        isDataChanged = true;
        RequestParams params = new RequestParams();
        params.put("module", "company");

        UserManager.getInstance(getApplicationContext()).uploadPhotos(params, destination, new Subscriber<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
                // finishUpload is called on both completion and error, so the regrouping check
                // runs whichever way the request ends.
                finishUpload();
            }

            @Override
            public void onError(Throwable e) {
                adapter.uploadFail(localUrl);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                finishUpload();
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> listBaseResponse) {
                if (listBaseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    adapter.uploadSuccess(localUrl);
                    //服务区图片的地址
                    if (photoUrls.contains(localUrl)) {
                        serviceUrl.put(localUrl, listBaseResponse.getData().get(0));
                    }
                } else {
                    // A relogin or no-permission code also redirects the user. Every non-OK code
                    // marks the photo failed so it can be retried.
                    if (Constants.RESPONSE_RELOGIN.equals(listBaseResponse.getCode())) {
                        LoginActivity.startActivityForceExit(AddBuildRecordsActivity.this);
                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(listBaseResponse.getCode())) {
                        ToastRedirect.showToastAndGoHome(AddBuildRecordsActivity.this, listBaseResponse.getDescription());
                    }
                    adapter.uploadFail(localUrl);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for both the remark box and the date label, marking the form as changed.
        isDataChanged = true;
    }

    @Override
    public void onBackPressed() {
        // When changes exist, the left button ("取消") closes without saving and the right button
        // ("保存") runs the normal publish checks. If those checks fail, the page stays open.
        if(isDataChanged) {
            new AlertDialogUtil.AlertDialogBuilder().setContent("是否保存更改信息？")
            .setLeftBtnStr("取消")
            .setRightBtnStr("保存")
            .showAlertDialog(AddBuildRecordsActivity.this, new AlertDialogUtil.OnClickListener() {
              @Override
              public void onLeftButtonClickListener() {
                  AddBuildRecordsActivity.this.finish();
              }

              @Override
              public void onRightButtonClickListener() {
                  saveEngineerRecord();
              }
          });
        } else {
            AddBuildRecordsActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int index;
        int id = v.getId();
        if (id == R.id.rl_date) {
            showDateDialog();
        } else if (id == R.id.imageView) {  //点击本地图片控件
            index = (int) v.getTag();
            // The tile whose index equals the photo count is the add slot, which exists only below
            // 24 photos. With 3 photos, tag 3 opens the source dialog, and tag 1 opens a
            // full-screen viewer of all local files starting at the second one.
            if (photoUrls.size() < 24 && photoUrls.size() == index) {
                showSelectDialog();
            } else {
                List<PhotoQuality> photoQualityList = new ArrayList<PhotoQuality>();
                for (String localUrl : photoUrls) {
                    PhotoQuality photoQuality = new PhotoQuality();
                    photoQuality.setFull_big_url("file://" + localUrl);
                    photoQualityList.add(photoQuality);
                }
                PhotoPageActivity.startActivity(AddBuildRecordsActivity.this, photoQualityList, index, "", 3, false);
            }
        } else if (id == R.id.iv_up_fail) { //上传失败View
            index = (int) v.getTag();
            // Resets the tile's status in the adapter, then compresses and uploads the same
            // original path again.
            adapter.reload(photoUrls.get(index));
            compressWithLs(photoUrls.get(index));
        } else if (id == R.id.iv_delete) {
            index = (int) v.getTag();
            // The path is removed from serviceUrl and the adapter before it leaves the list,
            // because each of those removals looks the path up by index. Publish stays enabled
            // only while some uploaded photo remains.
            serviceUrl.remove(photoUrls.get(index));
            adapter.deletePhoto(photoUrls.get(index));
            photoUrls.remove(index);
            adapter.notifyDataSetChanged();
            if (serviceUrl.size() == 0) {
                mHeadView.setRightTextStatue(false);
            } else {
                mHeadView.setRightTextStatue(true);
            }
            isDataChanged = true;

        }
    }

    public void saveEngineerRecord() {
        // Checks run in a fixed order: stage, then date, then at least one uploaded photo. The
        // first one that fails shows a toast and stops the publish.
        if(TextUtils.isEmpty(selectedStageId)) {
            ToastView.showAutoDismiss(AddBuildRecordsActivity.this.getApplicationContext(),
                    "请选择施工阶段");
            return;
        }
        if(TextUtils.isEmpty(tv_date.getText().toString())) {
            ToastView.showAutoDismiss(AddBuildRecordsActivity.this.getApplicationContext(),
                    "请选择施工现场时间");
            return;
        }

        upLoadList.clear();
        // The photos are read from HashMap values, so their order in the request follows map
        // iteration, not the grid order.
        for (UploadPhotoBean entry : serviceUrl.values()) {
            upLoadList.add(entry);
        }
        if (upLoadList.size() == 0) {
            ToastView.showAutoDismiss(AddBuildRecordsActivity.this.getApplicationContext(),
                    "请添加施工现场图片");
            return;
        }
        // Publish is disabled while the request is in flight and re-enabled in onCompleted or
        // onError, which keeps a second tap from posting twice.
        mHeadView.setRightTextStatue(false);
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineer_id);
        params.put("remark", et_describe.getText().toString());
        params.put("stage", selectedStageId);
        params.put("record_date", tv_date.getText().toString());
        // The photo parameter is the JSON array of the server beans gathered from uploads.
        params.put("photo", JSON.toJSONString(upLoadList));

        DecorationApiManager.getInstance(getApplicationContext()).createEngineerProcess(params, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                mHeadView.setRightTextStatue(true);
            }

            @Override
            public void onError(Throwable e) {
                mHeadView.setRightTextStatue(true);
                ToastView.showNetWorkExceptionAutoDissmiss(AddBuildRecordsActivity.this.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown whatever the response code is.
                ToastView.showAutoDismiss(AddBuildRecordsActivity.this.getApplicationContext(), baseResponse.getDescription());
                // On success two events are posted: an OnUpdateBuildingSuccess with id, stage and stage_name,
                // and an OnAddRecordSuccess whose title is the stage id and whose content is its name. The
                // page closes afterwards.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    OnAddRecordSuccess paramHolder = new OnAddRecordSuccess();
                    RequestParams params = new RequestParams();
                    params.put("id", engineer_id);
                    params.put("stage", selectedStageId);
                    params.put("stage_name", selectedStageName);
                    EventBus.getDefault().post(new OnUpdateBuildingSuccess(params));
                    paramHolder.setTitle(selectedStageId);
                    paramHolder.setContent(selectedStageName);
                    EventBus.getDefault().post(paramHolder);
                    AddBuildRecordsActivity.this.finish();


                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(AddBuildRecordsActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddBuildRecordsActivity.this, baseResponse.getDescription());
                }
            }
        });

    }

}
