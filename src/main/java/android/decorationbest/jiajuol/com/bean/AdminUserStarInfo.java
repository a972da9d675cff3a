/*
 * Holds a star-rating summary: an overall double score, a list of star and num pairs, a list of
 * tagged star entries, and a list of MyScoreInfo evaluations. Field names keep underscore-style
 * keys such as star_info and landlord_evaluate_List, and each accessor follows that name.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class AdminUserStarInfo {

    /**
     * A double, unlike the int star values in the nested beans.
     */
    private double star;
    /**
     * Getters return the stored list itself, not a copy, so a caller's edits change this object.
     */
    private List<StarInfoBean> star_info;
    private List<StarTagBean> star_tag;
    private List<MyScoreInfo> landlord_evaluate_List;

    public List<MyScoreInfo> getLandlord_evaluate_List() {
        return landlord_evaluate_List;
    }

    public double getStar() {
        return star;
    }

    public List<StarInfoBean> getStar_info() {
        return star_info;
    }

    public List<StarTagBean> getStar_tag() {
        return star_tag;
    }

    public void setLandlord_evaluate_List(List<MyScoreInfo> landlord_evaluate_List) {
        this.landlord_evaluate_List = landlord_evaluate_List;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public void setStar_info(List<StarInfoBean> star_info) {
        this.star_info = star_info;
    }

    public void setStar_tag(List<StarTagBean> star_tag) {
        this.star_tag = star_tag;
    }

    /**
     * A static nested class, so it can be created without an outer AdminUserStarInfo.
     */
    public static class StarInfoBean {

        private int num;
        private int star;

        public int getNum() {
            return num;
        }

        public int getStar() {
            return star;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    /**
     * Adds a star_flag int with its name text, plus a user_job int, to the same num and star pair.
     */
    public static class StarTagBean {

        private int num;
        private int star;
        private int star_flag;
        private String star_flag_name;
        private int user_job;

        public int getNum() {
            return num;
        }

        public int getStar() {
            return star;
        }

        public int getStar_flag() {
            return star_flag;
        }

        public String getStar_flag_name() {
            return star_flag_name;
        }

        public int getUser_job() {
            return user_job;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setStar_flag(int star_flag) {
            this.star_flag = star_flag;
        }

        public void setStar_flag_name(String star_flag_name) {
            this.star_flag_name = star_flag_name;
        }

        public void setUser_job(int user_job) {
            this.user_job = user_job;
        }
    }
}
