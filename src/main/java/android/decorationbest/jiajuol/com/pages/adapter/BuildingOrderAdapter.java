/*
 * Renders each OrderBean as an order card with title, send date, supplier, contact, goods count,
 * status label and send-type label. Inside the card it nests a BuildingOrderGoodsAdapter list of
 * the order's products.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.OrderBean;
import android.decorationbest.jiajuol.com.pages.views.wj.WJLabel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuildingOrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    public BuildingOrderAdapter() {
        super(R.layout.item_building_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderBean item) {
        // Contact name and phone are joined with null treated as empty, so the placeholder appears
        // only when both are missing or empty.
        String linkPhone = (item.getSupplier_link_man() == null ? "" : item.getSupplier_link_man())
                + (item.getSupplier_phone() == null ? "" : item.getSupplier_phone());
        // A missing date, supplier name or contact shows a fixed placeholder text instead of an
        // empty field.
        holder.setText(R.id.tv_title, item.getShow_sub_title())
                .setText(R.id.tv_date, TextUtils.isEmpty(item.getSend_date()) ? "暂无信息" : item.getSend_date())
                .setText(R.id.tv_supplier_name, TextUtils.isEmpty(item.getSupplier_name()) ? "暂无信息" : item.getSupplier_name())
                .setText(R.id.tv_supplier_link_man, TextUtils.isEmpty(linkPhone) ? "暂无信息" : linkPhone)
                .setText(R.id.tv_goods_nums, "共" + item.getProduct_count() + "类商品");
        ((WJLabel) holder.getView(R.id.wj_label_status)).setTextAndColor(item.getStatus_name(), R.color.tag_order_stay, 0);
        ((WJLabel) holder.getView(R.id.wj_label_type)).setTextAndColor(item.getSend_type(), R.color.tag_send_type, View.GONE);
        //商品列表
        RecyclerView rlvGoods = (RecyclerView) holder.getView(R.id.rlv_goods);
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer list.
        rlvGoods.setNestedScrollingEnabled(false);
        rlvGoods.setLayoutManager(new LinearLayoutManager(mContext));
        // A new goods adapter is made on every bind, so a recycled card never shows another
        // order's products.
        BuildingOrderGoodsAdapter mGoodsAdapter = new BuildingOrderGoodsAdapter();
        rlvGoods.setAdapter(mGoodsAdapter);
        // A null or empty product list hides the goods list.
        if (item.getProduct_list() != null && item.getProduct_list().size() > 0) {
            rlvGoods.setVisibility(View.VISIBLE);
            mGoodsAdapter.setNewData(item.getProduct_list());
        } else {
            rlvGoods.setVisibility(View.GONE);
        }
    }
}
