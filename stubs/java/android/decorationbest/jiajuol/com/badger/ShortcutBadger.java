/*
 * Stand-in for ShortcutBadger (the launcher icon badge library that badger/Badger.java belongs
 * to), which can't be had here. It offers only the call the app makes (MainActivity and
 * AdminDashBoardActivity: removeCount): the count is accepted and kept per package, and no
 * launcher is asked to show anything.
 */
package android.decorationbest.jiajuol.com.badger;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ShortcutBadger {
    private static final Map<String, Integer> counts = new HashMap<>();

    private ShortcutBadger() {
    }

    public static boolean removeCount(Context context) {
        synchronized (counts) {
            counts.put(context.getPackageName(), 0);
        }
        return true;
    }
}
