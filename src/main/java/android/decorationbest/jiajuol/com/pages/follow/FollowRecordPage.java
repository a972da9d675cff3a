/*
 * Shows a paged list of follow-up records for one clue, fed by the Observer passed to
 * l.a(mContext).Y, with the request fields kept in params. initView wires the views and starts the
 * first page-1 load 500 ms later; a pull from the top reloads page 1, a pull from the bottom
 * requests the next page, and an OnAddFollowSuccess event reloads page 1. Each successful response
 * stores headInfo, which the add button needs before it opens AddFollowActivity, and passes the
 * header to any OnLoadSuccessListener. A response can also reveal a feedback bar with a countdown,
 * once per fragment instance. The bar is hidden again either by the CountdownTime listener or by a
 * successful dialog feedback, and both paths restore the same margins.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnAddFollowSuccess;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.b.l;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.bean.FollowInfoRecord;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.ClueRecordAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.FollowClueFeedBackDialogFragment;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.raltetor.base.common.widget.countdowntimer.CountdownTime;
import com.raltetor.base.common.widget.countdowntimer.CountdownView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class FollowRecordPage extends AppBaseFragment implements View.OnClickListener {
    private static final String TAG = FollowRecordPage.class.getSimpleName();
    private String clueId;
    private RecyclerView lvFollowRecords;
    private ClueRecordAdapter clueRecordAdapter;
    private SwipyRefreshLayout swipyContainer;
    /**
     * Fields sent with every load; only page changes after initParams, and it is always stored as
     * a decimal string so it can be parsed back.
     */
    private RequestParams params;
    private LinearLayout emptyHead;
    private EmptyView emptyView;
    /**
     * Header from the latest successful response; it stays null until then, and the add button
     * does nothing while it is null.
     */
    private FollowInfoBigData.HeaderInfoBean headInfo;
    private TextView tvStep1Yes;
    private TextView tvStep1No;
    /**
     * Becomes true the first time the feedback bar is shown, so later reloads never show it again
     * even if if_valid is still 0.
     */
    private boolean isFeedBackShown;
    private RelativeLayout rlFeedback;
    private CountdownView countDownview;
    private View btnDetailAdd;
    private OnLoadSuccessListener onLoadSuccessListener;
    /**
     * Analytics payload whose page_index is overwritten with the requested page on every load.
     */
    private Map<String, Object> eventData = new HashMap<>();

    @Override
    public String getPageId() {
        // The null returned here is the page id that fetchRecordData passes to AnalyzeAgent when
        // turning pages.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_follow_record;
    }


    @Override
    protected void initView(View rootView) {
        // Must come first, because every fetchRecordData call reads and writes params.
        initParams();
        tvStep1Yes = (TextView) rootView.findViewById(R.id.tv_step1_yes);
        tvStep1No = (TextView) rootView.findViewById(R.id.tv_step1_no);
        countDownview = (CountdownView) rootView.findViewById(R.id.countDownview);
        rlFeedback = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
        // The listener is a static field on CountdownTime, so this assignment replaces whatever
        // listener was there before. The callback posts to rlFeedback so the view changes run on
        // the UI thread. It then lowers the add button's bottom margin from 87 dp back to 27 dp
        // and the list's bottom margin from 60 dp back to 0, which undoes the layout that onNext
        // set when the bar appeared.
        CountdownTime.onTimeCountdownOverListener = new CountdownTime.OnTimeCountdownOverListener() {
            @Override
            public void onTimeCountdownOver() {
                try {
                    rlFeedback.post(new Runnable() {
                        @Override
                        public void run() {
                            rlFeedback.setVisibility(View.GONE);
                            ((RelativeLayout.LayoutParams) btnDetailAdd.getLayoutParams()).setMargins(0, 0, DensityUtil.dp2px(mContext, 10.0F),
                                    DensityUtil.dp2px(mContext, 27.0F));
                            ((RelativeLayout.LayoutParams) swipyContainer.getLayoutParams()).setMargins(0, 0, 0,
                                    0);
                        }
                    });
                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                }
            }
        };
        tvStep1Yes.setOnClickListener(this);
        tvStep1No.setOnClickListener(this);

        swipyContainer = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // Both pull directions go to fetchRecordData, which uses the direction to choose between a
        // reload and the next page.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.a() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchRecordData(direction);
            }
        });

        lvFollowRecords = (RecyclerView) rootView.findViewById(R.id.lv_follow_records);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        lvFollowRecords.setLayoutManager(manager);
        clueRecordAdapter = new ClueRecordAdapter();
        lvFollowRecords.setAdapter(clueRecordAdapter);
        emptyView = new EmptyView(mContext);
        clueRecordAdapter.setEmptyView(emptyView);
        // Inflated without a parent and set as the adapter header above the records.
        emptyHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.empty_head_4_detail, null);
        clueRecordAdapter.setHeaderView(emptyHead);
        btnDetailAdd = rootView.findViewById(R.id.iv_detail_add_follow);
        btnDetailAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (headInfo != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("applicantInfo", headInfo);
                    bundle.putString("clue_id", clueId);
                    intent.putExtras(bundle);
                    AddFollowActivity.startActivity(mContext, intent);
                }
            }
        });
        // The first load must stay after swipyContainer and params are set up, because
        // fetchRecordData uses both.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * EventBus handler: once a record has been added elsewhere, the list is reloaded from page 1
     * so that it includes the new record.
     */
    @Subscribe
    public void OnAddFollowSuccess(OnAddFollowSuccess event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * TOP resets page to "1" and later replaces the adapter data. Any other direction advances
     * page, for example from "2" to "3", and appends the results. If the load fails or returns an
     * unhandled code, a non-TOP load steps page back so that the next pull asks for the same page
     * again.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.a()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            // Integer.parseInt depends on page always holding a decimal string, which every put in
            // this class keeps.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
            // Closes analytics for the page being left and opens it for the next one before
            // page_index is updated.
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
            eventData.put("page_index", params.get("page"));
        }
        l.a(mContext).Y(params, new Observer<BaseResponse<FollowInfoRecord>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                swipyContainer.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // Rolls back the increment from the pull-up, for example from "3" back to "2".
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("您的网络不太流畅\n请检查您的设备是否联网");
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<FollowInfoRecord> response) {
                // Only code "1000" updates the list. Code "1004" shows the description and calls
                // LoginActivity.startActivityForceExit, and code "1005" shows it and opens
                // AdminDashBoardActivity. Any other code rolls back the page and shows the
                // description.
                if ("1000".equals(response.getCode())) {
                    headInfo = response.getData().getHeader_info();
                    if (onLoadSuccessListener != null) {
                        onLoadSuccessListener.onLoadSuccess(response.getData().getHeader_info());
                    }
                    // Checked before the new data is applied, so the no-records image and text are
                    // in place whenever this load leaves the list empty.
                    if (clueRecordAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.follow_empty_view_text));
                    }
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        clueRecordAdapter.setNewData(response.getData().getDeal_list().getList());
                    } else {
                        clueRecordAdapter.addData(response.getData().getDeal_list().getList());
                    }

                    // Once the adapter holds total items, for example 24 of 24, only TOP is
                    // allowed and pull-up loading stops. Otherwise BOTH is allowed so that the
                    // next page can be requested.
                    int total = response.getData().getDeal_list().getTotal();
                    if (clueRecordAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                        lvFollowRecords.a(0);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // When if_valid is 0 and the bar has not been shown yet, the bar appears. The
                    // add button is raised to an 87 dp bottom margin and the list gets a 60 dp
                    // bottom margin to make room for it, and the countdown is started from
                    // valid_date.
                    if (!isFeedBackShown && response.getData().getIf_valid() == 0) {
                        rlFeedback.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams) btnDetailAdd.getLayoutParams()).setMargins(0, 0, DensityUtil.dp2px(mContext, 10.0F),
                                DensityUtil.dp2px(mContext, 87.0F));

                        ((RelativeLayout.LayoutParams) swipyContainer.getLayoutParams()).setMargins(0, 0, 0,
                                DensityUtil.dp2px(mContext, 60.0F));
                        countDownview.setCountdownTime(response.getData().getValid_date());
                        isFeedBackShown = true;
                    }
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    AdminDashBoardActivity.startActivity(mContext);
                } else {
                    // Same rollback as in onError, so a failed pull-up does not skip a page.
                    if (direction != SwipyRefreshLayoutDirection.TOP) {
                        params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                    }
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    // The server's description becomes the empty-view subtitle, but only while
                    // there are no records to show.
                    if (clueRecordAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(response.getDescription());
                    }
                }
            }
        });
    }

    /**
     * clueId stays null when the fragment has no arguments; the first request asks for page "1"
     * with 24 records per page.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            clueId = bundle.getString("clue_id");
        }
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("id", clueId);
    }


    @Override
    public void onClick(View v) {
        // Both buttons open the same dialog; the boolean given to setData records whether the yes
        // button was pressed.
        if (v.getId() == R.id.tv_step1_yes || v.getId() == R.id.tv_step1_no) {
            // No dialog opens without a clue id.
            if (clueId != null) {
                FollowClueFeedBackDialogFragment fragment = FollowClueFeedBackDialogFragment.newIntance();
                fragment.setData(clueId, v.getId() == R.id.tv_step1_yes);
                fragment.setOnFeedbackSuccessListener(new FollowClueFeedBackDialogFragment.OnFeedbackSuccess() {
                    @Override
                    public void onFeedbackSuccess() {
                        // Same layout reset as the CountdownTime callback, so either path leaves
                        // the button and list in the same place.
                        rlFeedback.setVisibility(View.GONE);
                        ((RelativeLayout.LayoutParams) btnDetailAdd.getLayoutParams()).setMargins(0, 0, DensityUtil.dp2px(mContext, 10.0F),
                                DensityUtil.dp2px(mContext, 27.0F));
                        ((RelativeLayout.LayoutParams) swipyContainer.getLayoutParams()).setMargins(0, 0, 0,
                                0);
                    }
                });
                // Shown through the child fragment manager with an empty tag.
                fragment.show(getChildFragmentManager(), "");
            }
        }
    }


    /**
     * Receives the header from every successful load; it may stay null.
     */
    public void setOnLoadSuccessListener(OnLoadSuccessListener onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }
}
