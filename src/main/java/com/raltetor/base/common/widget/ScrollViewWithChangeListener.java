/*
 * Sees each touch event before the ScrollView and its children handle it, to keep the touched
 * flag. Each scroll change is forwarded to one optional listener. A listener can therefore call
 * isTouched to tell a drag apart from a fling or a scroll set by code.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change and knows whether a finger is on it.
 */
public class ScrollViewWithChangeListener extends ScrollView {

    private OnScrollChanged onScrollChanged;
    private boolean touched;

    public ScrollViewWithChangeListener(Context context) {
        super(context);
    }

    public ScrollViewWithChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithChangeListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    /**
     * True from a finger going down on the view until it is lifted or the gesture is cancelled.
     */
    public boolean isTouched() {
        return touched;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is updated before super, so during any scroll the event causes, isTouched
        // already reflects this gesture.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first so ScrollView's own handling is done before the listener sees the new
        // and old scroll x and y.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChanged != null) {
            onScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
