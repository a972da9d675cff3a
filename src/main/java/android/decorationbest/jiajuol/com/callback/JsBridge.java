/*
 * Bridge object whose two @JavascriptInterface methods can be called from page scripts. Each
 * parses its argument as a JSON object into a Map, returns early when parsing yields null or an
 * empty map, and then walks the entries.
 */
package android.decorationbest.jiajuol.com.callback;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.webkit.JavascriptInterface;

import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.ToastView;

import java.util.Map;
import java.util.Set;

public class JsBridge {

    private Activity activity;
    private Boolean loaded = false;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jumpTo(String messageFromJs) {
        // 将json数据转换为Map
        Map map = JsonConverter.parseObjectFromJsonString(messageFromJs, Map.class);

        // 遍历Map
        if (map == null || map.isEmpty()) {
            return;
        }
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {
            // The test asks whether the literal contains the key, not whether they are equal, so
            // any substring of it, such as "wjapp_", also matches; this branch is checked before
            // the copy branch.
            if ("wjapp_open_native".contains(entry.getKey().toString())) {
                Map paramsMap = JsonConverter.parseObjectFromJsonString(entry.getValue().toString(), Map.class);

            } else if ("wjapp_copy_string".contains(entry.getKey().toString())) {
                // Copy branch: puts the entry's value on the clipboard under the label "copy",
                // then shows a toast through the application context.
                ClipBoardUtil.setDataToClipBoard(activity, "copy", entry.getValue().toString());
                ToastView.showAutoDismiss(activity.getApplicationContext(),activity.getString(R.string.link_copied));
            }
        }
    }

    @JavascriptInterface
    public void logEvent(String messageFromJs) {
        // 将json数据转换为Map
        Map map = JsonConverter.parseObjectFromJsonString(messageFromJs, Map.class);
        // 遍历Map
        if (map == null || map.isEmpty()) {
            return;
        }
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {

        }
    }

}
