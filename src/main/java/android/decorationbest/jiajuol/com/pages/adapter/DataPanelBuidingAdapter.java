/*
 * Shows one row per BuidingSite, with its count and name, in the same item_4_data_panel layout
 * used for the customer statistics. Rows are recycled through a ViewHolder tag that is set when a
 * row is inflated and read back for reused rows. A null list gives zero rows.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.CompanyStatistics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 工地状态数量统计
 */
public class DataPanelBuidingAdapter extends BaseAdapter {

    private Context mContext;
    private List<CompanyStatistics.BuidingSite> mDatas;

    public DataPanelBuidingAdapter(Context context, List<CompanyStatistics.BuidingSite> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list, so the widget asks for no items.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CompanyStatistics.BuidingSite getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompanyStatistics.BuidingSite data = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The parent is passed with attachToRoot false so its layout params apply, while the
            // list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_4_data_panel, parent, false);
            holder.clues_count = (TextView) convertView.findViewById(R.id.clues_count);
            holder.clues_state = (TextView) convertView.findViewById(R.id.clues_state);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // String concatenation keeps the count from being read as a resource id by setText.
        holder.clues_count.setText(data.getNum() + "");
        // Concatenating "" makes a null name show as the text "null" instead of an empty view.
        holder.clues_state.setText(data.getName()+"");
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView clues_count;
        public TextView clues_state;
    }
}
