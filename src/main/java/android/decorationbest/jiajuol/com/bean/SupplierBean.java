/*
 * A serializable record of one supplier: an id, a name, a link_name and a mobile, all kept as
 * text, plus a list of MaterialListBean entries, each holding a material_type and a material_name.
 * Every accessor reads or replaces one field as it is, with no check or copy, and fields that were
 * never set stay null.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.List;

public class SupplierBean implements Serializable {

    private String id;
    private String name;
    private String link_name;
    private String mobile;
    /**
     * Java serialization of a SupplierBean writes this list as well, so the list object and every
     * entry in it must be serializable. MaterialListBean is, and a null list is written as null.
     */
    private List<MaterialListBean> material_list;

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

    public String getLink_name() {
        return link_name;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<MaterialListBean> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(List<MaterialListBean> material_list) {
        this.material_list = material_list;
    }

    /**
     * Static, so it needs no outer SupplierBean and can be built and serialized on its own.
     */
    public static class MaterialListBean implements Serializable {

        private String material_type;
        private String material_name;

        public String getMaterial_type() {
            return material_type;
        }

        public void setMaterial_type(String material_type) {
            this.material_type = material_type;
        }

        public String getMaterial_name() {
            return material_name;
        }

        public void setMaterial_name(String material_name) {
            this.material_name = material_name;
        }
    }
}
