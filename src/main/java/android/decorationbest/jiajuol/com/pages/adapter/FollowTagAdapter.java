/*
 * Adapts a list of reply entries to a tag flow layout, one tag per entry showing its content text.
 * Callers fill it through clearAndAddAll, which copies the given entries into the adapter's own
 * list and asks the layout to redraw; the flow layout asks isSelectedPosition for the starting
 * checks.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.FollowClueDict;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.widget.TagFlow.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggested follow-up texts shown as tags; a tapped tag's content fills the record box. No tag
 * starts out selected.
 */
public class FollowTagAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    private final List<FollowClueDict.ReplyBean> mDataList = new ArrayList<>();

    public FollowTagAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list; null leaves it empty.
     */
    public void clearAndAddAll(List<FollowClueDict.ReplyBean> result) {
        mDataList.clear();
        if (result != null) {
            mDataList.addAll(result);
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
    public FollowClueDict.ReplyBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so each tag gets its
        // own view; inflating with a null parent drops the layout_ attributes of the tag layout's
        // root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_single_item, null);
        TextView text = (TextView) view.findViewById(R.id.tv_tag);
        text.setText(getItem(position).getContent());
        return view;
    }
}
