/*
 * Stand-in for the WeChat share content of SocialHelper (net.arvin.socialhelper), which can't be
 * had here: the factories the share dialogs call, keeping what they are given.
 */
package net.arvin.socialhelper.entities;

public class WXShareEntity extends ShareEntity {
    private WXShareEntity(String kind, boolean timeLine) {
        super("wechat", kind);
        with("timeLine", timeLine);
    }

    public static ShareEntity createWebPageInfo(boolean timeLine, String webUrl, String imagePath, String title, String description) {
        return new WXShareEntity("web_page", timeLine).with("webUrl", webUrl).with("image", imagePath)
                .with("title", title).with("description", description);
    }

    public static ShareEntity createWebPageInfo(boolean timeLine, String webUrl, int imageRes, String title, String description) {
        return new WXShareEntity("web_page", timeLine).with("webUrl", webUrl).with("imageRes", imageRes)
                .with("title", title).with("description", description);
    }

    public static ShareEntity createImageInfo(boolean timeLine, String imagePath) {
        return new WXShareEntity("image", timeLine).with("image", imagePath);
    }
}
