package com.raltetor.base.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.R;

/**
 * One loading dialog at a time: a spinner with a message. Showing a new one closes the one before.
 */
public class ProgressDialogUtil {

    private static Dialog loadingDialog;

    /**
     * context must be able to show a window (an Activity); failures are logged, not thrown.
     */
    public static void showLoadingDialog(Context context, int messageResId) {
        dismissLoadingDialog();
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.progress_loading_dialog, null);
            TextView message = (TextView) v.findViewById(R.id.progress_loading_text);
            message.setText(messageResId);
            loadingDialog = new Dialog(context, R.style.loading_dialog);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(v);
            loadingDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Safe to call when nothing is showing.
     */
    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
        loadingDialog = null;
    }
}
