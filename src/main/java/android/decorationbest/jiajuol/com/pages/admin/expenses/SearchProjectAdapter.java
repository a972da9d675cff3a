/*
 * Binds each EngineerBean to an item_4_select_project row, filling the title, subtitle and
 * building-name text views for the search result list.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchProjectAdapter extends BaseQuickAdapter<EngineerBean, BaseViewHolder> {

    public SearchProjectAdapter() {
        // BaseQuickAdapter inflates this layout for every item.
        super(R.layout.item_4_select_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, EngineerBean item) {
        helper.setText(R.id.tv_select_item_title, item.getShow_title())
                .setText(R.id.tv_select_item_name, item.getShow_sub_title())
                .setText(R.id.tv_select_item_house, item.getBuild_name());
    }
}
