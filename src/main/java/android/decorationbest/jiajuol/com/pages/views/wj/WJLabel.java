package android.decorationbest.jiajuol.com.pages.views.wj;

import android.content.Context;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small rounded label: coloured text on a light fill of the same colour. Used for clue states,
 * follow-up tags, building stages and order states.
 */
public class WJLabel extends TextView {

    public WJLabel(Context context) {
        super(context);
        init();
    }

    public WJLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WJLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setSingleLine(true);
        int h = dp(6);
        int v = dp(2);
        setPadding(h, v, h, v);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Text in the given colour, on the same colour at about 10% and a 1px border of it.
     */
    private void setLabel(String text, int color) {
        setText(text);
        setTextColor(color);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(2));
        bg.setColor((color & 0x00FFFFFF) | 0x1A000000);
        bg.setStroke(1, (color & 0x00FFFFFF) | 0x80000000);
        setBackgroundDrawable(bg);
    }

    /**
     * Clue state: its name in the "status" config column stored at login, in the state's colour.
     */
    public void setStatusLabel(int status) {
        setLabel(ClueConfigStore.getItemName(getContext(), "status", String.valueOf(status)),
                StatusColors.getSolidStatusColor(status));
    }

    /**
     * Tag of a follow-up record: its name in the follow-tag config column stored at login.
     */
    public void setTagLabel(int tag) {
        String name = ClueConfigStore.getItemName(getContext(), ClueConfigStore.dealTagColumn, String.valueOf(tag));
        switch (tag) {
            case 1:
                setLabel(name, Color.parseColor("#579FE9"));
                break;
            case 2:
                setLabel(name, Color.parseColor("#20AD0E"));
                break;
            case 3:
                setLabel(name, Color.parseColor("#999999"));
                break;
            default:
                setLabel(name, Color.parseColor("#E6A03A"));
                break;
        }
    }

    /**
     * Stage of a building site: the stage name coloured by the site status (1/10 not started,
     * 20 under way, 30 finished, 100 stopped).
     */
    public void setBuildingStageLabel(int status, String stageName) {
        String color;
        switch (status) {
            case 20:
                color = "#597FE6";
                break;
            case 30:
                color = "#20AD0E";
                break;
            case 100:
                color = "#999999";
                break;
            default:
                color = "#E6A03A";
                break;
        }
        setLabel(stageName, Color.parseColor(color));
    }

    /**
     * A site past its planned end: the stage name in red.
     */
    public void setBuildingLabelOverTime(String stageName) {
        setLabel(stageName, Color.parseColor("#DE4848"));
    }

    /**
     * Text in the colour of a colour resource. An empty text gives the label the visibility
     * passed in (VISIBLE, INVISIBLE or GONE); otherwise the label is shown.
     */
    public void setTextAndColor(String text, int colorRes, int visibilityWhenEmpty) {
        setLabel(text, getResources().getColor(colorRes));
        setVisibility(TextUtils.isEmpty(text) ? visibilityWhenEmpty : VISIBLE);
    }
}
