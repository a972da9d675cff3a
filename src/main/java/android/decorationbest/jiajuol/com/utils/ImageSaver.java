/*
 * Saves a network image into the public Downloads directory under a new PIC_<current millis>.jpg
 * file. It shows a loading dialog while FileDownloader runs and a toast with the outcome. The
 * checks run in order: network URL, then connectivity, then a non-empty URL. The first failing
 * check shows a toast and returns before any dialog is shown. Both callbacks post their work
 * through runOnUiThread, so the dialog and toasts are handled on the main thread whichever thread
 * FileDownloader uses.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.FileDownloader;
import android.decorationbest.jiajuol.com.callback.CompletionCallback;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.NetWorkUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.ToastView;

import java.io.File;

public class ImageSaver {
    public static void saveImage(final Activity activity, final String loadingURL) {
        // URLUtil.isNetworkUrl accepts only http and https URLs. A local path or any other scheme
        // is rejected here with a toast.
        if (!URLUtil.isNetworkUrl(loadingURL)) {
            ToastView.showAutoDismiss(activity, "非网络图片，请查看本地相册");
            return;
        }
        final String url = loadingURL;

        if (!NetWorkUtil.isNetworkAvailable(activity)) {
            ToastView.showAutoDismiss(activity, activity.getString(R.string.share_no_net));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastView.showAutoDismiss(activity, activity.getString(R.string.save_image_false));
            return;
        }

        JLog.d("ImageFileUtil", "save Image url: " + url);

        ProgressDialogUtil.showLoadingDialog(activity, R.string.downloading);

        // The millisecond timestamp gives each save its own file name, so earlier downloads are
        // never overwritten by a later save.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + "PIC_" + System.currentTimeMillis() + ".jpg";
        final File f = new File(path);
        FileDownloader.getInstance(activity).downloadFile(url, f, new CompletionCallback() {
            @Override
            public void onDone() {
                // Dismisses the dialog opened at the start before showing the success toast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(activity, activity.getString(R.string.save_image_success));

                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(activity, activity.getString(R.string.save_image_false));
                    }
                });
            }
        });
    }

}
