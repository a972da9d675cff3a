/*
 * Builds one child view per adapter item and keeps the checked tags as a sorted set of child
 * positions. setAdapter and each data change call reloadData, which rebuilds the children,
 * re-reads initial checks and sends every tap to onTagTapped. onTagTapped applies the checked mode
 * to the set, and refreshChecked copies the set onto the children's selected state. onMeasure and
 * onLayout walk the children with the same line-breaking rule. With the line limit on, only the
 * first two lines take space.
 */
package com.raltetor.base.common.widget.TagFlow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Tags from a ListAdapter laid out left to right, wrapping onto new lines. A checked tag has
 * View.setSelected(true), so the adapter's views show it through a state_selected background.
 * What a tap does depends on the checked mode (setTagCheckedMode).
 */
public class FlowTagLayout extends ViewGroup {

    /** Taps only reach the OnTagClickListener; nothing gets checked. */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    /** One tag at most: a tap checks it alone, a tap on the checked tag unchecks it. */
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    /** Each tap turns its tag on or off. */
    public static final int FLOW_TAG_CHECKED_MULTI = 2;
    /** Exactly one tag once chosen: a tap checks it alone, a tap on the checked tag keeps it. */
    public static final int FLOW_TAG_CHECKED_SINGLE_REQUIRED = 3;
    /** Shows the checks set by code; taps change nothing. */
    public static final int FLOW_TAG_CHECKED_FIXED = 4;
    /**
     * As MULTI, with tag 0 standing for "all": a tap on it checks or unchecks every tag, and it is
     * checked exactly when all the others are.
     */
    public static final int FLOW_TAG_CHECKED_MULTI_WITH_ALL = 5;

    /** Lines shown while the layout is limited (setIsLimitLine(true)). */
    private static final int LIMIT_LINES = 2;

    private ListAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * The sorted set holds no duplicates and yields positions in ascending order without extra
     * sorting.
     */
    private final TreeSet<Integer> mCheckedPositions = new TreeSet<>();
    private OnTagSelectListener mOnTagSelectListener;
    private OnTagClickListener mOnTagClickListener;
    private boolean mIsLimitLine;
    /**
     * Written only by onMeasure.
     */
    private int mNum;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int tagMode) {
        // Existing checks stay as they are; the mode only affects later taps.
        this.mTagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    /**
     * Tags are rebuilt whenever the adapter announces a data change.
     */
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the previous adapter from still triggering reloads of this layout.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }

                @Override
                public void onInvalidated() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Also runs for a null adapter, which empties the layout.
        reloadData();
    }

    /**
     * Replaces the checked tags with these positions (ones past the last tag are dropped). The
     * OnTagSelectListener is not called.
     */
    public void setCurrentCheck(List<Integer> positions) {
        mCheckedPositions.clear();
        if (positions != null) {
            for (Integer position : positions) {
                // Filtered against the current children, so call it after setAdapter. With 5 tags,
                // [1, 7] keeps only 1, and before any tags exist everything is dropped.
                if (position != null && position >= 0 && position < getChildCount()) {
                    mCheckedPositions.add(position);
                }
            }
        }
        refreshChecked();
    }

    /**
     * The checked positions in ascending order.
     */
    public List<Integer> getCurrentCheckIndexs() {
        // A copy, so callers can change it without touching the checked set.
        return new ArrayList<>(mCheckedPositions);
    }

    public void setIsLimitLine(boolean isLimitLine) {
        this.mIsLimitLine = isLimitLine;
        // The limit changes both the measured height and which children get placed, hence a new
        // layout pass.
        requestLayout();
    }

    public boolean getIsLimitLine() {
        return mIsLimitLine;
    }

    /**
     * How many tags fit on the limited lines at the last layout, whether or not the limit is on.
     */
    public int getNum() {
        return mNum;
    }

    private void reloadData() {
        removeAllViews();
        // Every reload clears the checks, including those from setCurrentCheck; only
        // OnInitSelectedPosition answers restore them.
        mCheckedPositions.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so each reload gets a fresh view for every item.
            final View child = mAdapter.getView(i, null, this);
            // Params become MarginLayoutParams because onMeasure and onLayout cast every child's
            // params to that type.
            addView(child, child.getLayoutParams() == null ? generateDefaultLayoutParams()
                    : generateLayoutParams(child.getLayoutParams()));
            if (mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)) {
                mCheckedPositions.add(i);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(child, position);
                }
            });
        }
        refreshChecked();
    }

    private void onTagTapped(View child, int position) {
        // The click listener runs first, in every mode including NONE and FIXED.
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onItemClick(this, child, position);
        }
        // The state before the tap decides the branch below.
        boolean checked = mCheckedPositions.contains(position);
        switch (mTagCheckMode) {
            case FLOW_TAG_CHECKED_SINGLE:
                mCheckedPositions.clear();
                if (!checked) {
                    mCheckedPositions.add(position);
                }
                break;
            case FLOW_TAG_CHECKED_SINGLE_REQUIRED:
                // A tap on the already-checked tag returns early, with no refresh and no select
                // callback.
                if (checked) {
                    return;
                }
                mCheckedPositions.clear();
                mCheckedPositions.add(position);
                break;
            case FLOW_TAG_CHECKED_MULTI:
                toggle(position, checked);
                break;
            case FLOW_TAG_CHECKED_MULTI_WITH_ALL:
                // With tags 0 (all), 1, 2, 3 and {1,2} checked, tapping 3 adds 3, removes 0, finds
                // size 3 == 4-1 and adds 0, giving {0,1,2,3}. Tapping 1 then gives {2,3}.
                if (position == 0) {
                    mCheckedPositions.clear();
                    if (!checked) {
                        for (int i = 0; i < getChildCount(); i++) {
                            mCheckedPositions.add(i);
                        }
                    }
                } else {
                    toggle(position, checked);
                    // Removing 0 first makes the size count only the other tags.
                    mCheckedPositions.remove(0);
                    if (mCheckedPositions.size() == getChildCount() - 1) {
                        mCheckedPositions.add(0);
                    }
                }
                break;
            // NONE, FIXED and unknown modes change nothing and skip the select listener.
            default:
                return;
        }
        refreshChecked();
        if (mOnTagSelectListener != null) {
            // Gets a fresh sorted copy after each change; in SINGLE, tapping the checked tag
            // delivers an empty list.
            mOnTagSelectListener.onItemSelect(this, getCurrentCheckIndexs());
        }
    }

    private void toggle(int position, boolean checked) {
        if (checked) {
            mCheckedPositions.remove(position);
        } else {
            mCheckedPositions.add(position);
        }
    }

    private void refreshChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            // Sets every child both ways, so unchecked tags lose their selected look too.
            getChildAt(i).setSelected(mCheckedPositions.contains(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width there is no bound, so every tag goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int limitedHeight = 0;
        int num = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line starts at the first child or when the next child would overflow the bound.
            if (lines == 0 || lineWidth + childWidth > maxLineWidth) {
                // The finished line's height is added when the next begins; for the first child
                // lineHeight is still 0.
                height += lineHeight;
                // Starting the third line, height covers the first two: with 40px lines,
                // limitedHeight becomes 80 while the total reaches 120.
                if (lines == LIMIT_LINES) {
                    limitedHeight = height;
                }
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
            // Counts the children on the first two lines; this count becomes mNum.
            if (lines <= LIMIT_LINES) {
                num++;
            }
        }
        height += lineHeight;
        // With two lines or fewer, the limited height is the whole height.
        if (lines <= LIMIT_LINES) {
            limitedHeight = height;
        }
        mNum = num;

        int contentHeight = mIsLimitLine ? limitedHeight : height;
        // EXACTLY takes the spec width. Otherwise it's the widest line plus padding, capped by an
        // AT_MOST size: lines of 300 and 250 with 16+16 padding under AT_MOST 400 give 332.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(measuredWidth,
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right bound is in the layout's own coordinates, hence r - l.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same break rule as onMeasure, offset by the left padding, so both passes agree on
            // where lines start.
            if (lines == 0 || left + childWidth > maxRight) {
                if (lines > 0) {
                    // Top moves down only when a second or later line starts.
                    top += lineHeight;
                }
                lines++;
                left = getPaddingLeft();
                lineHeight = 0;
            }
            if (mIsLimitLine && lines > LIMIT_LINES) {
                // Children past the limit get a zero-size box, so they take no space and can't be
                // seen.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when an adapter view has no params: wrap content with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are kept when given; plain LayoutParams keep only width and height.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When a child is added, any other params type is passed through generateLayoutParams, so
        // the casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }
}
