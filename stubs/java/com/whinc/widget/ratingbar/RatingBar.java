/*
 * Stand-in for whinc's RatingBar (com.whinc.widget.ratingbar, not served by any reachable registry). Written
 * from this app's callers: a row of five stars drawn in code, the first getCount() of them filled. setCount
 * sets the count (kept within 0..5) without calling the listener. A bar with an OnRatingChangeListener
 * (or made clickable) takes input: touching the n-th star sets the count to n and calls
 * onChange(bar, oldCount, newCount) when the count changed.
 */
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    private static final int MAX_COUNT = 5;
    private static final int STAR_DP = 20;
    private static final int SPACE_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float density;
    private int count;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, Math.min(MAX_COUNT, count));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) ((MAX_COUNT * STAR_DP + (MAX_COUNT - 1) * SPACE_DP) * density)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (STAR_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float starSize() {
        float space = SPACE_DP * density;
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (MAX_COUNT - 1) * space) / MAX_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float space = SPACE_DP * density;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < MAX_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + space);
            buildStar(left + size / 2, top + size / 2, size / 2);
            paint.setColor(i < count ? 0xFFFFB300 : 0xFFDDDDDD);
            canvas.drawPath(star, paint);
        }
    }

    /** A five-pointed star with its points on a circle of the given radius. */
    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        float inner = radius * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? radius : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float size = starSize();
                float space = SPACE_DP * density;
                int touched = (int) ((event.getX() - getPaddingLeft() + space) / (size + space)) + 1;
                touched = Math.max(1, Math.min(MAX_COUNT, touched));
                if (touched != count) {
                    int old = count;
                    setCount(touched);
                    if (listener != null) {
                        listener.onChange(this, old, count);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnRatingChangeListener {
        void onChange(RatingBar ratingBar, int oldCount, int newCount);
    }
}
