/*
 * Shows the account's rating page: an overall score with a star bar, a tag cloud of rating labels,
 * per-level counts and a paged evaluation list, all filled from fetchAdminStar. Every load goes
 * through getAdminUserStar, which updates the shared params and hands an OK response to setData; a
 * TOP pull (also used for the first load) resets to page 1 and redraws the summary, while a BOTTOM
 * pull asks for the next page and only appends list items. The page counter lives in params, and
 * restorePage rolls it back when a pull-up fails so the next pull-up asks for the same page again.
 * setData decides whether further pull-up loading is offered, and it shares the latest data and
 * tag count with a layout listener that shows or hides the expand arrow. Analytics page sessions
 * are closed and reopened on each refresh as well as in onPause and onResume.
 */
package android.decorationbest.jiajuol.com.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.AdminUserStarInfo;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.MyScoreAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.RateLabelAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.whinc.widget.ratingbar.RatingBar;

import rx.Observer;

public class MyScoreActivity extends AppBaseActivity {
    private SwipyRefreshLayout swipeContainer;
    private TextView tvGlobalScore;
    private RatingBar rbGlobalScore;
    private EmptyView emptyView;
    private TextView tvSuperBest, tvGood, tvNormal, tvBad, tvVeryBad;
    private RecyclerView rvScoreList;
    private MyScoreAdapter myScoreAdapter;
    private TextView tvNoRated;
    private FlowTagLayout tagMyScoreType;
    private RateLabelAdapter rateLabelAdapter;
    private ImageView ivArrow;
    /**
     * Value of tagMyScoreType.getNum() from the latest layout pass, compared with the tag count
     * both in the layout listener and in setData; it starts at 0, so before any layout pass a
     * non-empty tag list shows the arrow.
     */
    private int num;
    /**
     * Data from the last OK response; null until then, which the layout listener checks before
     * reading its tags.
     */
    private AdminUserStarInfo starInfo;
    // Kept between calls: a pull down asks for page 1, a pull up for the page after the last one.
    private final RequestParams params = new RequestParams();
    //页面对应的事件map
    private AnalyEventMap eventData = new AnalyEventMap();

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // Page id passed to the analytics agent with each onPageEnd call.
        return "page_mine_score";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // initViews wires every view and queues the first load, so the layout must already be set.
        initViews();
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                MyScoreActivity.this.finish();
            }
        });
        headView.setTitle("我的评分");
    }


    private void initViews() {
        initHeadView();
        swipeContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Closes the analytics session with the old page_index before getAdminUserStar
                // overwrites it, then opens a new session.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                getAdminUserStar(direction);
            }
        });

        tvGlobalScore = (TextView) findViewById(R.id.tv_global_score);
        rbGlobalScore = (RatingBar) findViewById(R.id.rb_global_score);
        tvSuperBest = (TextView) findViewById(R.id.tv_super_best);
        tvGood = (TextView) findViewById(R.id.tv_good);
        tvNormal = (TextView) findViewById(R.id.tv_normal);
        tvBad = (TextView) findViewById(R.id.tv_bad);
        tvVeryBad = (TextView) findViewById(R.id.tv_very_bad);
        rvScoreList = (RecyclerView) findViewById(R.id.rv_score_list);
        tvNoRated = (TextView) findViewById(R.id.tv_no_rated);
        rvScoreList.setLayoutManager(new LinearLayoutManager(this));
        myScoreAdapter = new MyScoreAdapter();
        emptyView = new EmptyView(this);
        myScoreAdapter.setEmptyView(emptyView);
        rvScoreList.setAdapter(myScoreAdapter);
        tagMyScoreType = (FlowTagLayout) findViewById(R.id.tag_my_score_type);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        rateLabelAdapter = new RateLabelAdapter(getApplicationContext());
        tagMyScoreType.setAdapter(rateLabelAdapter);
        // Starts in the limited state, so the first arrow click expands the tags.
        tagMyScoreType.setIsLimitLine(true);
        // Re-reads getNum() after every layout pass, including those caused by expanding or
        // collapsing; e.g. getNum() of 6 with 9 tags shows the arrow, 9 with 9 hides it.
        tagMyScoreType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                num = tagMyScoreType.getNum();
                if (starInfo != null) {
                    int size = starInfo.getStar_tag().size();
                    if (num < size) {
                        ivArrow.setVisibility(View.VISIBLE);
                    } else {
                        ivArrow.setVisibility(View.GONE);
                    }
                }
            }
        });
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the line-limited and full tag layout; the icon points down while
                // limited and up while expanded.
                if (tagMyScoreType.getIsLimitLine()) {
                    tagMyScoreType.setIsLimitLine(false);
                    ivArrow.setImageResource(R.mipmap.ic_arrow_up);
                } else {
                    tagMyScoreType.setIsLimitLine(true);
                    ivArrow.setImageResource(R.mipmap.ic_arrow_down);
                }
            }
        });

        // Queued on the refresh view instead of called directly, so the first TOP load and its
        // spinner start after onCreate returns.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getAdminUserStar(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * 拉取管理员用户星级信息
     *
     * @param direction 刷新方向
     */
    private void getAdminUserStar(final SwipyRefreshLayoutDirection direction) {
        // Also shows the spinner for the first load, which starts without a user pull.
        swipeContainer.setRefreshing(true);
        params.put("page_size", "24");
        // TOP always restarts at page 1; e.g. after pages 1, 2 and 3 were loaded, a pull-down
        // requests page 1 again.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("is_head", "1");
            params.put("page", "1");
        } else {
            params.put("is_head", "0");
            // Relies on page already being set: pull-up is only enabled by setData after a TOP
            // load stored page 1. E.g. page 2 becomes 3.
            int page = Integer.valueOf(params.get("page")) + 1;
            params.put("page", String.valueOf(page));
        }
        // Recorded here so analytics events report the page just requested.
        eventData.put("page_index", params.get("page"));

        DecorationApiManager.getInstance(this).fetchAdminStar(params, new Observer<BaseResponse<AdminUserStarInfo>>() {
            @Override
            public void onCompleted() {
                // Hides the spinner once the stream finishes after onNext.
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // In RxJava onCompleted is not called after onError, so the spinner is stopped
                // here too; the page is rolled back so the next pull-up retries the same page.
                swipeContainer.setRefreshing(false);
                restorePage(direction);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<AdminUserStarInfo> baseResponse) {
                // Only an OK code stores starInfo and calls setData; the other branches leave the
                // shown data as it is.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    starInfo = baseResponse.getData();
                    setData(direction, starInfo);
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(MyScoreActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(MyScoreActivity.this, baseResponse.getDescription());
                } else {
                    // Any other code counts as a failed load: roll back the page and show the
                    // server's description in the empty view.
                    restorePage(direction);
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Undoes the increment made for a pull-up; TOP requests always set page 1, so they need no
     * undo. E.g. a failed request for page 3 leaves page at 2.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.put("page", String.valueOf(Integer.valueOf(params.get("page")) - 1));
        }
    }

    /**
     * 设置数据
     *
     * @param direction 刷新方向
     * @param info      数据
     */
    private void setData(SwipyRefreshLayoutDirection direction, AdminUserStarInfo info) {
        // Score, stars, tags and level counts are only redrawn on TOP loads; pull-up responses
        // only extend the list.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            int size = info.getStar_tag().size();
            if (num < size) {
                ivArrow.setVisibility(View.VISIBLE);
            } else {
                ivArrow.setVisibility(View.GONE);
            }
            tagMyScoreType.setVisibility(View.VISIBLE);
            // A zero score is shown as the bare text 0; any other value uses its own string form.
            if (info.getStar() == 0) {
                tvGlobalScore.setText("0");
            } else {
                tvGlobalScore.setText(info.getStar() + "");
            }
            // The star bar gets half the rounded score by integer division: e.g. a score of 8
            // gives 4 stars, 7 gives 3.
            rbGlobalScore.setCount((int) Math.round(info.getStar()) / 2);
            rateLabelAdapter.clearAndAddAll(info.getStar_tag());
            // The no-rating hint appears only when there are no tags.
            if (info.getStar_tag() != null && info.getStar_tag().size() > 0) {
                tvNoRated.setVisibility(View.GONE);
            } else {
                tvNoRated.setVisibility(View.VISIBLE);
            }
            // Maps each breakdown entry's level 1 to 5 onto its text view, from very bad up to
            // super; entries with a count of 0 or a level outside 1 to 5 leave their view
            // untouched. E.g. level 4 with count 12 puts the good icon above 良好 followed by a
            // highlighted 12 in tvGood.
            for (int i = 0; i < info.getStar_info().size(); i++) {
                AdminUserStarInfo.StarInfoBean starInfoBean = info.getStar_info().get(i);
                TextView currentTextView = null;
                String text = null;
                Drawable currentDrawable = null;
                switch (starInfoBean.getStar()) {
                    case 1:
                        if (starInfoBean.getNum() > 0) {
                            currentTextView = tvVeryBad;
                            currentDrawable = getResources().getDrawable(R.mipmap.icon_very_bad);
                            text = "极差<font color='#EC5743'>" + starInfoBean.getNum() + "</font>";
                        }
                        break;
                    case 2:
                        if (starInfoBean.getNum() > 0) {
                            currentTextView = tvBad;
                            currentDrawable = getResources().getDrawable(R.mipmap.icon_bad);
                            text = "差<font color='#EC5743'>" + starInfoBean.getNum() + "</font>";
                        }
                        break;
                    case 3:
                        if (starInfoBean.getNum() > 0) {
                            currentTextView = tvNormal;
                            currentDrawable = getResources().getDrawable(R.mipmap.icon_normal);
                            text = "一般<font color='#EC5743'>" + starInfoBean.getNum() + "</font>";
                        }
                        break;
                    case 4:
                        if (starInfoBean.getNum() > 0) {
                            currentTextView = tvGood;
                            currentDrawable = getResources().getDrawable(R.mipmap.icon_good);
                            text = "良好<font color='#EC5743'>" + starInfoBean.getNum() + "</font>";
                        }
                        break;
                    case 5:
                        if (starInfoBean.getNum() > 0) {
                            currentTextView = tvSuperBest;
                            currentDrawable = getResources().getDrawable(R.mipmap.icon_super_best);
                            text = "超赞<font color='#EC5743'>" + starInfoBean.getNum() + "</font>";
                        }
                        break;
                }
                // Null here means the entry was skipped by the switch.
                if (currentTextView != null) {
                    // Places the level icon above the text, sized to its intrinsic bounds.
                    currentTextView.setCompoundDrawablesWithIntrinsicBounds(null, currentDrawable, null, null);
                    currentTextView.setText(Html.fromHtml(text));
                }
            }
        }
        // TOP replaces the whole list; a pull-up appends the new page and tells the adapter that
        // loading more has finished.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            myScoreAdapter.setNewData(info.getLandlord_evaluate_List());
        } else {
            myScoreAdapter.addData(info.getLandlord_evaluate_List());
            myScoreAdapter.loadMoreComplete();
        }

        // Sets the empty view's message whenever a response has no items, in either direction.
        if (info.getLandlord_evaluate_List().size() == 0) {
            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
            emptyView.setEmptyViewSubTitle("暂无业主对您进行评价");
        }

        // 24 matches the requested page_size. A returned page shorter than one full page allows
        // only pull-down. Otherwise pulling up from the bottom is enabled to load more.
        if (info.getLandlord_evaluate_List().size() < 24) {
            swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
        } else {
            swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session with the current eventData; onResume opens a new one, as does
        // each refresh.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the analytics session that onPause or the next refresh closes.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
