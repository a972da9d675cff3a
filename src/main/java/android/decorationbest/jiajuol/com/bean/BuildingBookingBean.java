/*
 * Holds a summary (InfoBean), a list of entries (ListBean) and a total. The summary carries a
 * title and income, expend and balance figures, and each entry carries its own money, expend type,
 * spender, remark, photos and date strings. Every getter and setter passes values through
 * unchanged.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class BuildingBookingBean {

    /**
     * Its totals are Strings and are not computed from list here, so the summary and the entries
     * can disagree.
     */
    private InfoBean info;
    private List<ListBean> list;
    /**
     * Set on its own, not from list.size(), so it can differ from the number of entries held.
     */
    private int total;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The same title and money fields as Book, without ids or landlord; all three figures need
     * parsing before arithmetic.
     */
    public static class InfoBean {

        private String title;
        private String show_title;
        private String income;
        private String expend;
        private String balance;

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

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getExpend() {
            return expend;
        }

        public void setExpend(String expend) {
            this.expend = expend;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }

    /**
     * One entry of the list; this is a different type from CapitalExpendUserBean.ListBean despite
     * the shared name.
     */
    public static class ListBean {

        private String id;
        private String engineer_id;
        private String title;
        private String show_title;
        /**
         * A primitive int, so an unset value reads as 0.
         */
        private int type;
        /**
         * Kept as text; parse it before summing entries or comparing them to the summary figures.
         */
        private String money;
        /**
         * expend_type and expend_type_name are stored apart; changing one does not update the
         * other.
         */
        private String expend_type;
        private String expend_type_name;
        /**
         * The uid and user name are likewise independent fields with no consistency check.
         */
        private String expend_uid;
        private String expend_user_name;
        private String remark;
        /**
         * Null until set, so iterate over it only after a null check.
         */
        private List<PhotoQuality> pic;
        /**
         * All three dates are plain Strings with no parsing or format check, so any ordering by
         * them depends on their text.
         */
        private String create_date;
        private String modi_date;
        private String sort_date;
        /**
         * Monthly figures are repeated on each entry rather than held once per month; they are
         * Strings like the other amounts.
         */
        private String month_income;
        private String month_expend;
        private String add_user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEngineer_id() {
            return engineer_id;
        }

        public void setEngineer_id(String engineer_id) {
            this.engineer_id = engineer_id;
        }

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getExpend_type() {
            return expend_type;
        }

        public void setExpend_type(String expend_type) {
            this.expend_type = expend_type;
        }

        public String getExpend_type_name() {
            return expend_type_name;
        }

        public void setExpend_type_name(String expend_type_name) {
            this.expend_type_name = expend_type_name;
        }

        public String getExpend_uid() {
            return expend_uid;
        }

        public void setExpend_uid(String expend_uid) {
            this.expend_uid = expend_uid;
        }

        public String getExpend_user_name() {
            return expend_user_name;
        }

        public void setExpend_user_name(String expend_user_name) {
            this.expend_user_name = expend_user_name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<PhotoQuality> getPic() {
            return pic;
        }

        public void setPic(List<PhotoQuality> pic) {
            this.pic = pic;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getModi_date() {
            return modi_date;
        }

        public void setModi_date(String modi_date) {
            this.modi_date = modi_date;
        }

        public String getSort_date() {
            return sort_date;
        }

        public void setSort_date(String sort_date) {
            this.sort_date = sort_date;
        }

        public String getMonth_income() {
            return month_income;
        }

        public void setMonth_income(String month_income) {
            this.month_income = month_income;
        }

        public String getMonth_expend() {
            return month_expend;
        }

        public void setMonth_expend(String month_expend) {
            this.month_expend = month_expend;
        }

        public String getAdd_user() {
            return add_user;
        }

        public void setAdd_user(String add_user) {
            this.add_user = add_user;
        }
    }
}
