/*
 * Shows an edit form for an existing supplier and sends the changes to the server. The supplier
 * passed in by startActivity only supplies its id; onCreate queues doSupplierGet, which fetches
 * the full record into supplier and fills the fields through initWiewWithData. Text edits and tag
 * selections set isDataChanged and switch the header's submit text on or off. submit validates the
 * form, copies the values into supplier, and posts an update; on success it broadcasts the updated
 * object on EventBus and closes. onBackPressed uses isDataChanged to decide whether to ask about
 * saving first.
 */
package android.decorationbest.jiajuol.com.pages.admin.supplier;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateSupplierSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SupplierSelectSingleSelectAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * @desc 每次编辑供应商，数据都会有重新拉取，联系电话字段可以不填
 */
public class UpdateSupplierActivity extends AppBaseActivity implements TextWatcher {

    /**
     * Intent extra key under which startActivity stores the Serializable SupplierBean that
     * initParams reads back.
     */
    private static final String SUPPLIER_OBJ = "supplier_obj";

    private HeadView headView;

    private TextView rightTextView;

    private EditText etSupplierName;

    private EditText etSupplierContactName;

    private EditText etSupplierPhone;

    private FlowTagLayout flowTagMaterialType;

    /**
     * Maps the material-type config items to tags; its selected items and ids are read back by tag
     * index in submit.
     */
    private SupplierSelectSingleSelectAdapter materialTypeAdapter;

    private SwipyRefreshLayout mSwipeRefreshLayout;


    //选中的标签的索引
    private List<Integer> selectedIdIndexList = new ArrayList<>();

    //供应商对象，用于编辑的更新对象
    private SupplierBean supplier;

    /**
     * Starts true, so pressing back before the first fetch finishes still shows the save dialog.
     * It is reset to false only after server data has been put into the fields.
     */
    private boolean isDataChanged = true;

    /**
     * Taken from the intent extra and sent as the "id" parameter of every fetch. It stays null if
     * the extra is missing.
     */
    private String supplierId;

    public static void startActivity(Context context, SupplierBean item) {
        Intent intent = new Intent(context, UpdateSupplierActivity.class);
        intent.putExtra(SUPPLIER_OBJ, item);
        context.startActivity(intent);
    }

    /**
     * Keeps only the id from the passed bean. The displayed values always come from the fetch, not
     * from the caller's copy.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            SupplierBean item = (SupplierBean) intent.getSerializableExtra(SUPPLIER_OBJ);
            if (item != null) {
                supplierId = item.getId();
            }
        }
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("编辑供应商");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rightTextView = headView.getRightOneTextView();
        headView.setRightTextStatue(true);
        headView.setRightText(getResources().getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // submit dereferences supplier, so it is skipped until a fetch has returned data.
                if (supplier != null) submit();
            }
        });
    }

    private void initView() {
        initHeadView();
        mSwipeRefreshLayout = findViewById(R.id.mine_swipe_refresh_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-to-refresh reloads the supplier from the server and overwrites any unsaved
                // edits in the fields.
                doSupplierGet();
            }
        });
        findViewById(R.id.iv_select_contact).setVisibility(View.GONE);
        etSupplierName = (EditText) findViewById(R.id.et_supplier_name);
        etSupplierContactName = (EditText) findViewById(R.id.et_supplier_contact_name);
        etSupplierContactName.addTextChangedListener(this);
        etSupplierPhone = (EditText) findViewById(R.id.et_supplier_phone);
        etSupplierPhone.addTextChangedListener(this);
        flowTagMaterialType = (FlowTagLayout) findViewById(R.id.flow_tag_material_type);
        flowTagMaterialType.setTagCheckedMode(2);
        materialTypeAdapter = new SupplierSelectSingleSelectAdapter(getApplicationContext());
        flowTagMaterialType.setAdapter(materialTypeAdapter);
        flowTagMaterialType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                if (selectedList.size() > 0) {
                    selectedIdIndexList.clear();
                    selectedIdIndexList.addAll(selectedList);
                } else {
                    selectedIdIndexList.clear();
                }
                if (!TextUtils.isEmpty(etSupplierName.getText().toString()) && flowTagMaterialType.getCurrentCheckIndexs().size() > 0) {
                    headView.setRightTextStatue(true);
                } else {
                    headView.setRightTextStatue(false);
                }
            }
        });

        //初始化标签
        ClueConfig config = ClueConfigStore.getConfigByColumn(getApplicationContext(), "supplier_material_type");
        if (config != null && config.getItems() != null) {
            materialTypeAdapter.clearAndAddAll(config.getItems());
        }
    }

    /**
     * Shows a loading dialog and requests the supplier by supplierId. Both the dialog and the
     * refresh spinner are cleared on completion or error.
     */
    private void doSupplierGet() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", supplierId);
        DecorationApiManager.getInstance(getApplicationContext()).fetchSupplier(params, new Subscriber<BaseResponse<SupplierBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<SupplierBean> response) {
                // Only two response codes are handled. Any other code produces no message and
                // leaves the form as it was.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (response.getData() != null) {
                        supplier = response.getData();
                        initWiewWithData(supplier);
                        // Setting the field texts fires afterTextChanged, which sets isDataChanged
                        // to true, so it is cleared again here once loading is done.
                        isDataChanged = false;
                    } else {
                        ToastView.showAutoDismiss(UpdateSupplierActivity.this, response.getDescription());
                    }
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateSupplierActivity.this, response.getDescription());
                }
            }
        });
    }


    private void initWiewWithData(SupplierBean supplier) {
        if (supplier != null) {
            etSupplierName.setText(supplier.getName());
            // The name watcher is attached only after setText. Watchers attached in initView
            // already fire for the contact and phone fields during this fill.
            etSupplierName.addTextChangedListener(this);
            etSupplierContactName.setText(supplier.getLink_name());
            etSupplierPhone.setText(supplier.getMobile());
            selectedIdIndexList = getSelectedIndexList(supplier.getMaterial_list());
            // Checks the tags that match the supplier's stored material types, turning ids into
            // adapter positions through getSelectedIndexList.
            flowTagMaterialType.setCurrentCheck(selectedIdIndexList);
        }
        isDataChanged = false;
    }

    /**
     * 获取选中的索引
     *
     * @param supplier_material_type get接口返回的
     */
    private List<Integer> getSelectedIndexList(List<SupplierBean.MaterialListBean> supplier_material_type) {
        // Translates each material type id from the server into its position in the config list.
        // Example: config item ids [3, 5, 8] and material types "5" and "8" give [1, 2]. An id
        // that appears in no config item adds nothing. A non-numeric material type makes
        // Integer.valueOf throw NumberFormatException.
        List<Integer> indexs = new ArrayList<>();
        ClueConfig config = ClueConfigStore.getConfigByColumn(getApplicationContext(), "supplier_material_type");
        if (config != null && config.getItems() != null) {
            for (SupplierBean.MaterialListBean item : supplier_material_type) {
                for (int i = 0; i < config.getItems().size(); i++) {
                    if (Integer.valueOf(item.getMaterial_type()) == config.getItems().get(i).getId()) {
                        indexs.add(i);
                    }
                }
            }
        }
        return indexs;
    }

    private void submit() {
        // The order of checks is: name required after trimming, then phone, then material type.
        // The first failing check shows a toast and stops.
        String supplierName = etSupplierName.getText().toString().trim();
        if (TextUtils.isEmpty(supplierName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入供应商名称");
            return;
        }
        // The contact name is sent untrimmed and may be empty.
        String contactName = etSupplierContactName.getText().toString();
        String contactPhone = etSupplierPhone.getText().toString().trim();
        // The phone is optional: an empty value passes, and a non-empty one must pass
        // LoginUtil.isValidPhone.
        if (!TextUtils.isEmpty(contactPhone) && !LoginUtil.isValidPhone(contactPhone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }
        //更新本地存储的对象信息
        supplier.setName(supplierName);
        // These values are written into supplier before the material check below. If that check
        // returns early, they stay on the object anyway.
        supplier.setLink_name(contactName);
        supplier.setMobile(contactPhone);
        if (flowTagMaterialType.getCurrentCheckIndexs().size() == 0) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择材料类别");
            return;
        }
        // Both the stored list and the "type" parameter are built from the same checked indexes,
        // so the object sent on EventBus matches what was submitted.
        supplier.setMaterial_list(materialTypeAdapter.getSelectedItems(flowTagMaterialType.getCurrentCheckIndexs()));
        // Disables the header submit text while the request is in flight. onCompleted or onError
        // turns it back on.
        rightTextView.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("id", supplier.getId());
        params.put("name", supplierName);
        params.put("link_name", contactName);
        params.put("mobile", contactPhone);
        // Material types go to the server as a JSON string of the selected item ids.
        params.put("type", JsonConverter.toJsonString(materialTypeAdapter.getSelectedItemIds(flowTagMaterialType.getCurrentCheckIndexs())));
        DecorationApiManager.getInstance(getApplicationContext())
                .updateSupplier(params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        rightTextView.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        rightTextView.setEnabled(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            // Other screens receive the locally updated supplier object; nothing
                            // is fetched again after saving.
                            EventBus.getDefault().post(new OnUpdateSupplierSuccess(supplier));
                            finish();
                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            // A re-login code shows the server's message, then sends the user to
                            // login through startActivityForceExit.
                            LoginActivity.startActivityForceExit(UpdateSupplierActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                            ToastRedirect.showToastAndGoHome(UpdateSupplierActivity.this, response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_supplier);
        initParams();
        initView();

        //首次进入页面主动触发刷新
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                doSupplierGet();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end event carries an empty event map and is paired with onPageStart in
        // onResume.
        AnalyEventMap eventMap = new AnalyEventMap();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public String getPageId() {
        return "page_edit_supplier";
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, the left button leaves without saving. The right button calls
        // submit, which closes the screen only after a successful update. A failed validation or
        // request keeps the user on the page.
        if (isDataChanged) {
            new AlertDialogUtil.AlertDialogBuilder()
                    .setContent("是否保存更改信息？")
                    .setLeftBtnStr("取消")
                    .setRightBtnStr("保存")
                    .showAlertDialog(UpdateSupplierActivity.this, new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {
                            //不保存离开
                            finish();
                        }

                        @Override
                        public void onRightButtonClickListener() {
                            //保存离开
                            if (supplier != null) submit();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        isDataChanged = true;
        // Uses the untrimmed name, so a name of only spaces enables submit, but submit still
        // rejects it after trimming.
        if (!TextUtils.isEmpty(etSupplierName.getText().toString()) && flowTagMaterialType.getCurrentCheckIndexs().size() > 0) {
            headView.setRightTextStatue(true);
        } else {
            headView.setRightTextStatue(false);
        }
    }

}
