/*
 * Splits wallet balance sub-types into an expend list and an income list, both of
 * AmountSubTypeBean; neither list is created here, so each stays null until set.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

/**
 * 钱包余额支出收入子类型实体类
 */
public class AmountBalanceSubTypeBean {
    /**
     * expend
     */
    private List<AmountSubTypeBean> expend;
    /**
     * income
     */
    private List<AmountSubTypeBean> income;

    public void setExpend(List<AmountSubTypeBean> expend) {
        this.expend = expend;
    }

    public void setIncome(List<AmountSubTypeBean> income) {
        this.income = income;
    }

    public List<AmountSubTypeBean> getExpend() {
        return expend;
    }

    public List<AmountSubTypeBean> getIncome() {
        return income;
    }
}
