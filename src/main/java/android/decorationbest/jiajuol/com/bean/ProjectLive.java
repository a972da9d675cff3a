/*
 * Holds a project's live view: an int day count, one EngineerInfoBean with its dates, status and
 * titles, and a List of EngineerStage entries. The outer class only stores the three parts, and
 * the two nested static classes hold their own fields and are built without a ProjectLive
 * instance.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class ProjectLive {

    /**
     * days is an int stored as given; nothing here computes it from the plan or finish dates in
     * engineer_info.
     */
    private int days;
    private EngineerInfoBean engineer_info;
    /**
     * Null until setList is called; getList returns that same list, so stages added through it
     * appear in this object.
     */
    private List<EngineerStage> list;

    public int getDays() {
        return days;
    }

    public EngineerInfoBean getEngineer_info() {
        return engineer_info;
    }

    public List<EngineerStage> getList() {
        return list;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setEngineer_info(EngineerInfoBean engineer_info) {
        this.engineer_info = engineer_info;
    }

    public void setList(List<EngineerStage> list) {
        this.list = list;
    }

    public static class EngineerInfoBean {

        private String build_name;
        private String finish_date;
        private String finish_info;
        private int id;
        /**
         * is_finish_fujian is an int rather than a boolean; an unset value reads 0 and no code
         * here maps it to true or false.
         */
        private int is_finish_fujian;
        /**
         * plan_start_date, plan_end_date and finish_date are Strings with no parsing or order
         * check, so an end before the start is stored as given.
         */
        private String plan_end_date;
        private String plan_start_date;
        /**
         * status is a bare int; finish_info and finish_date are set separately and do not change
         * it.
         */
        private int status;
        private String title;

        public String getBuild_name() {
            return build_name;
        }

        public String getFinish_date() {
            return finish_date;
        }

        public String getFinish_info() {
            return finish_info;
        }

        public int getId() {
            return id;
        }

        public int getIs_finish_fujian() {
            return is_finish_fujian;
        }

        public String getPlan_end_date() {
            return plan_end_date;
        }

        public String getPlan_start_date() {
            return plan_start_date;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public void setFinish_date(String finish_date) {
            this.finish_date = finish_date;
        }

        public void setFinish_info(String finish_info) {
            this.finish_info = finish_info;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_finish_fujian(int is_finish_fujian) {
            this.is_finish_fujian = is_finish_fujian;
        }

        public void setPlan_end_date(String plan_end_date) {
            this.plan_end_date = plan_end_date;
        }

        public void setPlan_start_date(String plan_start_date) {
            this.plan_start_date = plan_start_date;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class EngineerStage {

        private String finish_date;
        private String project_name;
        /**
         * Each stage has an int stage_id and a stage_name; list order is whatever the caller
         * stored, as nothing here sorts by stage_id.
         */
        private int stage_id;
        private String stage_name;

        public String getFinish_date() {
            return finish_date;
        }

        public String getProject_name() {
            return project_name;
        }

        public int getStage_id() {
            return stage_id;
        }

        public String getStage_name() {
            return stage_name;
        }

        public void setFinish_date(String finish_date) {
            this.finish_date = finish_date;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public void setStage_id(int stage_id) {
            this.stage_id = stage_id;
        }

        public void setStage_name(String stage_name) {
            this.stage_name = stage_name;
        }
    }
}
