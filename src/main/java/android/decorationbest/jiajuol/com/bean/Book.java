/*
 * Plain holder for one record's ids, display titles, landlord_name, three money figures and an
 * integer status. The getters and setters pass values through unchanged, with no checks or
 * conversion.
 */
package android.decorationbest.jiajuol.com.bean;

public class Book {

    private String id;
    private String engineer_id;
    private String title;
    /**
     * show_title and show_sub_title are stored apart from title; nothing here derives one from
     * another.
     */
    private String show_title;
    private String show_sub_title;
    private String landlord_name;
    /**
     * income, expend and balance are Strings, so any arithmetic needs parsing first. balance is
     * not computed from the other two here, so nothing keeps the three consistent.
     */
    private String income;
    private String expend;
    private String balance;
    /**
     * A primitive int, so an unset value reads as 0 and can't be told apart from an explicit 0.
     */
    private int capital_status;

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

    public String getShow_sub_title() {
        return show_sub_title;
    }

    public void setShow_sub_title(String show_sub_title) {
        this.show_sub_title = show_sub_title;
    }

    public String getLandlord_name() {
        return landlord_name;
    }

    public void setLandlord_name(String landlord_name) {
        this.landlord_name = landlord_name;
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

    public int getCapital_status() {
        return capital_status;
    }

    public void setCapital_status(int capital_status) {
        this.capital_status = capital_status;
    }
}
