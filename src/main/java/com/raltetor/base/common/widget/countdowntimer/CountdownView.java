package com.raltetor.base.common.widget.countdowntimer;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows the time left until an end time and counts it down each second. At zero it tells
 * CountdownTime.onTimeCountdownOverListener, once.
 */
public class CountdownView extends AppCompatTextView {

    private long endTimeMillis;

    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long secondsLeft = (endTimeMillis - System.currentTimeMillis() + 999) / 1000;
            update(secondsLeft);
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
            } else {
                counting = false;
                if (CountdownTime.onTimeCountdownOverListener != null) {
                    CountdownTime.onTimeCountdownOverListener.onTimeCountdownOver();
                }
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts counting down to endTime, in seconds since 1970 as the server sends it.
     */
    public void setCountdownTime(long endTime) {
        removeCallbacks(tick);
        endTimeMillis = endTime * 1000;
        counting = true;
        tick.run();
    }

    /**
     * Shows secondsLeft (below 0 shows zero) without starting or stopping the count.
     */
    public void update(long secondsLeft) {
        setText(new CountdownTime(secondsLeft).getTimeText());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
