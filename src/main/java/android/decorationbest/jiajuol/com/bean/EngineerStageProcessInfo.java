/*
 * Stores one stage (id, name, start and end date strings), its statistics as
 * EngineerBean.StatBean, and the ProjectProgressInfo items under it. It has plain getters and
 * setters only.
 */
package android.decorationbest.jiajuol.com.bean;

import android.decorationbest.jiajuol.com.bean.EngineerBean.StatBean;

import java.util.List;

public class EngineerStageProcessInfo {

    private String end_date;
    private int id;
    private String stage_name;
    private String start_date;
    /**
     * Uses the same StatBean type as EngineerStageProjectBean. Nothing here computes these stats
     * from project_list, so they can disagree with the items it holds.
     */
    private StatBean stat;
    /**
     * Null when unset. The getter returns the stored list itself, not a copy.
     */
    private List<ProjectProgressInfo> project_list;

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

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public StatBean getStat() {
        return stat;
    }

    public void setStat(StatBean stat) {
        this.stat = stat;
    }

    public List<ProjectProgressInfo> getProject_list() {
        return project_list;
    }

    public void setProject_list(List<ProjectProgressInfo> project_list) {
        this.project_list = project_list;
    }
}
