/*
 * Adapter for the hot city grid: each cell is a reused or newly inflated layout whose text is the
 * city's name. It reads the list passed to the constructor on every call.
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.City;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of the hot cities, one name per cell.
 */
public class HotCityGridAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference, not copied, so the caller must call notifyDataSetChanged after changing
     * the list.
     */
    private final List<City> mCities;

    public HotCityGridAdapter(Context context, List<City> cities) {
        this.mContext = context;
        this.mCities = cities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never calls getView or getItem for it.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and only new ones are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city_gridview, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
        name.setText(getItem(position).getCity_name());
        return convertView;
    }
}
