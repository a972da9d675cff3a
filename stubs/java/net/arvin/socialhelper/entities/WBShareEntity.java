/*
 * Stand-in for the Weibo share content of SocialHelper (net.arvin.socialhelper), which can't be
 * had here: the factories the share dialogs call, keeping what they are given.
 */
package net.arvin.socialhelper.entities;

public class WBShareEntity extends ShareEntity {
    private WBShareEntity(String kind) {
        super("weibo", kind);
    }

    public static ShareEntity createWebInfo(String webUrl, String title, String description, String imagePath, String text) {
        return new WBShareEntity("web").with("webUrl", webUrl).with("title", title)
                .with("description", description).with("image", imagePath).with("text", text);
    }

    public static ShareEntity createWebInfo(String webUrl, String title, String description, int imageRes, String text) {
        return new WBShareEntity("web").with("webUrl", webUrl).with("title", title)
                .with("description", description).with("imageRes", imageRes).with("text", text);
    }

    public static ShareEntity createImageTextInfo(String imagePath, String text) {
        return new WBShareEntity("image_text").with("image", imagePath).with("text", text);
    }

    public static ShareEntity createImageTextInfo(int imageRes, String text) {
        return new WBShareEntity("image_text").with("imageRes", imageRes).with("text", text);
    }
}
