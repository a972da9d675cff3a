/*
 * Binds each filter group from the dialog's list to a row whose view type comes from the group's
 * column string, then fills a FlowTagLayout with the group's sub-items as tags. Tag positions
 * equal sub-item indexes. This lets selections from the tag layout or the radio group be written
 * into the sub-items' check flags, or passed to the FilterClickListener, and then restored from
 * those flags on the next bind. The tag style set by the dialog decides both how checks are
 * restored and whether a selection is reported or stored.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.animation.ObjectAnimator;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.pages.adapter.NoSelectAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WJFilterDialogAdapter extends BaseQuickAdapter<ClueConfig.ConfigItem, BaseViewHolder> {
    private int mWidth;
    private WJFilterDialog.FilterClickListener filterClickListener;
    private int flowTagStyle = 1;

    /**
     * View type ids: getItemType maps a column of exactly "290" through "293" to the type of equal
     * value, and every other column to TYPE_1. Only TYPE_3 is registered with the radio-button
     * title layout; the other types share the plain filter layout.
     */
    public static final int TYPE_1 = 289;
    public static final int TYPE_2 = 290;
    public static final int TYPE_3 = 291;
    public static final int TYPE_4 = 292;
    public static final int TYPE_5 = 293;

    public WJFilterDialogAdapter(int mWidth) {
        super(R.layout.item_wj_filter);
        this.mWidth = mWidth;
        setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<ClueConfig.ConfigItem>() {
            @Override
            protected int getItemType(ClueConfig.ConfigItem entity) {
                switch (entity.getColumn()) {
                    case "290":
                        return TYPE_2;
                    case "291": //三个选项，只能选一个
                        return TYPE_3;
                    case "292":
                        return TYPE_4;
                    case "293":
                        return TYPE_5;
                }
                return TYPE_1;
            }
        });

        //注册
        getMultiTypeDelegate().registerItemType(TYPE_1, R.layout.item_wj_filter)
                .registerItemType(TYPE_2, R.layout.item_wj_filter)
                .registerItemType(TYPE_3, R.layout.item_wj_filter_title_check)
                .registerItemType(TYPE_4, R.layout.item_wj_filter)
                .registerItemType(TYPE_5, R.layout.item_wj_filter)
        ;
    }

    /**
     * Same rotation pattern as the filter bar's arrow but over 400 ms: UP turns it from 0 to 180
     * degrees and DOWN from 180 to 360.
     */
    private void changeArrowState(ImageView ivArrowDown, ArrowStatus status) {
        if (status == ArrowStatus.UP) {
            ObjectAnimator.ofFloat(ivArrowDown, "rotation", 0, 180)
                    .setDuration(400)
                    .start();
        } else if (status == ArrowStatus.DOWN) {
            ObjectAnimator.ofFloat(ivArrowDown, "rotation", 180, 360)
                    .setDuration(400)
                    .start();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClueConfig.ConfigItem item) {

        // Type-specific setup comes first, and TYPE_2 and TYPE_4 get none. Every type, TYPE_3
        // included, then continues to the shared tag setup below.
        switch (helper.getItemViewType()) {
            case TYPE_1:
                helper.setText(R.id.tv_filter_item_name, item.getName())
                        .setGone(R.id.iv_arrow_right, false);
                break;
            case TYPE_2:

                break;
            case TYPE_3:
                final RadioGroup rgFilter = (RadioGroup) helper.getView(R.id.rg_filter_bottom_panel);

                // Expects the radio group to have at least as many buttons as the group has
                // sub-items, with three buttons handled below. Each button takes the name and
                // check flag of the sub-item at the same index.
                for (int i = 0; i < item.getItems().size(); i++) {
                    RadioButton mRadioButton = (RadioButton) rgFilter.getChildAt(i);
                    ClueConfig.ConfigItem.ConfigSubItem subItem = item.getItems().get(i);
                    mRadioButton.setText(subItem.getName());
                    mRadioButton.setChecked(subItem.isCheck());
                }

                rgFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                            // On a reused row, setChecked calls made during
                                                            // binding also fire the listener left there by an
                                                            // earlier bind. Only a change that comes from a
                                                            // pressed button is handled.
                                                            if (!group.findViewById(checkedId).isPressed()) {
                                                                return;
                                                            }
                                                            // Check flags change only when a listener is
                                                            // present: all flags are cleared, then the sub-item
                                                            // for the pressed button (index 0, 1 or 2) is
                                                            // checked and reported.
                                                            if (filterClickListener != null) {
                                                                for (ClueConfig.ConfigItem.ConfigSubItem mSubItemBean : item.getItems()) {
                                                                    mSubItemBean.setCheck(false);
                                                                }
                                                                switch (checkedId) {
                                                                    case R.id.rb_filter_bottom_1:
                                                                        item.getItems().get(0).setCheck(true);
                                                                        filterClickListener.onItemClick(item.getItems().get(0));
                                                                        break;
                                                                    case R.id.rb_filter_bottom_2:
                                                                        item.getItems().get(1).setCheck(true);
                                                                        filterClickListener.onItemClick(item.getItems().get(1));
                                                                        break;
                                                                    case R.id.rb_filter_bottom_3:
                                                                        item.getItems().get(2).setCheck(true);
                                                                        filterClickListener.onItemClick(item.getItems().get(2));
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                    }

                );

                break;
            case TYPE_4:

                break;
            // TYPE_5 hides the name row when the name is null or empty, and hides both arrows, so
            // the row shows only its tags.
            case TYPE_5:
                //设置数据，更新ui
                if (TextUtils.isEmpty(item.getName())) {
                    helper.setGone(R.id.tv_filter_item_name, false);
                } else {
                    helper.setGone(R.id.tv_filter_item_name, true)
                            .setText(R.id.tv_filter_item_name, item.getName());
                }

                helper.setGone(R.id.iv_arrow_right, false)
                        .setGone(R.id.iv_arrow_up, false);
                break;
        }

        //设置flowTagStyle（单选还是多选）
        final FlowTagLayout flowTagLayout = (FlowTagLayout) helper.getView(R.id.ftl_filter_item_child);
        // Runs for every row type and reads the dialog-set style on each bind.
        flowTagLayout.setTagCheckedMode(flowTagStyle);

        //设置adapter
        final NoSelectAdapter adapter = new NoSelectAdapter(mContext, mWidth);
        // Each bind builds a new tag adapter, sized with the width the constructor received.
        flowTagLayout.setAdapter(adapter);

        //点击标题，隐藏或显示流动布局
        if (TYPE_1 == helper.getItemViewType()) {
            // Only TYPE_1 rows collapse: tapping the title hides the tags and turns the arrow up,
            // and tapping again shows them and turns the arrow down. The expanded state is not
            // stored in the item.
            final ImageView ivArrowDown = (ImageView) helper.getView(R.id.iv_arrow_up);
            View titleLayout = helper.getView(R.id.rl_filter_item_title);
            titleLayout.setClickable(true);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flowTagLayout.getVisibility() == View.VISIBLE) {
                        flowTagLayout.setVisibility(View.GONE);
                        changeArrowState(ivArrowDown, ArrowStatus.UP);
                    } else {
                        flowTagLayout.setVisibility(View.VISIBLE);
                        changeArrowState(ivArrowDown, ArrowStatus.DOWN);
                    }
                }

            });
        }

        //为流动的子布局设置数据
        final List<ClueConfig.ConfigItem.ConfigSubItem> items = item.getItems();
        if (items != null && items.size() > 0) {
            // Keys are the positions "0", "1", … in list order, which LinkedHashMap keeps, so tag
            // position i is sub-item i.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                map.put(String.valueOf(i), items.get(i).getName());
            }
            adapter.clearAndAddAll(map);
            //更新ui，选中已选中的子布局
            if (flowTagStyle == 3) {
                // With style 3, each checked sub-item makes its own setCurrentCheck call with a
                // one-element list, so if several are checked the last call carries the highest
                // index; for example, checks at 1 and 3 end with [3]. Other styles pass all
                // checked indexes in one call.
                for (int i = 0; i < items.size(); i++) {
                    ClueConfig.ConfigItem.ConfigSubItem subItem = items.get(i);
                    if (subItem.isCheck()) {
                        List<Integer> currentCheck = new ArrayList<>();
                        currentCheck.add(i);
                        flowTagLayout.setCurrentCheck(currentCheck);
                    }
                }
            } else {
                List<Integer> currentCheck = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    ClueConfig.ConfigItem.ConfigSubItem subItem = items.get(i);
                    if (subItem.isCheck()) {
                        currentCheck.add(i);
                    }
                }
                flowTagLayout.setCurrentCheck(currentCheck);
            }
        }


        //设置flowTagLayout的点击监听
        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Style 3 reports only the first selected sub-item to the listener and leaves the
                // check flags as they are. Other styles rewrite the flags to match the selection
                // and notify no one.
                if (selectedList.size() > 0) {
                    if (flowTagStyle == 3) {
                        if (filterClickListener != null) {
                            ClueConfig.ConfigItem.ConfigSubItem configSubItem = items.get(selectedList.get(0));
                            filterClickListener.onItemClick(configSubItem);
                        }
                    } else {
                        //遍历子布局列表，全部为false
                        for (ClueConfig.ConfigItem.ConfigSubItem mSubItemBean : item.getItems()) {
                            mSubItemBean.setCheck(false);
                        }
                        //将选中的值全部设置为true
                        for (Integer integer : selectedList) {
                            item.getItems().get(integer).setCheck(true);
                            // When all but one sub-item are selected, sub-item 0 is checked as
                            // well; for example, with four sub-items and positions 1, 2 and 3
                            // selected, all four end up checked.
                            if (selectedList.size() == item.getItems().size() - 1) {
                                item.getItems().get(0).setCheck(true);
                            }
                        }
                    }
                } else {
                    // An empty selection clears every check flag in the group.
                    for (ClueConfig.ConfigItem.ConfigSubItem mSubItemBean : item.getItems()) {
                        mSubItemBean.setCheck(false);
                    }
                }
            }
        });
    }

    public void setFilterClickListener(WJFilterDialog.FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    /**
     * The style is read on every bind and again at each tag callback. Rows already on screen keep
     * the tag mode applied when they were bound until they are bound again.
     */
    public void setFlowTagStyle(int flowTagStyle) {
        this.flowTagStyle = flowTagStyle;
    }

}
