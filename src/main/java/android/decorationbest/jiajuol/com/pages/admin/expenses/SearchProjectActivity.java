/*
 * Lets the user search construction sites by keyword and hands the tapped one back to the calling
 * screen. Any load goes through fetchRecordData, which edits the shared params map before each
 * request. The keyboard search action or a top pull loads page one, and a bottom pull appends the
 * next page. The observer then replaces or appends adapter data and allows bottom pulls only while
 * fewer items are shown than the server total. A failed load-more gets its page number rolled
 * back. Half a second after creation, an unfiltered first page is requested.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingSitesResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class SearchProjectActivity extends AppBaseActivity {

    private RecyclerView rvSelectProject;
    private SearchProjectAdapter selectProjectAdapter;
    private EditText etSelectInput;
    private View ivClear;

    private EmptyView emptyView;
    private SwipyRefreshLayout swipeContainer;

    /**
     * Holds page, page_size and an optional keyword. fetchRecordData changes it in place, so its
     * page is the last one requested until rollBackPage undoes a failed load-more.
     */
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        // finish applies the same animation pair, so opening and closing use the same transitions.
        overridePendingTransition(R.anim.translate_dialog_in, R.anim.translate_dialog_out);
        setContentView(R.layout.activity_select_project);
        // initView calls findViewById throughout, so it must run after setContentView.
        initView();
    }

    private void initHeadView() {
        etSelectInput = (EditText) findViewById(R.id.auto_complete_select_input);

        findViewById(R.id.head_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etSelectInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action starts a query; other editor actions are ignored.
                if (EditorInfo.IME_ACTION_SEARCH == i) {
                    final String key = etSelectInput.getText().toString().trim();
                    fetchRecordData(SwipyRefreshLayoutDirection.TOP, key);
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                // Clearing the text only empties the field; no new search is sent, and the list
                // keeps its current results.
                etSelectInput.setText("");
            }
        });

        etSelectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field holds text, including after a
                // programmatic clear.
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initView() {
        initHeadView();

        // params must exist before any fetch or pull, because fetchRecordData and the refresh
        // listener both read it.
        initParams();

        emptyView = new EmptyView(this);
        swipeContainer = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reuses the current field text. A bottom pull keeps the keyword of the
                // list already shown.
                String key = direction == SwipyRefreshLayoutDirection.TOP
                        ? etSelectInput.getText().toString().trim() : params.get("keyword");
                fetchRecordData(direction, key);
            }
        });

        rvSelectProject = (RecyclerView) findViewById(R.id.rv_select_project_list);
        rvSelectProject.setLayoutManager(new LinearLayoutManager(this));

        selectProjectAdapter = new SearchProjectAdapter();
        rvSelectProject.setAdapter(selectProjectAdapter);

        // The adapter shows this view when its data is empty; the fetch callbacks swap its image
        // and text between the network-error and no-result states.
        selectProjectAdapter.setEmptyView(emptyView);
        selectProjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EngineerBean project = (EngineerBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("project",project);
                Intent intent =new Intent();
                intent.putExtra("project",bundle);
                // Returns result code 57. The project is stored as a Serializable under "project"
                // inside a Bundle, and that Bundle is itself the "project" extra, so the caller
                // must unwrap both levels.
                setResult(57,intent);
                finish();
            }
        });

        etSelectInput.setFocusable(true);
        etSelectInput.setFocusableInTouchMode(true);
        etSelectInput.requestFocus();

        // After 500 ms, loads page one with an empty key, so the list starts unfiltered whatever
        // is already in the field.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP, "");
            }
        }, 500);
    }

    private void initParams() {
        params = new RequestParams();

        params.put("page", "1");
        params.put("page_size", "24");
    }

    /**
     * TOP shows the spinner and resets page to 1; any other direction increments the stored page,
     * e.g. 2 becomes 3. A null or empty key removes keyword, so no filter is sent. The page
     * actually sent is captured so the callbacks undo only their own increment.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction, String key) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        if (TextUtils.isEmpty(key)) {
            params.remove("keyword");
        } else {
            params.put("keyword", key);
        }
        final String requestedPage = params.get("page");



        DecorationApiManager.getInstance(this).fetchEngineerSites(params, new Observer<BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>>>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                swipeContainer.setRefreshing(false);
                // Restores the page only if this was a load-more, so the next bottom pull asks for
                // the same page again.
                rollBackPage(direction, requestedPage);
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    int total = response.getData().getTotal();

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top load replaces the list; a bottom load appends and ends the
                        // adapter's load-more state.
                        selectProjectAdapter.setNewData(response.getData().getList());
                    } else {
                        selectProjectAdapter.addData(response.getData().getList());
                        selectProjectAdapter.loadMoreComplete();
                    }
                    // With page_size 24 and total 30, the first page gives 24 of 30 and allows
                    // both directions. The second adds 6, reaching 30, so only top pulls remain.
                    if (selectProjectAdapter.getData().size() == total) {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The no-result message is set only when the list is fully empty, not when a
                    // later page comes back short.
                    if (selectProjectAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("查找不到工地信息~\n请重新输入工地名称或客户名称搜索");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    // The session is no longer valid: the server's message is shown and login is
                    // forced.
                    LoginActivity.startActivityForceExit(SearchProjectActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(SearchProjectActivity.this, response.getDescription());
                } else {
                    // Any other code counts as a failed load: the page is rolled back and the
                    // server description is shown. If nothing is listed, that description also
                    // becomes the empty-view subtitle.
                    rollBackPage(direction, requestedPage);
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    if (selectProjectAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(response.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Lowers page by one only for non-top loads and only if params still holds the page this
     * request sent. Example: page 2 becomes 3, the request fails, "3" is still stored, so it
     * returns to 2. If a top refresh has meanwhile reset it to "1", it is left alone.
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(params.get("page"))) {
            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing transition uses the same pair as onCreate.
        overridePendingTransition(R.anim.translate_dialog_in, R.anim.translate_dialog_out);
    }

    @Override
    public String getPageId() {
        return null;
    }
}
