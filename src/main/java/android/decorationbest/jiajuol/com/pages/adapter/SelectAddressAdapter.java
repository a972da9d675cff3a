/*
 * Binds map POI results as name and address rows, with the row decoration chosen by a mode number
 * given at construction or through setType. Mode 272 shows a check mark on the row at the stored
 * position. Modes 273 and 274 hide the check mark and show the history and search icons instead.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectAddressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    private int type;
    /**
     * Adapter position of the checked row in mode 272; it defaults to 0.
     */
    private int position;

    public SelectAddressAdapter(int type) {
        super(R.layout.layout_select_address_list_item);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo poiInfo) {
        helper.setText(R.id.tv_company, poiInfo.name);
        helper.setText(R.id.tv_address, poiInfo.address);
        View view = helper.getView(R.id.iv_duihao);
        ImageView iv = helper.getView(R.id.iv_icon);
        // Any other type value leaves both views as the layout or a recycled row left them.
        if (type == 272) {
            iv.setVisibility(View.GONE);
            // This compares the raw adapter position, with no header count subtracted.
            if (helper.getAdapterPosition() == position) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else if (type == 273) {
            view.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.icon_history_address);
        } else if (type == 274) {
            view.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.icon_search_address);
        }
    }

    /**
     * No refresh happens here; the new mode shows on the next bind.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
