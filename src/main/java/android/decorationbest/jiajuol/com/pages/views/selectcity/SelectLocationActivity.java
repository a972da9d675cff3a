/*
 * Shows a full-screen city picker that loads the city list, fills a SelectCityAdapter and a side
 * letter bar, and returns the chosen city to the caller. loadCities runs on open and on pull to
 * refresh; its callback reads the stored list, builds the bar's letter map, puts a "全国" entry
 * first among hot cities and hands both lists to the adapter. Any pick is returned as JSON under
 * the extra "city" with RESULT_OK. Location results arrive as CitySelection events on EventBus and
 * update the adapter's locate row.
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.CityListBean;
import android.decorationbest.jiajuol.com.callback.CitySelection;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.LocationStore;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectLocationActivity extends AppBaseActivity {

    public static void startActivityForResult(Activity activity) {
        // Callers must check request code 276 in onActivityResult to receive the picked city.
        activity.startActivityForResult(new Intent(activity, SelectLocationActivity.class), 276);
        activity.overridePendingTransition(R.anim.translate_dialog_in, 0);
    }
    
    private HeadView headView;
    private SwipyRefreshLayout swipeContainer;
    private ListView listviewAllCity;
    private SelectCityAdapter mCityAdapter;
    private TextView tvLetterOverlay;
    private SelectCitySideLetterBar sideLetterBar;
    @Override
    public void finish() {
        super.finish();
        // The exit animation applies to every finish, whether from the close button or after a
        // pick.
        overridePendingTransition(0,R.anim.translate_dialog_out);
    }

    @Override
    public String getPageId() {
        return "page_location_select";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initView();
        // Registering after initView ensures mCityAdapter exists before any CitySelection event is
        // handled.
        EventBus.getDefault().register(this);
        // Posting queues the first fetch on the UI thread, so it runs after onCreate has returned.
        headView.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        });
    }

    private void initView() {
        headView = (HeadView) findViewById(R.id.head_view);
        // 12 dp converted to pixels for the close button padding.
        int padding = DensityUtil.dp2px(getApplicationContext(), 12f);
        headView.getLeftBtn().setPadding(padding, padding, padding, padding);
        headView.setLeftBtn(
                R.mipmap.ic_close,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        headView.setTitle(getString(R.string.text_select_location));
        headView.setTitleColor(R.color.color_text_deep);
        swipeContainer = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData();
            }
        });

        listviewAllCity = (ListView) findViewById(R.id.listview_all_city);
        // The adapter gets the application context, not the activity.
        mCityAdapter = new SelectCityAdapter(getApplicationContext());
        mCityAdapter.setOnCityClickListener(new SelectCityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(City city) {
                Intent data = new Intent();
                // The whole City is serialized to JSON, so the caller must parse the "city" extra
                // back into a City.
                data.putExtra("city", JsonConverter.toJsonString(city));
                setResult(RESULT_OK, data);
                finish();
            }


            @Override
            public void onLocateClick() {
            }

            @Override
            public void onLocateCityClick(City city) {
                // A located city without an id returns nothing and leaves the screen open.
                if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
                    Intent data = new Intent();
                    data.putExtra("city", JsonConverter.toJsonString(city));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        listviewAllCity.setAdapter(mCityAdapter);
        tvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);

        sideLetterBar = (SelectCitySideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SelectCitySideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (mCityAdapter != null) {
                    int position = mCityAdapter.getLetterPosition(letter);
                    // Positions are adapter rows that already count the locate and hot rows.
                    listviewAllCity.setSelection(position);
                }
            }
        });
    }

    private void fetchData() {
        // The spinner stays on until the loadCities callback runs.
        swipeContainer.setRefreshing(true);

        DecorationApiManager.getInstance(getApplicationContext()).loadCities(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
                // Cities are read from LocationStore once loadCities completes, not passed in by
                // the callback.
                CityListBean cityListBean = LocationStore.getCityList(getApplicationContext());
                // The letter bar gets its map before the adapter receives the new cities.
                initLetters(cityListBean);
                List<City> hotCities = cityListBean.getHot_city_list();
                City city = new City();
                city.setCity_name("全国");
                city.setCity_id("-1");
                // The "全国" entry with id "-1" becomes the first hot-city cell, so picking it
                // returns city id "-1".
                hotCities.add(0,city);
                mCityAdapter.addDatas(cityListBean.getCity_list(), hotCities);
            }
        });
    }

    /**
     * Maps each letter to the index of its first city in the city list itself, without the two-row
     * offset the adapter adds; for "anshan", "beijing" this gives 0 and 1 where the adapter gives
     * 2 and 3.
     */
    private void initLetters(CityListBean cityListBean) {
        int size = cityListBean.getCity_list().size();
        HashMap<String, Integer> indexLetters = new HashMap<>();
        indexLetters.put("定位", 0);

        for (int i = 0; i < size; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(cityListBean.getCity_list().get(i).getPinyin());
            String previewLetter = (i - 1 >= 0) ? PinyinUtils.getFirstLetter(cityListBean.getCity_list().get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previewLetter)) {
                indexLetters.put(currentLetter, i);
            }
        }

        sideLetterBar.setIndexLetters(indexLetters);
    }

    /**
     * 定位成功后被触发
     */
    @Subscribe
    public void onLocaionSuccess(final CitySelection onSelection) {
        // A plain @Subscribe method runs on the thread that posted the event, so the adapter
        // update is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onSelection.getCity() != null) {
                    // The event's selected index is used directly as the adapter's locate state
                    // code; events without a city are ignored.
                    mCityAdapter.updateLocateState(onSelection.getSelectedIndex(), onSelection.getCity());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page tracked under getPageId each time the screen leaves the
        // foreground.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page timing again each time the screen returns to the foreground.
        AnalyzeAgent.getInstance().onPageStart();
    }
}
