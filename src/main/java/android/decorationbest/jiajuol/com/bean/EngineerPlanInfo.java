/*
 * Holds one plan stage (id, name, status code, start and end date strings) together with the
 * ProjectListBean items listed under it. Every member is plain get/set storage with no checks or
 * derived values. Both the outer class and ProjectListBean implement Serializable, so a whole
 * stage and its items can go through Java serialization, as long as the List instance stored in
 * project_list is itself serializable. Each ProjectListBean also carries a boolean isChecked flag
 * beside its record fields, and that flag can be toggled on each item independently.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.List;

public class EngineerPlanInfo implements Serializable {

    /**
     * Dates are kept as raw strings. Nothing here parses them or checks end_date against
     * start_date, so format and ordering are left to the code that reads them.
     */
    private String end_date;
    private int id;
    private String stage_name;
    /**
     * Unset int fields such as stage_status and id read as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int stage_status;
    private String start_date;
    /**
     * Null until set. The getter returns this same list reference, so adding or removing items
     * through getProject_list() changes this object.
     */
    private List<ProjectListBean> project_list;

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public int getStage_status() {
        return stage_status;
    }

    public void setStage_status(int stage_status) {
        this.stage_status = stage_status;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public List<ProjectListBean> getProject_list() {
        return project_list;
    }

    public void setProject_list(List<ProjectListBean> project_list) {
        this.project_list = project_list;
    }

    public static class ProjectListBean implements Serializable {

        private String add_date;
        private int project_status;
        private String des;
        private String plan_end_date;
        /**
         * Stored as given. Nothing here derives it from plan_start_date, plan_end_date or
         * finish_date, so it can disagree with them.
         */
        private int days_diff;
        private int stage_id;
        private int finish_status;
        private String name;
        private int duration;
        private int finish_user_id;
        private String plan_start_date;
        private String actual_start_date;
        /**
         * deal_num, duration and the status codes are plain ints with no range checks; unset
         * values read as 0.
         */
        private int deal_num;
        private String stage_name;
        private int id;
        private int engineer_id;
        private String finish_date;
        /**
         * Starts false on each new instance. Because the accessors are isChecked() and
         * setChecked(), its JavaBeans property name is checked, not isChecked, so any name-based
         * mapper or binder sees it as checked. The field is not transient, so it travels with the
         * rest of the item in Java serialization.
         */
        private boolean isChecked;

        public String getAdd_date() {
            return add_date;
        }

        public void setAdd_date(String add_date) {
            this.add_date = add_date;
        }

        public int getProject_status() {
            return project_status;
        }

        public void setProject_status(int project_status) {
            this.project_status = project_status;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getPlan_end_date() {
            return plan_end_date;
        }

        public void setPlan_end_date(String plan_end_date) {
            this.plan_end_date = plan_end_date;
        }

        public int getDays_diff() {
            return days_diff;
        }

        public void setDays_diff(int days_diff) {
            this.days_diff = days_diff;
        }

        public int getStage_id() {
            return stage_id;
        }

        public void setStage_id(int stage_id) {
            this.stage_id = stage_id;
        }

        public int getFinish_status() {
            return finish_status;
        }

        public void setFinish_status(int finish_status) {
            this.finish_status = finish_status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getFinish_user_id() {
            return finish_user_id;
        }

        public void setFinish_user_id(int finish_user_id) {
            this.finish_user_id = finish_user_id;
        }

        public String getPlan_start_date() {
            return plan_start_date;
        }

        public void setPlan_start_date(String plan_start_date) {
            this.plan_start_date = plan_start_date;
        }

        public String getActual_start_date() {
            return actual_start_date;
        }

        public void setActual_start_date(String actual_start_date) {
            this.actual_start_date = actual_start_date;
        }

        public int getDeal_num() {
            return deal_num;
        }

        public void setDeal_num(int deal_num) {
            this.deal_num = deal_num;
        }

        public String getStage_name() {
            return stage_name;
        }

        public void setStage_name(String stage_name) {
            this.stage_name = stage_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getEngineer_id() {
            return engineer_id;
        }

        public void setEngineer_id(int engineer_id) {
            this.engineer_id = engineer_id;
        }

        public String getFinish_date() {
            return finish_date;
        }

        public void setFinish_date(String finish_date) {
            this.finish_date = finish_date;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
