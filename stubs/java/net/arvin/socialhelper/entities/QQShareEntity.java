/*
 * Stand-in for the QQ / QZone share content of SocialHelper (net.arvin.socialhelper), which can't
 * be had here: the factories the share dialogs call, keeping what they are given.
 */
package net.arvin.socialhelper.entities;

import java.util.ArrayList;

public class QQShareEntity extends ShareEntity {
    private QQShareEntity(String kind) {
        super("qq", kind);
    }

    public static ShareEntity createImageTextInfo(String title, String targetUrl, String imageUrl, String summary, String appName) {
        return new QQShareEntity("image_text").with("title", title).with("targetUrl", targetUrl)
                .with("image", imageUrl).with("summary", summary).with("appName", appName);
    }

    public static ShareEntity createImageTextInfoToQZone(String title, String targetUrl, ArrayList<String> imageUrls, String summary, String appName) {
        return new QQShareEntity("image_text_qzone").with("title", title).with("targetUrl", targetUrl)
                .with("images", imageUrls).with("summary", summary).with("appName", appName);
    }

    public static ShareEntity createImageInfo(String imagePath, String appName) {
        return new QQShareEntity("image").with("image", imagePath).with("appName", appName);
    }
}
