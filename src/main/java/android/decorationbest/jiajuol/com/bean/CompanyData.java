/*
 * Holds a company's display data: a logo, a short name, an h5_url string, an int is_show flag and
 * a menu list. Each MenuListBean entry carries a title, a subtitle and a cover, plus both a url
 * and an h5_url. A menu entry therefore has two link strings of its own besides the company-level
 * h5_url.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class CompanyData {

    private String logo;
    private String short_name;
    private String h5_url;
    /**
     * is_show is an int, not a boolean, and an unset value reads as 0.
     */
    private int is_show;
    /**
     * The menu list stays null until setMenu_list is called, so iterating it without a null check
     * fails on a bean that never received one.
     */
    private List<MenuListBean> menu_list;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public List<MenuListBean> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(List<MenuListBean> menu_list) {
        this.menu_list = menu_list;
    }

    /**
     * The menu entry is a static nested class, so it can be created without a CompanyData
     * instance.
     */
    public static class MenuListBean {

        private String title;
        private String subtitle;
        private String cover;
        private String url;
        private String h5_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }
    }
}
