package com.raltetor.base.common.widget.TagFlow;

import android.view.View;

public interface OnTagClickListener {
    /**
     * Called for every tap on a tag, whatever the checked mode.
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
