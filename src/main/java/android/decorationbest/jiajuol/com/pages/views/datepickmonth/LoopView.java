/*
 * Wheel view that keeps a pixel scroll offset and draws each text centred at its slot relative to
 * the middle of the view. A GestureDetector turns drags into offset changes, and flings into an
 * OverScroller run that computeScroll feeds back. When a touch ends without a fling, or a fling
 * finishes, settle animates to the nearest item. Only then does it update selectedItem and call
 * the listener. setDataList and setInitPosition stop any motion and jump straight to an item.
 */
package android.decorationbest.jiajuol.com.pages.views.datepickmonth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of texts. The item in the middle band is the selected one; dragging or flinging scrolls
 * the wheel, which then settles on the nearest item and reports it to the LoopScrollListener.
 * setInitPosition moves the wheel without reporting.
 */
public class LoopView extends View {

    /**
     * Only used to size the view: the wanted height is this many item heights.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final List<String> dataList = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private ValueAnimator settleAnimator;
    private LoopScrollListener loopListener;
    /**
     * Pixel offset of the list. 0 puts item 0 in the middle, and item k is centred at k *
     * itemHeight.
     */
    private float scrollPos;
    /**
     * Updated by setInitPosition and by a completed settle, but not by a drag in progress.
     */
    private int selectedItem;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.parseColor("#333333"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        setTextSize(18);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops a running fling or settle. Returning true lets the
                // detector see the rest of the gesture.
                scroller.forceFinished(true);
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which moves later items towards
                // the middle.
                scrollPos = clamp(scrollPos + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a downward fling should lower the offset. The
                // fling is bounded to the item range.
                scroller.fling(0, (int) scrollPos, 0, (int) -velocityY, 0, 0, 0, (int) maxScroll());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /**
     * Text size in sp of the middle item; the others are drawn a little smaller.
     */
    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        // Text size sets the item height, so the offset is rescaled to keep the same item in the
        // middle.
        float oldHeight = itemHeight();
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px * 0.8f);
        if (oldHeight > 0) {
            scrollPos = scrollPos * itemHeight() / oldHeight;
        }
        requestLayout();
        invalidate();
    }

    public void setLoopListener(LoopScrollListener loopListener) {
        this.loopListener = loopListener;
    }

    public void setDataList(ArrayList<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // The old selection index is kept and clamped to the new list's length.
        setInitPosition(selectedItem);
    }

    /**
     * Selects the item without reporting it. Out-of-range positions are clamped.
     */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        // An empty list gives -1 as the upper bound, and Math.max turns that into 0.
        selectedItem = Math.max(0, Math.min(position, dataList.size() - 1));
        scrollPos = selectedItem * itemHeight();
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private float itemHeight() {
        // For example, 18 sp at density 2 is 36 px text and 72 px items, so onMeasure wants 504 px
        // plus padding.
        return centerPaint.getTextSize() * 2f;
    }

    private float maxScroll() {
        return Math.max(0, (dataList.size() - 1) * itemHeight());
    }

    private float clamp(float pos) {
        return Math.max(0, Math.min(pos, maxScroll()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // While a fling is still running, settling is left to computeScroll, which settles once
        // the scroller finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPos = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    /**
     * Moves to the nearest item, then reports it.
     */
    private void settle() {
        if (dataList.isEmpty()) {
            return;
        }
        // The offset is rounded to the nearest item, for example 100 / 72 = 1.39, which becomes
        // item 1 at 72 px.
        final int target = Math.round(scrollPos / itemHeight());
        settleAnimator = ValueAnimator.ofFloat(scrollPos, target * itemHeight());
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollPos = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after a cancel, so this flag keeps an
            // interrupted settle from selecting or reporting anything.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    selectedItem = target;
                    if (loopListener != null) {
                        loopListener.onItemSelect(target);
                    }
                }
            }
        });
        settleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines frame the middle band, one item height tall, where the selected item sits.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = 0; i < dataList.size(); i++) {
            float itemCenter = centerY + i * itemHeight - scrollPos;
            // Items more than one item height outside the view are skipped.
            if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) {
                continue;
            }
            // Only the item whose centre lies inside the middle band uses the larger, darker
            // paint.
            boolean center = Math.abs(itemCenter - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : outerPaint;
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(i), centerX, baseline, paint);
        }
    }
}
