/*
 * A list adapter for picking a city. After the constructor or addAllCityDatas runs, row 0 is a
 * "定位" location row and row 1 is a "全部城市" row, and the cities follow. Row 0 has its own layout,
 * which shows the location state; all other rows use recycled views that highlight the selected
 * city id and can show letter headers. letterIndexes maps header keys to row positions, so a side
 * bar can jump to a letter. Clicks are forwarded to OnCityClickListener.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    /**
     * View type 0 is the location row and type 1 is every other row.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    //适配器的上下文对象
    private Context mContext;

    private LayoutInflater inflater;
    private List<City> mCities;
    private List<City> mHotCities;
    private OnCityClickListener onCityClickListener;

    /**
     * Stays LOCATING until updateLocateState runs, or until a cached city with an id is found
     * while row 0 is built.
     */
    private int locateState = LocateState.LOCATING;
    private City locatedCity;
    private HashMap<String, Integer> letterIndexes;
    private boolean isShowSection;

    private String selectedId = "";

    public CityListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);

        if (mCities == null)
            mCities = new ArrayList<>();
        if (mHotCities == null)
            mHotCities = new ArrayList<>();

        // The placeholder pinyin values "0" and "1" are what make PinyinUtils return "定位" and
        // "全部城市" for these rows.
        City city = new City();
        city.setCity_name("定位");
        city.setPinyin("0");
        mCities.add(0, city);

        City city2 = new City();
        city2.setCity_name("全部城市");
        city2.setPinyin("1");
        city2.setCity_id("-1");
        mCities.add(1, city2);
        initLetters();
    }

    //将城市的首字母和位置加入到map集合中
    private void initLetters() {
        int count = mCities.size();
        letterIndexes = new HashMap<>();
        letterIndexes.put("定位", 0);
        letterIndexes.put("全部城市", 1);
        for (int i = 2; i < count; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(mCities.get(i).getPinyin());
            String previousLetter = i >= 1 ? PinyinUtils.getFirstLetter(mCities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, i);
            }
        }
    }

    /**
     * Replaces all rows, adds the two placeholder rows again, rebuilds the letter index and
     * refreshes the list. The cities are kept in the order given; this method does not sort them.
     */
    public void addAllCityDatas(List<City> cities, boolean isShowSection) {

        this.isShowSection = isShowSection;
        mCities.clear();
        mCities.addAll(cities);

        City city = new City();
        city.setCity_id("0");
        city.setPinyin("0");
        city.setCity_name("定位");
        mCities.add(0, city);

        // The "全部城市" row ends up with city id "-1".
        City city2 = new City();
        city2.setCity_id("0");
        city2.setPinyin("1");
        city2.setCity_name("全部城市");
        city2.setCity_id("-1");
        mCities.add(1, city2);

        initLetters();
        notifyDataSetChanged();

    }

    /**
     * Does nothing unless both lists are non-null. Unlike addAllCityDatas, it adds no placeholder
     * rows and sorts the cities by pinyin, ignoring case. It also inserts a "全部城市" entry at the
     * front of the caller's hotCities list.
     */
    public void addDatas(List<City> cities, List<City> hotCities) {
        if (cities != null && hotCities != null) {
            mCities.clear();
            mCities.addAll(cities);

            mHotCities.clear();
            City city = new City();
            city.setCity_id("0");
            city.setCity_name("全部城市");
            city.setPinyin("1");
            hotCities.add(0, city);
            mHotCities.addAll(hotCities);
            Collections.sort(mCities, new Comparator<City>() {
                @Override
                public int compare(City lhs, City rhs) {
                    return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
                }
            });
            initLetters();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Only position 0 gives type 0. For example, position 0 is type 0, while positions 1 and 5 are
     * both type 1.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position < 1) {
            type = position;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * Returns -1 when no row starts with that letter.
     */
    public int getLetterPosition(String letter) {
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    //获取视图
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final CityViewHolder holder;
        switch (type) {
            // The location row is inflated anew on every call rather than reused from convertView.
            case 0:
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);
                ViewGroup layoutLocate = convertView.findViewById(R.id.layout_locate);
                TextView tvLocatedCity = convertView.findViewById(R.id.tv_located_city);
                City cachedCity = LocationCache.loadCity(mContext);
                // A cached city with an id forces SUCCESS on every rebuild, which overrides any
                // state set through updateLocateState.
                if (cachedCity != null && !TextUtils.isEmpty(cachedCity.getCity_id())) {
                    locatedCity = cachedCity;
                    locateState = LocateState.SUCCESS;
                }
                switch (locateState) {
                    case LocateState.LOCATING:
                        tvLocatedCity.setText(mContext.getString(R.string.locating));
                        break;
                    case LocateState.FAILED:
                        tvLocatedCity.setText(R.string.located_failed);
                        break;
                    case LocateState.SUCCESS:
                        tvLocatedCity.setText(locatedCity.getCity_name());
                        break;
                }
                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the located city is passed on. Otherwise the listener is
                        // asked to start locating, and the row goes back to LOCATING.
                        if (locateState == LocateState.SUCCESS) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateCityClick(locatedCity);
                            }
                        } else if (locateState == LocateState.FAILED || locateState == LocateState.LOCATING) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateClick();
                                updateLocateState(LocateState.LOCATING, null);
                            }
                        }
                    }
                });
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder.ivChecked = convertView.findViewById(R.id.iv_checked);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                String name = mCities.get(position).getCity_name();
                holder.name.setText(name);
                // A row is highlighted when its city id equals selectedId.
                if (selectedId == null || selectedId.equals(mCities.get(position).getCity_id())) {
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                    holder.ivChecked.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.color_content));
                    holder.ivChecked.setVisibility(View.GONE);
                }

                // In section mode, a header appears on the first row of each letter run. For row
                // 1, the key is "全部城市" and the row above gives "定位", so row 1 always gets a
                // header.
                if (isShowSection) {
                    String currentKey = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
                    String previewKey = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
                    if (!TextUtils.equals(currentKey, previewKey)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentKey);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }
                } else {
                    // Without sections, only row 1 gets a header, and it carries fixed text.
                    if (position == 1) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText("装修招标信息覆盖区域");
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }
                }
                // The listener sits on the name view and captures this row's position.
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(mCities.get(position));
                        }
                    }
                });
        }
        return convertView;
    }


    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * Changing the selection redraws the rows, so the highlight moves.
     */
    public void setSelectionCityId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void updateLocateState(int locateState, City locatedCity) {
        this.locateState = locateState;
        this.locatedCity = locatedCity;
        notifyDataSetChanged();
    }

    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateCityClick(City city);

        void onLocateClick();
    }

    /**
     * Stored as the row view's tag, so a recycled row skips the findViewById lookups.
     */
    public static class CityViewHolder {
        TextView letter;
        TextView name;
        ImageView ivChecked;
    }
}
