/*
 * Loads and shows the reservation details for one clue. initView reads the clue id into a request
 * parameter map, wires a pull-to-refresh container and a list whose header holds six text fields,
 * then schedules the first fetch 500 ms later. Each fetch, whether from that delay or from a pull,
 * sends the same params to getReservationDetail. On code "1000" the apply info fills the header
 * and the header info goes to the listener set through setOnLoadSuccessListener. Codes "1004" and
 * "1005" show the description and open the login or admin dashboard screen, and any other code
 * only shows the description.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.b.ApiClient;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoSource;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.OwnerInfoAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 预约详情页
 */

public class ReservationDetailsPage extends AppBaseFragment {

    /**
     * Read from the "clue_id" argument. If the fragment has no arguments it stays null, and that
     * null is still put as the "id" param.
     */
    private String clueId;
    /**
     * Built once in initParams and reused unchanged by every fetch, so a refresh always asks for
     * the same clue.
     */
    private RequestParams params;
    private SwipyRefreshLayout swipyContainer;
    /**
     * May be null; it is notified only on a "1000" response, with the response's header info.
     */
    private OnLoadSuccessListener onLoadSuccessListener;

    private LinearLayout reservationHead;

    private TextView tvReservationSource;
    private TextView tvReservationTime;
    private TextView tvReservationVillage;
    private TextView tvReservationArea;
    private TextView tvReservationInfo;
    private TextView tvReservationBudget;
    private RecyclerView rvReservation;
    private OwnerInfoAdapter mAdapter;
    private EmptyView emptyView;

    @Subscribe
    public void fetchData(OnLoginSucess event) {

    }

    /**
     * Both onCompleted and onError stop the refresh indicator, so the spinner clears on either
     * terminal event.
     */
    private void fetchReservationDetailData() {
        ApiClient.getInstance(mContext).getReservationDetail(params, new Observer<BaseResponse<FollowInfoSource>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<FollowInfoSource> followInfoSourceResponse) {

                if ("1000".equals(followInfoSourceResponse.getCode())) {

                    // The apply info fills the header fields through setData before the listener
                    // hears about the header info.
                    setData(followInfoSourceResponse.getData().getApply_info());

                    if (onLoadSuccessListener != null) {
                        onLoadSuccessListener.onLoadSuccess(followInfoSourceResponse.getData().getHeader_info());
                    }

                } else if ("1004".equals(followInfoSourceResponse.getCode())) {
                    // On "1004" the description is shown and the login screen is opened with a
                    // forced exit.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), followInfoSourceResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(followInfoSourceResponse.getCode())) {
                    // On "1005" the description is shown and the admin dashboard is opened.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), followInfoSourceResponse.getDescription());
                    AdminDashBoardActivity.startActivity(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), followInfoSourceResponse.getDescription());
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_reservation_details;
    }

    @Override
    protected void initView(View rootView) {

        initParams();

        swipyContainer = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_container);

        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // A pull in either direction refetches with the same params; the direction is ignored.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.a() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchReservationDetailData();
            }
        });

        rvReservation = (RecyclerView) rootView.findViewById(R.id.rv_reservation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvReservation.setLayoutManager(layoutManager);
        mAdapter = new OwnerInfoAdapter();
        rvReservation.setAdapter(mAdapter);
        emptyView = new EmptyView(mContext);
        // The empty view is what the list shows when it has no rows.
        mAdapter.setEmptyView(emptyView);

        // The header is inflated with no parent and handed to the adapter. setHeaderAndEmpty(true)
        // asks for the header to be shown together with the empty view.
        reservationHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.reservation_head, null);
        mAdapter.setHeaderView(reservationHead);
        mAdapter.setHeaderAndEmpty(true);

        // These six fields live in the header, not the fragment's root view, so they must be
        // looked up on reservationHead.
        tvReservationSource = (TextView) reservationHead.findViewById(R.id.tv_reservation_source);
        tvReservationTime = (TextView) reservationHead.findViewById(R.id.tv_reservation_time);
        tvReservationVillage = (TextView) reservationHead.findViewById(R.id.tv_reservation_village);
        tvReservationArea = (TextView) reservationHead.findViewById(R.id.tv_reservation_area);
        tvReservationInfo = (TextView) reservationHead.findViewById(R.id.tv_reservation_info);
        tvReservationBudget = (TextView) reservationHead.findViewById(R.id.tv_reservation_budget);

        // The first load is posted on the refresh container with a 500 ms delay rather than run
        // directly inside initView.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchReservationDetailData();
            }
        }, 500);
    }

    /**
     * Must run before any fetch, because fetchReservationDetailData sends params as built here.
     */
    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            clueId = arguments.getString("clue_id");
        }
        params = new RequestParams();
        params.put("id", clueId);
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Each field is set only when its value is non-empty, so an empty or missing value leaves the
     * text already in that field. A null applyInfo changes nothing.
     */
    public void setData(final FollowInfoSource.ApplyInfo applyInfo) {
        if (applyInfo != null) {
            if (!TextUtils.isEmpty(applyInfo.getResource_info())) {
                tvReservationSource.setText(applyInfo.getResource_info());
            }
            if (!TextUtils.isEmpty(applyInfo.getAdd_date())) {
                tvReservationTime.setText(applyInfo.getAdd_date());
            }
            if (!TextUtils.isEmpty(applyInfo.getCommunity())) {
                tvReservationVillage.setText(applyInfo.getCommunity());
            }
            if (!TextUtils.isEmpty(applyInfo.getArea())) {
                tvReservationArea.setText(applyInfo.getArea());
            }
            if (!TextUtils.isEmpty(applyInfo.getSrc_info())) {
                tvReservationInfo.setText(applyInfo.getSrc_info());
            }
            if (!TextUtils.isEmpty(applyInfo.getBudget())) {
                tvReservationBudget.setText(applyInfo.getBudget());
            }

        }
    }

    /**
     * Stores the activity as the load-success listener, which requires FollowDetailActivity to
     * implement OnLoadSuccessListener.
     */
    public void setOnLoadSuccessListener(FollowDetailActivity followDetailActivity) {
        onLoadSuccessListener = followDetailActivity;
    }
}
