/*
 * Holds a type and a name together with a list of id/name pairs in the nested ListBean, passed
 * through unchanged.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class CapitalExpendUserBean {

    /**
     * A String here, while BuildingBookingBean.ListBean keeps a field of the same name as an int.
     */
    private String type;
    private String name;
    /**
     * Null until set, so check it before iterating.
     */
    private List<ListBean> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A different type from BuildingBookingBean.ListBean despite the shared name; it holds only an
     * id and a name.
     */
    public static class ListBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
