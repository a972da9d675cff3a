/*
 * Feeds a tag-flow list of rating labels, where each row shows a label name with its count in
 * brackets. The adapter owns the list, which changes only through clearAndAddAll and onlyAddAll,
 * and both end with a refresh. No position is reported as initially selected.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.AdminUserStarInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.widget.TagFlow.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class RateLabelAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    /**
     * Rows are read from this list by index; it starts empty and is never null.
     */
    private final List<AdminUserStarInfo.StarTagBean> mDataList;

    public RateLabelAdapter(Context context) {
        mContext = context;

        mDataList = new ArrayList<>();
    }

    /**
     * Replaces the whole list. A null result leaves the list empty; onlyAddAll skips null, so the
     * refresh is sent here.
     */
    public void clearAndAddAll(List<AdminUserStarInfo.StarTagBean> result) {
        mDataList.clear();
        onlyAddAll(result);
        if (result == null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Every position returns false, so no label starts out selected.
        return false;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public AdminUserStarInfo.StarTagBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_rate_label_item, null);
        TextView text = view.findViewById(R.id.tv_tag);
        // The text is the name followed by the count in brackets; name "Clean" with num 3 gives
        // "Clean(3)".
        text.setText(getItem(position).getStar_flag_name() + "(" + getItem(position).getNum() + ")");
        return view;
    }

    /**
     * Appends to the current rows without clearing them; null input is ignored and sends no
     * refresh.
     */
    public void onlyAddAll(List<AdminUserStarInfo.StarTagBean> result) {
        if (result != null) {
            mDataList.addAll(result);
            notifyDataSetChanged();
        }
    }
}
