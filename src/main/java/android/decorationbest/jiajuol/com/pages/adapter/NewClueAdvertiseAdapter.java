/*
 * Binds clues for a simpler row with name, raw phone and city only, using the same name fallback
 * and city hiding as the other clue list.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.Clue;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewClueAdvertiseAdapter extends BaseQuickAdapter<Clue, BaseViewHolder> {
    public NewClueAdvertiseAdapter(int layoutResId, List<Clue> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Clue item) {
        String name = item.getName();

        // The colour is reset in both branches so a recycled row cannot keep the placeholder's
        // grey.
        if (TextUtils.isEmpty(name)){
            name = mContext.getString(R.string.clue_anonymous);
            helper.setTextColor(R.id.new_clue_item_name_value,mContext.getResources().getColor(R.color.color_sub_title));
        }else {
            helper.setTextColor(R.id.new_clue_item_name_value, mContext.getResources().getColor(R.color.color_content_title));
        }
        helper.setText(R.id.new_clue_item_name_value, name)
                .setText(R.id.new_clue_item_phone_value, item.getPhone())
                .setText(R.id.new_clue_item_city,TextUtils.isEmpty(item.getCity_name()) ? "" : item.getCity_name());

        String city = TextUtils.isEmpty(item.getCity_name()) ? "" : item.getCity_name();
        // An empty or null city hides both the city text and its icon.
        if (TextUtils.isEmpty(city)){
            helper.setGone(R.id.new_clue_item_city,false);
            helper.setGone(R.id.new_clue_item_city_icon,false);
        }else {
            helper.setGone(R.id.new_clue_item_city,true);
            helper.setGone(R.id.new_clue_item_city_icon,true);
        }
    }
}
