/*
 * Shows a side filter panel with one expandable row for each group in the channel configuration,
 * and reports the chosen sub-item ids when the user confirms. Construction inflates the layout,
 * sizes and styles the window, then loads the configuration, from the cached dictionary or from
 * the network when the cache has none, before building rows. Each row's callbacks keep paramMap
 * and numbMap in step for that row's group id. The confirm button hands paramMap and the summed
 * count to the caller's listener. Show calls toggle, so a call while the window is showing closes
 * it.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.net.RenovationBiz;
import android.decorationbest.jiajuol.com.utils.AppDictSPUtil;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterSourcePopWindow extends PopupWindow {
    private View view;
    private LinearLayout llContainer;
    private Context activity;
    private LinearLayout llBottomButtonPanel;
    private TextView tvBottomButtonCanel;
    private TextView tvBottomButtonEnter;
    private OnSureFilterSubListener onSureFilterSubListener;
    private ClueConfig clueConfig;//渠道配置

    /**
     * Maps a group id, as a string, to its selected sub-item ids; it is written only by the row
     * callbacks in initData and is handed to the listener itself on confirm.
     */
    private Map<String, List<String>> paramMap = new HashMap<>();//传参的参数

    /**
     * Maps a group id to how many sub-items that group has selected; getNumber adds these up for
     * the count passed with paramMap.
     */
    private Map<String, Integer> numbMap = new HashMap<>();

    /**
     * Prior selections by group id, used only to preselect rows; the constructor replaces this
     * empty map with the caller's map, which may be null.
     */
    private Map<String, List<String>> sourceMap = new HashMap<>();//当前选中的参数

    public FilterSourcePopWindow(Context activity, Map<String, List<String>> sourceMap, OnSureFilterSubListener onSureFilterListener) {
        this.onSureFilterSubListener = onSureFilterListener;
        // Assigned before the window is built because initData, reached from
        // setFilterMultListPopWindow, reads sourceMap.
        this.sourceMap = sourceMap;
        setFilterMultListPopWindow(activity);
    }

    public void setFilterMultListPopWindow(Context activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_filter_source_view, null);
        setContentView(view);
        // Width is 80% of the screen width, truncated to int: a 1080 px screen gives 864 px.
        setWidth((int) (ActivityUtil.getScreenWidth(activity) * 0.8));
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Not focusable but outside-touchable, so a touch outside the window reaches the
        // interceptor below as ACTION_OUTSIDE.
        setFocusable(false);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.color_black_half));
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimPopFilter);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true after dismissing consumes the outside event so nothing else
                // handles it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    //点击外部可以消失
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initView(view);
    }

    private void initView(View view) {
        llContainer = view.findViewById(R.id.ll_container);
        // Removes any children that the inflated layout declares in the container, so it holds
        // only the rows built by initData.
        llContainer.removeAllViews();
        llBottomButtonPanel = view.findViewById(R.id.ll_bottom_button_panel);
        tvBottomButtonCanel = view.findViewById(R.id.tv_bottom_button_canel);
        tvBottomButtonEnter = view.findViewById(R.id.tv_bottom_button_enter);
        clueConfig = AppDictSPUtil.getClueConfig(activity);
        // Rows need a config with items; when the cache has none, rows appear only after the fetch
        // calls back, so the panel is empty until then.
        if (clueConfig == null || clueConfig.getItems() == null) {
            RenovationBiz.getInstance(activity).getClueConfigSourceList(new Runnable() {
                @Override
                public void run() {
                    // Rereads the cached config when the fetch callback runs, then builds the rows
                    // from it.
                    clueConfig = AppDictSPUtil.getClueConfig(activity);
                    initData();
                }
            });
        } else {
            initData();
        }
        tvBottomButtonCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the window; selections already recorded in paramMap and
                // numbMap are kept.
                dismiss();
            }
        });
        tvBottomButtonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认操作
                onSureFilterSubListener.onClick(paramMap, getNumber());
                // Closes after reporting; paramMap is not cleared, so on this instance, selections
                // carry over to a later confirm.
                dismiss();
            }
        });
    }

    private void initData() {
        List<ClueConfig.ConfigItem> items = clueConfig.getItems();
        for (ClueConfig.ConfigItem configItem : items) {
            ExpandableView expandableView = new ExpandableView(activity
                    , new ExpandableView.OnLabelClickListener() {
                @Override
                public void onClick(List<ClueConfig.ConfigItem.ConfigSubItem> configSubItems) {
                    // Rebuilds the group's id list from the full list the row passes, replacing
                    // any earlier entry under the same key instead of adding to it.
                    List<String> ids = new ArrayList<String>();
                    for (ClueConfig.ConfigItem.ConfigSubItem configSub : configSubItems) {
                        if (!TextUtils.isEmpty(configSub.getId() + "")) {
                            ids.add(configSub.getId() + "");
                        }
                    }
                    // Keys are the group id as a string (group 3 becomes "3"), the same form used
                    // to read sourceMap.
                    numbMap.put(configItem.getId() + "", configSubItems.size());
                    paramMap.put(configItem.getId() + "", ids);
                }

                @Override
                public void onClean() {
                    // Clearing a group drops both its ids and its count, so it adds nothing to the
                    // result or to getNumber.
                    numbMap.remove(configItem.getId() + "");
                    paramMap.remove(configItem.getId() + "");
                }
            });
            expandableView.setData(configItem);
            // sourceMap.get returns null for a group with no earlier selection, and that null goes
            // to setCurrentSelect as is.
            if (sourceMap != null) {
                expandableView.setCurrentSelect(sourceMap.get(configItem.getId() + ""));
            }
            llContainer.addView(expandableView);
        }
    }

    /**
     * Sums the per-group counts: {"1"→2, "5"→3} gives 5; with no selections it returns 0.
     */
    private int getNumber() {
        int number = 0;
        for (String key : numbMap.keySet()) {
            number += numbMap.get(key);
        }
        return number;
    }


    public void showPopupWindow(View parent) {
        // The first call shows the window sized to the space below the anchor; a call while it is
        // showing closes it.
        if (!isShowing()) {
            showPopWindow4Nougat(parent);
        } else {
            this.dismiss();
        }
    }

    public void showPopupWindowFull(View parent) {
        if (!isShowing()) {
            // Drops down without changing the height, so the window uses the height last set:
            // MATCH_PARENT, unless showPopWindow4Nougat has already changed it.
            showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    private void showPopWindow4Nougat(View anchorView) {
        // On API 24 and up, the height becomes the distance from the anchor's bottom to the screen
        // bottom, e.g. 1920 − 300 = 1620 px; below 24 the earlier height stays, and a new height
        // persists for later shows.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            // 锚点底部到屏幕底部的高度
            int h = anchorView.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchorView);
    }

    /**
     * Receives the group-id-to-ids map and the total selected count when the user confirms.
     */
    public interface OnSureFilterSubListener {
        void onClick(Map<String, List<String>> mapResult, int number);
    }

}
