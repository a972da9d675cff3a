/*
 * Fills its whole bounds with a light grey rounded rectangle whose corner radius is half its
 * height, which gives fully round ends. It keeps no progress value of its own.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin rounded horizontal bar (the track of the record page's percent bar).
 */
public class BarHorizontalPercentView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BarHorizontalPercentView(Context context) {
        this(context, null);
    }

    public BarHorizontalPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarHorizontalPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a bar 6px high and 200px wide gets a radius of 3, a pill shape. The radius is
        // read from the height on every draw, so the ends stay round after a resize.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
    }
}
