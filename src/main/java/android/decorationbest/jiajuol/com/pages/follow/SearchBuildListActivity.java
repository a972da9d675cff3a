/*
 * Lets the user search buildings by name within a city and returns the pick to the caller.
 * initParams copies the city id and any starting text from the intent into params. After that,
 * each text change in the search box calls fetchData, which stores the current text as "name" and
 * calls searchBuilding. Responses for text that has since changed are dropped, so only the latest
 * query fills the list. Tapping a result returns it as JSON with "is_manual_building" false, and
 * the add button returns the typed text with it true. Both results go under "request_building_key"
 * with RESULT_OK.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.b.ApiClient;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.main.SimpleItemDecoration;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;

import java.util.List;

import rx.Observer;

/**
 * 搜索楼盘页面
 */
public class SearchBuildListActivity extends AppBaseActivity {

    /**
     * Intent extra keys, written by startActivityForResult and read back in initParams.
     */
    private static final String CITY_ID = "city_id";
    private static final String BUILDING_TEXT = "building_text";

    private String cityId;
    private String buildingText;

    private EditText etSearchBuildingContent;
    private RequestParams params;
    private View ivClear;

    private BuildingAdapter buildingAdapter;
    private RecyclerView lvBuilding;
    private EmptyView emptyView;
    /**
     * Makes the focus and keyboard pop-up happen once, after the first search that completes; it
     * is then cleared.
     */
    private boolean isFirstSearch = true;

    private void fetchData() {

        // The text is captured at request time so onNext can compare it with the box's text when
        // the response arrives.
        final String requestName = etSearchBuildingContent.getText().toString();
        params.put("name", requestName);

        ApiClient.getInstance(getApplicationContext()).searchBuilding(params, new Observer<BaseResponse<List<BuildingBean>>>() {
            @Override
            public void onCompleted() {
                // After a 300 ms delay, only the first completion focuses the box and toggles the
                // soft keyboard. With RxJava, onCompleted does not follow onError, so a failed
                // first search leaves this for a later successful one.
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
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // On failure the empty view switches to the network-error image and message, which
                // are seen only while the list has no rows.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("您的网络不太流畅\n请检查您的设备是否联网");
            }

            @Override
            public void onNext(BaseResponse<List<BuildingBean>> listBaseResponse) {
                // Drops stale responses. For example, typing "ab" then "abc" sends two requests;
                // if the "ab" reply arrives while the box reads "abc", it is ignored. The error
                // branch makes no such check.
                if (!requestName.equals(etSearchBuildingContent.getText().toString())) {
                    return;
                }

                if ("1000".equals(listBaseResponse.getCode())) {
                    // setNewData replaces the whole list. When the result is empty, the empty view
                    // explains that the name was not found and that confirming adds it by hand.
                    buildingAdapter.setNewData(listBaseResponse.getData());
                    if (buildingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("抱歉！楼盘库暂无您输入的楼盘名称" + "\n" + "可点击确定手动添加此楼盘");
                    }
                } else if ("1004".equals(listBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), listBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SearchBuildListActivity.this);
                } else if ("1005".equals(listBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), listBaseResponse.getDescription());
                    AdminDashBoardActivity.startActivity(SearchBuildListActivity.this);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), listBaseResponse.getDescription());
                    // For other codes the description goes to the empty view only when the list is
                    // already empty; rows from an earlier search stay on screen.
                    if (buildingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(listBaseResponse.getDescription());
                    }
                }
            }
        });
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
                // Clearing the text fires the watcher as well, which hides the button again and
                // runs a search with an empty name.
                ivClear.setVisibility(View.GONE);
                etSearchBuildingContent.setText("");
            }
        });

        // This is the manual path: the raw typed text is returned as the building, flagged as
        // manual.
        findViewById(R.id.tv_add_building).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("is_manual_building", true);
                resultIntent.putExtra("request_building_key", etSearchBuildingContent.getText().toString());
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        etSearchBuildingContent = (EditText) findViewById(R.id.et_search_building_content);
        etSearchBuildingContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the box holds text.
                if (editable.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                fetchData();
            }

            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {

            }
        });

        // setText fires the watcher registered above, so a starting text triggers a search at this
        // point.
        if (!TextUtils.isEmpty(buildingText)) {
            etSearchBuildingContent.setText(buildingText);
        }
    }

    private void initParams() {
        params = new RequestParams();
        Intent intent = getIntent();
        if (intent != null) {
            cityId = intent.getStringExtra(CITY_ID);
            buildingText = intent.getStringExtra(BUILDING_TEXT);
            // Null extras become "", so params never hold null here. "name" is overwritten by
            // fetchData on every search.
            params.put("city_id", cityId == null ? "" : cityId);
            params.put("name", buildingText == null ? "" : buildingText);
        }
    }

    private void initViews() {
        initHead();
        lvBuilding = (RecyclerView) findViewById(R.id.lv_building);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lvBuilding.setLayoutManager(layoutManager);
        buildingAdapter = new BuildingAdapter();
        emptyView = new EmptyView(this);
        buildingAdapter.setEmptyView(emptyView);
        lvBuilding.setAdapter(buildingAdapter);
        // The item decoration draws the separators between result rows.
        lvBuilding.a(new SimpleItemDecoration(this));

        buildingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("is_manual_building", false);
                // The tapped item is serialized to a JSON string so it can travel back as a string
                // extra.
                resultIntent.putExtra("request_building_key", JsonConverter.toJsonString(buildingAdapter.getItem(position)));
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        if (!TextUtils.isEmpty(buildingText)) {
            fetchData();
        }

    }

    /**
     * Opens the screen with no extras, so initParams puts "" for both the city id and the name.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SearchBuildListActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    /**
     * The pick comes back to the caller's onActivityResult under request code 1093, and the screen
     * slides in with the enter animation.
     */
    public static void startActivityForResult(Activity context, String cityId, String buildingText) {
        Intent intent = new Intent(context, SearchBuildListActivity.class);
        intent.putExtra(CITY_ID, cityId);
        intent.putExtra(BUILDING_TEXT, buildingText);
        context.startActivityForResult(intent, 1093);
        context.overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    /**
     * The soft keyboard is hidden before finishing. The exit animation pairs with the enter
     * animation used by both start methods.
     */
    @Override
    public void finish() {
        ActivityUtil.hideSoft(SearchBuildListActivity.this);
        super.finish();
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }

    @Override
    public String getPageId() {
        return "page_search_building";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_building);
        setStatusBar(R.color.color_theme_white);
        initParams();
        initViews();
    }

    /**
     * The analytics page end here pairs with the page start in onResume, using the same page id.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }

}
