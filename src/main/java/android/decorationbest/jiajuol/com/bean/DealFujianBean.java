/*
 * Describes one file entry by a name, a size, a type string and two URLs, url_small and url_big.
 * All of them are settable without checks.
 */
package android.decorationbest.jiajuol.com.bean;

public class DealFujianBean {

    private String name;
    /**
     * size is a long, so values above 2,147,483,647 fit without overflow, and an unset size reads
     * as 0.
     */
    private long size;
    private String type;
    private String url_small;
    private String url_big;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl_small() {
        return url_small;
    }

    public void setUrl_small(String url_small) {
        this.url_small = url_small;
    }

    public String getUrl_big() {
        return url_big;
    }

    public void setUrl_big(String url_big) {
        this.url_big = url_big;
    }
}
