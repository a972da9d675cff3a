/*
 * Loads and shows owner details for one clue in a single list, with no paging. fetchOwnerInfoData
 * sends the same clue_id params every time and replaces the adapter's rows on success. It is
 * called by the delayed first load, by a swipe in either direction and by the
 * OnUpdateOwnerInfoSuccess event. EventBus registration lasts from onCreate to onDestroy.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.OwnerInfoNewBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateOwnerInfoSuccess;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.OwnerInfoAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class OwnerInfoPage extends AppBaseFragment {
    /**
     * Read from the fragment arguments; it is the only request parameter.
     */
    private String clueId;
    /**
     * Built once in initParams and reused unchanged by every fetch.
     */
    private RequestParams params;
    private SwipyRefreshLayout swipyContainer;
    private EmptyView emptyView;
    private RecyclerView user_list;
    private OwnerInfoAdapter mAdapter;
    private OnLoadSuccessListener onLoadSuccessListener;

    /**
     * Success replaces all rows with response.getData().getInfo(). A relogin code forces a new
     * login, a no-permission code returns home, and any other code shows the server description in
     * a toast.
     */
    private void fetchOwnerInfoData() {
       DecorationApiManager.getInstance(mContext.getApplicationContext()).fetchOwnerInfoNew(params, new Observer<BaseResponse<OwnerInfoNewBean>>() {

            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // The network-error image and text show only while the list is empty, because the
                // empty view is the adapter's placeholder.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(),e);

            }

            @Override
            public void onNext(BaseResponse<OwnerInfoNewBean> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (mAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.follow_empty_view_text));
                    }
                    mAdapter.setNewData(response.getData().getInfo());
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }
                else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())){
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                }
                else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    // The server description becomes the empty-view text only when no rows are
                    // shown.
                    if (mAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(response.getDescription());
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_owner_info;
    }

    /**
     * clue_id is null when the fragment has no arguments.
     */
    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            clueId = arguments.getString("clue_id");
        }
        params = new RequestParams();
        params.put("clue_id", clueId);
    }

    @Override
    protected void initView(View view) {
        initParams();
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe direction is ignored; every swipe reloads the whole record.
                fetchOwnerInfoData();
            }
        });

        user_list = (RecyclerView) view.findViewById(R.id.user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        user_list.setLayoutManager(layoutManager);
        mAdapter = new OwnerInfoAdapter();
        user_list.setAdapter(mAdapter);
        emptyView = new EmptyView(mContext);
        mAdapter.setEmptyView(emptyView);
       // This is the initial load. Later loads come from swipes and OnUpdateOwnerInfoSuccess events.
       swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchOwnerInfoData();
            }
        }, 500);
    }

    @Override
    public String getPageId() {
        return "page_clue_owner_info";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void OnUpdateOwnerInfoSuccess(OnUpdateOwnerInfoSuccess event) {
        fetchOwnerInfoData();
    }

    /**
     * The null check lets callers use this before initView has created the layout.
     */
    public void setEnabled(boolean enabled) {
        if (swipyContainer != null) {
            swipyContainer.setEnabled(enabled);
        }
    }

    /**
     * Stores the listener in a field; none of the code in this class calls it.
     */
    public void setOnLoadSuccessListener(OnLoadSuccessListener onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }
}
