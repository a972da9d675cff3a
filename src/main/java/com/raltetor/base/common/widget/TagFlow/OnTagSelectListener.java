package com.raltetor.base.common.widget.TagFlow;

import java.util.List;

public interface OnTagSelectListener {
    /**
     * Called after a tap changed the checked tags; selectedList holds every checked position in
     * ascending order (empty when the tap unchecked the last one).
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
