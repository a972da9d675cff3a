/*
 * Generic wrapper pairing a list of T with a total count and a ProjectInfo header; the caller
 * picks T, and nothing here constrains it. Getters return the stored references, so a list
 * obtained here and changed elsewhere changes this object too.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

/**
 * Java erases T at run time, so code that builds list elements by reflection must be told the
 * concrete type separately.
 */
public class ProjectRecordResponseData<T> {

    private List<T> list;
    /**
     * total is independent of list.size(); nothing here keeps them equal.
     */
    private int total;
    private ProjectInfo info;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ProjectInfo getInfo() {
        return info;
    }

    public void setInfo(ProjectInfo info) {
        this.info = info;
    }

    /**
     * Header block of strings and two ints; stage here is a String, unlike the int stage in
     * ProjectRecord, so values from the two cannot be compared directly.
     */
    public static class ProjectInfo {

        private String title;
        private String show_title;
        private String cover;
        private int rand_cover;
        private String share_img;
        private String share_url;
        private String stage;
        private int status;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShow_title() {
            return show_title;
        }

        public void setShow_title(String show_title) {
            this.show_title = show_title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getRand_cover() {
            return rand_cover;
        }

        public void setRand_cover(int rand_cover) {
            this.rand_cover = rand_cover;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
