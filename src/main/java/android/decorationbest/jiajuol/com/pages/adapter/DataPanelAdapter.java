/*
 * Shows one row per CrmBean, with its count above its name, using the shared item_4_data_panel
 * layout. getView looks up the two TextViews only when it inflates a new row and stores them in a
 * ViewHolder tag, so recycled rows skip findViewById. A null list gives zero rows.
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
 * 客户状态数量统计
 */
public class DataPanelAdapter extends BaseAdapter {

    private Context mContext;
    private List<CompanyStatistics.CrmBean> mDatas;

    public DataPanelAdapter(Context context, List<CompanyStatistics.CrmBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list widget never calls getItem and never reaches
        // mDatas.get on null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CompanyStatistics.CrmBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompanyStatistics.CrmBean data = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params but
            // leaves attaching the row to the list widget.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_4_data_panel, parent, false);
            holder.clues_count = (TextView) convertView.findViewById(R.id.clues_count);
            holder.clues_state = (TextView) convertView.findViewById(R.id.clues_state);
            // The holder is kept as the tag so that the else branch can get the TextViews back
            // from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Appending "" turns the count into a String whatever type getNum returns, so setText
        // never treats it as a string resource id.
        holder.clues_count.setText(data.getNum() + "");
        holder.clues_state.setText(data.getName());
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView clues_count;
        public TextView clues_state;
    }
}
