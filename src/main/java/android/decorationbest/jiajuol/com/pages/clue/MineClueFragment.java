/*
 * Shows the user's followed customer leads as a paged, pull-to-refresh list. The list can be
 * narrowed by a horizontal status strip, a sort popup, and a filter dialog that covers staff
 * member, source channel and city. Each filter path stores its choice in the param fields or
 * directly in the shared RequestParams, then calls fetchData(0); fetchData copies the fields into
 * the request and reloads from page 1, while load-more calls fetchData(1) to append the next page.
 * The filter dialog edits deep copies of the staff list and the source config, and these copies
 * reach the live lists only when its confirm button is pressed. EventBus subscriptions, held from
 * onCreate to onDestroy, patch or reload the list after logins, follow-ups, owner edits, transfers
 * and self-added leads.
 */
package android.decorationbest.jiajuol.com.pages.clue;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.ApplyNumber;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.ClueUserBean;
import android.decorationbest.jiajuol.com.bean.ClueUserItem;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.callback.OnApplyNumberResult;
import android.decorationbest.jiajuol.com.callback.EnterResetListener;
import android.decorationbest.jiajuol.com.callback.OnAddFollowSuccess;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.callback.OnUpdateOwnerInfoSuccess;
import android.decorationbest.jiajuol.com.callback.PositionClickListener;
import android.decorationbest.jiajuol.com.callback.OnAddSelfClueSuccess;
import android.decorationbest.jiajuol.com.callback.OnTransformSuccessEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.adapter.FilterListAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.MyClueAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.RvHorizontalAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.clue.follow.AddSelfClueActivity;
import android.decorationbest.jiajuol.com.pages.clue.follow.FollowDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.FilterDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.FilterListPopWindow;
import android.decorationbest.jiajuol.com.pages.views.selectcity.SelectLocationActivity;
import android.decorationbest.jiajuol.com.pages.views.wj.WJFilterDialog;
import android.decorationbest.jiajuol.com.pages.views.wj.WJOnSelectListener;
import android.decorationbest.jiajuol.com.pages.views.wj.WJPopWindow;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.functions.Action1;

/**
 * 客户跟进
 */
public class MineClueFragment extends AppBaseFragment implements View.OnClickListener {


    private static final String TAG = MineClueFragment.class.getSimpleName();

    /**
     * One request map reused by every list request. fetchData rewrites page, order, status,
     * city_id and province_id on each call. source and admin_user are written or removed only by
     * the filter dialog's confirm handler, so they carry over between fetches.
     */
    private RequestParams params;
    private RecyclerView myClueRecycleView;
    private SwipyRefreshLayout swipyContainer;
    private MyClueAdapter myClueAdapter;
    private EmptyView emptyView;
    private List<ClueConfig.ConfigItem> orderList;
    /**
     * Page to request next. A reload resets it to 1, and onNext advances it only while the loaded
     * row count is still below the server total.
     */
    private int pageNumber = 1;
    private RvHorizontalAdapter horizontalAdapter;
    private FilterListPopWindow sortFilterPopWindow;
    private FilterListAdapter sortFilterAdapter;
    private ArrayList<FilterItem> sortList;
    private LinearLayout llListHead;
    private TextView tvNewClueTotal;
    /**
     * Starts at "1", the id that initSortFilter gives the first order option, so that option
     * starts checked and is sent with the first request.
     */
    private String paramOrder = "1";
    private String paramStatus;
    private String paramCityId;
    private String paramProvinceId;
    private TextView tvCurrentOrder;
    private City mCity;

    private RecyclerView rVHorizontal;
    private LinearLayoutManager layoutManager;
    private AnalyEventMap eventData = new AnalyEventMap();
    private ImageView ivArrowDown;
    private City cityResult;
    private ClueUserBean clueUserList;
    /**
     * Committed expand state of the staff tag area in the filter dialog. The dialog toggles only
     * isCustomerExpendCopy, and confirm copies that value back here, so a dismissed dialog keeps
     * the old state.
     */
    private boolean isCustomerExpend = true;
    private boolean isCustomerExpendCopy = true;
    private FilterDialogFragment filterDialogFragment;
    /**
     * clueUserSourceList is the committed staff list. clueUserOperationList is its deep copy,
     * which the dialog's tag clicks and reset change.
     */
    private List<ClueUserItem> clueUserSourceList;
    private List<ClueUserItem> clueUserOperationList;
    /**
     * sourceList holds the source config items, each with a "全部" sub-item (id -1) prepended.
     * copyList is a deep copy of it that the source popup edits before confirm.
     */
    private List<ClueConfig.ConfigItem> sourceList = new ArrayList<>();
    private List<ClueConfig.ConfigItem> copyList = new ArrayList<>();
    private ClueConfig clueConfig;
    /**
     * Committed source selection, keyed by config item id with the checked sub-item ids as
     * strings, and sent as JSON in the "source" param. Example: sub-items 3 and 5 checked under
     * item 2 give {"2":["3","5"]}.
     */
    private Map<String, List<String>> sourceMap = new HashMap<String, List<String>>();
    private WJFilterDialog wjFilterDialog;
    private ImageView ivFilterIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clue_copy;
    }

    @Override
    protected void initView(View view) {
        // Must run before initRecycleView, because it loads orderList, which initSortFilter reads,
        // and creates params, which every fetch uses.
        initParams();
        initRvHorizontal(view);
        initRecycleView(view);
        RelativeLayout rlSelectTab = (RelativeLayout) view.findViewById(R.id.rl_filter_filter);
        ivFilterIcon = (ImageView) view.findViewById(R.id.iv_filter_icon);

        // clicks on the filter tab, at most one per second
        RxView.clicks(rlSelectTab).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A fresh dialog is built on each click. The committed expand state is
                        // copied into isCustomerExpendCopy so that only a confirm can change it.
                        filterDialogFragment = FilterDialogFragment.newIntance();
                        filterDialogFragment.setTagVisible(isCustomerExpend);
                        isCustomerExpendCopy = isCustomerExpend;
                        clueUserSourceList = clueUserList != null ? clueUserList.getList() : null;
                        try {
                            // The dialog edits this copy, not the live list. If clueUserSourceList
                            // is null, serialization writes a null reference and the copy is null
                            // too.
                            clueUserOperationList = deepCopy(clueUserSourceList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The dialog is shown only when the staff list is loaded and
                        // initSourceList yields at least one config item. The early return also
                        // skips listener wiring.
                        if (clueUserSourceList != null) {
                            initSourceList();
                            if (sourceList.size() == 0) {
                                return;
                            }
                            try {
                                // The source popup and the confirm handler both work on this copy;
                                // sourceList stays unchanged until confirm.
                                copyList = deepCopy2(sourceList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            filterDialogFragment.setClueUserData(clueUserSourceList);
                            filterDialogFragment.show(getFragmentManager(), "");
                        }
                        if (filterDialogFragment != null) {
                            // Listeners are attached after show() is requested. When the staff
                            // list is null the dialog is not shown, but its listeners are still
                            // set.
                            handleFilterDialog(filterDialogFragment);
                        }
                    }
                });

        ImageView ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSelfClueActivity.startActivity(getActivity());

            }
        });

        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull in either direction is treated as a reload: the analytics page is closed
                // and restarted, then page 1 is fetched. The direction value is ignored.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                fetchData(0);
            }
        });
        // The first load runs 500 ms later from the container's message queue, not during view
        // setup.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(0);
            }
        }, 500);
    }

    /**
     * Builds a new popup on every header click. Picking a row leaves only that row checked, shows
     * its name in the header, stores its id as paramOrder and reloads from page 1. Cancel changes
     * nothing.
     */
    private void initPopWindowData() {
        WJPopWindow popWindow = new WJPopWindow(getActivity());
        popWindow.setData(sortList, new WJOnSelectListener() {
            @Override
            public void onSelectItem(int position) {
                for (FilterItem filterItem : sortList) {
                    filterItem.setCheck(false);
                }
                sortList.get(position).setCheck(true);
                tvCurrentOrder.setText(sortList.get(position).getName());
                paramOrder = sortList.get(position).getId();
                fetchData(0);
            }

            @Override
            public void onCancelItem(int position) {
            }
        });
        popWindow.show(tvCurrentOrder);
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", String.valueOf(pageNumber));
        // Page size is fixed at 24. The load-more check in onNext relies on the server total, not
        // on this number.
        params.put("page_size", "24");
        //初始化页面统计参数数据
        eventData.put("page_index", "1");

        // The order options come from the cached "order" config column. Their position here
        // decides the sort ids "1", "2", … built in initSortFilter.
        orderList = ClueConfigStore.getConfigByColumn(mContext, "order").getItems();
        mCity = new City();
        clueUserList = ClueConfigStore.getClueUser(mContext);
        // With no cached staff list, a refresh is requested and its callback re-reads the store.
        // Until then clueUserList stays null and the filter tab opens nothing.
        if (clueUserList == null || clueUserList.getList() == null) {
            DecorationApiManager.getInstance(mContext).refreshClueUsers(new Runnable() {
                @Override
                public void run() {
                    clueUserList = ClueConfigStore.getClueUser(mContext);
                }
            });
        } else {
            clueUserSourceList = clueUserList.getList();
        }
    }

    private void initRecycleView(View view) {
        sortList = new ArrayList<>();
        // Needs at least one order option, because the header label is set from sortList.get(0)
        // just below.
        initSortFilter(sortList);

        // The header is inflated once and reused. onNext and onTransformSuccess attach it when the
        // total is non-zero and remove it at zero.
        llListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_clue_list_header, null);
        tvNewClueTotal = (TextView) llListHead.findViewById(R.id.tv_total_clue);
        tvCurrentOrder = (TextView) llListHead.findViewById(R.id.tv_current_order);
        tvCurrentOrder.setText(sortList.get(0).getName());
        ivArrowDown = (ImageView) llListHead.findViewById(R.id.iv_arrow_down);
        LinearLayout llSortType = (LinearLayout) llListHead.findViewById(R.id.ll_sort_type);
        llSortType.setVisibility(View.VISIBLE);
        llSortType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initPopWindowData();
            }
        });
        myClueRecycleView = (RecyclerView) view.findViewById(R.id.my_clue_list);
        myClueRecycleView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(mContext);
        myClueRecycleView.setLayoutManager(layoutManager3);
        myClueAdapter = new MyClueAdapter();
        myClueRecycleView.setAdapter(myClueAdapter);
        myClueAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page that the previous response left in pageNumber, and appends the
                // result.
                fetchData(1);
            }
        }, myClueRecycleView);
        emptyView = new EmptyView(mContext);
        myClueAdapter.setEmptyView(emptyView);
        myClueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only city name, name, phone and status are copied into the detail bean. The lead
                // id, apply id and appeal flag go to the activity as strings.
                ClueDetailInfoBean clueDetailInfoBean = new ClueDetailInfoBean();
                FollowClue followClue = myClueAdapter.getItem(position);
                clueDetailInfoBean.setCity_name(followClue.getCity_name());
                clueDetailInfoBean.setName(followClue.getName());
                clueDetailInfoBean.setPhone(followClue.getPhone());
                clueDetailInfoBean.setStatus(followClue.getStatus());
                FollowDetailActivity.startActivity(mContext, myClueAdapter.getItem(position).getId() + "",
                        myClueAdapter.getItem(position).getApply_id() + "",
                        myClueAdapter.getItem(position).getIs_appeal() + "", clueDetailInfoBean);
            }
        });

        myClueAdapter.setOnChildPhotoClickListener(new PositionClickListener() {
            @Override
            public void onClick(int order, int position, View view) {
                // order is the list row and position is the tapped photo inside that row. The
                // gallery opens only when that row has photos.
                List<PhotoQuality> photoQualityList = myClueAdapter.getData().get(order).getPhotoQualities();
                if (photoQualityList != null && photoQualityList.size() > 0) {
                    PhotoPageActivity.startActivity(getContext(),
                            photoQualityList,
                            position,
                            "",
                            2,
                            false);
                }
            }
        });
    }

    private void initRvHorizontal(View view) {
        // Status options come from the cached "status" config column. A "全部" item with id 0 is
        // inserted at index 0, so each real status sits one index later.
        List<ClueConfig.ConfigItem> items = ClueConfigStore.getConfigByColumn(getContext(), "status").getItems();

        ClueConfig.ConfigItem configItem = new ClueConfig.ConfigItem();
        configItem.setName("全部");
        configItem.setId(0);
        items.add(0, configItem);
        rVHorizontal = (RecyclerView) view.findViewById(R.id.rv_horizontal);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rVHorizontal.setLayoutManager(layoutManager);
        horizontalAdapter = new RvHorizontalAdapter(mContext);
        rVHorizontal.setAdapter(horizontalAdapter);
        horizontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // Recycler children are indexed from the first visible item, so the clicked view
                // is position - first. Example: first visible 2 and clicked 4 gives child index 2.
                View inflate = rVHorizontal.getChildAt(position - first);
                int left = inflate.getLeft();

                View lastView = rVHorizontal.getChildAt(last - position);
                int lastLeft = lastView.getLeft();
                rVHorizontal.smoothScrollBy((left - lastLeft) / 2, 0);

                // Highlights the tapped item, closes any open sort popup and reloads. For "全部" the
                // id "0" is not empty, so status=0 is still sent.
                horizontalAdapter.setPoisition(position);
                if (sortFilterPopWindow != null) {
                    sortFilterPopWindow.dismissFilter();
                }
                paramStatus = horizontalAdapter.getItem(position).getId() + "";
                fetchData(0);
            }
        });
        horizontalAdapter.setNewData(items);
        // Index 1 is the first real status after "全部", so the first load is filtered by that
        // status, not by all. The config must hold at least one status.
        horizontalAdapter.setPoisition(1);
        paramStatus = "" + horizontalAdapter.getItem(1).getId();
    }

    private void initSortFilter(ArrayList<FilterItem> sortList) {
        // Ids are the 1-based positions as strings, not config ids, and the item whose id equals
        // paramOrder starts checked. Example: three options with paramOrder "2" give ids
        // "1","2","3" with the second checked.
        if (orderList.size() <= 0) return;
        for (int i = 0; i < orderList.size(); i++) {
            sortList.add(new FilterItem(orderList.get(i).getName(), (i + 1) + "", ((i + 1) + "").equals(paramOrder)));
        }
    }

    @Override
    public String getPageId() {
        return "page_main_tab_mine_clue";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here and unsubscribing in onDestroy keeps the @Subscribe handlers active for
        // the whole fragment life, even while its view is hidden.
        EventBus.getDefault().register(this);
    }

    /**
     * lastId 0 reloads from page 1 and later replaces the adapter data; lastId 1 fetches
     * pageNumber and appends. Each filter field that is empty removes its key, so an earlier value
     * is not sent again.
     */
    protected void fetchData(int lastId) {
        if (lastId == 0) {
            pageNumber = 1;
            swipyContainer.setRefreshing(true);
        }
        params.put("page", String.valueOf(pageNumber));
        if (TextUtils.isEmpty(paramOrder)) {
            params.remove("order");
        } else {
            params.put("order", paramOrder);
        }
        if (TextUtils.isEmpty(paramStatus)) {
            params.remove("status");
        } else {
            params.put("status", paramStatus);
        }
        if (TextUtils.isEmpty(paramCityId)) {
            params.remove("city_id");
        } else {
            params.put("city_id", paramCityId);
        }
        if (TextUtils.isEmpty(paramProvinceId)) {
            params.remove("province_id");
        } else {
            params.put("province_id", paramProvinceId);
        }
        if (lastId == 1) {
            // Each load-more closes and restarts the analytics page, and page_index records which
            // page the new one starts on.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        eventData.put("page_index", pageNumber + "");

        DecorationApiManager.getInstance(mContext.getApplicationContext()).fetchFollowClueList(params, new Observer<BaseResponse<BaseListResponseData<FollowClue>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<FollowClue>> response) {
                // Worked example: total 30 with 24 per page. Page 1 loads 24 rows, 24 < 30, so
                // pageNumber becomes 2. Page 2 adds 6 rows, 30 >= 30, so loadMoreEnd stops further
                // requests.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    int total = response.getData().getTotal();
                    if (!TextUtils.isEmpty(String.valueOf(total))) {
                        tvNewClueTotal.setText(mContext.getString(R.string.clue_my_total_text, total));
                        if (total == 0) {
                            myClueAdapter.removeHeaderView(llListHead);
                        } else {
                            myClueAdapter.setHeaderView(llListHead);
                        }
                    }

                    if (lastId == 0) {
                        // A reload replaces the rows and scrolls to the top; load-more appends
                        // them.
                        myClueAdapter.setNewData(response.getData().getList());
                        myClueRecycleView.scrollToPosition(0);
                    } else myClueAdapter.addData(response.getData().getList());
                    myClueAdapter.loadMoreComplete();
                    if (myClueAdapter.getData().size() >= response.getData().getTotal()) {
                        myClueAdapter.loadMoreEnd();
                    } else pageNumber++;
                    // With fewer than 10 rows, load-more is switched off entirely.
                    if (myClueAdapter.getData().size() < 10)
                        myClueAdapter.setEnableLoadMore(false);

                    if (myClueAdapter.getData().size() == 0) {
                        // The empty image and hint are set only after a successful response with
                        // no rows; failures use the error views instead.
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("还没有跟进客户\n请领取新客户或手动添加客户跟进");
                    }

                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    // A re-login code shows the server message and opens login in force-exit mode.
                    // Any other non-OK code shows the error view when the list is empty, or only a
                    // toast when rows are already shown.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    // The permission code shows a toast and returns home, and also puts the server
                    // message into the empty view.
                    ToastRedirect.showToastAndGoHome(mContext, response.getDescription());
                    emptyView.setApiErrorView(response.getDescription());

                } else if (myClueAdapter.getData().size() == 0)
                    emptyView.setApiErrorView(response.getDescription());
                else
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
            }
        });
    }

    /**
     * Any OnLoginSucess posted on the EventBus reloads the list from page 1.
     */
    @Subscribe
    public void fetchData(OnLoginSucess event) {
        fetchData(0);
    }

    /**
     * UP rotates 0→180° and DOWN 180→360°, each over 400 ms. Since 360° looks like 0°, alternating
     * calls always start from matching angles. Any other status returns without animating.
     */
    private void changeArrowState(ImageView mIvArrow, ArrowStatus mArrowStatus) {
        float[] floats = null;

        switch (mArrowStatus) {
            case UP:
                floats = new float[]{0, 180f};
                break;
            case DOWN:
                floats = new float[]{180f, 360f};
                break;
            default:
                return;
        }
        ObjectAnimator.ofFloat(mIvArrow, "rotation", floats)
                .setDuration(400).start();
    }

    /**
     * Returns true when a back press was used to close an open sort popup, and false otherwise.
     */
    public boolean onFragmentBackPressed() {

        if (sortFilterPopWindow != null && sortFilterPopWindow.isShowing()) {
            sortFilterPopWindow.dismissFilter();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onAddFollowSuccess(OnAddFollowSuccess event) {
        // Rows are patched only when the adapter has items; with an empty list the event is
        // ignored.
        if (myClueAdapter != null && myClueAdapter.getItemCount() > 0) {
            myClueAdapter.updateClue(event.getFollowClue());
        }
    }

    @Subscribe
    public void onUpadateOwnerInfoSuccess(OnUpdateOwnerInfoSuccess event) {
        if (myClueAdapter != null && myClueAdapter.getItemCount() > 0) {
            myClueAdapter.updateOwnerInfo(event);
        }
    }

    @Subscribe
    public void onTransformSuccess(OnTransformSuccessEvent event) {
        // After the transferred lead is removed, the header shows the count of loaded rows instead
        // of a server total. The header is removed when that count reaches zero.
        myClueAdapter.removeByClueId(event.getClueId());
        int total = myClueAdapter.getData().size();
        if (!TextUtils.isEmpty(String.valueOf(total))) {
            tvNewClueTotal.setText(mContext.getString(R.string.clue_my_total_text, total));
            if (total == 0) {
                myClueAdapter.removeHeaderView(llListHead);
            } else {
                myClueAdapter.setHeaderView(llListHead);
            }
        }
    }

    @Subscribe
    public void onSelfAddClueSuccess(OnAddSelfClueSuccess event) {
        // Scrolls to the top before the reload so the added lead is in view.
        myClueRecycleView.scrollToPosition(0);
        fetchData(0);
    }


    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        // Analytics page timing follows visibility. Hiding also dismisses an open sort popup.
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            if (sortFilterPopWindow != null && sortFilterPopWindow.isShowing())
                sortFilterPopWindow.dismiss();
        }
    }

    public void switchCuleSearch(String value) {
        SearchClueActivity.startActivity(getActivity(), "", value);
    }

    /**
     * Lets other screens set filters. A status id is matched against the strip items by string,
     * and the matching item is scrolled to and highlighted. An order id sets paramOrder and the
     * header label, using a local sort list, so the popup's sortList field is left as it is. The
     * method always reloads from page 1.
     */
    public void switchCuleStatus(String status, String by) {
        if (!TextUtils.isEmpty(status)) {
            paramStatus = status;
            if (!TextUtils.isEmpty(paramStatus)) {
                for (int i = 0; i < horizontalAdapter.getItemCount(); i++) {
                    if (paramStatus.equals(horizontalAdapter.getItem(i).getId() + "")) {
                        rVHorizontal.smoothScrollToPosition(i);
                        horizontalAdapter.setPoisition(i);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(by)) {
            eventData.put("order", by);
            paramOrder = by;
            ArrayList<FilterItem> sortList = new ArrayList<>();
            initSortFilter(sortList);
            for (FilterItem item : sortList) {
                if (by.equals(item.getId())) {
                    tvCurrentOrder.setText(item.getName());
                }
            }
        }
        fetchData(0);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Opens the source picker on a fresh deep copy of sourceList. Its confirm only updates the
     * count label in the filter dialog; sourceMap and the request change only when the filter
     * dialog itself is confirmed.
     */
    private void initSourcePopup() {
        //进行深复制 并且 复制
        initSourceList();
        if (sourceList.size() == 0) {
            return;
        }
        try {
            copyList = deepCopy2(sourceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        wjFilterDialog = WJFilterDialog.newInstance(5, false);
        wjFilterDialog.setData(copyList);
        wjFilterDialog.show(getFragmentManager(), "");
        wjFilterDialog.setBtnClickListener(new WJOnSelectListener() {
            @Override
            public void onSelectItem(int position) {
                handleEnterClick();
            }

            @Override
            public void onCancelItem(int position) {
                wjFilterDialog.dismiss();
            }
        });
    }

    /**
     * Works only while sourceList is empty, so "全部" is prepended once per loaded list. If no
     * config is cached, a fetch fills the list later, and the caller sees an empty list and
     * returns.
     */
    private void initSourceList() {
        if (sourceList.size() == 0) {
            clueConfig = ClueConfigStore.getConfig(getContext());
            if (clueConfig == null) {
                DecorationApiManager.getInstance(mContext).fetchClueConfig(new Runnable() {
                    @Override
                    public void run() {
                        clueConfig = ClueConfigStore.getConfig(mContext);
                        if (clueConfig != null) {
                            sourceList = clueConfig.getItems();
                        }
                        if (sourceList == null) {
                            return;
                        }
                        for (ClueConfig.ConfigItem item : sourceList) {
                            ClueConfig.ConfigItem.ConfigSubItem configSubItem = new ClueConfig.ConfigItem.ConfigSubItem();
                            configSubItem.setName("全部");
                            configSubItem.setId(-1);
                            item.getItems().add(0, configSubItem);
                        }
                    }
                });
            } else {
                sourceList = clueConfig.getItems();
                if (sourceList == null) {
                    return;
                }
                for (ClueConfig.ConfigItem item : sourceList) {
                    ClueConfig.ConfigItem.ConfigSubItem configSubItem = new ClueConfig.ConfigItem.ConfigSubItem();
                    configSubItem.setName("全部");
                    configSubItem.setId(-1);
                    item.getItems().add(0, configSubItem);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the dialog label changes here. cityResult is copied into mCity and the request when
        // the filter dialog is confirmed.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // city selection result
                case 276:
                    if (data != null) {
                        String cityStr = data.getStringExtra("city");
                        cityResult = JsonConverter.parseObjectFromJsonString(cityStr, City.class);
                        if (cityResult != null) {
                            if (filterDialogFragment != null) {
                                filterDialogFragment.setTvCurrentCity(cityResult.getCity_name());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Badge rules: 0 or less hides it (INVISIBLE keeps its space); 1–9 uses the small dot; 10–99
     * uses the wider shape; above 99 shows "99+" on the wider shape. Example: 150 shows "99+".
     */
    private void clueNumberProcess(int newApplyNum, TextView textView) {
        if (newApplyNum <= 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (newApplyNum > 99) {
                textView.setBackgroundResource(R.drawable.shape_bg_red_dot_more);
                textView.setText("99+");
            } else {
                if (newApplyNum <= 9) {

                    textView.setBackgroundResource(R.drawable.shape_bg_red_dot);
                } else {
                    textView.setBackgroundResource(R.drawable.shape_bg_red_dot_more);
                }
                textView.setText(String.valueOf(newApplyNum));
            }
        }
    }

    /**
     * Runs on every onResume. A successful response sets the host activity's badge from
     * new_apply_num and posts the full data to other subscribers; errors are ignored. The host
     * must be MainActivity or the cast throws.
     */
    private void fetchApplyNumber() {
        RequestParams requestParams = new RequestParams();
        DecorationApiManager.getInstance(mContext).fetchApplyNumber(requestParams, new Observer<BaseResponse<ApplyNumber>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<ApplyNumber> baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    int newApplyNum = baseResponse.getData().getNew_apply_num();
                    int getToday_apply_num = baseResponse.getData().getToday_apply_num();
                    if (getActivity() != null) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        clueNumberProcess(newApplyNum, mainActivity.getTodayFollowView());
                    }
                    EventBus.getDefault().post(new OnApplyNumberResult(baseResponse.getData()));
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchApplyNumber();
    }

    private void handleFilterDialog(final FilterDialogFragment filterDialogFragment) {
        filterDialogFragment.setOnSelectTagStatus(new FilterDialogFragment.OnSelectTagStatus() {
            @Override
            public void select(List<Integer> selectLists) {
                // Single choice: only the first reported index is checked in the copy, and all
                // others are cleared.
                if (selectLists.size() > 0) {

                    Integer integer = selectLists.get(0);
                    for (ClueUserItem item : clueUserOperationList) {
                        item.setCheck(false);
                    }
                    clueUserOperationList.get(integer).setCheck(true);
                }
            }

            @Override
            public void cancel() {
                for (ClueUserItem item : clueUserOperationList) {
                    item.setCheck(false);
                }
            }


        });
        filterDialogFragment.setOnSelectItem(new FilterDialogFragment.OnSelectItem() {
            @Override
            public void onSelectSource(View view) {
                initSourcePopup();
            }

            @Override
            public void onClickIcArrow(ImageView mIvArrow) {
                // When isTagVisible() returns 0, the arrow turns up and the tags are hidden;
                // otherwise the arrow turns down and the tags are shown. Only the copy flag
                // records the change.
                if (filterDialogFragment.isTagVisible() == 0) {
                    changeArrowState(mIvArrow, ArrowStatus.UP);
                    filterDialogFragment.setTagVisible(false);
                    isCustomerExpendCopy = false;
                } else {
                    changeArrowState(mIvArrow, ArrowStatus.DOWN);
                    filterDialogFragment.setTagVisible(true);
                    isCustomerExpendCopy = true;
                }
            }

            @Override
            public void onSelectCity() {
                SelectLocationActivity.startActivityForResult(getActivity());
            }
        });

        filterDialogFragment.setClickBtnListener(new EnterResetListener() {
            @Override
            public void onClickEnter() {
                //渠道
                sourceList.clear();
                // Commits the popup's edits. sourceMap is rebuilt from the checked sub-items, and
                // items with none checked are left out.
                sourceList.addAll(copyList);
                sourceMap.clear();
                for (ClueConfig.ConfigItem item : copyList) {
                    List<String> selectListSource = new ArrayList<>();
                    for (ClueConfig.ConfigItem.ConfigSubItem subItem : item.getItems()) {
                        if (subItem.isCheck()) {
                            selectListSource.add(String.valueOf(subItem.getId()));
                        }
                    }
                    if (selectListSource.size() > 0) {
                        sourceMap.put(String.valueOf(item.getId()), selectListSource);
                    }
                }
                //客服
                clueUserSourceList.clear();
                // Commits the staff choice from the working copy into the live list.
                clueUserSourceList.addAll(clueUserOperationList);
                boolean isUserSelect = false;

                isCustomerExpend = isCustomerExpendCopy;
                // mCity changes only when a city was picked or reset in this session, so an
                // earlier choice stays otherwise.
                if (cityResult != null && filterDialogFragment != null) {
                    mCity.setCity_id(cityResult.getCity_id());
                    mCity.setCity_name(cityResult.getCity_name());
                    mCity.setProvince_id(cityResult.getProvince_id());
                }
                //渠道
                if (sourceMap != null && sourceMap.size() > 0) {
                    // An empty selection removes the key, so no source filter is sent.
                    params.put("source", JsonConverter.toJsonString(sourceMap));
                } else {
                    params.remove("source");
                }
                // After a reset, the ids are "-1", which is not empty, so fetchData sends city_id
                // and province_id as -1.
                paramCityId = mCity.getCity_id();
                paramProvinceId = mCity.getProvince_id();
                filterDialogFragment.dismiss();
                //客服
                for (ClueUserItem item : clueUserSourceList) {
                    if (item.isCheck()) {
                        isUserSelect = true;
                        // The dialog lets only one staff item be checked, so admin_user carries
                        // that one id. If none is checked, the key is removed.
                        params.put("admin_user", item.getId() + "");
                    }
                }
                if (!isUserSelect) {
                    params.remove("admin_user");
                }
                fetchData(0);

                // The icon switches to the theme version when any filter is active: a staff member
                // chosen, a source label other than plain "渠道", or a picked city other than "全国".
                if (isUserSelect || (!filterDialogFragment.getSourceText().equals("渠道")) ||  (cityResult != null && !cityResult.getCity_name().equals("全国"))) {
                    ivFilterIcon.setImageResource(R.mipmap.icon_filter_theme);
                    return;
                }
                ivFilterIcon.setImageResource(R.mipmap.icon_filter);
            }

            @Override
            public void onReset() {
                // Reset changes only the working copies and the labels; nothing reaches params
                // until confirm.
                for (ClueConfig.ConfigItem item : copyList) {
                    for (ClueConfig.ConfigItem.ConfigSubItem subItem : item.getItems()) {
                        subItem.setCheck(false);
                    }
                }
                filterDialogFragment.setSourceText("渠道");
                isCustomerExpendCopy = true;
                filterDialogFragment.setTagVisible(isCustomerExpendCopy);
                filterDialogFragment.notifyAdapter();
                if (cityResult != null) {
                    cityResult.setCity_name("全国");
                    cityResult.setCity_id("-1");
                    cityResult.setProvince_id("-1");
                }
                filterDialogFragment.setTvCurrentCity("全国");
                for (ClueUserItem item : clueUserOperationList) {
                    item.setCheck(false);
                }
                filterDialogFragment.notifyAdapter();
            }
        });
        // The city label shows the committed mCity, or "全国" when no city has been committed.
        if (!TextUtils.isEmpty(mCity.getCity_name())) {
            filterDialogFragment.setTvCurrentCity(mCity.getCity_name());
        } else {
            filterDialogFragment.setTvCurrentCity("全国");
        }
        initSourceCountText();
    }

    /**
     * 点击渠道弹框，确定按钮的处理
     */
    private void handleEnterClick() {
        // Counts checked sub-items across all items for the label; a checked "全部" entry counts
        // too. Example: 2 checked under one item and 1 under another give "渠道(3)".
        Map<String, List<String>> selectMap = new HashMap<String, List<String>>();
        //用于显示数量
        for (ClueConfig.ConfigItem item : copyList) {
            List<String> selectListSource = new ArrayList<>();
            for (ClueConfig.ConfigItem.ConfigSubItem subItem : item.getItems()) {
                if (subItem.isCheck()) {
                    selectListSource.add(String.valueOf(subItem.getId()));
                }
            }
            if (selectListSource.size() > 0) {
                selectMap.put(String.valueOf(item.getId()), selectListSource);
            }
        }
        if (selectMap.size() > 0) {
            int count = 0;
            for (String key : selectMap.keySet()) {
                count += selectMap.get(key).size();
            }
            if (count != 0) {
                filterDialogFragment.setSourceText("渠道(" + count + ")");
            }
        } else {
            filterDialogFragment.setSourceText("渠道");
        }
        wjFilterDialog.dismiss();
    }

    private void initSourceCountText() {
        // Sets the label from the committed sourceMap, so a reopened dialog shows the last
        // confirmed count, not unconfirmed popup edits.
        if (sourceMap.size() > 0) {
            int count = 0;
            for (String key : sourceMap.keySet()) {
                count += sourceMap.get(key).size();
            }
            if (count != 0) {
                filterDialogFragment.setSourceText("渠道(" + count + ")");
            } else {
                filterDialogFragment.setSourceText("渠道");
            }
        } else {
            filterDialogFragment.setSourceText("渠道");
        }
    }

    /**
     * Deep copy by Java serialization: the list is written to a byte array and read back as new
     * objects. Every element and the objects it refers to must be Serializable, or writeObject
     * throws NotSerializableException.
     */
    public List<ClueUserItem> deepCopy(List<ClueUserItem> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<ClueUserItem> dest = (List<ClueUserItem>) in.readObject();
        return dest;
    }

    /**
     * Same serialization round trip for config items, so their nested sub-item lists are copied as
     * well and checks made on the copy leave the source untouched.
     */
    public List<ClueConfig.ConfigItem> deepCopy2(List<ClueConfig.ConfigItem> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<ClueConfig.ConfigItem> dest = (List<ClueConfig.ConfigItem>) in.readObject();
        return dest;
    }
}
