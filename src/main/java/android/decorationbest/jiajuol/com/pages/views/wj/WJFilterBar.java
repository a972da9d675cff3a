/*
 * Builds a horizontal strip of equal-width filter tabs, one inflated per WJItem passed to setData,
 * and keeps each tab's label and arrow in two maps keyed by that item. Tapping a tab marks the
 * item checked, colors its label with the theme color, turns its arrow up and reports the item's
 * id to the WJOnSelectListener. The caller undoes this with setArrowBack and can relabel a tab by
 * id with setTitleText. Both of these only reach tabs that setData has already created.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class WJFilterBar extends LinearLayout {

    /**
     * Label and arrow views are looked up by the WJItem itself, so only items that went through
     * initTabItem are found. Adding an equal item again replaces the map entry but leaves the
     * earlier tab view in the bar.
     */
    private ArrayMap<WJItem, TextView> tvMap = new ArrayMap<>();
    private ArrayMap<WJItem, ImageView> arrowMap = new ArrayMap<>();

    private WJOnSelectListener listener;

    public WJFilterBar(Context context) {
        super(context);
        init();
    }

    public WJFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WJFilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both directions run for 300 ms: UP turns the arrow from 0 to 180 degrees and DOWN from 180
     * to 360, which looks the same as the start. Any other status leaves the arrow untouched.
     */
    private void changeArrowState(final ImageView ivFilterArrow, final ArrowStatus status) {
        if (status == ArrowStatus.UP) {
            ObjectAnimator.ofFloat(ivFilterArrow, "rotation", 0, 180)
                    .setDuration(300)
                    .start();
        } else if (status == ArrowStatus.DOWN) {
            ObjectAnimator.ofFloat(ivFilterArrow, "rotation", 180, 360)
                    .setDuration(300)
                    .start();
        }


    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLayoutParams);
    }

    private RelativeLayout initTabItem(final WJItem item) {
        RelativeLayout mRelativeLayout = (RelativeLayout) inflate(getContext(), R.layout.layout_filter_panel_item, null);
        final TextView tvFilterItem = (TextView) mRelativeLayout.findViewById(R.id.tv_filter_item);
        final ImageView ivFilterItem = (ImageView) mRelativeLayout.findViewById(R.id.iv_filter_item);

        // Every tab gets weight 1, so each gets an equal share of the bar's width; for example,
        // three tabs on a 900 px bar get 300 px each.
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp1.weight = 1.0f;
        mRelativeLayout.setLayoutParams(lp1);

        mRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(true);
                tvFilterItem.setTextColor(getResources().getColor(R.color.color_theme));
                changeArrowState(ivFilterItem, ArrowStatus.UP);
                if (listener != null) {
                    listener.onSelectItem(item.getId());
                }
            }
        });

        tvFilterItem.setText(item.getName());

        tvMap.put(item, tvFilterItem);
        arrowMap.put(item, ivFilterItem);

        return mRelativeLayout;
    }

    /**
     * Reverses a tap: rotates the arrow back down, restores the unchecked text color and clears
     * the item's check flag. The flag is cleared even when the item has no tab.
     */
    public void setArrowBack(WJItem item) {
        if (arrowMap.get(item) != null) {
            changeArrowState(arrowMap.get(item), ArrowStatus.DOWN);
        }
        if (tvMap.get(item) != null) {
            tvMap.get(item).setTextColor(getResources().getColor(R.color.color_single_un_check_text));
        }

        item.setCheck(false);
    }

    public void setConfig() {

    }

    /**
     * Appends tabs without removing existing ones, so calling it twice shows every tab twice; a
     * null or empty list adds nothing.
     */
    public void setData(List<WJItem> data) {
        if (data != null && data.size() > 0) {
            for (WJItem item : data) {
                addView(initTabItem(item));
            }
        }
    }

    public void setOnSelectListener(WJOnSelectListener listener) {
        this.listener = listener;
    }

    public void setTitleText(int id, String name) {
        for (WJItem item : tvMap.keySet()) {
            if (id == item.getId()) {
                tvMap.get(item).setText(name);
            }
        }
    }
}
