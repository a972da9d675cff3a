/*
 * Builds a horizontal segmented control. setItems replaces the children with one TextView per
 * label, styled by position as a left, middle or right segment, with the first marked selected.
 * Tapping a segment, or calling setSelectedItem, restyles every segment through
 * initViewOnItemClick, notifies the OnItemSelectedListener and then stores the new index. setItems
 * must run before setSelectedItem, whose bounds come from the current child count.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.R;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.List;

/**
 * SectionButton（公用一组按钮文字响应）
 */
public class SectionButton extends LinearLayout {
    /**
     * Used to create the segment views; only the one- and two-argument constructors set it.
     */
    private Context mContext;
    private OnItemSelectedListener listenr;
    //默认选中第一个
    private int mCurrentSelectedIndex = 0;

    private List<String> items;


    public SectionButton(Context context) {
        super(context);
        this.mContext = context;
    }

    public SectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }


    public SectionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SectionButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }


    /**
     * Resets each child to the normal background for its position with white text, then gives the
     * chosen one red text and the selected background. Example with three children and index 1:
     * left normal, middle selected, right normal. Every child is cast to TextView, so only views
     * from setItems may be children.
     */
    private void initViewOnItemClick(int intIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.bg_section_left_normal);
            } else if (i == getChildCount() - 1) {
                textView.setBackgroundResource(R.drawable.bg_section_right_normal);
            } else {
                textView.setBackgroundResource(R.drawable.bg_section_middle_normal);
            }
            textView.setTextColor(Color.parseColor("#ffffff"));

            if (intIndex == i) {
                textView.setTextColor(Color.parseColor("#ff4048"));
                if (intIndex == 0) {
                    textView.setBackgroundResource(R.drawable.bg_section_left_selected);
                } else if (intIndex == getChildCount() - 1) {
                    textView.setBackgroundResource(R.drawable.bg_section_right_selected);
                } else {
                    textView.setBackgroundResource(R.drawable.bg_section_middle_selected);
                }
            }
        }
    }

    private void setmCurrentSelectedIndex(int mCurrentSelectedIndex) {
        this.mCurrentSelectedIndex = mCurrentSelectedIndex;
    }

    public int getmCurrentSelectedIndex() {
        return mCurrentSelectedIndex;
    }

    public void setItems(List<String> items) {
        this.removeAllViews();
        // The index reset and view removal happen before validation, so a rejected list leaves the
        // control empty.
        setmCurrentSelectedIndex(0);
        this.items = items;
        // Two or more items are accepted; null or a single item throws.
        if (items == null || items.size() < 2) {
            throw new RuntimeException("SectionButton, setItems: item size must large than 2");
        }

        for (int i = 0; i < items.size(); i++) {
            TextView textView = new TextView(mContext);
            // The first segment is pre-styled as selected so the initial look matches the index
            // reset to 0 above.
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.bg_section_left_selected);
                textView.setTextColor(Color.parseColor("#ff4048"));
            } else {
                if (i == items.size() - 1) {
                    textView.setBackgroundResource(R.drawable.bg_section_right_normal);
                } else {
                    textView.setBackgroundResource(R.drawable.bg_section_middle_normal);
                }
                textView.setTextColor(Color.parseColor("#ffffff"));
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);

            // The fixed 35dp by 90dp size replaces the WRAP_CONTENT values; weight 1 still shares
            // any extra width evenly.
            layoutParams.height = DensityUtil.dp2px(mContext, 35);
            layoutParams.width = DensityUtil.dp2px(mContext, 90);
            if (i != 0) {
                // A 1dp gap before every segment except the first separates the backgrounds.
                layoutParams.leftMargin = DensityUtil.dp2px(mContext, 1);
            }

            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            textView.setText(items.get(i));
            final int finalIndex = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing, not even restyling, until a listener is set, and tapping
                    // the selected segment again is ignored. The index is stored after the
                    // callback, so during onItemSelected getmCurrentSelectedIndex still returns
                    // the previous one.
                    if (listenr != null && getmCurrentSelectedIndex() != finalIndex) {
                        initViewOnItemClick(finalIndex);
                        listenr.onItemSelected(finalIndex);
                        setmCurrentSelectedIndex(finalIndex);
                    }
                }
            });

            addView(textView);
        }
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.listenr = listener;
    }

    public void setSelectedItem(int index) {
        // Valid indices run from 0 to the child count minus one; before setItems there are no
        // children, so any index throws.
        if (index < 0 || index >= getChildCount()) {
            throw new RuntimeException("set index: " + index + ", incorrect, total size: " + getChildCount());
        }

        // Unlike a tap, this restyles the segments even when no listener is set.
        if (getmCurrentSelectedIndex() != index) {
            initViewOnItemClick(index);
            if (listenr != null) {
                listenr.onItemSelected(index);
            }
            setmCurrentSelectedIndex(index);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

}
