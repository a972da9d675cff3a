/*
 * Lists clue source options in an Android BaseAdapter and highlights at most one of them. isSelect
 * holds the selected position, with -1 meaning none. setIsSelect and setFlagId change it and
 * redraw, getView picks the pressed or normal style from it, and getSelect returns the item at
 * that position.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ClueSourceAdapter extends BaseAdapter {
    private static final String TAG = AddPhotoAdapter.class.getSimpleName();
    private final Context context;
    private List<ClueConfig.ConfigItem.ConfigSubItem> mData;
    private final LayoutInflater layoutInflater;
    /**
     * -1 means nothing is selected; getSelect must not be called in that state.
     */
    private int isSelect = -1;


    public ClueSourceAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }

    /**
     * Stores the caller's list and redraws. The selected index is kept, so after the call it
     * refers to the new list.
     */
    public void addData(List<ClueConfig.ConfigItem.ConfigSubItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ClueConfig.ConfigItem.ConfigSubItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        // Inflates a row once and keeps its TextView in the view's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.item_amount_line_man_type, null);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // A null list or an out-of-range position returns the row without binding it.
        if (null == mData || position >= mData.size()) {
            return rowView;
        }
        ClueConfig.ConfigItem.ConfigSubItem data = mData.get(position);
        holder.tv_name.setText(data.getSource_name());
        // The selected row gets the pressed background and white text; other rows get the normal
        // background and #5981E8 text.
        if (position == isSelect) {
            holder.tv_name.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_link_man_press);
            holder.tv_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.tv_name.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_link_man);
            holder.tv_name.setTextColor(Color.parseColor("#5981E8"));
        }

        return rowView;
    }

    public static class ViewHolder {
        public TextView tv_name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
        notifyDataSetChanged();
    }

    public ClueConfig.ConfigItem.ConfigSubItem getSelect() {
        return mData.get(isSelect);
    }

    /**
     * Selects the last entry whose id equals flagId, redrawing on each match. No match leaves the
     * selection unchanged. flagId must be non-null.
     */
    public void setFlagId(String flagId) {
        for (int i = 0; i < mData.size(); i++) {
            if (flagId.equals(mData.get(i).getId())) {
                setIsSelect(i);
            }
        }
    }
}
