/*
 * Holds one site plan and edits it in place, so setStageInfo must come before any method that
 * reads it. buildProjectGraph turns the flat link list into prev/next references between process
 * objects. removeItems and syncProject keep the link list and those references in step while
 * editing. The date getters and buildTaskInfos read the result. Null task and process lists are
 * replaced by empty ones on first access, so even reads can change the plan.
 */
package android.decorationbest.jiajuol.com.utils;

import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo.LinksBean;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo.TasksBean;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo.TasksBean.ProjectBean;

import com.raltetor.base.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plan of one site while it is edited: stages with their processes and the links between
 * processes (a link's source ends before its target starts). Dates are "yyyy-MM-dd"; a process
 * ends duration days after it starts.
 */
public class StageScheduler {
    private StageAndProcessInfo info;

    public void setStageInfo(StageAndProcessInfo info) {
        this.info = info;
    }

    /** Gives each process its stage name and its linked processes; returns the plan. */
    public StageAndProcessInfo buildProjectGraph() {
        // Clearing first makes a repeated build safe: a second call does not double the prev/next
        // lists.
        for (ProjectBean project : allProjects()) {
            project.getPrevProjects().clear();
            project.getNextProjects().clear();
        }
        for (TasksBean task : tasks()) {
            for (ProjectBean project : projects(task)) {
                // Each process takes the text of the stage that holds it.
                project.setStageName(task.getText());
            }
        }
        if (info.getLinks() != null) {
            for (LinksBean link : info.getLinks()) {
                // link's null check skips any link whose source or target id matches no process.
                link(find(link.getSource()), find(link.getTarget()));
            }
        }
        return info;
    }

    /**
     * Gives the smallest start_date across all processes, or "" when none has one. Plain string
     * order works because yyyy-MM-dd is zero padded, so month 03 sorts before month 10.
     */
    public String getEarliestStartDate() {
        return earliestStart(allProjects());
    }

    /**
     * Each end comes from DateUtils.getEndDate(start, duration). Processes without a start are
     * skipped, and the result is "" if none has one.
     */
    public String getLatestEndDate() {
        return latestEnd(allProjects());
    }

    /**
     * Same as the plan-wide getters, limited to the processes of one stage.
     */
    public String getTaskStartDate(TasksBean task) {
        return earliestStart(projects(task));
    }

    public String getTaskEndDate(TasksBean task) {
        return latestEnd(projects(task));
    }

    /** The stages and processes as they are published ("tasks"), without the link objects. */
    public List<Map<String, Object>> buildTaskInfos() {
        // The LinkedHashMaps keep key order: id, text, project for a stage, then project_id, text,
        // start_date, duration, extra for a process. Prev/next references are not written.
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (TasksBean task : tasks()) {
            List<Map<String, Object>> projects = new ArrayList<>();
            for (ProjectBean project : projects(task)) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("project_id", project.getProject_id());
                p.put("text", project.getText());
                p.put("start_date", project.getStart_date());
                p.put("duration", project.getDuration());
                p.put("extra", project.getExtra());
                projects.add(p);
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", task.getId());
            t.put("text", task.getText());
            t.put("project", projects);
            tasks.add(t);
        }
        return tasks;
    }

    /**
     * Null when the plan holds no links.
     */
    public List<LinksBean> getLinks() {
        return info.getLinks();
    }

    /** Drops the given stages and processes from the plan, with every link that touches them. */
    public void removeItems(List<Object> items) {
        // Items that are neither a process nor a stage are ignored.
        for (Object item : items) {
            if (item instanceof ProjectBean) {
                removeProject((ProjectBean) item);
            } else if (item instanceof TasksBean) {
                TasksBean task = (TasksBean) item;
                // Iterating over a copy is needed because removeProject removes from this same
                // list, and doing it on the live list could throw ConcurrentModificationException.
                for (ProjectBean project : new ArrayList<>(projects(task))) {
                    removeProject(project);
                }
                // The stage goes after its processes, so their links are already gone.
                tasks().remove(task);
            }
        }
    }

    /**
     * Copies an edited copy of a process into the plan: its fields, its links, and the start
     * dates its successors were moved to.
     */
    public void syncProject(ProjectBean target, ProjectBean edited) {
        // The edited process's prev/next hold other objects, so each one is matched back to the
        // plan's own process by project_id through find.
        target.setText(edited.getText());
        target.setStart_date(edited.getStart_date());
        target.setDuration(edited.getDuration());
        target.setExtra(edited.getExtra());
        target.clearPrevProjects();
        for (ProjectBean prev : edited.getPrevProjects()) {
            link(find(prev.getProject_id()), target);
        }
        target.clearNextProjects();
        for (ProjectBean next : edited.getNextProjects()) {
            link(target, find(next.getProject_id()));
        }
        // Start dates are copied down the whole successor chain of the edited copy, not only its
        // direct next processes.
        copyStartDates(edited.getNextProjects());
    }

    /**
     * Recursion follows next references to the end of each chain, so a process reachable by two
     * paths is written once per path.
     */
    private void copyStartDates(List<ProjectBean> edited) {
        for (ProjectBean next : edited) {
            ProjectBean project = find(next.getProject_id());
            if (project != null) {
                project.setStart_date(next.getStart_date());
            }
            copyStartDates(next.getNextProjects());
        }
    }

    /**
     * Takes the process out of every stage list and drops every link that names its id.
     */
    private void removeProject(ProjectBean project) {
        project.clearPrevProjects();
        project.clearNextProjects();
        for (TasksBean task : tasks()) {
            projects(task).remove(project);
        }
        if (info.getLinks() != null) {
            Iterator<LinksBean> it = info.getLinks().iterator();
            while (it.hasNext()) {
                LinksBean link = it.next();
                // A link goes if the process is either its source or its target.
                if (link.getSource() == project.getProject_id() || link.getTarget() == project.getProject_id()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Joins two processes in both directions. A null side, such as a failed find, adds nothing.
     */
    private static void link(ProjectBean source, ProjectBean target) {
        if (source == null || target == null) return;
        source.getNextProjects().add(target);
        target.getPrevProjects().add(source);
    }

    /**
     * Searches linearly over a freshly built list of all processes. The first match wins if ids
     * repeat, and it returns null when the id is absent.
     */
    private ProjectBean find(int projectId) {
        for (ProjectBean project : allProjects()) {
            if (project.getProject_id() == projectId) return project;
        }
        return null;
    }

    /**
     * Stores an empty list into the plan when tasks are null, so callers iterate and remove
     * without null checks.
     */
    private List<TasksBean> tasks() {
        if (info.getTasks() == null) info.setTasks(new ArrayList<TasksBean>());
        return info.getTasks();
    }

    private static List<ProjectBean> projects(TasksBean task) {
        if (task.getProject() == null) task.setProject(new ArrayList<ProjectBean>());
        return task.getProject();
    }

    /**
     * Builds a new list on each call, so removing from it leaves the plan unchanged.
     */
    private List<ProjectBean> allProjects() {
        List<ProjectBean> all = new ArrayList<>();
        for (TasksBean task : tasks()) {
            all.addAll(projects(task));
        }
        return all;
    }

    private static String earliestStart(List<ProjectBean> projects) {
        String earliest = "";
        for (ProjectBean project : projects) {
            String start = project.getStart_date();
            // Null starts are skipped, and the first non-null start seeds the minimum.
            if (start != null && (earliest.isEmpty() || start.compareTo(earliest) < 0)) earliest = start;
        }
        return earliest;
    }

    private static String latestEnd(List<ProjectBean> projects) {
        String latest = "";
        for (ProjectBean project : projects) {
            if (project.getStart_date() == null) continue;
            String end = DateUtils.getEndDate(project.getStart_date(), project.getDuration());
            // latest starts as "", which any non-empty end exceeds, so the first end seeds the
            // maximum.
            if (end.compareTo(latest) > 0) latest = end;
        }
        return latest;
    }
}
