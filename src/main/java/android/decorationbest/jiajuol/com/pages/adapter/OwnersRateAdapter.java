/*
 * Plain list adapter feeding string tags to a tag-flow view. It keeps its own list, which the two
 * add methods fill, and it marks no tag as preselected.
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

import java.util.ArrayList;
import java.util.List;

public class OwnersRateAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    private final List<String> mDataList;

    public OwnersRateAdapter(Context mContext) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
    }

    /**
     * Clears first, then appends through onlyAddAll, which notifies only for a non-null list. For
     * a null list, the branch below is what refreshes the view after the clear.
     */
    public void clearAndAddAll(List<String> mDataList) {
        this.mDataList.clear();
        onlyAddAll(mDataList);
        if (mDataList == null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_owners_rated, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_tag);
        // setTextSize with a bare float uses scaled pixels, so tags are 12sp.
        tv.setTextSize(12);
        tv.setText(mDataList.get(position));
        return view;
    }

    /**
     * Returning false keeps every tag unselected when the flow is first laid out.
     */
    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

    /**
     * Null input is ignored with no refresh. Otherwise the items are appended after the current
     * ones.
     */
    public void onlyAddAll(List<String> mDataList) {
        if (mDataList != null) {
            this.mDataList.addAll(mDataList);
            notifyDataSetChanged();
        }
    }
}
