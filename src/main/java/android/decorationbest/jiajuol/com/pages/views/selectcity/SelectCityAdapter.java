/*
 * Backs a city-picker ListView whose row 0 shows the located city, row 1 a grid of hot cities, and
 * every later row one city, with a letter header at the start of each first-letter group. addDatas
 * fills both city lists and rebuilds a letter-to-row map that getLetterPosition reads to jump the
 * list. The locate state and located city live here and change through updateLocateState or
 * through a cached city found while row 0 is drawn. Taps on any row go to the OnCityClickListener,
 * and nothing happens while none is set.
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.utils.LocationCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The Adapter of SelectCity
 */
public class SelectCityAdapter extends BaseAdapter {

    /**
     * Matches getItemViewType, which returns 0 for the locate row, 1 for the hot-city row and 2
     * for every city row.
     */
    private static final int VIEW_TYPE_COUNT = 3;
    private List<City> mCities;
    private Context mContext;
    /**
     * Letter to adapter row, rebuilt by initLetters whenever the city list changes.
     */
    private HashMap<String, Integer> letterIndexes;
    // 111 = locating, 666 = locate failed, 888 = locate succeeded
    private int locateState = 111;
    /**
     * Only read in state 888; set by updateLocateState or taken from the location cache in
     * getView.
     */
    private City locatedCity;
    private List<City> mHotCities;
    private LayoutInflater inflater;
    private OnCityClickListener onCityClickListener;

    /**
     * Both lists start empty, so until addDatas runs getCount is 2 and only the locate and hot
     * rows are drawn.
     */
    public SelectCityAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        if (mCities == null) {
            mCities = new ArrayList<>();
        }
        if (mHotCities == null) {
            mHotCities = new ArrayList<>();
        }
        Collections.sort(mCities, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
            }
        });

        // Builds the map with only the "定位" entry, since no cities are loaded yet.
        initLetters();
    }

    /**
     * Maps each first letter to the list row of the first city carrying it, which relies on mCities
     * being grouped by pinyin. "定位" maps to 0, the locate row; city i sits in row i + 2, after the
     * locate and hot-city rows. Example: pinyins "anshan", "anyang", "beijing" put the letter of
     * "anshan" at row 2 and that of "beijing" at row 4.
     */
    private void initLetters() {
        int size = mCities.size();
        letterIndexes = new HashMap<>();
        letterIndexes.put("定位", 0);

        for (int i = 0; i < size; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(mCities.get(i).getPinyin());
            // The first city has no predecessor, so it is compared against an empty string.
            String previewLetter = (i >= 1) ? PinyinUtils.getFirstLetter(mCities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previewLetter)) {
                // put overwrites, so if one letter's cities are not contiguous the start of its
                // last group wins.
                letterIndexes.put(currentLetter, i + 2);
            }
        }
    }

    /**
     * Copies the given cities into the adapter's own lists in the order given, with no sorting
     * here.
     */
    public void addDatas(List<City> cities, List<City> hotCities) {
        mCities.clear();
        mCities.addAll(cities);
        mHotCities.clear();
        mHotCities.addAll(hotCities);
        // The index is rebuilt before notifyDataSetChanged so getLetterPosition matches the rows
        // about to be drawn.
        initLetters();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two extra rows for locate and hot cities; three cities give a count of 5.
        return mCities == null ? 0 : mCities.size() + 2;
    }

    @Override
    public City getItem(int position) {
        // Rows 0 and 1 hold no single City; row 5 returns mCities.get(3).
        return mCities == null || position < 2 ? null : mCities.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only city rows share type 2, so only they are handed recycled views.
        return position >= 2 ? 2 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                CityViewHolder holder;
                // City rows reuse the inflated view and keep its two TextViews in a tag holder to
                // skip findViewById on later binds.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_select_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }

                if (position >= 1) {
                    // Removes the two header rows; row 2 maps to city 0.
                    int tempPos = position - 1 - 1;
                    String name = mCities.get(tempPos).getCity_name();
                    holder.name.setText(name);

                    String currentLetter = PinyinUtils.getFirstLetter(mCities.get(tempPos).getPinyin());
                    String previewLetter = (tempPos >= 1) ? PinyinUtils.getFirstLetter(mCities.get(tempPos - 1).getPinyin()) : "";

                    // Same first-letter test as initLetters, so the row a letter jump lands on is
                    // the one that shows its header.
                    if (!TextUtils.equals(currentLetter, previewLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentLetter);
                    } else {
                        // Hiding is needed because a recycled view may still show the header of
                        // the row it held before.
                        holder.letter.setVisibility(View.GONE);
                    }

                    // A new listener is set on each bind, so a recycled view reports the city of
                    // its current row, not its old one.
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onCityClick(mCities.get(position-2));
                            }
                        }
                    });

                }
                break;
            case 1:
                // The hot-city row is inflated afresh on every call and convertView is ignored, so
                // the grid always reflects the current mHotCities.
                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);
                GridView gridView = (GridView) convertView.findViewById(R.id.gridview_hot_city);
                final HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(mContext, mHotCities);
                gridView.setAdapter(hotCityGridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (onCityClickListener != null) {
                            // Passes the grid adapter's item for the tapped cell to the same
                            // onCityClick used by city rows.
                            onCityClickListener.onCityClick(hotCityGridAdapter.getItem(position));
                        }
                    }
                });
                break;
            case 0:
                convertView = inflater.inflate(R.layout.view_locate_select_city, parent, false);
                ViewGroup layoutLocate = (ViewGroup) convertView.findViewById(R.id.layout_locate);
                final TextView tvLocatedCity = (TextView) convertView.findViewById(R.id.tv_located_city);
                // A cached city with a non-empty id forces state 888 each time row 0 is drawn,
                // overriding any state set earlier through updateLocateState.
                City cachedCity = LocationCache.loadCity(mContext);
                if(cachedCity != null && !TextUtils.isEmpty(cachedCity.getCity_id())){
                    locatedCity = cachedCity;
                    locateState = 888;
                }
                switch (locateState) {
                    case 111:
                        tvLocatedCity.setText(mContext.getString(R.string.locating));
                        break;
                    case 666:
                        tvLocatedCity.setText(R.string.located_failed);
                        break;
                    case 888:
                        // In state 888 locatedCity must be non-null, since its name is read
                        // directly.
                        tvLocatedCity.setText(locatedCity.getCity_name());
                        break;
                    // Any other state code leaves the text as the layout inflated it.
                    default:
                        break;
                }

                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While locating or after a failure, a tap asks the listener to locate and
                        // resets the row to the locating text.
                        if (locateState == 666 ||
                                locateState == 111) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateClick();
                                updateLocateState(111, null);
                            }
                        } else if (locateState == 888) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateCityClick(locatedCity);
                            }
                        }
                    }
                });

                break;
        }
        return convertView;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * onCityClick serves city rows and hot-grid cells, onLocateClick a tap while locating or
     * failed, and onLocateCityClick a tap after a successful locate.
     */
    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();

        void onLocateCityClick(City city);
    }

    /**
     * 根据字母获取对应的Item位置
     *
     * @param letter 字母
     * @return 字母对应的索引
     */
    public int getLetterPosition(String letter) {
        // Returns -1 for any letter with no group, including before data is loaded.
        Integer pos = letterIndexes.get(letter);
        return pos == null ? -1 : pos;
    }

    /**
     * Takes one of the codes 111, 666 or 888; notifyDataSetChanged redraws row 0, where a cached
     * city can still replace what is set here.
     */
    public void updateLocateState(int state, City city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * Holds the header and name views of one recycled city row.
     */
    public static class CityViewHolder {
        TextView letter;
        TextView name;
    }
}
