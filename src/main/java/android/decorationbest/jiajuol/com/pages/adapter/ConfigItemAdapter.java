/*
 * Shows each ClueConfig.ConfigItem as an item_config_item row by putting its name into tv_name;
 * BaseQuickAdapter handles list storage, holders and recycling.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ConfigItemAdapter extends BaseQuickAdapter<ClueConfig.ConfigItem, BaseViewHolder>{

    public ConfigItemAdapter() {
        super(R.layout.item_config_item);
    }

    @Override
    protected void convert(BaseViewHolder cd, ClueConfig.ConfigItem data) {
        cd.setText(R.id.tv_name,data.getName());

    }

}
