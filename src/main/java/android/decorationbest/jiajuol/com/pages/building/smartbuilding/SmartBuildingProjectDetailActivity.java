/*
 * Shows one building project as a collapsing header (cover image, title, subtitle) above four
 * swipeable tabs, with a radio group kept in step with the pager. Launch data comes from intent
 * extras that startActivity writes and initParams reads, and initViews then builds the header and
 * the tabs. Three tab fragments report loaded project data through callbacks that refresh the
 * header and overwrite projectStatus and engineerPreviewBean. The more-menu, the add-record button
 * and archivePro read that shared state later. EventBus events either swap in the filed progress
 * tab or open a share dialog, and the cover is replaced by uploading a compressed image and then
 * saving its URL on the project.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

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
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.bean.SmartBuildingDialogItem;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.AppBarStateChangeListener;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.SelectionCallback;
import android.decorationbest.jiajuol.com.callback.ShareProjectEvent;
import android.decorationbest.jiajuol.com.callback.ArchiveProjectEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ProjectPageAdapter;
import android.decorationbest.jiajuol.com.pages.admin.building.BuildingProjectInfoFragment;
import android.decorationbest.jiajuol.com.pages.admin.building.EngineerQRCodeActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.smartbuilding.SmartBuildingProjectServiceFragment;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingRecordActivity;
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SmartBuildingProjectDetailActivity extends AppBaseActivity {
    /**
     * Request code sent by onShareProject when it asks for storage permissions, and matched again
     * in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 0x556;
    private RadioGroup rgTab;
    private ViewPager vpBuildingContainer;
    private SimpleDraweeView ivEngineerCover;
    private TextView tvEngineerDiscription;
    private TextView tv_sub_title;
    /**
     * Pager pages in tab order: records at index 0, the live or filed progress fragment at 1, info
     * at 2 and service at 3. The app bar listener, the share menu item and archivePro all cast or
     * rebuild by these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String projectShowTitle;
    private String projectShowSubTitle;
    private String projectCover;
    /**
     * 1 (also the default when the extra is missing) shows the default-cover tip; a successful
     * cover upload sets it to 0.
     */
    private int projectRandCover;
    /**
     * Fragment references are kept so that the load callbacks and archivePro can reuse the same
     * instances.
     */
    SmartBuildingProjectRecordFragment recordsFragment;
    SmartBuildingProjectProgressFragment progressFragment;
    SmartBuildingProgressFiledCopyFragment progressFiledFragment;
    BuildingProjectInfoFragment infoFragment;
    SmartBuildingProjectServiceFragment serviceFragment;
    private HeadView headView;
    private View ivAddProjectRecord;
    /**
     * Set by the info tab's load callback and null until then, so the QR menu item and the
     * archived-title checks test it first.
     */
    public EngineerPreviewBean engineerPreviewBean;
    private ImageView ivChangePic;
    /**
     * Kept so onActivityResult can forward image-picker results to the open dialog.
     */
    private SelectCoverForEngineerDialogFragment selectCoverFragment;
    private View ivDefaultCoverTip;

    ProjectPageAdapter projectPageAdapter;

    private String projectId;

    /**
     * Caller tag; when it equals "manager", finish() opens MainActivity instead of closing this
     * screen.
     */
    private String last_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_smart_building_project_detail);
        // Registers the two subscribers, archivePro and onShareProject; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        // Must run before initViews, because the views are filled from the fields that initParams
        // sets.
        initParams();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getPageId() {
        return null;
    }

    private String projectStageId;//工地施工id
    /**
     * Starts as the launch extra (-1 if absent) and is overwritten by the records and info load
     * callbacks. Status 100 picks the filed progress tab and hides the archive menu item; only 10
     * or 20 allow the add-record button.
     */
    private int projectStatus;//工地施工状态

    /**
     * Latest records result; onPageSelected reads its total when the records tab is reselected.
     */
    private ProjectRecordResponseData projectRecordResponseData;

    /**
     * Sets up the plain header before any scroll event arrives; both buttons route to finish() and
     * showPop(), the same as the collapsed state below.
     */
    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(projectShowTitle);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtn(R.mipmap.icon_smart_more, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });
    }

    private void initNewHeadView() {

        // The Toolbar becomes the action bar with its own title and up arrow turned off, so
        // HeadView provides both.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // A tab's swipe-to-refresh is enabled only while the app bar is fully expanded, so a
        // pull-down refreshes only when the header is fully open.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Casts by position, which matches the order in which initViews and archivePro
                // fill the list. Index 1 can hold either progress fragment type, hence the
                // instanceof checks.
                if (fragments.size() > 0) {
                    ((SmartBuildingProjectRecordFragment) fragments.get(0)).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                    if (fragments.get(1) instanceof SmartBuildingProgressFiledCopyFragment) {
                        ((SmartBuildingProgressFiledCopyFragment) fragments.get(1)).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                    } else if (fragments.get(1) instanceof SmartBuildingProjectProgressFragment) {
                        ((SmartBuildingProjectProgressFragment) fragments.get(1)).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                    }
                    ((BuildingProjectInfoFragment) fragments.get(2)).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                    ((SmartBuildingProjectServiceFragment) fragments.get(3)).setSwipeRefreshLayoutEnable(state == State.EXPANDED);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed when the offset's magnitude equals the scroll range; for
                // example, range 400 and offset -400 counts as collapsed. Offset 0 means fully
                // expanded, and any offset in between leaves the header unchanged.
                if (appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset)) {
                    //Collapsing
                    if (headView == null) return;
                    // Collapsed state: dark title showing the project title, with the "(已归档)"
                    // suffix only when the loaded info bean has status 100, plus dark icons.
                    headView.setTitleColor(R.color.color_text_deep);
                    if (engineerPreviewBean != null && engineerPreviewBean.getInfo() != null && engineerPreviewBean.getInfo().getStatus() == 100) {
                        headView.setTitle(projectShowTitle + "(已归档)");
                    } else {
                        headView.setTitle(projectShowTitle);
                    }
                    headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                    headView.setRightOneBtn(R.mipmap.icon_smart_more, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPop();
                        }
                    });


                } else if (Math.abs(verticalOffset) == 0) {
                    //Expanded
                    if (headView == null) return;
                    // Expanded state: white title and icons drawn over the cover image.
                    headView.setTitleColor(R.color.color_white);
                    headView.setTitle("工地详情");
                    headView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                    headView.setRightOneBtn(R.mipmap.more_white, new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPop();
                        }
                    });
                }
            }
        });
        ivEngineerCover = (SimpleDraweeView) findViewById(R.id.backdrop);
        ViewGroup.LayoutParams layoutParams = ivEngineerCover.getLayoutParams();
        // Stretches the cover image to the full screen width.
        layoutParams.width = AppUtils.getScreenWidth(this.getApplicationContext());
        ivEngineerCover.setLayoutParams(layoutParams);
        ivDefaultCoverTip = findViewById(R.id.iv_default_cover_tip);

        ivChangePic = (ImageView) findViewById(R.id.iv_engineer_change_pic);
        ivChangePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new picker. On success the local file is uploaded through
                // doUpdateCover before the dialog is dismissed; on failure the dialog closes with
                // a toast.
                selectCoverFragment = SelectCoverForEngineerDialogFragment.newIntance();
                selectCoverFragment.setOnSelectedCover(new SelectionCallback() {
                    @Override
                    public void onSelectedFailed() {
                        selectCoverFragment.dismissAllowingStateLoss();
                        ToastView.showAutoDismiss(getApplicationContext(), "未能成功选择图片");
                    }

                    @Override
                    public void onSelectedSuccess(String localPath) {
                        doUpdateCover(localPath);
                        selectCoverFragment.dismissAllowingStateLoss();
                    }
                });
                selectCoverFragment.show(getSupportFragmentManager(), "");
            }
        });

        tvEngineerDiscription = (TextView) findViewById(R.id.tv_engineer_discription);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);

        // Caps both title lines at two thirds of the screen width using integer math. For example,
        // 1080/3*2 gives 720, while 1000/3*2 gives 666, because the division drops the remainder
        // first.
        tvEngineerDiscription.setMaxWidth(AppUtils.getScreenWidth(this.getApplicationContext()) / 3 * 2);
        tv_sub_title.setMaxWidth(AppUtils.getScreenWidth(this.getApplicationContext()) / 3 * 2);
    }

    private void initParams() {
        // The keys must match those written by startActivity; missing int extras fall back to -1
        // for status and 1 for the random-cover flag.
        Intent intent = getIntent();
        if (intent != null) {
            this.projectId = intent.getStringExtra("projectId");
            this.projectStageId = intent.getStringExtra("project_stage_id");
            this.projectShowTitle = intent.getStringExtra("project_show_title");
            this.projectShowSubTitle = intent.getStringExtra("project_show_sub_title");
            this.projectStatus = intent.getIntExtra("project_status", -1);
            this.projectCover = intent.getStringExtra("project_cover");
            this.projectRandCover = intent.getIntExtra("project_rand_cover", 1);
            this.last_page = intent.getStringExtra("last_page");

        }
    }

    private void initViews() {
        // Fills the header first from the launch extras; the fragment load callbacks below replace
        // these values once data arrives.
        initHead();
        initNewHeadView();
        if (TextUtils.isEmpty(projectCover)) {
            ivEngineerCover.setImageURI("");
        } else {
            ivEngineerCover.setImageURI(Uri.parse(projectCover));
        }
        if (projectRandCover == 1) {
            ivDefaultCoverTip.setVisibility(View.VISIBLE);
        } else {
            ivDefaultCoverTip.setVisibility(View.INVISIBLE);
        }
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
        ivAddProjectRecord = (ImageView) findViewById(R.id.iv_add_project_record);
        // The add-record button stays hidden until records data shows it may be used.
        ivAddProjectRecord.setVisibility(View.GONE);//初始状态下默认添加记录按钮不显示
        ivAddProjectRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProjectProgressInfo progressInfo = new ProjectProgressInfo();
                // projectId must be a decimal integer string here, or Integer.valueOf throws
                // NumberFormatException.
                progressInfo.setEngineer_id(Integer.valueOf(projectId));
                AddBuildingRecordActivity.startActivity(SmartBuildingProjectDetailActivity.this, progressInfo, null, "update");
            }
        });
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        vpBuildingContainer = (ViewPager) findViewById(R.id.vp_building_container);
        // One Bundle instance is handed to every tab. The projectId, project_stage_id and
        // is_smart_building keys are put into it only after the records and progress fragments
        // have received it.
        Bundle bundle = new Bundle();
        bundle.putString("smart_project_id", projectId);
        bundle.putString("project_status", "" + projectStatus);
        bundle.putString("show_title", projectShowTitle);

        recordsFragment = new SmartBuildingProjectRecordFragment();
        recordsFragment.setArguments(bundle);
        fragments.add(recordsFragment);

        infoFragment = new BuildingProjectInfoFragment();

        // A launch status of 100 selects the filed-copy progress fragment; archivePro makes the
        // same swap while the screen is running.
        if (projectStatus == 100) {
            progressFiledFragment = new SmartBuildingProgressFiledCopyFragment();
            progressFiledFragment.setArguments(bundle);
            fragments.add(progressFiledFragment);
        } else {
            progressFragment = new SmartBuildingProjectProgressFragment();
            progressFragment.setArguments(bundle);
            fragments.add(progressFragment);
        }

        infoFragment = new BuildingProjectInfoFragment();
        bundle.putString("projectId",projectId);
        bundle.putString("project_stage_id",projectStageId);
        bundle.putString("is_smart_building", "2");
        infoFragment.setArguments(bundle);
        fragments.add(infoFragment);

        serviceFragment = new SmartBuildingProjectServiceFragment();
        serviceFragment.setArguments(bundle);
        fragments.add(serviceFragment);
        // Stores the records result and updates the status and header. The add-record button
        // appears only when the records tab is visible, the status is 10 or 20, and the total is
        // nonzero. The title suffix depends on engineerPreviewBean's status, not on this result.
        recordsFragment.setOnLoadInfoComplete(new SmartBuildingProjectRecordFragment.OnLoadEngineerComplete() {
            @Override
            public void onLoadComplete(ProjectRecordResponseData result) {
                ProjectRecordResponseData.ProjectInfo info = result.getInfo();
                projectRecordResponseData = result;
                if (info != null) {
                    projectStatus = info.getStatus();
                    if (recordsFragment.isVisibleToUser() && (projectStatus == 20 || projectStatus == 10) && result.getTotal() != 0) {
                        ivAddProjectRecord.setVisibility(View.VISIBLE);
                    } else {
                        ivAddProjectRecord.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(info.getCover())) {
                        ivEngineerCover.setImageURI("");
                    } else {
                        ivEngineerCover.setImageURI(Uri.parse(info.getCover()));
                    }
                    if (info.getRand_cover() == 1) {
                        ivDefaultCoverTip.setVisibility(View.VISIBLE);
                    } else {
                        ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(info.getShow_title())) {
                        tvEngineerDiscription.setVisibility(View.INVISIBLE);
                    } else {
                        tvEngineerDiscription.setVisibility(View.VISIBLE);
                        if (engineerPreviewBean != null && engineerPreviewBean.getInfo() != null && engineerPreviewBean.getInfo().getStatus() == 100) {
                            tvEngineerDiscription.setText(info.getShow_title() + "(已归档)");
                        } else {
                            tvEngineerDiscription.setText(info.getShow_title());
                        }
                    }

                }
            }
        });
        // Keeps the bean for the QR code and owner-invite screens. This is the only callback that
        // sets the subtitle, and it takes the title suffix from its own status. It calls getInfo()
        // without a null check, so result must carry info.
        infoFragment.setOnLoadInfoComplete(new BuildingProjectInfoFragment.OnLoadEngineerComplete() {
            @Override
            public void onLoadComplete(EngineerPreviewBean result) {
                engineerPreviewBean = result;
                if (result != null) {
                    projectStatus = result.getInfo().getStatus();
                    if (TextUtils.isEmpty(result.getInfo().getCover())) {
                        ivEngineerCover.setImageURI("");
                    } else {
                        ivEngineerCover.setImageURI(Uri.parse(result.getInfo().getCover()));
                    }
                    if (engineerPreviewBean.getInfo().getRand_cover() == 1) {
                        ivDefaultCoverTip.setVisibility(View.VISIBLE);
                    } else {
                        ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(result.getInfo().getShow_title())) {
                        tvEngineerDiscription.setVisibility(View.INVISIBLE);
                    } else {
                        tvEngineerDiscription.setVisibility(View.VISIBLE);
                        if (result.getInfo().getStatus() == 100) {
                            tvEngineerDiscription.setText(result.getInfo().getShow_title() + "(已归档)");
                        } else {
                            tvEngineerDiscription.setText(result.getInfo().getShow_title());
                        }
                    }
                    if (TextUtils.isEmpty(result.getInfo().getShow_sub_title())) {
                        tv_sub_title.setVisibility(View.INVISIBLE);
                    } else {
                        tv_sub_title.setVisibility(View.VISIBLE);
                        tv_sub_title.setText(result.getInfo().getShow_sub_title());
                    }
                }
            }
        });
        // Refreshes only the cover, tip and title; this callback does not change projectStatus.
        serviceFragment.setOnLoadInfoComplete(new SmartBuildingProjectServiceFragment.OnLoadEngineerComplete() {
            @Override
            public void onLoadComplete(BaseListBuildingTeamResponseData.EnginnerInfo result) {
                if (TextUtils.isEmpty(result.getCover())) {
                    ivEngineerCover.setImageURI("");
                } else {
                    ivEngineerCover.setImageURI(Uri.parse(result.getCover()));
                }
                if (result.getRand_cover() == 1) {
                    ivDefaultCoverTip.setVisibility(View.VISIBLE);
                } else {
                    ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(result.getShow_title())) {
                    tvEngineerDiscription.setVisibility(View.INVISIBLE);
                } else {
                    tvEngineerDiscription.setVisibility(View.VISIBLE);
                    if (engineerPreviewBean != null && engineerPreviewBean.getInfo() != null && engineerPreviewBean.getInfo().getStatus() == 100) {
                        tvEngineerDiscription.setText(result.getShow_title() + "(已归档)");
                    } else {
                        tvEngineerDiscription.setText(result.getShow_title());
                    }
                }

            }
        });

        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Maps each radio button to a page index from 0 to 3; any other id leaves the
                // pager unchanged.
                switch (radioButtonId) {
                    case R.id.rb_building_live:
                        vpBuildingContainer.setCurrentItem(0);
                        break;
                    case R.id.rb_building_progress:
                        vpBuildingContainer.setCurrentItem(1);
                        break;
                    case R.id.rb_building_info:
                        vpBuildingContainer.setCurrentItem(2);
                        break;
                    case R.id.rb_building_account:
                        vpBuildingContainer.setCurrentItem(3);
                        break;
                }
            }
        });


        // The adapter shares the fragments list, which archivePro later rebuilds before calling
        // notifyDataSetChanged.
        projectPageAdapter = new ProjectPageAdapter(getSupportFragmentManager(), fragments);
        vpBuildingContainer.setAdapter(projectPageAdapter);
        vpBuildingContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Assumes the radio group's children are in the same order as the pages, so the
                // child at a position is that page's tab.
                rgTab.check(rgTab.getChildAt(position).getId());
                // The add-record button is shown only on page 0, with status 10 or 20 and a loaded
                // records result whose total is above 0. For example, status 20 with a total of 3
                // shows it; status 100, or no result loaded yet, hides it.
                if (position == 0) {
                    ivAddProjectRecord.setVisibility(View.VISIBLE);
                    if (projectStatus == 20 || projectStatus == 10) {
                        if (projectRecordResponseData != null && projectRecordResponseData.getTotal() > 0) {
                            ivAddProjectRecord.setVisibility(View.VISIBLE);
                        } else {
                            ivAddProjectRecord.setVisibility(View.GONE);
                        }
                    } else {
                        ivAddProjectRecord.setVisibility(View.GONE);
                    }
                } else {
                    ivAddProjectRecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Checking the first radio button fires the listener above, which moves the pager to page
        // 0.
        rgTab.check(R.id.rb_building_live);
        // With four tabs the limit is 3, so every page stays created while the user swipes.
        vpBuildingContainer.setOffscreenPageLimit(fragments.size() - 1);
        vpBuildingContainer.setCurrentItem(0);
    }


    /**
     * Writes exactly the extras that initParams reads back.
     */
    public static void startActivity(Context context, String projectId, String projectStageId, String projectShowTitle, String projectShowSubTitle, int projectStatus, String projectCover, int projectRandCover, String last_page) {
        Intent intent = new Intent(context, SmartBuildingProjectDetailActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("project_stage_id", projectStageId);
        intent.putExtra("project_show_title", projectShowTitle);
        intent.putExtra("project_show_sub_title", projectShowSubTitle);
        intent.putExtra("project_status", projectStatus);
        intent.putExtra("project_cover", projectCover);
        intent.putExtra("project_rand_cover", projectRandCover);
        intent.putExtra("last_page", last_page);
        context.startActivity(intent);
    }

    /**
     * Any ArchiveProjectEvent event rebuilds the list with the archived progress copy at index 1. The
     * order of the other three tabs is kept, and the status passed is whatever projectStatus holds
     * at that moment.
     */
    @Subscribe
    public void archivePro(ArchiveProjectEvent value) {
        Bundle bundle = new Bundle();
        bundle.putString("smart_project_id", projectId);
        bundle.putString("project_status", "" + projectStatus);
        bundle.putString("show_title", projectShowTitle);

        progressFiledFragment = new SmartBuildingProgressFiledCopyFragment();
        progressFiledFragment.setArguments(bundle);

        fragments.clear();
        fragments.add(recordsFragment);
        fragments.add(progressFiledFragment);
        fragments.add(infoFragment);
        fragments.add(serviceFragment);
        projectPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // On the "manager" path MainActivity is started with 2, and super.finish() is not called.
        if (last_page.equals("manager")) {
            MainActivity.startActivity(this, 2);
        } else {
            super.finish();
        }

    }

    /**
     * 要显示的 弹框数据
     */
    private List<SmartBuildingDialogItem> initDialogList() {
        // List order maps to the popup's onClickItem0, 1 and 2. The archive entry is added only
        // when projectStatus is not 100, so an archived project shows two entries.
        List<SmartBuildingDialogItem> buildingDialogItems = new ArrayList<>();
        buildingDialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_qr_code, "二维码 "));
        buildingDialogItems.add(new SmartBuildingDialogItem(R.mipmap.ic_share, "分享   "));
        if (projectStatus != 100) {
            buildingDialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_file, "归档"));
        }
        return buildingDialogItems;
    }

    /**
     * 显示菜单
     */
    private void showPop() {
        WJBuildingPopWindow popWindow = new WJBuildingPopWindow(this);
        popWindow.setData(initDialogList());
        popWindow.setOnClickMore(new WJBuildingPopWindow.OnClickMore() {
            @Override
            public void onClickItem0() {
                // The QR screen opens only after the info tab has loaded engineerPreviewBean;
                // before that, the tap does nothing.
                if (fragments.size() > 0 && engineerPreviewBean != null) {
                    EngineerQRCodeActivity.startActivity(SmartBuildingProjectDetailActivity.this, engineerPreviewBean, "2");
                }

            }

            @Override
            public void onClickItem1() {
                ((SmartBuildingProjectRecordFragment) fragments.get(0)).shareBuildingRecords();
            }

            @Override
            public void onClickItem2() {
                // Opens the archive screen for this project id.
                ProjectArchiveActivity.startActivity(SmartBuildingProjectDetailActivity.this, projectId);
            }
        });
        popWindow.init();
        popWindow.setVisib(true);
        // Anchored to the header's right button, shifted 70 pixels horizontally.
        popWindow.show(headView.getRightOneBtn(), 70, 0);
    }

    /**
     * Replacing the cover takes two requests: first the compressed image is uploaded, then the
     * returned preview URL is saved as the project cover.
     */
    private void doUpdateCover(String localPath) {
        File file = new File(localPath);
        file = CompressHelper.getDefault(this).compressToFile(file);
        // If the compressed file is missing, a toast is shown and the method returns before the
        // loading dialog opens.
        if (!file.exists()) {
            ToastView.showAutoDismiss(getApplicationContext(), "上传图片失败，请稍后重试");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.updating);
        RequestParams params = new RequestParams();
        // Uploads under the "company" module.
        params.put("module", "company");
        UserManager.getInstance(this.getApplicationContext())
                .uploadPhotos(params, file.getAbsolutePath(), new Observer<BaseResponse<List<UploadPhotoBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(SmartBuildingProjectDetailActivity.this.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<List<UploadPhotoBean>> listBaseResponse) {
                        if (Constants.RESPONSE_OK.equals(listBaseResponse.getCode())) {
                            // Uses the preview URL of the first uploaded item, so the response
                            // list must hold at least one entry.
                            final String tmppath = listBaseResponse.getData().get(0).getPreview();
                            RequestParams params = new RequestParams();
                            params.put("id", projectId);
                            params.put("cover", tmppath);
                            DecorationApiManager.getInstance(SmartBuildingProjectDetailActivity.this.getApplicationContext())
                                    .updateEngineerCover(params, new Observer<BaseResponse>() {
                                        @Override
                                        public void onCompleted() {
                                            // The loading dialog opened before the upload is
                                            // closed here, in either onError, or when the upload
                                            // returns a code other than "1000".
                                            ProgressDialogUtil.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ProgressDialogUtil.dismissLoadingDialog();
                                            ToastView.showNetWorkExceptionAutoDissmiss(SmartBuildingProjectDetailActivity.this.getApplicationContext(), e);
                                        }

                                        @Override
                                        public void onNext(BaseResponse o) {
                                            ToastView.showAutoDismiss(getApplicationContext(), o.getDescription());
                                            if (Constants.RESPONSE_OK.equals(o.getCode())) {
                                                if (TextUtils.isEmpty(tmppath)) {
                                                    ivEngineerCover.setImageURI("");
                                                } else {
                                                    ivEngineerCover.setImageURI(Uri.parse(tmppath));
                                                }
                                                // Marks the cover as chosen, hides the default tip
                                                // and broadcasts id, cover and rand_cover through
                                                // EventBus for other subscribers.
                                                projectRandCover = 0;
                                                ivDefaultCoverTip.setVisibility(View.INVISIBLE);
                                                Map<String, String> map = new HashMap<>();
                                                map.put("id", projectId);
                                                map.put("cover", tmppath);
                                                map.put("cover", tmppath);
                                                map.put("rand_cover", projectRandCover + "");
                                                EventBus.getDefault().post(new OnUpdateBuildingSuccess(map));
                                            } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(o.getCode())) {
                                                // A no-permissions code shows the message and sends
                                                // the user home.
                                                ToastRedirect.showToastAndGoHome(SmartBuildingProjectDetailActivity.this, o.getDescription());
                                            }
                                        }
                                    });
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(listBaseResponse.getCode())) {
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastRedirect.showToastAndGoHome(SmartBuildingProjectDetailActivity.this, listBaseResponse.getDescription());
                        } else {
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastView.showAutoDismiss(SmartBuildingProjectDetailActivity.this.getApplicationContext(), listBaseResponse.getDescription());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share dialog, the records fragment and the cover picker
        // whenever each exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (recordsFragment != null) recordsFragment.onActivityResult(requestCode, resultCode, data);
        if (selectCoverFragment != null) selectCoverFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void startInvitingOwnerActivity() {
        InvitingOwnersActivity.startActivity(this, projectId, engineerPreviewBean);
    }

    private ShareBuildSiteDialogFragment shareDialog;
    private ShareProjectEvent onShareProject;

    @Subscribe
    public void onShareProject(ShareProjectEvent shareEvent) {
        // On Android M and later both storage permissions are required. If either is missing, they
        // are requested and the event is kept for onRequestPermissionsResult; below M the dialog
        // opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED
                    || getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);//自定义的code
                this.onShareProject = shareEvent;
                return;
            }
        }
        shareDialog = ShareBuildSiteDialogFragment.newIntance();
        shareDialog.setShareContent(shareEvent.getTitle(), shareEvent.getDescription(), "工程进度有更新，请查看！", shareEvent.getImageUrl(), shareEvent.getLinkUrl(), true);
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            // Needs both grants. The dialog is added through a transaction committed with
            // commitAllowingStateLoss, which does not throw if state has already been saved.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // No event was kept, so there is nothing to share.
                if (onShareProject == null) return;
                try {
                    shareDialog = ShareBuildSiteDialogFragment.newIntance();
                    shareDialog.setShareContent(onShareProject.getTitle(), onShareProject.getDescription(), "工程进度有更新，请查看！", onShareProject.getImageUrl(), onShareProject.getLinkUrl(), true);
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.add(shareDialog, "share");
                    beginTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    JLog.e("share dialog error", e.toString());
                }
            } else {
                // Denial of either permission only shows a toast.
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_storage_permission_to_share));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes Weibo share callbacks to the share dialog so it can finish handling them.
        if (intent.hasExtra("_weibo_resp_errcode")) {
            //如果是来自sina微博的 回调
            if (shareDialog != null) {
                shareDialog.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls super first, then dismisses the share dialog if it is still visible.
        super.onBackPressed();
        if (shareDialog != null && shareDialog.isVisible()) {
            shareDialog.dismissAllowingStateLoss();
        }
    }
}
