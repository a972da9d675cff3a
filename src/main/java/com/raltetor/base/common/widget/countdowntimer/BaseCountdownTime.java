/*
 * Holds a countdown's day, hour, minute and second for subclasses to format as text.
 */
package com.raltetor.base.common.widget.countdowntimer;

public abstract class BaseCountdownTime {

    protected int day;
    protected int hour;
    protected int minute;
    protected int second;

    abstract String getTimeText();
}
