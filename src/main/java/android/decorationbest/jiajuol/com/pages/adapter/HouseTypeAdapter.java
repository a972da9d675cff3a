/*
 * Offers five floor-plan counts, "1" to "5" plus a suffix chosen by type: 1 gives 室, 2 gives 厅, 3
 * gives 厨, 4 gives 卫. Any other type gives no suffix. One option can be selected at a time, and
 * tapping it again clears the selection. The selected row is drawn through the TextView's selected
 * state.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 房屋户型
 */
public class HouseTypeAdapter extends BaseAdapter {

    private ArrayList<String> mData;
    private String suffix = "";
    /**
     * -1 means nothing is selected, and getSelection returns it as is.
     */
    private int position = -1;

    public HouseTypeAdapter(int type) {
        if (type == 1) {
            suffix = "室";
        } else if (type == 2) {
            suffix = "厅";
        } else if (type == 3) {
            suffix = "厨";
        } else if (type == 4) {
            suffix = "卫";
        }
        // The suffix must be set before initData builds the labels.
        initData();
    }

    private void initData() {
        mData = new ArrayList<>();
        // Example: type 2 builds the labels 1厅 through 5厅.
        for (int i = 1; i <= 5; i++) {
            mData.add(i + suffix);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelection() {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated fresh, so there is no recycled state to reset.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_tag);
        textView.setText(getItem(position));
        // The selected flag lets the layout's state-based styling highlight the chosen option.
        textView.setSelected(this.position == position);
        return convertView;
    }

    /**
     * 设置当前选中的position
     */
    public void setSelectedPosition(int position) {
        // Choosing the already selected index clears the selection. Example: with 2 selected,
        // passing 2 gives -1 and passing 4 gives 4.
        this.position = this.position == position ? -1 : position;
        notifyDataSetChanged();
    }
}
