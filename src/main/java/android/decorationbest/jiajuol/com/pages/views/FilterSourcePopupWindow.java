/*
 * Shows a side filter panel that lists channel configuration groups through a RecyclerView
 * adapter, with cancel and confirm buttons that only notify an optional listener. The constructor
 * stores the given config before building the window, because initView uses it to decide between
 * feeding the adapter at once and fetching the config first. Neither button closes the window
 * itself; the listener registered through setOnClickPopBtnListener decides what happens. Show
 * calls toggle, so a call while the window is showing closes it.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.net.RenovationBiz;
import android.decorationbest.jiajuol.com.pages.adapter.FilterSourcePopAdapter;
import android.decorationbest.jiajuol.com.utils.AppDictSPUtil;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterSourcePopupWindow extends PopupWindow {
    private View view;
    private RecyclerView rvFilterList;
    private FilterSourcePopAdapter filterSourcePopAdapter;
    private Activity activity;
    private TextView tvBottomButtonCanel;
    private TextView tvBottomButtonEnter;
    private onClickPopBtnListener listener;

    private FilterSourcePopWindow.OnSureFilterSubListener onSureFilterSubListener;
    private ClueConfig clueConfig;//渠道配置

    private Map<String, Integer> numbMap = new HashMap<>();

    public FilterSourcePopupWindow(Activity activity, ClueConfig clueConfig) {
        this.activity = activity;
        // Must be set before setFilterMultListPopWindow, whose initView tests it to decide whether
        // to fetch.
        this.clueConfig = clueConfig;
        setFilterMultListPopWindow(activity);
    }

    public void setFilterMultListPopWindow(Activity activity) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(R.layout.layout_filter_source_view1, null);
        setContentView(view);
        // Width wraps the list content, and height fills the parent until showPopWindow4Nougat
        // replaces it.
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.color_black_half));
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.Dialog_Right_In);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When an outside touch is delivered, the window dismisses and consumes the event;
                // any other event goes on to the content view.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initView(view);
    }

    private void initView(View view) {
        rvFilterList = view.findViewById(R.id.rv_filter_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvFilterList.setLayoutManager(layoutManager);
        filterSourcePopAdapter = new FilterSourcePopAdapter();
        rvFilterList.setAdapter(filterSourcePopAdapter);
        tvBottomButtonCanel = view.findViewById(R.id.tv_bottom_button_canel);
        tvBottomButtonEnter = view.findViewById(R.id.tv_bottom_button_enter);
        // Only a null config triggers the fetch; a supplied config's items go to the adapter
        // directly, and after a fetch the cached config is reread and handed over.
        if (clueConfig == null) {
            RenovationBiz.getInstance(activity).getClueConfigSourceList(new Runnable() {
                @Override
                public void run() {
                    clueConfig = AppDictSPUtil.getClueConfig(activity);
                    filterSourcePopAdapter.setNewData(clueConfig.getItems());
                }
            });
        } else {
            filterSourcePopAdapter.setNewData(clueConfig.getItems());
        }
        tvBottomButtonCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the buttons do nothing, and neither button
                // dismisses the window on its own.
                if (listener != null) {
                    listener.onClickCancle();
                }
            }
        });
        tvBottomButtonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickEnter();
                }
            }
        });
    }

    /**
     * Adds up the per-key counts in numbMap; an empty map gives 0.
     */
    private int getNumber() {
        int number = 0;
        for (String key : numbMap.keySet()) {
            number += numbMap.get(key);
        }
        return number;
    }


    public void showPopupWindow(View parent) {
        // Shows the window below the anchor if it is hidden; otherwise closes it.
        if (!isShowing()) {
            showPopWindow4Nougat(parent);
        } else {
            this.dismiss();
        }
    }

    public void showPopupWindowFull(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    private void showPopWindow4Nougat(View anchorView) {
        // On API 24 and up, the height is set to the screen height minus the anchor's visible
        // bottom edge, e.g. 1920 − 300 = 1620 px; the value persists for later shows.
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
     * Replaces any earlier listener; passing null makes both buttons inert.
     */
    public void setOnClickPopBtnListener(onClickPopBtnListener listener) {
        this.listener = listener;
    }

    public interface OnSureFilterSubListener {
        void onClick(Map<String, List<String>> mapResult, int number);
    }

    /**
     * Callbacks fired by the confirm and cancel buttons respectively.
     */
    public interface onClickPopBtnListener {
        void onClickEnter();

        void onClickCancle();
    }

}
