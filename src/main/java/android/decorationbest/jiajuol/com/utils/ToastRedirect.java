/*
 * Shows a server message as a toast, then opens the admin dashboard from whatever kind of context
 * the caller holds.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;

import com.raltetor.base.common.widget.ToastView;

/**
 * The answer to code "1005" (no permission): toast the server's description, then open the
 * dashboard.
 */
public class ToastRedirect {

    public static void showToastAndGoHome(Context context, String description) {
        ToastView.showAutoDismiss(context.getApplicationContext(), description);
        if (context instanceof Activity) {
            AdminDashBoardActivity.startActivity(context);
        } else {
            // A context that is not an activity has no task to start a screen in, so the dashboard
            // needs NEW_TASK here; without the flag, startActivity throws.
            Intent intent = new Intent(context, AdminDashBoardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
