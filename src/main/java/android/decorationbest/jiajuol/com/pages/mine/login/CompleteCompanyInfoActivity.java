/*
 * Collects a nickname, a company short name and a city, saves them to the server, and then
 * refreshes the locally stored company info. onCreate reads the launch flag, builds the header,
 * binds the views and posts a prefill from CompanyStore. The city chosen in the picker is held in
 * the shared city field, which the save step reads for province and city ids. Saving makes two
 * chained requests: an update, then a fetch handled by companyObserver, which stores the returned
 * info and closes the screen. While a request is pending, the header's save button stays disabled
 * and a loading dialog is shown.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.views.selectcity.SelectLocationActivity;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LocationCache;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import rx.Observer;

public class CompleteCompanyInfoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key written by startActivity and read by initParams; when the extra is absent
     * the flag stays true.
     */
    private final static String IS_SHOW_INFO = "is_show_info";
    private HeadView mHeadView;
    private TextView headRightTextView;
    private EditText etName;
    private EditText etCompanyName;
    private TextView tvLocation;
    private TextView tvServiceUrl;
    /**
     * When false, initViewWithData shows only the login URL and leaves the name, company and
     * location fields empty for fresh input.
     */
    private boolean isShowInfo = true;
    /**
     * Set either from the cached company info during prefill or from the picker result.
     * doCompleteCompanyInfo reads its province and city ids once the location text is non-empty;
     * both setters change the text and this field together.
     */
    private City city;

    /**
     * Handles the second request, the company info fetch issued after a successful update.
     * onCompleted re-enables the save button and dismisses the dialog on every path except an
     * error, which does the same cleanup itself. Response codes other than OK or no-permission get
     * no toast here.
     */
    private Observer<BaseResponse<CompanyInfo>> companyObserver = new Observer<BaseResponse<CompanyInfo>>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
            headRightTextView.setEnabled(true);
        }

        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            headRightTextView.setEnabled(true);
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);

        }

        @Override
        public void onNext(BaseResponse<CompanyInfo> baseResponse) {
            // On success the fresh info replaces the stored copy before finish, so screens that
            // read CompanyStore afterwards see the new name and city.
            if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                CompanyStore.saveCompanyInfo(getApplicationContext(), baseResponse.getData());
                finish();
            }else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                ToastRedirect.showToastAndGoHome(CompleteCompanyInfoActivity.this, baseResponse.getDescription());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_complete_company_info);
        // initParams must run before the posted prefill reads isShowInfo. initHead must run before
        // initView, because initView posts through mHeadView.
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            isShowInfo = intent.getBooleanExtra(IS_SHOW_INFO, true);
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.text_company_base_info));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtnGone();
        // Kept so the request callbacks can disable and re-enable the save button, which blocks
        // repeated taps during a request.
        headRightTextView = mHeadView.getRightOneTextView();
        headRightTextView.setTextColor(getResources().getColor(R.color.color_text_deep));
        mHeadView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                doCompleteCompanyInfo();
            }
        });
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvServiceUrl = (TextView) findViewById(R.id.tv_service_url);
        tvLocation.setOnClickListener(this);

        // Posting defers the prefill to a later UI-thread message, after onCreate has returned.
        mHeadView.post(new Runnable() {
            @Override
            public void run() {
                initViewWithData();
            }
        });
    }

    private void initViewWithData() {
        // The login URL is shown whatever the value of isShowInfo; it is also the text copied when
        // this view is tapped.
        tvServiceUrl.setText("网站：" + CompanyStore.getCompanyLoginUrl(getApplicationContext()));
        tvServiceUrl.setOnClickListener(this);

        if (!isShowInfo){
            return;
        }
        CompanyInfo companyInfo = CompanyStore.getCompanyInfo(getApplicationContext());
        // Prefill happens only when a company name is stored. If the stored city id is not in
        // LocationCache, city stays null and the location text stays blank, so saving requires
        // picking a city first.
        if (CompanyStore.hasCompanyName(getApplicationContext())) {
            etName.setText(companyInfo.getNickname());
            etCompanyName.setText(companyInfo.getShort_name());
            city = LocationCache.findCityById(getApplicationContext(), companyInfo.getCity());
            if (null != city) {
                tvLocation.setText(city.getCity_name());
            }
        }
    }

    private void doCompleteCompanyInfo() {
        String name = etName.getText().toString().trim();
        String companyName = etCompanyName.getText().toString().trim();
        // Validation checks the displayed location text, not the city field, which relies on the
        // two being set together.
        String location = tvLocation.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string
                    .login_please_input_nickname));
            return;
        }
        if (TextUtils.isEmpty(companyName)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string
                    .compty_name_empty));
            return;
        }
        if (TextUtils.isEmpty(location)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string
                    .location_not_select));
            return;
        }
        // Disabled here and re-enabled in every failure branch or in companyObserver, so only one
        // save can be in flight.
        headRightTextView.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.modifing);


        RequestParams params = new RequestParams();
        params.put("nickname", name);
        params.put("company_name", companyName);
        params.put("province_id", city.getProvince_id());
        params.put("city_id", city.getCity_id());

        // First of the two chained requests; on success it does not finish the screen itself.
        DecorationApiManager.getInstance(getApplicationContext()).updateCompanyInfo(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                headRightTextView.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyInfo(new
                            RequestParams(), companyObserver);
                } else {
                    // For relogin or no-permission codes the navigation starts first, and the
                    // description toast and UI restore below still run for every non-OK code.
                    if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                        LoginActivity.startActivityForceExit(CompleteCompanyInfoActivity.this);
                    }else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                        ToastRedirect.showToastAndGoHome(CompleteCompanyInfoActivity.this, baseResponse.getDescription());
                    }
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    headRightTextView.setEnabled(true);
                    ProgressDialogUtil.dismissLoadingDialog();
                }


            }
        });
    }

    /**
     * Launch helper; pass false to open the form without prefilled company data.
     */
    public static void startActivity(Context context, boolean isShowInfo) {
        Intent intent = new Intent(context, CompleteCompanyInfoActivity.class);
        intent.putExtra(IS_SHOW_INFO, isShowInfo);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_update_company_info";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picker results are ignored, so the previously chosen city and text are kept.
        if (resultCode == Activity.RESULT_OK) {
            // 276: result of the city picker
            if (requestCode == 276) {
                if (data != null) {
                    String cityString = data.getStringExtra("city");
                    // If parsing yields null, the location text is cleared, so the save validation
                    // stops a submit with no city.
                    city = JsonConverter.parseObjectFromJsonString(cityString, City.class);
                    tvLocation.setText(city != null ? city.getCity_name() : "");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_location) {
            SelectLocationActivity.startActivityForResult(CompleteCompanyInfoActivity.this);

        } else if (id == R.id.tv_service_url) {
            // Copies the same URL shown in tvServiceUrl, under the clip label "copy".
            ClipBoardUtil.setDataToClipBoard(getApplicationContext(), "copy",
                    CompanyStore.getCompanyLoginUrl(getApplicationContext()));
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.link_copied));

        }

    }
}
