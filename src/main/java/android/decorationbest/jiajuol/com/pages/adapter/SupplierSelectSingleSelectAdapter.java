/*
 * Feeds a tag-flow layout with ClueConfig.ConfigItem material types, one inflated text tag per
 * item. It then maps the positions the layout reports as selected back to item ids or to
 * SupplierBean.MaterialListBean objects. clearAndAddAll replaces the list and onlyAddAll appends
 * to it, and both notify the layout.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.widget.TagFlow.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class SupplierSelectSingleSelectAdapter extends BaseAdapter implements OnInitSelectedPosition{
    private final List<ClueConfig.ConfigItem> mDataList;
    private final Context mContext;

    public SupplierSelectSingleSelectAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();

    }

    /**
     * Method clearAndAddAll(mDataList.clear() + {@link #onlyAddAll(List)})
     *
     * @param contents what you want to add
     */
    public void clearAndAddAll(List<ClueConfig.ConfigItem> contents) {
        // With null contents the list is still cleared; onlyAddAll then skips the change
        // notification, so it is sent here.
        mDataList.clear();
        onlyAddAll(contents);
        if (contents == null) {
            notifyDataSetChanged();
        }
    }

    /**
     * add data without clear origin data.
     *
     * @param list
     */
    public void onlyAddAll(List<ClueConfig.ConfigItem> list) {
        if (list != null) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ClueConfig.ConfigItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, so a tag never carries text from an earlier item.
        View initView = LayoutInflater.from(mContext).inflate(R.layout.tag_single_material_type_item, null);
        TextView tv = (TextView) initView.findViewById(R.id.tv_tag);

        // 显示类别名称，用于具体类别的显示
        tv.setText(getItem(position).getName());
        return initView;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Returning false for every position makes the flow layout start with nothing selected.
        return false;
    }

    /**
     * 根据position 获取ID
     * 根据传递进来的位置list 取到ID的集合
     * @param selected
     * @return
     */
    public ArrayList<Integer> getSelectedItemIds(List<Integer> selected) {
        // Positions are read in the order given. For example, items with ids 5, 7, 9 and selected
        // [0, 2] give [5, 9]. A position outside the list makes ArrayList.get throw, and a
        // duplicate position adds its id twice.
        ArrayList<Integer> ids = new ArrayList<>();
        for (Integer position : selected) {
            ClueConfig.ConfigItem product = getItem(position);
            if (product != null) {
                ids.add(product.getId());
            }
        }
        return ids;
    }

    /**
     * 根据position 获取选中的材料类型
     * @param selected
     * @return
     */
    public List<SupplierBean.MaterialListBean> getSelectedItems(List<Integer> selected) {
        // Each position becomes a MaterialListBean with material_type set to the item id as text
        // and material_name set to its name. For example, id 12 named X gives type "12" and name
        // X. Order and duplicates follow the selected list.
        List<SupplierBean.MaterialListBean> materialInfos = new ArrayList<>();
        for (Integer position : selected) {
            ClueConfig.ConfigItem product = getItem(position);
            // product 是符合with adapter 的数据类型
            // m 是服务器请求返回数据的类型
            SupplierBean.MaterialListBean m = new SupplierBean.MaterialListBean();
            m.setMaterial_type(product.getId() +"");
            m.setMaterial_name(product.getName());
            materialInfos.add(m);
        }

        return materialInfos;
    }
}
