/*
 * Describes one order: ids, supplier contact fields, send date and type, display titles, a status
 * int with its name, and a list of ProductListBean lines with a separate product_count. The outer
 * class only stores and returns values, and the nested static ProductListBean holds each line's
 * id, name, quantity, type and unit.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class OrderBean {
    private int engineer_id;
    private int id;
    /**
     * product_count is stored apart from product_list; nothing here keeps it equal to
     * product_list.size(), so a count of 3 may sit beside a list of 2.
     */
    private int product_count;
    /**
     * Null until setProduct_list is called; getProduct_list returns that same list, not a copy.
     */
    private List<ProductListBean> product_list;
    /**
     * send_date is kept as a String; no date parsing or format check happens here.
     */
    private String send_date;
    private String send_type;
    private String show_sub_title;
    private String show_title;
    /**
     * status and status_name are set separately; changing one leaves the other as it was.
     */
    private int status;
    private String status_name;
    private String supplier_link_man;
    private String supplier_name;
    private String supplier_phone;
    private int supply_id;

    public int getEngineer_id() {
        return engineer_id;
    }

    public int getId() {
        return id;
    }

    public int getProduct_count() {
        return product_count;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public String getSend_date() {
        return send_date;
    }

    public String getSend_type() {
        return send_type;
    }

    public String getShow_sub_title() {
        return show_sub_title;
    }

    public String getShow_title() {
        return show_title;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getSupplier_link_man() {
        return supplier_link_man;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public String getSupplier_phone() {
        return supplier_phone;
    }

    public int getSupply_id() {
        return supply_id;
    }

    public void setEngineer_id(int engineer_id) {
        this.engineer_id = engineer_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public void setProduct_list(List<ProductListBean> product_list) {
        this.product_list = product_list;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public void setShow_sub_title(String show_sub_title) {
        this.show_sub_title = show_sub_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setSupplier_link_man(String supplier_link_man) {
        this.supplier_link_man = supplier_link_man;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public void setSupplier_phone(String supplier_phone) {
        this.supplier_phone = supplier_phone;
    }

    public void setSupply_id(int supply_id) {
        this.supply_id = supply_id;
    }

    /**
     * Static nested, so a ProductListBean is built without an OrderBean instance and can be added
     * to any order's list.
     */
    public static class ProductListBean {
        private int prod_id;
        private String prod_name;
        /**
         * prod_num holds the quantity as an int and prod_unit holds its unit as a separate String;
         * neither is checked, so 0 or a negative number is stored as given.
         */
        private int prod_num;
        private int prod_type;
        private String prod_unit;

        public int getProd_id() {
            return prod_id;
        }

        public String getProd_name() {
            return prod_name;
        }

        public int getProd_num() {
            return prod_num;
        }

        public int getProd_type() {
            return prod_type;
        }

        public String getProd_unit() {
            return prod_unit;
        }

        public void setProd_id(int prod_id) {
            this.prod_id = prod_id;
        }

        public void setProd_name(String prod_name) {
            this.prod_name = prod_name;
        }

        public void setProd_num(int prod_num) {
            this.prod_num = prod_num;
        }

        public void setProd_type(int prod_type) {
            this.prod_type = prod_type;
        }

        public void setProd_unit(String prod_unit) {
            this.prod_unit = prod_unit;
        }
    }
}
