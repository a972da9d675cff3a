/*
 * Holds a process-wide, mutable user id, null until assigned, and a key string, both static and
 * shared by all callers.
 */
package android.decorationbest.jiajuol.com.utils;

public class UserIdConfig {
    public static String userId;
    public static String wjUidKey="wj_uid";
}
