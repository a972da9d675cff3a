/*
 * Exposes methods that page JavaScript can call once an instance is added to a WebView. Each takes
 * a JSON object string that JsonConverter turns into a Map. jumpTo walks the entries, matches keys
 * against fixed command names, and for the copy command puts the value on the clipboard and shows
 * a toast.
 */
package android.decorationbest.jiajuol.com.callback;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.webkit.JavascriptInterface;

import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.ToastView;

import java.util.Map;

/**
 * 供网页调用的JS接口, 参数是key-value字典的json字符串
 */

public class JavascriptInterface1 {
    private Activity activity;
    /**
     * Defaults to false; only the two-argument constructor sets it.
     */
    private Boolean isFinishPage = false;

    public JavascriptInterface1(Activity activity) {
        this.activity = activity;
    }

    public JavascriptInterface1(Activity activity, Boolean isFinishPage) {
        this.activity = activity;
        this.isFinishPage = isFinishPage;
    }

    @JavascriptInterface
    public void logEvent(String params) {
        Map<String, String> dic = JsonConverter.parseObjectFromJsonString(params, Map.class);
        if (dic != null && !dic.isEmpty()) {
            for (Map.Entry<String, String> entry : dic.entrySet()) {
            }
        }
    }

    @JavascriptInterface
    public void jumpTo(String params) {
        Map<String, String> dic = JsonConverter.parseObjectFromJsonString(params, Map.class);
        if (dic != null && !dic.isEmpty()) {

            for (Map.Entry<String, String> entry : dic.entrySet()) {
                // The test is whether the command name contains the key, so the full name or any
                // piece of it matches, and this branch is checked first: a key "wjapp" lands here,
                // not in the copy branch.
                if ("wjapp_open_native".contains(entry.getKey().toString())) {
                    //二次解析
                    Map<String, String> dic2 = JsonConverter.parseObjectFromJsonString(entry.getValue().toString(), Map.class);
                } else if ("wjapp_copy_string".contains(entry.getKey().toString())) {
                    ClipBoardUtil.setDataToClipBoard(activity, "copy", entry.getValue().toString());
                    ToastView.showAutoDismiss(activity.getApplicationContext(), activity.getString(R.string.link_copied));
                }
            }
        }
    }
}
