/*
 * Shows messages in a custom bottom toast, keeping one static Toast so each new message cancels
 * the previous one. The network helper turns an exception into a message and shows it the same
 * way.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.raltetor.base.common.R;
import com.raltetor.base.common.utils.JLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ToastView {

    /**
     * Holds the last toast shown; it is only cancelled, never cleared.
     */
    private static Toast mToast;

    public static void closeToastIfShowing() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public static void showAutoDismiss(Context context, String msg) {
        closeToastIfShowing();

        // The earlier toast is already cancelled even when context is null and nothing new is
        // shown. The application context is then used so the static toast does not hold on to an
        // Activity.
        if (context == null) {
            return;
        } else if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_bottom, null);
        TextView toast_text = (TextView) toastRoot.findViewById(R.id.toast_text);
        toast_text.setText(msg);

        mToast = new Toast(context);
        // Places the toast centered horizontally at the bottom, raised 200 pixels.
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 200);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(toastRoot);
        mToast.show();
    }

    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable e) {
        JLog.e("toast exception", Log.getStackTraceString(e));
        String description;
        if (e instanceof SocketTimeoutException) {
            description = "网络请求超时";
        }
        else if (e instanceof ConnectException) {
            description = "网络连接错误，请检查网络后再试";
        }
        else if (e instanceof JSONException) {
            description = "解析异常，请稍后重试";
        }
        else {
            if (e.getStackTrace() != null) {
                Log.e("ToastView", TextUtils.join("\n", e.getStackTrace()));
            }
            // getMessage can return null, which is then passed on as the toast text.
            description = e.getMessage();
        }
        showAutoDismiss(context, description);
    }
}
