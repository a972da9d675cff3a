/*
 * Shows a business-contact form and sends it through DecorationApiManager: createLinkman when no
 * contact was passed in, updateLinkman otherwise. onCreate parses the "data" extra before building
 * the header, because the title and page id depend on whether linkMan is null. Every text change
 * marks the form as changed and re-checks whether submit is enabled. onBackPressed uses that flag
 * to offer saving before leaving. Success posts OnAddLinkManSuccess on EventBus and closes the
 * screen.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.LinkManBean;
import android.decorationbest.jiajuol.com.callback.OnAddLinkManSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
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
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 新建或编辑业务联系人. LinkManFragment starts it bare to add one (linkman/create), or with the
 * contact as JSON under "data" to edit it (linkman/update, with its id). A name is needed; the phone
 * may stay empty.
 */
public class AddLinkManActivity extends AppBaseActivity implements TextWatcher {

    private HeadView headView;
    private TextView rightTextView;
    private EditText etName;
    private EditText etPhone;
    private EditText etCompany;
    private EditText etPosition;

    /**
     * The contact being edited; null when a new one is added.
     */
    private LinkManBean linkMan;
    /**
     * Set only by the watchers, which are attached after pre-filling, so loading an existing
     * contact does not count as a change. It is never reset, so typing and then undoing still
     * prompts on back.
     */
    private boolean isDataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_link_man);
        // Must run before initHeadView, which picks the title from whether linkMan is null.
        linkMan = JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra("data"), LinkManBean.class);
        initHeadView();
        etName = (EditText) findViewById(R.id.et_link_man_name);
        etPhone = (EditText) findViewById(R.id.et_link_man_phone);
        etCompany = (EditText) findViewById(R.id.et_link_man_company);
        etPosition = (EditText) findViewById(R.id.et_link_man_position);
        // The fields are filled before the watchers are added below, so these setText calls
        // neither set isDataChanged nor trigger afterTextChanged.
        if (linkMan != null) {
            etName.setText(linkMan.getName());
            etPhone.setText(linkMan.getPhone());
            etCompany.setText(linkMan.getCompany());
            etPosition.setText(linkMan.getPosition());
        }
        // First submit state: enabled only when a name is present, e.g. when editing a contact
        // that has one. This test does not trim, so a name of spaces enables the button and is
        // then refused by submit.
        headView.setRightTextStatue(!TextUtils.isEmpty(etName.getText().toString()));
        etName.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etCompany.addTextChangedListener(this);
        etPosition.addTextChangedListener(this);
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(linkMan == null ? "新建业务联系人" : "编辑业务联系人");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Kept so submit can disable the right text directly while a request is running.
        rightTextView = headView.getRightOneTextView();
        headView.setRightText(getResources().getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // The name is trimmed before the check, so whitespace alone shows "请输入姓名" and nothing is
        // sent.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入姓名");
            return;
        }
        String phone = etPhone.getText().toString().trim();
        // Phone is optional: an empty value is sent as "", and only a non-empty value must pass
        // LoginUtil.isValidPhone.
        if (!TextUtils.isEmpty(phone) && !LoginUtil.isValidPhone(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }
        // Blocks a second tap while the request runs; onCompleted and onError enable it again.
        rightTextView.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("phone", phone);
        params.put("company", etCompany.getText().toString().trim());
        params.put("position", etPosition.getText().toString().trim());
        // One observer serves both the create and the update call.
        Observer<BaseResponse> observer = new Observer<BaseResponse>() {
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
                // OK posts OnAddLinkManSuccess and closes without a toast; RELOGIN forces a new
                // login, NO_PERMISSIONS goes home, and other codes only show the server text.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnAddLinkManSuccess());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AddLinkManActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddLinkManActivity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        };
        if (linkMan == null) {
            DecorationApiManager.getInstance(getApplicationContext()).createLinkman(params, observer);
        } else {
            // Update sends the same four fields plus the contact's id.
            params.put("id", linkMan.getId());
            DecorationApiManager.getInstance(getApplicationContext()).updateLinkman(params, observer);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page analytics report the end under getPageId, so add and edit are counted as different
        // pages.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), new AnalyEventMap());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public String getPageId() {
        return linkMan == null ? "page_add_business_contact" : "page_edit_business_contact";
    }

    @Override
    public void onBackPressed() {
        // "保存" runs submit, so the name and phone checks apply; if one fails, a toast shows and
        // the screen stays open. "取消" closes without saving.
        if (isDataChanged) {
            new AlertDialogUtil.AlertDialogBuilder()
                    .setContent("是否保存更改信息？")
                    .setLeftBtnStr("取消")
                    .setRightBtnStr("保存")
                    .showAlertDialog(AddLinkManActivity.this, new AlertDialogUtil.OnClickListener() {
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change in any of the four fields counts, even one that restores the original text.
        isDataChanged = true;
        headView.setRightTextStatue(!TextUtils.isEmpty(etName.getText().toString()));
    }
}
