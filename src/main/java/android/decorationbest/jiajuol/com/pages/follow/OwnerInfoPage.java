/*
 * Shows the owner details for one clue as a single list, fed by the Observer passed to
 * l.a(mContext).Z, with only the clue id in params. initView wires the views and loads 500 ms
 * later. Pulls in either direction and OnUpdateOwnerInfoSuccess events all repeat the same full
 * reload, since there is no paging. A successful response replaces the adapter data and passes its
 * header to any OnLoadSuccessListener, and the button opens OwnerInfoActivity for the same clue.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.callback.OnUpdateOwnerInfoSuccess;
import android.decorationbest.jiajuol.com.b.l;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoOwnerInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.OwnerInfoAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class OwnerInfoPage extends AppBaseFragment {
    private String clueId;
    private EmptyView emptyView;
    private RequestParams params;
    private SwipyRefreshLayout swipyContainer;
    private OwnerInfoAdapter mAdapter;
    private View ivCompleteUserInfo;
    private RecyclerView user_list;
    private OnLoadSuccessListener onLoadSuccessListener;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_owner_info;
    }


    @Override
    protected void initView(View rootView) {
        // Has to run before the delayed fetch, which sends params.
        initParams();
        swipyContainer = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // The direction is ignored, because a pull from either end reloads everything.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.a() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchOwnerInfoData();
            }
        });
        ivCompleteUserInfo = rootView.findViewById(R.id.iv_complete_user_info);
        ivCompleteUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OwnerInfoActivity.startActivity(mContext, clueId);
            }
        });
        user_list = (RecyclerView) rootView.findViewById(R.id.user_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        user_list.setLayoutManager(manager);
        mAdapter = new OwnerInfoAdapter();
        user_list.setAdapter(mAdapter);
        emptyView = new EmptyView(mContext);
        mAdapter.setEmptyView(emptyView);
        // The 500 ms delay comes after the adapter and emptyView are set, and the callbacks need
        // both.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchOwnerInfoData();
            }
        }, 500);
    }


    /**
     * This class never calls setRefreshing(true); onCompleted and onError only clear the spinner
     * that a pull started.
     */
    private void fetchOwnerInfoData() {
        l.a(mContext).Z(params, new Observer<BaseResponse<FollowInfoOwnerInfo>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                swipyContainer.setRefreshing(false);
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("您的网络不太流畅\n请检查您的设备是否联网");
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<FollowInfoOwnerInfo> response) {
                // Code "1000" updates the list. Codes "1004" and "1005" show the description and
                // start LoginActivity.startActivityForceExit or AdminDashBoardActivity. Any other
                // code shows the description and, if the list is empty, uses it as the empty-view
                // subtitle.
                if ("1000".equals(response.getCode())) {
                    if (onLoadSuccessListener != null) {
                        onLoadSuccessListener.onLoadSuccess(response.getData().getHeader_info());
                    }
                    // Checked before setNewData, so the no-records image and text are ready if the
                    // response brings no rows.
                    if (mAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(getString(R.string.follow_empty_view_text));
                    }
                    mAdapter.setNewData(response.getData().getShow_user_info());
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    AdminDashBoardActivity.startActivity(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    if (mAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(response.getDescription());
                    }
                }
            }
        });
    }

    /**
     * clueId stays null when no arguments were passed; no page or page_size fields are sent.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            clueId = bundle.getString("clue_id");
        }
        params = new RequestParams();
        params.put("id", clueId);
    }

    /**
     * EventBus handler that reloads the details after they are updated elsewhere.
     */
    @Subscribe
    public void OnUpdateOwnerInfoSuccess(OnUpdateOwnerInfoSuccess event) {
        fetchOwnerInfoData();
    }

    /**
     * Receives the header from every successful load; it may stay null.
     */
    public void setOnLoadSuccessListener(OnLoadSuccessListener onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }
}
