/*
 * Pairs a list of ProjectProgressInfo items with a total count and EngineerBean.StatBean stats,
 * storing and returning each exactly as set.
 */
package android.decorationbest.jiajuol.com.bean;

import android.decorationbest.jiajuol.com.bean.EngineerBean.StatBean;

import java.util.List;

public class EngineerStageProjectBean {

    /**
     * Kept separately from list.size(), and nothing keeps the two equal, so the list may hold
     * fewer or more items than total says.
     */
    private int total;
    private StatBean stat;
    private List<ProjectProgressInfo> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public StatBean getStat() {
        return stat;
    }

    public void setStat(StatBean stat) {
        this.stat = stat;
    }

    public List<ProjectProgressInfo> getList() {
        return list;
    }

    public void setList(List<ProjectProgressInfo> list) {
        this.list = list;
    }

}
