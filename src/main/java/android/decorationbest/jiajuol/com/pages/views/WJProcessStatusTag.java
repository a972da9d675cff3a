/*
 * A small label view that shows a status as coloured text on a faint rounded background of the
 * same colour. Each constructor inflates the layout into itself and finds the text view, so
 * setStageContent can be called once construction is done. setStageContent looks the key up in one
 * of two static text tables: a one-character form for type 0 and a full phrase for type 1. It then
 * takes the colour from a table shared by both types and passes it to getDrawable, which tints the
 * text and builds the background.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;

import java.util.LinkedHashMap;

/**
 * 自定义阶段状态标签
 */
public class WJProcessStatusTag extends LinearLayout {
    private TextView tvStage;
    //工序状态对应的文本
    private static LinkedHashMap<Integer, String> processStatus = new LinkedHashMap<>();
    //阶段状态对应的文本
    private static LinkedHashMap<Integer, String> stageStatus = new LinkedHashMap<>();
    //字体颜色列表
    private static LinkedHashMap<Integer, Integer> colorMap = new LinkedHashMap<>();

    static {
        // Keys 4 and 5 map to the same label here, in stageStatus and in colorMap, so both show as
        // finished.
        processStatus.put(1, "未");
        processStatus.put(2, "进");
        processStatus.put(3, "超");
        processStatus.put(4, "完");
        processStatus.put(5, "完");

        stageStatus.put(1, "未开始");
        stageStatus.put(2, "进行中");
        stageStatus.put(3, "超期中");
        stageStatus.put(4, "已完成");
        stageStatus.put(5, "已完成");

        colorMap.put(1, R.color.color_not_started);
        colorMap.put(2, R.color.color_theme);
        colorMap.put(3, R.color.color_overtime);
        colorMap.put(4, R.color.color_finish);
        colorMap.put(5, R.color.color_finish);
    }


    public WJProcessStatusTag(Context context) {
        super(context);
        init(context);
    }

    public WJProcessStatusTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WJProcessStatusTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it twice: once for the text,
     * and once for the fill.
     */
    private void getDrawable(int color) {
        tvStage.setTextColor(getResources().getColor(color));
        GradientDrawable gradientDrawable = new GradientDrawable();// 创建drawable
        // An alpha of 25 out of 255 makes the fill about 10% opaque, so the full-strength text
        // stays readable on it.
        gradientDrawable.setAlpha(25);
        gradientDrawable.setColor(getResources().getColor(color));
        // The 2dp corner radius is converted to pixels for the current screen density.
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(getContext(), 2.0f));
        tvStage.setBackground(gradientDrawable);
    }


    private void init(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View inflate2 = inflate.inflate(R.layout.layout_wj_selector_bg, this);
        tvStage = inflate2.findViewById(R.id.tv_stage);
    }

    /**
     * @param type 0 工序，1 阶段
     * @param key  1.未开始，2.进行中，3.超期中，4、5.已完成
     */
    public void setStageContent(int type, int key) {
        String content = "";
        int color = 0;
        // The key is expected to be 1 to 5, which are the only keys in the tables. For example,
        // type 0 with key 3 gives "超" in R.color.color_overtime, while type 1 with key 3 gives
        // "超期中" in the same colour.
        if (type == 0) {
            content = processStatus.get(key);
            color = colorMap.get(key);
        } else if (type == 1) {
            content = stageStatus.get(key);
            color = colorMap.get(key);
        }
        tvStage.setText(content);
        getDrawable(color);
    }
}
