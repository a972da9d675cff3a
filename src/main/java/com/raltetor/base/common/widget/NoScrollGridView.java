package com.raltetor.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside scrolling lists. A tap on the grid outside
 * any cell goes to the OnTouchBlankPositionListener with the grid's own position in the outer list.
 */
public class NoScrollGridView extends GridView {

    private OnTouchBlankPositionListener onTouchBlankPositionListener;
    private int gridPosition = -1;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * The row of the outer list this grid sits in; -1 until set.
     */
    public void setGridPosition(int gridPosition) {
        this.gridPosition = gridPosition;
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.onTouchBlankPositionListener = listener;
    }

    /**
     * A finger lifted where no cell is goes to the listener, whose answer says whether the touch
     * is used up; everything else is handled as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onTouchBlankPositionListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
            if (onTouchBlankPositionListener.onTouchBlankPosition(gridPosition)) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchBlankPositionListener {
        /**
         * @param position the grid's row in the outer list (see setGridPosition)
         * @return true when the touch is used up
         */
        boolean onTouchBlankPosition(int position);
    }
}
