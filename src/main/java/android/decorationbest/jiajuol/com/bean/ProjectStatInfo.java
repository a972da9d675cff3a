/*
 * Carries a set of summary values: two plan dates, a remaining-days string, three int counts, a
 * percentage string and a status code, all stored as given.
 */
package android.decorationbest.jiajuol.com.bean;

public class ProjectStatInfo {

    private String plan_start_date;
    private String plan_end_date;
    /**
     * left_days and finish_percent are strings, so arithmetic on them needs parsing first, and a
     * non-numeric value would fail there, not here.
     */
    private String left_days;
    /**
     * finish, unstart and delay are independent ints; nothing checks that they sum to any total or
     * that finish_percent agrees with them.
     */
    private int finish;
    private int unstart;
    private int delay;
    private String finish_percent;
    private int status;

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public String getLeft_days() {
        return left_days;
    }

    public void setLeft_days(String left_days) {
        this.left_days = left_days;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getUnstart() {
        return unstart;
    }

    public void setUnstart(int unstart) {
        this.unstart = unstart;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getFinish_percent() {
        return finish_percent;
    }

    public void setFinish_percent(String finish_percent) {
        this.finish_percent = finish_percent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
