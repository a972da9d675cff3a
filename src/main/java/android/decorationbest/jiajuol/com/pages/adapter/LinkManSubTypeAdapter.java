/*
 * Feeds a list or grid with AmountSubTypeBean items and then one fixed entry for managing
 * categories. Each data row shows the item's cover and name. The row whose index equals the value
 * given to setIsSelect gets a blue background and dark text, and every other row gets gray. The
 * selection is only an index into the caller's list, so getSelect returns whatever item sits at
 * that index when it is called.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LinkManSubTypeAdapter extends BaseAdapter {
    private static final String TAG = AddPhotoAdapter.class.getSimpleName();
    private final List<AmountSubTypeBean> mData;

    /**
     * Index of the selected item in mData. The starting -1 matches no row, so nothing is
     * highlighted until setIsSelect is called.
     */
    private int isSelect=-1;

    private final LayoutInflater layoutInflater;
    private final Context context;
    private ImageLoaderHelper imageLoaderManager;

    public LinkManSubTypeAdapter(Context context, List<AmountSubTypeBean> mData) {
        this.context=context;
        this.mData = mData;
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    @Override
    public int getCount() {
        // The count is one more than the data size to make room for the trailing manage entry.
        // With 3 items, positions 0 to 2 are items and position 3 is the manage entry.
        return mData.size()+1;
    }

    @Override
    public AmountSubTypeBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * A selection inside mData has to be set first. With the starting -1, or an index at or past
     * the size, List.get throws IndexOutOfBoundsException.
     */
    public AmountSubTypeBean getSelect(){
        return mData.get(isSelect);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are held in an AmountPaySubTypeAdapter.ViewHolder stored as the view's tag, so
        // a recycled convertView skips inflation and the findViewById lookups.
        AmountPaySubTypeAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new AmountPaySubTypeAdapter.ViewHolder();

            convertView = layoutInflater.inflate(R.layout.item_amount_type, null);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.name= (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (AmountPaySubTypeAdapter.ViewHolder) convertView.getTag();
        }
        if(mData != null && position < mData.size()){
            AmountSubTypeBean amountSubTypeBean = mData.get(position);
            new ImageLoaderHelper(-1,50).display(amountSubTypeBean.getCover(), holder.iv_photo);
            holder.name.setText(amountSubTypeBean.getName());
            if (position == isSelect) {
                holder.iv_photo.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_bule);
                holder.name.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.iv_photo.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_gray);
                holder.name.setTextColor(Color.parseColor("#999999"));
            }
        }else {
            // Trailing extra item: entry for managing the categories
            holder.iv_photo.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_null);
            holder.iv_photo.setImageResource(R.mipmap.ic_amount_type_setting);
            holder.name.setTextColor(Color.parseColor("#999999"));
            holder.name.setText("管理分类");
        }



        return convertView;

    }
    /**
     * Refreshes every row, so both the old and the new selection change colour.
     */
    public void setIsSelect(int select) {
        this.isSelect = select;
        notifyDataSetChanged();
    }
    public static class ViewHolder {
        public ImageView iv_photo;
        public TextView name;
    }
}
