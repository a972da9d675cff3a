/*
 * A PopupWindow that lists FilterItem options in a RecyclerView, with a half-black background. The
 * constructor builds the list and wires the handlers. setData supplies the options and the
 * WJOnSelectListener, and show drops the popup below an anchor. A row tap dismisses and then
 * reports the row's position through onSelectItem. A tap that reaches the content view itself only
 * dismisses.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.decorationbest.jiajuol.com.pages.adapter.FilterListAdapter;
import android.decorationbest.jiajuol.com.pages.main.SimpleItemDecoration;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Drop-down list of options (the checked one ticked) under an anchor, over a dimmed background.
 * Picking an option reports its position and closes; a tap on the background just closes.
 */
public class WJPopWindow extends PopupWindow {

    private final View contentView;
    private final FilterListAdapter adapter;
    private WJOnSelectListener listener;

    public WJPopWindow(Activity activity) {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_filter_list, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_home_filter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SimpleItemDecoration(activity));
        // The adapter starts with no data; setData fills it.
        adapter = new FilterListAdapter(R.layout.item_filter_recycle, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The popup is dismissed before the listener runs, so the listener sees it already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onSelectItem(position);
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions lets the dimmed background fill the space below the
        // anchor, so tapping it closes the popup.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup receives key events, so the back key dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_black_half)));
    }

    public void setData(List<FilterItem> data, WJOnSelectListener listener) {
        this.listener = listener;
        // The listener is replaced on each call, so only the most recent one receives picks.
        adapter.setNewData(data);
    }

    /**
     * Shows the list right below the anchor.
     */
    public void show(View anchor) {
        // No offsets are given, so the popup's top-left corner sits at the anchor's bottom-left
        // corner.
        showAsDropDown(anchor);
    }
}
