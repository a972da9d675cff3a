/*
 * Shows the user's index score and ranking screen. On creation it sets up a header, a
 * pull-to-refresh layout, score labels, an arc progress bar and a grid of score items, then
 * schedules fetchScoreRank. Each fetch starts either from that delayed post or from a swipe, sends
 * an empty RequestParams through l, and routes the response by its code. A successful response
 * with data goes to fullview, which refills the itemListBeans list the grid adapter shares, stores
 * the info list for the explanation screen and animates the arc. onResume and onPause report page
 * start and end to AnalyzeAgent under getPageId.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.b.l;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.IndexRankingBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.IndexRankingAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.ArcProgressBar;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 指数排行
 */
public class IndexRankingActivity extends AppBaseActivity {
    private IndexRankingAdapter       indexRankingAdapter;
    private HeadView                  headView;
    private TextView                  tvScore, tvPercent, tvScoreRank,tv_ranking_info;
    private ArcProgressBar            mArcProgressBar;
    /**
     * This is the same list instance handed to the adapter in initView, so fullview must clear and
     * refill it rather than replace it, or the grid would keep the old list.
     */
    private List<IndexRankingBean.ScoreBean> itemListBeans = new ArrayList<>();
    /**
     * Replaced wholesale by each successful response; until the first one arrives, the explanation
     * screen receives this empty list.
     */
    private List<IndexRankingBean.InfoBean> infoListBean = new ArrayList<>();
    private NoScrollGridView grid_index;
    private SwipyRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_ranking);
        setStatusBar(R.color.color_theme_white);
        initView();
    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("指数排行");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        initHead();
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.mine_swipe_refresh_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchScoreRank();
            }
        });
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvPercent = (TextView) findViewById(R.id.tv_percent);
        tvScoreRank = (TextView) findViewById(R.id.tv_score_rank);
        tv_ranking_info = (TextView) findViewById(R.id.tv_ranking_info);
        mArcProgressBar = (ArcProgressBar) findViewById(R.id.arcProgressBar);
        grid_index = (NoScrollGridView) findViewById(R.id.grid_index);
        indexRankingAdapter = new IndexRankingAdapter(this, itemListBeans);
        grid_index.setAdapter(indexRankingAdapter);
        tv_ranking_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it passes whatever info the latest response
                // held.
                IndexScoreExplainActivity.startActivity(IndexRankingActivity.this,infoListBean);

            }
        });
        // The first load runs 500 ms after setup; later loads come only from swipe refresh.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchScoreRank();
            }
        }, 500);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IndexRankingActivity.class));
    }

    private void fetchScoreRank() {
        // Turns the spinner on for both the delayed first load and swipe-triggered loads;
        // onCompleted or onError turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        final RequestParams params = new RequestParams();
        l.a(getApplicationContext()).d(params, new Observer<BaseResponse<IndexRankingBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<IndexRankingBean> dataBaseResponse) {
                // Only code "1000" with non-null data updates the screen. "1004" shows the
                // description and forces a return to login, and "1005" shows it and opens the
                // admin dashboard. Every other code only shows the server description.
                if ("1000".equals(dataBaseResponse.getCode())) {
                    if (dataBaseResponse.getData() != null) {
                        fullview(dataBaseResponse.getData());
                    }
                } else if ("1004".equals(dataBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), dataBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(IndexRankingActivity.this);
                }else if ("1005".equals(dataBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), dataBaseResponse.getDescription());
                    AdminDashBoardActivity.startActivity(IndexRankingActivity.this);
                }else {
                    ToastView.showAutoDismiss(getApplicationContext(), dataBaseResponse.getDescription());
                }
            }
        });
    }

    private void fullview(IndexRankingBean dashBoardBean) {
        infoListBean = dashBoardBean.getInfo();
        itemListBeans.clear();
        itemListBeans.addAll(dashBoardBean.getScore());
        indexRankingAdapter.notifyDataSetChanged();
        int percent = 0;
        // With a score of 0 the arc still animates to 2 and the rank line is blanked. Otherwise
        // the arc goes to the returned percent and the line shows that percent.
        if (dashBoardBean.getRank().getScore() == 0) {
            percent = 2;
            tvScore.setText("" + dashBoardBean.getRank().getScore());
            tvScoreRank.setText("");
        } else {
            percent = dashBoardBean.getRank().getPercent();
            tvScore.setText("" + dashBoardBean.getRank().getScore());
            tvScoreRank.setText("击败全国" + dashBoardBean.getRank().getPercent() + "%的商家");
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, percent);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mArcProgressBar.setProgress((int) animation.getAnimatedValue());
            }
        });
        // Duration scales at 50 ms per point. A percent of 80 animates 0 to 80 over 4000 ms, and a
        // zero score's target of 2 takes 100 ms.
        animator.setDuration(percent * 50);
        animator.start();
    }

    @Override
    public String getPageId() {
        return "page_index_ranking";
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported with an empty parameter map, pairing with the start call in
        // onResume.
        Map<String, Object> mapStr = new HashMap<>();
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), mapStr);
    }
}
