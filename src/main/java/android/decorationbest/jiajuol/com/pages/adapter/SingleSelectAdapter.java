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

/**
 * Tag adapter over a list it owns. isSelectedPosition returns false for every position, so no tag
 * starts preselected.
 */
public class SingleSelectAdapter extends BaseAdapter implements OnInitSelectedPosition{
    private final List<ClueConfig.ConfigItem> mDataList;
    private final Context mContext;

    public SingleSelectAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    // fixRatio and fixOffsetDp are accepted but not used
    public SingleSelectAdapter(Context context, double fixRatio, int fixOffsetDp) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Method clearAndAddAll(mDataList.clear() + {@link #onlyAddAll(List)})
     *
     * @param contents what you want to add
     */
    public void clearAndAddAll(List<ClueConfig.ConfigItem> contents) {
        // With null contents the list is still cleared; onlyAddAll then skips the change
        // notification, so it is sent here.
        mDataList.clear();
        onlyAddAll(contents);
        if (contents == null) {
            notifyDataSetChanged();
        }
    }

    /**
     * add data without clear origin data.
     *
     * @param list
     */
    public void onlyAddAll(List<ClueConfig.ConfigItem> list) {
        // A null list is ignored: nothing is added and no change is announced.
        if (list != null) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ClueConfig.ConfigItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View initView = LayoutInflater.from(mContext).inflate(R.layout.tag_single_item, null);
        TextView tv = (TextView) initView.findViewById(R.id.tv_tag);
        tv.setText(getItem(position).getName());
        return initView;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }
}
