/*
 * A fragment that loads follow-up information for one clue application and shows it in a
 * pull-to-refresh list. initView builds the request parameters from the "clue_apply_id" argument,
 * wires up the list and empty view, then starts the first load 500 ms later. Pull-to-refresh
 * repeats the same request. fetchReservationDetailData routes each response by code: OK replaces
 * the list, re-login forces the login screen, no-permission goes home, and any other code shows
 * its description as a toast. The fragment is registered on the default EventBus from onCreate
 * until onDestroy.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoSource;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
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

public class ReservationDetailsPage extends AppBaseFragment{

    /**
     * Stays null when the fragment has no arguments, and is then still put into params under "id".
     */
    private String clueApplyId;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rv_reservation;
    private OwnerInfoAdapter mAdapter;
    private EmptyView emptyView;
    /**
     * Built once in initParams and reused unchanged by every load, so each refresh asks for the
     * same id.
     */
    private RequestParams params;
    private OnLoadSuccessListener onLoadSuccessListener;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_reservation_details;
    }

    @Override
    protected void initView(View view) {
        // Must run first, because the delayed load and the refresh listener both read params.
        initParams();
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Any swipe direction reloads the whole list; there is no paging.
                fetchReservationDetailData();
            }
        });
        rv_reservation = (RecyclerView) view.findViewById(R.id.rv_reservation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_reservation.setLayoutManager(linearLayoutManager);
        mAdapter = new OwnerInfoAdapter();
        rv_reservation.setAdapter(mAdapter);

        emptyView = new EmptyView(mContext);
        // The adapter shows this view while it holds no items; its image and subtitle are only set
        // once an OK response arrives.
        mAdapter.setEmptyView(emptyView);
        // Posting through the refresh layout's handler runs the first load on the main thread
        // after the view is attached.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchReservationDetailData();
            }
        }, 500);
    }

    private void fetchReservationDetailData() {
        DecorationApiManager.getInstance(mContext.getApplicationContext()).fetchFollowInfoSource(params, new Observer<BaseResponse<FollowInfoSource>>() {

            @Override
            public void onCompleted() {
                // In rx a stream ends with either onCompleted or onError, so both clear the
                // spinner.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<FollowInfoSource> baseResponse) {
                if(Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // The count is read before setNewData replaces the list. For example, an empty
                    // list receiving zero items gets the "follow empty" image and text.
                    if (0 == mAdapter.getData().size()) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.follow_empty_view_text));
                    }
                    mAdapter.setNewData(baseResponse.getData().getApply());
                } else if(Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    // The server's description is toasted before the forced exit to the login
                    // screen.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if(Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(mContext, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }



    @Override
    public String getPageId() {
        return null;
    }

    private void initParams() {
        Bundle bundle =  getArguments();
        if (null != bundle) {
            clueApplyId = bundle.getString("clue_apply_id");
        }
        params = new RequestParams();
        params.put("id", clueApplyId);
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
    public void fetchData(OnLoginSucess onLoginSucess) {
    }

    /**
     * swipyContainer is only assigned in initView, so calls made before the view exists are
     * ignored.
     */
    public void setEnabled(boolean enable) {
        if (null != swipyContainer) {
            swipyContainer.setEnabled(enable);
        }
    }

    public void setOnLoadSuccessListener(FollowDetailActivity onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }
}
