/*
 * Lays out key/value info rows with EngineerItemView and applies the theme color to the row at
 * layout position 2.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.InfoBean;
import android.decorationbest.jiajuol.com.pages.views.EngineerItemView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuildingInfoHeaderAdapter extends BaseQuickAdapter<InfoBean, BaseViewHolder> {

    public BuildingInfoHeaderAdapter() {
        super(R.layout.item_building_info_header);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoBean item) {
        EngineerItemView itemView = (EngineerItemView)holder.getView(R.id.item_engineer_info);
        itemView.initItemView(item.getKey(), item.getValue());
        // getLayoutPosition also counts header views, so which row gets the color depends on how
        // many headers come before the rows.
        if (holder.getLayoutPosition() == 2) {
            itemView.setItemViewTextColor(R.color.color_theme);
        }
    }
}
