/*
 * Shows one building project's details in a refreshable list: a header of info rows with an edit
 * button, a list of photo groups, and, for status 100, a footer of archive material. initView
 * reads the fragment arguments, builds the header and adapter, and queues the first fetchData;
 * each successful fetch refreshes the header, footer and photo list and notifies an optional
 * listener. EventBus subscriptions, registered in onCreate and removed in onDestroy, trigger a
 * refetch after edits, team changes or archiving, and pass photo deletions to the adapter. Tapping
 * a group's add button records its type in groupType before opening the photo picker, and the
 * picked paths return through onActivityResult; the upload helpers use the same field.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingTeamSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.ShareProjectEvent;
import android.decorationbest.jiajuol.com.callback.ArchiveProjectEvent;
import android.decorationbest.jiajuol.com.callback.DeletePhotoEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingInfoHeaderAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGrid;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 项目详情-工地详情
 */

public class BuildingProjectInfoFragment extends AppBaseFragment {
    /*列表*/
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvEngineerInfo;
    private EngineerInfoAdapter engineerInfoAdapter;
    private EmptyView emptyView;
    /**
     * Query map holding "engineer_id" only when an id was passed in the arguments.
     */
    private HashMap<String, String> params;
    //头布局
    private ViewGroup listview_header;
    //头布局信息列表
    private BuildingInfoHeaderAdapter headerAdapter;

    /**
     * Archive footer, built once by initFooterView and attached only for status 100.
     */
    private View listview_footer;

    private View teamEmptyView;

    private SectionView sectionEngineerInfo;

    /**
     * Project id from the "projectId" argument; fetchData stops early while it is empty.
     */
    private String engineerId;

    private String engineerStageId;


    /*上传服务*/
    private List<String> failUrl = new ArrayList<>(); // 失败的数据
    /**
     * Upload results keyed by the original local path; failUrl collects the local paths whose
     * upload or registration failed.
     */
    private HashMap<String, PhotoQuality> serviceUrl = new HashMap<>();//上传成功的数据

    /**
     * Type of the photo group whose add button was tapped last; it is read again when the picker
     * returns and when a photo is registered, so it must be set before the picker starts.
     */
    private String groupType = "";

    /**
     * Passed unchanged to UpdateBuildingSiteActivity when the edit button is tapped.
     */
    private String isSmartBuilding;

    /**
     * Last successfully loaded detail; it stays null until the first OK response, and
     * shareBuildingInfo needs it.
     */
    private EngineerPreviewBean engineerInfo;

    private OnLoadEngineerComplete onLoadEngineerComplete;

    /**
     * Callback that fetchData's onNext invokes with the response data after each OK response, once
     * the header, footer and list are updated.
     */
    public interface OnLoadEngineerComplete {
        void onLoadComplete(EngineerPreviewBean engineerPreview);
    }

    @Override
    public String getPageId() {
        // Also passed to the analytics page-end call in onVisibleToUserChanged.
        return "page_site_detail_info";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_project_info;
    }


    /**
     * Order matters: initParams must run before the adapter receives engineerId, and initHeadview
     * must run before setHeaderView so that listview_header exists.
     */
    @Override
    protected void initView(View rootView) {
        initParams();
        initHeadview();
        swipyContainer = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        rvEngineerInfo = (RecyclerView) rootView.findViewById(R.id.rv_engineer_info);
        rvEngineerInfo.setLayoutManager(new LinearLayoutManager(mContext));
        engineerInfoAdapter = new EngineerInfoAdapter();
        engineerInfoAdapter.setEngineerId(engineerId);
        engineerInfoAdapter.setEngineerStageId(engineerStageId);
        emptyView = new EmptyView(mContext);
        engineerInfoAdapter.setEmptyView(emptyView); //默认空
        engineerInfoAdapter.setHeaderView(listview_header);
        // Keeps the header visible alongside the empty view when the photo list has no items.
        engineerInfoAdapter.setHeaderAndEmpty(true);
        engineerInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.iv_section_right:
                        // Saves the tapped group's type before launching the picker, so picked
                        // photos go to that group; at most 24 photos can be picked.
                        groupType = engineerInfoAdapter.getItem(i).getType();
                        PhotoPickerBuilder.builder()
                                .setPhotoCount(24)
                                .setShowCamera(true)
                                .setShowGif(false)
                                .start(mContext, BuildingProjectInfoFragment.this);
                        break;
                }
            }
        });
        engineerInfoAdapter.setHasStableIds(true);
        rvEngineerInfo.setAdapter(engineerInfoAdapter);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData();
            }
        });
        // Posting with zero delay queues the first fetch on the view's message queue, so it runs
        // after initView returns rather than during it.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        }, 0);
    }


    /**
     * Reads the three string arguments when present; with no arguments every id stays null and no
     * "engineer_id" is put in params.
     */
    private void initParams() {
        if (getArguments() != null) {
            engineerId = getArguments().getString("projectId");
            engineerStageId = getArguments().getString("project_stage_id");
            isSmartBuilding = getArguments().getString("is_smart_building");
        }
        params = new HashMap<>();
        if (!TextUtils.isEmpty(engineerId)) {
            params.put("engineer_id", engineerId);
        }
    }


    // 初始化列表头
    private void initHeadview() {
        listview_header = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_4_engineer_info_head_new, null);
        teamEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view_4_engineer_info, null);
        TextView tvTeamEmptyView = (TextView) teamEmptyView.findViewById(R.id.tv_second_title);
        tvTeamEmptyView.setText("尚未选择服务团队成员，请点击+按钮选择");

        RecyclerView rvHeadList = (RecyclerView) listview_header.findViewById(R.id.rv_head_list);
        rvHeadList.setLayoutManager(new LinearLayoutManager(mContext));
        headerAdapter = new BuildingInfoHeaderAdapter();
        rvHeadList.setAdapter(headerAdapter);
        headerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the third row starts a phone call, and that row's value is passed
                // as the number.
                if (position == 2) {
                    AppUtils.callPhone(mContext, headerAdapter.getData().get(position).getValue());
                }
            }
        });
        sectionEngineerInfo = (SectionView) listview_header.findViewById(R.id.section_engineer_info);
    }

    // 用数据初始化listview头
    private void initHeadviewWithData(final EngineerPreviewBean engineerPreviewBean) {
        //右边按钮图片及点击动作
        sectionEngineerInfo.setRightBtn(R.mipmap.ic_edit, new SectionView.OnRightBtnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateBuildingSiteActivity.startActivity(mContext, engineerPreviewBean.getInfo(), isSmartBuilding);
            }
        });
        //状态为100时隐藏编辑按钮
        if (engineerPreviewBean.getInfo().getStatus() == 100) {
            sectionEngineerInfo.setRightBtnGone();
        }

        headerAdapter.setNewData(engineerPreviewBean.getFormat_info());
    }

    /**
     * Calls fetchEngineerPreview for engineerId and applies the result by response code: only an
     * OK code updates the header, footer, adapter status, finish description and photo list.
     */
    private void fetchData() {
        // The spinner is turned on here so refreshes started by events also show it. onCompleted
        // and onError turn it off, as does the early return for an empty id.
        if (!swipyContainer.isRefreshing()) {
            swipyContainer.setRefreshing(true);
        }
        if (TextUtils.isEmpty(engineerId)) {
            swipyContainer.setRefreshing(false);
            return;
        }
        DecorationApiManager.getInstance(mContext).fetchEngineerPreview(engineerId, new Observer<BaseResponse<EngineerPreviewBean>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Sets the empty view to the network error image and text, which are visible only
                // while the list has no items.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<EngineerPreviewBean> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    engineerInfoAdapter.setStatus(response.getData().getInfo().getStatus());
                    engineerInfo = response.getData();
                    initHeadviewWithData(response.getData());
                    initFooterView(response.getData());
                    engineerInfoAdapter.setFiledDes(response.getData().getInfo().getFinish_info());
                    engineerInfoAdapter.setNewData(response.getData().getPhotos());
                    if (onLoadEngineerComplete != null) {
                        onLoadEngineerComplete.onLoadComplete(response.getData());
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(mContext);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
                // Checked after every response code: for example, a first load that returns an
                // error code leaves the list with 0 items, so the empty view shows "未获取到工地详情".
                if (engineerInfoAdapter.getData().size() == 0) {
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle("未获取到工地详情");
                }

            }
        });
    }

    /**
     * 状态为100的项目添加归档资料footerview
     */
    private void initFooterView(EngineerPreviewBean engineerPreviewBean) {
        // The footer is built at most once. If the first load's status is not 100, it is never
        // attached, getFooterLayout stays null and a later load builds it again; once attached,
        // its text and photos keep the values from that load.
        if (engineerInfoAdapter.getFooterLayout() != null) {
            return;
        }
        listview_footer = LayoutInflater.from(mContext).inflate(R.layout.item_4_engineer_info_photos, null);
        SectionView sectionEndProFolder = (SectionView) listview_footer.findViewById(R.id.section_engineer_photo_group);
        sectionEndProFolder.setTitle("归档资料");
        TextView photoDes = (TextView) listview_footer.findViewById(R.id.tv_des);
        // The footer's built-in empty view is always hidden, so an empty archive shows only the
        // title.
        listview_footer.findViewById(R.id.empty_view).setVisibility(View.GONE);


        if (!TextUtils.isEmpty(engineerPreviewBean.getInfo().getFinish_info())) {
            photoDes.setVisibility(View.VISIBLE);
            photoDes.setText(engineerPreviewBean.getInfo().getFinish_info());
        } else {
            photoDes.setVisibility(View.GONE);
        }
        AddImageGrid gvEndProPhotos = (AddImageGrid) listview_footer.findViewById(R.id.gv_photos);

        // The photo grid is shown only when the finish photo list is non-null and non-empty.
        if (engineerPreviewBean.getFinish_photo() != null && engineerPreviewBean.getFinish_photo().size() > 0) {

            gvEndProPhotos.setVisibility(View.VISIBLE);
            gvEndProPhotos.setNetPhotoData(engineerPreviewBean.getFinish_photo());
        } else {

            gvEndProPhotos.setVisibility(View.GONE);
        }
        if (engineerPreviewBean.getInfo().getStatus() == 100) {
            engineerInfoAdapter.addFooterView(listview_footer);
        }
    }


    /**
     * Removes the photo with the event's id from whichever group of the adapter holds it.
     */
    @Subscribe
    public void onPhotoDelete(DeletePhotoEvent deletePhotoEvent) {
        engineerInfoAdapter.deleteGroupPhoto(deletePhotoEvent.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPicker checks the request itself; on success the paths go to the adapter together
        // with the groupType saved when the add button was tapped.
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback() {

            @Override
            public void onPickSuccess(ArrayList<String> selectPhotoResultList) {
                engineerInfoAdapter.setResultPhotos(selectPhotoResultList, groupType);
            }


            @Override
            public void onPickFail(String error) {
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }

            // Cancelling the picker or returning from preview changes nothing.
            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPreviewBack(ArrayList<String> previewBackPhotos) {

            }
        });
    }


    /**
     * 工地信息更新后刷新
     */
    @Subscribe
    public void onUpadateEngineer(OnUpdateBuildingSuccess result) {
        // Reloads the whole detail so the header reflects the edited info.
        fetchData();
    }


    /**
     * 服务团队更新后刷新
     */
    @Subscribe
    public void onUpadateEngineerTeam(OnUpdateBuildingTeamSuccess result) {
        // Full reload after a team change, because the team data is part of the same preview
        // response.
        fetchData();
    }


    /**
     * 归档
     */
    @Subscribe
    public void archivePro(ArchiveProjectEvent holder) {
        // Reloading after archiving makes initFooterView attach the archive footer once the status
        // is 100.
        fetchData();
    }

    /**
     * 压缩
     */
    private void compressWithLs(String filePath, String localUrl) {
        File file = new File(filePath);
        File outfile = CompressHelper.getDefault(getContext()).compressToFile(file);
        uploadImg(outfile.getAbsolutePath(), filePath, localUrl);
    }

    /**
     * Two steps: uploadPhotos sends the file with module "company", then createEngineerPhoto
     * registers the file and secret of the first returned item under groupType and engineerId.
     * Success stores the returned PhotoQuality in serviceUrl under localUrl; a network error in
     * either step, or a non-OK code, adds localUrl to failUrl.
     */
    private void uploadImg(final String filePath, final String localUrl, String objId) {
        RequestParams params = new RequestParams();
        params.put("module", "company");
        UserManager.getInstance(mContext).uploadPhotos(params, filePath, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                failUrl.add(localUrl);
                // The upload can finish after the fragment is detached, so the toast is shown only
                // while a context exists.
                if (getContext() != null) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                }
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> s) {
                if (s.getCode().equals(Constants.RESPONSE_OK)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("type", groupType);
                    requestParams.put("engineer_id", engineerId);
                    requestParams.put("photo_url", s.getData().get(0).getFile());
                    requestParams.put("secret", s.getData().get(0).getSecret());
                    DecorationApiManager.getInstance(mContext).createEngineerPhoto(requestParams, new Observer<BaseResponse<PhotoQuality>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            failUrl.add(localUrl);
                            if (getContext() != null) {
                                ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                            }
                        }

                        @Override
                        public void onNext(BaseResponse<PhotoQuality> s) {
                            if (s.getCode().equals(Constants.RESPONSE_OK)) {
                                serviceUrl.put(localUrl, s.getData());
                            } else {
                                // A relogin code shows the message and forces an exit, a
                                // no-permission code redirects home, and in all non-OK cases the
                                // path is still recorded as failed.
                                if (Constants.RESPONSE_RELOGIN.equals(s.getCode())) {
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), s.getDescription());
                                    LoginActivity.startActivityForceExit(mContext);
                                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(s.getCode())) {
                                    ToastRedirect.showToastAndGoHome(getActivity(), s.getDescription());
                                }
                                failUrl.add(localUrl);
                            }
                        }
                    });
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(s.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), s.getDescription());
                } else {
                    failUrl.add(localUrl);
                }
            }
        });
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Starts the analytics page when the fragment becomes visible and ends it with getPageId
        // when it is hidden.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    public void setSwipeRefreshLayoutEnable(boolean enable) {
        // The null check allows calls before initView has created the layout; such calls have no
        // effect.
        if (swipyContainer != null) {
            swipyContainer.setEnabled(enable);
        }
    }

    /**
     * 分享工程信息
     */
    public void shareBuildingInfo() {
        // Does nothing until a load has succeeded; the event carries the share image, title, build
        // name, share URL and project id.
        if (engineerInfo != null) {
            ShareProjectEvent event = new ShareProjectEvent(engineerInfo.getShare_img(),
                    engineerInfo.getInfo().getTitle(),
                    engineerInfo.getInfo().getBuild_name(),
                    engineerInfo.getShare_url(), engineerInfo.getInfo().getId());
            EventBus.getDefault().post(event);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the @Subscribe handlers
        // active for the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null turns the callback
     * off.
     */
    public void setOnLoadInfoComplete(OnLoadEngineerComplete onLoadEngineerComplete) {
        this.onLoadEngineerComplete = onLoadEngineerComplete;
    }

}
