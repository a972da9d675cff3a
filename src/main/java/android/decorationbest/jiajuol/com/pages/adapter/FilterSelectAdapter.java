/*
 * Supplies config sub-items as name-only tags to a tag-flow widget from a list the adapter owns.
 * clearAndAddAll replaces the contents and onlyAddAll appends to them, and both announce the
 * change. screenWidth is only stored by the second constructor.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.widget.TagFlow.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class FilterSelectAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    /**
     * Initialized here so both constructors start with an empty, non-null list.
     */
    private List<ClueConfig.ConfigItem.ConfigSubItem> mDataList = new ArrayList<>();
    private float screenWidth;

    public FilterSelectAdapter(Context context ){
        this.mContext=context;
    }

    public FilterSelectAdapter(Context context,float screenWidth) {
        this.mContext = context;
        this.screenWidth = screenWidth;
    }

    /**
     * With null data the list is still cleared, and the change is announced.
     */
    public void clearAndAddAll(List<ClueConfig.ConfigItem.ConfigSubItem> data) {
        mDataList.clear();
        onlyAddAll(data);
        // onlyAddAll skips notifying on null, so the cleared list is announced here.
        if (data == null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ClueConfig.ConfigItem.ConfigSubItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new tag view and does not reuse convertView.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_single_item, null);
        TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        ClueConfig.ConfigItem.ConfigSubItem item = getItem(position);
        tvTag.setText(item.getName());
        return convertView;
    }

    /**
     * Returns the live list. Changes made through it are not announced until notifyDataSetChanged
     * is called.
     */
    public List<ClueConfig.ConfigItem.ConfigSubItem> getmDataList() {
        return mDataList;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // No tag is pre-selected.
        return false;
    }

    public void onlyAddAll(List<ClueConfig.ConfigItem.ConfigSubItem> data) {
        // Null data leaves the list unchanged and sends no notification.
        if (data != null) {
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }
}
