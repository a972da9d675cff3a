/*
 * Lists an order's products one per row, showing the name with its quantity and the unit.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.OrderBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuildingOrderGoodsAdapter extends BaseQuickAdapter<OrderBean.ProductListBean, BaseViewHolder> {

    public BuildingOrderGoodsAdapter() {
        super(R.layout.item_order_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderBean.ProductListBean item) {
        // Name and count are joined with " x", so a name Tile with count 3 becomes Tile x3.
        holder.setText(R.id.tv_prod_name, item.getProd_name() + " x" + item.getProd_num())
                .setText(R.id.tv_prod_unit, item.getProd_unit());
    }
}
