/*
 * Binds order sites to rows showing a title, subtitle, landlord mobile and build address.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.OrderSiteBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OrderSitesAdapter extends BaseQuickAdapter<OrderSiteBean, BaseViewHolder> {

    /**
     * No data is given here, so rows appear only after data is set on the adapter.
     */
    public OrderSitesAdapter() {
        super(R.layout.item_order_site);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderSiteBean item) {
        helper.setText(R.id.tv_title, item.getShow_title())
                .setText(R.id.tv_sub_title, item.getShow_sub_title())
                .setText(R.id.tv_phone, item.getLandlord_mobile())
                .setText(R.id.tv_address, item.getBuild_address());
    }
}
