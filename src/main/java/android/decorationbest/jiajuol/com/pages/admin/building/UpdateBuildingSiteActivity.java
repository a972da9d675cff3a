/*
 * Edits an existing building site: it fetches the site's current record from the server, fills a
 * form with it, tracks whether the user changed anything, and sends the edited fields back.
 * Loading runs onCreate, then initParams, then initView, then doGetBuildEditInfo, whose response
 * goes to initViewWithData to fill the views and attach change watchers. The shared params object
 * collects house-type counts during loading and from the house-type dialog, and submit then adds
 * every other field before the update call. isDataChanged, set by watchers and tag listeners,
 * drives both the save button state in setSaveBtnEnable and the confirm-on-exit dialog in
 * onBackPressed. Results from child screens replace the community, the city or the linked clue.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBean;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SingleSelectAdapter;
import android.decorationbest.jiajuol.com.pages.clue.follow.SearchBuildListActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.datepickmonth.DatePickerPopWin;
import android.decorationbest.jiajuol.com.pages.views.selectcity.SelectLocationActivity;
import android.decorationbest.jiajuol.com.pages.views.wj.HouseTypeDialogFragment;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ScrollViewWithChangeListener;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Description: 编辑项目信息
 *
 */

public class UpdateBuildingSiteActivity extends AppBaseActivity implements TextWatcher {

    /**
     * Intent extra key under which the caller passes the serialized site info; initParams reads it
     * back under the same key.
     */
    private static final String ENGINEER_ID = "engineer_id";

    private TextView tvStartDate;
    private TextView tvEndDate;
    private EditText etBuildingName;
    private EditText etCustomName;
    private TextView tvClue;
    private EditText etPhone;
    private TextView tvCommunity;
    private TextView tvLocation;
    private EditText etAddressDetail;
    private EditText etHouseNumber;
    private TextView tvHouseType;
    private FlowTagLayout flowTagDecorateMode;
    private EditText etBuildingPrice;

    private SingleSelectAdapter decorationTagAdapter;
    private TextView rightTextView;
    private City city;
    /**
     * Holds the record loaded from the server, which a linked clue may later replace. It is null
     * until the first load succeeds, and the house-type picker does nothing while it is null.
     */
    private TransformClueBean clueBean;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Site info passed in by the launcher. Its id keys both the fetch and the update, and its
     * temp_type decides which rule set setSaveBtnEnable applies.
     */
    private EngineerPreviewBean.InfoBean engineerInfo;
    private ScrollViewWithChangeListener svContainer;
    private DatePickerPopWin startDatePicker;
    private DatePickerPopWin endDatePicker;
    /**
     * Id of the checked decoration-mode tag, sent as decoration_mode; it is an empty string when
     * no tag is checked.
     */
    private String decorationTypeId = "";
    /**
     * Community id sent as build_id. The manual-entry branch in onActivityResult sets it to "0"
     * when the name was typed rather than picked.
     */
    private String buildingId = "0";
    /**
     * Set by any text watcher, tag listener or house-type confirmation. It is cleared only after a
     * successful load, so text written while filling the form is not counted as an edit.
     */
    private boolean isDataChanged = false;
    /**
     * Becomes true once the user confirms overwriting the form with a linked clue; after that,
     * later clue picks overwrite without asking again.
     */
    private boolean isDataReplaced = false;

    /**
     * Reformats parsed picker dates so periodStartDate and periodEndDate always hold zero-padded
     * yyyy-MM-dd text.
     */
    private SimpleDateFormat date_Formater_2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Dates actually sent as start_date and end_date. They stay empty when the record had none,
     * even though the date labels then show today's date.
     */
    private String periodStartDate = "";
    private String periodEndDate = "";
    private HeadView headView;
    private FlowTagLayout flowTagDecorateType;
    private FlowTagLayout flowTagProjectType;
    /**
     * Template type from the launching intent. The values "2" and "1" change which sections
     * initView shows, and the value is sent as temp_type.
     */
    private String isSmartBuilding;
    /**
     * Id of the checked decoration-type tag, sent as decoration_type.
     */
    private String decoration_type = "";
    /**
     * Id of the checked project-type tag, sent as item_type.
     */
    private String project_id = "";
    private SingleSelectAdapter ProjectTypeTagAdapter;
    private SingleSelectAdapter decorationTypeTagAdapter;
    private EditText etDecorationArea;
    /**
     * Request parameters shared across the screen. House-type counts are written here at load time
     * and on dialog confirmation, and submit adds the remaining fields before sending the whole
     * object.
     */
    private RequestParams params;
    private boolean isSelectDecorationType = false;
    private boolean isSelectProjectType = false;

    /**
     * Launches the editor with the site info object as a serializable extra and the template type
     * string under is_smart_building.
     */
    public static void startActivity(Context context, EngineerPreviewBean.InfoBean engineerId,String isSmartBuilding) {
        Intent intent = new Intent(context, UpdateBuildingSiteActivity.class);
        intent.putExtra(ENGINEER_ID, engineerId);
        intent.putExtra("is_smart_building", isSmartBuilding);
        context.startActivity(intent);
    }

    /**
     * Opens the clue-linking screen for a result, passing the current transform id when a record
     * is loaded; the reply arrives in onActivityResult under RELEVANCE_CLUE_REQUEST.
     */
    private void jumpToRelevanceClueActivity() {
        Intent intent = new Intent(this, RelevanceClueActivity.class);
        if (clueBean != null) {
            intent.putExtra("transform_id",clueBean.getTransform_id());
        }

        // Applies the slide-in animation to the opening screen and no exit animation to this one.
        startActivityForResult(intent, Constants.RELEVANCE_CLUE_REQUEST);
        overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        setContentView(R.layout.activity_update_building_site);
        // initParams must run first, because initView reads isSmartBuilding and the fetch needs
        // engineerInfo for its id.
        initParams();
        initView();
        // initView hides the scroll container, so the form stays hidden until this fetch fills it.
        doGetBuildEditInfo();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            engineerInfo = (EngineerPreviewBean.InfoBean) intent.getSerializableExtra(ENGINEER_ID);
            isSmartBuilding = intent.getStringExtra("is_smart_building");
        }
        // Created once here so that house-type values written during loading survive until submit.
        params = new RequestParams();
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("编辑工地");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                UpdateBuildingSiteActivity.this.onBackPressed();
            }
        });
        // Kept so the save handler and the request observer can toggle the same right-hand text
        // view.
        rightTextView = headView.getRightOneTextView();
        headView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first blocks repeat taps while submit runs; onCompleted and
                // onError turn it back on after a request.
                rightTextView.setEnabled(false);
                submit();
            }
        });

    }

    /**
     * 提交数据
     */
    private void submit() {
        // Checks required fields in this order: title, owner name, phone, community, city. It
        // stops at the first missing one with a toast, and no request is sent in that case.
        final String buildingName = etBuildingName.getText().toString().trim();
        if (TextUtils.isEmpty(buildingName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入工地标题");
            return;
        }
        final String customName = etCustomName.getText().toString().trim();
        if (TextUtils.isEmpty(customName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入业主姓名");
            return;
        }
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入联系电话");
            return;
        }
        final String communityName = tvCommunity.getText().toString().trim();
        if (TextUtils.isEmpty(communityName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入小区/楼盘名称");
            return;
        }

        if (city == null){
            ToastView.showAutoDismiss(getApplicationContext(), "请选择所在城市");
            return;
        }
        // Address, area and price are not checked here and are sent as typed, possibly empty,
        // although setSaveBtnEnable requires them before it enables the save button.
        final String buildAddressDetail = etAddressDetail.getText().toString().trim();

        String build_area = etDecorationArea.getText().toString().trim();


        String build_price = etBuildingPrice.getText().toString().trim();

        // The loading dialog stays up until onCompleted or onError dismisses it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        rightTextView.setEnabled(false);
        // The id of the site being edited keys the update; buildingId is "0" when the community
        // name was typed by hand.
        params.put("id", engineerInfo.getId());
        params.put("title", buildingName);
        params.put("landlord_name", customName);
        params.put("landlord_mobile", phone);
        params.put("build_id", buildingId);
        params.put("build_name", communityName);
        params.put("build_address", buildAddressDetail);
        // temp_type comes from the launching intent, not from the loaded record.
        params.put("temp_type", isSmartBuilding);
        params.put("start_date",periodStartDate);
        params.put("end_date",periodEndDate);
        params.put("decoration_type",decoration_type);
        params.put("item_type",project_id);
        // city was null-checked above, so this branch runs on every request that reaches it; each
        // blank part is sent as an empty string.
        if (city != null) {
            params.put("city_id", TextUtils.isEmpty(city.getCity_id())?"":city.getCity_id());
            params.put("city_name", TextUtils.isEmpty(city.getCity_name())?"":city.getCity_name());
            params.put("province_id", TextUtils.isEmpty(city.getProvince_id())?"":city.getProvince_id());
            params.put("province_name", TextUtils.isEmpty(city.getProvince_name())?"":city.getProvince_name());
        }
        params.put("area", build_area);
        params.put("decoration_mode", decorationTypeId);
        // The house number is sent untrimmed, unlike the other text fields.
        params.put("house_number", etHouseNumber.getText().toString());
        params.put("price", build_price);
        // transform_id is added only when a linked clue exists and carries a non-empty id.
        if (clueBean != null && !TextUtils.isEmpty(clueBean.getTransform_id())) {
            params.put("transform_id", clueBean.getTransform_id());
        }
        // Three response codes are handled. Success posts the params on the event bus and closes
        // the screen, re-login forces the login screen, and no-permission shows the message and
        // goes home. Any other code only shows the server's description.
        DecorationApiManager.getInstance(getApplicationContext()).updateEngineer(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                rightTextView.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                rightTextView.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown for every response code before the code is
                // checked.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Subscribers receive the same params object that was sent, so they see every
                    // submitted field, including the house-type counts.
                    EventBus.getDefault().post(new OnUpdateBuildingSuccess(params));
                    finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(UpdateBuildingSiteActivity.this);
                }else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateBuildingSiteActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isDataChanged) {
            new AlertDialogUtil.AlertDialogBuilder()
                    .setContent("是否保存更改信息？")
                    .setLeftBtnStr("取消").setRightBtnStr("保存").showAlertDialog(UpdateBuildingSiteActivity.this, new AlertDialogUtil.OnClickListener() {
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
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        isDataChanged = true;
        setSaveBtnEnable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen leaves the form untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // A result carrying request_building_key holds either a typed name, when
            // is_manual_building is true, or a JSON building whose location also replaces the city
            // and the address.
            if (requestCode == 1093 && data != null) {
                // The same extra holds plain text in the manual case and JSON otherwise.
                String jsonString = data.getStringExtra("request_building_key");
                boolean isManualBuilding = data.getBooleanExtra("is_manual_building", false);
                if (isManualBuilding) {//返回是手动输入的工地名称
                    // "0" marks the community as typed by hand; the city and address keep their
                    // current values.
                    buildingId = "0";
                    tvCommunity.setText(jsonString);
                } else {//返回选择的工地
                    // If the JSON does not parse, the null check below leaves the whole form
                    // unchanged.
                    BuildingBean buildingBean = JsonConverter.parseObjectFromJsonString(jsonString, BuildingBean.class);
                    if (buildingBean != null) {
                        tvCommunity.setText(buildingBean.getName());
                        etAddressDetail.setText(buildingBean.getAddress());
                        this.tvLocation.setText(buildingBean.getProvince_name()+" "+buildingBean.getCity_name());
                        // A new City is built from the building, so submit sends the building's
                        // province and city instead of the earlier choice.
                        this.city = new City();
                        city.setCity_id(buildingBean.getCity_id());
                        city.setProvince_id(buildingBean.getProvince_id());
                        city.setCity_name(buildingBean.getCity_name());
                        city.setProvince_name(buildingBean.getProvince_name());
                        buildingId = buildingBean.getId();
                    }
                }
            } else if (requestCode == 276 && data != null) {
                String jsonString = data.getStringExtra("city");
                // The city extra is JSON. If it fails to parse, city becomes null, the location
                // label is cleared, and submit refuses to send until a city is chosen again.
                city = JsonConverter.parseObjectFromJsonString(jsonString, City.class);
                if (city != null){
                    this.tvLocation.setText(city.getProvince_name()+" "+city.getCity_name());
                }else {
                    this.tvLocation.setText("");
                }
            } else if (requestCode == Constants.RELEVANCE_CLUE_REQUEST && data != null) {
                // Clearing the link drops clueBean and its label only; fields already filled from
                // it keep their values. The house-type picker stops responding, and no
                // transform_id is added on submit.
                boolean isClearClueRelate = data.getBooleanExtra("clear_clue_relate", false);
                if (isClearClueRelate) {
                    clueBean = null;
                    tvClue.setText("");
                    return;
                }
                // After one confirmed overwrite, later picks replace the form without a prompt.
                if (isDataReplaced) {
                    clueBean = JsonConverter.parseObjectFromJsonString(data.getStringExtra("clue_data"), TransformClueBean.class);
                    initViewWithData(clueBean);
                } else {
                    // On the first pick the user chooses. Cancel keeps the form but still links
                    // the clue, changing only the clue label; confirm overwrites the form from the
                    // clue.
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent("确定使用新的客户信息覆盖已有工地信息吗？")
                            .setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(UpdateBuildingSiteActivity.this, new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {
                            // The clue still becomes clueBean, so its transform_id is sent on save
                            // while the form keeps its old values. The label joins name and phone
                            // with a space and is then trimmed, so a name with no phone shows just
                            // the name.
                            clueBean = JsonConverter.parseObjectFromJsonString(data.getStringExtra("clue_data"), TransformClueBean.class);
                            if (clueBean != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                if (!TextUtils.isEmpty(clueBean.getTransform_info().getName())){
                                    stringBuilder.append(clueBean.getTransform_info().getName());
                                    stringBuilder.append(" ");
                                }
                                if (!TextUtils.isEmpty(clueBean.getTransform_info().getPhone())){
                                    stringBuilder.append(clueBean.getTransform_info().getPhone());
                                }
                                tvClue.setText(stringBuilder.toString().trim());
                            } else {
                                tvClue.setText("");
                            }
                        }

                        @Override
                        public void onRightButtonClickListener() {
                            // Setting the flag before filling the form means later clue picks take
                            // the no-prompt path.
                            isDataReplaced = true;
                            clueBean = JsonConverter.parseObjectFromJsonString(data.getStringExtra("clue_data"), TransformClueBean.class);
                            initViewWithData(clueBean);
                        }
                    });
                }

            }
        }
    }

    /**
     * Builds the form: the header, the sections shown for the template type, three single-select
     * tag groups filled from stored config, pickers for community, location and house type, a
     * price filter and two date pickers. The form stays hidden until data arrives.
     */
    private void initView() {
        initHeadView();
        // The save button starts disabled; setSaveBtnEnable turns it on once data has changed and
        // the required fields are filled.
        headView.setRightTextStatue(false);
        LinearLayout ll_project_period = (LinearLayout) findViewById(R.id.ll_project_period);
        LinearLayout ll_decoration_type = (LinearLayout) findViewById(R.id.ll_decoration_type);
        LinearLayout ll_project_type = (LinearLayout) findViewById(R.id.ll_project_type);
        // "2" shows the decoration-type and project-type sections and hides the period; "1" hides
        // all three; any other value leaves the visibility set in the layout.
        if (isSmartBuilding.equals("2")){
            ll_project_period.setVisibility(View.GONE);
            ll_decoration_type.setVisibility(View.VISIBLE);
            ll_project_type.setVisibility(View.VISIBLE);
        }else if (isSmartBuilding.equals("1")){
            ll_project_period.setVisibility(View.GONE);
            ll_decoration_type.setVisibility(View.GONE);
            ll_project_type.setVisibility(View.GONE);
        }
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the date picker pops up over the form.
                ActivityUtil.hideSoft(UpdateBuildingSiteActivity.this);
                if (startDatePicker != null) {
                    startDatePicker.showPopWin(UpdateBuildingSiteActivity.this);
                }
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.hideSoft(UpdateBuildingSiteActivity.this);
                if (endDatePicker != null) {
                    endDatePicker.showPopWin(UpdateBuildingSiteActivity.this);
                }
            }
        });
        flowTagDecorateType = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_type);
        // All three tag groups use checked mode 1, and each listener reads only the first entry of
        // the selected list.
        flowTagDecorateType.setTagCheckedMode(1);
        decorationTypeTagAdapter = new SingleSelectAdapter(getApplicationContext());
        flowTagDecorateType.setAdapter(decorationTypeTagAdapter);
        flowTagDecorateType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Any selection change, including a deselection, marks the form changed; an empty
                // list resets decoration_type to an empty string.
                isDataChanged = true;
                if (selectedList != null && selectedList.size() > 0) {
                    isSelectDecorationType = true;
                    // The selected index refers to a position in the adapter, which holds the
                    // config items in stored order, and the item's numeric id is stored as text.
                    ClueConfig.ConfigItem selectConfigItem = decorationTypeTagAdapter.getItem(selectedList.get(0));
                    decoration_type = selectConfigItem.getId()+"";
                }else {
                    isSelectDecorationType = false;
                    decoration_type = "";
                }
                setSaveBtnEnable();
            }
        });

        // Options come from the stored config under the decoration_type column. With no stored
        // config the group stays empty, and nothing can be checked, which keeps save disabled when
        // engineerInfo's temp_type is "2".
        ClueConfig decorationTypeList = ClueConfigStore.getConfigByColumn(this,"decoration_type");
        if (decorationTypeList != null && decorationTypeList.getItems() != null){
            decorationTypeTagAdapter.clearAndAddAll(decorationTypeList.getItems());
        }
        flowTagProjectType = (FlowTagLayout) findViewById(R.id.flow_tag_project_type);
        flowTagProjectType.setTagCheckedMode(1);
        ProjectTypeTagAdapter = new SingleSelectAdapter(getApplicationContext());
        flowTagProjectType.setAdapter(ProjectTypeTagAdapter);
        flowTagProjectType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Works like the decoration-type listener, but writes project_id, which submit
                // sends as item_type.
                isDataChanged = true;
                if (selectedList != null && selectedList.size() > 0) {
                    isSelectProjectType = true;
                    ClueConfig.ConfigItem selectConfigItem = ProjectTypeTagAdapter.getItem(selectedList.get(0));
                    project_id = selectConfigItem.getId()+"";
                }else {
                    isSelectProjectType = false;
                    project_id = "";
                }
                setSaveBtnEnable();
            }
        });

        // Project-type options come from the stored item_type config; when that config is missing,
        // save stays disabled for temp_type "2", just as it does for decoration type.
        ClueConfig projectTypeList = ClueConfigStore.getConfigByColumn(this,"item_type");
        if (projectTypeList != null && projectTypeList.getItems() != null){
            ProjectTypeTagAdapter.clearAndAddAll(projectTypeList.getItems());
        }

        tvClue = (TextView) findViewById(R.id.tv_clue);
        tvClue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRelevanceClueActivity();

            }
        });
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.mine_swipe_refresh_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // Pulling to refresh reloads the record, which writes the server's values back into the
        // form and clears isDataChanged.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                doGetBuildEditInfo();
            }
        });
        etBuildingName = (EditText) findViewById(R.id.et_building_name);
        EditTextUtils.setupEditText(etBuildingName);
        etCustomName = (EditText) findViewById(R.id.et_custom_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        tvCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current city id, or an empty string when no city is chosen, along
                // with the current community text to the search screen.
                SearchBuildListActivity.startActivityForResult(UpdateBuildingSiteActivity.this,
                        city==null?"":city.getCity_id(), tvCommunity.getText().toString());
            }
        });
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen city comes back in onActivityResult as a JSON extra named city.
                SelectLocationActivity.startActivityForResult(UpdateBuildingSiteActivity.this);
            }
        });
        tvHouseType =  (TextView) findViewById(R.id.tv_house_type);
        tvHouseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded record is needed because the dialog starts from its room, parlour,
                // kitchen and toilet counts.
                if (clueBean == null) {
                    return;
                }
                final HouseTypeDialogFragment dialogFragment = new HouseTypeDialogFragment();
                // Each count is passed minus one; a record with 3 rooms hands the dialog 2 for the
                // room list.
                dialogFragment.setAllListAdapter(clueBean.getRoom() - 1,clueBean.getParlour() - 1,clueBean.getKitchen() - 1,clueBean.getToilet() - 1);
                dialogFragment.setOnHouseTypeConfirm(new HouseTypeDialogFragment.OnHouseTypeConfirmListener() {
                    @Override
                    public void onHouseTypeConfirm(int checkedFRoom, int checkedFWarehouse, int checkedFKitchen, int checkedFToilet) {
                        // A choice of all zeros is ignored and leaves the previous counts in
                        // place.
                        if (checkedFRoom == 0 && checkedFWarehouse == 0 && checkedFKitchen == 0 && checkedFToilet == 0) return;
                        clueBean.setRoom(checkedFRoom);
                        clueBean.setParlour(checkedFWarehouse);
                        clueBean.setKitchen(checkedFKitchen);
                        clueBean.setToilet(checkedFToilet);
                        params.put("room",checkedFRoom+"");
                        params.put("parlour",checkedFWarehouse+"");
                        params.put("toilet",checkedFToilet+"");
                        params.put("kitchen",checkedFKitchen+"");
                        isDataChanged = true;
                        // Confirmed counts go into both clueBean and params. Counts of 3, 2, 1 and
                        // 1 display as "3室2厅1厨1卫".
                        tvHouseType.setText(checkedFRoom+"室"+checkedFWarehouse+"厅"+checkedFKitchen+"厨"+checkedFToilet+"卫");
                        setSaveBtnEnable();
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "calculate_dialog");
            }
        });
        etAddressDetail =  (EditText) findViewById(R.id.et_address_detail);
        etHouseNumber =  (EditText) findViewById(R.id.et_house_number);
        flowTagDecorateMode = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_mode);
        flowTagDecorateMode.setTagCheckedMode(1);
        decorationTagAdapter = new SingleSelectAdapter(getApplicationContext());
        flowTagDecorateMode.setAdapter(decorationTagAdapter);
        flowTagDecorateMode.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;
                if (selectedList != null && selectedList.size() > 0) {
                    ClueConfig.ConfigItem selectConfigItem = decorationTagAdapter.getItem(selectedList.get(0));
                    // The decoration-mode group has no selection flag; an empty selection simply
                    // sends an empty decoration_mode.
                    decorationTypeId = selectConfigItem.getId()+"";
                }else {
                    decorationTypeId = "";
                }
                setSaveBtnEnable();
            }
        });

        // Decoration-mode options come from the stored decoration_mode_dict config, read with the
        // application context.
        ClueConfig decorationModeList = ClueConfigStore.getConfigByColumn(getApplicationContext(),"decoration_mode_dict");
        if (decorationModeList != null && decorationModeList.getItems() != null){
            decorationTagAdapter.clearAndAddAll(decorationModeList.getItems());
        }
        etDecorationArea = (EditText) findViewById(R.id.et_decoration_area);
        etBuildingPrice =  (EditText) findViewById(R.id.et_building_price);
        // Allows at most two digits after a decimal point. The filter looks at the existing text:
        // when it already holds a dot and the edit ends three or more positions past it, the input
        // is dropped. In "12.34" the dot is at index 2, so typing at the end gives dend 5, and 5 -
        // 2 = 3 rejects the key. Typing into "12.3" gives 4 - 2 = 2, and that key is accepted.
        etBuildingPrice.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = dest.toString();
                if(s.contains(".")){
                    if(dend - s.indexOf(".") >= 3){
                        return "";
                    }
                }
                // Returning null keeps the typed input as it is.
                return null;
            }
        }});
        svContainer = (ScrollViewWithChangeListener) findViewById(R.id.sv_container);
        // Hidden until initViewWithData has filled it, so the blank form is not shown before data
        // arrives.
        svContainer.setVisibility(View.GONE);

        startDatePicker = new DatePickerPopWin.Builder(UpdateBuildingSiteActivity.this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                try {
                    String endTime = tvEndDate.getText().toString();
                    // Both labels hold zero-padded yyyy-MM-dd text, so string comparison follows
                    // date order. A start later than the current end is refused with a toast, and
                    // nothing changes.
                    if (!TextUtils.isEmpty(endTime) && endTime.compareTo(dateDesc) < 0){
                        ToastView.showAutoDismiss(UpdateBuildingSiteActivity.this,"开始日期不得大于结束日期");
                        return;
                    }
                    // Parsing and reformatting puts the picker's text into yyyy-MM-dd form. A
                    // parse failure is caught and printed, and the previous date is kept.
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateDesc);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Only this path fills periodStartDate, so a start date is sent only after a
                    // record supplied one or the user picked one.
                    periodStartDate = date_Formater_2.format(calendar.getTime());
                    tvStartDate.setText(periodStartDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).textConfirm("确定")
                .textCancel("取消")
                .btnTextSize(16)
                .viewTextSize(25)
                .colorCancel(Color.parseColor("#999999"))
                .colorConfirm(Color.parseColor("#009900"))
                .minYear(1980)
                .maxYear(2550)
                .showDayMonthYear(true)
                .isNotLimitDate(true)
                .build();

        // Mirrors the start picker: an end earlier than the current start label is refused. Here
        // the local endTime holds the start label's text.
        endDatePicker = new DatePickerPopWin.Builder(UpdateBuildingSiteActivity.this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                try {
                    String endTime = tvStartDate.getText().toString();
                    if (!TextUtils.isEmpty(endTime) && endTime.compareTo(dateDesc) > 0){
                        ToastView.showAutoDismiss(UpdateBuildingSiteActivity.this,"结束日期不得小于开始日期");
                        return;
                    }
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateDesc);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    periodEndDate = date_Formater_2.format(calendar.getTime());
                    tvEndDate.setText(periodEndDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).textConfirm("确定")
                .textCancel("取消")
                .btnTextSize(16)
                .viewTextSize(25)
                .colorCancel(Color.parseColor("#999999"))
                .colorConfirm(Color.parseColor("#009900"))
                .minYear(1980)
                .maxYear(2550)
                .showDayMonthYear(true)
                .isNotLimitDate(true)
                .build();
    }

    /**
     * Copies a record into the form and params, then registers this activity as text watcher on
     * every edited view. Callers set the clueBean field to the same object first, and the
     * tag-matching loops read that field.
     */
    private void initViewWithData(final TransformClueBean clueBean) {
        // House-type counts go into params first, so submit sends them even if the house-type
        // dialog is never opened.
        params.put("room",clueBean.getRoom()+"");
        params.put("parlour",clueBean.getParlour()+"");
        params.put("toilet",clueBean.getToilet()+"");
        params.put("kitchen",clueBean.getKitchen()+"");
        if (clueBean != null) {
            // When is_edit_phone is 0, the phone field can no longer take focus, and a tap shows a
            // toast instead of allowing edits.
            final int isEditPhone = clueBean.getIs_edit_phone();
            if (isEditPhone == 0) {
                etPhone.setOnKeyListener(null);
                etPhone.setFocusable(false);
            }
            etPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditPhone == 0) {
                        ToastView.showAutoDismiss(UpdateBuildingSiteActivity.this, "开工后无法修改手机号");
                    }
                }
            });
            // The label is set only when some count is nonzero; a record with all zeros keeps
            // whatever the label already showed.
            if (clueBean.getRoom()!=0 || clueBean.getParlour()!=0 || clueBean.getKitchen()!=0 || clueBean.getToilet()!=0){
                tvHouseType.setText(clueBean.getRoom()+"室"+clueBean.getParlour()+"厅"+clueBean.getKitchen()+"厨"+clueBean.getToilet()+"卫");
            }

            // Labels fall back to today's date when the record has none. periodStartDate and
            // periodEndDate stay empty in that case, so nothing is sent for a missing date until
            // the user picks one.
            tvStartDate.setText(!TextUtils.isEmpty(clueBean.getStart_date()) ? DateUtils.getDay(clueBean.getStart_date()) : DateUtils.getNowTime("yyyy-MM-dd"));
            tvEndDate.setText(!TextUtils.isEmpty(clueBean.getEnd_date()) ? DateUtils.getDay(clueBean.getEnd_date()) : DateUtils.getNowTime("yyyy-MM-dd"));
            periodStartDate = !TextUtils.isEmpty(clueBean.getStart_date()) ? DateUtils.getDay(clueBean.getStart_date()) : "";
            periodEndDate = !TextUtils.isEmpty(clueBean.getEnd_date()) ? DateUtils.getDay(clueBean.getEnd_date()) : "";
            etBuildingName.setText(clueBean.getTitle());
            if (!TextUtils.isEmpty(clueBean.getTitle())){
                etBuildingName.setSelection(clueBean.getTitle().length());
            }
            etCustomName.setText(clueBean.getLandlord_name());
            etPhone.setText(clueBean.getLandlord_mobile());
            etHouseNumber.setText(clueBean.getHouse_number());
            // The community is taken over only when the record has a build_id; otherwise
            // buildingId and the community label keep their values.
            if (!TextUtils.isEmpty(clueBean.getBuild_id())){
                buildingId = clueBean.getBuild_id();
                tvCommunity.setText(clueBean.getBuild_name());
            }
            // The location label joins province and city with a space, the same format the city
            // result handler uses.
            tvLocation.setText(clueBean.getProvince_name()+" "+clueBean.getCity_name());
            city = new City();
            city.setCity_id(clueBean.getCity_id());
            city.setProvince_id(clueBean.getProvince_id());
            city.setCity_name(clueBean.getCity_name());
            city.setProvince_name(clueBean.getProvince_name());
            etAddressDetail.setText(clueBean.getBuild_address());
            // Ids from the record are turned into strings here, so they are sent as they are even
            // when no matching tag is found in the config.
            decorationTypeId = String.valueOf(clueBean.getDecoration_mode());
            decoration_type = String.valueOf(clueBean.getDecoration_type());
            project_id = String.valueOf(clueBean.getItem_type());
            ClueConfig decorationModeList = ClueConfigStore.getConfigByColumn(getApplicationContext(),"decoration_mode_dict");

            if (decorationModeList != null && decorationModeList.getItems() != null){
                // Checks the tag whose config id equals the record's decoration mode. If no id
                // matches, no tag is checked, but decorationTypeId still holds the record's value.
                for (int i = 0; i < decorationModeList.getItems().size(); i++) {
                    if (UpdateBuildingSiteActivity.this.clueBean.getDecoration_mode() == decorationModeList.getItems().get(i).getId()){
                       ArrayList<Integer> checkList = new ArrayList<>();
                       checkList.add(i);
                        flowTagDecorateMode.setCurrentCheck(checkList);
                    }
                }
            }
            etDecorationArea.setText(clueBean.getArea());
            etBuildingPrice.setText(clueBean.getPrice());

            //装修类型
            ClueConfig decorationTypeList = ClueConfigStore.getConfigByColumn(this,"decoration_type");
            if (decorationTypeList != null && decorationTypeList.getItems() != null){
                for (int i = 0; i < decorationTypeList.getItems().size(); i++) {
                    if (UpdateBuildingSiteActivity.this.clueBean.getDecoration_type() == decorationTypeList.getItems().get(i).getId()){
                        ArrayList<Integer> checkList = new ArrayList<>();
                        checkList.add(i);
                        flowTagDecorateType.setCurrentCheck(checkList);
                    }
                }
            }

            // Project type is matched the same way, using the record's item_type.
            ClueConfig projectTypeList = ClueConfigStore.getConfigByColumn(this,"item_type");
            if (projectTypeList != null && projectTypeList.getItems() != null){

                for (int i = 0; i < projectTypeList.getItems().size(); i++) {
                    if (UpdateBuildingSiteActivity.this.clueBean.getItem_type() == projectTypeList.getItems().get(i).getId()){
                        ArrayList<Integer> checkList = new ArrayList<>();
                        checkList.add(i);
                        flowTagProjectType.setCurrentCheck(checkList);
                    }
                }
            }
            // Clue label: name, then a space, then phone, trimmed; a record with only a phone
            // shows just the phone.
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(this.clueBean.getTransform_info().getName())){
                stringBuilder.append(this.clueBean.getTransform_info().getName());
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(this.clueBean.getTransform_info().getPhone())){
                stringBuilder.append(this.clueBean.getTransform_info().getPhone());
            }
            tvClue.setText(stringBuilder.toString().trim());
            // Showing the container here keeps the form hidden until the first successful load.
            svContainer.setVisibility(View.VISIBLE);
        }
        // Watchers are attached after the fields are filled, so the first fill does not mark the
        // form changed. On later loads they are already attached, and doGetBuildEditInfo clears
        // the flag afterwards.
        tvClue.addTextChangedListener(this);
        etBuildingName.addTextChangedListener(this);
        etCustomName.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        tvCommunity.addTextChangedListener(this);
        etDecorationArea.addTextChangedListener(this);
        etBuildingPrice.addTextChangedListener(this);
        tvLocation.addTextChangedListener(this);
        etAddressDetail.addTextChangedListener(this);
        etHouseNumber.addTextChangedListener(this);
        tvEndDate.addTextChangedListener(this);
        tvStartDate.addTextChangedListener(this);
        tvHouseType.addTextChangedListener(this);
    }

    /**
     * 获取编辑信息
     */
    private void doGetBuildEditInfo() {
        // A separate params object is used for the fetch, so values already collected in the
        // shared field are not sent with it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        // Only the site id is sent; the server returns the full record.
        params.put("id", engineerInfo.getId());
        DecorationApiManager.getInstance(getApplicationContext()).getEngineer(params, new Observer<BaseResponse<TransformClueBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                // Completion and error both stop the pull-to-refresh spinner and dismiss the
                // loading dialog.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<TransformClueBean> transformClueBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(transformClueBeanBaseResponse.getCode())) {
                    // A success code without data shows the server's description and leaves the
                    // form hidden.
                    if (transformClueBeanBaseResponse.getData() != null) {
                        clueBean = transformClueBeanBaseResponse.getData();
                        initViewWithData(clueBean);
                        // Cleared after the fill, because watchers attached during an earlier load
                        // fire on the refilled text.
                        isDataChanged = false;
                    } else {
                        ToastView.showAutoDismiss(UpdateBuildingSiteActivity.this, transformClueBeanBaseResponse.getDescription());
                    }
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(transformClueBeanBaseResponse.getCode())) {
                    // No-permission sends the user home; any other code is ignored without a
                    // message.
                    ToastRedirect.showToastAndGoHome(UpdateBuildingSiteActivity.this, transformClueBeanBaseResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing for analytics: onResume starts it and onPause ends it under the id returned
        // by getPageId.
        AnalyEventMap analyEventMap = new AnalyEventMap();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEventMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public String getPageId() {
        // Fixed page id under which the analytics start and end events for this screen are
        // recorded.
        return "page_edit_site_info";
    }

    /**
     * Enables save only when something has changed and the required fields are filled. With
     * engineerInfo's temp_type "2", the phone only needs to be non-empty, but both the
     * decoration-type and project-type tags must be checked. Otherwise the phone must pass
     * isValidPhone and neither tag is required. In both cases the price must be non-empty and not
     * the literal "0", so "0.0" still passes.
     */
    private void setSaveBtnEnable() {
        if (engineerInfo.getTemp_type().equals("2")){
            headView.setRightTextStatue(isDataChanged && !TextUtils.isEmpty(etBuildingName.getText().toString())
                    && !TextUtils.isEmpty(etCustomName.getText().toString())
                    && !TextUtils.isEmpty(etPhone.getText().toString())
                    && !TextUtils.isEmpty(tvCommunity.getText().toString())
                    && !TextUtils.isEmpty(etAddressDetail.getText().toString().trim())
                    && !TextUtils.isEmpty(etBuildingPrice.getText().toString())&& !etBuildingPrice.getText().toString().equals("0")
                    && !TextUtils.isEmpty(tvLocation.getText().toString().trim())
                    && flowTagDecorateType.getCurrentCheckIndexs().size() > 0
                    && flowTagProjectType.getCurrentCheckIndexs().size() > 0
                    && !TextUtils.isEmpty(etDecorationArea.getText().toString().trim()));
        }else {
            headView.setRightTextStatue(isDataChanged && !TextUtils.isEmpty(etBuildingName.getText().toString())
                    && !TextUtils.isEmpty(etCustomName.getText().toString())
                    && EditTextUtils.isValidPhone(etPhone.getText().toString())
                    && !TextUtils.isEmpty(tvCommunity.getText().toString())
                    && !TextUtils.isEmpty(tvLocation.getText().toString().trim())
                    && !TextUtils.isEmpty(etAddressDetail.getText().toString().trim())
                    && !TextUtils.isEmpty(etBuildingPrice.getText().toString())&& !etBuildingPrice.getText().toString().equals("0")
                    && !TextUtils.isEmpty(etDecorationArea.getText().toString().trim()));
        }
    }

}
