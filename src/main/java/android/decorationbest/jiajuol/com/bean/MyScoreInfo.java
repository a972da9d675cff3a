/*
 * Holds one score entry: ids and an engineer title, image paths in two sizes, a nickname, an int
 * star value with a description and tags, and a user_job int, all through plain accessors.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class MyScoreInfo {
    private int engineer_id;
    private String engineer_title;
    private int id;
    private String imgfile;
    private String imgfile_small;
    private String nickname;
    /**
     * star is a bare int with no range check; setStar(-1) or setStar(100) is stored as given, and
     * an unset star reads 0.
     */
    private int star;
    private String star_des;
    /**
     * Tags appear twice, as the star_tag list and the tags String; no code here derives one from
     * the other, so callers must set each.
     */
    private List<String> star_tag;
    private String tags;
    private int user_job;

    public int getEngineer_id() {
        return engineer_id;
    }

    public String getEngineer_title() {
        return engineer_title;
    }

    public int getId() {
        return id;
    }

    public String getImgfile() {
        return imgfile;
    }

    public String getImgfile_small() {
        return imgfile_small;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStar() {
        return star;
    }

    public String getStar_des() {
        return star_des;
    }

    /**
     * Returns the stored list itself, so a caller adding to it changes this object's tags too.
     */
    public List<String> getStar_tag() {
        return star_tag;
    }

    public String getTags() {
        return tags;
    }

    public int getUser_job() {
        return user_job;
    }

    public void setEngineer_id(int engineer_id) {
        this.engineer_id = engineer_id;
    }

    public void setEngineer_title(String engineer_title) {
        this.engineer_title = engineer_title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public void setImgfile_small(String imgfile_small) {
        this.imgfile_small = imgfile_small;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStar_des(String star_des) {
        this.star_des = star_des;
    }

    public void setStar_tag(List<String> star_tag) {
        this.star_tag = star_tag;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUser_job(int user_job) {
        this.user_job = user_job;
    }
}
