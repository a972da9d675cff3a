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

/**
 * Tags over a key-to-label map, none selected at the start. Type 0 (the default) draws the
 * checkable filter tag; type 1 draws a plain grey tag. Given a width, three tags share it per row.
 */
public class NoSelectAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    private final LinkedHashMap<String, String> mDataList = new LinkedHashMap<>();
    private final int mWidth;
    private int type;

    public NoSelectAdapter(Context context) {
        this(context, 0);
    }

    public NoSelectAdapter(Context context, int width) {
        mContext = context;
        mWidth = width;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces all entries; null leaves the map empty.
     */
    public void clearAndAddAll(LinkedHashMap<String, String> result) {
        mDataList.clear();
        if (result != null) {
            mDataList.putAll(result);
        }
        notifyDataSetChanged();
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
        int index = 0;
        for (Map.Entry<String, String> item : mDataList.entrySet()) {
            if (position == index) {
                return item;
            }
            index++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(type == 1 ? R.layout.tag_no_select_item : R.layout.tag_single_item, null);
        TextView text = (TextView) view.findViewById(R.id.tv_tag);
        text.setText(getItem(position).getValue());
        if (mWidth > 0) {
            float density = mContext.getResources().getDisplayMetrics().density;
            // Three to a row, each keeping 5dp on either side.
            text.setWidth((int) (mWidth / 3 - 10 * density));
        }
        return view;
    }
}
