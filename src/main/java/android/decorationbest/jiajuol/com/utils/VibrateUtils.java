/*
 * Vibrates the device once for the given milliseconds, and does nothing when the system returns no
 * vibrator service.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
