/*
 * Binds filter items as menu rows whose text colour marks the checked one.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PopMenuAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    public PopMenuAdapter() {
        super(R.layout.item_apply_source);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem item) {
        // A checked item is blue and others are dark grey. The colour is set on every bind so
        // recycled rows lose an old highlight.
        int color = item.isCheck() ? Color.parseColor("#0488EC") : Color.parseColor("#333333");
        helper.setTextColor(R.id.tv_name, color);
        helper.setText(R.id.tv_name,item.getName());
    }
}
