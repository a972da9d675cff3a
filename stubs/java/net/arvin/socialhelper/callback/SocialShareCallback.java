/*
 * Stand-in for the share callback of SocialHelper (net.arvin.socialhelper), which can't be had
 * here: the two answers the app's share dialogs implement.
 */
package net.arvin.socialhelper.callback;

public interface SocialShareCallback {
    void shareSuccess();

    void socialError(String msg);
}
