/*
 * Pairs a type string with a url string for one image, both set and read without checks.
 */
package android.decorationbest.jiajuol.com.bean;

public class ImageTypeBean {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
