/*
 * Builds a WeChat mini program message and sends it to a chat. The page path is the format filled
 * with the id and the extra value. Title, description and an optional thumbnail go on the message,
 * and a freshly created API object, registered with the app id, sends the request.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a page of the mini program to a WeChat chat. The page path is pathFormat filled with the
 * id and then the extra value.
 */
public class MiniProgramShareUtil {

    public static void shareMiniProgram(Activity activity, String description, String id, String title,
                                        String webUrl, Bitmap thumb, String extra, String pathFormat) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webUrl;
        miniProgramObj.userName = SocialConfig.MINI_PROGRAM_ID;
        // String.format ignores surplus arguments, so a one-%s format uses only id. With id "12",
        // extra "5" and the login format, the path ends "engineer_id=12&phone=5".
        miniProgramObj.path = String.format(pathFormat, id, extra);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps transaction labels apart between calls.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession targets a chat, not Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), SocialConfig.WECHAT_APP_ID, true);
        api.registerApp(SocialConfig.WECHAT_APP_ID);
        api.sendReq(req);
    }
}
