/*
 * Shows a paged, pull-to-refresh list of claimable clues with a city filter in the header, and
 * keeps badge counts on the host MainActivity current. initView binds the views, builds the shared
 * request params, then calls fetchData(0) after 500 ms. fetchData either reloads page one or
 * appends the next page, and updates the total labels, the header and the empty view; a successful
 * page-one load also calls fetchApplyNumber, which sets the two badges and the accurate-entry
 * panel through fillView, using the newClueBean kept from the last list response. Tapping a row
 * claims it, removes the row, lowers fromCompanyClueNum, posts OnAddNewFollowSuccess on the
 * EventBus and opens FollowDetailActivity. Picking a city, a swipe, a tab tap, pushOnRefresh or an
 * OnLoginSucess event while connected all reload from page one, and analytics page end/start calls
 * carrying eventData bracket each page switch.
 */
package android.decorationbest.jiajuol.com.pages.main;

import android.animation.ObjectAnimator;
import android.decorationbest.jiajuol.com.JApplication;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnAddNewFollowSuccess;
import android.decorationbest.jiajuol.com.callback.CitySelection;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.callback.OnPushSuccess;
import android.decorationbest.jiajuol.com.b.ClueApi;
import android.decorationbest.jiajuol.com.bean.ApplyNumber;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.Clue;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.bean.NewClueBean;
import android.decorationbest.jiajuol.com.bean.PushBean;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.adapter.NewClueAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.follow.FollowDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.selectcity.CitySelectPopWindow;
import android.decorationbest.jiajuol.com.utils.NetworkUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class NewClueFragment extends AppBaseFragment implements View.OnClickListener, SwipyRefreshLayout.a {
    /**
     * Log tag used when fetchData logs each list response description.
     */
    private static final String TAG = NewClueFragment.class.getSimpleName();

    private ImageView ivHeadLocation;
    private TextView tvHeadLocation;
    private TextView tvNewClueTotal, tvNewClueTotal4Empty;
    private TextView tvNewFrom, tvNewFrom4Empty;
    private View headLocationPanel;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView clueRecycleView;
    private CitySelectPopWindow cityPopWindow;
    private TextView tvClueNewPush;
    private EmptyView emptyView;
    private NewClueAdapter mClueAdapter;
    /**
     * Shared by every list request: initParams sets page_size once, and fetchData overwrites page
     * and city_id before each call, so values never leak between a refresh and a load-more.
     */
    private RequestParams params;
    /**
     * Null until a city is picked in the popup; while it is empty, fetchData removes city_id so
     * the list is not filtered by city.
     */
    private String paramCityId;
    /**
     * Next page to request: it resets to 1 on a refresh and rises only after a successful load
     * that still leaves fewer rows than the reported total.
     */
    private int pageNumber = 1;
    /**
     * Last successful list payload. fetchApplyNumber passes it to fillView to choose the accurate
     * panel state; before the first success it is null and the panel is left as laid out.
     */
    private NewClueBean newClueBean;
    private TextView cluesCount;
    private TextView cluesNotOpen;
    private LinearLayout llAccurate; //精准获客入口
    private ImageView iv_accurate;
    private LinearLayout llListHead;  //列表header
    /**
     * 事件统计
     */
    private Map<String, Object> eventData = new HashMap<>();

    /**
     * -1 means no list total has arrived yet. Each successful load sets it to the total and each
     * claim lowers it by one; the header labels are rewritten only while it stays at 0 or above,
     * so a claim made before any load leaves them alone.
     */
    private int fromCompanyClueNum = -1;

    /**
     * Stores the bean and hands the accurate-service count to fillView.
     */
    private synchronized void accurateClueNumberProcess(NewClueBean newClueBean, int clueNum) {
        this.newClueBean = newClueBean;
        fillView(newClueBean, clueNum);
    }

    /**
     * UP turns the arrow from 0 to 180 degrees and DOWN from 180 to 360, each over 400 ms; 360
     * looks the same as 0, so the next UP starts from a matching angle. Any other status does
     * nothing.
     */
    private void changeArrowState(ImageView view, ArrowStatus status) {
        if (status == ArrowStatus.UP) {
            ObjectAnimator.ofFloat(view, "rotation", 0f, 180f).setDuration(400).start();
        } else if (status == ArrowStatus.DOWN) {
            ObjectAnimator.ofFloat(view, "rotation", 180f, 360f).setDuration(400).start();
        }
    }

    /**
     * 最新和今日跟进数字处理
     */
    private void clueNumberProcess(int clueNum, TextView clueNewView) {
        // Examples: 0 or -3 hides the badge but keeps its space (INVISIBLE); 5 gives the round dot
        // with "5"; 42 gives the wider shape with "42"; 150 gives the wider shape with "99+".
        if (clueNum <= 0) {
            //小于等于0不显示
            clueNewView.setVisibility(View.INVISIBLE);
        } else {
            if (clueNum > 99) {
                //大于两位数显示99+
                clueNewView.setBackgroundResource(R.drawable.shape_bg_red_dot_more);
                clueNewView.setText("99+");
            } else if (clueNum <= 9) {
                //个位数显示为小圆形背景
                clueNewView.setBackgroundResource(R.drawable.shape_bg_red_dot);
                clueNewView.setText(String.valueOf(clueNum));
            } else {
                //两位数显示成圆角矩形背景
                clueNewView.setBackgroundResource(R.drawable.shape_bg_red_dot_more);
                clueNewView.setText(String.valueOf(clueNum));
            }
            clueNewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取申请数量
     */
    private void fetchApplyNumber() {
        // A new, empty RequestParams, separate from the params field, so the page and city values
        // stored there are not part of this request.
        RequestParams params = new RequestParams();
        // Completion and errors are ignored, so on failure the badges and the panel keep their
        // previous values.
        ClueApi.getInstance(mContext).getApplyNumber(params, new Observer<BaseResponse<ApplyNumber>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<ApplyNumber> response) {
                // On code 1000 the new and today counts drive the host's two badge views, and the
                // accurate count goes to fillView.
                if ("1000".equals(response.getCode())) {
                    int clueNewNum = response.getData().getNew_apply_num(); //最新数量
                    int todayClueNum = response.getData().getToday_apply_num(); //今日提醒跟进
                    int accurateClueNum = response.getData().getAccurate_apply_num(); //精准获客
                    // The reply can arrive after the fragment is detached, when getActivity
                    // returns null. The cast assumes the host is MainActivity and throws
                    // ClassCastException otherwise.
                    if (getActivity() != null) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            clueNumberProcess(clueNewNum, activity.getRemindView());
                            clueNumberProcess(todayClueNum, activity.getTodayFollowView());
                            // Passes the field itself, so the panel reflects the status from the
                            // most recent list response; before one succeeds, nothing changes.
                            accurateClueNumberProcess(newClueBean, accurateClueNum);
                        }
                    }
                } else if ("1004".equals(response.getCode())) {
                    // Code 1004 shows the description and then forces the login screen, 1005 opens
                    // the admin dashboard, and any other code only shows the description.
                    ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(NewClueFragment.this.mContext);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                    AdminDashBoardActivity.startActivity(NewClueFragment.this.mContext);
                } else {
                    ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * With status 1 the not-open label is hidden and the count is shown as "N条", e.g. 7 gives "7条"
     * and 120 gives "99+条", or hidden at 0; a tap opens AccurateClueActivity. With status 0 the
     * count is hidden, the label is shown and a tap opens AccurateAdvertiseActivity. A null bean
     * or any other status leaves the panel untouched, and each call replaces the click listener.
     */
    private void fillView(NewClueBean newClueBean, int clueNum) {
        if (newClueBean != null) {
            //1开通，显示客户数量
            if (1 == newClueBean.getStatus()) {
                cluesNotOpen.setVisibility(View.GONE);
                if (clueNum <= 0) {
                    //客户数为0的情况
                    cluesCount.setVisibility(View.GONE);
                } else {
                    //客户数大于0的情况
                    cluesCount.setVisibility(View.VISIBLE);
                    if (clueNum > 99) {
                        //大于两位数显示99+
                        cluesCount.setText("99+条");
                    } else {
                        //显示数字
                        cluesCount.setText(clueNum + "条");
                    }
                }

                //跳转详情
                llAccurate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccurateClueActivity.startActivity(NewClueFragment.this.mContext);
                    }
                });
                //图片
                iv_accurate.setImageResource(R.mipmap.icon_customer);

            } else if (newClueBean.getStatus() == 0) {
                //0:表示未开通精准获客
                cluesCount.setVisibility(View.GONE);
                cluesNotOpen.setVisibility(View.VISIBLE);
                llAccurate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转精准获客广告界面
                        AccurateAdvertiseActivity.startActivity(NewClueFragment.this.mContext);
                    }
                });
                iv_accurate.setImageResource(R.mipmap.icon_intentional);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * The order matters: initParams must run before anything can call fetchData, and
     * initRecycleView must create the adapter, the empty view and the header labels before the
     * delayed first load touches them.
     */
    @Override
    protected void initView(View view) {
        tvClueNewPush = (TextView) view.findViewById(R.id.tv_new_clue_new_push);
        clueRecycleView = (RecyclerView) view.findViewById(R.id.main_clue_list);
        mSwipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        // Registers this fragment as the refresh listener; its onRefresh reloads from page one.
        mSwipeRefreshLayout.setOnRefreshListener(this); //手动设置到这个类中
        // Only pulling from the top refreshes; further pages come from the adapter's load-more
        // callback.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        llAccurate = (LinearLayout) view.findViewById(R.id.ll_accurate);
        cluesCount = (TextView) view.findViewById(R.id.clues_count);
        iv_accurate = (ImageView) view.findViewById(R.id.iv_accurate);
        cluesNotOpen = (TextView) view.findViewById(R.id.tv_clues_no_open);
        initParams();
        initHead(view);
        initRecycleView();
        // The first load is posted on the list with a 500 ms delay and uses loadType 0, so the
        // spinner shows and the badges are fetched too.
        clueRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(0);
            }
        }, 500);
    }

    private void initRecycleView() {
        // Inflated with no parent and attached only when fetchData or a claim sees a total above
        // zero.
        llListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_head_4_clue_list, null);
        tvNewClueTotal = (TextView) llListHead.findViewById(R.id.tv_clue_total);
        tvNewFrom = (TextView) llListHead.findViewById(R.id.tv_clue_from);
        { //来自公司分配的线索
            // The source label is always visible in the header; its text is set with each total
            // update.
            tvNewFrom.setVisibility(View.VISIBLE);
        }

        clueRecycleView.setNestedScrollingEnabled(false);
        clueRecycleView.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        clueRecycleView.setLayoutManager(manager);

        // Starts with no data; rows arrive through setNewData on a refresh and addData on a
        // load-more.
        mClueAdapter = new NewClueAdapter(R.layout.item_clue_recycle, null);
        clueRecycleView.setAdapter(mClueAdapter);

        // The empty view has its own total and source labels, written alongside the header ones so
        // the count shows whether or not rows exist.
        emptyView = new EmptyView(mContext, R.layout.layout_empty_view_4_clue);
        tvNewClueTotal4Empty = (TextView) emptyView.findViewById(R.id.tv_clue_total);
        tvNewFrom4Empty = (TextView) emptyView.findViewById(R.id.tv_clue_from);
        mClueAdapter.setEmptyView(emptyView);


        // Load-more calls fetchData(1), which requests the current pageNumber and appends the
        // result.
        mClueAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(1);
            }
        }, clueRecycleView);
        //进入线索详情（领取类型）
        mClueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The loading dialog is closed in onCompleted or onError.
                ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
                String clueId = mClueAdapter.getItem(position).getId();
                // All reads use the position captured when the row was tapped, before the claim
                // request changes the list.
                final int hasPhone = mClueAdapter.getItem(position).getTransform_has_phone(); //是否有专属电话
                //列表项会在领取成功后被移除，先保留点击的线索
                final Clue clickedClue = mClueAdapter.getItem(position);
                ClueApi.getInstance(mContext).claimClue(clueId, new Observer<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        if ("1000".equals(response.getCode())) {
                            //先删掉申请的这条数据
                            mClueAdapter.remove(position);
                            // Example: a total of 3 becomes 2 after one claim and the labels show
                            // 2; after the third claim it is 0 and the header is removed. Starting
                            // from -1 it becomes -2 and the labels are skipped.
                            fromCompanyClueNum--;
                            if (fromCompanyClueNum >= 0) {
                                tvNewClueTotal.setText(mContext.getString(R.string.new_clue_total_text, fromCompanyClueNum));
                                //来自公司分配
                                tvNewFrom.setText(getString(R.string.new_clue_from_shop));
                                tvNewClueTotal4Empty.setText(mContext.getString(R.string.new_clue_total_text, fromCompanyClueNum));
                                //来自公司分配
                                tvNewFrom4Empty.setText(getString(R.string.new_clue_from_shop));
                                //数量为0时去掉header
                                if (fromCompanyClueNum == 0) {
                                    mClueAdapter.removeHeaderView(llListHead);
                                } else {
                                    mClueAdapter.setHeaderView(llListHead);
                                }
                            }

                            //领取消息通知及计数
                            EventBus.getDefault().post(new OnAddNewFollowSuccess());

                            //跳转跟进详情界面
                            FollowInfoBigData.HeaderInfoBean headerInfoBean = new FollowInfoBigData.HeaderInfoBean();
                            Clue clueBean = clickedClue;
                            headerInfoBean.setCity_name(clueBean.getCity_name());
                            headerInfoBean.setName(clueBean.getName());
                            headerInfoBean.setPhone(clueBean.getPhone());
                            // The claim response data string is passed to the detail screen
                            // together with the saved clue's city, name and phone and the phone
                            // flag read at tap time.
                            FollowDetailActivity.startActivity(mContext, response.getData(), headerInfoBean, hasPhone);

                            //跟进需要修改角标
                            fetchApplyNumber();
                        } else if ("1004".equals(response.getCode())) {
                            LoginActivity.startActivityForceExit(NewClueFragment.this.mContext);
                            ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                            AdminDashBoardActivity.startActivity(NewClueFragment.this.mContext);
                        } else {
                            ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                        }
                        //删除一条后，如果是最后一条数据，即data集合的size==0提示用
                        if (mClueAdapter.getData().size() == 0) {
                            // Runs for every response code, so any reply that leaves the list
                            // empty sets the plain "no claimable data" text and image.
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("当前没有可以领取的客户数据");
                        }
                    }
                });
            }
        });
    }

    /**
     * The back button finishes the host activity, the location panel is made visible and sends its
     * clicks to onClick, and the title text is set.
     */
    private void initHead(View rootView) {
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvHeadLocation = (TextView) rootView.findViewById(R.id.home_head_left_text);
        ivHeadLocation = (ImageView) rootView.findViewById(R.id.home_head_left_img);
        headLocationPanel = rootView.findViewById(R.id.home_head_location_panel);
        headLocationPanel.setVisibility(View.VISIBLE);
        // onClick matches the panel's id to open the city popup.
        headLocationPanel.setOnClickListener(this);

        rootView.findViewById(R.id.head_view_home_use_panel);
        TextView headTitle = (TextView) rootView.findViewById(R.id.head_text_title);
        headTitle.setText("待领取");

    }


    private void initParams() {
        // Page size is fixed at 24 for every list request, and analytics start with page_index
        // "1".
        params = new RequestParams();
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    private void showCityPopWindow() {
        // The popup is created lazily and reused; a click while it is showing does not show it
        // again.
        if (cityPopWindow == null) {
            cityPopWindow = new CitySelectPopWindow(getActivity());
        }
        if (!cityPopWindow.isShowing()) {
            cityPopWindow.showPopupWindow(headLocationPanel);
            // Listeners are set again each time the popup is shown, replacing the previous ones.
            cityPopWindow.setOnItemListener(new CitySelectPopWindow.OnItemClickListener() {
                @Override
                public void onItemClickListener(City city) {
                    tvHeadLocation.setText(city.getCity_name());
                    // The chosen id stays in use for all later list requests, including load-more,
                    // until another city is picked.
                    paramCityId = city.getCity_id();

                    // The field map also gets city_id, so later page-end events carry it.
                    eventData.put("city_id", paramCityId);

                    cityPopWindow.dismissFilter();

                    // A separate local map holds only the page id and city for this custom event;
                    // the field of the same name is reached below as
                    // NewClueFragment.this.eventData.
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("page_id", getPageId());
                    eventData.put("city_id", paramCityId);
                    AnalyzeAgent.getInstance().onCustomEvent("city_new_clue_list", eventData);

                    AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "select_city");
                    // Closes the current analytics page session with the accumulated data and
                    // opens a new one before reloading the list.
                    AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), NewClueFragment.this.eventData);
                    AnalyzeAgent.getInstance().onTurnPageStart(getPageId());

                    // Reloads from page one, since rows from the old city no longer apply.
                    fetchData(0);
                }
            });

            // Rotates the arrow back whenever the popup closes, whether through a selection or
            // otherwise.
            cityPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeArrowState(ivHeadLocation, ArrowStatus.DOWN);
                }
            });
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Analytics page sessions follow visibility: start when shown, end with eventData when
        // hidden.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        } else {
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_head_location_panel:
                showCityPopWindow();
                // Rotates the arrow up after the show call; this still runs when the popup was
                // already open.
                changeArrowState(ivHeadLocation, ArrowStatus.UP);
                break;
            default:
                break;
        }
    }

    /**
     * loadType 0 refreshes and 1 loads more; any other value neither resets the page nor logs, and
     * is appended like a load-more. Example: with total 30 and page size 24, a refresh gets 24
     * rows, 24 < 30 so pageNumber becomes 2; load-more then gets 6 rows, 30 >= 30, so loadMoreEnd
     * is called and pageNumber stays 2.
     */
    protected void fetchData(final int loadType) {
        if (loadType == 0) { //刷新操作
            pageNumber = 1;
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Overwritten on every call because params is shared between refreshes and load-mores.
        params.put("page", String.valueOf(pageNumber));
        if (TextUtils.isEmpty(paramCityId)) {
            params.remove("city_id");
        } else {
            params.put("city_id", paramCityId);
        }

        if (loadType == 1) {
            // Logs page event "5" and turns over the analytics page session before page_index is
            // updated below, so the closed session reports the previous page index.
            AnalyzeAgent.getInstance().onPageEvent(getPageId(), "5");
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        }
        eventData.put("page_index", "" + pageNumber);
        // Uses the application context for the API instance.
        ClueApi.getInstance(mContext.getApplicationContext()).getClueList(params, new Observer<BaseResponse<NewClueBean>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner stops, load-more is marked failed and the empty view
                // switches to the network error.
                mSwipeRefreshLayout.setRefreshing(false);
                mClueAdapter.loadMoreFail();
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<NewClueBean> response) {
                JLog.d(TAG, response.getDescription());
                if ("1000".equals(response.getCode())) {
                    // Stored before the claim-status branch, so the accurate panel uses it even
                    // when claiming is not allowed.
                    newClueBean = response.getData(); //为了精准获客
                    //数字处理
                    if (loadType == 0) {
                        // Badges are refreshed only on page-one loads, not on load-more.
                        fetchApplyNumber();
                    }
                    // With claim status 0 the rows are dropped and an explanation is shown; the
                    // header, totals and pageNumber are left as they were.
                    if (response.getData().getClaim_status() == 0) {
                        //没有开通权限,这里要把数据clear掉
                        mClueAdapter.getData().clear();
                        // The backing list was cleared directly, so the adapter must be told to
                        // redraw.
                        mClueAdapter.notifyDataSetChanged();
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("当前没有可以领取的客户数据\n您未开通领取客户权限，请与管理员联系");
                    } else {
                        //展示
                        int total = response.getData().getTotal();
                        // Hides any new-push banner that onPushSuccess showed, once fresh data has
                        // arrived.
                        tvClueNewPush.setVisibility(View.GONE);  //隐藏顶部推送
                        if (!TextUtils.isEmpty(String.valueOf(total))) {
                            // The total feeds both sets of labels and becomes the count that
                            // claims decrement.
                            fromCompanyClueNum = total;
                            tvNewClueTotal.setText(mContext.getString(R.string.new_clue_total_text, total));
                            //来自公司分配
                            tvNewFrom.setText(getString(R.string.new_clue_from_shop));
                            tvNewClueTotal4Empty.setText(mContext.getString(R.string.new_clue_total_text, total));
                            //来自公司分配
                            tvNewFrom4Empty.setText(getString(R.string.new_clue_from_shop));
                            //数量为0时去掉header
                            if (total == 0) {
                                // A total of 0 removes the header and any other total attaches it.
                                mClueAdapter.removeHeaderView(llListHead);
                            } else {
                                mClueAdapter.setHeaderView(llListHead);
                            }
                        }

                        //数据填充
                        List<Clue> clueList = response.getData().getList();
                        // A null list leaves the current rows, but the load-more checks below
                        // still run.
                        if (clueList != null) {
                            if (loadType == 0) {
                                mClueAdapter.setNewData(clueList);
                            } else {
                                mClueAdapter.addData(clueList);
                            }
                        }
                        // Ends the loading state before checking whether more pages exist.
                        mClueAdapter.loadMoreComplete();

                        // Compares all rows held so far with the server total; while rows are
                        // short, the next load-more asks for the following page.
                        if (mClueAdapter.getData().size() >= total) {
                            mClueAdapter.loadMoreEnd();
                        } else {
                            pageNumber++;
                        }

                        // With fewer than 10 rows, load-more is switched off, e.g. a single page
                        // of 5 rows.
                        if (mClueAdapter.getData().size() < 10) {
                            mClueAdapter.setEnableLoadMore(false);
                        }

                        if (mClueAdapter.getData().size() == 0) {
                            // Status 0, the same field fillView reads, adds a button to the empty
                            // view that opens the accurate advertise screen; other statuses show
                            // only the text.
                            if(response.getData().getStatus()==0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("当前没有可以领取的客户数据\n开通精准获客服务，获取更多有效客户");
                                emptyView.setButtonText("去开通", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AccurateAdvertiseActivity.startActivity(mContext);
                                    }
                                });
                            }else {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("当前没有可以领取的客户数据");
                            }
                        }
                    }
                } else if ("1004".equals(response.getCode())) {
                    // Code 1004 forces the login screen before showing the description, and 1005
                    // shows it and opens the admin dashboard.
                    LoginActivity.startActivityForceExit(NewClueFragment.this.mContext);
                    ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                    AdminDashBoardActivity.startActivity(NewClueFragment.this.mContext);
                } else {
                    // For other codes, an empty list shows the error in the empty view; otherwise
                    // a toast is used so the existing rows stay visible.
                    if (mClueAdapter.getData().size() == 0) {
                        emptyView.setApiErrorView(response.getDescription());
                    } else {
                        ToastView.showAutoDismiss(NewClueFragment.this.mContext.getApplicationContext(), response.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Ignores the direction; closes and reopens the analytics page session, then reloads page one.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        fetchData(0);
    }

    /**
     * Reloads page one without turning over the analytics session.
     */
    public void pushOnRefresh() {
        fetchData(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badge counts are refreshed on every resume, separately from the list.
        fetchApplyNumber();
    }

    @Subscribe
    public void onLocateResult(CitySelection evt) {
        // Location results arriving before the popup has been created are dropped.
        if (cityPopWindow != null) {
            cityPopWindow.updateLocateState(evt);
        }
    }

    @Subscribe
    public void fetchData(OnLoginSucess evt) {
        // Reloads only while the network is connected; otherwise the event has no effect.
        if (NetworkUtils.isConnected(JApplication.getInstance())) {
            fetchData(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onPushSuccess(OnPushSuccess evt) {
        // Shows the banner with the pushed count; it is skipped when the view is not bound yet or
        // there is no payload, and the next successful list load hides it again.
        PushBean pushBean = evt.getPushBean();
        if (tvClueNewPush != null && pushBean != null) {
            String num = pushBean.getNum();
            String text = mContext.getString(R.string.new_clue_new_push, num);
            tvClueNewPush.setVisibility(View.VISIBLE);
            tvClueNewPush.setText(text);
        }
    }

    /**
     * 列表点击刷新列表
     */
    public void onTabClick() {
        // Shows the spinner and takes the same path as a swipe, including the analytics session
        // turnover.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Returns true when a back press was used to close the open city popup; false leaves handling
     * to the caller.
     */
    public boolean onFragmentBackPressed() {
        boolean result = false;
        if (cityPopWindow != null && cityPopWindow.isShowing()) {
            cityPopWindow.dismissFilter();
            result = true;
        }
        return result;
    }

    @Override
    public String getPageId() {
        // The id under which every analytics call in this fragment is recorded.
        return "page_main_tab_new_clue";
    }
}
