/*
 * Serializable holder of an id and three url strings, stored as given; nothing checks that they
 * belong together.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;

/**
 * Being Serializable lets it travel inside ProjectRecord, which is itself Serializable and keeps a
 * list of these.
 */
public class PhotoQuality implements Serializable {

    private String id;
    private String photo_url;
    private String full_big_url;
    private String full_small_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getFull_big_url() {
        return full_big_url;
    }

    public void setFull_big_url(String full_big_url) {
        this.full_big_url = full_big_url;
    }

    public String getFull_small_url() {
        return full_small_url;
    }

    public void setFull_small_url(String full_small_url) {
        this.full_small_url = full_small_url;
    }
}
