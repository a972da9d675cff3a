/*
 * Builds the home tab: a company header plus three dashboard sections (account book, clue
 * management, building sites), each with a row of count columns above a list. On first layout and
 * on each pull-to-refresh it sends up to three independent requests, one per section, through the
 * API manager. Each RxJava observer fills its section's column row and adapter, hides its waiting
 * view, or shows an empty or error state; a relogin code sends the user to the login screen.
 * Header data comes from the locally stored company info and falls back to a network fetch. Amount
 * masking relies on viewList, tvSymbol and numbList, which getColumnView fills in step and the eye
 * button walks by index.
 */
package android.decorationbest.jiajuol.com.pages.main;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.IndexAccountBookBean;
import android.decorationbest.jiajuol.com.bean.IndexBuildingSiteBean;
import android.decorationbest.jiajuol.com.bean.IndexClueManger;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.callback.PositionClickListener;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.pages.accountbook.AccountBookActivity;
import android.decorationbest.jiajuol.com.pages.accountbook.ExpensesManagerActivity;
import android.decorationbest.jiajuol.com.pages.adapter.IndexAccountBookAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.IndexBuildingSiteAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.IndexClueManageAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.admin.ServiceInformationActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.BuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.ProjectRecordAdapter;
import android.decorationbest.jiajuol.com.pages.admin.expenses.ProjectBookDetailActivity;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.SmartBuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.clue.follow.FollowDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AutoScaleTextView;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.UrlRouter;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MainFragment extends AppBaseFragment implements View.OnClickListener {
    private FrameLayout llAccountBook;
    private LinearLayout llClueManage;
    private LinearLayout llBuildingSite;
    private TextView tvAccountNameMonth;
    private TextView tvClueManage;
    private TextView tvBuildingSite;
    private LinearLayout accountBookContainer;
    private LinearLayout clueManageContainer;
    private LinearLayout buildingSiteContainer;
    private RecyclerView accountBookRecycler;
    private RecyclerView clueManageRecycler;
    private RecyclerView buildingSiteRecycler;

    private SwipyRefreshLayout swipyContainer;
    private EmptyView emptyViewAccountBook;
    private EmptyView emptyViewClueManage;
    private EmptyView emptyViewBuildingSite;
    private IndexAccountBookAdapter accountAdapter;
    private IndexClueManageAdapter clueManageAdapter;
    private IndexBuildingSiteAdapter buildingSiteAdapter;
    private SimpleDraweeView ivCompany;
    private TextView tvCompanyName;
    View wait_view_account_book;
    View wait_view_building_site;
    View wait_view_clue_manage;
    private ImageView ivHidden;

    /**
     * viewList, tvSymbol and numbList are parallel lists: index i holds the count view, the symbol
     * view and the unmasked count string of the i-th account-book column. Only columns built with
     * the "account" view type are added. All three are cleared together in
     * AddViewWithDataAccountBook, so their indices stay aligned with the columns currently on
     * screen.
     */
    List<TextView> viewList = new ArrayList<>();
    List<TextView> tvSymbol = new ArrayList<>();
    List<String> numbList = new ArrayList<>();
    private View iv_main_setting;
    private View iv_net_shop;
    private LinearLayout ll_account_navigation;
    private LinearLayout ll_clue_navigation;
    private LinearLayout ll_building_navigation;
    private TextView tv_symbol;

    /**
     * The same event map is passed to every onPageEnd call, both on refresh and when the tab is
     * hidden.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    public MainFragment() {
    }

    @Override
    public String getPageId() {
        // Reported to the analytics agent as the page id when a page view ends.
        return "page_main_tab_homePage";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_main;
    }

    @Override
    protected void initView(View root) {
        ivCompany = (SimpleDraweeView) root.findViewById(R.id.iv_company);
        tvCompanyName = (TextView) root.findViewById(R.id.tv_company_name);
        llAccountBook = (FrameLayout) root.findViewById(R.id.ll_account_book);
        tvAccountNameMonth = (TextView) root.findViewById(R.id.tv_account_name_month);
        ivHidden = (ImageView) root.findViewById(R.id.iv_hidden);
        accountBookContainer = (LinearLayout) root.findViewById(R.id.account_book_container);
        accountBookRecycler = (RecyclerView) root.findViewById(R.id.account_book_recycler);
        llClueManage = (LinearLayout) root.findViewById(R.id.ll_clue_manage);
        tvClueManage = (TextView) root.findViewById(R.id.tv_clue_manage);
        clueManageContainer = (LinearLayout) root.findViewById(R.id.clue_manage_container);
        clueManageRecycler = (RecyclerView) root.findViewById(R.id.clue_manage_recycler);
        llBuildingSite = (LinearLayout) root.findViewById(R.id.ll_building_site);
        tvBuildingSite = (TextView) root.findViewById(R.id.tv_building_site);
        buildingSiteContainer = (LinearLayout) root.findViewById(R.id.building_site_container);
        buildingSiteRecycler = (RecyclerView) root.findViewById(R.id.building_site_recycler);

        // The two colour resources set the colours of the refresh spinner.
        swipyContainer = (SwipyRefreshLayout) root.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Ending and then restarting the analytics page makes each pull-to-refresh count
                // as a new page view before the sections and the company info are reloaded.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                fetchIndexData();
                getAdminUserIndex();
            }
        });
        wait_view_account_book = root.findViewById(R.id.wait_view_account_book);
        wait_view_clue_manage = root.findViewById(R.id.wait_view_clue_manage);
        wait_view_building_site = root.findViewById(R.id.wait_view_building_site);
        ll_account_navigation = (LinearLayout) root.findViewById(R.id.ll_account_navigation);
        ll_clue_navigation = (LinearLayout) root.findViewById(R.id.ll_clue_navigation);
        ll_building_navigation = (LinearLayout) root.findViewById(R.id.ll_building_navigation);
        iv_main_setting = root.findViewById(R.id.iv_main_setting);
        iv_net_shop = root.findViewById(R.id.iv_net_shop);
        ll_account_navigation.setOnClickListener(this);
        ll_clue_navigation.setOnClickListener(this);
        ll_building_navigation.setOnClickListener(this);
        // These empty views must exist before the init*List calls below, because each one is
        // handed to its adapter there as the view shown when the list has no rows.
        emptyViewAccountBook = new EmptyView(mContext);
        emptyViewClueManage = new EmptyView(mContext);
        emptyViewBuildingSite = new EmptyView(mContext);

        // Header setup runs first so that company name, logo and the section visibility flags are
        // applied before any data arrives.
        initHeadView();
        initAccountBookList();
        initClueManageList();
        initBuildingSiteList();

        ivHidden.setOnClickListener(this);
        iv_main_setting.setOnClickListener(this);
        iv_net_shop.setOnClickListener(this);

        // The first load waits 500 ms and turns the spinner on by hand, because no pull gesture
        // started it. Company info is not requested here; initHeadView already schedules that
        // fetch when nothing is stored.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipyContainer.setRefreshing(true);
                fetchIndexData();
            }
        }, 500);
    }

    /**
     * Requests the company info, stores it with CompanyStore and applies the short name and logo
     * to the header. Errors and non-OK codes are dropped without any retry.
     */
    private void getAdminUserIndex() {
        RequestParams params = new RequestParams();
        DecorationApiManager.getInstance(mContext.getApplicationContext()).fetchCompanyInfo(params, new Observer<BaseResponse<CompanyInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<CompanyInfo> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // The response data is saved before the null check, so later CompanyStore
                    // reads, such as the one in the net-shop click handler, see whatever the
                    // latest OK response carried.
                    CompanyStore.saveCompanyInfo(mContext.getApplicationContext(), response.getData());
                    CompanyInfo companyInfo = response.getData();
                    if (null != companyInfo) {
                        tvCompanyName.setText(companyInfo.getShort_name());
                        // The retry below repeats every 500 ms for as long as OK responses keep
                        // carrying null data. An error or any other code ends the loop.
                        initDefaultAvatar(companyInfo.getLogo());
                    } else {
                        // company info not ready yet, retry shortly
                        ivCompany.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getAdminUserIndex();
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    private void initDefaultAvatar(String url) {
        Uri uri;
        if (!TextUtils.isEmpty(url)) {
            ivCompany.setImageURI(Uri.parse(url));
        } else {
            uri = Uri.parse("res://" + mContext.getPackageName() + "/2130903129");
            ivCompany.setImageURI(uri);
        }

    }

    /**
     * Besides the call from initView, each section observer's onCompleted calls this again, so the
     * header and both visibility flags are re-read after every successful request.
     */
    private void initHeadView() {
        CompanyInfo info = CompanyStore.getCompanyInfo(mContext);
        if (info != null) {
            tvCompanyName.setText(info.getShort_name());
            initDefaultAvatar(info.getLogo());
        } else {
            // With no stored company info the header stays blank until getAdminUserIndex answers,
            // starting after a 500 ms delay.
            ivCompany.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAdminUserIndex();
                }
            }, 500);
        }

        // The account-book section is shown only when the income-bill status is exactly 1.
        // fetchIndexData checks the same flag, so a hidden section is never requested.
        if (1 == AppSettings.getIncomeBillStatus(mContext)) {
            llAccountBook.setVisibility(View.VISIBLE);
        } else {
            llAccountBook.setVisibility(View.GONE);
        }

        // Status 1 shows the settings button and hides the net-shop button; any other value does
        // the reverse. Exactly one of the two is visible at a time.
        if (1 == AppSettings.getAdminStatus(mContext)) {
            iv_main_setting.setVisibility(View.VISIBLE);
            iv_net_shop.setVisibility(View.GONE);
        } else {
            iv_main_setting.setVisibility(View.GONE);
            iv_net_shop.setVisibility(View.VISIBLE);
        }
    }

    private void initAccountBookList() {
        accountBookRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        accountBookRecycler.setLayoutManager(layoutManager);
        // The adapter's data is replaced later by getAccountBook; until then the list is empty and
        // the empty view is shown.
        accountAdapter = new IndexAccountBookAdapter();
        accountBookRecycler.setAdapter(accountAdapter);
        accountAdapter.setEmptyView(emptyViewAccountBook);
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row bean is serialized to JSON and passed to the account-book screen
                // together with a true flag.
                BuildingBookingBean.ListBean bean = accountAdapter.getData().get(position);
                AccountBookActivity.startActivity(getActivity(),
                        JsonConverter.toJsonString(bean), true);
            }
        });
    }

    private void initClueManageList() {
        clueManageRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        clueManageRecycler.setLayoutManager(layoutManager);
        clueManageAdapter = new IndexClueManageAdapter();
        // Of the three lists, only the clue list gets this item decoration, built with the value
        // 10.
        clueManageRecycler.addItemDecoration(new SimpleItemDecoration(mContext, 10));
        clueManageRecycler.setAdapter(clueManageAdapter);
        clueManageAdapter.setEmptyView(emptyViewClueManage);
        clueManageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only city, name, phone and status are copied into the detail bean. The id, apply
                // id and appeal flag are passed separately, each turned into a string by
                // concatenating it with "".
                ClueDetailInfoBean bean = new ClueDetailInfoBean();
                FollowClue clue = clueManageAdapter.getItem(position);
                bean.setCity_name(clue.getCity_name());
                bean.setName(clue.getName());
                bean.setPhone(clue.getPhone());
                bean.setStatus(clue.getStatus());
                FollowDetailActivity.startActivity(mContext, "" + clueManageAdapter.getItem(position).getId(), "" + clueManageAdapter.getItem(position).getApply_id(), "" + clueManageAdapter.getItem(position).getIs_appeal(), bean);
            }
        });
        clueManageAdapter.setOnChildPhotoClickListener(new PositionClickListener() {
            @Override
            public void onClick(int groupPos, int childPos, View v) {
                List<PhotoQuality> photoQualities = clueManageAdapter.getData().get(groupPos).getPhotoQualities();
                // A tap is ignored when the row has no photo list or an empty one, so the photo
                // pager is never opened with zero photos.
                if (null != photoQualities && photoQualities.size() > 0) {
                    PhotoPageActivity.startActivity(getContext(), photoQualities, childPos, "", 2, false);
                }
            }
        });
        clueManageAdapter.setOnGridViewBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int position) {
                // Every touch on a blank area of the photo grid returns false.
                return false;
            }
        });
    }

    private void initBuildingSiteList() {
        buildingSiteRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        buildingSiteRecycler.setLayoutManager(layoutManager);
        buildingSiteAdapter = new IndexBuildingSiteAdapter();
        buildingSiteRecycler.setAdapter(buildingSiteAdapter);
        buildingSiteAdapter.setEmptyView(emptyViewBuildingSite);
        buildingSiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows of type 2 open the smart-building detail, which also receives the row
                // status and the "list" source tag. Every other type opens the plain project
                // detail with the same engineer id, stage, titles and covers.
                if (buildingSiteAdapter.getItem(position).getType() == 2) {
                    SmartBuildingProjectDetailActivity.startActivity(mContext, buildingSiteAdapter.getItem(position).getEngineer_id() + "", buildingSiteAdapter.getItem(position).getStage() + "", buildingSiteAdapter.getItem(position).getShow_title(), buildingSiteAdapter.getItem(position).getShow_sub_title(), buildingSiteAdapter.getItem(position).getStatus(), buildingSiteAdapter.getItem(position).getCover(), buildingSiteAdapter.getItem(position).getRand_cover(), "list");
                } else {
                    BuildingProjectDetailActivity.startActivity(mContext, buildingSiteAdapter.getItem(position).getEngineer_id() + "", buildingSiteAdapter.getItem(position).getStage() + "", buildingSiteAdapter.getItem(position).getShow_title(), buildingSiteAdapter.getItem(position).getShow_sub_title(), buildingSiteAdapter.getItem(position).getCover(), buildingSiteAdapter.getItem(position).getRand_cover());
                }
            }
        });
        buildingSiteAdapter.setOnChildPhotoClickListener(new ProjectRecordAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int groupPos, int childPos, View v) {
                // The row's photos are passed with the tapped index as the starting page.
                PhotoPageActivity.startActivity(getContext(), buildingSiteAdapter.getData().get(groupPos).getPhoto(), childPos, "", 2, false);
            }
        });
    }

    /**
     * The requests run independently and may finish in any order. The spinner is switched off by
     * the first request that completes or fails.
     */
    private void fetchIndexData() {
        if (1 == AppSettings.getIncomeBillStatus(mContext)) {
            getAccountBook();
        }
        getUserIndexClue();
        getUserIndexEngineer();
    }

    /**
     * Inflates one dashboard column whose count and name both open the same route URL when tapped.
     * Only the "account" view type takes part in masking and is recorded in the parallel lists.
     */
    private View getColumnView(String count, String name, final String url, String h5url, String viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_count_item, null);
        AutoScaleTextView tvCount = (AutoScaleTextView) view.findViewById(R.id.tv_count);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView symbolView = (TextView) view.findViewById(R.id.tv_symbol);

        // Each count is capped at a third of the screen width left after 45 dp. For example, a
        // 1080 px screen at density 3 gives 45 dp = 135 px, so the cap is (1080 − 135) / 3 = 315
        // px.
        int width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 45)) / 3;
        tvCount.setMaxWidth(width);

        tvCount.setText(count + "");
        tvName.setText(name + "");

        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openRoute(mContext, url);
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openRoute(mContext, url);
            }
        });


        // A weight of 1 on every column makes the columns in a container share its width equally.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        view.setLayoutParams(lp1);
        // A count that parses to a non-zero number is masked as "***", with its symbol hidden,
        // when the stored setting says amounts are hidden, and is shown in full otherwise. A count
        // such as "0.00" parses to 0 and is left with the layout's default symbol state. Every
        // account column is recorded, zero or not, so indices match the container.
        if ("account".equals(viewType)) {
            if (Double.valueOf(count) != 0) {
                if (AppSettings.isMoneyAmountHidden(mContext)) {
                    tvCount.setText("***");
                    symbolView.setVisibility(View.GONE);
                    // The eye icon is set by each non-zero column in turn; with the same stored
                    // setting all of them pick the same icon.
                    ivHidden.setImageResource(R.mipmap.ic_eye_hidden);
                } else {
                    symbolView.setVisibility(View.VISIBLE);
                    tvCount.setText(count + "");
                    symbolView.setVisibility(View.VISIBLE);
                    ivHidden.setImageResource(R.mipmap.ic_eye_show);
                }
            }
            viewList.add(tvCount);
            numbList.add(count + "");
            tvSymbol.add(symbolView);
        }
        return view;
    }

    /**
     * Loads the account-book section. An OK code rebuilds the columns and the list. A relogin code
     * shows the server message and forces an exit to login. Any other code shows that message in
     * the empty view. Failures show a network-error state.
     */
    private void getAccountBook() {
        RequestParams params = new RequestParams();
        DecorationApiManager.getInstance(mContext).fetchAccountBook(params, new Observer<BaseResponse<IndexAccountBookBean>>() {
            @Override
            public void onCompleted() {
                // Re-reading the header here picks up visibility flags that may have changed on
                // the server side of the session.
                initHeadView();
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // The waiting placeholder is removed on failure too, so the error state in the
                // empty view becomes visible.
                setHideAnimation(wait_view_account_book);
                Log.e("TAG", e.getMessage() + "...");
                emptyViewAccountBook.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<IndexAccountBookBean> indexAccountBookBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(indexAccountBookBeanBaseResponse.getCode())) {
                    // Columns are rebuilt before the list so that the parallel masking lists
                    // already describe the new columns when the list updates.
                    AddViewWithDataAccountBook(indexAccountBookBeanBaseResponse.getData());
                    accountAdapter.setNewData(indexAccountBookBeanBaseResponse.getData().getList());
                    setHideAnimation(wait_view_account_book);
                    // The empty view's image and subtitle are changed only when the new list has
                    // no rows; otherwise the adapter shows the rows.
                    if (accountAdapter.getData().size() == 0) {
                        emptyViewAccountBook.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyViewAccountBook.setEmptyViewSubTitle("还没有添加记账信息~");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(indexAccountBookBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), indexAccountBookBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    setHideAnimation(wait_view_account_book);
                    emptyViewAccountBook.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyViewAccountBook.setEmptyViewSubTitle(indexAccountBookBeanBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Loads the clue-management section. On an OK code it fills the columns and the list. A
     * relogin code forces an exit to login. Any other code only shows a toast and leaves the
     * waiting view visible.
     */
    private void getUserIndexClue() {
        RequestParams params = new RequestParams();
        DecorationApiManager.getInstance(mContext).fetchClueManager(params, new Observer<BaseResponse<IndexClueManger>>() {
            @Override
            public void onCompleted() {
                initHeadView();
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                setHideAnimation(wait_view_clue_manage);
                emptyViewClueManage.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<IndexClueManger> indexClueMangerBaseResponse) {
                if (Constants.RESPONSE_OK.equals(indexClueMangerBaseResponse.getCode())) {
                    AddViewWithDataClueManage(indexClueMangerBaseResponse.getData());
                    clueManageAdapter.setNewData(indexClueMangerBaseResponse.getData().getList());
                    setHideAnimation(wait_view_clue_manage);
                    // An OK response with no rows switches the empty view to the "no followed
                    // clients yet" image and text.
                    if (clueManageAdapter.getData().size() == 0) {


                        emptyViewClueManage.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyViewClueManage.setEmptyViewSubTitle("还没有跟进客户~");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(indexClueMangerBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), indexClueMangerBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), indexClueMangerBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Loads the building-site section with the same flow as the clue section. Non-OK, non-relogin
     * codes show only a toast, so the waiting view stays up.
     */
    private void getUserIndexEngineer() {
        RequestParams params = new RequestParams();
        DecorationApiManager.getInstance(mContext).fetchBuildingSite(params, new Observer<BaseResponse<IndexBuildingSiteBean>>() {
            @Override
            public void onCompleted() {
                initHeadView();
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                setHideAnimation(wait_view_building_site);
                swipyContainer.setRefreshing(false);
                emptyViewBuildingSite.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<IndexBuildingSiteBean> indexBuildingSiteBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(indexBuildingSiteBeanBaseResponse.getCode())) {
                    AddViewWithDataBuildingSite(indexBuildingSiteBeanBaseResponse.getData());
                    buildingSiteAdapter.setNewData(indexBuildingSiteBeanBaseResponse.getData().getList());
                    setHideAnimation(wait_view_building_site);
                    // An OK response with no sites switches the empty view to its image and "no
                    // sites yet" text.
                    if (buildingSiteAdapter.getData().size() == 0) {
                        emptyViewBuildingSite.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyViewBuildingSite.setEmptyViewSubTitle("还没有工地~");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(indexBuildingSiteBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), indexBuildingSiteBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), indexBuildingSiteBeanBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Removes the old columns and clears all three parallel lists in the same step. Stale entries
     * would otherwise point the eye toggle at detached views with an offset index.
     */
    private void AddViewWithDataAccountBook(IndexAccountBookBean accountBookBean) {
        tvAccountNameMonth.setText(accountBookBean.getTitle());
        accountBookContainer.removeAllViews();
        viewList.clear();
        tvSymbol.clear();
        numbList.clear();
        for (IndexAccountBookBean.ColumnsBean columnsBean : accountBookBean.getColumns()) {
            accountBookContainer.addView(getColumnView(columnsBean.getValue(), columnsBean.getName(), columnsBean.getUrl(), columnsBean.getH5_url(), "account"));
        }
    }

    private void AddViewWithDataClueManage(IndexClueManger accountBookBean) {
        tvClueManage.setText(accountBookBean.getTitle());
        clueManageContainer.removeAllViews();
        for (IndexClueManger.ColumnsBean columnsBean : accountBookBean.getColumns()) {
            // Clue column values are concatenated with "" to turn them into strings, while the
            // other two sections pass theirs as they come.
            clueManageContainer.addView(getColumnView(columnsBean.getValue() + "", columnsBean.getName(), columnsBean.getUrl(), columnsBean.getH5_url(), ""));
        }
    }

    /**
     * Only the account view type enables masking, so the building-site counts are never hidden.
     */
    private void AddViewWithDataBuildingSite(IndexBuildingSiteBean accountBookBean) {
        tvBuildingSite.setText(accountBookBean.getTitle());
        buildingSiteContainer.removeAllViews();
        for (IndexBuildingSiteBean.ColumnsBean columnsBean : accountBookBean.getColumns()) {
            buildingSiteContainer.addView(getColumnView(columnsBean.getValue(), columnsBean.getName(), columnsBean.getUrl(), columnsBean.getH5_url(), ""));
        }
    }

    /**
     * One handler serves the header buttons, the three section navigation rows and the eye toggle,
     * dispatching on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_setting: {
                ServiceInformationActivity.startActivity(getContext());
            }
            break;
            case R.id.iv_net_shop: {
                CompanyInfo companyInfo = CompanyStore.getCompanyInfo(mContext);
                // The net-shop page opens only when stored company info exists and has a non-empty
                // H5 URL; otherwise the tap does nothing.
                if (null != companyInfo && !TextUtils.isEmpty(companyInfo.getH5_url())) {
                    WebViewActivity.startActivity(mContext, companyInfo.getH5_url(), "网铺", "");
                }
            }
            break;
            case R.id.ll_account_navigation: {
                ExpensesManagerActivity.startActivity(mContext);
            }
            break;
            case R.id.iv_hidden: {
                // Each column flips on its own current text: a shown value becomes "***", and a
                // masked one is restored from numbList. The icon and the stored setting follow the
                // last column processed. For example, with columns "1200" and "350" both shown,
                // one tap masks both and saves hidden = true; a second tap restores both and saves
                // false.
                for (int i = 0; i < viewList.size(); i++) {
                    TextView view = viewList.get(i);
                    if (!view.getText().toString().contains("***")) {
                        view.setText("***");
                        tvSymbol.get(i).setVisibility(View.GONE);
                        ivHidden.setImageResource(R.mipmap.ic_eye_hidden);
                        AppSettings.setHiddenMoneyAmount(mContext, true);
                    } else {
                        view.setText(numbList.get(i));
                        // The symbol is shown again only when the restored text is not exactly
                        // "0"; a value such as "0.00" gets its symbol back.
                        if (!view.getText().toString().equals("0")) {
                            tvSymbol.get(i).setVisibility(View.VISIBLE);
                        }
                        ivHidden.setImageResource(R.mipmap.ic_eye_show);
                        AppSettings.setHiddenMoneyAmount(mContext, false);
                    }
                }
            }
            break;
            // The cast requires this fragment to be hosted by MainActivity. The clue row and the
            // building row pass different argument pairs to setCurrentItem.
            case R.id.ll_clue_navigation: {
                ((MainActivity) getActivity()).setCurrentItem(1, 0);
            }
            break;
            case R.id.ll_building_navigation: {
                ((MainActivity) getActivity()).setCurrentItem(2,1);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    /**
     * No animation runs: a non-null view is set to GONE at once, and null is ignored.
     */
    public void setHideAnimation(final View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }
}
