/*
 * Checks DateUtil.formatRelativeTime against timestamps built from the current clock: recent times
 * come back as minutes, hours or days before now, and times eight days old, in the future or
 * unreadable fall back to a date or a fixed text.
 */
package android.decorationbest.jiajuol.com.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Record and comment times are shown relative to now (DateUtil.formatRelativeTime). */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Formats now minus millis in the pattern given to formatRelativeTime; a negative argument
     * gives a future time, as in the second test.
     */
    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void recentTimesCountBackInTheLargestWholeUnit() {
        assertEquals("10分钟前", DateUtil.formatRelativeTime(ago(10 * MINUTE)));
        // From 45 minutes on, whole hours are counted and 0 hours shows as 1.
        assertEquals("1小时前", DateUtil.formatRelativeTime(ago(50 * MINUTE)));
        assertEquals("3小时前", DateUtil.formatRelativeTime(ago(3 * HOUR)));
        assertEquals("2天前", DateUtil.formatRelativeTime(ago(2 * DAY + HOUR)));
    }

    @Test
    public void oldFutureAndUnreadableTimes() {
        long eightDays = 8 * DAY;
        // Past the day range the result is the input's yyyy-MM-dd part, its first ten characters.
        assertEquals(ago(eightDays).substring(0, 10), DateUtil.formatRelativeTime(ago(eightDays)));
        assertEquals(ago(-DAY).substring(0, 10), DateUtil.formatRelativeTime(ago(-DAY)));
        assertEquals("未知时间", DateUtil.formatRelativeTime("yesterday"));
    }
}
