/*
 * Builds the new-supplier form, keeps the submit button enabled only while it could pass, and
 * sends it through DecorationApiManager.createSupplier. Text edits and tag picks share one rule,
 * recomputed in afterTextChanged and in the tag listener: a non-empty name and at least one
 * checked material type. Both also raise isDataChanged, which makes back ask whether to save or
 * discard. submit validates again, disables the submit text while the request runs, and on success
 * posts OnAddSupplierSuccess on EventBus and finishes. The material types come from the stored
 * supplier_material_type config.
 */
package android.decorationbest.jiajuol.com.pages.admin.supplier;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.callback.OnAddSupplierSuccess;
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
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 新建供应商: the form of UpdateSupplierActivity, sent to supplier/create. The contact name and phone
 * may stay empty; a name and at least one material type are needed.
 */
public class AddSupplierActivity extends AppBaseActivity implements TextWatcher {

    private HeadView headView;

    /**
     * Submit text view, disabled while the request runs so a second tap cannot send the supplier
     * twice.
     */
    private TextView rightTextView;

    private EditText etSupplierName;

    private EditText etSupplierContactName;

    private EditText etSupplierPhone;

    private FlowTagLayout flowTagMaterialType;

    private SupplierSelectSingleSelectAdapter materialTypeAdapter;

    /**
     * Set by any text edit or tag pick and never cleared; a change undone by hand still counts, so
     * back asks anyway.
     */
    private boolean isDataChanged = false;

    /**
     * Plain launch with no extras; the form starts empty.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AddSupplierActivity.class));
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("新建供应商");
        headView.setTitleColor(R.color.color_text_deep);
        // The back arrow goes through onBackPressed so it gets the same unsaved-changes prompt as
        // the system back key.
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rightTextView = headView.getRightOneTextView();
        headView.setRightText(getResources().getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // Starts disabled because the form is empty and the enabling rule is false.
        headView.setRightTextStatue(false);
    }

    private void initView() {
        initHeadView();
        // Nothing to reload on a new supplier, so the pull gesture of the shared layout is off.
        findViewById(R.id.mine_swipe_refresh_view).setEnabled(false);
        etSupplierName = (EditText) findViewById(R.id.et_supplier_name);
        etSupplierName.addTextChangedListener(this);
        etSupplierContactName = (EditText) findViewById(R.id.et_supplier_contact_name);
        etSupplierContactName.addTextChangedListener(this);
        etSupplierPhone = (EditText) findViewById(R.id.et_supplier_phone);
        etSupplierPhone.addTextChangedListener(this);
        flowTagMaterialType = (FlowTagLayout) findViewById(R.id.flow_tag_material_type);
        flowTagMaterialType.setTagCheckedMode(2);
        // The adapter is built with the application context rather than the activity.
        materialTypeAdapter = new SupplierSelectSingleSelectAdapter(getApplicationContext());
        flowTagMaterialType.setAdapter(materialTypeAdapter);
        // A tag pick marks the form changed and reapplies the same enabling rule as a text edit.
        flowTagMaterialType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                headView.setRightTextStatue(!TextUtils.isEmpty(etSupplierName.getText().toString())
                        && flowTagMaterialType.getCurrentCheckIndexs().size() > 0);
            }
        });

        // A missing config or item list leaves the tag area empty, and then submit can never pass
        // the material check.
        ClueConfig config = ClueConfigStore.getConfigByColumn(getApplicationContext(), "supplier_material_type");
        if (config != null && config.getItems() != null) {
            materialTypeAdapter.clearAndAddAll(config.getItems());
        }
    }

    private void submit() {
        String supplierName = etSupplierName.getText().toString().trim();
        // The name is trimmed here while the button rule tests it untrimmed: a name of only spaces
        // enables the button yet stops at this toast.
        if (TextUtils.isEmpty(supplierName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入供应商名称");
            return;
        }
        // The contact name is sent as typed, untrimmed, and may be empty.
        String contactName = etSupplierContactName.getText().toString();
        String contactPhone = etSupplierPhone.getText().toString().trim();
        // An empty phone is allowed; only a non-empty one must pass isValidPhone.
        if (!TextUtils.isEmpty(contactPhone) && !LoginUtil.isValidPhone(contactPhone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }
        // Checked again here because the save button of the back prompt calls submit even while
        // the submit button is disabled.
        if (flowTagMaterialType.getCurrentCheckIndexs().size() == 0) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择材料类别");
            return;
        }
        // Re-enabled in onCompleted or onError; on success the activity finishes.
        rightTextView.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("name", supplierName);
        params.put("link_name", contactName);
        params.put("mobile", contactPhone);
        // The checked tag indexes are turned into item ids by the adapter and sent as one JSON
        // string.
        params.put("type", JsonConverter.toJsonString(materialTypeAdapter.getSelectedItemIds(flowTagMaterialType.getCurrentCheckIndexs())));
        DecorationApiManager.getInstance(getApplicationContext())
                .createSupplier(params, new Observer<BaseResponse>() {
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
                        // Success shows no toast, unlike the other codes; OnAddSupplierSuccess
                        // goes out on EventBus before finish.
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            EventBus.getDefault().post(new OnAddSupplierSuccess());
                            finish();
                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(AddSupplierActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                            ToastRedirect.showToastAndGoHome(AddSupplierActivity.this, response.getDescription());
                        } else {
                            // Any other code shows the server's text and keeps the form for
                            // another try.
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
        // initView must run after setContentView, since every view it looks up comes from that
        // layout.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An empty event map is sent with the page end.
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
        // Id given to analytics in onPause.
        return "page_add_supplier";
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, left discards and closes, while right runs submit, which closes only
        // on success and otherwise stays with its error toast.
        if (isDataChanged) {
            new AlertDialogUtil.AlertDialogBuilder()
                    .setContent("是否保存更改信息？")
                    .setLeftBtnStr("取消")
                    .setRightBtnStr("保存")
                    .showAlertDialog(AddSupplierActivity.this, new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {
                            finish();
                        }

                        @Override
                        public void onRightButtonClickListener() {
                            submit();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Unused; only the after-change hook acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits in any of the three fields land here and apply the same rule as the tag listener:
        // an untrimmed non-empty name and at least one checked material.
        isDataChanged = true;
        headView.setRightTextStatue(!TextUtils.isEmpty(etSupplierName.getText().toString())
                && flowTagMaterialType.getCurrentCheckIndexs().size() > 0);
    }
}
