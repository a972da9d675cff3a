/*
 * Binds each SmartBuildingDialogItem into an item_5_dialog_building row, setting its label text
 * and its icon drawable.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.SmartBuildingDialogItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DialogAdapter extends BaseQuickAdapter<SmartBuildingDialogItem, BaseViewHolder> {
    private Context mContext;

    public DialogAdapter(Context context) {
        // The base adapter inflates this layout for every row; convert only fills in the views.
        super(R.layout.item_5_dialog_building);
        this.mContext = context;

    }

    /**
     * getImgId must be a drawable resource id, because it is passed straight to setImageResource.
     */
    @Override
    protected void convert(BaseViewHolder helper, SmartBuildingDialogItem item) {
        ((TextView) helper.getView(R.id.tv_item)).setText(item.getItemName());
        ((ImageView) helper.getView(R.id.iv_item)).setImageResource(item.getImgId());
    }

}
