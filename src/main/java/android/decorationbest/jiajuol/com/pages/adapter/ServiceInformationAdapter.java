/*
 * Backs a list of clue counters, where each row shows a title and a value from the given list.
 * Rows are inflated once and reused through a view holder stored in the view's tag.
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

public class ServiceInformationAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; a null list counts as empty.
     */
    private List<ServiceData.ClueNumListBean> mDatas;

    public ServiceInformationAdapter(Context mContext, List<ServiceData.ClueNumListBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ServiceData.ClueNumListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceData.ClueNumListBean item = mDatas.get(position);
        // The holder type is DataPanelAdapter.ViewHolder, so the tag cast below expects rows
        // inflated by this method.
        DataPanelAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DataPanelAdapter.ViewHolder();
            // Inflated against the parent without being attached, so the item layout's parameters
            // apply.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_4_data_panel_reverse, parent, false);
            viewHolder.clues_count = convertView.findViewById(R.id.clues_count);
            viewHolder.clues_state = convertView.findViewById(R.id.clues_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DataPanelAdapter.ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, replacing whatever a recycled row showed.
        viewHolder.clues_state.setText(item.getTitle());
        viewHolder.clues_count.setText(item.getValue());
        return convertView;
    }

    public static class ViewHolder {

        public View rootView;
        public TextView clues_count;
        public TextView clues_state;
    }
}
