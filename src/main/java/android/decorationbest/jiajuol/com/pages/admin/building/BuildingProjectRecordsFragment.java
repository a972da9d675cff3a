/*
 * Shows one project's construction records as a paged list, with a horizontal strip of project
 * stages as the list header. initView builds the header, the list and the swipe layout, then
 * starts the first load after 500 ms. Every load goes through fetchRecordData, which reuses the
 * single params object and uses its "page" and "fetch_info" entries to track paging. A pull-down
 * resets to page 1 and a pull-up asks for the next page. Success replaces or appends items, and
 * the project info it returns feeds the stage header, the share action and the optional listener.
 * EventBus registration in onCreate lets an added record trigger a reload, and onDestroy removes
 * it.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.callback.OnAddRecordSuccess;
import android.decorationbest.jiajuol.com.callback.ShareProjectEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Fragment holding the record list; engineerId and the request params come from the fragment
 * arguments in initParams.
 */
public class BuildingProjectRecordsFragment extends AppBaseFragment {
  private ProjectRecordAdapter recordAdapter;
  private SwipyRefreshLayout swipeContainer;
  private EmptyView emptyView;
  private RecyclerView timelineExpandable;
  /**
   * Shared query for every record fetch; its "page" value changes as pages load and rolls back
   * when a load-more fails.
   */
  private RequestParams params;
  private String engineerId;
  private View listview_header;
  /**
   * Current stage of the project, first taken from the arguments, then replaced by server info or
   * a newer stage from an add-record event.
   */
  private String engineerStageId;
  private RecyclerView stepView;
  private HorizonEngineerStageAdapter horizonEngineerStageAdapter;
  /**
   * Optional callback that receives the project info after each successful fetch, including when
   * that info is null.
   */
  private OnLoadEngineerComplete onLoadEngineerComplete;
  private AnalyEventMap eventData = new AnalyEventMap();
  /**
   * Last non-null project info from the server; sharing does nothing until it is set.
   */
  private ProjectRecordResponseData.ProjectInfo buildingInfo;

  /**
   * Lets the host receive the project info loaded together with the records.
   */
  interface OnLoadEngineerComplete {
    void onLoadComplete(ProjectRecordResponseData.ProjectInfo info);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_building_records;
  }

  @Override
  protected void initView(View rootView) {
    // Both run first, because params must exist before any fetch and listview_header must exist
    // before it is added to the adapter below.
    initParams();
    initListViewHeader();
    swipeContainer = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
    swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
    swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉刷新更新页面
          // Ends the current analytics page with eventData and starts a new one, so each pull-down
          // is counted as a fresh page view.
          AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
          AnalyzeAgent.getInstance().onPageStart();
        }
        fetchRecordData(direction);
      }
    });

    timelineExpandable = (RecyclerView) rootView.findViewById(R.id.rv_building_timeline);
    timelineExpandable.setLayoutManager(new LinearLayoutManager(mContext));
    recordAdapter = new ProjectRecordAdapter();
    emptyView = new EmptyView(mContext);
    recordAdapter.setEmptyView(emptyView);
    recordAdapter.addHeaderView(listview_header);
    // Keeps the stage header visible even while the empty view is shown.
    recordAdapter.setHeaderAndEmpty(true);
    timelineExpandable.setAdapter(recordAdapter);
    recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only records whose editable flag is 1 open the editor; the stage number is passed as a
        // string.
        if (recordAdapter.getItem(position).getEditable() == 1) {
          UpdateBuildRecordsActivity.startActivity(mContext, engineerId, engineerStageId,
              recordAdapter.getItem(position).getStage() + "", recordAdapter.getItem(position));
        }
      }

    });
    recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Only the delete button is handled, and the record is deleted only after the right-hand
        // button confirms.
        switch (view.getId()) {
          case R.id.tv_delete_record:
            new AlertDialogUtil.AlertDialogBuilder().setContent(mContext.getString(R.string.comfirm_delete_record))
                .setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
              @Override
              public void onLeftButtonClickListener() {
              }

              @Override
              public void onRightButtonClickListener() {
                deleteProjectRecord(position);
              }
            });
            break;
        }
      }
    });
    recordAdapter.setOnChildPhotoClickListener(new ProjectRecordAdapter.OnChildPhotoClickListener() {
      @Override
      public void onClick(int parentPosition, int childPosition, View v) {
        // The tapped record's photo list opens at the tapped photo index.
        PhotoPageActivity.startActivity(getContext(), recordAdapter.getData().get(parentPosition).getPhoto(), childPosition, engineerId,
            2, false);
      }
    });

    timelineExpandable.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolling toward the top turns the swipe container off until the list reaches the top,
        // and scrolling the other way turns it back on. A zero dy leaves it as it is.
        if (dy < 0) {
          swipeContainer.setEnabled(!recyclerView.canScrollVertically(-1));
        } else if (dy > 0) {
          swipeContainer.setEnabled(true);
        }
      }
    });
    // The first load is posted to the swipe layout with a 500 ms delay rather than run directly
    // inside initView.
    swipeContainer.postDelayed(new Runnable() {
      @Override
      public void run() {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
      }
    }, 500);
  }

  /**
   * Deletes the record at the given adapter position on the server; position is the value captured
   * when the delete button was tapped.
   */
  private void deleteProjectRecord(final int position) {
    RequestParams params = new RequestParams();
    params.put("id", recordAdapter.getData().get(position).getId());
    params.put("engineer_id", engineerId);

    DecorationApiManager.getInstance(getContext().getApplicationContext()).deleteEngineerProcess(params, new Observer<BaseResponse>() {
      @Override
      public void onCompleted() {
        // Stops the refresh spinner, although deletion never turns it on.
        fetchDataFinished();
      }

      @Override
      public void onError(Throwable e) {
        if (getContext() != null) {
          ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
        }
        fetchDataFinished();
      }

      @Override
      public void onNext(BaseResponse baseResponse) {
        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
          // Removes the record locally instead of reloading, so paging state and the other rows
          // stay as they are.
          recordAdapter.remove(position);
        } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {//需要重新登录
          ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
          LoginActivity.startActivityForceExit(mContext);
        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
          ToastRedirect.showToastAndGoHome(getActivity(), baseResponse.getDescription());
        } else {
          ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
        }

        // Runs after every response code; once the last record is gone, the empty view switches to
        // the "no records yet" prompt.
        if (recordAdapter.getData().size() == 0) {
          emptyView.setLocation(0);
          emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
          emptyView.setEmptyViewSubTitle("还没有添加施工记录~\n点击“+”按钮添加施工记录，让管理更轻松。");
        }
      }
    });
  }

  private void fetchDataFinished() {
    swipeContainer.setRefreshing(false);
  }

  /**
   * Loads one page of records; BOTTOM appends the next page and any other direction reloads page 1
   * together with the project info.
   */
  private void fetchRecordData(SwipyRefreshLayoutDirection direction) {
    swipeContainer.setRefreshing(true);
    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
      try {
        // For example, page "2" becomes "3". fetch_info is dropped, so the request no longer asks
        // for project info.
        int pageNumber = Integer.parseInt(params.get("page")) + 1;
        params.remove("fetch_info");
        params.put("page", String.valueOf(pageNumber));
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onPageStart();
        eventData.put("page_index", params.get("page"));
      } catch (Exception e) {
        // If "page" cannot be parsed, the request falls back to page 1 with info, but the result
        // is still appended because direction stays BOTTOM.
        params.put("page", "1");
        params.put("fetch_info", "1");
      }
    } else {
      if (!swipeContainer.isRefreshing()) {
        swipeContainer.setRefreshing(true);
      }
      params.put("fetch_info", "1");
      params.put("page", "1");
      eventData.put("page_index", params.get("page"));
    }
    DecorationApiManager.getInstance(mContext).fetchProjectRecords(params, new Observer<BaseResponse<ProjectRecordResponseData<ProjectRecord>>>() {
      @Override
      public void onCompleted() {
        fetchDataFinished();
      }

      @Override
      public void onError(Throwable e) {
        // A failed load-more rolls the page back, so the next pull-up asks for the same page
        // again. For example, a failed page 3 resets to 2 and the next try requests 3; page 1
        // never goes lower.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
          int page = Integer.parseInt(params.get("page"));
          if (page > 1) {
            params.put("page", String.valueOf(page - 1));
          }
        }
        emptyView.setLocation(1);
        emptyView.setNetErrorView(e);
        fetchDataFinished();
        // When neither records nor stages are shown, the header is removed so that only the
        // network error view fills the list.
        if (recordAdapter.getData().size() == 0 && horizonEngineerStageAdapter.getItemCount() == 0) {
          recordAdapter.removeAllHeaderView();
        }
      }

      @Override
      public void onNext(BaseResponse<ProjectRecordResponseData<ProjectRecord>> baseResponse) {
        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {//成功
          // Puts the header back in case an earlier error removed it.
          recordAdapter.setHeaderView(listview_header);
          recordAdapter.setHeaderAndEmpty(true);

          if (SwipyRefreshLayoutDirection.TOP == direction) {
            recordAdapter.setNewData(baseResponse.getData().getList());
          } else {
            recordAdapter.addData(baseResponse.getData().getList());
          }
          // When the loaded count reaches the server total, only pull-down is allowed; otherwise
          // pull-up is enabled too. With page_size 24 and a total of 30, the first page gives 24
          // and BOTH, and the second gives 30 and TOP.
          if (recordAdapter.getData().size() == baseResponse.getData().getTotal()) {
            swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
          } else {
            swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
          }

          // Info is applied only when present, so a load-more response without info leaves the
          // header and buildingInfo unchanged.
          if (baseResponse.getData().getInfo() != null) {
            buildingInfo = baseResponse.getData().getInfo();
            initListViewHeaderWithData(baseResponse.getData().getInfo());
          }

          if (recordAdapter.getData().size() == 0) {
            emptyView.setLocation(0);
            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
            emptyView.setEmptyViewSubTitle("还没有添加施工记录~\n点击“+”按钮添加施工记录，让管理更轻松。");
          }
          if (onLoadEngineerComplete != null) {
            onLoadEngineerComplete.onLoadComplete(baseResponse.getData().getInfo());
          }
        } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {//需要重新登录
          ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
          LoginActivity.startActivityForceExit(mContext);
        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
          ToastRedirect.showToastAndGoHome(getActivity(), baseResponse.getDescription());
        } else {
          ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
          // For other error codes the error view replaces the list only if nothing is on screen
          // yet; existing rows stay visible.
          if (recordAdapter.getData().size() == 0 && horizonEngineerStageAdapter.getItemCount() == 0) {
            emptyView.setLocation(1);
            emptyView.setApiErrorView(baseResponse.getDescription());
            recordAdapter.removeAllHeaderView();
          }
        }
      }
    });
  }

  /**
   * Inflates the header without a parent and gives it a horizontal stage list, so it can be
   * attached to and removed from the adapter later.
   */
  private void initListViewHeader() {
    listview_header = LayoutInflater.from(getContext()).inflate(R.layout.item_4_project_head,
        null);
    stepView = (RecyclerView) listview_header.findViewById(R.id.step_view);
    stepView.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext(),
        LinearLayoutManager.HORIZONTAL, false));
    horizonEngineerStageAdapter = new HorizonEngineerStageAdapter(mContext);
    stepView.setAdapter(horizonEngineerStageAdapter);
  }

  private void initListViewHeaderWithData(ProjectRecordResponseData.ProjectInfo data) {
    // The stage id from the server replaces the one from the arguments and is handed to both
    // adapters.
    engineerStageId = data.getStage();
    // The stage adapter gets the configured "stage_type" items and the current stage.
    horizonEngineerStageAdapter.addItem(ClueConfigStore.getConfigByColumn(mContext, "stage_type").getItems(), data
        .getStage());
    if (recordAdapter != null) {
      recordAdapter.setEngineerStageId(engineerStageId);
    }
  }

  /**
   * Reads projectId and project_stage_id from the arguments and prepares page 1 with 24 records
   * per page; without arguments, engineerId stays null.
   */
  private void initParams() {
    if (getArguments() != null) {
      engineerId = getArguments().getString("projectId");
      engineerStageId = getArguments().getString("project_stage_id");
    }
    params = new RequestParams();
    params.put("id", engineerId);
    params.put("page", "1");
    params.put("page_size", "24");
    eventData.put("page_index", params.get("page"));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }


  /**
   * The event's title carries a stage number, and it is adopted only if it is higher. For example,
   * current "3" and title "5" give "5", while title "2" keeps "3".
   */
  @Subscribe
  public void onAddRecordSuccess(OnAddRecordSuccess paramHolder) {
    try {
      if (Integer.parseInt(paramHolder.getTitle()) > Integer.parseInt(engineerStageId)) {
        engineerStageId = paramHolder.getTitle();
      }
    } catch (Exception e) {
      // A non-numeric or null stage is only logged, and the reload below still runs.
      JLog.e("onAddRecordSuccess", e.toString());
    }
    // The list always reloads from page 1 so the new record appears.
    fetchRecordData(SwipyRefreshLayoutDirection.TOP);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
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

  public void setOnLoadInfoComplete(OnLoadEngineerComplete onLoadEngineerComplete) {
    this.onLoadEngineerComplete = onLoadEngineerComplete;
  }

  /**
   * Does nothing before initView has created the layout; later, scrolling down in the list sets it
   * enabled again.
   */
  public void setSwipeRefreshLayoutEnable(boolean enable) {
    if (swipeContainer != null) {
      swipeContainer.setEnabled(enable);
      swipeContainer.setFocusableInTouchMode(enable);
      swipeContainer.setFocusable(enable);
    }
  }

  /**
   * Sharing works only after a successful load has supplied project info; it posts the share data
   * for a subscriber to handle.
   */
  public void shareBuildingRecords() {
    if (buildingInfo != null) {
      EventBus.getDefault().post(new ShareProjectEvent(buildingInfo.getShare_img(),
          buildingInfo.getTitle(), "工程进度有更新，请查看！",
          buildingInfo.getShare_url(), engineerId));
    }
  }

  @Override
  public String getPageId() {
    return "page_common_site_record_list";
  }

}
