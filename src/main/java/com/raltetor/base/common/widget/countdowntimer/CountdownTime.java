package com.raltetor.base.common.widget.countdowntimer;

import java.util.Locale;

/**
 * A time left, split into days, hours, minutes and seconds.
 */
public class CountdownTime extends BaseCountdownTime {

    /**
     * Told when a CountdownView reaches zero. One for the whole app: a page sets it when it opens.
     */
    public static OnTimeCountdownOverListener onTimeCountdownOverListener;

    /**
     * @param secondsLeft seconds left; below 0 counts as 0
     */
    public CountdownTime(long secondsLeft) {
        long left = Math.max(0, secondsLeft);
        day = (int) (left / 86400);
        hour = (int) (left % 86400 / 3600);
        minute = (int) (left % 3600 / 60);
        second = (int) (left % 60);
    }

    /**
     * "1天02:03:04" with days left, "02:03:04" without.
     */
    @Override
    String getTimeText() {
        String time = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        return day > 0 ? day + "天" + time : time;
    }

    public interface OnTimeCountdownOverListener {
        void onTimeCountdownOver();
    }
}
