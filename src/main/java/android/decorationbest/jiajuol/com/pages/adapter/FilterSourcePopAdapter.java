/*
 * Binds each filter group to a row that shows the group name above a tag flow of its sub-items,
 * and marks the sub-items whose check flag is set. Before the base adapter gets the list,
 * setNewData puts a "全部" entry with id -1 at the front of every group's sub-item list. Because of
 * that, convert later draws this entry as the first tag of each group.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class FilterSourcePopAdapter extends BaseQuickAdapter<ClueConfig.ConfigItem, BaseViewHolder> {
    public FilterSourcePopAdapter() {
        super(R.layout.view_expandable);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClueConfig.ConfigItem item) {
        helper.setText(R.id.label_expand_group, item.getName());
        FlowTagLayout flowTagLayout = helper.getView(R.id.ftl_label_expand_child);
        flowTagLayout.setTagCheckedMode(1);
        // A fresh tag adapter is made on each bind, so tags from a recycled row are not carried
        // over into the new group.
        FilterSelectAdapter noSelectAdapter = new FilterSelectAdapter(mContext);
        flowTagLayout.setAdapter(noSelectAdapter);
        List<ClueConfig.ConfigItem.ConfigSubItem> items = item.getItems();
        if (items != null && items.size() > 0) {
            noSelectAdapter.clearAndAddAll(items);
            // For each checked sub-item, setCurrentCheck is called with a list holding only that
            // index. The extra entry at index 0 shifts every original sub-item up by one.
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).isCheck()) {
                    List<Integer> list = new ArrayList<>();
                    list.add(j);
                    flowTagLayout.setCurrentCheck(list);
                }
            }
        }

        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList.size() > 0) {

                }
            }
        });
    }

    @Override
    public void setNewData(@Nullable List<ClueConfig.ConfigItem> data) {
        // One entry object is shared by every group and inserted into each group's own list in
        // place. Passing the same lists to setNewData a second time inserts it again.
        ClueConfig.ConfigItem.ConfigSubItem itemsBean = new ClueConfig.ConfigItem.ConfigSubItem();
        itemsBean.setName("全部");
        itemsBean.setId(-1);

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).getItems().add(0, itemsBean);
            }
        }
        super.setNewData(data);
    }
}
