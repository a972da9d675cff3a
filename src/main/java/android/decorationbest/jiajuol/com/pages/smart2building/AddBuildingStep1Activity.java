/*
 * Runs the first step of creating a construction site. The screen holds text fields, location and
 * community pickers, a linked-clue picker and three single-choice tag groups. Their contents are
 * mirrored into a TransformClueBean draft that is persisted through BuildingInfoStore. On start
 * the stored draft is loaded, and if one exists the user is asked whether to restore it before the
 * text watchers are attached. Each text change, tag selection and picker result updates the draft
 * and rechecks the required fields that enable the bottom button. The first press posts a new site
 * through submit, later presses send edits through update once newBuildingId holds the server id,
 * and both open AddBuildingStep2Activity on success.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBean;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
import android.decorationbest.jiajuol.com.callback.OnAddBuildingSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SingleSelectAdapter;
import android.decorationbest.jiajuol.com.pages.admin.building.RelevanceClueActivity;
import android.decorationbest.jiajuol.com.pages.clue.follow.SearchBuildListActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.selectcity.SelectLocationActivity;
import android.decorationbest.jiajuol.com.pages.views.wj.WJBottomBtn;
import android.decorationbest.jiajuol.com.utils.BuildingInfoStore;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 新增及编辑工地，step1
 */
public class AddBuildingStep1Activity extends AppBaseActivity implements TextWatcher {


    private HeadView headView;

    private WJBottomBtn wjBottomBtn;
    private TextView tvClue;
    private EditText etBuildingName;
    private EditText etCustomName;
    private EditText etPhone;
    private TextView tvLocation;
    private TextView tvCommunity;
    private EditText etAddressDetail;
    private EditText etHouseNumber;
    private EditText etDecorationArea;
    private EditText etBuildingPrice;

    private FlowTagLayout flowTagDecorateMode;
    private SingleSelectAdapter decorationTagAdapter;
    /**
     * Holds the id chosen in the flowTagDecorateMode group as a string and is sent as the
     * decoration_mode parameter; it is empty when nothing is selected.
     */
    private String decorationTypeId = "";

    private FlowTagLayout flowTagDecorateType;
    private SingleSelectAdapter decorationTypeTagAdapter;
    /**
     * Holds the id chosen in flowTagDecorateType and is sent as decoration_type; it is empty when
     * no tag is selected.
     */
    private String decoration_type = "";

    private FlowTagLayout flowTagProjectType;
    private SingleSelectAdapter projectTypeTagAdapter;
    /**
     * Holds the id chosen in flowTagProjectType and is sent as item_type; it is empty when no tag
     * is selected.
     */
    private String project_id = "";

    /**
     * Holds the clue picked on the relevance-clue screen; its transform_id reaches the request
     * only when it is non-empty.
     */
    TransformClueBean clueBean;
    /**
     * Holds the form draft, loaded from BuildingInfoStore in initParam and written back after most
     * edits; whichever callback first needs it creates it when it is null.
     */
    private TransformClueBean buildingInfo;
    /**
     * Becomes true once the user confirms overwriting the form with a clue; later clue picks then
     * apply without asking again.
     */
    private boolean isDataReplaced = false;

    /**
     * One request map is reused by submit and update, so keys put by one call remain for the next
     * unless they are overwritten or removed.
     */
    private RequestParams params;

    private String cityId = "";//城市id
    private String provinceId = "";
    /**
     * Sent as build_id; it stays "0" when the community was typed by hand instead of taken from a
     * parsed building.
     */
    private String buildingId = "0";//小区id
    /**
     * Holds the server id returned by the first successful submit; it is zero until then and
     * decides whether the button calls submit or update.
     */
    private int newBuildingId;

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Starts the screen with no extras, so its starting state depends only on whatever draft
     * BuildingInfoStore holds.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddBuildingStep1Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_building_step_1);
        // initView must follow setContentView because it looks up every view by id.
        initView();
    }

    /**
     * Builds the form: it loads the draft, wires the tag groups, pickers, price filter and bottom
     * button, then either starts editing at once or offers to restore the draft.
     */
    protected void initView() {
        // Must run first, because the final branch of this method decides on the buildingInfo that
        // initParam loads.
        initParam();
        initHeadView();
        wjBottomBtn = (WJBottomBtn) findViewById(R.id.wj_bottom_btn);
        tvClue = (TextView) findViewById(R.id.tv_clue);
        etBuildingName = (EditText) findViewById(R.id.et_building_name);
        etCustomName = (EditText) findViewById(R.id.et_custom_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        etAddressDetail = (EditText) findViewById(R.id.et_address_detail);
        etHouseNumber = (EditText) findViewById(R.id.et_house_number);
        flowTagDecorateMode = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_mode);
        etDecorationArea = (EditText) findViewById(R.id.et_decoration_area);
        etBuildingPrice = (EditText) findViewById(R.id.et_building_price);
        flowTagDecorateType = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_type);
        flowTagProjectType = (FlowTagLayout) findViewById(R.id.flow_tag_project_type);
        View llHouseNumber = findViewById(R.id.ll_house_number);
        View llHouseType = findViewById(R.id.ll_house_type);
        // The house number and house type rows are hidden, but the house number field is still
        // read and sent, so it is normally empty.
        llHouseNumber.setVisibility(View.GONE);
        llHouseType.setVisibility(View.GONE);
        //装修类型
        flowTagDecorateType.setTagCheckedMode(1);
        decorationTypeTagAdapter = new SingleSelectAdapter(this);
        flowTagDecorateType.setAdapter(this.decorationTypeTagAdapter);
        flowTagDecorateType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Each tag listener follows the same pattern: make sure a draft exists, store the
                // picked id or -1 when the selection is cleared, persist the draft and recheck the
                // button. For example, picking an item whose id is 5 sets decoration_type to "5"
                // and the draft's decoration type to 5.
                if (buildingInfo == null) {
                    buildingInfo = new TransformClueBean();
                }
                if (selectedList != null && selectedList.size() > 0) {
                    ClueConfig.ConfigItem item = decorationTypeTagAdapter.getItem(selectedList.get(0));
                    decoration_type = "" + item.getId();
                    buildingInfo.setDecoration_type(Integer.valueOf(decoration_type));
                } else {
                    decoration_type = "";
                    buildingInfo.setDecoration_type(-1);
                }
                BuildingInfoStore.saveBuildingInfo(AddBuildingStep1Activity.this, buildingInfo);
                setSaveBtnEnable();
            }
        });
        // Options come from the cached clue configuration. If that column is absent the group
        // stays empty, and because this group is required the button can then never be enabled.
        ClueConfig decorationTypeConfig = ClueConfigStore.getConfigByColumn(this, "decoration_type");
        if (decorationTypeConfig != null && decorationTypeConfig.getItems() != null) {
            decorationTypeTagAdapter.clearAndAddAll(decorationTypeConfig.getItems());
        }

        //服务类型
        flowTagProjectType.setTagCheckedMode(1);
        projectTypeTagAdapter = new SingleSelectAdapter(this);
        flowTagProjectType.setAdapter(this.projectTypeTagAdapter);
        flowTagProjectType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (buildingInfo == null) {
                    buildingInfo = new TransformClueBean();
                }
                if (selectedList != null && selectedList.size() > 0) {
                    ClueConfig.ConfigItem item = projectTypeTagAdapter.getItem(selectedList.get(0));
                    project_id = "" + item.getId();
                    buildingInfo.setItem_type(Integer.valueOf(project_id));
                } else {
                    project_id = "";
                    buildingInfo.setItem_type(-1);
                }
                BuildingInfoStore.saveBuildingInfo(AddBuildingStep1Activity.this, buildingInfo);
                setSaveBtnEnable();
            }
        });
        // Same loading for the service type, which setSaveBtnEnable also requires.
        ClueConfig itemTypeConfig = ClueConfigStore.getConfigByColumn(this, "item_type");
        if (itemTypeConfig != null && itemTypeConfig.getItems() != null) {
            projectTypeTagAdapter.clearAndAddAll(itemTypeConfig.getItems());
        }


        headView.setRightTextStatue(false);
        //显示键盘
        EditTextUtils.showSoftInput(etBuildingName);
        //小区名称
        tvCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current city id and community text; the chosen or typed community
                // comes back through onActivityResult.
                SearchBuildListActivity.startActivityForResult(AddBuildingStep1Activity.this, cityId, tvCommunity.getText().toString());
            }
        });
        //位置
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked location comes back through onActivityResult.
                SelectLocationActivity.startActivityForResult(AddBuildingStep1Activity.this);
            }
        });
        //装修方式
        flowTagDecorateMode.setTagCheckedMode(1);
        decorationTagAdapter = new SingleSelectAdapter(this);
        flowTagDecorateMode.setAdapter(this.decorationTagAdapter);
        flowTagDecorateMode.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (buildingInfo == null) {
                    buildingInfo = new TransformClueBean();
                }
                if (selectedList != null && selectedList.size() > 0) {
                    ClueConfig.ConfigItem item = decorationTagAdapter.getItem(selectedList.get(0));
                    decorationTypeId = "" + item.getId();
                    buildingInfo.setDecoration_mode(Integer.valueOf(decorationTypeId));
                } else {
                    decorationTypeId = "";
                    buildingInfo.setDecoration_mode(-1);
                }
                BuildingInfoStore.saveBuildingInfo(AddBuildingStep1Activity.this, buildingInfo);
                setSaveBtnEnable();
            }
        });
        ClueConfig decorationModeConfig = ClueConfigStore.getConfigByColumn(this, "decoration_mode_dict");
        if (decorationModeConfig != null && decorationModeConfig.getItems() != null) {
            decorationTagAdapter.clearAndAddAll(decorationModeConfig.getItems());
        }
        //工程预算
        etBuildingPrice.setFilters( new InputFilter[]{ new InputFilter(){
            @Override
            public CharSequence filter ( CharSequence source , int start , int end ,
                                         Spanned dest , int dstart , int dend ){

                String oldText = dest.toString();
                //已输入小数点
                if( oldText.contains( "." ) ){
                    int index = oldText.indexOf( "." );
                    // Handles an edit that lands before the dot: it is refused once 8 integer
                    // digits exist. For example, dest "12345678.5" has the dot at index 8, so
                    // typing into the integer part is dropped.
                    if( dend < index ){//限制整数位数为8位
                        if(  index >= 8 ){
                            return "";
                        }
                    } else {//限制小数位为2位
                        // Measures the distance from the dot to the end of the edit. With dest
                        // "12.34" and the cursor at the end, dend is 5 and index is 2, giving 3,
                        // so a third decimal is refused.
                        int len = dend - index;
                        if( len >= 3 ){
                            return  "";
                        }
                    }
                } else {
                    // Without a dot, a ninth digit is refused but a dot is still allowed; for
                    // example, "12345678" accepts "." but not "9".
                    if( !source.toString().equals( "." ) && oldText.length() >= 8 ){
                        return "";
                    }
                }
                int length = oldText.length();
                // Caps the whole value: 8 digits, the dot and 2 decimals make 11 characters, the
                // longest value accepted.
                if( length >= 11 ){
                    return "";
                }
                return null;
            }
        } } );
        //相关线索
        tvClue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRelevanceClueActivity();
            }
        });
        wjBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that reach the listener while the button is disabled.
                if (wjBottomBtn.isEnabled()) {
                    //已创建过则更新，否则新建
                    if (buildingInfo == null || newBuildingId == 0) {
                        submit();
                    } else {
                        update();
                    }
                }
            }
        });
        //如果有上次编辑的信息，填充
        if (buildingInfo == null) {
            addListener();
            setSaveBtnEnable();
        } else {
            new AlertDialogUtil.AlertDialogBuilder().setContent("继续上次编辑")
                    .setLeftBtnStr("取消").setRightBtnStr("确定")
                    .showAlertDialog(AddBuildingStep1Activity.this, new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {
                            // Declining wipes the stored draft and leaves the fields empty.
                            BuildingInfoStore.clearBuildingInfo(AddBuildingStep1Activity.this);
                            setSaveBtnEnable();
                            addListener();
                        }

                        @Override
                        public void onRightButtonClickListener() {
                            // Accepting restores the stored values before the watchers are added.
                            setData();
                            addListener();
                            setSaveBtnEnable();
                        }
                    });
        }
    }

    //设置数据
    private void setData() {
        // Copies the non-empty draft values into the views and skips empty ones. The location ids
        // are restored only when both the province and city names are present.
        if (!TextUtils.isEmpty(buildingInfo.getTitle()))
            etBuildingName.setText(buildingInfo.getTitle());
        if (!TextUtils.isEmpty(buildingInfo.getLandlord_name()))
            etCustomName.setText(buildingInfo.getLandlord_name());
        if (!TextUtils.isEmpty(buildingInfo.getLandlord_mobile()))
            etPhone.setText(buildingInfo.getLandlord_mobile());
        if (!TextUtils.isEmpty(buildingInfo.getProvince_name()) && !TextUtils.isEmpty(buildingInfo.getCity_name())) {
            tvLocation.setText(buildingInfo.getProvince_name() + " " + buildingInfo.getCity_name());
            cityId = buildingInfo.getCity_id() == null ? "" : buildingInfo.getCity_id();
            provinceId = buildingInfo.getProvince_id() == null ? "" : buildingInfo.getProvince_id();
        }
        if (!TextUtils.isEmpty(buildingInfo.getBuild_name()))
            tvCommunity.setText(buildingInfo.getBuild_name());
        if (!TextUtils.isEmpty(buildingInfo.getBuild_address()))
            etAddressDetail.setText(buildingInfo.getBuild_address());
        if (!TextUtils.isEmpty(buildingInfo.getArea()))
            etDecorationArea.setText(buildingInfo.getArea());
        if (!TextUtils.isEmpty(buildingInfo.getPrice()))
            etBuildingPrice.setText(buildingInfo.getPrice());
        //装修方式
        ClueConfig decorationMode = ClueConfigStore.getConfigByColumn(this, "decoration_mode_dict");
        if (decorationMode != null && decorationMode.getItems() != null) {
            // Selects the tag whose config id equals the stored id. A stored -1 matches nothing
            // and leaves the group unselected. If several items share an id, the last one wins,
            // because each match replaces the selection.
            for (int i = 0; i < decorationMode.getItems().size(); i++) {
                if (buildingInfo.getDecoration_mode() == decorationMode.getItems().get(i).getId()) {
                    ArrayList<Integer> indexs = new ArrayList<>();
                    indexs.add(i);
                    flowTagDecorateMode.setCurrentCheck(indexs);
                }
            }
        }
        //装修类型
        ClueConfig decorationType = ClueConfigStore.getConfigByColumn(this, "decoration_type");
        // Uses the same matching for the decoration type and, below, the service type.
        if (decorationType != null && decorationType.getItems() != null) {
            for (int i = 0; i < decorationType.getItems().size(); i++) {
                if (buildingInfo.getDecoration_type() == decorationType.getItems().get(i).getId()) {
                    ArrayList<Integer> indexs = new ArrayList<>();
                    indexs.add(i);
                    flowTagDecorateType.setCurrentCheck(indexs);
                }
            }
        }
        //服务类型
        ClueConfig itemType = ClueConfigStore.getConfigByColumn(this, "item_type");
        if (itemType != null && itemType.getItems() != null) {
            for (int i = 0; i < itemType.getItems().size(); i++) {
                if (buildingInfo.getItem_type() == itemType.getItems().get(i).getId()) {
                    ArrayList<Integer> indexs = new ArrayList<>();
                    indexs.add(i);
                    flowTagProjectType.setCurrentCheck(indexs);
                }
            }
        }
    }

    //监听，用于缓存上次编辑内容
    private void addListener() {
        // All ten watched views share this activity as their TextWatcher, and only
        // afterTextChanged does any work.
        tvClue.addTextChangedListener(this);
        tvLocation.addTextChangedListener(this);
        etBuildingName.addTextChangedListener(this);
        etCustomName.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        tvCommunity.addTextChangedListener(this);
        etAddressDetail.addTextChangedListener(this);
        etHouseNumber.addTextChangedListener(this);
        etDecorationArea.addTextChangedListener(this);
        etBuildingPrice.addTextChangedListener(this);
    }

    private void initParam() {
        // The request map lives for the whole activity and is shared by submit and update.
        params = new RequestParams();
        // A null result, checked at the end of initView, means there is no draft to restore.
        buildingInfo = BuildingInfoStore.getBuildingInfo(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rebuilds the text part of the draft from every field on any change, whichever view
        // fired, then rechecks the button and persists the draft. The community and location views
        // are not read here; they reach the draft through picker results and clue data.
        if (buildingInfo == null) {
            buildingInfo = new TransformClueBean();
        }
        buildingInfo.setTitle(etBuildingName.getText().toString().trim());
        buildingInfo.setLandlord_name(etCustomName.getText().toString().trim());
        buildingInfo.setLandlord_mobile(etPhone.getText().toString().trim());
        buildingInfo.setBuild_address(etAddressDetail.getText().toString().trim());
        buildingInfo.setArea(etDecorationArea.getText().toString().trim());
        buildingInfo.setPrice(etBuildingPrice.getText().toString().trim());
        setSaveBtnEnable();
        BuildingInfoStore.saveBuildingInfo(this, buildingInfo);
    }

    private void initHeadView() {

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("添加工地");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 跳转相关线索页面
     */
    private void jumpToRelevanceClueActivity() {
        // Passes the draft's current transform_id when a draft exists, and waits for the result
        // under Constants.RELEVANCE_CLUE_REQUEST.
        Intent intent = new Intent(this, RelevanceClueActivity.class);
        if (buildingInfo != null) {
            intent.putExtra("transform_id", buildingInfo.getTransform_id());
        }
        startActivityForResult(intent, Constants.RELEVANCE_CLUE_REQUEST);
        overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results; any other code that is not OK also passes through without
        // effect.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (buildingInfo == null) {
                buildingInfo = new TransformClueBean();
            }
            // Handles the community result. A hand-typed name resets buildingId to "0", while a
            // parsed building also fills the address, location, and the city, province and
            // community ids.
            if (requestCode == 1093 && data != null) {
                String buildingStr = data.getStringExtra("request_building_key");
                if (data.getBooleanExtra("is_manual_building", false)) {
                    buildingId = "0";
                    tvCommunity.setText(buildingStr);
                } else {
                    BuildingBean buildingBean = JsonConverter.parseObjectFromJsonString(buildingStr, BuildingBean.class);
                    if (buildingBean != null) {
                        tvCommunity.setText(buildingBean.getName());
                        etAddressDetail.setText(buildingBean.getAddress());
                        tvLocation.setText(buildingBean.getProvince_name() + " " + buildingBean.getCity_name());
                        cityId = buildingBean.getCity_id();
                        provinceId = buildingBean.getProvince_id();
                        buildingId = buildingBean.getId();
                    }
                }
                // Reads the name back from the view so both branches store it the same way; the
                // shared save after the if-chain persists it.
                buildingInfo.setBuild_name(tvCommunity.getText().toString().trim());
            } else if (requestCode == 276 && data != null) {
                City city = JsonConverter.parseObjectFromJsonString(data.getStringExtra("city"), City.class);
                if (city == null) {
                    cityId = "";
                    provinceId = "";
                    tvLocation.setText("");
                    return;
                } else {
                    cityId = city.getCity_id();
                    provinceId = city.getProvince_id();
                    tvLocation.setText(city.getProvince_name() + " " + city.getCity_name());
                    buildingInfo.setProvince_name(city.getProvince_name());
                    buildingInfo.setCity_name(city.getCity_name());
                    buildingInfo.setProvince_id(provinceId);
                    buildingInfo.setCity_id(cityId);
                }
            } else if (requestCode == Constants.RELEVANCE_CLUE_REQUEST) {
                // Handles the clue result: it either unlinks the clue or applies a new one. This
                // branch persists on its own and returns before the shared save.
                if (data == null) {
                    return;
                }
                // Unlinking clears the clue, its label and the draft's transform_id, but keeps any
                // values already copied into the fields.
                if (data.getBooleanExtra("clear_clue_relate", false)) {
                    clueBean = null;
                    tvClue.setText("");
                    if (buildingInfo == null) {
                        buildingInfo = new TransformClueBean();
                    }
                    buildingInfo.setTransform_id("");
                    BuildingInfoStore.saveBuildingInfo(AddBuildingStep1Activity.this, buildingInfo);
                } else {
                    // After the first confirmed overwrite, later clues replace the form without
                    // another prompt.
                    if (isDataReplaced) {
                        clueBean = JsonConverter.parseObjectFromJsonString(data.getStringExtra("clue_data"), TransformClueBean.class);
                        if (buildingInfo != null) {
                            buildingInfo.setTransform_id(clueBean.getTransform_id());
                        }
                        relevanceClueData();
                    } else {
                        // The first time, the user must confirm overwriting the site fields;
                        // cancelling leaves both the clue and the form unchanged.
                        new AlertDialogUtil.AlertDialogBuilder().setContent("确定使用新的客户信息覆盖已有工地信息吗？")
                                .setLeftBtnStr("取消").setRightBtnStr("确定")
                                .showAlertDialog(AddBuildingStep1Activity.this, new AlertDialogUtil.OnClickListener() {
                                    @Override
                                    public void onLeftButtonClickListener() {

                                    }

                                    @Override
                                    public void onRightButtonClickListener() {
                                        isDataReplaced = true;
                                        clueBean = JsonConverter.parseObjectFromJsonString(data.getStringExtra("clue_data"), TransformClueBean.class);
                                        relevanceClueData();
                                        if (buildingInfo == null) {
                                            buildingInfo = new TransformClueBean();
                                        }
                                        buildingInfo.setTransform_id(clueBean.getTransform_id());
                                        BuildingInfoStore.saveBuildingInfo(AddBuildingStep1Activity.this, buildingInfo);
                                    }
                                });
                    }
                }
                return;
            } else {
                // Other request codes leave the draft untouched.
                return;
            }
            // Only the community branch and a non-null city result reach this save.
            BuildingInfoStore.saveBuildingInfo(this, buildingInfo);
        }
    }

    /**
     * 关联客户数据
     */
    private void relevanceClueData() {
        // Copies clue values into the form. Text fields change only when the clue value is
        // non-empty, so existing entries survive gaps. Setting text fires the watchers when they
        // are attached, which also updates the draft.
        if (clueBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(clueBean.getArea())) {
            etDecorationArea.setText(clueBean.getArea());
        }
        if (!TextUtils.isEmpty(clueBean.getTransform_info().getDeal_price())) {
            etBuildingPrice.setText(clueBean.getTransform_info().getDeal_price());
        }
        if (!TextUtils.isEmpty(clueBean.getLandlord_name())) {
            etCustomName.setText(clueBean.getLandlord_name());
        }
        if (!TextUtils.isEmpty(clueBean.getLandlord_mobile())) {
            etPhone.setText(clueBean.getLandlord_mobile());
        }
        if (!TextUtils.isEmpty(clueBean.getBuild_name())) {
            tvCommunity.setText(clueBean.getBuild_name());
            if (buildingInfo != null) {
                buildingInfo.setBuild_name(clueBean.getBuild_name());
                BuildingInfoStore.saveBuildingInfo(this, buildingInfo);
            }
        }
        if (!TextUtils.isEmpty(clueBean.getBuild_address())) {
            etAddressDetail.setText(clueBean.getBuild_address());
        }

        // Overwrites the location without checking for empty values, unlike the fields above; a
        // null id becomes an empty string for the request.
        cityId = clueBean.getCity_id() == null ? "" : clueBean.getCity_id();
        provinceId = clueBean.getProvince_id() == null ? "" : clueBean.getProvince_id();
        tvLocation.setText(clueBean.getProvince_name() + " " + clueBean.getCity_name());
        if (buildingInfo != null && clueBean != null) {
            buildingInfo.setProvince_name(clueBean.getProvince_name());
            buildingInfo.setCity_name(clueBean.getCity_name());
            buildingInfo.setProvince_id(clueBean.getProvince_id());
            buildingInfo.setCity_id(clueBean.getCity_id());
            BuildingInfoStore.saveBuildingInfo(this, buildingInfo);
        }

        // Takes the three tag ids from the clue even when no tag matches them. For example, a
        // decoration mode of 3 becomes "3" and is sent as decoration_mode.
        decorationTypeId = String.valueOf(clueBean.getDecoration_mode());
        decoration_type = String.valueOf(clueBean.getDecoration_type());
        project_id = String.valueOf(clueBean.getItem_type());

        // Selects the matching tags the same way setData does.
        ClueConfig decorationMode = ClueConfigStore.getConfigByColumn(this, "decoration_mode_dict");
        if (decorationMode != null && decorationMode.getItems() != null) {
            for (int i = 0; i < decorationMode.getItems().size(); i++) {
                if (clueBean.getDecoration_mode() == decorationMode.getItems().get(i).getId()) {
                    ArrayList<Integer> indexs = new ArrayList<>();
                    indexs.add(i);
                    flowTagDecorateMode.setCurrentCheck(indexs);
                }
            }
        }
        ClueConfig decorationType = ClueConfigStore.getConfigByColumn(this, "decoration_type");
        if (decorationType != null && decorationType.getItems() != null) {
            for (int i = 0; i < decorationType.getItems().size(); i++) {
                if (clueBean.getDecoration_type() == decorationType.getItems().get(i).getId()) {
                    ArrayList<Integer> indexs = new ArrayList<>();
                    indexs.add(i);
                    flowTagDecorateType.setCurrentCheck(indexs);
                }
            }
        }
        ClueConfig itemType = ClueConfigStore.getConfigByColumn(this, "item_type");
        if (itemType != null && itemType.getItems() != null) {
            for (int i = 0; i < itemType.getItems().size(); i++) {
                if (clueBean.getItem_type() == itemType.getItems().get(i).getId()) {
                    ArrayList<Integer> indexs = new ArrayList<>();
                    indexs.add(i);
                    flowTagProjectType.setCurrentCheck(indexs);
                }
            }
        }
        // Builds the label for the clue row from the name and phone separated by a space, trimmed
        // so a missing phone leaves just the name; for example, name "A" with no phone gives "A".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(clueBean.getTransform_info().getName()))
            stringBuilder.append(clueBean.getTransform_info().getName()).append(" ");
        if (!TextUtils.isEmpty(clueBean.getTransform_info().getPhone()))
            stringBuilder.append(clueBean.getTransform_info().getPhone());
        tvClue.setText(stringBuilder.toString().trim());
    }


    /**
     * Enables the button only when all of these are present: name, customer, phone, community,
     * address, budget, location, decoration type, service type and area. The budget check rejects
     * only the exact text "0", so "0.0" passes. Decoration mode and house number are not required.
     */
    private void setSaveBtnEnable() {
        boolean enable = !TextUtils.isEmpty(etBuildingName.getText().toString()) &&
                !TextUtils.isEmpty(etCustomName.getText().toString()) &&
                !TextUtils.isEmpty(etPhone.getText().toString()) &&
                !TextUtils.isEmpty(tvCommunity.getText().toString()) &&
                !TextUtils.isEmpty(etAddressDetail.getText().toString().trim()) &&
                !TextUtils.isEmpty(etBuildingPrice.getText().toString()) &&
                !etBuildingPrice.getText().toString().equals("0") &&
                !TextUtils.isEmpty(tvLocation.getText().toString().trim())
                && flowTagDecorateType.getCurrentCheckIndexs().size() > 0
                && flowTagProjectType.getCurrentCheckIndexs().size() > 0
                && !TextUtils.isEmpty(etDecorationArea.getText().toString().trim());
        setEnable(enable);
    }

    /**
     * Restyles and toggles the bottom button together. The label text stays the same, and only its
     * color and clickability show the state.
     */
    private void setEnable(boolean enable) {
        if (enable) {
            wjBottomBtn.setTextAndColor(getResources().getString(R.string.register_next_step),
                    getResources().getColor(R.color.color_theme));
            wjBottomBtn.setClickable(true);
            wjBottomBtn.setEnabled(true);
        } else {
            wjBottomBtn.setTextAndColor(getResources().getString(R.string.register_next_step),
                    getResources().getColor(R.color.color_text_light));
            wjBottomBtn.setClickable(false);
            wjBottomBtn.setEnabled(false);
        }
    }

    /**
     * 发布工地
     */
    private void submit() {
        // Collects the trimmed form values and the selected ids into params and posts a new site.
        // The button is disabled while the request runs and re-enabled when the observer completes
        // or fails.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        String buildingName = etBuildingName.getText().toString().trim();
        String customName = etCustomName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String community = tvCommunity.getText().toString().trim();
        String addressDetail = etAddressDetail.getText().toString().trim();
        String decorationArea = etDecorationArea.getText().toString().trim();
        String buildingPrice = etBuildingPrice.getText().toString().trim();
        params.put("title", buildingName);
        params.put("landlord_name", customName);
        params.put("landlord_mobile", phone);
        params.put("build_id", buildingId);
        params.put("build_name", community);
        params.put("build_address", addressDetail);
        params.put("city_id", cityId);
        params.put("province_id", provinceId);
        params.put("area", decorationArea);
        params.put("decoration_mode", decorationTypeId);
        // Reads the house number row, which is hidden, so this is usually empty.
        params.put("house_number", etHouseNumber.getText().toString() + "");
        params.put("price", buildingPrice);
        params.put("temp_type", "2");
        params.put("decoration_type", decoration_type);
        params.put("item_type", project_id);
        // Removes transform_id when no clue is linked, because params is reused and would
        // otherwise keep a value from an earlier call.
        if (clueBean != null && !TextUtils.isEmpty(clueBean.getTransform_id())) {
            params.put("transform_id", clueBean.getTransform_id());
        } else {
            params.remove("transform_id");
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        setEnable(false);
        DecorationApiManager.getInstance(this).postBuildingSave(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                setEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                setEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AddBuildingStep1Activity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // Shows the server description for every response before the code is checked.
                ToastView.showAutoDismiss(AddBuildingStep1Activity.this, response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // On success, clears the draft, posts OnAddBuildingSuccess on EventBus and
                    // keeps the returned id so the next press calls update.
                    BuildingInfoStore.clearBuildingInfo(AddBuildingStep1Activity.this);
                    EventBus.getDefault().post(new OnAddBuildingSuccess());
                    // Casts the response data to Integer; it becomes the id passed to step 2.
                    newBuildingId = (Integer) response.getData();
                    AddBuildingStep2Activity.startActivity(AddBuildingStep1Activity.this, newBuildingId + "", etBuildingName.getText().toString().trim(), "step_1");
                    // Uses no transition animations when opening step 2. This activity is not
                    // finished, so returning to it shows the filled form.
                    AddBuildingStep1Activity.this.overridePendingTransition(0, 0);
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) { //未登录
                    // A relogin code sends the user to the login screen through
                    // startActivityForceExit.
                    LoginActivity.startActivityForceExit(AddBuildingStep1Activity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddBuildingStep1Activity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(AddBuildingStep1Activity.this, response.getDescription());
                }
            }
        });
    }

    /**
     * 修改工地
     */
    private void update() {
        // Collects the same form as submit, plus the id from newBuildingId, and posts it to
        // updateEngineer; on success it opens step 2 with that same id.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        String buildingName = etBuildingName.getText().toString().trim();
        String customName = etCustomName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String community = tvCommunity.getText().toString().trim();
        String addressDetail = etAddressDetail.getText().toString().trim();
        String decorationArea = etDecorationArea.getText().toString().trim();
        String buildingPrice = etBuildingPrice.getText().toString().trim();
        // Identifies the site that submit created earlier.
        params.put("id", newBuildingId + "");
        params.put("title", buildingName);
        params.put("landlord_name", customName);
        params.put("landlord_mobile", phone);
        params.put("build_id", buildingId);
        params.put("build_name", community);
        params.put("build_address", addressDetail);
        params.put("city_id", cityId);
        params.put("province_id", provinceId);
        params.put("area", decorationArea);
        params.put("decoration_mode", decorationTypeId);
        params.put("house_number", etHouseNumber.getText().toString() + "");
        params.put("price", buildingPrice);
        params.put("temp_type", "2");
        params.put("decoration_type", decoration_type);
        params.put("item_type", project_id);
        if (clueBean != null && !TextUtils.isEmpty(clueBean.getTransform_id())) {
            params.put("transform_id", clueBean.getTransform_id());
        } else {
            params.remove("transform_id");
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        setEnable(false);
        DecorationApiManager.getInstance(this).updateEngineer(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                setEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                setEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AddBuildingStep1Activity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ToastView.showAutoDismiss(AddBuildingStep1Activity.this, response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // Success clears the draft and notifies listeners as submit does, while
                    // newBuildingId stays unchanged.
                    BuildingInfoStore.clearBuildingInfo(AddBuildingStep1Activity.this);
                    EventBus.getDefault().post(new OnAddBuildingSuccess());
                    AddBuildingStep2Activity.startActivity(AddBuildingStep1Activity.this, newBuildingId + "", etBuildingName.getText().toString().trim(), "step_1");
                    AddBuildingStep1Activity.this.overridePendingTransition(0, 0);
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) { //未登录
                    LoginActivity.startActivityForceExit(AddBuildingStep1Activity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddBuildingStep1Activity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(AddBuildingStep1Activity.this, response.getDescription());
                }
            }
        });
    }
}
