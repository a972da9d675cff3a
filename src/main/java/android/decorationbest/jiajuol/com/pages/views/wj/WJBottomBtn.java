package android.decorationbest.jiajuol.com.pages.views.wj;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Full-width button at the foot of a form: white text on a solid colour. The screens switch the
 * colour between the theme colour (can be pressed) and a light grey (can't).
 */
public class WJBottomBtn extends TextView {

    public WJBottomBtn(Context context) {
        super(context);
        init();
    }

    public WJBottomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WJBottomBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
    }

    /**
     * Shows the text on a background of the given colour (an ARGB value, not a resource id).
     */
    public void setTextAndColor(String text, int color) {
        setText(text);
        setBackgroundColor(color);
    }
}
