/*
 * Shows a construction site's service team, which has three parts: an owner card, three fixed role
 * slots (foreman, designer, housekeeper), and a refreshable list of assistant members. initView
 * reads the arguments, binds views and listeners, then schedules the first TOP load.
 * fetchRecordData sends the request, and its onNext resets the three slots, sorts members by job
 * and feeds the assistant adapter. The latest successful response is kept in responseData for the
 * click handlers. EventBus delivers team-update events that trigger a fresh TOP load, and the
 * analytics page start and end calls follow visibility and refresh direction.
 */
package android.decorationbest.jiajuol.com.pages.admin.building.smartbuilding;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingTeamResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingTeamSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.EngineerTeamAdapter;
import android.decorationbest.jiajuol.com.pages.admin.building.UpdateEngineerTeamActivity;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.SmartBuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.imageloader.ImageManager;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SmartBuildingProjectServiceFragment extends AppBaseFragment {

    private RelativeLayout rlInvatingOwner;
    private ImageView ivInvatingOwner;
    private TextView tvInvatingOwner;
    private View layoutOwnerInvited;
    private SimpleDraweeView ivEmployeeAvatar;
    private TextView tvEmployeeName;
    private TextView tvEmployeePosition;
    private TextView tvPhone;
    private ImageView ivPhone;
    private ImageView ivDesigner;
    private ImageView ivLabelDesigner;
    private TextView tvDesignerName;
    private TextView tvNoDesigner;
    private TextView tvCallDesigner;
    private ImageView ivForeman;
    private ImageView ivLabelForeman;
    private TextView tvForemanName;
    private TextView tvNoForeman;
    private TextView tvCallForeman;
    private ImageView ivHouseKeeper;
    private ImageView ivLabelHouseKeeper;
    private TextView tvHouseKeeperName;
    private TextView tvNoHouseKeeper;
    private TextView tvCallHouseKeeper;
    private SectionView sectionAssistView;
    private SwipyRefreshLayout swipeContainer;
    private EmptyView emptyView;
    private RecyclerView rvEngineerTeam;
    private EngineerTeamAdapter engineerTeamAdapter;
    /**
     * Project id read from the "projectId" argument, or null without arguments; it is passed to
     * every UpdateEngineerTeamActivity launch.
     */
    private String engineerId;
    /**
     * Built once by initParams and reused for every fetch; it holds engineer_id only when that id
     * is non-empty.
     */
    private RequestParams params;
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Null until the first successful response; the role-avatar and owner-phone click handlers do
     * nothing while it is null.
     */
    private BaseListBuildingTeamResponseData<EmployeerBean> responseData;
    /**
     * IDs of members whose job is not 0, cleared and refilled on each successful load and handed
     * to the manage screen with the assistant IDs.
     */
    private ArrayList<String> kernelEmploys = new ArrayList<>();
    /**
     * Optional host listener given the info block of each successful response; null means nobody
     * is told.
     */
    private OnLoadEngineerComplete onLoadInfoComplete;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_service_team;
    }

    @Override
    public String getPageId() {
        return "page_smart_site_service_team";
    }

    @Override
    protected void initView(View view) {
        // Must run before the listeners and the delayed fetch below, since they read engineerId
        // and params.
        initParams();
        rlInvatingOwner = (RelativeLayout) view.findViewById(R.id.rl_invating_owner);
        ivInvatingOwner = (ImageView) view.findViewById(R.id.iv_invatine_owner);
        tvInvatingOwner = (TextView) view.findViewById(R.id.tv_invating_owner);

        layoutOwnerInvited = view.findViewById(R.id.layout_owner_invited);
        ivEmployeeAvatar = (SimpleDraweeView) view.findViewById(R.id.iv_employee_avatar);
        tvEmployeeName = (TextView) view.findViewById(R.id.tv_employee_name);
        tvEmployeePosition = (TextView) view.findViewById(R.id.tv_employee_position);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        ivPhone = (ImageView) view.findViewById(R.id.iv_phone);

        ivDesigner = (ImageView) view.findViewById(R.id.iv_designer);
        ivLabelDesigner = (ImageView) view.findViewById(R.id.iv_label_designer);
        tvDesignerName = (TextView) view.findViewById(R.id.tv_designer_name);
        tvNoDesigner = (TextView) view.findViewById(R.id.tv_no_designer);
        tvCallDesigner = (TextView) view.findViewById(R.id.tv_call_designer);

        ivForeman = (ImageView) view.findViewById(R.id.iv_foreman);
        ivLabelForeman = (ImageView) view.findViewById(R.id.iv_label_foreman);
        tvForemanName = (TextView) view.findViewById(R.id.tv_foreman_name);
        tvNoForeman = (TextView) view.findViewById(R.id.tv_no_foreman);
        tvCallForeman = (TextView) view.findViewById(R.id.tv_call_foreman);

        ivHouseKeeper = (ImageView) view.findViewById(R.id.iv_house_keeper);
        ivLabelHouseKeeper = (ImageView) view.findViewById(R.id.iv_label_house_keeper);
        tvHouseKeeperName = (TextView) view.findViewById(R.id.tv_house_keeper_name);
        tvNoHouseKeeper = (TextView) view.findViewById(R.id.tv_no_house_keeper);
        tvCallHouseKeeper = (TextView) view.findViewById(R.id.tv_call_house_keeper);

        sectionAssistView = (SectionView) view.findViewById(R.id.section_view_assist);
        SectionView sectionViewOwner = (SectionView) view.findViewById(R.id.section_view_owner);
        sectionViewOwner.setSubTitle("(工地信息仅参与成员可见)");

        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only after a load has succeeded and the owner's phone is non-empty, so
                // taps before the first response are ignored.
                if (responseData != null && !TextUtils.isEmpty(responseData.getInfo().getLandlord_phone())) {
                    AppUtils.callPhone(mContext, responseData.getInfo().getLandlord_phone());
                }
            }
        });

        // The cast needs the host activity to be SmartBuildingProjectDetailActivity; any other
        // host throws ClassCastException on tap.
        rlInvatingOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SmartBuildingProjectDetailActivity) getActivity()).startInvitingOwnerActivity();
            }
        });

        // A job2 value of 0 in the info block means no designer is chosen, so a toast is shown
        // instead of opening the edit screen for role "2" with empty ID lists.
        ivDesigner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseData == null) return;
                if (responseData.getInfo().getJob2() == 0) {
                    ToastView.showAutoDismiss(mContext, mContext.getResources().getString(R.string.no_select_designer));
                } else {
                    UpdateEngineerTeamActivity.startActivity(getActivity(), engineerId, "2", new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });

        // Same rule as the designer avatar, using job1 and role "1".
        ivForeman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseData == null) return;
                if (responseData.getInfo().getJob1() == 0) {
                    ToastView.showAutoDismiss(mContext, mContext.getResources().getString(R.string.no_select_foreman));
                } else {
                    UpdateEngineerTeamActivity.startActivity(getActivity(), engineerId, "1", new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });

        // Same rule again, using job3 and role "3".
        ivHouseKeeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseData == null) return;
                if (responseData.getInfo().getJob3() == 0) {
                    ToastView.showAutoDismiss(mContext, mContext.getResources().getString(R.string.no_select_housekeeper));
                } else {
                    UpdateEngineerTeamActivity.startActivity(getActivity(), engineerId, "3", new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });

        sectionAssistView.setTitle("辅助服务人员");
        sectionAssistView.setSubTitle("(工地信息仅参与成员可见)");
        // 7 dp is converted to pixels for the current screen density and applied as equal padding
        // on all four sides of the section's right button.
        int rightIconPadding = DensityUtil.dp2px(mContext, 7);
        sectionAssistView.getmRightBtn().setPadding(rightIconPadding, rightIconPadding, rightIconPadding, rightIconPadding);
        // The manage button opens the edit screen with role "0", the adapter's current assistant
        // IDs and kernelEmploys, so both lists reflect the last load.
        sectionAssistView.setRightBtn(R.mipmap.ic_manage_engineer_team, new SectionView.OnRightBtnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateEngineerTeamActivity.startActivity(getActivity(), engineerId, "0", engineerTeamAdapter.getIds(), kernelEmploys);
            }
        });
        emptyView = new EmptyView(mContext);
        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        //设置刷新时动画的颜色
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A TOP pull closes the current analytics page and opens a new one here; BOTTOM
                // does the same inside fetchRecordData. The delayed first load and EventBus
                // reloads call fetchRecordData directly and so record no page change.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                fetchRecordData(direction);
            }

        });
        rvEngineerTeam = (RecyclerView) view.findViewById(R.id.rv_engineer_team);
        rvEngineerTeam.setLayoutManager(new LinearLayoutManager(mContext));
        engineerTeamAdapter = new EngineerTeamAdapter(mContext);
        rvEngineerTeam.setAdapter(engineerTeamAdapter);
        engineerTeamAdapter.setEmptyView(emptyView);
        // Only taps on the item's iv_phone child are handled, and they dial that row's member
        // phone.
        engineerTeamAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_phone:
                        AppUtils.callPhone(mContext, engineerTeamAdapter.getItem(position).getPhone());
                        break;
                }
            }
        });

        // The first load is posted to the refresh layout with a 500 ms delay instead of being
        // called inline, so it runs on the main thread after initView returns.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

        rvEngineerTeam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up disables the pull-to-refresh until the top is reached and scrolling
                // down enables it again. A dy of 0 leaves it unchanged.
                if (dy < 0) {
                    swipeContainer.setEnabled(!recyclerView.canScrollVertically(-1));
                } else if (dy > 0) {
                    swipeContainer.setEnabled(true);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistering in onDestroy, so team-update events are
        // received for the fragment's whole lifetime, not just while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any OnUpdateBuildingTeamSuccess event reloads everything from the top, replacing the assistant list.
     */
    @Subscribe
    public void onUpdateEngineerTeamSuccess(OnUpdateBuildingTeamSuccess footItem) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Without arguments, or with an empty projectId, params carries no engineer_id and the request
     * is sent without it.
     */
    private void initParams() {
        if (getArguments() != null) {
            engineerId = getArguments().getString("projectId");
        }
        params = new RequestParams();
        if (!TextUtils.isEmpty(engineerId)) {
            params.put("engineer_id", engineerId);
        }
    }

    /**
     * Each call reloads from the same params. TOP replaces the listed assistants and BOTTOM
     * appends them. setRefreshing(true) is only called when swipeContainer.isRefreshing() returns false.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        if (!swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(true);
        }
        // BOTTOM loads start a new analytics page here because onRefresh only does so for TOP.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        // Whatever params holds under "page" is recorded in eventData before the request, so the
        // next onPageEnd reports it.
        eventData.put("page_index", params.get("page"));
        DecorationApiManager.getInstance(mContext).fetchBuildingTeams(params,
                new Observer<BaseResponse<BaseListBuildingTeamResponseData<EmployeerBean>>>() {
                    @Override
                    public void onCompleted() {
                        // Stops the spinner after a normal finish; onError stops it itself,
                        // because a failed request ends there instead.
                        swipeContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the adapter keeps its old rows, and only the empty view
                        // switches to a network-error state, which is visible when the list is
                        // empty.
                        emptyView.setLocation(1);
                        swipeContainer.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListBuildingTeamResponseData<EmployeerBean>> baseResponse) {
                        // Any code other than RESPONSE_OK falls through to the relogin,
                        // no-permission or generic branches below, none of which touches
                        // responseData or the slots.
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            // The owner card is filled from the new info before responseData is
                            // replaced, and the click handlers read the new value from here on.
                            setOwnerData(baseResponse.getData().getInfo());
                            responseData = baseResponse.getData();
                            List<EmployeerBean> fetchData = baseResponse.getData().getMembers();
                            List<EmployeerBean> engineerTeam = new ArrayList<>();
                            // kernelEmploys and the three fixed slots are rebuilt from this
                            // response alone, so a removed member leaves its slot empty. Members
                            // with job 0 go to the assistant list. Every other member is passed
                            // to setKernelData, which fills a fixed slot only for job 1, 2 or 3.
                            kernelEmploys.clear();
                            ivLabelForeman.setVisibility(View.GONE);
                            ivForeman.setImageResource(R.mipmap.icon_default_avatar);
                            tvForemanName.setText("工长");
                            tvNoForeman.setVisibility(View.VISIBLE);
                            tvCallForeman.setVisibility(View.GONE);
                            ivLabelDesigner.setVisibility(View.GONE);
                            ivDesigner.setImageResource(R.mipmap.icon_default_avatar);
                            tvDesignerName.setText("设计师");
                            tvNoDesigner.setVisibility(View.VISIBLE);
                            tvCallDesigner.setVisibility(View.GONE);
                            ivLabelHouseKeeper.setVisibility(View.GONE);
                            ivHouseKeeper.setImageResource(R.mipmap.icon_default_avatar);
                            tvHouseKeeperName.setText("管家");
                            tvNoHouseKeeper.setVisibility(View.VISIBLE);
                            tvCallHouseKeeper.setVisibility(View.GONE);
                            // Example: jobs [0, 1, 0, 3] give two assistant rows, a filled foreman
                            // slot and a filled housekeeper slot. The designer slot keeps its
                            // default, and kernelEmploys holds two IDs.
                            for (int i = 0; i < fetchData.size(); i++) {
                                if (fetchData.get(i).getJob() == 0) {
                                    engineerTeam.add(fetchData.get(i));
                                } else {
                                    setKernelData(fetchData, i);
                                }
                            }
                            // The host is notified after the slots are filled but before the
                            // assistant list changes.
                            if (onLoadInfoComplete != null) {
                                onLoadInfoComplete.onLoadComplete(baseResponse.getData().getInfo());
                            }
                            // TOP replaces the adapter data and any other direction appends, so a
                            // BOTTOM load adds this response's assistants after the existing ones.
                            if (SwipyRefreshLayoutDirection.TOP == direction) {
                                engineerTeamAdapter.setNewData(engineerTeam);
                            } else {
                                engineerTeamAdapter.addData(engineerTeam);
                            }
                            // The empty-state image and text are set only when the adapter ends up
                            // with no assistants, after the replace or append above.
                            if (engineerTeamAdapter.getData().size() == 0) {
                                emptyView.setLocation(1);
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("这个工地尚未添加服务团队~\n添加服务团队，让管理更轻松。");
                            }
                            // An engineer_add value of 1 shows the manage button; any other value
                            // hides it, so users without that flag cannot open the edit screen
                            // from here.
                            if (baseResponse.getData().getEngineer_add() == 1){
                                sectionAssistView.getmRightBtn().setVisibility(View.VISIBLE);
                            }else{
                                sectionAssistView.getmRightBtn().setVisibility(View.GONE);
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                            // The application context is used for the toast, and then the user is
                            // sent to login by startActivityForceExit.
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                            // No permission shows the server description and goes back to home
                            // through ToastRedirect.
                            ToastRedirect.showToastAndGoHome(getActivity(), baseResponse.getDescription());
                        } else {
                            // Other codes show the server description as a toast, and it also
                            // becomes the empty-view subtitle when no assistants are listed.
                            ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
                            if (engineerTeamAdapter.getData().size() == 0) {
                                emptyView.setLocation(1);
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                            }
                        }
                    }
                });
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean
            invokeInResumed) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumed);
        // Visibility changes open and close the analytics page, giving the same start and end
        // pairs as a TOP refresh.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    /**
     * Lets the host activity receive the site info block after each successful load.
     */
    public interface OnLoadEngineerComplete {
        void onLoadComplete(BaseListBuildingTeamResponseData.EnginnerInfo enginnerInfo);
    }

    /**
     * Can be called at any time; a listener set after a load only hears later loads.
     */
    public void setOnLoadInfoComplete(OnLoadEngineerComplete onLoadInfoComplete) {
        this.onLoadInfoComplete = onLoadInfoComplete;
    }

    /**
     * Job codes match the role strings passed to UpdateEngineerTeamActivity: 1 is the foreman
     * slot, 2 the designer and 3 the housekeeper. A slot is only filled when a member with that
     * job is present; each load first empties all three.
     */
    private void setKernelData(List<EmployeerBean> fetchData, int position) {
        // Every member passed in adds its ID, even one whose job is not 1, 2 or 3; such a member
        // fills no slot.
        kernelEmploys.add(fetchData.get(position).getId());
        if (fetchData.get(position).getJob() == 1) {//项目经理
            ivLabelForeman.setVisibility(View.VISIBLE);
            // The phone is captured per call, and each load replaces the slot's click listener. If
            // two members share a job, the one later in the list owns the slot and the call
            // button.
            final String phone = fetchData.get(position).getPhone();
            // The avatar is loaded as a circle, with the default avatar used as the placeholder
            // and on error.
            ImageManager.with(mContext).res(R.mipmap.icon_default_avatar).url(fetchData.get(position).getImgfile()).scale(2).asCircle()
                    .error(R.mipmap.icon_default_avatar).placeHolder(R.mipmap.icon_default_avatar).into(ivForeman);
            tvForemanName.setText(fetchData.get(position).getNickname());
            tvNoForeman.setVisibility(View.GONE);
            tvCallForeman.setVisibility(View.VISIBLE);
            tvCallForeman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.callPhone(mContext, phone);
                }
            });
        } else if (fetchData.get(position).getJob() == 2) {//设计师
            ivLabelDesigner.setVisibility(View.VISIBLE);
            final String phone = fetchData.get(position).getPhone();
            ImageManager.with(mContext).res(R.mipmap.icon_default_avatar).url(fetchData.get(position).getImgfile()).scale(2).asCircle()
                    .error(R.mipmap.icon_default_avatar).placeHolder(R.mipmap.icon_default_avatar).into(ivDesigner);
            tvDesignerName.setText(fetchData.get(position).getNickname());
            tvNoDesigner.setVisibility(View.GONE);
            tvCallDesigner.setVisibility(View.VISIBLE);
            tvCallDesigner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.callPhone(mContext, phone);
                }
            });
        } else if (fetchData.get(position).getJob() == 3) {//生活管家
            ivLabelHouseKeeper.setVisibility(View.VISIBLE);
            final String phone = fetchData.get(position).getPhone();
            ImageManager.with(mContext).res(R.mipmap.icon_default_avatar).url(fetchData.get(position).getImgfile()).scale(2).asCircle()
                    .error(R.mipmap.icon_default_avatar).placeHolder(R.mipmap.icon_default_avatar).into(ivHouseKeeper);
            tvHouseKeeperName.setText(fetchData.get(position).getNickname());
            tvNoHouseKeeper.setVisibility(View.GONE);
            tvCallHouseKeeper.setVisibility(View.VISIBLE);
            tvCallHouseKeeper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.callPhone(mContext, phone);
                }
            });
        }
    }

    private void setOwnerData(BaseListBuildingTeamResponseData.EnginnerInfo info) {
        // A landlord_auth value of 0 shows the invite row and hides the owner card; any other
        // value does the reverse. The card's fields are written in both cases.
        if (info.getLandlord_auth() == 0) {
            rlInvatingOwner.setVisibility(View.VISIBLE);
            layoutOwnerInvited.setVisibility(View.GONE);
        } else {
            rlInvatingOwner.setVisibility(View.GONE);
            layoutOwnerInvited.setVisibility(View.VISIBLE);
        }
        ivEmployeeAvatar.setImageURI(info.getLandlord_cover());
        tvEmployeeName.setText(info.getLandlord_name());
        tvEmployeePosition.setText("(业主)");
        tvPhone.setText(info.getLandlord_phone());
    }


    /**
     * The null check covers calls made before initView has created swipeContainer; such calls are
     * ignored.
     */
    public void setSwipeRefreshLayoutEnable(boolean enabled) {
        if (swipeContainer != null) {
            swipeContainer.setEnabled(enabled);
        }
    }
}
