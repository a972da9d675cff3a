/*
 * Searches building sites by keyword and an optional status, pages the results into a list and
 * opens the matching detail page when an item is tapped. startActivity passes a status and phone
 * through the intent, and initParams copies them into the shared request params. initViews then
 * builds the list and the pull-to-refresh control, and initHeadView either shows the keyboard or
 * runs a first search after a short delay. Every load goes through fetchData, whose subscriber
 * updates the adapter, the total header, the allowed refresh directions and pageNumber. EventBus
 * events from other screens either patch list items in place or reload the first page.
 */
package android.decorationbest.jiajuol.com.pages.building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingSitesResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.callback.OnAddBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.ArchiveProjectEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.AdminBuildingSitesAdapter;
import android.decorationbest.jiajuol.com.pages.admin.building.BuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.SmartBuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingStep2Activity;
import android.decorationbest.jiajuol.com.pages.smart2building.ManagerStageAndProcessActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Screen that holds the search state (request params, current page, whether the user searched) and
 * reacts to site add, update and archive events.
 */
public class SearchBuildingActivity extends AppBaseActivity {
    /**
     * Intent extra keys read in initParams; startActivity writes the same literal strings.
     */
    private static final String CLUE_STATUS = "CLUE_STATUS";
    private static final String CLUE_PHONE = "CLUE_PHONE";

    private RequestParams params;
    private LinearLayout llListHead;
    private RecyclerView rvClues;
    private TextView tvSearchClueTotal, tvSearchCancel;
    private AppCompatAutoCompleteTextView etSearchContent;
    private AdminBuildingSitesAdapter buildingSitesAdapter;
    private EmptyView emptyView;
    /**
     * One-based page index: reset to 1 on a top refresh, raised on a bottom load, and lowered
     * again when that load fails so the same page is retried.
     */
    private int pageNumber = 1;
    private SwipyRefreshLayout swipyContainer;
    private String paramStatus;
    private String cluePhone;
    /**
     * Set only when the user fires an editor action; it gates the "nothing found" empty view, so a
     * prefilled first search with no results keeps the default empty view.
     */
    private boolean isSearch;
    /**
     * Analytics payload; fetchData keeps its page_index in step with pageNumber.
     */
    private AnalyEventMap eventData;

    @Override
    public String getPageId() {
        return "page_main_tab_site_search";
    }

    /**
     * CLEAR_TOP clears any activities above an existing instance of this screen in the task.
     * Either string may be null; initParams ignores empty values.
     */
    public static void startActivity(Activity context, String sort_type, String phone) {
        Intent intent = new Intent(context, SearchBuildingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CLUE_STATUS", sort_type);
        intent.putExtra("CLUE_PHONE", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_clue);
        setStatusBar(R.color.color_theme_white, R.color.color_black);

        // The subscriber methods use the adapter and refresh layout, which are created by
        // initViews right after registering; onDestroy unregisters so events stop reaching a
        // finished screen.
        EventBus.getDefault().register(this);
        // Must run before initViews, because initHeadView reads cluePhone to prefill the search
        // box.
        initParams();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time on this page together with eventData, including the page_index last
        // loaded.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Subscribe
    public void archivePro(ArchiveProjectEvent archiveProjectEvent) {
        // Scans every loaded item and compares its id with the event value parsed as an int, so a
        // non-numeric value throws NumberFormatException. A matching item is marked archived
        // locally (status 100 plus the archived stage name) without reloading from the server.
        for (int i = 0; i < buildingSitesAdapter.getData().size(); i++) {
            if (buildingSitesAdapter.getData().get(i).getId()==Integer.parseInt(archiveProjectEvent.getValue())){
                //将此工地设置为已归档工地
                buildingSitesAdapter.getData().get(i).setStatus(100);
                buildingSitesAdapter.getData().get(i).setStage_name("已归档");
                buildingSitesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the changed site inside the adapter; the null check covers events arriving before
     * the adapter exists.
     */
    @Subscribe
    public void onUpadateBuildingSiteSuccess(OnUpdateBuildingSuccess onUpdateBuildingSuccess) {
        //更新工地
        if (buildingSitesAdapter != null)
            buildingSitesAdapter.updateBuildingsite(onUpdateBuildingSuccess.getEngineerBean());
    }

    /**
     * A newly added site may belong in the results, so the whole list is reloaded from page 1.
     */
    @Subscribe
    public void onAddBuildingSiteSuccess(final OnAddBuildingSuccess onAddBuildingSuccess) {
        //刷新
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Builds the shared params from the intent extras; later calls to fetchData add to them and
     * overwrite them.
     */
    private void initParams() {
        eventData = new AnalyEventMap();
        params = new RequestParams();
        Intent intent = getIntent();
        if (intent != null) {
            paramStatus = intent.getStringExtra(CLUE_STATUS);
            cluePhone = intent.getStringExtra(CLUE_PHONE);
            // Null or empty extras are left out of the request entirely rather than sent as empty
            // values.
            if (!TextUtils.isEmpty(paramStatus)) {
                params.put("status", paramStatus);
            }
            if (!TextUtils.isEmpty(cluePhone)) {
                params.put("keyword", cluePhone);
            }
        }
    }

    private void initViews() {
        initHeadView();
        // The total header is inflated without a parent and only attached to the adapter when a
        // response reports a total above zero.
        llListHead = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_head_4_clue_list, null);
        tvSearchClueTotal = (TextView) llListHead.findViewById(R.id.tv_clue_total);

        rvClues = (RecyclerView) findViewById(R.id.rvClues);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        rvClues.setLayoutManager(manager);
        buildingSitesAdapter = new AdminBuildingSitesAdapter();
        rvClues.setAdapter(buildingSitesAdapter);
        // Starting a drag on the list hides the keyboard and takes focus off the search box.
        rvClues.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboardAndCancleBtn();
                }
            }
        });

        emptyView = new EmptyView(getApplicationContext());
        // The adapter shows this view whenever its list is empty; fetchData later turns it into a
        // network, API or not-found message.
        buildingSitesAdapter.setEmptyView(emptyView);

        // Picks the page from template type, status and plan flag. With temp_type 2 and status 1,
        // plan_enable 0 opens step 2 of adding a site, 1 opens stage management, and any other
        // value opens nothing. temp_type 2 with another status opens the smart detail page, and
        // every other temp_type opens the standard detail page.
        buildingSitesAdapter.setOnItemClickListener((adapter, view, position) -> {
            int temp_type = buildingSitesAdapter.getItem(position).getTemp_type();
            int status = buildingSitesAdapter.getItem(position).getStatus();
            int plan_enable = buildingSitesAdapter.getItem(position).getPlan_enable();
            //根据模板类型、状态和工期设置打开对应页面
            if (temp_type == 2) {
                if (status == 1) {
                    if (plan_enable == 0) {
                        AddBuildingStep2Activity.startActivity(SearchBuildingActivity.this, "" + buildingSitesAdapter.getItem(position).getId(), buildingSitesAdapter.getItem(position).getShow_title(), "list_page");
                    } else if (plan_enable == 1) {
                        ManagerStageAndProcessActivity.startActivity(SearchBuildingActivity.this, buildingSitesAdapter.getItem(position).getId() + "", buildingSitesAdapter.getData().get(position).getShow_title());
                    }
                } else {
                    SmartBuildingProjectDetailActivity.startActivity(SearchBuildingActivity.this,
                            buildingSitesAdapter.getItem(position).getId() + "",
                            buildingSitesAdapter.getItem(position).getStage() + "",
                            buildingSitesAdapter.getItem(position).getShow_title(),
                            buildingSitesAdapter.getItem(position).getShow_sub_title(),
                            buildingSitesAdapter.getItem(position).getStatus(),
                            buildingSitesAdapter.getItem(position).getCover(), buildingSitesAdapter.getItem(position).getRand_cover(), "list");
                }
            } else {
                BuildingProjectDetailActivity.startActivity(SearchBuildingActivity.this, buildingSitesAdapter.getItem(position).getId() + "", buildingSitesAdapter.getItem(position).getStage() + "",
                        buildingSitesAdapter.getItem(position).getShow_title(),
                        buildingSitesAdapter.getItem(position).getShow_sub_title(),
                        buildingSitesAdapter.getItem(position).getCover(), buildingSitesAdapter.getItem(position).getRand_cover());
            }
        });

        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        // Each pull closes the current analytics page and starts a new one before loading in the
        // pulled direction.
        swipyContainer.setOnRefreshListener(direction -> {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
            fetchData(direction);
        });
    }


    private void initHeadView() {
        etSearchContent = (AppCompatAutoCompleteTextView) findViewById(R.id.auto_complete_search_content);
        etSearchContent.setHint("请输入工地名称或客户名称");
        if (!TextUtils.isEmpty(cluePhone)) {
            etSearchContent.setText(cluePhone);
        }
        // Any editor action, whatever its actionId, counts as a user search: it sets isSearch,
        // hides the keyboard and reloads page 1 with the current text.
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                isSearch = true;
                hideKeyboardAndCancleBtn();
                fetchData(SwipyRefreshLayoutDirection.TOP);
                return true;
            }
        });
        // Posted so that the click runs after the view is attached and laid out.
        etSearchContent.post(new Runnable() {
            @Override
            public void run() {
                etSearchContent.performClick();
            }
        });
        tvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        tvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text before closing the screen.
                etSearchContent.setText("");
                finish();
            }
        });
        // The 200 ms delay lets the layout settle. An empty box shows the keyboard for typing;
        // text prefilled from the phone extra starts a search right away.
        etSearchContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(etSearchContent.getText().toString())) {
                    ActivityUtil.showSoftInput(SearchBuildingActivity.this, etSearchContent);
                } else {
                    //查询列表
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                }
            }
        }, 200);
    }

    /**
     * Dropping focus together with the keyboard keeps the box from reopening the keyboard.
     */
    private void hideKeyboardAndCancleBtn() {
        ActivityUtil.hideSoft(SearchBuildingActivity.this);
        etSearchContent.clearFocus();
    }

    /**
     * Loads one page. TOP restarts at page 1 and shows the spinner; any other direction asks for
     * the next page. For example, with pages 1 and 2 shown pageNumber is 2, a bottom pull requests
     * 3, and a failure sets it back to 2.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            pageNumber = 1;
            swipyContainer.setRefreshing(true);
        } else {
            pageNumber++;
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        //刷新或加载
        params.put("page", String.valueOf(pageNumber));
        // The keyword is read again from the box on every load, so typed text replaces the initial
        // phone keyword and an empty box drops the filter.
        if (TextUtils.isEmpty(etSearchContent.getText())) {
            params.remove("keyword");
        } else
            params.put("keyword", etSearchContent.getText().toString());
        // The intent status is also sent as sort_type, alongside the "status" entry set once in
        // initParams.
        if (TextUtils.isEmpty(paramStatus)) {
            params.remove("sort_type");
        } else
            params.put("sort_type", paramStatus);
        // Keeps the analytics page index in step with the page being requested.
        eventData.put("page_index", "" + pageNumber);

        DecorationApiManager.getInstance(getApplicationContext())
                .fetchEngineerSites(params, new Subscriber<BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>>>() {
                    @Override
                    public void onCompleted() {
                        // Ends the spinner after a successful stream; onError ends it separately
                        // because onCompleted does not follow an error.
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        // Undoes the increment of a failed bottom load so the next pull asks for
                        // the same page.
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            pageNumber--;
                        }
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>> responseData) {
                        if (Constants.RESPONSE_OK.equals(responseData.getCode())) {
                            int clueTotal = responseData.getData().getTotal();
                            // String.valueOf of an int is never empty, so every successful
                            // response updates the header text, and the header is shown only when
                            // the total is above zero.
                            if (!TextUtils.isEmpty(String.valueOf(clueTotal))) {
                                tvSearchClueTotal.setText(getString(R.string.clue_search_total_text, clueTotal));
                                if (clueTotal == 0) {
                                    buildingSitesAdapter.removeHeaderView(llListHead);
                                } else {
                                    buildingSitesAdapter.setHeaderView(llListHead);
                                }
                            }
                            // A top load replaces the list and scrolls back to the first item; a
                            // bottom load appends to it.
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                buildingSitesAdapter.setNewData(responseData.getData().getList());
                                rvClues.scrollToPosition(0);
                            } else {
                                buildingSitesAdapter.addData(responseData.getData().getList());
                            }
                            // Bottom loading stays enabled only while fewer items are loaded than
                            // the server total. For example, with total 25, 20 loaded allows BOTH
                            // directions, and 25 loaded allows only TOP.
                            if (buildingSitesAdapter.getData().size() >= clueTotal) {
                                swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // Only a search the user started shows the dedicated not-found image
                            // and text.
                            if (clueTotal == 0 && isSearch) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("暂未找到符合条件的客户~");
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(responseData.getCode())) {
                            // The session is no longer valid: the message is shown and the user is
                            // sent to login.
                            ToastView.showAutoDismiss(getApplicationContext(), responseData.getDescription());
                            LoginActivity.startActivityForceExit(SearchBuildingActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(responseData.getCode())) {
                            // Without permission, the message is shown and the app returns to its
                            // home screen.
                            ToastRedirect.showToastAndGoHome(SearchBuildingActivity.this, responseData.getDescription());
                        } else {
                            // Any other response code is a failed load, so a bottom load's page
                            // increment is undone as in onError.
                            if (direction != SwipyRefreshLayoutDirection.TOP) {
                                pageNumber--;
                            }
                            // With nothing loaded, the error replaces the list in the empty view;
                            // otherwise the loaded items stay and a toast shows the error.
                            if (buildingSitesAdapter.getData().size() == 0) {
                                emptyView.setApiErrorView(responseData.getDescription());
                            }else {
                                ToastView.showAutoDismiss(getApplicationContext(), responseData.getDescription());
                            }
                        }
                    }
                });
    }
}
