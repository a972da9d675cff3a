/*
 * Pairs a list of Clue items with a total count, two int status codes and a phone string, all set
 * and read without checks.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class NewClueBean {

    private List<Clue> list;
    /**
     * total is stored separately from list, so it need not equal list.size(); nothing here keeps
     * the two in step.
     */
    private int total;
    private int status;
    private int claim_status;
    private String phone;

    public List<Clue> getList() {
        return list;
    }

    public void setList(List<Clue> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getClaim_status() {
        return claim_status;
    }

    public void setClaim_status(int claim_status) {
        this.claim_status = claim_status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
