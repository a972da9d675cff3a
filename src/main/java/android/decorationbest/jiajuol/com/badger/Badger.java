/*
 * Contract for setting a count badge on a launcher component's icon and naming the launchers it
 * supports.
 */
package android.decorationbest.jiajuol.com.badger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger
{
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getSupportLaunchers();
}
