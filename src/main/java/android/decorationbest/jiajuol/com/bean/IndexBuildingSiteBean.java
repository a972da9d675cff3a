/*
 * Holds a titled block with a list of ColumnsBean cells and a list of ProjectRecord rows. It
 * matches IndexAccountBookBean except for the row type. Both lists are kept by reference and stay
 * null until set.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class IndexBuildingSiteBean {

    private String title;
    private List<ColumnsBean> columns;
    private List<ProjectRecord> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ColumnsBean> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnsBean> columns) {
        this.columns = columns;
    }

    public List<ProjectRecord> getList() {
        return list;
    }

    public void setList(List<ProjectRecord> list) {
        this.list = list;
    }

    /**
     * Each column pairs a name and a value string with url and h5_url. Nothing here chooses
     * between the two links, and all four fields default to null.
     */
    public static class ColumnsBean {

        private String name;
        private String value;
        private String url;
        private String h5_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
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
