/*
 * Runs the last registration step, where the user enters a nickname and company name and picks a
 * location through `SelectLocationActivity`. The Save text is enabled only while all three are
 * non-empty, a check repeated by `afterTextChanged` and `onActivityResult`. Save posts
 * `updateCompanyInfo`, and on success chains `fetchCompanyInfo` into `companyObserver`, which
 * stores the result, opens `MainActivity` and posts `OnLoginSucess`. A relogin code in either
 * reply sends the user to the forced-login screen.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.views.selectcity.SelectLocationActivity;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 注册第三步：完善公司信息
 */
public class Register3StepActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener {
    private HeadView mHeadView;
    private EditText etName, etCompanyName;
    private TextView tvLocation;
    /**
     * Null until a location is picked or when the picker's JSON fails to parse. It supplies the
     * province and city ids for the save request.
     */
    private City city;

    @Override
    public String getPageId() {
        return "page_account_register_update_company_info";
    }

    /**
     * Starts the screen with no extras; all input comes from the form and the location picker.
     */
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, Register3StepActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        // The company-info prompt counts as shown on every launch of this screen, before the layout is inflated.
        AppConfig.isCompanyInfoPrompted = true;
        setContentView(R.layout.activity_register3step);
        initHead();
        initView();
    }

    /**
     * The activity is the text watcher for all three fields. Watching `tvLocation` means `setText`
     * from the picker result also triggers the Save check.
     */
    private void initView() {
        etName = (EditText) this.findViewById(R.id.et_name);
        EditTextUtils.setupEditText(etName);
        etCompanyName = (EditText) this.findViewById(R.id.et_company_name);
        tvLocation = (TextView) this.findViewById(R.id.tv_location);
        tvLocation.setOnClickListener(this);
        etName.addTextChangedListener(this);
        etCompanyName.addTextChangedListener(this);
        tvLocation.addTextChangedListener(this);
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.text_complete_company_info));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        // The close button goes through onBackPressed, so closing and the system back key both
        // post OnLoginSucess.
        mHeadView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View button) {
                onBackPressed();
            }

        });
        // Save starts disabled and is enabled only through the checks in `afterTextChanged` and
        // `onActivityResult`.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View button) {
                doCompleteCompanyInfo();
            }
        });
    }

    /**
     * Checks fields in the order nickname, company, location, and stops at the first empty one
     * with its own toast. For example, a nickname of "  " trims to empty and shows the nickname
     * toast even if the other fields are blank.
     */
    private void doCompleteCompanyInfo() {
        String me = etName.getText().toString().trim();
        String company = etCompanyName.getText().toString().trim();
        String location = tvLocation.getText().toString().trim();
        if (TextUtils.isEmpty(me)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_nickname));
            return;
        }
        if (TextUtils.isEmpty(company)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.compty_name_empty));
            return;
        }
        if (TextUtils.isEmpty(location)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.location_not_select));
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.modifing);
        // Save is disabled for the whole request so it cannot be submitted twice. The failure
        // branches and `companyObserver` turn it back on.
        mHeadView.setRightTextStatue(false);
        RequestParams params = new RequestParams();
        params.put("nickname", me);
        params.put("company_name", company);
        // Each id is added only when `city` and that id are non-null, so the request may carry
        // neither id.
        if (city != null && city.getProvince_id() != null) {
            params.put("province_id", city.getProvince_id());
        }
        if (city != null && city.getCity_id() != null) {
            params.put("city_id", city.getCity_id());
        }
        DecorationApiManager.getInstance(getApplicationContext()).updateCompanyInfo(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                mHeadView.setRightTextStatue(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // On success the loading dialog stays open; `companyObserver` closes it when
                    // the follow-up fetch ends.
                    DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyInfo(new RequestParams(), companyObserver);
                } else {
                    // After forcing the login screen, the toast, Save re-enable and dialog
                    // dismissal below still run.
                    if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())){
                        LoginActivity.startActivityForceExit(Register3StepActivity.this);
                    }
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    mHeadView.setRightTextStatue(true);
                    ProgressDialogUtil.dismissLoadingDialog();
                }

            }
        });
    }

    /**
     * Kept as a field and handed to the chained fetch. Any code other than OK or relogin does
     * nothing in `onNext`, and `onCompleted` just restores Save and closes the dialog.
     */
    private Observer<BaseResponse<CompanyInfo>> companyObserver = new Observer<BaseResponse<CompanyInfo>>() {
        @Override
        public void onCompleted() {
            mHeadView.setRightTextStatue(true);
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable throwable) {
            mHeadView.setRightTextStatue(true);
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
        }

        @Override
        public void onNext(BaseResponse<CompanyInfo> companyInfoBaseResponse) {
            if (Constants.RESPONSE_OK.equals(companyInfoBaseResponse.getCode())) {
                CompanyStore.saveCompanyInfo(getApplicationContext(), companyInfoBaseResponse.getData());
                MainActivity.startActivity(Register3StepActivity.this, 0);
                // OnLoginSucess is posted on both success and back press, so listeners are notified
                // however this screen is left.
                EventBus.getDefault().post(new OnLoginSucess());
                finish();
            }else if (Constants.RESPONSE_RELOGIN.equals(companyInfoBaseResponse.getCode())){
                ToastView.showAutoDismiss(getApplicationContext(), companyInfoBaseResponse.getDescription());
                LoginActivity.startActivityForceExit(Register3StepActivity.this);
            }

        }
    };

    /**
     * Only `RESULT_OK` is handled. For request code 276, the `city` JSON extra is parsed and its
     * name shown, or the text is cleared if parsing yields null. Save is then re-evaluated for any
     * OK result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 276 && data != null) {
                city = JsonConverter.parseObjectFromJsonString(data.getStringExtra("city"), City.class);
                tvLocation.setText(city != null ? city.getCity_name() : "");
            }
            mHeadView.setRightTextStatue(!(TextUtils.isEmpty(etName.getText().toString().trim())
                    || TextUtils.isEmpty(etCompanyName.getText().toString().trim())
                    || TextUtils.isEmpty(tvLocation.getText().toString())));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Nickname and company are trimmed but the location text is not. For example, name "A",
     * company "" and location "X" leave Save disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mHeadView.setRightTextStatue(!(TextUtils.isEmpty(etName.getText().toString().trim())
                || TextUtils.isEmpty(etCompanyName.getText().toString().trim())
                || TextUtils.isEmpty(tvLocation.getText().toString())));
    }

    /**
     * Only the location view is registered with this listener, so clicks open the location picker
     * for a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                SelectLocationActivity.startActivityForResult(this);
                break;
        }
    }

    /**
     * Leaves without saving the form and without starting `MainActivity`, unlike the success path
     * in `companyObserver`.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new OnLoginSucess());
        finish();
    }
}
