/*
 * Holds totals for a date range, with income, expend and balance as Strings, plus two lists of
 * ListBean entries, one for income and one for expend. The class stores values only; balance is
 * not computed from income and expend here, and the nested ListBean carries each entry's type,
 * name, cover, id, money and a boolean flag.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class PieChartBean {
    /**
     * Amounts are Strings, so a balance such as "120.50" keeps its text form; any sum or
     * comparison needs parsing by the caller.
     */
    private String balance;
    /**
     * start_date and end_date are Strings with no parsing or ordering check.
     */
    private String end_date;
    private String expend;
    private List<ListBean> expendList;
    private String income;
    /**
     * incomeList uses the same ListBean type as expendList, so income entries also carry
     * expend_type and expend_type_name fields.
     */
    private List<ListBean> incomeList;
    private String start_date;

    public String getBalance() {
        return balance;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getExpend() {
        return expend;
    }

    public List<ListBean> getExpendList() {
        return expendList;
    }

    public String getIncome() {
        return income;
    }

    public List<ListBean> getIncomeList() {
        return incomeList;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setExpend(String expend) {
        this.expend = expend;
    }

    public void setExpendList(List<ListBean> expendList) {
        this.expendList = expendList;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIncomeList(List<ListBean> incomeList) {
        this.incomeList = incomeList;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }


    public static class ListBean {
        private String cover;
        private int expend_type;
        private String expend_type_name;
        private int id;
        /**
         * isMoreThan5 defaults to false and is only changed by setMoreThan5; the setter name drops
         * the is prefix that the field and getter keep.
         */
        private boolean isMoreThan5;
        private String money;

        public String getCover() {
            return cover;
        }

        public int getExpend_type() {
            return expend_type;
        }

        public String getExpend_type_name() {
            return expend_type_name;
        }

        public int getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public boolean isMoreThan5() {
            return isMoreThan5;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setExpend_type(int expend_type) {
            this.expend_type = expend_type;
        }

        public void setExpend_type_name(String expend_type_name) {
            this.expend_type_name = expend_type_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setMoreThan5(boolean moreThan5) {
            isMoreThan5 = moreThan5;
        }
    }

}
