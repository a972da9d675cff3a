/*
 * Lets the user pick a meeting address on a Baidu map and returns it to the calling activity as a
 * result. onCreate finds the views, then initMapView starts a one-shot location request and
 * creates the geocoder and the POI search. The first location fix recenters the map and triggers a
 * reverse geocode. Its address and nearby POIs fill the main list, headed by a synthetic
 * current-position entry. A second list shows saved history when the search box opens and keyword
 * results after the keyboard's search action, using one adapter whose type is switched each time.
 * Tapping a history or search entry, or pressing the confirm button, returns latitude, longitude,
 * address and name with result code 2 and finishes.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.JApplication;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.AddressLocal;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SelectAddressAdapter;
import android.decorationbest.jiajuol.com.utils.AddressHistory;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.baiduMap.LocationService;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class SelectMeetingAddressActivity extends AppBaseActivity {

    /**
     * These are the coordinates the confirm button sends back as strings. Each location fix and
     * each tap in the nearby list overwrites them, so they hold whichever came last.
     */
    double mLatitude;
    double mLongtitude;
    /**
     * Starts as the map's initial target in initMapView and is replaced on every location fix.
     */
    LatLng mLoactionLatLng;
    /**
     * The city from the latest fix. Keyword search needs it and does nothing while it is still
     * null or empty.
     */
    private String mCurrentCity;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationService locationService;
    LocationClient mLocationClient = null;
    /**
     * One listener instance receives fixes from both mLocationClient and the shared
     * locationService. It is created in initMapView, which runs inside initViews before
     * initLocationservice registers it.
     */
    MyBDLocationListner mListner = null;
    BitmapDescriptor mCurrentMarker = null;
    /**
     * Limits the recenter and reverse geocode to the first fix only, even though two location
     * sources can deliver fixes.
     */
    boolean isFirstLoc = true;
    private HeadView mHeadView;
    Point mCenterPoint = null;
    private RecyclerView searchList;
    private RecyclerView rvKeywordsList;
    private EditText tvAddress;
    /**
     * Backing list for mAdapter, created in initMapView and cleared and refilled on each
     * successful reverse geocode.
     */
    List<PoiInfo> mInfoList;
    PoiSearch mPoiSearch;
    GeoCoder mGeoCoder = null;
    PoiInfo mCurentInfo;
    /**
     * Index into mAdapter's data read by the confirm button. It stays 0 until the user taps, which
     * selects the current-position entry that the reverse geocode puts first.
     */
    private int position = 0;
    /**
     * Saved history converted to PoiInfo in initMapView; it stays null when nothing has been
     * saved.
     */
    private List<PoiInfo> poiInfoList;
    /**
     * Drives rvKeywordsList for both saved history (type 273) and keyword search results (type
     * 274). The type is set again every time the data is replaced.
     */
    private SelectAddressAdapter historyAddressAdapter;

    /**
     * Nearby list under the map, built with type 272 and filled only from reverse geocoding.
     */
    SelectAddressAdapter mAdapter;
    /**
     * Receives the results of the city keyword search started from the search box's editor action.
     */
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult poiResult) {
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            poiResult.getSuggestCityList();
            // A missing or empty POI list leaves the second list showing what it had before and
            // only shows a toast.
            if (poiInfos != null && poiInfos.size() != 0) {
                historyAddressAdapter.setNewData(poiInfos);
                historyAddressAdapter.setType(274);
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), "暂无结果");
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    //地图相关, 定位建议
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        // Only reverse geocoding is requested in this class; a successful forward result would
        // merely clear the map overlays.
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {

                return;
            }

            //获取地理编码结果
            mBaiduMap.clear();
        }
//反向地理编码
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // The loading dialog shown in initMapView is dismissed here, whether or not the
            // result is usable.
            ProgressDialogUtil.dismissLoadingDialog();
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            // A synthetic entry built from the geocoded point lets the user choose the exact
            // current position. It is added first, so position 0 means the current location.
            mCurentInfo = new PoiInfo();
            mCurentInfo.address = result.getAddress();
            mCurentInfo.location = result.getLocation();
            mCurentInfo.name = "[当前位置]";
            mInfoList.clear();
            mInfoList.add(mCurentInfo);
            // Nearby POIs are optional; without them the list holds only the current-position
            // entry.
            if(result.getPoiList() != null){
                mInfoList.addAll(result.getPoiList());
            }

            mAdapter.setNewData(mInfoList);
            // Overlays are cleared before the marker is added so only one marker is shown.
            mBaiduMap.clear();
            setMarka(result.getLocation());
        }
    };

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_select_meeting_address);
        // Order matters: initViews calls initMapView, which creates mListner and the map objects.
        // initLocationservice must therefore run after it to register a non-null listener.
        initHead();
        initViews();
        initLocationservice();
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("地址");
        mHeadView.setRightTextStatue(true);
        mHeadView.getRightOneTextView();
        mHeadView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightText("确定", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built first, but while the nearby list is empty, for example
                // before reverse geocoding answers, nothing is returned and the page stays open.
                Intent intent = new Intent();
                intent.putExtra("latitude", mLatitude + "");
                intent.putExtra("longitude", mLongtitude + "");
                if (mAdapter.getData().isEmpty()) {
                    return;
                }
                PoiInfo info = mAdapter.getData().get(position);
                intent.putExtra("address", info.address);
                intent.putExtra("address_name", info.name);
                // The caller receives result code 2; startActivity opens this page with request
                // code 1.
                SelectMeetingAddressActivity.this.setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both location sources are stopped and the listener is unregistered before the map view's
        // own onDestroy, which comes last.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mGeoCoder.destroy();
        mPoiSearch.destroy();
        locationService.stop();
        locationService.unregisterListener(mListner);
        mMapView.onDestroy();
    }

    /**
     * 百度地图定位
     */
    private void initLocationservice() {
        // This location service comes from the application object, so the listener registered here
        // stays attached beyond this activity unless onDestroy removes it.
        locationService = JApplication.getInstance().locationService;
        locationService.registerListener(mListner);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        // Both fine and coarse permission are required. Otherwise they are requested with code
        // 803, and onRequestPermissionsResult starts the service once both are granted.
        if (ActivityUtil.hasPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) && ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationService.start();
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    803);
        }
    }

    private void initMapView() {
        // The loading dialog stays up until the first reverse geocode answers or the permission
        // request fails.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Zoom 17 is the starting level; the later recentering calls use newLatLng, which moves
        // only the target and keeps this zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMapTouchListener(touchListener);
        mInfoList = new ArrayList<>();
        mCenterPoint =  mBaiduMap.getMapStatus().targetScreen;
        mLoactionLatLng = mBaiduMap.getMapStatus().target;
        //定位
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient = new LocationClient(getApplicationContext());
        mListner = new MyBDLocationListner();
        mLocationClient.registerNotifyLocationListener(mListner);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 asks the client for a single fix rather than periodic updates.
        option.setScanSpan(0);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        //地理编码
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);
        //poi
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        searchList.setLayoutManager(linearLayoutManager);
        mAdapter = new SelectAddressAdapter(272);
        searchList.setAdapter(mAdapter);
        // Tapping a nearby entry highlights it and remembers its index and coordinates for the
        // confirm button. It also moves the marker there and saves the entry to history, but
        // leaves the page open.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mAdapter.setPosition(position);
                SelectMeetingAddressActivity.this.position = position;
                PoiInfo poiInfo = mAdapter.getItem(position);
                LatLng latLng =  mAdapter.getItem(position).location;
                mLatitude = latLng.latitude;
                mLongtitude = latLng.longitude;
                turnBack(poiInfo);
                AddressLocal addressLocal = new AddressLocal();
                addressLocal.setLongitude(latLng.longitude);
                addressLocal.setLatitude(latLng.latitude);
                addressLocal.setName(poiInfo.name);
                addressLocal.setAddress(poiInfo.address);
                AddressHistory.saveAddressHistory(SelectMeetingAddressActivity.this, addressLocal);
            }
        });
        //历史记录相关
        List<AddressLocal> addressLocals =  AddressHistory.getAddressHistory(this);
        historyAddressAdapter = new SelectAddressAdapter(273);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        rvKeywordsList.setLayoutManager(linearLayoutManager1);
        rvKeywordsList.setAdapter(historyAddressAdapter);
        // Tapping a history or search entry returns it at once. The history save still runs after
        // finish(), because finish only schedules the close.
        historyAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PoiInfo poiInfo ;
                poiInfo = historyAddressAdapter.getItem(position);
                LatLng latLng = poiInfo .location ;
                Intent intent = new Intent();
                intent.putExtra("latitude", latLng.latitude + "");
                intent.putExtra("longitude", latLng.longitude + "");
                PoiInfo info = historyAddressAdapter.getData().get(position);
                intent.putExtra("address", info.address);
                intent.putExtra("address_name", info.name);
                SelectMeetingAddressActivity.this.setResult(2, intent);
                finish();
                AddressLocal addressLocal = new AddressLocal();
                addressLocal.setLongitude(latLng.longitude);
                addressLocal.setLatitude(latLng.latitude);
                addressLocal.setName(poiInfo.name);
                addressLocal.setAddress(poiInfo.address);
                AddressHistory.saveAddressHistory(SelectMeetingAddressActivity.this, addressLocal);
            }
        });
        // Example: a saved entry with latitude 39.9 and longitude 116.4 becomes a PoiInfo at
        // LatLng(39.9, 116.4) with the same name and address.
        if(addressLocals != null && addressLocals.size() != 0){
            poiInfoList = new ArrayList<>();
            PoiInfo poiInfo ;
            for (AddressLocal addressLocal : addressLocals){
                poiInfo = new PoiInfo();
                poiInfo.name = addressLocal.getName() ;
                poiInfo.address = addressLocal.getAddress() ;
                poiInfo.location = new LatLng(addressLocal.getLatitude(),addressLocal.getLongitude());
                poiInfoList.add(poiInfo);
            }
        }
    }
    BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            motionEvent.getAction();
        }
    };

    private void initViews() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        searchList = (RecyclerView) findViewById(R.id.search_list);
        rvKeywordsList = (RecyclerView) findViewById(R.id.rv_keywords_list);
        tvAddress = (EditText) findViewById(R.id.tv_address);
        final LinearLayout llSeacrhAddress = (LinearLayout) findViewById(R.id.ll_search_address);
        final TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        // Cancel collapses the search bar: the top margin goes back to 0 dp (the open state uses 8
        // dp), the header shows, both lists hide, the keyboard closes, the text clears and history
        // is reloaded into the shared adapter.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cursor visibility also serves as the open or closed flag that the search box's
                // click handler reads.
                tvAddress.setCursorVisible(false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSeacrhAddress.getLayoutParams();
                params.setMargins(DensityUtil.dp2px(SelectMeetingAddressActivity.this, 8), DensityUtil.dp2px(SelectMeetingAddressActivity.this, 0), DensityUtil.dp2px(SelectMeetingAddressActivity.this, 15), DensityUtil.dp2px(SelectMeetingAddressActivity.this, 0));
                llSeacrhAddress.setLayoutParams(params);
                mHeadView.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                rvKeywordsList.setVisibility(View.GONE);
                EditTextUtils.hideSoftInput(SelectMeetingAddressActivity.this);
                tvAddress.setText("");
                historyAddressAdapter.setNewData(poiInfoList);
                historyAddressAdapter.setType(273);
            }
        });
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History is reloaded only when the box is being opened, so a repeat tap while it
                // is open keeps the current search results.
                if(!tvAddress.isCursorVisible()){
                    historyAddressAdapter.setNewData(poiInfoList);
                    historyAddressAdapter.setType(273);
                }
                tvAddress.setCursorVisible(true);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSeacrhAddress.getLayoutParams();
                // The open state stretches the bar with weight 1 and sets margins of 8, 8, 15 and
                // 0 dp (left, top, right, bottom), while the header is hidden.
                params.weight = 1.0f;
                params.setMargins(DensityUtil.dp2px(SelectMeetingAddressActivity.this, 8), DensityUtil.dp2px(SelectMeetingAddressActivity.this, 8), DensityUtil.dp2px(SelectMeetingAddressActivity.this, 15), DensityUtil.dp2px(SelectMeetingAddressActivity.this, 0));
                llSeacrhAddress.setLayoutParams(params);
                mHeadView.setVisibility(View.GONE);

                searchList.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                rvKeywordsList.setVisibility(View.VISIBLE);
                // 获得焦点
                EditTextUtils.showSoftInput(tvAddress);
            }
        });

        // initMapView runs here, after the RecyclerViews it configures have been found.
        initMapView();
        tvAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {//响应软键盘的回车键或搜索键
                // IME_ACTION_UNSPECIFIED is accepted too, covering keyboards that report no
                // specific action for the enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String mKeyWord = tvAddress.getText().toString().trim();
                    if (TextUtils.isEmpty(mKeyWord)) {
                        ToastView.showAutoDismiss(SelectMeetingAddressActivity.this, "请输入搜索关键字");
                        // Returning false for empty input leaves the key event unconsumed after
                        // the toast.
                        return false;
                    }
                    if (ActivityUtil.hasPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) && ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // Without a city from a fix the search is skipped, yet the event is still
                        // reported as handled.
                        if(!TextUtils.isEmpty(mCurrentCity)){
                            // Asks for up to 20 results in the current city; cityLimit(false) lets
                            // results from outside that city appear as well.
                            mPoiSearch.searchInCity(new PoiCitySearchOption().pageCapacity(20).keyword(mKeyWord).city(mCurrentCity).cityLimit(false));
                        }
                        return true;
                    }
                    // Without permission, both dialog buttons close the page; the right button
                    // first opens this app's settings screen.
                    new AlertDialogUtil.AlertDialogBuilder().setContent("没有开启定位权限，是否开启？").setLeftBtnStr
                            ("否").setRightBtnStr("是").showAlertDialog(SelectMeetingAddressActivity.this,
                            new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {
                                    finish();
                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    openPermissionSettings(SelectMeetingAddressActivity.this);
                                    finish();
                                }
                            });
                }
                return false;
            }
        });
    }


    /**
     * 在设置中打开应用权限
     */
    public static final void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse
                ("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is set because the given context need not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 在指定位置添加标记
     */
    private void setMarka(LatLng latLng) {
        // Adds a marker without clearing existing overlays; the reverse geocode callback clears
        // the map first so only one marker remains.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_marka);
        MarkerOptions option = new MarkerOptions()
                .position(latLng).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

    /**
     * Clears the overlays and animates only the map center to the POI. It then draws a marker
     * anchored at its middle, whereas setMarka leaves the anchor at its default.
     */
    public void turnBack(PoiInfo poiInfo) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_marka);
        mBaiduMap.clear();
        LatLng latLng = poiInfo.location;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        MarkerOptions option = new MarkerOptions()
                .position(latLng).icon(bitmap).anchor(0.5f,0.5f);
        mBaiduMap.addOverlay(option);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results must be granted, in the order fine then coarse as requested. Any other
        // outcome also closes the loading dialog, since no fix and so no reverse geocode will
        // follow.
        if (requestCode == 803 && grantResults != null && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationService.start();
        } else {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_location_permission));
        }

    }
    private class MyBDLocationListner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive without a map view are ignored.
            if (location == null || mMapView == null)
                return;
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Every fix, not just the first, refreshes the location data, the returned coordinates
            // and the city used by keyword search.
            mBaiduMap.setMyLocationData(locationData);
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            mCurrentCity = location.getCity();
            LatLng latLng = new LatLng(mLatitude, mLongtitude);
            mLoactionLatLng = new LatLng(mLatitude, mLongtitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            // Only the first fix recenters the map and starts a reverse geocode, whose result
            // fills the nearby list and places the first marker.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(mapStatusUpdate);

                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(latLng));
            }
        }
    }

    /**
     * Opens the picker with request code 1. The caller's onActivityResult gets result code 2 with
     * the extras latitude and longitude as strings, plus address and address_name.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SelectMeetingAddressActivity.class);
        activity.startActivityForResult(intent,1);
    }
}
