/*
 * Binds supplier rows in a RecyclerView list: each row shows the contact name and mobile, the
 * supplier name, the name's first character as a badge, and up to four material tags built as
 * TextViews at bind time. The int given to the constructor picks what the row's right-hand icon
 * does. Value 1 turns it into a check mark shown only on the row at selectPos, and any other value
 * shows a call icon only when the supplier has a mobile. updateSupplier swaps an edited supplier
 * into the list by matching id.
 */
package android.decorationbest.jiajuol.com.pages.admin.supplier;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.List;

public class AdminSuppliersAdapter extends BaseQuickAdapter<SupplierBean, BaseViewHolder> {
    private List<ClueConfig.ConfigItem> materialTypeList;
    /**
     * Adapter position of the selected row; -1 matches no row, so no check mark shows until
     * setSelectPos is called.
     */
    private int selectPos = -1;
    /**
     * 1 selects the check-mark mode in convert; every other value selects the call-button mode.
     */
    int isUpdateOrSelect;

    public AdminSuppliersAdapter(int isUpdateOrSelect) {
        super(R.layout.item_supplier_recycle);
        this.isUpdateOrSelect = isUpdateOrSelect;
    }

    private void setMaterialTypes(LinearLayout linearLayout, SupplierBean item) {
        // Rows are recycled, so tags left by the previously bound supplier are cleared before the
        // new ones are added.
        linearLayout.removeAllViews();
        for (int index = 0; index < item.getMaterial_list().size(); index++) {
            // show at most four material tags
            if (index == 4) {
                return;
            }
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dp2px(mContext, 5);
            textView.setLayoutParams(params);
            textView.setMaxEms(5);
            textView.setMinEms(5);
            textView.setPadding(DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 2), DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 2));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(Color.parseColor("#3895F3"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText(item.getMaterial_list().get(index).getMaterial_name());
            textView.setBackgroundResource(R.drawable.bg_supplier_bg);
            textView.measure(0, 0);
            linearLayout.addView(textView);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SupplierBean item) {
        // The material type config is fetched once, on the first bind, and kept in the field for
        // later rows.
        if (materialTypeList == null)
            materialTypeList = ClueConfigStore.getConfigByColumn(mContext, "supplier_material_type").getItems();
        // A missing link name falls back to the anonymous placeholder, and a missing mobile leaves
        // just the name followed by three spaces.
        helper.setText(R.id.tv_contact_name, (TextUtils.isEmpty(item.getLink_name()) ? "匿名用户" : item.getLink_name()) + "   " + (TextUtils.isEmpty(item.getMobile()) ? "" : item.getMobile()))
                .setText(R.id.tv_supplier_name, item.getName())
                .setText(R.id.tv_remind_text, TextUtils.isEmpty(item.getName()) ? "" : item.getName().substring(0, 1));
        // Registering the icon as a child click lets the activity's child-click listener receive
        // taps on it.
        helper.addOnClickListener(R.id.iv_phone);
        setMaterialTypes((LinearLayout) helper.getView(R.id.flow_tag_material_type_name), item);
        if (isUpdateOrSelect == 1) {
            // Only the row whose layout position equals selectPos shows the check mark; all other
            // rows hide the icon entirely.
            if (selectPos == helper.getLayoutPosition()) {
                helper.setImageResource(R.id.iv_phone, R.mipmap.ic_stage_done);
                helper.getView(R.id.iv_phone).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_phone).setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(item.getMobile())) {
                helper.setGone(R.id.iv_phone, false);
            } else {
                // setGone with true makes the icon visible, so a call button appears only when
                // there is a number to dial.
                helper.setGone(R.id.iv_phone, true);
            }
            helper.setImageResource(R.id.iv_phone, R.mipmap.ic_call);
        }
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // Every row is rebound so the previously selected row also loses its check mark.
        notifyDataSetChanged();
    }

    public void updateSupplier(SupplierBean supplier) {
        // With data present, the matching entry is found by id; when the list is empty the
        // supplier is appended instead, and a non-empty list with no id match is left unchanged.
        if (supplier != null && getData().size() > 0) {
            for (SupplierBean entity : getData()) {
                if (entity.getId().equals(supplier.getId())) {
                    // The edited bean takes the matched entity's index, and only that row is
                    // redrawn.
                    int pos = getData().indexOf(entity);
                    getData().remove(pos);
                    getData().add(pos, supplier);
                    notifyItemChanged(pos);
                    return;
                }
            }
        } else
            addData(supplier);
    }
}
