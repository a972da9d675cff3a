/*
 * Shows one building site's detail page: a collapsing header with cover image, title and subtitle,
 * above a three-page pager whose fragments all receive the same project arguments. Launch extras
 * fill the header first, and each fragment's load callback then overwrites it with server data.
 * The info fragment's callback also stores engineerPreviewBean, whose status (100 or not) drives
 * the title suffix, the add-record button and the pop-up menu. Picking a new cover compresses the
 * image, uploads it, saves the returned preview URL to the project and posts an
 * OnUpdateBuildingSuccess event. The activity listens on the default EventBus from onCreate to
 * onDestroy for share and added-record events.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingTeamResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.bean.SmartBuildingDialogItem;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.AppBarStateChangeListener;
import android.decorationbest.jiajuol.com.callback.OnAddRecordSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.SelectionCallback;
import android.decorationbest.jiajuol.com.callback.ShareProjectEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.ProjectArchiveActivity;
import android.decorationbest.jiajuol.com.pages.views.SelectCoverForEngineerDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.ShareBuildSiteDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.wj.WJBuildingPopWindow;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Fields are filled by initParams from the launch intent and later by the fragment callbacks.
 * Views are looked up in initViews and initNewHeadView, so both must run after setContentView.
 */
public class BuildingProjectDetailActivity extends AppBaseActivity {

    /**
     * Request code passed to requestPermissions for the two storage permissions and matched in
     * onRequestPermissionsResult to resume a pending share.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 1366;
    /**
     * Last result delivered by the info fragment, null until that fragment loads. The records and
     * service callbacks, the collapsed title, the page listener and the QR-code menu entry all
     * read it to check for status 100.
     */
    public EngineerPreviewBean engineerPreviewBean;
    private String projectId;
    /**
     * Stage id handed to AddBuildRecordsActivity. onAddRecordSuccess raises it when an added
     * record reports a numerically larger stage.
     */
    private String projectStageId;
    private String projectShowTitle;
    private String projectShowSubTitle;
    private String projectCover;
    /**
     * Copied from the info fragment's result and 0 until then, so initDialogList includes the
     * third menu entry while the info page has not loaded.
     */
    private int projectStatus;
    private RadioButton rbLiving;
    private View ivDefaultCoverTip;
    private View ivAddProjectRecord;
    /**
     * Created anew on each share and kept so activity results and back presses can reach it.
     */
    private ShareBuildSiteDialogFragment shareDialog;
    /**
     * Share event held while the storage permission request is pending; onRequestPermissionsResult
     * replays it once both permissions are granted.
     */
    private ShareProjectEvent onShareProject;
    private RadioGroup rgTab;
    private ViewPager vpBuildingContainer;
    /**
     * Pager pages in tab order: records, info, service. The index equals the ViewPager position
     * and the RadioGroup child index, and several casts below depend on this order.
     */
    private Fragment[] fragments;
    private SimpleDraweeView ivEngineerCover;
    private ImageView ivChangePic;
    private TextView tvEngineerDiscription;
    private TextView tv_sub_title;
    private HeadView headView;

    /**
     * Kept as a field so onActivityResult can forward results to the picker dialog and its own
     * callbacks can dismiss it.
     */
    private SelectCoverForEngineerDialogFragment selectCoverFragment;
    /**
     * Launch value, defaulting to 1 when the extra is absent. It is set to 0 after a successful
     * cover update and sent as rand_cover in the posted event.
     */
    private int projectRandCover;

    /**
     * Pager positions for the first two pages; the third page is addressed as position 2 directly.
     */
    private static final int PROCESS_RECORDS = 0;
    private static final int BUILDING_SITE_INFO = 1;

    /**
     * @param projectRandCover    1为随机，0为真实封面
     */
    public static void startActivity(Context context, String projectId, String projectStageId, String projectShowTitle,
                                     String projectShowSubTitle, String projectCover, int projectRandCover) {
        // The extra keys must match those read back in initParams, where project_rand_cover falls
        // back to 1 if missing.
        Intent intent = new Intent(context, BuildingProjectDetailActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("project_stage_id", projectStageId);
        intent.putExtra("project_show_title", projectShowTitle);
        intent.putExtra("project_show_sub_title", projectShowSubTitle);
        intent.putExtra("project_cover", projectCover);
        intent.putExtra("project_rand_cover", projectRandCover);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_common_site_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent so the header image can extend beneath
        // it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//android4.4 设置沉浸式状态栏
        }
        setContentView(R.layout.activity_new_building_project_info);
        // Registration pairs with the unregister in onDestroy, so onShareProject and
        // onAddRecordSuccess receive events only while this activity exists.
        EventBus.getDefault().register(this);
        // initParams must run before initViews, which reads the header fields and puts projectId
        // and projectStageId into the fragment arguments.
        initParams();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("_weibo_resp_errcode")) {
            if (shareDialog != null) {
                //TODO 设置微博分享回调结果
            }
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        // With no intent every field keeps its Java default: null strings, and 0 for
        // projectRandCover instead of the extra's default of 1.
        if (intent != null) {
            projectId = intent.getStringExtra("projectId");
            projectStageId = intent.getStringExtra("project_stage_id");
            projectShowTitle = intent.getStringExtra("project_show_title");
            projectShowSubTitle = intent.getStringExtra("project_show_sub_title");
            projectCover = intent.getStringExtra("project_cover");
            projectRandCover = intent.getIntExtra("project_rand_cover", 1);
        }
    }

    private void initViews() {
        // initHeadView runs first so headView is set before the offset listener can use it, and
        // initNewHeadView looks up the cover and title views used just below.
        initHeadView();
        initNewHeadView();
        // An empty cover clears the image with an empty URI string; otherwise the launch cover
        // shows until a fragment reports server data.
        if (TextUtils.isEmpty(projectCover)) {
            ivEngineerCover.setImageURI("");
        } else {
            ivEngineerCover.setImageURI(Uri.parse(projectCover));
        }
        // The tip shows only for the value 1. Any other value, including 0 after a cover change,
        // hides it.
        if (projectRandCover == 1) {
            ivDefaultCoverTip.setVisibility(View.VISIBLE);
        } else {
            ivDefaultCoverTip.setVisibility(View.INVISIBLE);
        }
        // INVISIBLE rather than GONE keeps the header layout in place when the title or subtitle
        // is empty.
        if (TextUtils.isEmpty(projectShowTitle)) {
            tvEngineerDiscription.setVisibility(View.INVISIBLE);
        } else {
            tvEngineerDiscription.setVisibility(View.VISIBLE);
            tvEngineerDiscription.setText(projectShowTitle);
        }
        if (TextUtils.isEmpty(projectShowSubTitle)) {
            tv_sub_title.setVisibility(View.INVISIBLE);
        } else {
            tv_sub_title.setVisibility(View.VISIBLE);
            tv_sub_title.setText(projectShowSubTitle);
        }

        ivAddProjectRecord = findViewById(R.id.iv_add_project_record);
        ivAddProjectRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBuildRecordsActivity.startActivity(BuildingProjectDetailActivity.this, projectId, projectStageId);
            }
        });
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rbLiving = (RadioButton) findViewById(R.id.rb_building_live);
        vpBuildingContainer = (ViewPager) findViewById(R.id.vp_building_container);
        // The same Bundle instance is set as arguments on all three fragments, with
        // is_smart_building fixed to "1".
        final Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("project_stage_id", projectStageId);
        bundle.putString("is_smart_building", "1");
        BuildingProjectRecordsFragment buildingProjectRecordsFragment = new BuildingProjectRecordsFragment();
        buildingProjectRecordsFragment.setArguments(bundle);
        BuildingProjectInfoFragment buildingProjectInfoFragment = new BuildingProjectInfoFragment();
        buildingProjectInfoFragment.setArguments(bundle);
        BuildingProjectServiceFragment buildingProjectServiceFragment = new BuildingProjectServiceFragment();
        buildingProjectServiceFragment.setArguments(bundle);
        // Refreshes cover, tip and title from the records data but never the subtitle. The suffix
        // depends on engineerPreviewBean, so it appears only if the info fragment has already
        // loaded.
        buildingProjectRecordsFragment.setOnLoadInfoComplete(new BuildingProjectRecordsFragment.OnLoadEngineerComplete() {
            @Override
            public void onLoadComplete(ProjectRecordResponseData.ProjectInfo engineerInfo) {
                if (engineerInfo != null) {
                    if (TextUtils.isEmpty(engineerInfo.getCover())) {
                        ivEngineerCover.setImageURI("");
                    } else {
                        ivEngineerCover.setImageURI(Uri.parse(engineerInfo.getCover()));
                    }
                    if (engineerInfo.getRand_cover() == 1) {
                        ivDefaultCoverTip.setVisibility(View.VISIBLE);
                    } else {
                        ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(engineerInfo.getShow_title())) {
                        tvEngineerDiscription.setVisibility(View.INVISIBLE);
                    } else {
                        tvEngineerDiscription.setVisibility(View.VISIBLE);
                        if (engineerPreviewBean != null &&
                                engineerPreviewBean.getInfo() != null
                                && engineerPreviewBean.getInfo().getStatus() == 100) {
                            tvEngineerDiscription.setText(engineerInfo.getShow_title() + "(已归档)");
                        } else {
                            tvEngineerDiscription.setText(engineerInfo.getShow_title());
                        }
                    }

                }
            }
        });
        // The only callback that stores engineerPreviewBean and projectStatus, and the only one
        // that also sets the subtitle and the add-record button.
        buildingProjectInfoFragment.setOnLoadInfoComplete(new BuildingProjectInfoFragment.OnLoadEngineerComplete() {
            @Override
            public void onLoadComplete(EngineerPreviewBean engineerInfo) {
                if (engineerInfo != null) {
                    projectStatus = engineerInfo.getInfo().getStatus();
                    engineerPreviewBean = engineerInfo;
                    // Status 100 hides the add-record button; any other status shows it.
                    if (engineerPreviewBean != null && engineerPreviewBean.getInfo() != null
                            && engineerPreviewBean.getInfo().getStatus() == 100) {
                        ivAddProjectRecord.setVisibility(View.GONE);
                    } else {
                        ivAddProjectRecord.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(engineerInfo.getInfo().getCover())) {
                        ivEngineerCover.setImageURI("");
                    } else {
                        ivEngineerCover.setImageURI(Uri.parse(engineerInfo.getInfo().getCover()));
                    }
                    if (engineerPreviewBean.getInfo().getRand_cover() == 1) {
                        ivDefaultCoverTip.setVisibility(View.VISIBLE);
                    } else {
                        ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(engineerInfo.getInfo().getShow_title())) {
                        tvEngineerDiscription.setVisibility(View.INVISIBLE);
                    } else {
                        tvEngineerDiscription.setVisibility(View.VISIBLE);
                        if (engineerInfo.getInfo().getStatus() == 100) {
                            tvEngineerDiscription.setText(engineerInfo.getInfo().getShow_title() + "(已归档)");
                        } else {
                            tvEngineerDiscription.setText(engineerInfo.getInfo().getShow_title());
                        }
                    }
                    if (TextUtils.isEmpty(engineerInfo.getInfo().getShow_sub_title())) {
                        tv_sub_title.setVisibility(View.INVISIBLE);
                    } else {
                        tv_sub_title.setVisibility(View.VISIBLE);
                        tv_sub_title.setText(engineerInfo.getInfo().getShow_sub_title());
                    }
                }
            }
        });
        // Same header refresh as the records callback, taken from the team data's project info,
        // with the subtitle left unchanged.
        buildingProjectServiceFragment.setOnLoadInfoComplete(new BuildingProjectServiceFragment.OnLoadEngineerComplete() {
            @Override
            public void onLoadComplete(BaseListBuildingTeamResponseData.EnginnerInfo engineerInfo) {
                if (engineerInfo != null) {
                    if (TextUtils.isEmpty(engineerInfo.getCover())) {
                        ivEngineerCover.setImageURI("");
                    } else {
                        ivEngineerCover.setImageURI(Uri.parse(engineerInfo.getCover()));
                    }
                    if (engineerInfo.getRand_cover() == 1) {
                        ivDefaultCoverTip.setVisibility(View.VISIBLE);
                    } else {
                        ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(engineerInfo.getShow_title())) {
                        tvEngineerDiscription.setVisibility(View.INVISIBLE);
                    } else {
                        tvEngineerDiscription.setVisibility(View.VISIBLE);
                        if (engineerPreviewBean != null &&
                                engineerPreviewBean.getInfo() != null
                                && engineerPreviewBean.getInfo().getStatus() == 100) {
                            tvEngineerDiscription.setText(engineerInfo.getShow_title() + "(已归档)");
                        } else {
                            tvEngineerDiscription.setText(engineerInfo.getShow_title());
                        }
                    }
                }
            }
        });
        // Assigned after the callbacks are wired; its order fixes the pager positions that the tab
        // listener, page listener, app bar listener and showPop rely on.
        fragments = new Fragment[]{buildingProjectRecordsFragment, buildingProjectInfoFragment, buildingProjectServiceFragment};
        // Each tab button moves the pager to its page. The page listener calls rgTab.check in
        // return, so a tap and a swipe both end with matching button and page.
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_building_info:
                        vpBuildingContainer.setCurrentItem(PROCESS_RECORDS);
                        break;
                    case R.id.rb_building_live:
                        vpBuildingContainer.setCurrentItem(BUILDING_SITE_INFO);
                        break;
                    case R.id.rb_building_account:
                        vpBuildingContainer.setCurrentItem(2);
                        break;
                }
            }
        });
        // Returns the prebuilt fragment instances by position, so getCount is 3.
        vpBuildingContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        vpBuildingContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Assumes the RadioGroup's children are exactly the tab buttons in page order, so
                // child index equals position.
                rgTab.check(rgTab.getChildAt(position).getId());
                // The add-record button appears only on the records page, and only when the info
                // result is missing or its status is not 100. Pages 1 and 2 always hide it.
                if (position == PROCESS_RECORDS) {
                    if (engineerPreviewBean != null && engineerPreviewBean.getInfo() != null
                            && engineerPreviewBean.getInfo().getStatus() == 100) {
                        ivAddProjectRecord.setVisibility(View.GONE);
                    } else {
                        ivAddProjectRecord.setVisibility(View.VISIBLE);
                    }
                } else if (position == BUILDING_SITE_INFO || position == 2) {
                    ivAddProjectRecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rgTab.check(rbLiving.getId());
        vpBuildingContainer.setCurrentItem(PROCESS_RECORDS);
    }

    private void initNewHeadView() {
        // The toolbar becomes the action bar with no home-up or title, because the HeadView
        // supplies the back button and title.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Swipe refresh on all three pages is enabled only while the app bar is fully expanded and
        // disabled in every other state. The casts depend on the fragments array order.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (fragments.length > 0) {

                    ((BuildingProjectRecordsFragment) fragments[0]).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                    ((BuildingProjectInfoFragment) fragments[1]).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                    ((BuildingProjectServiceFragment) fragments[2]).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Only the two ends of the scroll change the header. With a total range of 300, an
                // offset of -300 means fully collapsed: dark title showing the launch title
                // projectShowTitle (suffixed for status 100), with a black back icon and the dark
                // more icon. An offset of 0 means fully expanded: white title, fixed page title
                // and white icons. An offset of -150 changes nothing.
                if (appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset)) {
                    if (headView == null) {
                        return;
                    }
                    headView.setTitleColor(R.color.color_text_deep);
                    if (engineerPreviewBean != null &&
                            engineerPreviewBean.getInfo() != null
                            && engineerPreviewBean.getInfo().getStatus() == 100) {
                        headView.setTitle(projectShowTitle + "(已归档)");
                    } else {
                        headView.setTitle(projectShowTitle);
                    }
                    headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    headView.setRightOneBtn(R.mipmap.icon_smart_more, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPop();
                        }
                    });
                } else if (Math.abs(verticalOffset) == 0) {
                    if (headView == null) {
                        return;
                    }
                    headView.setTitleColor(R.color.color_white);
                    headView.setTitle("工地详情");
                    headView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    headView.setRightOneBtn(R.mipmap.more_white, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPop();
                        }
                    });
                }
            }
        });
        // The cover is stretched to full screen width; its height comes from the layout.
        ivEngineerCover = (SimpleDraweeView) findViewById(R.id.backdrop);
        ViewGroup.LayoutParams layoutParams = ivEngineerCover.getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth(getApplicationContext());
        ivEngineerCover.setLayoutParams(layoutParams);
        ivDefaultCoverTip = findViewById(R.id.iv_default_cover_tip);
        ivChangePic = (ImageView) findViewById(R.id.iv_engineer_change_pic);
        // Each tap creates a new picker. A chosen path goes to doUpdateCover, and the dialog is
        // dismissed on success and on failure.
        ivChangePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCoverFragment = SelectCoverForEngineerDialogFragment.newIntance();
                selectCoverFragment.setOnSelectedCover(new SelectionCallback() {
                    @Override
                    public void onSelectedSuccess(String cover) {
                        doUpdateCover(cover);
                        selectCoverFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSelectedFailed() {
                        selectCoverFragment.dismissAllowingStateLoss();
                        ToastView.showAutoDismiss(getApplicationContext(), "未能成功选择图片");
                    }
                });
                selectCoverFragment.show(getSupportFragmentManager(), "");
            }
        });
        tvEngineerDiscription = (TextView) findViewById(R.id.tv_engineer_discription);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        // Title and subtitle are capped at two thirds of the screen width, dividing first: 1080 /
        // 3 * 2 = 720, and 1081 also gives 720.
        tvEngineerDiscription.setMaxWidth(AppUtils.getScreenWidth(getApplicationContext()) / 3 * 2);
        tv_sub_title.setMaxWidth(AppUtils.getScreenWidth(getApplicationContext()) / 3 * 2);
    }

    private void initHeadView() {
        // Sets the expanded-state header with only a back button. The more button is added by the
        // offset listener when the bar reaches either end.
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("工地详情");
        headView.setTitleColor(R.color.color_white);
        headView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The callbacks follow the order of initDialogList. Entry 0 opens the QR-code page only once
     * engineerPreviewBean is loaded, entry 1 asks the records fragment to share, and entry 2 opens
     * ProjectArchiveActivity for projectId.
     */
    private void showPop() {
        WJBuildingPopWindow popWindow = new WJBuildingPopWindow(this);
        popWindow.setData(initDialogList());
        popWindow.setOnClickMore(new WJBuildingPopWindow.OnClickMore() {
            @Override
            public void onClickItem0() {
                if (fragments.length > 0 && engineerPreviewBean != null)
                    EngineerQRCodeActivity.startActivity(BuildingProjectDetailActivity.this, engineerPreviewBean, "1");
            }

            @Override
            public void onClickItem1() {
                ((BuildingProjectRecordsFragment) fragments[0]).shareBuildingRecords();

            }

            @Override
            public void onClickItem2() {
                ProjectArchiveActivity.startActivity(BuildingProjectDetailActivity.this, projectId);
            }
        });
        popWindow.init();
        popWindow.setVisib(true);
        popWindow.show(headView.getRightOneBtn(), 70, 0);
    }

    /**
     * The first two entries are always present. The third is added only when projectStatus is not
     * 100, so it is also included before the info fragment has loaded and the status is still 0.
     */
    private List<SmartBuildingDialogItem> initDialogList() {
        List<SmartBuildingDialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_qr_code, "二维码 "));
        dialogItems.add(new SmartBuildingDialogItem(R.mipmap.ic_share, "分享   "));
        if (projectStatus != 100) {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_file, "归档"));
        }
        return dialogItems;
    }

    /**
     * Chains two requests: upload the compressed file, then save the first returned preview URL as
     * the project cover. The loading dialog closes on the first request's error or non-OK reply,
     * or when the second request completes or fails.
     */
    private void doUpdateCover(String path) {
        File originalFile = new File(path);
        File compressFile = CompressHelper.getDefault(this).compressToFile(originalFile);
        // If the compressed file is not there, a toast is shown and no request is made.
        if (compressFile.exists()) {
            ProgressDialogUtil.showLoadingDialog(this,R.string.updating);
            RequestParams params = new RequestParams();
            params.put("module", "company");
            UserManager.getInstance(getApplicationContext()).uploadPhotos(params, compressFile.getAbsolutePath(), new Observer<BaseResponse<List<UploadPhotoBean>>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<List<UploadPhotoBean>> listBaseResponse) {
                    // Only the preview of the first item in the returned list is used as the new
                    // cover.
                    if (Constants.RESPONSE_OK.equals(listBaseResponse.getCode())) {
                        final String tmppath = listBaseResponse.getData().get(0).getPreview();
                        RequestParams params = new RequestParams();
                        params.put("id", projectId);
                        params.put("cover", tmppath);
                        DecorationApiManager.getInstance(getApplicationContext()).updateEngineerCover(params, new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {
                                ProgressDialogUtil.dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ProgressDialogUtil.dismissLoadingDialog();
                                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                // The server description is toasted for every reply. Only an OK
                                // code updates the header locally and notifies subscribers.
                                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                                    if (TextUtils.isEmpty(tmppath)) {
                                        ivEngineerCover.setImageURI("");
                                    } else {
                                        ivEngineerCover.setImageURI(Uri.parse(tmppath));
                                    }
                                    // After a successful change, the cover counts as a real one
                                    // (rand_cover 0). The posted OnUpdateBuildingSuccess carries id, cover
                                    // and rand_cover "0" for other subscribers.
                                    projectRandCover = 0;
                                    ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("id", projectId);
                                    hashMap.put("cover", tmppath);
                                    hashMap.put("cover", tmppath);
                                    hashMap.put("rand_cover", projectRandCover + "");
                                    EventBus.getDefault().post(new OnUpdateBuildingSuccess(hashMap));
                                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                                    // A no-permission code passes the description to
                                    // ToastRedirect.showToastAndGoHome instead of updating
                                    // anything.
                                    ToastRedirect.showToastAndGoHome(BuildingProjectDetailActivity.this, baseResponse.getDescription());
                                }
                            }
                        });
                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(listBaseResponse.getCode())) {
                        // The dialog is dismissed here because no second request starts on this
                        // path.
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastRedirect.showToastAndGoHome(BuildingProjectDetailActivity.this, listBaseResponse.getDescription());
                    } else {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(getApplicationContext(), listBaseResponse.getDescription());
                    }
                }
            });
        } else {
            ToastView.showAutoDismiss(getApplicationContext(), "上传图片失败，请稍后重试");
            return;
        }
    }

    @Override
    public String getPageIdForTouchDown() {
        return null;
    }

    /**
     * 复写父类的实现方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both dialogs whenever they exist, each receiving every result whatever the
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }

        if (selectCoverFragment != null) {
            selectCoverFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The share kept in onShareProject goes on once both storage permissions are granted.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE && onShareProject != null) {
            // grantResults follows the requested order, write then read. Both must be granted; an
            // empty array from an interrupted request falls through to the toast.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onShareProject(onShareProject);
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_storage_permission_to_share));
            }
        }
    }

    /**
     * From API 23, if either storage permission is missing, the event is stored and permission is
     * requested instead of sharing. Otherwise a fresh share dialog is built from the event's
     * title, description, image and link plus a fixed message, replacing any earlier one.
     */
    @Subscribe
    public void onShareProject(ShareProjectEvent shareProjectEvent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED != getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) ||PackageManager.PERMISSION_GRANTED != getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName())) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                onShareProject = shareProjectEvent;
                return;
            }
        }
        shareDialog = ShareBuildSiteDialogFragment.newIntance();
        shareDialog.setShareContent(shareProjectEvent.getTitle(), shareProjectEvent.getDescription(),
                "工程进度有更新，请查看！",
                shareProjectEvent.getImageUrl(), shareProjectEvent.getLinkUrl(), false
        );
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    /**
     * The event's title carries a stage id that replaces projectStageId only if numerically
     * larger: current "3" with event "5" gives "5", while "2" keeps "3". Non-numeric values on
     * either side, including a null projectStageId, throw inside the try and are only logged.
     */
    @Subscribe
    public void onAddRecordSuccess(OnAddRecordSuccess paramHolder) {
        if (!TextUtils.isEmpty(paramHolder.getTitle())) {
            try {
                if (Integer.parseInt(paramHolder.getTitle()) > Integer.parseInt(projectStageId)) {
                    projectStageId = paramHolder.getTitle();
                }
            } catch (Exception e) {
                JLog.e("onAddRecordSuccess", e.toString());
            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (shareDialog != null && shareDialog.isVisible()) {
            shareDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Unregisters from the default EventBus, pairing with the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
