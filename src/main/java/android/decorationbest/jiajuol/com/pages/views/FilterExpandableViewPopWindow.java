/*
 * A popup panel of source filters, 80% of the screen wide. It builds one ExpandableView for each
 * item of the "source" column config from ClueConfigStore. Each group's listener records that
 * group's selected ids in paramMap and its selected count in numbMap, both keyed by the group id
 * as a string. A group with no selection is removed from both maps. Enter passes paramMap and the
 * summed count to OnSureFilterSubListener and closes the popup. Cancel or a touch outside only
 * closes it, keeping the maps as they are.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterExpandableViewPopWindow extends PopupWindow {

    private Activity activity;
    private View view;
    private LinearLayout llContainer;
    private LinearLayout llBottomButtonPanel;
    private TextView tvBottomButtonCanel;
    private TextView tvBottomButtonEnter;


    private OnSureFilterSubListener onSureFilterSubListener;
    /**
     * Maps a group id string to the selected sub-item id strings. The same map instance is passed
     * to the listener on every confirm.
     */
    private Map<String, List<String>> paramMap = new HashMap<>();
    private Map<String, Integer> numbMap = new HashMap<>();

    public interface OnSureFilterSubListener {
        void onClick(Map<String, List<String>> paramMap, int count);
    }

    public FilterExpandableViewPopWindow(Activity activity, OnSureFilterSubListener onSureFilterSubListener) {
        this.onSureFilterSubListener = onSureFilterSubListener;
        setFilterMultListPopWindow(activity);
    }

    /**
     * Sums the selection counts across groups. For example, groups with 2 and 1 selections give 3.
     * Because a checked "全部" tag is counted too, the sum counts tags rather than distinct
     * sub-items.
     */
    private int getNumber() {
        int sum = 0;
        for (String key : numbMap.keySet()) {
            sum += numbMap.get(key);
        }
        return sum;
    }

    private void initView(View view) {
        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        llBottomButtonPanel = (LinearLayout) view.findViewById(R.id.ll_bottom_button_panel);
        tvBottomButtonCanel = (TextView) view.findViewById(R.id.tv_bottom_button_canel);
        tvBottomButtonEnter = (TextView) view.findViewById(R.id.tv_bottom_button_enter);


        ClueConfig clueConfig = ClueConfigStore.getConfigByColumn(activity, "source");

        llContainer.removeAllViews();

        // configItem is final so that each listener keeps the id of its own group.
        for (final ClueConfig.ConfigItem configItem : clueConfig.getItems()) {
            ExpandableView expandableView = new ExpandableView(activity, new ExpandableView.OnLabelClickListener() {
                @Override
                public void onClick(List<ClueConfig.ConfigItem.ConfigSubItem> selectId) {
                    List<String> listSelect = new ArrayList<>();
                    for (ClueConfig.ConfigItem.ConfigSubItem configSubItem : selectId) {
                        if (!TextUtils.isEmpty(configSubItem.getId() + "")) {
                            listSelect.add(configSubItem.getId() + "");
                        }
                    }
                    // The count is the number of checked tags, and listSelect keeps an id for each
                    // of them. The "全部" tag adds "-1" to the list.
                    numbMap.put(configItem.getId() + "", selectId.size());
                    paramMap.put(configItem.getId() + "", listSelect);
                }

                @Override
                public void onClean() {
                    numbMap.remove(configItem.getId() + "");
                    paramMap.remove(configItem.getId() + "");
                }
            });
            expandableView.setData(configItem);
            llContainer.addView(expandableView);
        }

        tvBottomButtonCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvBottomButtonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the live maps, not copies, so later selections change what
                // it holds.
                onSureFilterSubListener.onClick(paramMap, getNumber());
                dismiss();
            }
        });
    }

    /**
     * On API 24 and above the height is set to the display height minus the bottom of the anchor's
     * visible frame. For example, 1920 minus 300 gives 1620 pixels, so the popup fills the area
     * below the anchor. Older versions keep the height already set.
     */
    private void showPopWindow4Nougat(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * activity must be assigned before initView, because both the config lookup and the
     * ExpandableView construction read it.
     */
    public void setFilterMultListPopWindow(Activity activity) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(R.layout.layout_filter_expandable_view, null);
        setContentView(view);
        int width = (int) (ActivityUtil.getScreenWidth(activity) * 0.8);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is not focusable. Outside taps are therefore caught through the touch
        // interceptor below, which dismisses on ACTION_OUTSIDE and consumes that event.
        setFocusable(false);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_black)));
        setAnimationStyle(R.style.Dialog_Right_In);

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initView(view);
    }

    /**
     * 显示在Parent正下方
     */
    public void showPopupWindow(View parent) {
        // Toggles the popup: the first call shows it below parent and a call while it is showing
        // dismisses it.
        if (!isShowing()) {
            showPopWindow4Nougat(parent);
        } else {
            dismiss();
        }
    }

    /**
     * 显示在Parent正下方
     */
    public void showPopupWindowFull(final View parent) {
        // Same toggle, but it skips the Nougat height adjustment and shows at the height already
        // set.
        if (!isShowing()) {
            this.showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

}
