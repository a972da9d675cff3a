/*
 * Supplies ranking entries to an AdapterView through BaseAdapter. Each entry's value and title are
 * shown in an inflated panel, and inflated views are reused through a ViewHolder kept in the
 * view's tag.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ServiceData;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class IndexRankingAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private List<ServiceData.RankDataListBean> mDatas;
    public IndexRankingAdapter(Context mContext, List<ServiceData.RankDataListBean> mData) {
        this.mContext = mContext;
        this.mDatas = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ServiceData.RankDataListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        ServiceData.RankDataListBean data = mDatas.get(position);
        // A new view is inflated without being attached to parent, and its two TextViews are
        // cached in its tag. Recycled views reuse that holder instead of calling findViewById
        // again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_4_data_panel, parent, false);
            viewHolder.clues_count = (TextView) view.findViewById(R.id.clues_count);
            viewHolder.clues_state = (TextView) view.findViewById(R.id.clues_state);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both values go through String.valueOf before setText.
        viewHolder.clues_count.setText(String.valueOf(data.getValue()));
        viewHolder.clues_state.setText(String.valueOf(data.getTitle()));
        return view;
    }

    public static class ViewHolder {
        public TextView clues_count;
        public TextView clues_state;
        public View rootView;
    }
}
