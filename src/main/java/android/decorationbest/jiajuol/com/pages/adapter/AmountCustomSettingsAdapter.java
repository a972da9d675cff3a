/*
 * Binds sub-type items in a quick-adapter list and shows each item's cover image. The item whose
 * id equals selectId gets a blue rounded background and every other item gets gray. setSelectId
 * changes which item is marked and redraws every row.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AmountCustomSettingsAdapter extends BaseQuickAdapter<AmountSubTypeBean, BaseViewHolder> {

    private String selectId;

    public AmountCustomSettingsAdapter() {
        super(R.layout.item_4_amount_custom_set);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AmountSubTypeBean item) {
        getParentPosition(item);
        ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(-1, 0);
        imageLoaderHelper.display(item.getCover(), (ImageView) baseViewHolder.getView(R.id.iv_photo));
        // While selectId is null no item matches, so every cover gets the gray background.
        baseViewHolder.setBackgroundRes(R.id.iv_photo, item.getId().equals(selectId)? R.drawable.shape_bg_round_amount_sub_type_bule
            :R.drawable.shape_bg_round_amount_sub_type_gray);
    }

    public void setSelectId(String id){
        selectId = id;
        notifyDataSetChanged();
    }
}
