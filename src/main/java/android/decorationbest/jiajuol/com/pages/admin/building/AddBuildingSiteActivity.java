/*
 * Collects a new construction site's details in a form and posts them to the building-save API.
 * initView wires up the inputs. Most text fields and tappable text views use this activity as
 * their TextWatcher. The tag layouts, the house-type dialog and the two date pickers update the
 * matching fields and then call setSaveBtnEnable, which turns the header save button on or off.
 * Picker screens for community, location and client clue return through onActivityResult, which
 * fills fields and the city, province and building ids. The temp_type extra read at start decides
 * which rows show and which fields the save rule requires; submit then copies the fields into the
 * shared RequestParams and handles the response codes.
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
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
import android.decorationbest.jiajuol.com.callback.OnAddBuildingSuccess;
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
import android.graphics.drawable.GradientDrawable;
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
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ScrollViewWithChangeListener;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Implements TextWatcher so one afterTextChanged handler serves all watched fields; the other two
 * callbacks do nothing.
 */
public class AddBuildingSiteActivity extends AppBaseActivity implements TextWatcher {
    private HeadView headView;
    private TextView rightTextView;
    private EditText etBuildingName;
    private EditText etCustomName;
    private EditText etPhone;
    private TextView tvCommunity;
    private TextView tvHouseType;
    private EditText etHouseNumber;
    private EditText etDecorationArea;
    private EditText etBuildingPrice;
    private TextView tvClue;
    private TextView tvLocation;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private FlowTagLayout flowTagDecorateMode;     //装修方式
    private FlowTagLayout flowTagDecorateType;     //装修类型
    private FlowTagLayout flowTagProjectType;      //项目类型
    private SingleSelectAdapter decorationTagAdapter;
    private SingleSelectAdapter decorationTypeTagAdapter;
    private SingleSelectAdapter ProjectTypeTagAdapter;
    private ScrollViewWithChangeListener svContainer;

    private EditText etAddressDetail;
    /**
     * Request body shared across the screen: the house-type dialog puts room, parlour, toilet and
     * kitchen here as soon as they are confirmed, and submit adds the rest, so values from earlier
     * picks persist into every later save attempt.
     */
    private RequestParams params;
    /**
     * Holds the id of the selected tag in the decoration mode layout and is sent as
     * decoration_mode; empty when no tag is checked.
     */
    private String decorationTypeId = "";
    /**
     * Id of the selected decoration-type tag, sent as decoration_type; project_id below holds the
     * selected item_type tag id in the same way.
     */
    private String decoration_type = "";
    private String project_id = "";
    /**
     * City and province ids sent on save; set by the location picker, the building search result
     * or a linked clue, and empty otherwise.
     */
    private String cityId = "";
    private String provinceId = "";
    /**
     * Id of the building chosen from search; stays "0" for manually typed community names and is
     * reset to "0" when a manual name comes back.
     */
    private String buildingId = "0";
    /**
     * Becomes true on any watched text change or tag tap, including programmatic setText calls; it
     * gates the save button and the leave-page dialog.
     */
    private boolean isDataChanged = false;
    /**
     * Starts false, so the first clue pick asks for confirmation; after one confirmation, later
     * picks overwrite the form without asking.
     */
    private boolean isDataReplaced = false;         //关联前的数据是否被替换，给提示之用
    private DatePickerPopWin startDatePicker;
    private DatePickerPopWin endDatePicker;
    /**
     * Reformats picked dates to zero-padded year-month-day, which lets the pickers compare dates
     * as plain strings.
     */
    private SimpleDateFormat date_Formater_2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Empty until the matching picker accepts a date; sent as start_date and end_date.
     */
    private String periodStartDate = "";
    private String periodEndDate = "";

    /**
     * Set from the clue picker result; null means no linked client, and submit then omits
     * transform_id.
     */
    TransformClueBean clueBean;     //关联的客户

    /**
     * Decides which rows are visible in initView and which save rule setSaveBtnEnable applies.
     */
    private String tempType;        //临时检勘标签

    /**
     * Set only by the tag listeners; both are required by the save rule when tempType is "2".
     */
    private boolean isSelectDecorationType = false;
    private boolean isSelectProjectType = false;

    /**
     * Builds a solid green background whose corners use 10 dp converted to pixels for this
     * screen's density.
     */
    private GradientDrawable getDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#20AD0E")); // 设置填充色
        gd.setCornerRadius(DensityUtil.dp2px(this, 10));
        return gd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_update_building_site);
        // All wiring lives in initView; the layout must be set first so the findViewById calls
        // resolve.
        initView();
    }

    private void initHeadView(){
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("添加工地");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Kept so the save click, submit and the response callbacks can disable and re-enable the
        // save text directly.
        rightTextView = headView.getRightOneTextView();

        headView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before submit to block a second tap; the request callbacks turn it back
                // on.
                rightTextView.setEnabled(false);
                submit();
            }
        });
    }

    private void initView(){
        initHeadView();

        Intent dataIntent = getIntent();
        if (dataIntent!=null){
            // Read before any visibility or save-rule decision below; both later compare it with
            // "2".
            tempType = dataIntent.getStringExtra("temp_type");
        }
        params = new RequestParams();

        LinearLayout llProjectPeriod = (LinearLayout) findViewById(R.id.ll_project_period);
        LinearLayout llDecorateType = (LinearLayout) findViewById(R.id.ll_decoration_type);
        LinearLayout llProjectType = (LinearLayout) findViewById(R.id.ll_project_type);

        // When tempType is "2" the decoration-type and project-type rows are shown, otherwise both
        // are hidden; the project-period row is hidden in both cases.
        if(tempType.equals("2")){
            llProjectPeriod.setVisibility(View.GONE);
            llDecorateType.setVisibility(View.VISIBLE);
            llProjectType.setVisibility(View.VISIBLE);
        }else{
            llProjectPeriod.setVisibility(View.GONE);
            llDecorateType.setVisibility(View.GONE);
            llProjectType.setVisibility(View.GONE);
        }

        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        // Date texts are watched too, so picking a date marks the form changed and re-runs the
        // save rule.
        tvStartDate.addTextChangedListener(this);
        tvEndDate.addTextChangedListener(this);
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the popup; the pickers are
                // only built at the end of initView, hence the null checks.
                ActivityUtil.hideSoft(AddBuildingSiteActivity.this);
                if (startDatePicker != null) {
                    startDatePicker.showPopWin(AddBuildingSiteActivity.this);
                }
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.hideSoft(AddBuildingSiteActivity.this);
                if (endDatePicker != null) {
                    endDatePicker.showPopWin(AddBuildingSiteActivity.this);
                }
            }
        });


        // Decoration-type tags; this row is shown only for temp type "2".
        flowTagDecorateType = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_type);
        flowTagDecorateType.setTagCheckedMode(1);
        decorationTypeTagAdapter = new SingleSelectAdapter(getApplicationContext());
        flowTagDecorateType.setAdapter(decorationTypeTagAdapter);
        flowTagDecorateType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Any tap, even one that clears the selection, counts as a change.
                isDataChanged = true;

                // Only the first selected index is used; an empty or null list clears the id and
                // the selected flag, which blocks save in temp type "2".
                if (selectedList != null && selectedList.size() > 0) {
                    isSelectDecorationType = true;
                    ClueConfig.ConfigItem item = decorationTypeTagAdapter.getItem(selectedList.get(0));
                    decoration_type = item.getId()+"";
                }else {
                    decoration_type = "";
                    isSelectDecorationType = false;
                }
                setSaveBtnEnable();
            }
        });

        // Tags come from locally stored config for the column; when none is stored, the adapter is
        // left as created and no type can be picked.
        ClueConfig decorateTypeConfig = ClueConfigStore.getConfigByColumn(AddBuildingSiteActivity.this, "decoration_type");

        if (decorateTypeConfig != null && decorateTypeConfig.getItems() != null) {
            decorationTypeTagAdapter.clearAndAddAll(decorateTypeConfig.getItems());
        }


        flowTagProjectType = (FlowTagLayout) findViewById(R.id.flow_tag_project_type);
        flowTagProjectType.setTagCheckedMode(1);
        ProjectTypeTagAdapter = new SingleSelectAdapter(getApplicationContext());
        flowTagProjectType.setAdapter(ProjectTypeTagAdapter);
        flowTagProjectType.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;

                if (selectedList != null && selectedList.size() > 0) {
                    isSelectProjectType = true;
                    ClueConfig.ConfigItem item = ProjectTypeTagAdapter.getItem(selectedList.get(0));
                    project_id = item.getId()+"";
                }else {
                    project_id = "";
                    isSelectProjectType = false;
                }
                setSaveBtnEnable();
            }
        });

        // Project-type tags come from the item_type config column and their ids are sent as
        // item_type.
        ClueConfig projectTypeConfig = ClueConfigStore.getConfigByColumn(AddBuildingSiteActivity.this, "item_type");

        if (projectTypeConfig != null && projectTypeConfig.getItems() != null) {
            ProjectTypeTagAdapter.clearAndAddAll(projectTypeConfig.getItems());
        }

        // Save starts disabled; only setSaveBtnEnable turns it on.
        headView.setRightTextStatue(false);

        etBuildingName = (EditText) findViewById(R.id.et_building_name);
        EditTextUtils.setupEditText(etBuildingName);
        etBuildingName.addTextChangedListener(this);

        etCustomName = (EditText) findViewById(R.id.et_custom_name);
        etCustomName.addTextChangedListener(this);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.addTextChangedListener(this);

        tvCommunity = (TextView)findViewById(R.id.tv_community);
        tvCommunity.addTextChangedListener(this);
        tvCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens building search with the current city id and the typed text;
                // onActivityResult reads building results under request code 1093.
                SearchBuildListActivity.startActivityForResult(AddBuildingSiteActivity.this, cityId, tvCommunity.getText().toString());
            }
        });
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvLocation.addTextChangedListener(this);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult reads the chosen city under request code 276.
                SelectLocationActivity.startActivityForResult(AddBuildingSiteActivity.this);
            }
        });
        // This view has no text watcher; its confirm callback calls setSaveBtnEnable itself,
        // though house type is not part of either save rule.
        tvHouseType = (TextView) findViewById(R.id.tv_house_type);
        tvHouseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final HouseTypeDialogFragment houseTypeDialogFragment = new HouseTypeDialogFragment();
                // Passes each stored count minus one; counts start at 0, so the first opening
                // passes -1 for all four.
                houseTypeDialogFragment.setAllListAdapter(rCount - 1, hCount - 1, kCount - 1, tCount - 1);
                houseTypeDialogFragment.setOnHouseTypeConfirm(new HouseTypeDialogFragment.OnHouseTypeConfirmListener() {
                    @Override
                    public void onHouseTypeConfirm(int bedroom, int livingroom, int kitchen, int bathroom) {
                        // An all-zero pick is ignored: the counts, params and text keep their
                        // previous values.
                        if (bedroom == 0 && livingroom == 0 && kitchen == 0 && bathroom == 0) {
                            return;
                        }

                        // Stored so the next dialog starts from this pick. For example, bedroom 3,
                        // living room 2, kitchen 1 and bathroom 2 put room=3, parlour=2, toilet=2
                        // and kitchen=1 into params.
                        rCount = bedroom;
                        hCount = livingroom;
                        tCount = bathroom;
                        kCount = kitchen;

                        params.put("room", bedroom + "");
                        params.put("parlour", livingroom + "");
                        params.put("toilet", bathroom + "");
                        params.put("kitchen", kitchen + "");

                        // The label orders the counts bedroom, living room, kitchen, bathroom,
                        // unlike the params order above.
                        tvHouseType.setText(bedroom + "室" + livingroom + "厅" + kitchen + "厨" + bathroom + "卫");
                        setSaveBtnEnable();
                    }
                });
                // Each tap builds a fresh dialog; state carries over only through the four count
                // fields.
                houseTypeDialogFragment.show(getSupportFragmentManager(), "calculate_dialog");
            }
        });
        etAddressDetail = (EditText) findViewById(R.id.et_address_detail);
        etAddressDetail.addTextChangedListener(this);

        etHouseNumber = (EditText) findViewById(R.id.et_house_number);
        etHouseNumber.addTextChangedListener(this);

        flowTagDecorateMode = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_mode);
        flowTagDecorateMode.setTagCheckedMode(1);
        decorationTagAdapter = new SingleSelectAdapter(getApplicationContext());
        flowTagDecorateMode.setAdapter(decorationTagAdapter);
        flowTagDecorateMode.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                isDataChanged = true;

                if (selectedList != null && selectedList.size() > 0) {
                    ClueConfig.ConfigItem item = decorationTagAdapter.getItem(selectedList.get(0));
                    // This tag's id goes to decoration_mode on save; neither save rule requires a
                    // mode to be selected.
                    decorationTypeId = item.getId()+"";
                }else {
                    decorationTypeId = "";
                }
                setSaveBtnEnable();
            }
        });

        // Mode tags are read from the decoration_mode_dict config column.
        ClueConfig decorateModeConfig = ClueConfigStore.getConfigByColumn(getApplicationContext(), "decoration_mode_dict");

        if (decorateModeConfig != null && decorateModeConfig.getItems() != null) {
            decorationTagAdapter.clearAndAddAll(decorateModeConfig.getItems());
        }

        etDecorationArea = (EditText) findViewById(R.id.et_decoration_area);
        etDecorationArea.addTextChangedListener(this);

        etBuildingPrice = (EditText) findViewById(R.id.et_building_price);
        etBuildingPrice.addTextChangedListener(this);


        // Limits the price to at most 8 digits before the point and 2 after. Returning "" drops
        // the typed text and null keeps it, per the InputFilter contract; dest is the text before
        // the edit and dend is the end of the replaced range.
        etBuildingPrice.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String pointNum = dest.toString();
                if (pointNum.contains(".")) {
                    int index = pointNum.indexOf(".");
                    int length = dend - index;
                    // Typing before an existing point is refused once the integer part has 8 or
                    // more digits.
                    if (dend < index && index >= 8) {
                        return "";
                    }

                    // length counts from the point to the edit position. In "12.34" with the
                    // cursor at the end, index 2 and dend 5 give 3, so a third decimal is refused;
                    // in "12.3" it is 2, so one more digit is allowed.
                    if (length >= 3) {
                        return "";
                    }

                } else {
                    // Without a point, a ninth digit is refused but a point is still accepted:
                    // "12345678" accepts "." and rejects "9".
                    if (!source.toString().equals(".")) {
                        if (pointNum.length() >= 8) {
                            return "";
                        }
                    }
                }

                // Final cap: once the existing text reaches 11 characters, nothing more is
                // accepted.
                if (pointNum.length() >= 11) {
                    return "";
                } else {
                    return null;
                }
            }
        }});

        tvClue = (TextView) findViewById(R.id.tv_clue);
        tvClue.addTextChangedListener(this);
        tvClue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRelevanceClueActivity();
            }
        });
        svContainer = (ScrollViewWithChangeListener) findViewById(R.id.sv_container);

            startDatePicker = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                @Override
                public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                    try {
                        // Dates are compared as yyyy-MM-dd strings, whose lexical order matches
                        // calendar order; a start later than the set end shows a toast and leaves
                        // the old start.
                        String compareEndDateStr = tvEndDate.getText().toString();
                        if (!TextUtils.isEmpty(compareEndDateStr)) {

                            if (compareEndDateStr.compareTo(dateDesc) < 0) {
                                ToastView.showAutoDismiss(AddBuildingSiteActivity.this, "开始日期不得大于结束日期");
                                return;
                            }
                        }
                        // Parsing and reformatting normalizes the picker text to zero-padded form;
                        // a parse failure is caught and printed, and the field stays unchanged.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = format.parse(dateDesc);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        periodStartDate = date_Formater_2.format(cal.getTime());
                        // Setting the text fires afterTextChanged, which marks the change and
                        // re-checks save.
                        tvStartDate.setText(periodStartDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).textConfirm("确定") //text of confirm button
                    .textCancel("取消") //text of cancel button
                    .btnTextSize(16) // button text size
                    .viewTextSize(25) // pick view text size
                    .colorCancel(Color.parseColor("#999999")) //color of cancel button
                    .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                    .minYear(1980) //min year in loop
                    .maxYear(2550) // max year in loop
                    .showDayMonthYear(true) // shows like dd mm yyyy
                    .isNotLimitDate(true)
                    .build();

            // Mirrors the start picker: an end earlier than the set start is refused with a toast.
            endDatePicker = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                @Override
                public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                    try {
                        String compareStartDateStr = tvStartDate.getText().toString();
                        if (!TextUtils.isEmpty(compareStartDateStr)) {

                            if (compareStartDateStr.compareTo(dateDesc) > 0) {
                                ToastView.showAutoDismiss(AddBuildingSiteActivity.this, "结束日期不得小于开始日期");
                                return;
                            }
                        }
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = format.parse(dateDesc);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        periodEndDate = date_Formater_2.format(cal.getTime());
                        tvEndDate.setText(periodEndDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).textConfirm("确定") //text of confirm button
                    .textCancel("取消") //text of cancel button
                    .btnTextSize(16) // button text size
                    .viewTextSize(25) // pick view text size
                    .colorCancel(Color.parseColor("#999999")) //color of cancel button
                    .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                    .minYear(1980) //min year in loop
                    .maxYear(2550) // max year in loop
                    .showDayMonthYear(true) // shows like dd mm yyyy
                    .isNotLimitDate(true)
                    .build();
    }

    /**
     * Last confirmed house-type counts; all start at 0 until the dialog returns a non-zero pick.
     */
    int rCount;
    int hCount;
    int kCount;
    int tCount;

    private void jumpToRelevanceClueActivity() {
        Intent intent = new Intent(this, RelevanceClueActivity.class);
        if (clueBean != null) {
            // The current clue's transform_id is passed only when a clue is linked.
            intent.putExtra("transform_id", clueBean.getTransform_id());
        }
        // The result comes back to onActivityResult under RELEVANCE_CLUE_REQUEST.
        startActivityForResult(intent, Constants.RELEVANCE_CLUE_REQUEST);
        // Applied right after starting, so the picker enters with the dialog-in animation and this
        // page has no exit animation.
        overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    /**
     * Copies a linked clue into the form. Text fields are overwritten only with non-empty clue
     * values, while the ids, location text and tag selections are always replaced. Each setText
     * fires the watcher, so the form counts as changed.
     */
    private void relevanceClueData() {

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
        }
        if (!TextUtils.isEmpty(clueBean.getBuild_address())) {
            etAddressDetail.setText(clueBean.getBuild_address());
        }
        // Null ids become empty strings; the location text is always rebuilt from the province and
        // city names.
        cityId = clueBean.getCity_id() == null ? "" : clueBean.getCity_id();
        provinceId = clueBean.getProvince_id() == null ? "" : clueBean.getProvince_id();
        tvLocation.setText(clueBean.getProvince_name() + " " + clueBean.getCity_name());


        // The three tag ids are taken straight from the clue, even when no config tag matches
        // them.
        decorationTypeId = String.valueOf(clueBean.getDecoration_mode());
        decoration_type = String.valueOf(clueBean.getDecoration_type());
        project_id = String.valueOf(clueBean.getItem_type());

        ClueConfig decorateModeConfig = ClueConfigStore.getConfigByColumn(getApplicationContext(), "decoration_mode_dict");


        // Finds the config index whose id equals the clue's value and checks that tag; if several
        // indexes match, the last one checked wins. The two loops below do the same for type and
        // project tags.
        if (decorateModeConfig != null && decorateModeConfig.getItems() != null) {
            for (int i = 0; i < decorateModeConfig.getItems().size(); i++) {
                if (clueBean.getDecoration_mode() == decorateModeConfig.getItems().get(i).getId()) {
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(i);
                    flowTagDecorateMode.setCurrentCheck(list);
                }
            }

        }

        ClueConfig decorateTypeConfig = ClueConfigStore.getConfigByColumn(AddBuildingSiteActivity.this, "decoration_type");

        if (decorateTypeConfig != null && decorateTypeConfig.getItems() != null) {
            for (int i = 0; i < decorateTypeConfig.getItems().size(); i++) {
                if (clueBean.getDecoration_type() == decorateTypeConfig.getItems().get(i).getId()) {
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(i);
                    flowTagDecorateType.setCurrentCheck(list);
                }
            }
        }

        ClueConfig projectTypeConfig = ClueConfigStore.getConfigByColumn(AddBuildingSiteActivity.this, "item_type");

        if (projectTypeConfig != null && projectTypeConfig.getItems() != null) {
            for (int i = 0; i < projectTypeConfig.getItems().size(); i++) {
                if (clueBean.getItem_type() == projectTypeConfig.getItems().get(i).getId()) {
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(i);
                    flowTagProjectType.setCurrentCheck(list);
                }
            }
        }


        // The clue label is the name and phone joined by a space; trim drops the trailing space
        // when the phone is empty.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(clueBean.getTransform_info().getName())) {
            builder.append(clueBean.getTransform_info().getName());
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(clueBean.getTransform_info().getPhone())) {
            builder.append(clueBean.getTransform_info().getPhone());
        }
        tvClue.setText(builder.toString().trim());
    }

    /**
     * Recomputes the save button from the current field values. Both rules need isDataChanged,
     * title, owner name, community, address, location, area, and a price that is non-empty and not
     * the exact string "0". Temp type "2" also needs a phone that EditTextUtils accepts as valid,
     * both dates and both type tags; other types need only a non-empty phone.
     */
    private void setSaveBtnEnable(){
        if (tempType.equals("2")?
                isDataChanged && !TextUtils.isEmpty(etBuildingName.getText().toString()) &&
                        !TextUtils.isEmpty(etCustomName.getText().toString()) &&
                        EditTextUtils.isValidPhone(etPhone.getText().toString())&&
                        !TextUtils.isEmpty(tvCommunity.getText().toString()) &&
                        !TextUtils.isEmpty(etAddressDetail.getText().toString().trim()) &&
                        !TextUtils.isEmpty(etBuildingPrice.getText().toString()) &&
                        !etBuildingPrice.getText().toString().equals("0")&&
                        !TextUtils.isEmpty(tvLocation.getText().toString().trim())&&
                        !TextUtils.isEmpty(tvStartDate.getText().toString()) &&
                        !TextUtils.isEmpty(tvEndDate.getText().toString()) &&
                        isSelectDecorationType && isSelectProjectType &&
                        !TextUtils.isEmpty(etDecorationArea.getText().toString().trim())
                :
                isDataChanged && !TextUtils.isEmpty(etBuildingName.getText().toString()) &&
                        !TextUtils.isEmpty(etCustomName.getText().toString()) &&
                        !TextUtils.isEmpty(etPhone.getText().toString())&&
                        !TextUtils.isEmpty(etAddressDetail.getText().toString().trim()) &&
                        !TextUtils.isEmpty(etBuildingPrice.getText().toString()) &&
                        !etBuildingPrice.getText().toString().equals("0")&&
                        !TextUtils.isEmpty(tvLocation.getText().toString().trim())&&
                        !TextUtils.isEmpty(tvCommunity.getText().toString()) &&
                        !TextUtils.isEmpty(etDecorationArea.getText().toString().trim())){
            headView.setRightTextStatue(true);
        }else{
            headView.setRightTextStatue(false);
        }

    }

    /**
     * Entry point; initView calls equals on the temp_type extra, so tempType must not be null.
     */
    public static void startActivity(Context context, String tempType) {
        Intent intent = new Intent(context, AddBuildingSiteActivity.class);
        intent.putExtra("temp_type", tempType);
        context.startActivity(intent);
    }

    /**
     * Checks title, owner name, phone and community in that order, showing a toast and returning
     * at the first empty one; other fields are sent as they are, empty or not. The values go into
     * the shared params, then the save request runs behind a loading dialog.
     */
    private void submit() {
        String buildingNameStr = etBuildingName.getText().toString().trim();

        if (TextUtils.isEmpty(buildingNameStr)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入工地标题");
            return;
        }

        String customName = etCustomName.getText().toString().trim();
        if (TextUtils.isEmpty(customName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入业主姓名");
            return;
        }

        String phoneStr = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入联系电话");
            return;
        }

        String community = tvCommunity.getText().toString().trim();
        if (TextUtils.isEmpty(community)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入小区/楼盘名称");
            return;
        }

        String addressDetail = etAddressDetail.getText().toString().trim();
        String areaStr = etDecorationArea.getText().toString().trim();
        String priceStr = etBuildingPrice.getText().toString().trim();


        params.put("title", buildingNameStr);
        params.put("landlord_name", customName);
        params.put("landlord_mobile", phoneStr);
        // buildingId is "0" unless a building was chosen from search.
        params.put("build_id", buildingId);
        params.put("build_name", community);
        params.put("build_address", addressDetail);
        params.put("city_id", cityId);
        params.put("province_id", provinceId);
        params.put("area", areaStr);
        params.put("decoration_mode", decorationTypeId);
        params.put("house_number", etHouseNumber.getText().toString());
        params.put("price", priceStr);
        params.put("temp_type",tempType);           //临时检勘标签
        params.put("start_date", periodStartDate);   //开始时间
        params.put("end_date", periodEndDate);   //结束时间
        params.put("decoration_type", decoration_type);
        params.put("item_type", project_id);
        // transform_id is added only when a linked clue has one.
        if (clueBean != null && !TextUtils.isEmpty(clueBean.getTransform_id())) {
            params.put("transform_id", clueBean.getTransform_id());
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // Disabled again for the request; both onCompleted and onError re-enable it and close the
        // loading dialog.
        rightTextView.setEnabled(false);
        // postBuildingSave reports through an rx Observer: onNext handles the response, and
        // onCompleted or onError restore the button.
        DecorationApiManager.getInstance(getApplicationContext()).postBuildingSave(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                rightTextView.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                rightTextView.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse response) {
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // Every response shows its description. "1000" posts OnAddBuildingSuccess on the EventBus
                // and closes the page. "1004" forces a new login. "1005" shows the message and
                // goes home.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnAddBuildingSuccess());
                    finish();
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(AddBuildingSiteActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddBuildingSiteActivity.this, response.getDescription());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every watched field ends here; it both marks the form dirty and re-evaluates the save
        // button.
        isDataChanged = true;
        setSaveBtnEnable();
    }

    @Override
    public String getPageId() {
        // Page identifier handed to the base activity.
        return "page_edit_site_info";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result changes nothing.
        if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == RESULT_OK) {
            // Building search result: a manual entry carries the typed name as plain text,
            // otherwise the extra is a BuildingBean JSON string.
            if (requestCode == 1093 && data != null) {
                String buildInfo = data.getStringExtra("request_building_key");
                if (data.getBooleanExtra("is_manual_building", false)) {
                    //手动输入
                    buildingId = "0";
                    tvCommunity.setText(buildInfo);
                } else {
                    // If the JSON does not parse to a bean, the form is left as it was.
                    BuildingBean building = JsonConverter.parseObjectFromJsonString(buildInfo, BuildingBean.class);

                    if (building != null) {
                        tvCommunity.setText(building.getName());
                        etAddressDetail.setText(building.getAddress());
                        tvLocation.setText(building.getProvince_name() + " " + building.getCity_name());

                        cityId = building.getCity_id();
                        provinceId = building.getProvince_id();
                        buildingId = building.getId();
                    }
                }
            } else if (requestCode == 276 && data != null) {
                // A missing or unparsable city clears the location text and both ids.
                City city = JsonConverter.parseObjectFromJsonString(data.getStringExtra("city"), City.class);

                if (city == null) {
                    cityId = "";
                    provinceId = "";
                    tvLocation.setText("");
                } else {
                    cityId = city.getCity_id();
                    provinceId = city.getProvince_id();
                    tvLocation.setText(city.getProvince_name() + " " + city.getCity_name());
                }

            } else if (requestCode == Constants.RELEVANCE_CLUE_REQUEST && data != null) {
                // Clearing removes only the link and its label; values already copied from the
                // clue stay in the form.
                boolean clearRelate = data.getBooleanExtra("clear_clue_relate", false);
                if (clearRelate) {
                    //清除关联
                    clueBean = null;
                    tvClue.setText("");
                } else {
                    // After the first confirmed overwrite, later picks apply at once; until then a
                    // dialog asks first, and cancel drops the pick.
                    if (isDataReplaced) {
                        clueBean = JsonConverter.parseObjectFromJsonString(data.getStringExtra("clue_data"), TransformClueBean.class);
                        relevanceClueData();
                    } else {
                        final AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder();
                        builder.setContent("确定使用新的客户信息覆盖已有工地信息吗？")
                                .setLeftBtnStr("取消")
                                .setRightBtnStr("确定")
                                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                                    @Override
                                    public void onLeftButtonClickListener() {

                                    }

                                    @Override
                                    public void onRightButtonClickListener() {
                                        isDataReplaced = true;
                                        // The picked clue is parsed only when the user confirms,
                                        // reading the result intent kept from this callback.
                                        clueBean = JsonConverter.parseObjectFromJsonString(data.getStringExtra("clue_data"), TransformClueBean.class);
                                        relevanceClueData();
                                    }
                                });
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // An unchanged form closes at once. Otherwise a dialog offers to leave without saving
        // (left button) or to save. Saving goes through submit, so the page stays open if
        // validation fails or the server does not return the OK code.
        if (isDataChanged) {
            final AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder();
            builder.setContent("是否保存更改信息？")
                    .setLeftBtnStr("取消")
                    .setRightBtnStr("保存")
                    .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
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
}
