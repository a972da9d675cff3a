/*
 * Keeps the text on one line and recomputes its size through refitText when the text, the width,
 * the max width or the requested size changes. maxTextSize holds the caller's size and changes
 * only in the public setTextSize override. refitText applies its result through super.setTextSize,
 * so shrinking never lowers that ceiling.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line TextView that shrinks its text size (down to 8sp) until the text fits the room it
 * has: its width, or its max width while it wraps its content. The size set in XML or code is the
 * largest it uses.
 */
public class AutoScaleTextView extends TextView {

    private float maxTextSize;
    private final float minTextSize;
    private int maxWidthPx;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        maxWidthPx = maxpixels;
        super.setMaxWidth(maxpixels);
        refitText(getText().toString(), getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    private void refitText(String text, int viewWidth) {
        // maxTextSize is still 0 while the superclass constructor runs and may set text, so calls
        // made before it is assigned do nothing.
        if (maxTextSize == 0) {
            return;
        }
        // The room is the laid-out width, or the max width before layout when the width is 0, and
        // a width above the max width is capped to it. Example: width 0, max width 300 and padding
        // 10 on each side leave 280px.
        int room = viewWidth > 0 ? viewWidth : maxWidthPx;
        if (maxWidthPx > 0 && viewWidth > maxWidthPx) {
            room = maxWidthPx;
        }
        room -= getPaddingLeft() + getPaddingRight();
        if (room <= 0) {
            return;
        }
        // Measures with a copy of the view's paint, so trial sizes never change what is drawn. The
        // size steps down 1px at a time from maxTextSize until the text fits or the size is no
        // longer above minTextSize. The last step can land just under minTextSize.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && paint.measureText(text) > room) {
            size -= 1;
            paint.setTextSize(size);
        }
        // super.setTextSize leaves maxTextSize as it is, and the size is applied only when it
        // differs from the current one.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // A size set from code becomes the new ceiling, and the text is then refitted below it.
        maxTextSize = getTextSize();
        refitText(getText().toString(), getWidth());
    }
}
