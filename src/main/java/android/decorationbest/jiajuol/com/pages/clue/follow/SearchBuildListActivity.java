/*
 * An activity that searches buildings by name within a city and hands the choice back to its
 * caller through setResult. It is opened with a city id and optional starting text. Every edit to
 * the search field sends a new request, and searchSeq makes sure only the newest request updates
 * the list. Tapping a result returns that building as JSON with "is_manual_building" false. The
 * add button returns the raw typed text with that flag true. After the first search completes, the
 * field gets focus and the soft keyboard is shown once.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingAdapter;
import android.decorationbest.jiajuol.com.pages.main.SimpleItemDecoration;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.List;

import rx.Observer;

public class SearchBuildListActivity extends AppBaseActivity {
    /**
     * Used both as the Intent extra key and as the request parameter key.
     */
    private static final String CITY_ID = "city_id";
    private static final String BUILDING_TEXT = "building_text";
    private RecyclerView lvBuilding;
    private EmptyView emptyView;
    private EditText etSearchBuildingContent;
    private View ivClear;
    private String cityId;
    private String buildingText;
    private RequestParams params;
    private BuildingAdapter buildingAdapter;
    /**
     * Cleared by the first completed search, so the keyboard pops up only once.
     */
    private boolean isFirstSearch = true;
    /**
     * Raised by each fetchData call, and each callback keeps its own copy. For example, typing "a"
     * then "ab" gives seq 1 and 2. A late reply for seq 1 sees searchSeq == 2 and is dropped.
     */
    private int searchSeq;

    @Override
    public String getPageId() {
        return "page_search_building";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_building);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initViews();
    }

    private void initParams() {
        params = new RequestParams();
        Intent intent = getIntent();
        if (null != intent) {
            cityId = intent.getStringExtra(CITY_ID);
            buildingText = intent.getStringExtra(BUILDING_TEXT);
            // Missing extras become empty strings, not null, in the request.
            params.put(CITY_ID, null == cityId ? "" : cityId);
            params.put("name", null == buildingText ? "" : buildingText);
        }
    }

    private void initViews() {
        initHead();
        lvBuilding = (RecyclerView) findViewById(R.id.lv_building);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lvBuilding.setLayoutManager(linearLayoutManager);
        buildingAdapter = new BuildingAdapter();
        emptyView = new EmptyView(this);
        buildingAdapter.setEmptyView(emptyView);
        lvBuilding.setAdapter(buildingAdapter);
        lvBuilding.addItemDecoration(new SimpleItemDecoration(this));

        buildingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("is_manual_building", false);
                // The whole bean goes back serialized as JSON under the same key that manual entry
                // uses for plain text.
                intent.putExtra("request_building_key", JsonConverter.toJsonString(buildingAdapter.getItem(position)));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // initHead has already set this text, and that fired the watcher. So a preset text sends
        // two requests, and searchSeq leaves only this later one able to update the list.
        if (!TextUtils.isEmpty(buildingText)) {
            fetchData();
        }
    }

    private void initHead() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button again and
                // searches with an empty name.
                ivClear.setVisibility(View.GONE);
                etSearchBuildingContent.setText("");
            }
        });

        findViewById(R.id.tv_add_building).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("is_manual_building", true);
                // Whatever is typed goes back as is, even if it is empty.
                intent.putExtra("request_building_key", etSearchBuildingContent.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Assigned after the clear listener is registered; that is fine because the listener only
        // reads the field when clicked.
        etSearchBuildingContent = (EditText) findViewById(R.id.et_search_building_content);
        etSearchBuildingContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }

                // Runs on every change, including programmatic setText and clearing; requests are
                // not debounced.
                fetchData();
            }
        });

        if (!TextUtils.isEmpty(buildingText)) {
            // Fires the watcher, which runs a search with this text.
            etSearchBuildingContent.setText(buildingText);
        }
    }

    private void fetchData() {
        // The name always comes from the field at call time, overriding the value initParams
        // stored.
        params.put("name", etSearchBuildingContent.getText().toString());
        final int seq = ++searchSeq;
        DecorationApiManager.getInstance(getApplicationContext()).fetchBuildingList(params, new Observer<BaseResponse<List<BuildingBean>>>() {
            @Override
            public void onCompleted() {
                // Not gated by seq, so whichever request completes first opens the keyboard.
                // onError never reaches here, so failed requests leave the keyboard closed.
                etSearchBuildingContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFirstSearch) {
                            etSearchBuildingContent.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                            isFirstSearch = false;
                        }
                    }
                }, 300);

            }

            @Override
            public void onError(Throwable e) {
                // Stale failures are dropped so they cannot overwrite the newer search's state.
                if (seq != searchSeq) return;
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
            }

            @Override
            public void onNext(BaseResponse<List<BuildingBean>> baseResponse) {
                if (seq != searchSeq) return;
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    buildingAdapter.setNewData(baseResponse.getData());
                    // Checked after setNewData, so zero matches show a prompt to add the building
                    // by hand.
                    if (0 == buildingAdapter.getData().size()) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("抱歉！楼盘库暂无您输入的楼盘名称\n可点击确定手动添加此楼盘");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SearchBuildListActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(SearchBuildListActivity.this, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    // The error text only replaces the empty view when there are no older results
                    // still shown.
                    if (0 == buildingAdapter.getData().size()) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                    }
                }
            }
        });
    }


    /**
     * Without extras both parameters become "" and buildingText stays null, so no search runs
     * until the user types.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchBuildListActivity.class));
        activity.overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    public static void startActivityForResult(Activity activity, String cityId, String buildingText) {
        Intent intent = new Intent(activity, SearchBuildListActivity.class);
        intent.putExtra(CITY_ID, cityId);
        intent.putExtra(BUILDING_TEXT, buildingText);
        // The caller's onActivityResult receives 1093 as the request code, together with the
        // Intent passed to setResult.
        activity.startActivityForResult(intent, 1093);
        activity.overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    @Override
    public void finish() {
        // The keyboard is hidden before closing, and the exit animation is set after super.finish
        // so it applies to this transition.
        ActivityUtil.hideSoft(this);
        super.finish();
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so analytics records each visible period of the
        // page.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }
}
