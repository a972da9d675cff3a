package com.raltetor.base.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line label whose characters are spread evenly over the view's width, so labels of
 * different lengths ("日期:", "备注说明:") line up at both ends. Text wider than the view, or a
 * single character, is drawn as a plain TextView would.
 */
public class AlignmentTextView extends AppCompatTextView {

    public AlignmentTextView(Context context) {
        super(context);
    }

    public AlignmentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignmentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        TextPaint paint = getPaint();
        if (TextUtils.isEmpty(text) || text.length() < 2 || getLayout() == null
                || paint.measureText(text, 0, text.length()) > width) {
            super.onDraw(canvas);
            return;
        }
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float gap = (width - paint.measureText(text, 0, text.length())) / (text.length() - 1);
        float x = getPaddingLeft();
        float baseline = getLayout().getLineBaseline(0) + getTotalPaddingTop();
        for (int i = 0; i < text.length(); i++) {
            canvas.drawText(text, i, i + 1, x, baseline, paint);
            x += paint.measureText(text, i, i + 1) + gap;
        }
    }
}
