/*
 * Stand-in for the exception of the ShortcutBadger library that badger/Badger.executeBadge
 * declares, which can't be had here. Nothing throws it, since no launcher is asked for a badge.
 */
package android.decorationbest.jiajuol.com.badger;

public class ShortcutBadgeException extends Exception {
}
