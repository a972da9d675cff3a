/*
 * Shows the building sites the server returns for this account as a paged list, with a sort popup,
 * a two-group filter dialog and an add button, and opens a different screen for each tapped site
 * depending on its type and status. initView builds the list and its header, then loads page one
 * after 500 ms. Every load goes through fetchData, which copies the sort, stage and template-type
 * fields into the shared params and then resets or advances its "page" entry. The sort popup, the
 * filter dialog, EventBus events and the add flow all reload from page one through fetchData.
 * Analytics page start and end calls are tied to visibility, top refreshes and next-page loads,
 * and eventData carries the current order, status and page index.
 */
package android.decorationbest.jiajuol.com.pages.building;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingSitesResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.EngineerServiceInfo;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
import android.decorationbest.jiajuol.com.callback.OnAddBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.ArchiveProjectEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingDynamicAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.AddBuildingSiteActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.AdminBuildingSitesAdapter;
import android.decorationbest.jiajuol.com.pages.admin.building.BuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.SmartBuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingStep1Activity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingStep2Activity;
import android.decorationbest.jiajuol.com.pages.smart2building.ManagerStageAndProcessActivity;
import android.decorationbest.jiajuol.com.pages.views.SelectBuildingTypeDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.wj.WJFilterDialog;
import android.decorationbest.jiajuol.com.pages.views.wj.WJOnSelectListener;
import android.decorationbest.jiajuol.com.pages.views.wj.WJPopWindow;
import android.decorationbest.jiajuol.com.utils.BuildingInfoStore;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jakewharton.rxbinding.view.RxView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.functions.Action1;

public class BuildingSitesFragment extends AppBaseFragment {
    private RecyclerView rvBuildingSites;
    private ImageView ivAddButton;
    private SwipyRefreshLayout swipyContainer;
    private TextView tvCurrentOrder;
    private TextView tvNewClueTotal;
    private AdminBuildingSitesAdapter buildingSitesAdapter;
    private LinearLayout llListHead;
    private EmptyView emptyView;

    /**
     * Host callback set through setChangeIconListener; it may stay null, so every use is
     * null-checked.
     */
    private OnChangeIcon onChangeIcon;

    /**
     * Request parameters shared by every fetch; fetchData and restorePage both rewrite its "page"
     * entry, and initParams must run before the first fetch because fetchData parses "page" back
     * out of it.
     */
    private RequestParams params;
    private ArrayList<FilterItem> sortList;
    private WJFilterDialog wjFilterDialog;

    //数据统计
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Stage filter sent as "stage"; handleItemClick and handleReset store "0" for "all", and a
     * null or empty value makes fetchData drop the key.
     */
    private String paramStage;
    /**
     * Sort id sent as "sort_type"; the default "1" matches the id of the first sort entry, so that
     * entry starts checked and is shown as the current order.
     */
    private String paramSortType = "1";
    /**
     * Filter group sent as "temp_type": "1" after picking a simple-group option, "2" after a
     * professional one, "0" after reset; it stays null until a filter is used, so the key is left
     * out.
     */
    private String temp_type;
    /**
     * The simple and professional groups are also kept as separate references, so handleItemClick
     * can tell which group a tapped option belongs to.
     */
    private ClueConfig.ConfigItem simpleConfig;
    private ClueConfig.ConfigItem professionalConfig;
    /**
     * Filter groups shown by the filter dialog; built once by initFilterData and reused, so check
     * marks survive reopening the dialog.
     */
    private List<ClueConfig.ConfigItem> configItems = new ArrayList<>();

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
            TransformClueBean transformClueBean = BuildingInfoStore.getBuildingInfo(mContext);
            if (transformClueBean != null) {
                transformClueBean.setId("");
                BuildingInfoStore.saveBuildingInfo(mContext, transformClueBean);
            }
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_sites;
    }

    @Override
    public String getPageId() {
        return "page_main_tab_site_list";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy means the @Subscribe handlers can fire
        // before initView has built the adapter.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        initParams();

        sortList = new ArrayList<>();
        initSortFilter(sortList);
        swipyContainer = view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-down closes the current analytics page and opens a new one; a pull-up
                // does the same inside fetchData after the page number is advanced.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                fetchData(direction);
            }
        });
        ivAddButton = view.findViewById(R.id.iv_add_project);
        // throttleFirst passes the first tap and drops any further taps for 2 seconds, so a quick
        // double tap sends one service request.
        RxView.clicks(ivAddButton).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        getEngineerServiceInfo();
                    }
                });
        rvBuildingSites = view.findViewById(R.id.rv_building_sites);
        // The header is inflated without a parent; it is only attached to the adapter after a load
        // reports a non-zero total.
        llListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_clue_list_header, null);
        tvNewClueTotal = llListHead.findViewById(R.id.tv_total_clue);
        tvCurrentOrder = llListHead.findViewById(R.id.tv_current_order);
        tvCurrentOrder.setText(sortList.get(0).getName());
        LinearLayout llSortType = llListHead.findViewById(R.id.ll_sort_type);
        llSortType.setVisibility(View.VISIBLE);
        llSortType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindowData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvBuildingSites.setLayoutManager(layoutManager);
        buildingSitesAdapter = new AdminBuildingSitesAdapter();
        rvBuildingSites.setAdapter(buildingSitesAdapter);
        buildingSitesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing: a temp_type other than 2 opens BuildingProjectDetailActivity. For
                // temp_type 2, status 1 goes to AddBuildingStep2Activity when plan_enable is 0 and
                // to ManagerStageAndProcessActivity when it is 1; any other plan_enable does
                // nothing. Any other status opens SmartBuildingProjectDetailActivity. For example,
                // temp_type 2, status 1, plan_enable 0 opens step 2.
                int temp_type = buildingSitesAdapter.getItem(position).getTemp_type();
                int siteStatus = buildingSitesAdapter.getItem(position).getStatus();
                int planEnable = buildingSitesAdapter.getItem(position).getPlan_enable();
                if (temp_type != 2) {
                    BuildingProjectDetailActivity.startActivity(mContext, buildingSitesAdapter.getItem(position).getId() + "", buildingSitesAdapter.getItem(position).getStage() + "", buildingSitesAdapter.getItem(position).getShow_title(), buildingSitesAdapter.getItem(position).getShow_sub_title(),
                            buildingSitesAdapter.getItem(position).getCover(),
                            buildingSitesAdapter.getItem(position).getRand_cover());
                } else {
                    if (siteStatus == 1) {
                        if (planEnable == 0) {
                            AddBuildingStep2Activity.startActivity(mContext, buildingSitesAdapter.getItem(position).getId() + "",
                                    buildingSitesAdapter.getItem(position).getShow_title(), "list_page");
                        } else if (planEnable == 1) {
                            ManagerStageAndProcessActivity.startActivity(getActivity(), buildingSitesAdapter.getItem(position).getId() + "",
                                    buildingSitesAdapter.getData().get(position).getShow_title());
                        }
                    } else {
                        SmartBuildingProjectDetailActivity.startActivity(mContext, buildingSitesAdapter.getItem(position).getId() + "",
                                buildingSitesAdapter.getItem(position).getStage() + "", buildingSitesAdapter.getItem(position).getShow_title(),
                                buildingSitesAdapter.getItem(position).getShow_sub_title(), buildingSitesAdapter.getItem(position).getStatus(),
                                buildingSitesAdapter.getItem(position).getCover(),buildingSitesAdapter.getItem(position).getRand_cover(),"list");
                    }
                }
            }
        });
        buildingSitesAdapter.setOnChildPhotoClickListener(new BuildingDynamicAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int position, int photoPos, View view) {
                // Opens the photo pager on the tapped row's photo list, starting at the tapped
                // photo's index.
                List<PhotoQuality> photoQualities = buildingSitesAdapter.getData().get(position).getPhotoQualities();
                PhotoPageActivity.startActivity(getContext(), photoQualities, photoPos, "", 2, false);
            }
        });

        emptyView = new EmptyView(getContext());
        buildingSitesAdapter.setEmptyView(emptyView);
        // The first load is posted on the refresh layout with a 500 ms delay, so it runs on the UI
        // thread and can turn on the refresh spinner.
        swipyContainer.postDelayed(new Runnable() {
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void changeArrowState(ImageView view, ArrowStatus status) {
        float[] values;
        if (status == ArrowStatus.UP) {
            values = new float[]{0f, 180f};
        } else if (status == ArrowStatus.DOWN) {
            values = new float[]{180f, 360f};
        } else {
            return;
        }
        ObjectAnimator.ofFloat(view, "rotation", values).setDuration(400).start();
    }

    private void initPopWindowData() {
        // The popup is created again on each tap but shares sortList, so the check marks persist
        // between openings.
        WJPopWindow wjPopWindow = new WJPopWindow(getActivity());
        wjPopWindow.setData(sortList, new WJOnSelectListener() {
            @Override
            public void onSelectItem(int position) {
                // Single choice: all entries are unchecked before the chosen one is checked. Its
                // id becomes the sort_type, is logged as "order", and the list reloads from page
                // one.
                for (FilterItem item : sortList) {
                    item.setCheck(false);
                }
                sortList.get(position).setCheck(true);
                tvCurrentOrder.setText(sortList.get(position).getName());

                paramSortType = sortList.get(position).getId();
                eventData.put("order", paramSortType);

                fetchData(SwipyRefreshLayoutDirection.TOP);
            }

            @Override
            public void onCancelItem(int position) {

            }
        });
        wjPopWindow.show(tvCurrentOrder);
    }

    private void initParams() {
        params = new RequestParams();
        // A page size of 24 is what the next-page logic works against: each pull-up asks for the
        // next block of 24.
        params.put("page", "1");
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    /**
     * Each entry's id is the value later sent as sort_type, and its check state is derived from
     * the current paramSortType so the popup opens on the active order.
     */
    private void initSortFilter(ArrayList<FilterItem> sortList) {
        sortList.add(new FilterItem("创建时间", "1", "1".equals(paramSortType)));
        sortList.add(new FilterItem("更新时间", "2", "2".equals(paramSortType)));
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // Each optional filter is either written or removed, so clearing a field never leaves a
        // stale value from an earlier request.
        if (!TextUtils.isEmpty(paramSortType)) {
            params.put("sort_type", paramSortType);
        } else {
            params.remove("sort_type");
        }
        if (!TextUtils.isEmpty(paramStage)) {
            params.put("stage", paramStage);
        } else {
            params.remove("stage");
        }
        if (!TextUtils.isEmpty(temp_type)) {
            params.put("temp_type", temp_type);
        } else {
            params.remove("temp_type");
        }
        // A top refresh forces page "1" and shows the spinner if the pull gesture has not already
        // done so.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Any other direction advances the page: "2" becomes "3". The new page number is also
            // recorded in the analytics data.
            int pageIndex = Integer.parseInt(params.get("page"));
            pageIndex++;
            params.put("page", String.valueOf(pageIndex));
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        eventData.put("page_index", params.get("page"));
        // The page number sent is captured so a failed load can roll back only its own increment.
        final String requestedPage = params.get("page");
        DecorationApiManager.getInstance(mContext).fetchEngineerSites(params, new Observer<BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // On a network error the spinner stops, the page increment is undone and the empty
                // view shows the error, which is only visible while the list is empty.
                restorePage(direction, requestedPage);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>> baseResponse) {
                // Any non-OK code, including re-login and no-permission, rolls back the page
                // increment before the code-specific handling below.
                if (!Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    restorePage(direction, requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    int total = baseResponse.getData().getTotal();
                    if (!TextUtils.isEmpty(total + "")) {
                        tvNewClueTotal.setText(mContext.getString(R.string.building_total_text, total));
                        // With a total of 0 the count header is removed, so only the empty view
                        // shows.
                        if (total == 0) {
                            buildingSitesAdapter.removeHeaderView(llListHead);
                        } else {
                            buildingSitesAdapter.setHeaderView(llListHead);
                        }
                    }
                    // A top refresh replaces the rows and scrolls to the top; a next-page load
                    // appends them and ends the adapter's load-more state.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        buildingSitesAdapter.setNewData(baseResponse.getData().getList());
                        rvBuildingSites.scrollToPosition(0);
                    } else {
                        buildingSitesAdapter.addData(baseResponse.getData().getList());
                        buildingSitesAdapter.loadMoreComplete();
                    }
                    // Pull-up is only allowed while rows are still missing. With a total of 30,
                    // page one leaves 24 rows, so both directions are allowed; after page two
                    // there are 30 rows and only pull-down remains.
                    if (buildingSitesAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty-state hint depends on engineer_add: 1 asks the user to add a site
                    // with the plus button, anything else asks to be added to an existing one.
                    if (buildingSitesAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        if (baseResponse.getData().getEngineer_add() == 1) {
                            emptyView.setEmptyViewSubTitle("还没有添加工地信息~\n点击“+”按钮添加工地信息，让管理更轻松。");
                        } else {
                            emptyView.setEmptyViewSubTitle("还没有添加工地信息\n可以请同事把您加到已有的工地里");
                        }
                    }
                    // engineer_add also controls the add button: it shows only when the value is
                    // 1.
                    if (baseResponse.getData().getEngineer_add() == 1) {
                        ivAddButton.setVisibility(View.VISIBLE);
                    } else {
                        ivAddButton.setVisibility(View.GONE);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    //强制退出
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    // A re-login code shows the server message and sends the user to a forced
                    // logout.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    // For other failure codes the server message is shown as a toast and, if
                    // nothing is loaded yet, also in the empty view.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    if (buildingSitesAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                    }
                }
            }
        });
    }

    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        // The rollback applies only to next-page loads, and only if "page" still holds the value
        // this request sent. If a top refresh has since reset it, nothing changes. For example, a
        // failed request for "3" sets it back to "2", so the next pull-up asks for page 3 again.
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(params.get("page"))) {
            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Subscribe
    public void archivePro(ArchiveProjectEvent holder) {
        // The event value must be a decimal id string, because Integer.parseInt throws on anything
        // else. Each row with that id gets status 100 and the archived stage name; 100 is also the
        // archived option in the simple filter.
        for (int i = 0; i < buildingSitesAdapter.getData().size(); i++) {
            if (buildingSitesAdapter.getData().get(i).getId() == Integer.parseInt(holder.getValue())) {
                buildingSitesAdapter.getData().get(i).setStatus(100);
                buildingSitesAdapter.getData().get(i).setStage_name("已归档");
                buildingSitesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onUpadateBuildingSiteSuccess(OnUpdateBuildingSuccess onUpdateBuildingSuccess) {
        // The null check covers events that arrive after registration in onCreate but before
        // initView has created the adapter.
        if (buildingSitesAdapter != null) {
            buildingSitesAdapter.updateBuildingsite(onUpdateBuildingSuccess.getEngineerBean());
        }
    }

    @Subscribe
    public void onAddBuildingSiteSuccess(OnAddBuildingSuccess onAddBuildingSuccess) {
        // Any OnAddBuildingSuccess event reloads the list from page 1.
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    private void getEngineerServiceInfo() {
        // The cast requires the fragment's context to be an Activity. The loading dialog closes on
        // both completion and error.
        ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.loading);
        DecorationApiManager.getInstance(mContext).fetchEngineerService(new Observer<BaseResponse<EngineerServiceInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<EngineerServiceInfo> baseResponse) {
                // An OK response opens the type selection dialog, a re-login code forces logout
                // without a toast, and any other code shows the server message.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    showSelectDialog(baseResponse.getData());
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    //强制退出
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                }
            }
        });
    }

    private void showSelectDialog(EngineerServiceInfo engineerServiceInfo) {
        // Each choice starts its own add flow and then dismisses the dialog: the brief option
        // opens AddBuildingSiteActivity with "1", the professional option opens
        // AddBuildingStep1Activity. Closing only dismisses.
        final SelectBuildingTypeDialogFragment selectBuildingTypeDialogFragment = SelectBuildingTypeDialogFragment.newIntance();
        selectBuildingTypeDialogFragment.setTemplate(engineerServiceInfo);
        selectBuildingTypeDialogFragment.setOnSelectBuildingTypeListener(new SelectBuildingTypeDialogFragment.OnSelectBuildingTypeListener() {
            @Override
            public void onCloseDialog() {
                selectBuildingTypeDialogFragment.dismiss();
            }

            @Override
            public void onSelectBuildingBrief() {
                AddBuildingSiteActivity.startActivity(mContext, "1");
                selectBuildingTypeDialogFragment.dismiss();
            }

            @Override
            public void onSelectBuildingProfessional() {
                AddBuildingStep1Activity.startActivity(mContext);
                selectBuildingTypeDialogFragment.dismiss();
            }
        });
        selectBuildingTypeDialogFragment.show(getFragmentManager(), "select");
    }

    /**
     * Called from outside this class. It shows the dialog with the activity's support fragment
     * manager, so the fragment must be attached to an activity at that point. The dialog's cancel
     * button triggers a reset, and picking an option applies it immediately.
     */
    public void initFilterDialog() {
        initFilterData();
        wjFilterDialog = WJFilterDialog.newInstance(1);
        wjFilterDialog.setData(configItems);
        wjFilterDialog.show(getActivity().getSupportFragmentManager(), "filter");
        wjFilterDialog.setBtnClickListener(new WJOnSelectListener() {
            @Override
            public void onSelectItem(int position) {
            }

            @Override
            public void onCancelItem(int position) {
                handleReset();
            }
        });
        wjFilterDialog.setItemClickListener(new WJFilterDialog.FilterClickListener() {
            @Override
            public void onItemClick(ClueConfig.ConfigItem.ConfigSubItem subItem) {
                handleItemClick(subItem);
            }
        });
    }

    //筛选项数据
    private void initFilterData() {
        // The size check builds the two groups only on the first opening; later openings reuse the
        // same objects and their check marks.
        if (configItems.size() == 0) {
            initFilterDataSimple();
            initFilterDataProfessional();
        }
    }

    //简易筛选数据
    private void initFilterDataSimple() {
        // Simple group entries: -1 for "all stages", then each stage_type config entry with its
        // id, then 100 for archived, the same status archivePro sets.
        simpleConfig = new ClueConfig.ConfigItem();
        simpleConfig.setName("简易");
        simpleConfig.setColumn("289");
        List<ClueConfig.ConfigItem.ConfigSubItem> items = new ArrayList<>();
        items.add(new ClueConfig.ConfigItem.ConfigSubItem(-1, "所有阶段", false));
        List<ClueConfig.ConfigItem> configList = ClueConfigStore.getConfigByColumn(mContext, "stage_type").getItems();
        for (ClueConfig.ConfigItem configItem : configList) {
            int id = configItem.getId();
            String name = configItem.getName();
            items.add(new ClueConfig.ConfigItem.ConfigSubItem(id, name, false));
        }
        items.add(new ClueConfig.ConfigItem.ConfigSubItem(100, "已归档", false));
        simpleConfig.setItems(items);
        configItems.add(simpleConfig);
    }

    //专业筛选数据
    private void initFilterDataProfessional() {
        // Professional group entries: -1 for "all states", then each engineer_status config entry
        // with its id.
        professionalConfig = new ClueConfig.ConfigItem();
        professionalConfig.setName("专业");
        professionalConfig.setColumn("289");
        List<ClueConfig.ConfigItem.ConfigSubItem> items = new ArrayList<>();
        items.add(new ClueConfig.ConfigItem.ConfigSubItem(-1, "所有状态", false));
        List<ClueConfig.ConfigItem> configList = ClueConfigStore.getConfigByColumn(mContext, "engineer_status").getItems();
        for (ClueConfig.ConfigItem configItem : configList) {
            int id = configItem.getId();
            String name = configItem.getName();
            items.add(new ClueConfig.ConfigItem.ConfigSubItem(id, name, false));
        }
        professionalConfig.setItems(items);
        configItems.add(professionalConfig);
    }

    //处理item点击事件
    private void handleItemClick(ClueConfig.ConfigItem.ConfigSubItem subItem) {
        // Only one option can be checked across both groups. The option's membership in the simple
        // group's list picks temp_type "1" or "2".
        for (ClueConfig.ConfigItem configItem : configItems) {
            for (ClueConfig.ConfigItem.ConfigSubItem item : configItem.getItems()) {
                item.setCheck(false);
            }
        }
        subItem.setCheck(true);
        // 判断是否是简易
        if (simpleConfig.getItems().contains(subItem)) {
            temp_type = "1";
            clearAllCheck(professionalConfig);
        } else {
            temp_type = "2";
            clearAllCheck(simpleConfig);
        }
        // The -1 "all" entry maps to "0", and any other id is sent as is. For example, the
        // archived option gives temp_type "1" and stage "100".
        paramStage = subItem.getId() == -1 ? "0" : String.valueOf(subItem.getId());
        eventData.put("status", paramStage);

        wjFilterDialog.notifyDataSetChanged();
        wjFilterDialog.dismiss();
        // The host is told a filter is active, then the list reloads from page one.
        if (onChangeIcon != null) {
            onChangeIcon.changeIconColor(true);
        }
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    private void clearAllCheck(ClueConfig.ConfigItem item) {
        for (ClueConfig.ConfigItem.ConfigSubItem subItem : item.getItems()) {
            subItem.setCheck(false);
        }
    }

    //处理重置事件
    private void handleReset() {
        // Reset stores "0" rather than clearing the fields, so fetchData still sends temp_type and
        // stage as "0" instead of leaving them out.
        clearAllCheck(professionalConfig);
        clearAllCheck(simpleConfig);
        temp_type = "0";
        paramStage = "0";
        wjFilterDialog.notifyDataSetChanged();
        wjFilterDialog.dismiss();
        if (onChangeIcon != null) {
            onChangeIcon.changeIconColor(false);
        }
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    private void handlerItenClick(BaseQuickAdapter adapter, FilterItem item, TextView view) {
        ArrayList<FilterItem> filterList = (ArrayList<FilterItem>) adapter.getData();
        for (FilterItem sortItem : filterList) {
            sortItem.setCheck(false);
        }
        item.setCheck(true);
        view.setText(item.getName());
        adapter.notifyDataSetChanged();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onPageStart();
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Implemented by the host to recolour its filter icon: true after an option is picked, false
     * after a reset.
     */
    public interface OnChangeIcon {
        void changeIconColor(boolean isChanged);
    }

    public void setChangeIconListener(OnChangeIcon onChangeIcon) {
        this.onChangeIcon = onChangeIcon;
    }
}
