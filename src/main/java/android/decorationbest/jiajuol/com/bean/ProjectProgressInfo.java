/*
 * Holds one progress stage of a project: planned, actual and finish dates as Strings, int counts
 * and statuses, ids and names, plus a boolean isCheck flag. Values are stored and returned without
 * checks or derivation.
 */
package android.decorationbest.jiajuol.com.bean;

public class ProjectProgressInfo {
    private String actual_start_date;
    private String add_date;
    /**
     * days_diff is stored as given, not computed from the date fields; e.g. a plan_end_date and
     * finish_date two days apart do not set it to 2 here.
     */
    private int days_diff;
    private int deal_num;
    private String des;
    /**
     * duration is a separate int; it is not derived from plan_start_date and plan_end_date, so the
     * two may disagree.
     */
    private int duration;
    private int engineer_id;
    private String finish_date;
    /**
     * finish_status, finish_user_id and finish_date are set one by one; setting finish_status
     * alone leaves finish_date as it was, null if never set.
     */
    private int finish_status;
    private int finish_user_id;
    private int id;
    private String name;
    private String plan_end_date;
    private String plan_start_date;
    /**
     * project_status is an int separate from finish_status; an unset value reads 0.
     */
    private int project_status;
    private int stage_id;
    private String stage_name;
    /**
     * isCheck has package access, unlike the private fields, so classes in this package can read
     * or write it directly without the accessors; it defaults to false.
     */
    boolean isCheck;

    public String getActual_start_date() {
        return actual_start_date;
    }

    public String getAdd_date() {
        return add_date;
    }

    public int getDays_diff() {
        return days_diff;
    }

    public int getDeal_num() {
        return deal_num;
    }

    public String getDes() {
        return des;
    }

    public int getDuration() {
        return duration;
    }

    public int getEngineer_id() {
        return engineer_id;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public int getFinish_user_id() {
        return finish_user_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public int getProject_status() {
        return project_status;
    }

    public int getStage_id() {
        return stage_id;
    }

    public String getStage_name() {
        return stage_name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setActual_start_date(String actual_start_date) {
        this.actual_start_date = actual_start_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    /**
     * The setter and getter are named setCheck and isCheck, following the boolean accessor pattern
     * rather than the field name.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDays_diff(int days_diff) {
        this.days_diff = days_diff;
    }

    public void setDeal_num(int deal_num) {
        this.deal_num = deal_num;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEngineer_id(int engineer_id) {
        this.engineer_id = engineer_id;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public void setFinish_user_id(int finish_user_id) {
        this.finish_user_id = finish_user_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public void setProject_status(int project_status) {
        this.project_status = project_status;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

}
