/*
 * Holds one expense detail line as four strings: a display date, an amount, an expense type name
 * and a user name. Each field is set and read through a plain accessor with no checks.
 */
package android.decorationbest.jiajuol.com.bean;

public class CapitalTypeDetailBean {

    private String show_date;
    /**
     * The amount stays text, so any sum or sort on it needs parsing first.
     */
    private String money;
    private String expend_type_name;
    private String expend_user_name;

    public String getShow_date() {
        return show_date;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExpend_type_name() {
        return expend_type_name;
    }

    public void setExpend_type_name(String expend_type_name) {
        this.expend_type_name = expend_type_name;
    }

    public String getExpend_user_name() {
        return expend_user_name;
    }

    public void setExpend_user_name(String expend_user_name) {
        this.expend_user_name = expend_user_name;
    }
}
