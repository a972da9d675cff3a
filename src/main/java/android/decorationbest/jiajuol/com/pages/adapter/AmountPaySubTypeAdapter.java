/*
 * Backs a list or grid of expense sub-type choices with a single highlighted entry. getView binds
 * each AmountSubTypeBean to a cached ViewHolder. Normal entries show their cover image and name,
 * while the entry whose id equals the management literal is drawn as a fixed settings tile. The
 * shared isSelect index drives the highlight: setIsSelect and settypeId change it and trigger a
 * full rebind, and getSelect reads the item at that index.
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

public class AmountPaySubTypeAdapter extends BaseAdapter {
    private static final String TAG = AddPhotoAdapter.class.getSimpleName();;
    private final Context context;
    private final List<AmountSubTypeBean> mData;
    private final LayoutInflater layoutInflater;
    /**
     * Index into mData of the highlighted entry; -1 means none is highlighted.
     */
    private int isSelect = -1;
    private ImageLoaderHelper imageLoaderManager;

    public AmountPaySubTypeAdapter(Context context, List<AmountSubTypeBean> mListDevice) {
        this.context = context;
        this.mData = mListDevice;
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }
    @Override
    public int getCount() {
        return mData.size();
    }
    @Override
    public AmountSubTypeBean getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Requires a selection: while isSelect is -1, List.get throws IndexOutOfBoundsException.
     */
    public AmountSubTypeBean getSelect(){
        return mData.get(isSelect);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the two child views only for a new row; recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_amount_type, null);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous item's highlight.
        if (mData!=null&&!"管理分类".equals(mData.get(position).getId())){
            AmountSubTypeBean item = mData.get(position);
            ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(-1,50);
            imageLoaderHelper.display(item.getCover(),holder.iv_photo);
            holder.name.setText(item.getName());
            if (position == isSelect) {
                holder.iv_photo.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_bule);
                holder.name.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.iv_photo.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_gray);
                holder.name.setTextColor(Color.parseColor("#999999"));

            }
        }else {
            holder.iv_photo.setBackgroundResource(R.drawable.shape_bg_round_amount_sub_type_null);
            holder.iv_photo.setImageResource(R.mipmap.ic_amount_type_setting);
            holder.name.setTextColor(Color.parseColor("#999999"));
            holder.name.setText("管理分类");
        }
        return convertView;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
        // Rebinds every row so that the old and the new highlighted rows both redraw.
        notifyDataSetChanged();
    }

    /**
     * typeId must be non-null because equals is called on it. Each match calls setIsSelect, so
     * with duplicate ids the last match stays selected, and no match clears the selection to -1.
     */
    public void settypeId(String typeId){
        Boolean isSelected = false;
        for(int i = 0; i<mData.size();i++){
            if(typeId.equals(mData.get(i).getId())){
                setIsSelect(i);
                isSelected = true;
            }
        }
        if (isSelected==false)
            setIsSelect(-1);
    }
    public static class ViewHolder {
        public ImageView iv_photo;
        public TextView name; }

}
