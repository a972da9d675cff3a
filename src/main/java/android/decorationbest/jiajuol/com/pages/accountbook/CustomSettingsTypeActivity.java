/*
 * Lets the user create a custom account-book category, or edit an existing one, by choosing an
 * expense or income type, an icon from a cached grid and a name. The launch extras decide the
 * mode: the type alone opens a blank form, while cover, id and name together switch the screen to
 * editing. Save stays disabled until both a name is typed and an icon is chosen, and the header's
 * save text sends either a create or an update request. A successful request refetches the income
 * and expense category lists into AppSettings and then closes the screen.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.AmountBalanceSubTypeBean;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.AmountCustomSettingsAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.PayTypeSelectAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 新增或编辑记账的自定义分类
 */
public class CustomSettingsTypeActivity extends AppBaseActivity implements TextWatcher {
    /**
     * Intent extra keys. The icon id key also carries the category id that is sent when updating.
     */
    private final static String SUB_TAB_ICON = "sub_tab_icon";
    private final static String SUB_TAB_ICON_ID = "sub_tab_icon_id";
    private final static String SUB_TAB_NAME = "sub_tab_name";
    private final static String BALANCE_TYPE = "balance_type";
    private HeadView headView;
    private EditText etTypeName;
    private AmountCustomSettingsAdapter customSettingsAdapter;
    private FlowTagLayout tagPaymentsStage;
    private PayTypeSelectAdapter payTypeSelectAdapter;
    private RecyclerView recycler_icons;
    /**
     * Type key of the category, "2" for expense or "1" for income as in the tag map built in
     * initView. It starts from the launch extra and is replaced whenever exactly one tag is
     * checked.
     */
    private String paymentsStageId;
    /**
     * True while the name field holds at least one character. afterTextChanged keeps it current,
     * and the icon click handler reads it.
     */
    private boolean isDateChanged;
    private ImageView ivPhoto;
    /**
     * Cover URL and id of the chosen icon. In edit mode they start from the extras, and grid
     * clicks replace them; a null id keeps save disabled.
     */
    private String subTabIcon;
    private String subTabIconId;
    private String subTabName;
    /**
     * Set once in initView when all three edit extras are present. On save it picks the update
     * request over the create request.
     */
    private Boolean isUpdate = false;

    /**
     * Opens the screen for a new category of the given type. Without the icon extras, isUpdate
     * stays false.
     */
    public static void startActivity(Context context, String amoutBalanceType) {
        Intent intent = new Intent(context, CustomSettingsTypeActivity.class);
        intent.putExtra(BALANCE_TYPE, amoutBalanceType);
        context.startActivity(intent);
    }

    /**
     * Opens the screen to edit the given category. Its cover, id and name are passed so that
     * initView switches to update mode and preselects its icon.
     */
    public static void startActivity(Context context, String amoutBalanceType, AmountSubTypeBean amountSubTypeBean) {
        Intent intent = new Intent(context, CustomSettingsTypeActivity.class);
        intent.putExtra(BALANCE_TYPE, amoutBalanceType);
        intent.putExtra(SUB_TAB_ICON, amountSubTypeBean.getCover());
        intent.putExtra(SUB_TAB_ICON_ID, amountSubTypeBean.getId());
        intent.putExtra(SUB_TAB_NAME, amountSubTypeBean.getName());
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_custom_settings_type);
        // initHead must run before initView, because initView disables the header's save text
        // right away.
        initHead();
        initView();
    }

    /**
     * Extras that are missing leave their fields null, and an absent bundle leaves all four null.
     */
    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paymentsStageId = bundle.getString(BALANCE_TYPE);
            subTabIcon = bundle.getString(SUB_TAB_ICON);
            subTabName = bundle.getString(SUB_TAB_NAME);
            subTabIconId = bundle.getString(SUB_TAB_ICON_ID);
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("新增分类");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Which request runs depends on isUpdate, which is fixed once in initView.
        headView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpdate) {
                    submitUpdataSort();
                } else {
                    submitNewSort();
                }
            }
        });
    }

    /**
     * The grid shows the icon list cached by AppSettings. Clicks index into that same local list,
     * so it must stay the list given to the adapter. This runs after initParams, so the edit-mode
     * icon id is already set for preselection.
     */
    private void initTypeGridView() {
        final List<AmountSubTypeBean> subTypeBeans = AppSettings.getAmountCustomTypes(this);
        recycler_icons = (RecyclerView) findViewById(R.id.recycler_icons);
        customSettingsAdapter = new AmountCustomSettingsAdapter();
        recycler_icons.setHasFixedSize(true);
        recycler_icons.setAdapter(customSettingsAdapter);
        recycler_icons.setLayoutManager(new GridLayoutManager(this, 4));
        customSettingsAdapter.setSelectId(subTabIconId);
        customSettingsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                customSettingsAdapter.setSelectId(subTypeBeans.get(position).getId());
                subTabIcon = subTypeBeans.get(position).getCover();
                subTabIconId = subTypeBeans.get(position).getId();
                setImageUrl(subTypeBeans.get(position).getCover());
                // Picking an icon enables save only while a non-empty name is typed.
                headView.setRightTextStatue(isDateChanged ? true : false);
            }
        });
        customSettingsAdapter.setNewData(subTypeBeans);
    }

    private void initView() {
        //默认不可保存
        headView.setRightTextStatue(false);

        // Extras must be read before the tag preselection and the icon grid, because both use
        // them.
        initParams();
        tagPaymentsStage = (FlowTagLayout) findViewById(R.id.tag_payments_stage);
        payTypeSelectAdapter = new PayTypeSelectAdapter(getApplicationContext());
        tagPaymentsStage.setTagCheckedMode(3);
        tagPaymentsStage.setAdapter(payTypeSelectAdapter);

        // Insertion order fixes the tag positions: index 0 is key "2" and index 1 is key "1".
        // getCheckedIndexs depends on this order.
        LinkedHashMap<String, String> payTypes = new LinkedHashMap<>();
        payTypes.put("2", "支出");
        payTypes.put("1", "收入");

        payTypeSelectAdapter.clearAndAddAll(payTypes);

        tagPaymentsStage.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Only a single checked tag updates the type. An empty or multi-item selection
                // leaves the last value in place.
                if (selectedList != null && selectedList.size() == 1) {
                    paymentsStageId = payTypeSelectAdapter.getItem(selectedList.get(0)).getKey();
                }
            }
        });

        // Example: an extra of "1" makes getCheckedIndexs return [1], which checks the income tag.
        if (!TextUtils.isEmpty(paymentsStageId)) {
            tagPaymentsStage.setCurrentCheck(getCheckedIndexs(payTypes, Arrays.asList(paymentsStageId)));
        }

        initTypeGridView();
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        etTypeName = (EditText) findViewById(R.id.et_type_name);
        // The watcher is attached before the edit-mode setText below. That setText therefore runs
        // afterTextChanged, which enables save for the prefilled name and icon.
        etTypeName.addTextChangedListener(this);
        EditTextUtils.setupEditText(etTypeName);

        // Edit mode needs all three of cover, name and id to be non-empty; if any one is missing,
        // the screen stays a create form.
        if (!TextUtils.isEmpty(subTabIcon) && !TextUtils.isEmpty(subTabName) && !TextUtils.isEmpty(subTabIconId)) {
            isUpdate = true;
            setImageUrl(subTabIcon);
            etTypeName.setText(subTabName);
        }
    }

    /**
     * Puts the rounded background behind the icon, then loads the URL into the same view.
     */
    private void setImageUrl(String url) {
        ivPhoto.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_bule);
        new ImageLoaderHelper(-1, 10).display(url, ivPhoto);
    }

    /**
     * Returns the insertion positions of the map keys that appear in selectIds. With keys
     * ["2","1"] and selectIds ["1"], the loop reaches "1" at i = 1 and returns [1]. A null map
     * gives an empty list, and ids not in the map add nothing.
     */
    private List<Integer> getCheckedIndexs(LinkedHashMap<String, String> linkedHashMap, List<String> selectIds) {
        if (linkedHashMap == null) {
            return new ArrayList<>();
        }

        List<Integer> indexs = new ArrayList<Integer>();
        Iterator<Map.Entry<String, String>> entries = linkedHashMap.entrySet().iterator();
        for (int i = 0; entries.hasNext(); i++) {
            Map.Entry<String, String> entry = entries.next();
            if (selectIds.contains(entry.getKey())) {
                indexs.add(i);
            }
        }
        return indexs;
    }


    /**
     * Sends the checked type, the typed name and the chosen cover as a new category. Every
     * response first toasts its description. An OK code then refreshes the category lists and
     * closes the screen, and a re-login code forces exit to the login screen.
     */
    private void submitNewSort() {
        RequestParams params = new RequestParams();
        params.put("type", paymentsStageId);
        params.put("name", etTypeName.getText().toString());
        params.put("cover", subTabIcon);
        DecorationApiManager.getInstance(getApplicationContext())
                .createConfigType(params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            getAmountSubType();
                        } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                            LoginActivity.startActivityForceExit(CustomSettingsTypeActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }

    /**
     * Updates the category of the id extra (not the picked icon's id) with the new name and cover.
     * The type is not sent, so it cannot change here. Response codes are handled as for creation.
     */
    private void submitUpdataSort() {
        RequestParams params = new RequestParams();
        params.put("id", getIntent().getStringExtra(SUB_TAB_ICON_ID));
        params.put("name", etTypeName.getText().toString());
        params.put("cover", subTabIcon);
        DecorationApiManager.getInstance(getApplicationContext())
                .updateConfigType(params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            getAmountSubType();
                        } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                            LoginActivity.startActivityForceExit(CustomSettingsTypeActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * TextUtils.isEmpty checks only length, so any character, including a space, counts as a name.
     * Save needs both a name and a chosen icon id, and clearing the field disables it again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            isDateChanged = true;
            if (subTabIconId != null) {
                headView.setRightTextStatue(true);
            } else {
                headView.setRightTextStatue(false);
            }
        } else {
            isDateChanged = false;
            headView.setRightTextStatue(false);
        }
    }

    /**
     * 提交成功后重新获取子分类列表
     */
    public void getAmountSubType() {
        // On an OK code the income and expense lists are stored when data is present, and the
        // screen then finishes even if the data was null. Any other code, or an error, leaves the
        // screen open without a message.
        DecorationApiManager.getInstance(getApplicationContext()).
                fetchAmountBalanceTypes(new Subscriber<BaseResponse<AmountBalanceSubTypeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<AmountBalanceSubTypeBean> listBaseListResponseData) {
                        if (Constants.RESPONSE_OK.equals(listBaseListResponseData.getCode())) {
                            if (listBaseListResponseData.getData() != null) {
                                AppSettings.setAmountIncomeTypes(getApplicationContext(), listBaseListResponseData.getData().getIncome());
                                AppSettings.setAmountExpendTypes(getApplicationContext(), listBaseListResponseData.getData().getExpend());
                            }
                            finish();
                        }
                    }
                });
    }
}
