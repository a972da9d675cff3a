/*
 * Stand-in for SwipyRefreshLayout (com.omadahealth, not served by any reachable registry). Written from this
 * app's callers: a layout around one scrolling child that takes a vertical pull from the top edge (while the
 * child can't scroll up) or the bottom edge (while it can't scroll down), as setDirection allows. A pull of
 * more than 64dp (the finger's travel halved) that is let go starts refreshing and calls
 * OnRefreshListener.onRefresh with the edge it came from; the caller ends it with setRefreshing(false).
 * A disabled layout takes no pull. The indicator is a still ring at that edge in the colours of
 * setColorSchemeResources (it does not spin, so a test's idle loop never meets an endless animation).
 */
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull state lives in dragging, pull and activeEdge, which onInterceptTouchEvent and onTouchEvent
 * both update and dispatchDraw reads to place the ring. Unlike the library, this stub has no
 * animation: a released pull that falls short makes the circle vanish at once instead of sliding
 * back. A pull that triggers puts the circle straight into its refreshing position instead of
 * moving it there.
 */
public class SwipyRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DP = 64;
    private static final int RADIUS_DP = 18;

    private final int touchSlop;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private int[] colors = {0xFF3F7EF5};

    private boolean refreshing;
    private SwipyRefreshLayoutDirection activeEdge = SwipyRefreshLayoutDirection.TOP;
    private boolean dragging;
    private float downY;
    private float pull;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = getResources().getColor(colorResIds[i]);
        }
        if (resolved.length > 0) {
            colors = resolved;
        }
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the indicator; it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            pull = 0;
        }
        invalidate();
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean allows(SwipyRefreshLayoutDirection edge) {
        return direction == SwipyRefreshLayoutDirection.BOTH || direction == edge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View target = getTarget();
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (target != null) {
            measureChild(target, widthMeasureSpec, heightMeasureSpec);
            width += target.getMeasuredWidth();
            height += target.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private void startDragIfPulled(float dy) {
        if (dragging) {
            return;
        }
        View target = getTarget();
        if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !target.canScrollVertically(-1)) {
            activeEdge = SwipyRefreshLayoutDirection.TOP;
            dragging = true;
        } else if (-dy > touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !target.canScrollVertically(1)) {
            activeEdge = SwipyRefreshLayoutDirection.BOTTOM;
            dragging = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                startDragIfPulled(dy);
                if (dragging) {
                    float toward = activeEdge == SwipyRefreshLayoutDirection.TOP ? dy : -dy;
                    pull = Math.max(0, toward * DRAG_RATE);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                boolean trigger = dragging && pull > TRIGGER_DP * density;
                dragging = false;
                pull = 0;
                if (trigger) {
                    refreshing = true;
                    invalidate();
                    if (listener != null) {
                        listener.onRefresh(activeEdge);
                    }
                } else {
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pull = 0;
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // A child starting its own scroll must not stop a pull already under way.
        if (!dragging) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing && pull <= 0) {
            return;
        }
        float radius = RADIUS_DP * density;
        float trigger = TRIGGER_DP * density;
        float travel = refreshing ? trigger : Math.min(pull, trigger * 1.5f);
        float cx = getWidth() / 2f;
        float cy = activeEdge == SwipyRefreshLayoutDirection.BOTTOM
                ? getHeight() + radius - travel : -radius + travel;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFAFAFA);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1 * density);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, radius, paint);
        // The ring fills as the pull nears the trigger point; while refreshing it is nearly whole.
        float sweep = refreshing ? 300f : 300f * Math.min(1f, pull / trigger);
        float inner = radius * 0.55f;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        paint.setStrokeWidth(3 * density);
        float part = sweep / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawArc(oval, -90f + i * part, part, false, paint);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
