/*
 * A collapsible filter group: a clickable title row shows or hides a flow of selectable tags built
 * from one config item's sub-items. A leading "全部" tag is inserted ahead of the sub-items. Every
 * change in the checked tags is turned into a list of the checked sub-items for the listener, or a
 * clean call when nothing is checked. Callers must call setData before setCurrentSelect, because
 * the second matches ids against the adapter's current list.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.pages.adapter.FilterSelectAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableView extends LinearLayout{

    private TextView labelExpandGroup;
    private ImageView ivLabelExpandGroupArrow;
    private FlowTagLayout ftlLabelExpandChild;

    /**
     * Holds the tags shown in the flow, and the tag width limit is 80% of the screen width.
     */
    private FilterSelectAdapter tagAdapter;

    private final Context mContext;
    private Map<String,ClueConfig.ConfigItem.ConfigSubItem> subItemMap  = new HashMap<>();
    private OnLabelClickListener clickListener;



    /**
     * The layout is inflated into this view itself before initView runs, because initView looks up
     * the child views it needs.
     */
    public ExpandableView(Context context, OnLabelClickListener clickListener) {
        super(context);
        this.mContext = context;
        this.clickListener = clickListener;
        LayoutInflater.from(context).inflate(R.layout.view_expandable,this);
        initView();

    }

    private void initView(){
        LinearLayout llLabelExpandGroup = (LinearLayout) findViewById(R.id.ll_title);
        labelExpandGroup = (TextView) findViewById(R.id.label_expand_group);
        ivLabelExpandGroupArrow = (ImageView) findViewById(R.id.iv_label_expand_group_arrow);
        ftlLabelExpandChild = (FlowTagLayout) findViewById(R.id.ftl_label_expand_child);

        ftlLabelExpandChild.setTagCheckedMode(5);
        tagAdapter = new FilterSelectAdapter(mContext,  (float)(ActivityUtil.getScreenWidth(mContext) * 0.8 ));
        ftlLabelExpandChild.setAdapter(tagAdapter);
        ftlLabelExpandChild.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The adapter items are gathered from the layout's current checked indexes rather
                // than from selectedList. For example, checked indexes [0, 2] give the "全部" item
                // and the second sub-item.
                if (selectedList.size() > 0) {
                    List<ClueConfig.ConfigItem.ConfigSubItem> selectId = new ArrayList<>();
                    for(Integer index : ftlLabelExpandChild.getCurrentCheckIndexs()){
                        selectId.add(tagAdapter.getItem(index));
                    }

                    clickListener.onClick(selectId);
                } else {
                    clickListener.onClean();
                }
            }
        });

        llLabelExpandGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showftlLabel();
            }
        });
    }

    /**
     * Toggles the tag flow between VISIBLE and GONE and swaps the arrow icon to match. The arrow
     * points up while the group is open.
     */
    private void showftlLabel() {
        if (ftlLabelExpandChild.getVisibility() == View.VISIBLE) {
            ftlLabelExpandChild.setVisibility(View.GONE);
            ivLabelExpandGroupArrow.setImageResource(R.mipmap.ic_arrow_down);
        } else {
            ftlLabelExpandChild.setVisibility(View.VISIBLE);
            ivLabelExpandGroupArrow.setImageResource(R.mipmap.ic_arrow_up);
        }
    }

    /**
     * Checks the tags whose ids appear in listSelect, comparing each id as a decimal string. When
     * listSelect has exactly one fewer entry than the adapter list, index 0 is checked as well.
     * For example, with "全部" plus 3 sub-items (size 4) and 3 ids given, indexes 0, 1, 2 and 3 are
     * checked. A null list leaves the current check state untouched.
     */
    public void setCurrentSelect(List<String> listSelect){
        if (listSelect == null) {
            return;
        }
        List<Integer> listIndex = new ArrayList<>();
        if(listSelect.size() == tagAdapter.getmDataList().size() - 1 ){
            listIndex.add(0);
        }
        for (int i = 0; i < listSelect.size(); i++) {

            for (int j = 0; j < tagAdapter.getmDataList().size(); j++) {
                // Every matching position is added, so a repeated id in listSelect adds the same
                // index twice.
                if (listSelect.get(i).equals("" + tagAdapter.getmDataList().get(j).getId())) {
                    listIndex.add(j);
                }
            }
        }
        ftlLabelExpandChild.setCurrentCheck(listIndex);
    }

    /**
     * The "全部" entry with id -1 is inserted into the caller's own item list. That list therefore
     * grows by one on each call.
     */
    public void setData(ClueConfig.ConfigItem data){
        ClueConfig.ConfigItem.ConfigSubItem allChecked = new ClueConfig.ConfigItem.ConfigSubItem();
        allChecked.setName("全部");
        allChecked.setId(-1);
        data.getItems().add(0,allChecked);
        labelExpandGroup.setText(data.getName());
        tagAdapter.clearAndAddAll(data.getItems());
    }

    public interface OnLabelClickListener {
        void onClick(List<ClueConfig.ConfigItem.ConfigSubItem> selectId);
        void onClean();
    }

}
