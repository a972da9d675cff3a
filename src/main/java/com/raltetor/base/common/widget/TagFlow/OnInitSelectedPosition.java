package com.raltetor.base.common.widget.TagFlow;

/**
 * Implemented by a FlowTagLayout adapter that wants tags checked when its data is (re)loaded.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
