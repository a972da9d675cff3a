/*
 * Turns raw touches on one RecyclerView into per-item callbacks. Each event is passed to a
 * GestureDetector, and its tap and long-press callbacks look up the view holder under the touch.
 * Subclasses supply onItemClick and onLongClick and must register the listener on the same
 * RecyclerView given to the constructor, because hit-testing uses that view.
 */
package android.decorationbest.jiajuol.com.callback;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the items of a RecyclerView by their view holder. Touches
 * outside any item are ignored, and no touch is consumed, so scrolling and dragging still work.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder vh = findViewHolder(e);
                if (vh != null) {
                    onItemClick(vh);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // After the long-press timeout the detector does not also report a single tap when
                // the finger lifts, so one touch gives onItemClick or onLongClick, never both.
                RecyclerView.ViewHolder vh = findViewHolder(e);
                if (vh != null) {
                    onLongClick(vh);
                }
            }
        });
    }

    private RecyclerView.ViewHolder findViewHolder(MotionEvent e) {
        // The event coordinates are relative to the RecyclerView, as findChildViewUnder expects,
        // so a tap in padding or between items finds no child and is dropped.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event from down to up reaches the detector so it can recognise whole gestures.
        // Returning false lets the RecyclerView go on scrolling with the same events.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onLongClick(RecyclerView.ViewHolder vh);
}
