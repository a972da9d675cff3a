/*
 * A drop-down that lists cities from CompanyStore in a ListView, backed by CityListAdapter, with a
 * SideLetterBar for jumping by letter. showPopupWindow works as a toggle. When hidden, it loads
 * the cities and picks a mode, then shows the list below the anchor. Fewer than 10 cities are
 * sorted by Chinese collation, shown without section headers and with the side bar hidden. Any
 * other list is shown in stored order, with headers and the side bar. When already showing, it
 * slides up and dismisses. A city tap is passed to OnItemClickListener. A locate tap starts the
 * app's location service and closes the pop-up.
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

import android.app.Activity;
import android.decorationbest.jiajuol.com.JApplication;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.callback.CitySelection;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 装修类选择城市
 */

public class CitySelectPopWindow extends PopupWindow {
    private static final String TAG = "CitySelectPopWindow";
    private final Activity activity;
    private final View view;
    private CityListAdapter mCityAdapter;
    private SideLetterBar sideLetterBar;
    private ListView listviewAllCity;
    private TextView tvLetterOverlay;
    private OnItemClickListener listener;
    private PopupWindow.OnDismissListener onDismissListener;

    /**
     * The pop-up is not focusable and ignores touches outside it. Its backdrop is a
     * half-transparent black.
     */
    public CitySelectPopWindow(Activity paramActivity) {
        activity = paramActivity;
        view = activity.getLayoutInflater().inflate(R.layout.layout_select_location, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_black_half)));
        this.setAnimationStyle(R.style.AnimPopFilter);
        setOutsideTouchable(false);
        initView(view);
    }

    /**
     * Indexes the raw city list from position 0, without counting the two placeholder rows. For
     * example, beijing, baoding and chengdu give B→0 and C→2. The map is only handed to the side
     * bar. Letter jumps use the adapter's own index, which counts the leading rows.
     */
    private void initLetters(List<City> cities) {
        int count = cities.size();
        HashMap<String, Integer> letterIndexes = new HashMap<>();
        letterIndexes.put("定位", 0);
        letterIndexes.put("全部", 1);
        for (int i = 0; i < count; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(cities.get(i).getPinyin());
            String previousLetter = i - 1 >= 0 ? PinyinUtils.getFirstLetter(cities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, i);
            }
        }
        sideLetterBar.setIndexLetters(letterIndexes);
    }

    private void initView(final View popView) {
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the content root closes the pop-up with the slide-up animation.
                dismissFilter();
            }
        });
        listviewAllCity = popView.findViewById(R.id.listview_all_city);
        tvLetterOverlay = popView.findViewById(R.id.tv_letter_overlay);
        sideLetterBar = popView.findViewById(R.id.side_letter_bar);
        mCityAdapter = new CityListAdapter(popView.getContext());
        // Starts with id "0", which is the id the location placeholder row gets from
        // addAllCityDatas.
        mCityAdapter.setSelectionCityId("0");
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(City city) {
                // The highlight moves and the listener is told, but the pop-up stays open.
                if (listener != null) {
                    mCityAdapter.setSelectionCityId(city.getCity_id());
                    listener.onItemClickListener(city);
                }
            }

            @Override
            public void onLocateCityClick(City city) {
                dismissFilter();
                if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
                    mCityAdapter.setSelectionCityId(city.getCity_id());
                    listener.onItemClickListener(city);
                }
            }

            @Override
            public void onLocateClick() {
                // A result that arrives after dismissal is not pushed into the adapter, because
                // updateLocateState only acts while the pop-up is showing. Row 0 reads
                // LocationCache again when it is next built.
                JApplication.getInstance().locationService.start();
                dismissFilter();
            }
        });

        listviewAllCity.setAdapter(mCityAdapter);
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (mCityAdapter != null) {
                    // The adapter counts the two placeholder rows, so this position lines up with
                    // the list's rows.
                    int position = mCityAdapter.getLetterPosition(letter);
                    listviewAllCity.setSelection(position);
                }
            }
        });
    }

    /**
     * Only on API 24 is the height set to the space between the anchor's visible bottom and the
     * screen bottom. For example, a 1920px screen with an anchor bottom of 300 gives 1620. On
     * every other version the height stays WRAP_CONTENT.
     */
    private void showPopWindow4Nougat(View anchorView) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchorView.getGlobalVisibleRect(visibleFrame);
            int height2 = anchorView.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height2);
        }
        super.showAsDropDown(anchorView);
    }

    public void dismissFilter() {
        // Slides the content up by its own height over 400ms. For example, top 0 and height 800
        // animate from 0 to -800. The pop-up is dismissed only when the animation ends.
        int start = view.getTop();
        int end = view.getTop() - view.getHeight();
        TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
        anim.setDuration(400);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setOnItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(View anchor) {
        if (!isShowing()) {
            // The letter map is built from this list before any sorting happens.
            final List<City> cities = CompanyStore.getClueCitys(activity);

            initLetters(cities);

            if (cities.size() < 10) {
                Collections.sort(cities, new Comparator<City>() {
                    @Override
                    public int compare(City o1, City o2) {
                        return Collator.getInstance(Locale.CHINA).compare(o1.getCity_name(), o2.getCity_name());
                    }
                });
                mCityAdapter.addAllCityDatas(cities, false);
                sideLetterBar.setVisibility(View.GONE);
            } else {
                mCityAdapter.addAllCityDatas(cities, true);
                sideLetterBar.setVisibility(View.VISIBLE);
            }
            view.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.popcontentshow_city_anim));

            showPopWindow4Nougat(anchor);
            // Posting the call lets the list lay out first before it is scrolled back to the top.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    listviewAllCity.setSelection(0);
                }
            });
        } else {
            dismissFilter();
        }
    }

    /**
     * The selected index is used as the locate state, so it must be one of the LocateState codes
     * for row 0 to show a state.
     */
    public void updateLocateState(CitySelection citySelection) {
        if (isShowing()) {
            mCityAdapter.updateLocateState(citySelection.getSelectedIndex(), citySelection.getCity());
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(City city);
    }
}
