/*
 * Collects and submits one capital record for a project: a stage type, an optional expense type
 * with a related person, an amount, a remark, a date and up to 24 photos. onCreate reads the
 * project id from the intent, wires the tag groups, photo grid and amount filter, applies
 * defaults, and fetches the expense people when a project is already known. Each local photo is
 * compressed and uploaded on its own; photoUrls holds what the grid shows, and serviceUrl maps a
 * local path to its uploaded result. Saving sends only the uploaded previews. Text watchers and
 * click handlers share the isDataChanged flag, which decides whether back asks to save.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CapitalExpendUserBean;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.AddPhotoAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.CapitalExpendUserAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.SingleSelectAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.AlignmentTextView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerBuilder;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddBuildingBookingActivity extends AppBaseActivity implements TextWatcher,View.OnClickListener {
    private HeadView headView;

    private TextView rightOneTextView;
    private FlowTagLayout tagPaymentsStage;
    private SingleSelectAdapter payTypeSelectAdapter;

    private FlowTagLayout tagPayments;
    private SingleSelectAdapter capitalExpendTypeAdapter;

    private EditText etDes;
    private EditText etAmount;
    private LinearLayout llSpending;
    private LinearLayout llSupplier;
    private TextView tvShowTitle;

    private TextView tvBookTime;
    private TextView tvSupplier;

    private String showTitle;
    private String mEngineer_id; //工地id

    //图片跟进逻辑
    private NoScrollGridView gridView;
    private AddPhotoAdapter adapter;
    private static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 78;
    private Calendar showDate;
    private AlignmentTextView atv_tips_supplier;
    private ImageView iv_arrow;
    private Map<String ,CapitalExpendUserBean> userBeanMap = new HashMap<>();
    private View clProjectPanel;
    private View ivRelateEngineerArrow;
    private DatePickerDialog datePickerDialog;

    private boolean isFromEngineerId = false;

    /**
     * The project id travels under "projectId"; a non-empty value locks the project panel, and an
     * empty or missing one lets the user pick a project.
     */
    public static void startActivity(Activity activity, String title,String project_id){
        Intent intent = new Intent(activity, AddBuildingBookingActivity.class);
        intent.putExtra("show_title", title);
        intent.putExtra("projectId", project_id);
        intent.putExtra("edit_bill", false);//标识是否编辑账单，此处为新建
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_build_booking);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // initParams must run before initView, because initView reads isFromEngineerId, showDate,
        // showTitle and mEngineer_id.
        initParams();
        initView();
    }

    private void initParams(){
        Intent intent = getIntent();
        if(intent!=null){
            mEngineer_id = intent.getStringExtra("projectId");
            // A missing extra becomes "" rather than null, so later isEmpty checks and the
            // engineer_id request parameter never see null.
            if (TextUtils.isEmpty(mEngineer_id)) {
                mEngineer_id = "";
            } else {
                isFromEngineerId = true;
            }

            showTitle = intent.getStringExtra("show_title");
            // The record date defaults to the current day and is only changed by the date picker
            // listener.
            showDate = Calendar.getInstance();
        }
    }

    private void initView(){
        initHead();
        // initHead runs first because getExpendUser, reached at the end of this method, disables
        // rightOneTextView, which initHead assigns.
        headView.setRightTextStatue(false);

        clProjectPanel = findViewById(R.id.cl_add_book_project_panel);

        tvShowTitle = (TextView)findViewById(R.id.tv_add_book_project_name);
        tvShowTitle.addTextChangedListener(this);
        ivRelateEngineerArrow = findViewById(R.id.iv_relate_arrow);
        if (isFromEngineerId) {
            ivRelateEngineerArrow.setVisibility(View.INVISIBLE);
        } else {
            ivRelateEngineerArrow.setVisibility(View.VISIBLE);
        }

        tvBookTime = (TextView)findViewById(R.id.tv_book_time);
        tvBookTime.setOnClickListener(this);
        // The text is set before the watcher is attached, so the default date does not mark the
        // form as changed.
        tvBookTime.setText(DateFormat.format("yyyy-MM-dd", showDate));
        tvBookTime.addTextChangedListener(this);
        clProjectPanel.setOnClickListener(this);

        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

        tagPaymentsStage = (FlowTagLayout) findViewById(R.id.tag_payments_stage);
        payTypeSelectAdapter = new SingleSelectAdapter(getApplicationContext());
        tagPaymentsStage.setTagCheckedMode(1);
        tagPaymentsStage.setAdapter(payTypeSelectAdapter);
        // Tag choices come from the "capital_type" config column, and the first item becomes the
        // default in initDefaultTag.
        payTypeSelectAdapter.clearAndAddAll(ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_type").getItems());

        tagPaymentsStage.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                // Acts only when exactly one index is selected; if the selection is cleared, the
                // previous paymentsStageId stays in place.
                if (selectedList != null && selectedList.size() == 1) {
                    paymentsStageId = payTypeSelectAdapter.getItem(selectedList.get(0)).getId() + "";
                    changeView(paymentsStageId);
                }
            }
        });

        tagPayments = (FlowTagLayout) findViewById(R.id.tag_payments);
        capitalExpendTypeAdapter = new SingleSelectAdapter(getApplicationContext());
        tagPayments.setTagCheckedMode(3);
        tagPayments.setAdapter(capitalExpendTypeAdapter);
        // Expense type choices come from the "capital_expend_type" config column; this list keys
        // userBeanMap lookups through expendType.
        capitalExpendTypeAdapter.clearAndAddAll(ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_expend_type").getItems());

        tagPayments.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                if (selectedList != null&&selectedList.size()==1){
                    expendType = capitalExpendTypeAdapter.getItem(selectedList.get(0)).getId()+"";
                    // Passing "" as the current person makes changeViewSupplier fall back to the
                    // first person listed for the new expense type.
                    changeViewSupplier(expendType,"");
                }
            }
        });

        //加相片代码
        gridView = (NoScrollGridView) findViewById(R.id.grid_view);
        // photoUrls is handed to the adapter here, and every later change to that list is followed
        // by notifyDataSetChanged.
        adapter = new AddPhotoAdapter(this, photoUrls,this);
        gridView.setAdapter(adapter);

        //金额输入
        etAmount = (EditText)findViewById(R.id.et_amount);
        etAmount.addTextChangedListener(this);

        tvSupplier = (TextView)findViewById(R.id.tv_supplier);

        //记录输入框
        etDes = (EditText)findViewById(R.id.et_des);
        etDes.addTextChangedListener(this);
        atv_tips_supplier = (AlignmentTextView) findViewById(R.id.atv_tips_supplier);

        //支出类型的布局
        llSpending = (LinearLayout)findViewById(R.id.ll_spending);

        llSupplier = (LinearLayout)findViewById(R.id.ll_supplier);
        llSupplier.setOnClickListener(this);
        //限制小数点后面的位数
        etAmount.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String dValue = dest.toString();
                if (dValue != null && dValue.contains(".")) {
                    int index = dValue.indexOf(".");

                    if (dend - index >= 3) {
                        return "";
                    }
                }

                return null;

            }
        }});

        // Defaults are applied after both adapters are filled, since initDefaultTag checks index 0
        // of the stage tags.
        initDefaultTag();

        // Runs last because it can set the title, which fires the watcher, and can start the
        // network fetch.
        initFromDetailPage();
    }

    /**
     * Loads the people linked to each expense type for the current project and rebuilds
     * userBeanMap from scratch. On success it reapplies the current expendType and expendUid, so
     * an earlier choice is kept if that person is still listed. Saving is disabled while the
     * request is in flight and re-enabled on both completion and error.
     */
    public void getExpendUser(){
        rightOneTextView.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("engineer_id", mEngineer_id);
        DecorationApiManager.getInstance(getApplicationContext())
                .fetchCapitalExpendUsers(params, new Observer<BaseResponse<List<CapitalExpendUserBean>>>() {
                    @Override
                    public void onCompleted() {
                        rightOneTextView.setEnabled(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        rightOneTextView.setEnabled(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<List<CapitalExpendUserBean>> response) {
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            userBeanMap.clear();
                            for (CapitalExpendUserBean bean : response.getData()) {
                                // The map is keyed by the bean's type, so a later entry with the
                                // same type replaces an earlier one.
                                userBeanMap.put(bean.getType(),bean);
                            }
                            changeViewSupplier(expendType,expendUid);
                        } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) { //未登录,登陆过期
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(AddBuildingBookingActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) { //表示无权限
                            ToastRedirect.showToastAndGoHome(AddBuildingBookingActivity.this, response.getDescription());
                        }
                    }
                });
    }
    /**
     * LinkedHashMap keeps the order in which uploads succeeded, which becomes the order of the
     * "pic" JSON array sent on save.
     */
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<>();
    /**
     * Holds local file paths or network URLs in grid order; the adapter's add tile sits at index
     * photoUrls.size().
     */
    private List<String> photoUrls = new ArrayList<>();

    /**
     * Network URLs are skipped, so only local files are compressed and uploaded. The original
     * realPath stays the key for adapter state and serviceUrl, and the compressed copy is only
     * what gets uploaded.
     */
    private void compressWithLs(String realPath) {
        if (!URLUtil.isNetworkUrl(realPath)) {
            File file = new File(realPath);
            uploadImg(CompressHelper.getDefault(this).compressToFile(file).getAbsolutePath(),realPath);
        }
    }

    //类型为"2"时显示支出布局
    private void changeView(String paymentsStageId) {
        // Compared as a string, because paymentsStageId is built from the config id plus "".
        if ("2".equals(paymentsStageId)) {
            llSpending.setVisibility(View.VISIBLE);
        } else {
            llSpending.setVisibility(View.GONE);
        }
    }

    //根据支出类型切换财务对象的显示
    private void changeViewSupplier(String expendType,String expendUid){
        CapitalExpendUserBean userBean = userBeanMap.get(expendType);
        if (userBean != null && userBean.getList().size()>0) {
            atv_tips_supplier.setText(userBean.getName()+":");
            tvSupplier.setText(userBean.getList().get(0).getName());
            this.expendUid = userBean.getList().get(0).getId();
            for (CapitalExpendUserBean.ListBean dto : userBean.getList()) {
                if (dto.getId().equals(expendUid)) {
                    tvSupplier.setText(dto.getName());
                    this.expendUid = dto.getId();
                }
            }
           llSupplier.setVisibility(View.VISIBLE);
           // The arrow appears only when there is a real choice, which matches the size check in
           // the ll_supplier click handler.
           if (userBean.getList().size() > 1) {
               iv_arrow.setVisibility(View.VISIBLE);
           } else {
               iv_arrow.setVisibility(View.GONE);
           }
        } else {
            // With no people for this type, expend_uid is left out of the save request, because
            // createEngineerBooking only adds it when it is non-empty.
            this.expendUid = "";
            llSupplier.setVisibility(View.GONE);
        }
    }
    /**
     * Holds the selected stage config id as a string; it is required before saving.
     */
    private String paymentsStageId; //款项阶段
    /**
     * Holds the selected expense type id; it also keys userBeanMap.
     */
    private String expendType; //工地账单支出类型
    /**
     * Holds the chosen person id for the expense type, or "" when there is none.
     */
    private String expendUid; //支出类型伴随的财务对象id
    /**
     * Expects both config columns to have at least one item, because get(0) on an empty list
     * throws. isDataChanged is reset at the end so the default selection does not count as a user
     * edit.
     */
    private void initDefaultTag() {
        // 类型
        List<Integer> paymentsStageSelecteds = new ArrayList<>();
        paymentsStageSelecteds.add(0);
        tagPaymentsStage.setCurrentCheck(paymentsStageSelecteds);
        paymentsStageId = ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_type").getItems().get(0).getId()+"";
        // The expense type default is the first config item, matching the first key
        // changeViewSupplier will look up.
        this.expendType = ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_expend_type").getItems().get(0).getId()+"";
        changeView(paymentsStageId);
        isDataChanged = false;
    }

    private void initFromDetailPage(){
        // Setting the title fires afterTextChanged, so the flag is cleared again right after.
        if(!TextUtils.isEmpty(showTitle)&&!TextUtils.isEmpty(mEngineer_id)){
            tvShowTitle.setText(showTitle);
            isDataChanged = false;
        }

        // Without a project id, the people list is fetched later, after a project is picked in
        // onActivityResult.
        if (!TextUtils.isEmpty(mEngineer_id)){
            getExpendUser();
        }
    }

    private void initHead(){
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("记一笔");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setBackgroundResource(R.drawable.bg_tab_bottom_gray_line);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rightOneTextView = headView.getRightOneTextView();
        rightOneTextView.setTextColor(getResources().getColor(R.color.color_text_deep));
        // The save button and the save option of the back dialog both go through
        // createEngineerBooking.
        headView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                createEngineerBooking();
            }
        });
    }


    /**
     * The month arrives zero-based, which matches Calendar.MONTH, so no offset is added. Setting
     * the text fires the watcher and marks the form as changed.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {
            showDate.set(Calendar.YEAR, year);
            showDate.set(Calendar.MONTH, month);
            showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvBookTime.setText(DateFormat.format("yyyy-MM-dd", showDate));
        }

    };

    @Override
    public void onBackPressed() {
        // When there are unsaved edits, "cancel" discards them and finishes, while "save" calls
        // createEngineerBooking, which finishes the screen only when the server answers OK.
        if (isDataChanged) {
            new AlertDialogUtil.AlertDialogBuilder().setContent("是否保存更改信息？").setLeftBtnStr("取消")
                    .setRightBtnStr("保存").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {
                            finish();
                        }

                        @Override
                        public void onRightButtonClickListener() {
                            createEngineerBooking();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Checks the required fields, then disables saving until the request ends. Only photos whose
     * upload has already succeeded are sent, as a JSON array of their preview URLs. For example,
     * two uploaded photos give pic = ["p1","p2"], while photos still uploading or failed are left
     * out.
     */
    public void createEngineerBooking() {
        if (TextUtils.isEmpty(paymentsStageId)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择类型");
            return;
        }

        if ("2".equals(paymentsStageId)&&TextUtils.isEmpty(paymentsStageId)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择支出类型");
            return;
        }

        if (TextUtils.isEmpty(mEngineer_id)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择工地");
            return;
        }
        rightOneTextView.setEnabled(false);

        List<String> tempUrls = new ArrayList<>();
        for (UploadPhotoBean url : serviceUrl.values()) {
            tempUrls.add(url.getPreview());
        }

        RequestParams params = new RequestParams();

        params.put("engineer_id", mEngineer_id);
        params.put("money", etAmount.getText().toString());
        params.put("type", paymentsStageId);
        params.put("remark", etDes.getText().toString());
        params.put("expend_type", expendType);
        if (!TextUtils.isEmpty(expendUid)) {
            params.put("expend_uid", expendUid);
        }
        // The date is sent in the yyyy-MM-dd text format shown in tvBookTime.
        params.put("create_date", tvBookTime.getText().toString().trim());

        params.put("pic", JSON.toJSONString(tempUrls));
        DecorationApiManager.getInstance(getApplicationContext()).createEngineerCapital(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                rightOneTextView.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                rightOneTextView.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // The server description is shown for every response, including successful ones.
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // Listeners of OnAddBookEvent can refresh their lists; result code 132 is
                    // returned to the caller before finishing.
                    EventBus.getDefault().post(new OnAddBookEvent());
                    setResult(132);
                    finish();
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) { //未登录,登陆过期
                    LoginActivity.startActivityForceExit(AddBuildingBookingActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) { //表示无权限
                    ToastRedirect.showToastAndGoHome(AddBuildingBookingActivity.this, response.getDescription());
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, READ_CONTACT_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission answer is only passed to super; the camera is opened by checkPermission
        // when permission is already granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 调取照相功能
     */
    public void openCamera() {
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }

    /**
     * Result code 57 is handled for any request code and returns early, so a project pick never
     * reaches the photo handling below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 57:
                Bundle bundle = data.getBundleExtra("project");
                EngineerBean engineerDto = (EngineerBean) bundle.getSerializable("project");
                // Changing the project re-fetches the expense people, because the people list
                // depends on engineer_id.
                mEngineer_id = engineerDto.getId()+"";
                tvShowTitle.setText(engineerDto.getShow_title());
                getExpendUser();
                return;
        }
        if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The camera writes to the static CameraUtils.photoPath, and the photo is added only
            // if that file exists.
            String realPath = CameraUtils.photoPath;
            File originFile = new File(realPath);
            if (originFile.exists()) {
                photoUrls.add(realPath);
                adapter.notifyDataSetChanged();
                compressWithLs(realPath);
            }
        }
        // The picker result is handled after the camera branch, since the picker decides for
        // itself whether the result is its own.
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback(){

            @Override
            public void onPickSuccess(ArrayList<String> list) {
                for (String url : list) {
                    // A path already uploaded, meaning it is present as a serviceUrl key, is not
                    // added a second time.
                    if (!serviceUrl.containsKey(url)) {
                        photoUrls.add(url);
                    }
                }
                adapter.notifyDataSetChanged();
                // Every entry in photoUrls, not just the new ones, is passed to compressWithLs,
                // and network URLs are skipped there.
                for (int i = 0; i < photoUrls.size(); i++) {
                    compressWithLs(photoUrls.get(i));
                }

            }

            @Override
            public void onPickFail(String error) {
                Toast.makeText(AddBuildingBookingActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPreviewBack(ArrayList<String> list) {

            }
        });
    }

    /**
     * Uploads one compressed file under module "company" and reports the outcome to the adapter
     * using the original local path. Both onCompleted and onError call finishUpload, so each
     * finished upload triggers one reorder check.
     */
    private void uploadImg(String img,final String localUrl){
        RequestParams params = new RequestParams();
        params.put("module", "company");
        UserManager.getInstance(getApplicationContext()).uploadPhotos(params, img, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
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
            public void onNext(BaseResponse<List<UploadPhotoBean>> response) {
                if (response.getCode().equals(Constants.RESPONSE_OK)) {
                    adapter.uploadSuccess(localUrl);
                    // If the photo was deleted while uploading, the result is dropped, so it is
                    // never sent on save.
                    if (photoUrls.contains(localUrl)) {
                        // Only the first bean of the response is kept for this photo.
                        serviceUrl.put(localUrl, response.getData().get(0));
                    }
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddBuildingBookingActivity.this, response.getDescription());
                } else {
                    adapter.uploadFail(localUrl);
                }
            }
        });
    }

    /**
     * Runs only once every photo is counted as either a success or a failure, and then moves
     * failed photos to the front. Each failure in turn is put at index 0, so the last one ends up
     * first. For example, with [a,b,c] and failures [b,c], moving b gives [b,a,c] and moving c
     * gives [c,b,a].
     */
    private void finishUpload() {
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

    /**
     * Set by text watchers, tag picks, date and person choices, and photo deletes or retries;
     * cleared after setup so that onBackPressed only prompts for real edits.
     */
    private boolean isDataChanged = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every watched view (title, date, amount and remark) marks the form as changed on any
        // edit.
        isDataChanged = true;
    }

    /**
     * Offers camera or album. The album limit is what is left of 24; for example, with 20 photos
     * the picker allows 4 more.
     */
    private void showSelectDialog(){
        ArrayList<String> dialogTitleList = new ArrayList<>();
        dialogTitleList.add("拍照");
        dialogTitleList.add("从手机相册选择");

        new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(this,dialogTitleList,
                new AlertDialogUtil.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position){
                            case 0://拍照
                                checkPermission();
                                break;
                            case 1://从手机相册选择
                                int maxCount = 24 - photoUrls.size();
                                PhotoPickerBuilder.builder()
                                        .setPhotoCount(maxCount)
                                        .setShowCamera(true)
                                        .setShowGif(false)
                                        .start(AddBuildingBookingActivity.this);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_book_time: //选择时间
                // The dialog is created once and reused, so reopening it keeps the last picked
                // date.
                if(null == datePickerDialog){
                    showDateDialog();
                }else{
                    if(!datePickerDialog.isShowing()){
                        datePickerDialog.show();
                    }
                }
                break;
            case R.id.cl_add_book_project_panel: //选择工地, answered with result code 57
                // A project passed in through the intent cannot be changed.
                if (!isFromEngineerId) {
                    startActivityForResult(new Intent(this, SearchProjectActivity.class), Constants.REQUEST_CODE_SELECT_PROJECT);
                }
                break;
            case R.id.ll_supplier: //选择供应商
                // The chooser is shown only for more than one person, since with one person
                // changeViewSupplier has already selected them.
                if(userBeanMap.get(expendType).getList().size()>1){//人数大于1才弹窗
                    final CapitalExpendUserAdapter userAdapter = new CapitalExpendUserAdapter(this,userBeanMap.get(expendType).getList());
                    new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(this,
                            userAdapter,
                            new AlertDialogUtil.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    tvSupplier.setText(userAdapter.getmDatas().get(position).getName()+"");
                                    isDataChanged = true;
                                    expendUid = userAdapter.getmDatas().get(position).getId();
                                }
                            });
                }

                break;
            case R.id.iv_delete: //删除图片操作
                // The view tag carries the photo's index in photoUrls.
                int deletePosition = (int)v.getTag();
                // serviceUrl and the adapter are updated before the list removal, because both
                // look up the path at deletePosition.
                serviceUrl.remove(photoUrls.get(deletePosition));
                adapter.deletePhoto(photoUrls.get(deletePosition));
                photoUrls.remove(deletePosition);
                adapter.notifyDataSetChanged();
                isDataChanged = true;
                break;
            case R.id.imageView: //添加或预览图片
                int potion = (int)v.getTag();
                // A tag equal to the list size is the add tile, which is shown only while fewer
                // than 24 photos exist. For example, with 3 photos tag 3 opens the add dialog and
                // tag 1 previews the second photo.
                if(photoUrls.size() < 24 && photoUrls.size() == potion){
                    showSelectDialog();
                } else {
                    List<PhotoQuality> photoQualitieList = new ArrayList();
                    for(String photo : photoUrls){
                        PhotoQuality q = new PhotoQuality();
                        if(!URLUtil.isNetworkUrl(photo)){
                            photo = "file://" + photo;
                        }
                        q.setFull_big_url(photo);
                        photoQualitieList.add(q);
                    }
                    PhotoPageActivity.startActivity(this, photoQualitieList, potion, "",
                            3, false);
                }
                break;

            case R.id.iv_up_fail: //图片上传失败，再试一把
                int p = (int)v.getTag();
                // The adapter clears the failed state for this path before the photo is compressed
                // and uploaded again.
                adapter.reload(photoUrls.get(p));
                compressWithLs(photoUrls.get(p));
                isDataChanged = true;
                break;
        }
    }

    /**
     * The picker starts at showDate, which is today unless onDateSet has changed it.
     */
    private void showDateDialog(){
        datePickerDialog = new DatePickerDialog(this, onDateSetListener,
                showDate.get(Calendar.YEAR),
                showDate.get(Calendar.MONTH),
                showDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap map = new AnalyEventMap();
        // The page end is reported with an empty event map under the id from getPageId.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public String getPageId() {
        // Used as the analytics page id in onPause.
        return "page_add_site_book";
    }
}
