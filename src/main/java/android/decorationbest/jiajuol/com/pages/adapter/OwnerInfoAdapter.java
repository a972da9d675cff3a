/*
 * Binds key/value pairs of owner info as labelled rows.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.OwnerInfoNewBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 业主信息卡片列表
 */
public class OwnerInfoAdapter extends BaseQuickAdapter<OwnerInfoNewBean.InfoBean, BaseViewHolder> {

    public OwnerInfoAdapter() {
        super(R.layout.item_owner_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, OwnerInfoNewBean.InfoBean item) {
        String key = item.getKey();
        String value = item.getValue();
        // A colon is appended to the key, so the key "Area" shows as "Area:".
        helper.setText(R.id.tv_item_title, key + ":")
                .setText(R.id.tv_item_content, value);
    }
}
