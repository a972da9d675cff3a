/*
 * Lets the user edit an existing site bookkeeping entry: the type, the expense type and account,
 * the amount, the date, a remark and up to 24 photos. initParams reads the entry passed as JSON in
 * the "book_item_data" extra. initView fills the form from that entry, starts getEngineerCapital
 * to fetch the full record, and starts getExpendUser to load the expense accounts grouped by
 * expense type. The selections live in paymentsStageId, expendType and expendUid. Photos live in
 * photoUrls, the display order, and in serviceUrl, which maps each path to its uploaded result,
 * while the adapter tracks each photo's upload success or failure. Text watchers and tag listeners
 * set isDataChanged, which onBackPressed uses to offer a save; updateProjectBooking validates the
 * form, posts it, and on success posts an OnUpdateBookEvent and finishes.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.bean.CapitalExpendUserBean;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.EngineerInfo;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBookEvent;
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
import com.raltetor.base.common.utils.JsonConverter;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerBuilder;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 功能：记账编辑信息
 */

public class UpdateBuildingBookingActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Request code for the camera permission request in checkPermission;
     * onRequestPermissionsResult only delegates to super, so a grant does not open the camera by
     * itself.
     */
    private static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 78;
    private FlowTagLayout tagPaymentsStage;
    private FlowTagLayout tagPayments;
    private NoScrollGridView gridView;
    private EditText etAmount;
    private TextView tvSupplier;
    private EditText etDes;
    private TextView tvBookTime;
    private LinearLayout llSpending;
    private LinearLayout llSupplier;
    private HeadView headView;
    private TextView rightOneTextView;
    private TextView showTitle;
    private AlignmentTextView atv_tips_supplier;
    private ImageView iv_arrow;
    private AddPhotoAdapter adapter;
    /**
     * Paths shown by the photo grid, in display order, each either a local file path or a network
     * URL; the adapter is built on this same list, so changes here need notifyDataSetChanged. The
     * tile at index size() is the add tile, and the list is capped at 24 entries.
     */
    private List<String> photoUrls = new ArrayList<>();
    /**
     * Keyed by the photoUrls entry, with the uploaded result as the value; only entries present
     * here are sent as "pic". Being a LinkedHashMap, its order follows when the entries were put,
     * not the grid order.
     */
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<>();
    /**
     * Backs the date picker; set to the current time in initParams and updated whenever a date is
     * picked.
     */
    private Calendar showDate;
    /**
     * Created on the first tap of the date field and reused afterwards.
     */
    private DatePickerDialog datePickerDialog;
    private SingleSelectAdapter capitalExpendTypeAdapter;
    private SingleSelectAdapter payTypeSelectAdapter;
    //支出类型
    private String expendType;
    //支出账户
    private String expendUid;
    //记账类型
    private String paymentsStageId;
    //标志数据是否被修改过
    private boolean isDataChanged = false;

    /**
     * Shows the spending section only for stage id "2", the same id that validater requires an
     * expense type for; any other value, including null, hides it.
     */
    private void changeView(String stageId) {
        if ("2".equals(stageId)) {
            llSpending.setVisibility(View.VISIBLE);
        } else {
            llSpending.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新支出账户的显示
     *
     * @param capital_expend_type 支出类型
     * @param uid                 选中的账户id
     */
    private void changeViewSupplier(String capital_expend_type, String uid) {
        // userBeanMap is filled by getExpendUser, so before that response arrives, or for a type
        // with no accounts or an empty list, the supplier row is hidden.
        CapitalExpendUserBean byType = userBeanMap.get(capital_expend_type);
        if (byType != null && byType.getList().size() > 0) {
            atv_tips_supplier.setText(byType.getName() + ":");
            // The first account is preselected, then the loop replaces it with the account whose
            // id equals uid. For example, with accounts [A, B] and the uid of B, the row shows B;
            // with uid "" or null nothing matches and A stays selected.
            tvSupplier.setText(byType.getList().get(0).getName());
            expendUid = byType.getList().get(0).getId();
            for (CapitalExpendUserBean.ListBean bean : byType.getList()) {
                if (bean.getId().equals(uid)) {
                    tvSupplier.setText(bean.getName());
                    expendUid = bean.getId();
                }
            }
            llSupplier.setVisibility(View.VISIBLE);
            // The arrow appears only when there is a choice; onClick likewise opens the account
            // picker only when the list has more than one entry.
            if (byType.getList().size() > 1) {
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                iv_arrow.setVisibility(View.GONE);
            }
        } else {
            llSupplier.setVisibility(View.GONE);
        }
    }

    /**
     * 动态权限申请
     **/
    private void checkPermission() {
        // If the camera permission is already granted the camera opens at once; otherwise, on API
        // 23 and later, the permission is requested and the user must tap again once it is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, READ_CONTACT_PERMISSION_REQUEST_CODE);
        }
    }

    public void openCamera() {
        // The result comes back through onActivityResult under
        // CameraUtils.REQUEST_CODE_TAKE_PHOTO, with the file path in CameraUtils.photoPath.
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }

    private void compressWithLs(String path) {
        // Network URLs are photos already on the server (see initDataWithResponse), so they are
        // not uploaded again.
        if (URLUtil.isNetworkUrl(path)) {
            return;
        }
        File file = new File(path);
        File compressed = CompressHelper.getDefault(this).compressToFile(file);
        // The compressed copy is uploaded, but the original path is passed as the key so the
        // result can be matched back to the entry in photoUrls and in the adapter.
        uploadImg(compressed.getAbsolutePath(), path);
    }

    /**
     * Expense accounts grouped by expense type id as a string, filled by getExpendUser and read by
     * changeViewSupplier and by the supplier click handler.
     */
    private Map<String, CapitalExpendUserBean> userBeanMap = new HashMap<>();
    private String mEngineer_id;
    private String mId;
    /**
     * The entry being edited, parsed from the launch extra; its engineer id and record id override
     * any "projectId" or "bookId" extras.
     */
    private BuildingBookingBean.ListBean itemBookData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_build_booking);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // initParams must run before initView, because initView reads mId, mEngineer_id,
        // itemBookData and showDate.
        initParams();
        initView();
    }

    private void initParams() {
        Intent data = getIntent();
        if (data != null) {
            // These extra values are read first but are then replaced by the fields of the parsed
            // entry; startActivity below only supplies "book_item_data".
            mEngineer_id = getIntent().getStringExtra("projectId");
            if (mEngineer_id == null) {
                mEngineer_id = "";
            }
            mId = getIntent().getStringExtra("bookId");
            String itemName = getIntent().getStringExtra("book_item_data");
            itemBookData = JsonConverter.parseObjectFromJsonString(itemName, BuildingBookingBean.ListBean.class);
            // From here on mEngineer_id and mId come from the JSON entry, so that extra is
            // required for the screen to work.
            mEngineer_id = itemBookData.getEngineer_id();
            mId = itemBookData.getId();
            showDate = Calendar.getInstance();
        }
    }


    private void initView() {
        //头部
        initHead();
        showTitle = (TextView) findViewById(R.id.tv_add_book_project_name);
        showTitle.addTextChangedListener(this);
        tvBookTime = (TextView) findViewById(R.id.tv_book_time);
        tvBookTime.setOnClickListener(this);
        tvBookTime.addTextChangedListener(this);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

        /*记账类型*/
        tagPaymentsStage = (FlowTagLayout) findViewById(R.id.tag_payments_stage);
        // Bookkeeping-type tags, filled from the "capital_type" config column; initDefaultTag
        // later takes the first item of the same column as the default.
        payTypeSelectAdapter = new SingleSelectAdapter(getApplicationContext());
        tagPaymentsStage.setTagCheckedMode(4);
        tagPaymentsStage.setAdapter(payTypeSelectAdapter);

        ClueConfig configByColumn = ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_type");
        payTypeSelectAdapter.clearAndAddAll(configByColumn.getItems());
        tagPaymentsStage.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                // Only a single selection updates the stage; an empty selection leaves
                // paymentsStageId at its previous value.
                if (selectedList != null && selectedList.size() == 1) {
                    paymentsStageId = "" + payTypeSelectAdapter.getItem(selectedList.get(0)).getId();
                    changeView(paymentsStageId);
                }
            }
        });

        /*支出类型*/
        tagPayments = (FlowTagLayout) findViewById(R.id.tag_payments);
        capitalExpendTypeAdapter = new SingleSelectAdapter(getApplicationContext());
        tagPayments.setTagCheckedMode(3);
        tagPayments.setAdapter(capitalExpendTypeAdapter);

        ClueConfig capitalExpendType = ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_expend_type");
        capitalExpendTypeAdapter.clearAndAddAll(capitalExpendType.getItems());
        tagPayments.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;

                if (selectedList != null && selectedList.size() == 1) {
                    // The tag id is turned into a string because userBeanMap is keyed by strings.
                    expendType = capitalExpendTypeAdapter.getItem(selectedList.get(0)).getId() + "";
                    // An empty uid makes changeViewSupplier preselect the first account of the
                    // newly chosen type.
                    changeViewSupplier(expendType, "");
                }
            }
        });
        //图片
        gridView = (NoScrollGridView) findViewById(R.id.grid_view);
        // Passing this activity as the click listener routes the adapter's delete, tile and retry
        // clicks into onClick.
        adapter = new AddPhotoAdapter(this, photoUrls, this);
        gridView.setAdapter(adapter);

        etAmount = (EditText) findViewById(R.id.et_amount);
        etAmount.addTextChangedListener(this);
        tvSupplier = (TextView) findViewById(R.id.tv_supplier);
        etDes = (EditText) findViewById(R.id.et_des);
        etDes.addTextChangedListener(this);
        atv_tips_supplier = (AlignmentTextView) findViewById(R.id.atv_tips_supplier);

        llSpending = (LinearLayout) findViewById(R.id.ll_spending);
        llSupplier = (LinearLayout) findViewById(R.id.ll_supplier);
        llSupplier.setOnClickListener(this);
        // Limits the amount to two decimal places. With "12.34" in the field, the dot is at index
        // 2 and an insert at position 5 gives 5 - 2 = 3, so it is rejected by returning "";
        // inserting at 4 in "12.3" gives 2 and is allowed. Inserts before the dot give a negative
        // difference and pass, and returning null keeps the input as typed.
        etAmount.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                        String string = spanned.toString();
                        if (string.contains(".")) {
                            if (i3 - string.indexOf(".") >= 3) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
        // Defaults are set first, then the record fetch starts, then the account fetch, and
        // finally the form is filled from the list entry so the fields show data while the
        // requests run.
        initDefaultTag();
        getEngineerCapital();
        //处理从工地详情跳转过来
        initFromDetailPage();
        //用列表条目数据初始化界面
        if (itemBookData!=null){
            // The list entry is copied into an EngineerInfo so that the same fill method serves
            // both it and the fetched record; it carries no engineer_info or photos, so the title
            // and the pictures come only from the fetch.
            EngineerInfo info = new EngineerInfo();
            info.setEngineer_id(mEngineer_id);
            info.setExpend_uid(itemBookData.getExpend_uid());
            info.setExpend_type(itemBookData.getExpend_type());
            info.setMoney(itemBookData.getMoney());
            info.setType(itemBookData.getType());
            info.setRemark(itemBookData.getRemark());
            info.setCreate_date(itemBookData.getCreate_date());
            initDataWithResponse(info);
        }
    }

    private void initFromDetailPage() {
        // Without an engineer id there is no account list to load, and the supplier row stays
        // hidden.
        if (!TextUtils.isEmpty(mEngineer_id)) {
            getExpendUser();
        }
    }


    public void getExpendUser() {
        // Save is disabled until the accounts arrive and is re-enabled in both onCompleted and
        // onError.
        rightOneTextView.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("engineer_id", mEngineer_id);
        DecorationApiManager.getInstance(getApplicationContext()).fetchCapitalExpendUsers(params, new Subscriber<BaseResponse<List<CapitalExpendUserBean>>>() {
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
            public void onNext(BaseResponse<List<CapitalExpendUserBean>> listBaseResponse) {
                if (Constants.RESPONSE_OK.equals(listBaseResponse.getCode())) {
                    // A later response for the same type overwrites the earlier entry in the map.
                    for (CapitalExpendUserBean bean : listBaseResponse.getData()) {
                        userBeanMap.put(bean.getType(), bean);
                    }
                    // Passing the current expendUid keeps the account already chosen (for example
                    // the one from the record) selected once the list is known.
                    changeViewSupplier(expendType, expendUid);
                } else if (listBaseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(getApplicationContext(), listBaseResponse.getDescription());
                    //强制重新登录
                    LoginActivity.startActivityForceExit(UpdateBuildingBookingActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(listBaseResponse.getCode())) {
                    // Sends the user to the home screen with the server's description when the
                    // account lacks permission.
                    ToastRedirect.showToastAndGoHome(UpdateBuildingBookingActivity.this, listBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Only the JSON of the entry is put in the intent; initParams relies on it being present.
     */
    public static void startActivity(Activity context, String mEntity) {
        Intent intent = new Intent(context, UpdateBuildingBookingActivity.class);
        intent.putExtra("book_item_data", mEntity);
        context.startActivity(intent);

    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("编辑");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setBackgroundResource(R.drawable.bg_tab_bottom_gray_line);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that unsaved changes still trigger the save
                // prompt.
                onBackPressed();
            }
        });
        // Kept in a field so that the save button can be disabled while a request is running.
        rightOneTextView = headView.getRightOneTextView();
        rightOneTextView.setTextColor(getResources().getColor(R.color.color_text_deep));
        headView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs through validater, and the screen finishes only after the server
                // confirms.
                updateProjectBooking();
            }
        });
    }

    /**
     * A type must be chosen, and for type "2" an expense type as well; the toast explains what is
     * missing and nothing is sent.
     */
    private boolean validater() {
        if (TextUtils.isEmpty(paymentsStageId)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择类型");
            return false;
        }
        //支出时必须选择支出类型
        if ("2".equals(paymentsStageId) && TextUtils.isEmpty(expendType)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择支出类型");
            return false;
        }
        return true;
    }

    public void updateProjectBooking() {
        if (validater()) {
            // Disabled to prevent double submission; re-enabled in onCompleted or onError, while a
            // successful save finishes the screen.
            rightOneTextView.setEnabled(false);
            List<String> images = new ArrayList<>();
            // Only photos with an upload result are sent, meaning pre-loaded server photos and
            // successful uploads; failed or pending uploads are left out.
            for (UploadPhotoBean value : serviceUrl.values()) {
                images.add(value.getPreview());
            }

            RequestParams params = new RequestParams();
            params.put("id", mId);
            //工地ID
            params.put("engineer_id", mEngineer_id);
            //金额
            params.put("money", etAmount.getText().toString());
            //款项
            params.put("type", paymentsStageId);
            //说明
            params.put("remark", etDes.getText().toString());

            // expend_type is sent even for non-spending types, carrying the default from
            // initDefaultTag, whereas expend_uid is sent only when an account is set.
            params.put("expend_type", expendType);
            if (!TextUtils.isEmpty(expendUid)) {
                params.put("expend_uid", expendUid);
            }
            //记账日期
            params.put("create_date", tvBookTime.getText().toString().trim());

            // Sent as a JSON array of preview strings, for example ["a.jpg","b.jpg"], or "[]" when
            // there are no photos.
            params.put("pic", JSON.toJSONString(images));

            DecorationApiManager.getInstance(getApplicationContext()).updateEngineerCapital(params, new Subscriber<BaseResponse>() {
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
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    // On success, the OnUpdateBookEvent event and result code 132 tell other screens to
                    // refresh before this one closes.
                    if (Constants.RESPONSE_OK.equals(response.getCode())) {
                        // The event notifies other screens, and result code 132 informs the
                        // launching screen.
                        EventBus.getDefault().post(new OnUpdateBookEvent());
                        setResult(132);
                        finish();
                    } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                        //强制重新登录
                        LoginActivity.startActivityForceExit(UpdateBuildingBookingActivity.this);
                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                        ToastRedirect.showToastAndGoHome(UpdateBuildingBookingActivity.this, response.getDescription());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_book_time:
                // The dialog is created on the first tap; later taps show it again only if it is
                // not already open.
                if (datePickerDialog == null) {
                    showDateDialog();
                } else {
                    if (!datePickerDialog.isShowing()) {
                        datePickerDialog.show();
                    }
                }
                break;
            case R.id.ll_supplier:
                // Looks up the accounts of the current expense type and opens the picker only when
                // there is more than one.
                if (userBeanMap.get(expendType).getList().size() > 1) {
                    final CapitalExpendUserAdapter userAdapter = new CapitalExpendUserAdapter(this, userBeanMap.get(expendType).getList());
                    new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(
                            UpdateBuildingBookingActivity.this,
                            userAdapter, new AlertDialogUtil.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Picking an account updates the label and expendUid, which
                                    // updateProjectBooking sends as expend_uid.
                                    tvSupplier.setText(userAdapter.getmDatas().get(position).getName() + "");
                                    isDataChanged = true;
                                    expendUid = userAdapter.getmDatas().get(position).getId();
                                }
                            });
                }
                break;
            case R.id.iv_delete:
                // The adapter stores the tile position in the view tag. The map entry and the
                // adapter state are removed by path before the list entry, because the path is
                // read from photoUrls at that position.
                int pos3 = (Integer) view.getTag();
                serviceUrl.remove(photoUrls.get(pos3));
                adapter.deletePhoto(photoUrls.get(pos3));
                photoUrls.remove(pos3);
                adapter.notifyDataSetChanged();
                isDataChanged = true;
                break;
            case R.id.imageView:
                int position = (Integer) view.getTag();
                // The tile at index size() is the add tile, offered while there are fewer than 24
                // photos. With 3 photos, tapping position 3 opens the chooser, while positions 0
                // to 2 open the viewer at that photo.
                if (photoUrls.size() < 24 && photoUrls.size() == position) {
                    showSelectDialog();
                } else {
                    List<PhotoQuality> qualities = new ArrayList<>();
                    for (String p : photoUrls) {
                        PhotoQuality photoQuality = new PhotoQuality();
                        String prefix = URLUtil.isNetworkUrl(p) ? "" : "file://";
                        photoQuality.setFull_big_url(prefix + p);
                        qualities.add(photoQuality);
                    }
                    PhotoPageActivity.startActivity(this, qualities, position, "", 3, false);
                }
                break;
            case R.id.iv_up_fail:
                int pos = (Integer) view.getTag();
                // The adapter clears the failed state before the same path is compressed and
                // uploaded again.
                adapter.reload(photoUrls.get(pos));
                compressWithLs(photoUrls.get(pos));
                isDataChanged = true;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page timer, which onPause ends under getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap analyEventMap = new AnalyEventMap();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
    }

    /**
     * Position 0 takes a photo and position 1 opens the picker, limited to the remaining room;
     * with 20 photos the picker allows 4 more.
     */
    private void showSelectDialog() {
        ArrayList<String> itemsStr = new ArrayList<>();
        itemsStr.add("拍照");
        itemsStr.add("从手机相册选择");
        new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(
                this,
                itemsStr, new AlertDialogUtil.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            checkPermission();
                        } else if (position == 1) {
                            int size = 24 - photoUrls.size();
                            PhotoPickerBuilder.builder().setPhotoCount(size).setShowCamera(true).setShowGif(
                                    false)
                                    .start(UpdateBuildingBookingActivity.this);
                        }
                    }
                });
    }

    private void showDateDialog() {
        datePickerDialog = new DatePickerDialog(UpdateBuildingBookingActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // DatePicker months are zero-based like Calendar's, so m is stored
                        // unchanged.
                        showDate.set(Calendar.YEAR, y);
                        showDate.set(Calendar.MONTH, m);
                        showDate.set(Calendar.DATE, d);
                        // Setting the text fires the watcher, which marks the data as changed.
                        tvBookTime.setText(android.text.format.DateFormat.format("yyyy-MM-dd", showDate));
                    }
                },
                showDate.get(Calendar.YEAR),
                showDate.get(Calendar.MONTH),
                showDate.get(Calendar.DATE)
        );
        datePickerDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result carries an EngineerBean in a "project" bundle. It replaces the engineer id
        // and the title and reloads the accounts, then returns before the photo handling.
        if (resultCode == 57) {
            Bundle bundle = data.getBundleExtra("project");
            EngineerBean project = (EngineerBean) bundle.getSerializable("project");
            mEngineer_id = "" + project.getId();
            showTitle.setText(project.getShow_title());
            getExpendUser();
            return;
        }

        // Takes the path from CameraUtils and adds it only if the file exists, so a cancelled
        // capture adds nothing.
        if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            String photoPath = CameraUtils.photoPath;
            File file = new File(photoPath);
            if (file.exists()) {
                photoUrls.add(photoPath);
                adapter.notifyDataSetChanged();
                compressWithLs(photoPath);
            }
        }
        // PhotoPicker checks the request code itself and calls the callback only for its own
        // results.
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback() {
            @Override
            public void onPickSuccess(ArrayList<String> photos) {
                for (String p : photos) {
                    // Paths that already have an upload result are not added again.
                    if (!serviceUrl.containsKey(p)) {
                        photoUrls.add(p);
                    }
                }
                adapter.notifyDataSetChanged();
                // Every entry is passed on, and compressWithLs returns early for network URLs.
                for (int i = 0; i < photoUrls.size(); i++) {
                    compressWithLs(photoUrls.get(i));
                }
            }

            @Override
            public void onPreviewBack(ArrayList<String> photos) {

            }

            @Override
            public void onPickFail(String error) {
                Toast.makeText(UpdateBuildingBookingActivity.this, error, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onPickCancle() {

            }
        });
    }

    /**
     * path is the compressed file that gets sent, while localUrl is the key used in photoUrls, the
     * adapter and serviceUrl.
     */
    private void uploadImg(String path, final String localUrl) {
        RequestParams params = new RequestParams();
        params.put("module", "company");
        UserManager.getInstance(getApplicationContext()).uploadPhotos(params, path, new Subscriber<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
                // finishUpload runs after both completion and error, so the reordering is checked
                // after each upload ends.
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
                    // The result is kept only if the photo was not deleted while it was uploading;
                    // only the first returned item is stored.
                    if (photoUrls.contains(localUrl)) {
                        serviceUrl.put(localUrl, response.getData().get(0));
                    }
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateBuildingBookingActivity.this, response.getDescription());
                } else {
                    // Any other code marks the photo as failed so that the retry icon can be
                    // shown.
                    adapter.uploadFail(localUrl);
                }

            }
        });
    }

    /**
     * Acts only once every photo in the grid is counted as failed or succeeded, then moves the
     * failed ones to the front. For example, with [a, b, c] where c failed, the list becomes [c,
     * a, b]. Pre-loaded server photos count as successes because initDataWithResponse registers
     * them with the adapter.
     */
    private void finishUpload() {
        List<String> fails = adapter.getFail();
        List<String> success = adapter.getSuccess();

        if (photoUrls.size() == fails.size() + success.size()) {
            for (int i = 0; i < fails.size(); i++) {
                int pos = photoUrls.indexOf(fails.get(i));
                photoUrls.remove(pos);
                photoUrls.add(0, fails.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first entry in insertion order; on an empty map iterator.next throws
     * NoSuchElementException.
     */
    public Map.Entry<String, String> getHead(LinkedHashMap<String, String> h) {
        Set<Map.Entry<String, String>> entries = h.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        return iterator.next();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every watched field lands here, including text set by code, which is why the fetch
        // callbacks reset the flag afterwards.
        isDataChanged = true;
    }

    @Override
    public String getPageId() {
        // The page id reported to analytics in onPause.
        return "page_add_site_book";
    }

    @Override
    public void onBackPressed() {
        // With changes pending, "取消" discards them and closes the screen, while "保存" saves, and
        // the screen closes only if the save succeeds.
        if (isDataChanged) {
            AlertDialogUtil.AlertDialogBuilder alertDialogBuilder = new AlertDialogUtil.AlertDialogBuilder();
            alertDialogBuilder.setContent("是否保存更改信息？").setLeftBtnStr("取消").setRightBtnStr("保存").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onLeftButtonClickListener() {
                    finish();
                }

                @Override
                public void onRightButtonClickListener() {
                    updateProjectBooking();
                }
            });

        } else {
            finish();
        }
    }

    /**
     * 条目数据初始化
     */
    private void initDataWithResponse(EngineerInfo response) {
        EngineerInfo.EngineerInfoBean engineer_info = response.getEngineer_info();
        // The title changes only when the record carries a non-empty show_title.
        if (engineer_info!=null&&!TextUtils.isEmpty(engineer_info.getShow_title())){
            showTitle.setText(engineer_info.getShow_title());
        }
        // Type 1 selects tag position 0 and type 2 selects position 1, a fixed position rather
        // than a lookup in the "capital_type" config.
        if (response.getType() == 1) {
            List<Integer> indexList = new ArrayList<>();
            indexList.add(0);
            tagPaymentsStage.setCurrentCheck(indexList);
        } else if (response.getType() == 2) {
            List<Integer> indexList = new ArrayList<>();
            indexList.add(1);
            tagPaymentsStage.setCurrentCheck(indexList);
            //expend_type
            ClueConfig configByColumn = ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_expend_type");
            if (configByColumn != null && configByColumn.getItems() != null) {
                for (int i = 0; i < configByColumn.getItems().size(); i++) {
                    // The expense-type tag whose config id, as a string, equals the record's
                    // expend id is checked.
                    if ((configByColumn.getItems().get(i).getId() + "").equals(response.getExpend_id())) {
                        List<Integer> inList = new ArrayList<>();
                        inList.add(i);
                        tagPayments.setCurrentCheck(inList);
                    }
                }
            }
            // The stage id and the expense fields are set only for type 2; for other types
            // paymentsStageId keeps the default from initDefaultTag.
            paymentsStageId = String.valueOf(response.getType());
            changeView(paymentsStageId);

            expendType = response.getExpend_id();
            expendUid = response.getExpend_uid();
            // Selects the saved account if userBeanMap is already loaded; otherwise getExpendUser
            // reapplies expendUid when the account list arrives.
            changeViewSupplier(expendType, expendUid);
        }

        //金额
        if (!TextUtils.isEmpty(response.getMoney())) {
            etAmount.setText(response.getMoney());
            // Puts the cursor at the end of the amount.
            etAmount.setSelection(response.getMoney().length());  //设置光标位置
        }
        //记账日期
        if (!TextUtils.isEmpty(response.getCreate_date())) {
            tvBookTime.setText(response.getCreate_date());
        }
        //描述
        if (!TextUtils.isEmpty(response.getRemark())) {
            etDes.setText(response.getRemark());
        }
        List<EngineerInfo.PicBean> pic = response.getPic();
        // Server photos are shown by their small URL, keep photo_url as the preview that is sent
        // back, and are registered as uploaded, so they count in finishUpload and are not uploaded
        // again.
        if (pic != null && pic.size() > 0) {
            // The flag is set here, but the completion of the record fetch resets it.
            isDataChanged = true;
            for (EngineerInfo.PicBean bean : pic) {
                photoUrls.add(bean.getFull_small_url());
                UploadPhotoBean photoBean = new UploadPhotoBean();
                photoBean.setPreview(bean.getPhoto_url());
                serviceUrl.put(bean.getFull_small_url(), photoBean);
                adapter.uploadSuccess(bean.getFull_small_url());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 当付款类型没被选中，给定相关默认值
     */
    private void initDefaultTag() {
        //给定记账的类型默认值
        ClueConfig sortKeyConfig = ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_type");
        // The first "capital_type" item becomes the default type, and changeView below shows or
        // hides the spending section to match.
        paymentsStageId = sortKeyConfig.getItems().get(0).getId() + "";

        //给定记账支出类型默认值
        ClueConfig expendTypeConfig = ClueConfigStore.getConfigByColumn(getApplicationContext(), "capital_expend_type");
        // The first "capital_expend_type" item becomes the default expense type, so that validater
        // passes for type "2" even before a tag is tapped.
        expendType = expendTypeConfig.getItems().get(0).getId() + "";
        changeView(paymentsStageId);
        // Defaults are not user edits, so the flag is cleared.
        isDataChanged = false;
    }

    /**
     * 添加工地编辑:获取工地----出纳信息
     **/
    public void getEngineerCapital() {
        // Fetches the record by mId; the loading dialog and the flag are reset on both completion
        // and error, so that filling the form does not count as an unsaved change.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", mId);
        DecorationApiManager.getInstance(getApplicationContext()).getEngineerCapital(params, new Subscriber<BaseResponse<EngineerInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                isDataChanged = false;
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
                isDataChanged = false;
            }

            @Override
            public void onNext(BaseResponse<EngineerInfo> pushIMMsgBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(pushIMMsgBeanBaseResponse.getCode())) {
                    EngineerInfo response = pushIMMsgBeanBaseResponse.getData();
                    // The server's engineer id replaces the one taken from the list entry and is
                    // used when saving.
                    mEngineer_id = response.getEngineer_id();
                    initDataWithResponse(response);
                } else if (pushIMMsgBeanBaseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    //强制重新登录
                    ToastView.showAutoDismiss(getApplicationContext(), pushIMMsgBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(UpdateBuildingBookingActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(pushIMMsgBeanBaseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateBuildingBookingActivity.this, pushIMMsgBeanBaseResponse.getDescription());

                }
            }
        });
    }
}
