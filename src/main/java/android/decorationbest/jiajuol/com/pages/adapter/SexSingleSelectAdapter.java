/*
 * Feeds a tag-flow list of choices stored as key-value pairs in insertion order, where each tag
 * shows the value. A position maps to the entry at that place in iteration order. No position is
 * reported as initially selected.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.widget.TagFlow.OnInitSelectedPosition;

import java.util.LinkedHashMap;
import java.util.Map;

public class SexSingleSelectAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    /**
     * LinkedHashMap keeps insertion order, which getItem relies on to turn a position into an
     * entry.
     */
    private final LinkedHashMap<String, String> mDataList;

    public SexSingleSelectAdapter(Context context) {
        mContext = context;
        mDataList = new LinkedHashMap<>();
    }

    /**
     * Replaces all entries. Null input leaves the map empty and still sends a refresh.
     */
    public void clearAndAddAll(LinkedHashMap<String, String> result) {
        mDataList.clear();
        onlyAddAll(result);
        if (result == null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        // Walks the entries until the count reaches position; with entries a then b, position 1
        // returns b. A position out of range returns null.
        int index = 0;
        for (Map.Entry<String, String> item : mDataList.entrySet()) {
            if (position == index) {
                return item;
            }
            index ++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_single_sex_item, null);
        TextView text = view.findViewById(R.id.tv_tag);
        // The value is shown, not the key.
        text.setText(getItem(position).getValue());
        return view;
    }

    public void onlyAddAll(LinkedHashMap<String, String> result) {
        if (result != null) {
            // A key that is already present keeps its place and gets the new value, so the count
            // does not grow.
            mDataList.putAll(result);
            notifyDataSetChanged();
        }
    }
}
