/*
 * Lists contact sub-types as text labels, followed by one final fixed "自定义" (custom) cell. The
 * isSelect index decides which label gets the pressed background and white text. setIsSelect sets
 * that index directly, setFlagId sets it by matching an id, and getSelect returns the item at that
 * index.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AmountLinkManTypeAdapter extends BaseAdapter {

    private static final String TAG = AddPhotoAdapter.class.getSimpleName();
    private final Context context;
    private final List<AmountSubTypeBean> mData;
    private final LayoutInflater layoutInflater;
    private ImageLoaderHelper imageLoaderManager;
    /**
     * -1 means no label is selected.
     */
    private int isSelect = -1;

    public AmountLinkManTypeAdapter(Context context, List<AmountSubTypeBean> data) {
        this.context = context;
        this.mData = data;
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    @Override
    public int getCount() {
        // One extra cell is added for the custom entry, so 4 sub-types give 5 cells.
        return mData.size() + 1;
    }

    @Override
    public AmountSubTypeBean getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public AmountSubTypeBean getSelect() {
        return mData.get(isSelect);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_amount_line_man_type, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions past the list are the custom cell, which never shows as selected.
        if (mData != null && position < mData.size()) {
            AmountSubTypeBean bean = mData.get(position);
            viewHolder.tv_name.setText(bean.getName());

            // Only the label at isSelect gets the pressed look; every other label is reset,
            // because views are recycled.
            if (position == isSelect) {
                viewHolder.tv_name.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_link_man_press);
                viewHolder.tv_name.setTextColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.tv_name.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_link_man);
                viewHolder.tv_name.setTextColor(Color.parseColor("#5981E8"));
            }

        } else {
            viewHolder.tv_name.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_link_man_custom);
            viewHolder.tv_name.setTextColor(Color.parseColor("#999999"));
            viewHolder.tv_name.setText("自定义");
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_name;
    }

    public void setIsSelect(int position){
        isSelect = position;
        this.notifyDataSetChanged();
    }

    public void setFlagId(String flagType){
        // Scans the whole list, so if several ids match the last one wins, and each match triggers
        // a redraw. With no match the previous selection stays. flagType must not be null, since
        // equals is called on it.
        for (int i = 0; i < mData.size(); i++) {
            if (flagType.equals(mData.get(i).getId())) {
                setIsSelect(i);
            }
        }
    }
}
