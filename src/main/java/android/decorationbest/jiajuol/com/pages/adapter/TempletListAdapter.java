/*
 * Shows each TempletInfo as a row with its name, an 适用 line and a usage count. The 适用 line is
 * built from the decoration name, the item name and the area range.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.TempletInfo;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TempletListAdapter extends BaseQuickAdapter<TempletInfo, BaseViewHolder> {

    public TempletListAdapter() {
        super(R.layout.item_add_building_step_2);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TempletInfo bean) {
        baseViewHolder.setText(R.id.tv_templet_name, bean.getName());

        List<String> tempInfo = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.getDecoration_name())) {
            tempInfo.add(bean.getDecoration_name());
        }
        if (!TextUtils.isEmpty(bean.getItem_name())) {
            tempInfo.add(bean.getItem_name());
        }
        // The area text always contains ~ and m², so it is never empty and is always appended.
        // area_min 60 and area_max 120 give 60~120m².
        String areaText = bean.getArea_min() + "~" + bean.getArea_max() + "m²";
        if (!TextUtils.isEmpty(areaText)) {
            tempInfo.add(areaText);
        }
        // With both names empty, the line reads 适用：60~120m².
        baseViewHolder.setText(R.id.tv_templet_info, "适用：" + TextUtils.join(" | ", tempInfo));
        // A used_num of 3 shows 使用3次.
        baseViewHolder.setText(R.id.tv_use_times, "使用" + bean.getUsed_num() + "次");
    }
}
