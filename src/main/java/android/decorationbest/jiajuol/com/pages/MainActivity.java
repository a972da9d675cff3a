/*
 * Hosts the four main tabs in a ViewPager backed by fragment instances that live as long as the
 * activity, and keeps the footer icons and text colours in step with the page shown. Tab changes
 * all pass through initTabContent, which moves the pager and repaints the footer; footer clicks,
 * swipes, intents and restored state all reach it. inPushPage reads intent extras to pick a tab, a
 * sub-page and optional search or filter values. Location updates start once permissions are
 * granted, an update check runs on resume, and back becomes a double-press exit unless the visible
 * fragment consumes it.
 */
package android.decorationbest.jiajuol.com.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.JApplication;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.badger.ShortcutBadger;
import android.decorationbest.jiajuol.com.pages.building.BuildingFragment;
import android.decorationbest.jiajuol.com.pages.clue.ClueFragment;
import android.decorationbest.jiajuol.com.pages.main.MainFragment;
import android.decorationbest.jiajuol.com.pages.mine.MineFragment;
import android.decorationbest.jiajuol.com.pages.update.CustomVersionDialogActivity;
import android.decorationbest.jiajuol.com.pages.update.DemoService;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.raltetor.base.common.baiduMap.LocationBean;
import com.raltetor.base.common.baiduMap.LocationService;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class MainActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Tab indices are also ViewPager positions and indexes into fragments; TAB_NEW_CLUE is not a
     * page, and it is mapped to the clue page (index 1) in initTabContent and to that page's
     * sub-page 1 in inPushPage.
     */
    public static final int TAB_MAIN     = 0; //首页
    public static final int TAB_CLUE     = 1; //线索
    public static final int TAB_BUILDING = 2; //楼盘
    public static final int TAB_MINE     = 3; //我的
    public static final int TAB_NEW_CLUE = 100; //新建线索

    /**
     * Intent extra holding a phone number; when it is present together with TAB_CLUE, inPushPage
     * makes the clue fragment search for it.
     */
    private static final String CONFLICT_FOLLOW_CLUE_PHONE = "conflict_follow_clue_phone";

    /**
     * Keys read by inPushPage: TAB_TYPE picks the tab, STATUS and ORDER are handed to the clue
     * fragment, and PUSH_IN triggers a clue refresh.
     */
    public static final String TAB_TYPE = "TAB_TYPE";
    public static final String ORDER = "order";
    public static final String STATUS = "status";
    public static final String PUSH_IN = "PUSH_IN";


    private LinearLayout        mainFooterView;
    private RelativeLayout      rlTabMain;
    private ImageView           ivMain;
    private TextView            tvMain;
    private TextView            tvTodayApplyNumber;
    private RelativeLayout      rlTabClue;
    private ImageView           ivClue;
    private TextView            tvClue;
    private RelativeLayout      rlTabBuilding;
    private ImageView           ivBuilding;
    private TextView            tvBuilding;
    private RelativeLayout      rlTabMine;
    private ImageView           ivMine;
    private TextView            tvMine;
    private ViewPager           vpContainer;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Only inPushPage and onRestoreInstanceState assign this; swipes and footer clicks leave it
     * unchanged. It is the value that onSaveInstanceState writes.
     */
    private int                 mTabType            = 0;

    /**
     * Each fragment is created once, with the activity. The pager adapter, setCurrentItem,
     * inPushPage and onKeyDown all use these same instances.
     */
    private MainFragment        mainFragment        = new MainFragment();
    private ClueFragment        clueFragment        = new ClueFragment();
    private BuildingFragment    buildingFragment    = new BuildingFragment();
    private MineFragment        mineFragment        = new MineFragment();

    //fragment集合
    private Fragment[]          fragments;



    //  Tab导航栏 切换
    private void changeTabView(ImageView ivCheckedTab){
        // Resets all four tabs to the unselected icon and grey text first, so at most one tab
        // stays highlighted after the matching branch below repaints it in the accent colour.
        setcurrentTabImg(R.mipmap.ic_tab_main_unselect, ivMain);
        setcurrentTabImg(R.mipmap.ic_tab_clue_unselect, ivClue);
        setcurrentTabImg(R.mipmap.ic_tab_building_unselect, ivBuilding);
        setcurrentTabImg(R.mipmap.ic_tab_mine_unselect, ivMine);
        tvMain.setTextColor(Color.parseColor("#999999"));
        tvClue.setTextColor(Color.parseColor("#999999"));
        tvBuilding.setTextColor(Color.parseColor("#999999"));
        tvMine.setTextColor(Color.parseColor("#999999"));

        // Matching uses equals on the view instance, so a view other than the four tab icons
        // leaves every tab unselected.
        if (ivCheckedTab.equals(ivMain)){
            setcurrentTabImg(R.mipmap.ic_tab_main_select, ivMain);
            tvMain.setTextColor(Color.parseColor("#5981E8"));
        }
        if (ivCheckedTab.equals(ivClue)){
            setcurrentTabImg(R.mipmap.ic_tab_clue_select, ivClue);
            tvClue.setTextColor(Color.parseColor("#5981E8"));
        }
        if (ivCheckedTab.equals(ivBuilding)){
            setcurrentTabImg(R.mipmap.ic_tab_building_select, ivBuilding);
            tvBuilding.setTextColor(Color.parseColor("#5981E8"));
        }
        if (ivCheckedTab.equals(ivMine)){
            setcurrentTabImg(R.mipmap.ic_tab_mine_select, ivMine);
            tvMine.setTextColor(Color.parseColor("#5981E8"));
        }

    }


    // 推送消息页面跳转
    private void inPushPage(Intent intent) {
        // An intent with no extras, such as a plain launcher start, changes nothing here and the
        // current tab stays.
        if (intent.getExtras() == null) {
            return;
        }

        boolean isInPush = false;
        String conflictFollowCluePhone = null;
        String status = null;
        String order = null;

        if (intent != null) {
            // A missing TAB_TYPE falls back to 0, the main tab.
            mTabType = intent.getIntExtra(MainActivity.TAB_TYPE, 0);
            isInPush = intent.getBooleanExtra(MainActivity.PUSH_IN, false);
            conflictFollowCluePhone = intent.getStringExtra(CONFLICT_FOLLOW_CLUE_PHONE);
            status = intent.getStringExtra(STATUS);
            order = intent.getStringExtra(ORDER);
        }
        // The pager moves and the footer repaints before the fragment calls below, so those calls
        // act on the page that is now shown.
        initTabContent(mTabType);

        //跳转到线索模块，搜索到号码
        if (mTabType == MainActivity.TAB_CLUE && !TextUtils.isEmpty(conflictFollowCluePhone)) {
            clueFragment.switchCuleSearch(conflictFollowCluePhone);
        }

        // 顶部Tab栏部分
        if (mTabType == MainActivity.TAB_CLUE) {
            // For the clue tab, passes status and order (either may be null) to the clue fragment
            // and opens its sub-page 0; a new-clue request opens sub-page 1 of the same tab
            // instead.
            clueFragment.switchCuleStatus(status, order);
            setCurrentItem(1, 0);
        }

        if (mTabType == TAB_NEW_CLUE) {
            setCurrentItem(1, 1);
        }

        if (mTabType == TAB_BUILDING) {
            // A building-tab request opens sub-page 1 of the building fragment, not its first
            // page.
            setCurrentItem(2, 1);
        }


        // Refreshes only when the intent came from a push and targets the clue tab, after the
        // status and order filter above has been applied.
        if (isInPush && mTabType == MainActivity.TAB_CLUE) {
            clueFragment.pushOnRefresh();
        }
    }


    /**
     * 百度定位
     */
    private LocationService locationService;
    /**
     * Turns each fix that is not a failure into a LocationBean. When the fix has a city, it
     * updates the city through DecorationApiManager by the fix's city code and logs the
     * coordinates as a location analytics event. The bean is not kept afterwards.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            JLog.e("Locate message",String.valueOf(bdLocation));
            //根据 status 作相关处理
            if(bdLocation != null && bdLocation.getLocType() != 167){ //167：服务端定位失败
                LocationBean locationBean = new LocationBean();
                locationBean.setTime(bdLocation.getTime());
                locationBean.setLatitude(String.valueOf(bdLocation.getLatitude()));
                locationBean.setLontitude(String.valueOf(bdLocation.getLongitude()));
                locationBean.setCity(bdLocation.getCity());
                locationBean.setCityCode(bdLocation.getCityCode());
                locationBean.setCountry(bdLocation.getCountry());
                locationBean.setCountryCode(bdLocation.getCountryCode());
                locationBean.setDistrict(bdLocation.getDistrict());
                locationBean.setAddr(bdLocation.getAddrStr());
                locationBean.setProvince(bdLocation.getProvince());
                locationBean.setStreet(bdLocation.getStreet());

                // City is null when the fix has no address detail; then neither the city update
                // nor the analytics event is sent.
                if(locationBean.getCity() != null ) {
                    DecorationApiManager.getInstance(getApplicationContext()).updateCityByBaiduId(bdLocation.getCityCode());
                    AnalyEventMap map = new AnalyEventMap();
                    map.put("longitude", locationBean.getLontitude());
                    map.put("latitude", locationBean.getLatitude());
                    AnalyzeAgent.getInstance().onCustomEvent("location", getPageId(), map);
                }

            }
        }
    };


    /**
     * Time in ms of the last back press that showed the exit hint. Because it starts at 0, the
     * first press always shows the hint.
     */
    private long exitTime = 0;


    // 百度定位
    private void initLocationservice() {
        // Uses the location service held by the application; onDestroy stops it and removes the
        // listener registered here.
        locationService = JApplication.getInstance().locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());

        //权限检查
        if(!ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                ||
                !ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Both permissions are requested together under request code 803.
            // onRequestPermissionsResult starts the service only if both are granted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 803);
        } else {
            locationService.start();
        }
    }

    private void initViews() {
        mainFooterView = (LinearLayout) findViewById(R.id.mainFooterView);
        rlTabMain = (RelativeLayout) findViewById(R.id.rl_tab_main);
        ivMain = ((ImageView) findViewById(R.id.iv_main));
        tvMain = ((TextView) findViewById(R.id.tv_main));

        rlTabClue = (RelativeLayout) findViewById(R.id.rl_tab_clue);
        ivClue = ((ImageView) findViewById(R.id.iv_clue));
        tvClue = ((TextView) findViewById(R.id.tv_clue));

        rlTabBuilding = (RelativeLayout) findViewById(R.id.rl_tab_building);
        ivBuilding = ((ImageView) findViewById(R.id.iv_building));
        tvBuilding = ((TextView) findViewById(R.id.tv_building));

        rlTabMine = (RelativeLayout) findViewById(R.id.rl_tab_mine);
        ivMine = ((ImageView) findViewById(R.id.iv_mine));
        tvMine = ((TextView) findViewById(R.id.tv_mine));

        // 今日申请

        tvTodayApplyNumber = (TextView) findViewById(R.id.main_footer_today_apply_number);


        rlTabMain.setOnClickListener(this);
        rlTabClue.setOnClickListener(this);
        rlTabBuilding.setOnClickListener(this);
        rlTabMine.setOnClickListener(this);

        vpContainer = (ViewPager) findViewById(R.id.vp_container);
        // Keeps two pages on each side alive. From tab 1 or 2 all four fragments are retained;
        // from tab 0 or 3 the farthest page may be destroyed.
        vpContainer.setOffscreenPageLimit(2); //预加载几个界面
        // The array order must match the TAB_* indices, because onKeyDown and setCurrentItem index
        // it by pager position.
        fragments = new Fragment[]{mainFragment, clueFragment, buildingFragment, mineFragment};
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()){
            @Override
            public Fragment getItem(int position) { return fragments[position]; }
            @Override
            public int getCount() {
                return fragments.length;
            }
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every item as changed on
                // notifyDataSetChanged, so pages are rebuilt from getItem instead of being reused.
                return -2; // POSITION_NONE
            }
        };
        vpContainer.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Swipes and footer clicks both reach initTabContent through this callback, which
                // keeps the footer highlight matched to the visible page.
                initTabContent(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Paints the footer for the default tab before any intent is handled.
        initTabContent(mTabType);

        // 页面跳转
        vpContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Handles the launch intent 500 ms after the pager gets its adapter. Intents sent
                // to an existing instance arrive through onNewIntent instead.
                if (getIntent() != null) {
                    inPushPage(getIntent());
                }
            }
        },500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 退出应用
     */
    public void exit() {
        // Example: presses at 10000 and 11500 ms are 1500 ms apart, so the second one finishes the
        // activity. A press at 13000 after one at 10000 only shows the hint again and restarts the
        // 2000 ms window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastView.showAutoDismiss(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    //设置tabicon
    private void setcurrentTabImg(int resId, ImageView ivCheckedTab) {
        Drawable currentDrawable = getResources().getDrawable(resId);
        // A null drawable leaves the view's current image in place.
        if (currentDrawable == null) {
            return;
        }
        ivCheckedTab.setImageDrawable(currentDrawable);
    }

    //快速启动程序
    public static void startActivity(Context mContext, int position){
        Intent intent = new Intent(mContext,MainActivity.class);
        // Only TAB_TYPE is set, so inPushPage selects the tab without a search, a filter or a push
        // refresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TAB_TYPE, position);
        mContext.startActivity(intent);
    }


    // 已跟进线索跳转
    public static void startActivityFromConflictFollowClue(Activity activity, int position, String conflictFollowCluePhone) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TAB_TYPE, position);
        // With position TAB_CLUE, the phone number makes inPushPage open the clue tab and search
        // for that number.
        intent.putExtra(CONFLICT_FOLLOW_CLUE_PHONE, conflictFollowCluePhone);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        JLog.v(TAG, "onClick,id="+v.getId());
        // A footer tap only moves the pager; the footer repaint happens in onPageSelected.
        switch (v.getId()) {
            case R.id.rl_tab_main:
                vpContainer.setCurrentItem(TAB_MAIN);
                break;
            case R.id.rl_tab_clue:
                vpContainer.setCurrentItem(TAB_CLUE);
                break;
            case R.id.rl_tab_building:
                vpContainer.setCurrentItem(TAB_BUILDING);
                break;
            case R.id.rl_tab_mine:
                vpContainer.setCurrentItem(TAB_MINE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        initLocationservice();
        initViews();
        // This repeats the footer paint already done inside initViews. mTabType is still 0 here
        // because the intent is handled later.
        initTabContent(mTabType);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The update check starts on every resume while the saved version is newer, so returning
        // to this screen can start it again.
        if (AppInfoStore.isSavedVersionNewer(this)) {
            updateApp();
        }

        // Clears the count on the launcher icon badge each time the activity comes to the
        // foreground.
        ShortcutBadger.removeCount(MainActivity.this);
    }

    //升级
    private void updateApp() {
        // The version check shows a downloading dialog but no notification, and uses
        // CustomVersionDialogActivity as the download screen and DemoService as the service.
        VersionParams params = new VersionParams.Builder()
                .setRequestUrl("https://www.homebuild.example")
                .setForceRedownload(false)
                .setShowDownloadingDialog(true)
                .setShowNotification(false)
                .setCustomDownloadActivityClass(CustomVersionDialogActivity.class)
                .setService(DemoService.class)
                .build();
        AllenChecker.startVersionCheck(this, params);
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Stops updates and removes this activity's listener from the shared service, so the
        // service no longer calls into a destroyed activity.
        locationService.stop();
        locationService.unregisterListener(mListener);
        super.onDestroy();
    }

    public TextView getTodayFollowView() {
        // Looks the view up on demand, so it is found even when called before initViews.
        if (tvTodayApplyNumber == null) {
            tvTodayApplyNumber = (TextView) findViewById(R.id.main_footer_today_apply_number);
        }
        return tvTodayApplyNumber;
    }

    //初始化tab
    public void initTabContent(int position) {
        // Defaults to the main icon, so an unknown position highlights tab 0 in the footer even
        // though the pager is still asked to go to that position.
        ImageView clickView = ivMain;
        // Skipped when called before the pager exists; then only the footer is repainted.
        if (vpContainer != null && vpContainer.getAdapter().getCount()>0) {
            // TAB_NEW_CLUE (100) is not a page index, so it goes to page 1 and the clue icon;
            // other values go to the pager unchanged.
            if (position == TAB_NEW_CLUE) {
                vpContainer.setCurrentItem(1);
            } else {
                vpContainer.setCurrentItem(position);
            }
        }
        switch (position){
            case TAB_NEW_CLUE:
                clickView = ivClue;break;
            case TAB_MAIN:
                clickView = ivMain;break;
            case TAB_CLUE:
                clickView = ivClue;break;
            case TAB_BUILDING:
                clickView = ivBuilding;break;
            case TAB_MINE:
                clickView = ivMine;break;
        }
        changeTabView(clickView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to all four fragments, whether visible or not, so each fragment
        // receives request codes it did not start.
        for(Fragment fragment:fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //百度定位
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts location only when request 803 returns exactly two results and both are granted.
        // A denial, an empty result or any other request code shows the no-permission toast.
        if(requestCode == 803 && grantResults != null && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationService.start();
        } else {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_location_permission));
        }
    }

    //点击back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled. The clue or building fragment may consume it;
        // otherwise exit applies the double-press rule. Returning true stops the default back
        // handling on this path.
        if ((keyCode == KeyEvent.KEYCODE_BACK ) && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isBackHandled = false;
            if (vpContainer != null && vpContainer.getAdapter().getCount()>0) {
                if (vpContainer.getCurrentItem() == TAB_CLUE) {
                    if (fragments[vpContainer.getCurrentItem()]  instanceof ClueFragment) {
                        isBackHandled = ((ClueFragment) fragments[vpContainer.getCurrentItem()] ).onFragmentBackPressed();
                    }
                } else if (vpContainer.getCurrentItem() == TAB_BUILDING) {
                    // The cast holds because index 2 of fragments is always buildingFragment.
                    isBackHandled = (( BuildingFragment) fragments[vpContainer.getCurrentItem()]).onFragmentBackPressed();
                }
            }
            if (!isBackHandled) {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 保存状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores mTabType under the key "position"; onRestoreInstanceState reads it back and
        // reselects that tab.
        outState.putInt("position", mTabType);
    }

    //application被回收
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTabType = savedInstanceState.getInt("position");
        // Reselects the tab before the superclass restores the view state.
        initTabContent(mTabType);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents sent to an existing instance are handled at once, without the 500 ms delay used
        // on the first launch.
        inPushPage(intent);
    }

    public void setCurrentItem(int tab, int pagePosition) {
        // Moves the pager to tab, then passes pagePosition to the clue or building fragment if
        // that is the page now shown; other tabs ignore it. Example: setCurrentItem(2, 1) shows
        // the building tab at its sub-page 1.
        vpContainer.setCurrentItem(tab);
        if (fragments[vpContainer.getCurrentItem()]  instanceof ClueFragment) {
            clueFragment.setCurrentItem(pagePosition);
        } else if (fragments[vpContainer.getCurrentItem()]  instanceof BuildingFragment) {
            buildingFragment.setCurrentItem(pagePosition);
        }
    }
}
