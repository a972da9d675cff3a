/*
 * Binds a mixed list of recently used contacts to RecyclerView rows, picking each row's layout
 * from the item's expend_user_type: 1 employee, 2 supplier, 3 link man, 0 a default layout.
 * convert fills the views that belong to that type, and supplier rows rebuild their material tags
 * through setMaterialTypes. One selected position is held in selectPos, and setSelectPos redraws
 * every row. Rows of types 1 to 3 then show the done icon in iv_phone only when their layout
 * position equals selectPos. The supplier material type config is read from ClueConfigStore on the
 * first supplier row bound and kept for the adapter's lifetime.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.bean.LinkManBean;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.pages.views.wj.WJUserHeadImage;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.List;

public class CommonUseContactAdapter extends BaseQuickAdapter<CommonUseContactBean, BaseViewHolder> {

    /**
     * -1 means no row is selected, because layout positions start at 0 and so never match it.
     */
    private int selectPos = -1;
    /**
     * Stays null until the first type 2 row is bound, then holds the config items for the rest of
     * this adapter's life.
     */
    private List<ClueConfig.ConfigItem> materialTypeList;

    public CommonUseContactAdapter() {
        // Layout handed to the base class; the multi type delegate below picks the layout actually
        // used for each item.
        super(R.layout.item_4_manage_employee_select);
        setMultiTypeDelegate(new MultiTypeDelegate<CommonUseContactBean>() {
            @Override
            protected int getItemType(CommonUseContactBean contactBean) {
                return contactBean.getExpend_user_type();
            }
        });
        // Each type code returned by the delegate must be registered here to get its own layout,
        // e.g. a bean with type 3 inflates item_4_link_man.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_4_manage_employee_select)
                .registerItemType(2, R.layout.item_supplier_recycle)
                .registerItemType(3, R.layout.item_4_link_man)
                .registerItemType(0, R.layout.item_default);
    }

    /**
     * Rebuilds the tag row from nothing on every bind: removeAllViews comes first because a
     * recycled holder still carries the tags of the supplier it showed before. It adds one
     * TextView per material, so an empty material list leaves the row blank.
     */
    private void setMaterialTypes(LinearLayout layout, SupplierBean supplier) {
        layout.removeAllViews();
        for (int i = 0; i < supplier.getMaterial_list().size(); i++) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtil.dp2px(mContext, 5);
            textView.setLayoutParams(layoutParams);
            int padding1 = DensityUtil.dp2px(mContext, 5);
            int padding2 = DensityUtil.dp2px(mContext, 2);
            // Setting the minimum and maximum to the same 5 ems gives every tag the same width
            // whatever its text length.
            textView.setMaxEms(5);
            textView.setMinEms(5);
            textView.setPadding(padding1, padding2, padding1, padding2);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(Color.parseColor("#3895F3"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText(supplier.getMaterial_list().get(i).getMaterial_name());
            textView.setBackgroundResource(R.drawable.bg_supplier_bg);
            textView.measure(0, 0);
            layout.addView(textView);
        }
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommonUseContactBean commonUseContactBean) {
        // The type also chose the inflated layout, so each case may only touch view ids that exist
        // in that type's layout.
        int viewType = commonUseContactBean.getExpend_user_type();
        switch (viewType) {
            case 1:// 员工
                EmployeerBean employeerBean = commonUseContactBean.getEmployeer();
                // The employee row shares its layout with SelectEmployeeAdapter, whose avatar is a
                // WJUserHeadImage.
                ((WJUserHeadImage) baseViewHolder.getView(R.id.iv_employee_avatar)).setImgUrl(employeerBean.getImgfile(), employeerBean.getNickname());
                baseViewHolder.setText(R.id.tv_employee_name, employeerBean.getNickname());
                // In this adapter library setGone(id, true) shows the view and false hides it, so
                // an empty position hides the label.
                if (TextUtils.isEmpty(employeerBean.getPosition())) {
                    baseViewHolder.setGone(R.id.tv_employee_position, false);
                } else {
                    baseViewHolder.setGone(R.id.tv_employee_position, true);
                    baseViewHolder.setText(R.id.tv_employee_position, "（" + employeerBean.getPosition() + "）");
                }
                baseViewHolder.setText(R.id.tv_phone, employeerBean.getPhone());

                // An is_show of 1 hides the stop label; any other value shows it.
                if (employeerBean.getIs_show() == 1) {
                    baseViewHolder.setGone(R.id.tv_stop, false);
                } else {
                    baseViewHolder.setGone(R.id.tv_stop, true);
                }
                // An employee with an empty id switches the row to no_normal_employee_view and
                // hides the usual container and the phone icon.
                if (TextUtils.isEmpty(employeerBean.getId())) {
                    baseViewHolder.setGone(R.id.no_normal_employee_view, true);
                    baseViewHolder.setGone(R.id.cl_employeer_container, false);
                    baseViewHolder.setGone(R.id.iv_phone, false);
                } else {
                    baseViewHolder.setGone(R.id.no_normal_employee_view, false);
                    baseViewHolder.setGone(R.id.cl_employeer_container, true);
                }
                // This check runs after the id check, so it decides the final visibility of
                // iv_phone; a selected row with an empty id still shows the done icon.
                if (selectPos == baseViewHolder.getLayoutPosition()) {
                    baseViewHolder.setImageResource(R.id.iv_phone, R.mipmap.ic_stage_done);
                    baseViewHolder.getView(R.id.iv_phone).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.iv_phone).setVisibility(View.GONE);
                }
                break;

            case 2:
                SupplierBean supplier = commonUseContactBean.getSupplier();
                if (materialTypeList == null) {
                    materialTypeList = ClueConfigStore.getConfigByColumn(mContext, "supplier_material_type").getItems();
                }
                // Fallback display name used when the supplier has no link name.
                String supplierNickName = "匿名用户";
                if (!TextUtils.isEmpty(supplier.getLink_name())) {
                    supplierNickName = supplier.getLink_name();
                }

                // The contact line joins the supplier name, three spaces and the mobile, e.g. name
                // "Acme" with no mobile gives "Acme   ". The remind text is the first character of
                // the name, or empty when the name is empty.
                baseViewHolder.setText(R.id.tv_contact_name, supplier.getName() + "   " + (TextUtils.isEmpty(supplier.getMobile()) ? "" : supplier.getMobile()))
                        .setText(R.id.tv_supplier_name, supplierNickName)
                        .setText(R.id.tv_remind_text, TextUtils.isEmpty(supplier.getName()) ? "" : supplier.getName().substring(0, 1));
                // Registers the phone icon for child click callbacks; the click handling itself
                // lives with whoever listens to this adapter.
                baseViewHolder.addOnClickListener(R.id.iv_phone);
                // The selection check further down sets iv_phone visibility again, so the final
                // state follows selectPos.
                if (TextUtils.isEmpty(supplier.getMobile())) {
                    baseViewHolder.setGone(R.id.iv_phone, false);
                } else {
                    baseViewHolder.setGone(R.id.iv_phone, true);
                }

                LinearLayout flowTagMaterialTypeName = (LinearLayout) baseViewHolder.getView(R.id.flow_tag_material_type_name);
                setMaterialTypes(flowTagMaterialTypeName, supplier);

                if (selectPos == baseViewHolder.getLayoutPosition()) {
                    baseViewHolder.setImageResource(R.id.iv_phone, R.mipmap.ic_stage_done);
                    baseViewHolder.getView(R.id.iv_phone).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.iv_phone).setVisibility(View.GONE);
                }
                break;

            case 3:
                LinkManBean linkManBean = commonUseContactBean.getLink_man();
                baseViewHolder.setText(R.id.tv_employee_name, linkManBean.getName());
                baseViewHolder.setText(R.id.tv_company_name, linkManBean.getCompany());
                baseViewHolder.setText(R.id.tv_phone, linkManBean.getPhone());
                // Same initial rule as the supplier row: first character of the name, or empty
                // when there is none.
                baseViewHolder.setText(R.id.tv_remind_text, TextUtils.isEmpty(linkManBean.getName()) ? "" : linkManBean.getName().substring(0, 1));
                if (TextUtils.isEmpty(linkManBean.getPhone())) {
                    baseViewHolder.getView(R.id.tv_phone).setVisibility(View.GONE);
                } else {
                    baseViewHolder.getView(R.id.tv_phone).setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(linkManBean.getPosition())) {
                    baseViewHolder.setGone(R.id.tv_employee_position, false);
                } else {
                    baseViewHolder.setGone(R.id.tv_employee_position, true);
                    baseViewHolder.setText(R.id.tv_employee_position, "（" + linkManBean.getPosition() + "）");
                }

                if (selectPos == baseViewHolder.getLayoutPosition()) {
                    baseViewHolder.setImageResource(R.id.iv_phone, R.mipmap.ic_stage_done);
                    baseViewHolder.getView(R.id.iv_phone).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.iv_phone).setVisibility(View.GONE);
                }
                // Both the container and the phone icon report child clicks for link man rows.
                baseViewHolder.addOnClickListener(R.id.cl_employeer_container);
                baseViewHolder.addOnClickListener(R.id.iv_phone);
                break;
            default:
                break;
        }
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * notifyDataSetChanged rebinds every row, which clears the mark on the old row and draws it on
     * the new one.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }
}
