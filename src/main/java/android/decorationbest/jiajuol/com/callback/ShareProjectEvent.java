package android.decorationbest.jiajuol.com.callback;

/**
 * Posted by the record and info pages of a site to have the detail screen open its share
 * dialog. The getters return the constructor arguments in order: title is the share image, then
 * the description is the site title, url the summary, imageUrl the page link and linkUrl the
 * site id, as the detail screens read them.
 */
public class ShareProjectEvent {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String linkUrl;

    public ShareProjectEvent(String title, String description, String url, String imageUrl, String linkUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
