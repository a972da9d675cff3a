package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A site's plan: stages (tasks), each with its processes (project), and the links between
 * processes. A link's source must end before its target starts. prevProjects and nextProjects
 * hold the linked processes themselves, so that a process handed to another screen still knows
 * them.
 */
public class StageAndProcessInfo implements Serializable {

    private List<TasksBean> tasks;
    private List<LinksBean> links;

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    public static class LinksBean implements Serializable {

        private int source;
        private int target;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getTarget() {
            return target;
        }

        public void setTarget(int target) {
            this.target = target;
        }
    }

    public static class TasksBean implements Serializable {

        private int id;
        private String text;
        private boolean check;
        private boolean selected;
        private List<ProjectBean> project;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<ProjectBean> getProject() {
            return project;
        }

        public void setProject(List<ProjectBean> project) {
            this.project = project;
        }

        /**
         * One process. A process runs from start_date (yyyy-MM-dd) for duration days and ends on
         * start_date plus duration.
         */
        public static class ProjectBean implements Serializable {

            private int project_id;
            private String text;
            private String stageName;
            private String start_date;
            private int duration;
            private boolean check;
            private ExtraBean extra;
            private List<ProjectBean> prevProjects = new ArrayList<>();
            private List<ProjectBean> nextProjects = new ArrayList<>();

            public int getProject_id() {
                return project_id;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getStageName() {
                return stageName;
            }

            public void setStageName(String stageName) {
                this.stageName = stageName;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public List<ProjectBean> getPrevProjects() {
                return prevProjects;
            }

            public void setPrevProjects(List<ProjectBean> prevProjects) {
                this.prevProjects = prevProjects;
            }

            public List<ProjectBean> getNextProjects() {
                return nextProjects;
            }

            public void setNextProjects(List<ProjectBean> nextProjects) {
                this.nextProjects = nextProjects;
            }

            /**
             * Unlinks every predecessor: this process leaves their next lists and its own prev
             * list is emptied.
             */
            public void clearPrevProjects() {
                for (ProjectBean prev : prevProjects) {
                    prev.getNextProjects().remove(this);
                }
                prevProjects.clear();
            }

            /**
             * Unlinks every successor: this process leaves their prev lists and its own next
             * list is emptied.
             */
            public void clearNextProjects() {
                for (ProjectBean next : nextProjects) {
                    next.getPrevProjects().remove(this);
                }
                nextProjects.clear();
            }

            /**
             * The latest end date among the predecessors of the given process, the earliest day it
             * may start; null when it has none.
             */
            public String getPrevProjectLeastEndDate(ProjectBean projectBean) {
                return getPrevProjectLeastEndDate(projectBean, null);
            }

            /** The same, leaving out the predecessor skip. */
            private String getPrevProjectLeastEndDate(ProjectBean projectBean, ProjectBean skip) {
                String least = null;
                for (ProjectBean prev : projectBean.getPrevProjects()) {
                    if (prev == skip) {
                        continue;
                    }
                    String end = prev.endDate();
                    if (least == null || (end != null && end.compareTo(least) > 0)) {
                        least = end;
                    }
                }
                return least;
            }

            /**
             * Moves every successor of the given process to start on startDate, or later when
             * another predecessor of it ends later, and their own successors on after them.
             */
            public void setNextStartDate(String startDate, ProjectBean projectBean) {
                for (ProjectBean next : projectBean.getNextProjects()) {
                    // projectBean's own stored dates may not hold the new end yet; startDate does.
                    String least = getPrevProjectLeastEndDate(next, projectBean);
                    next.setStart_date(startDate != null && least != null
                            && least.compareTo(startDate) > 0 ? least : startDate);
                    next.setNextStartDate(next.endDate(), next);
                }
            }

            private String endDate() {
                if (start_date == null) {
                    return null;
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(format.parse(start_date));
                    calendar.add(Calendar.DAY_OF_MONTH, duration);
                    return format.format(calendar.getTime());
                } catch (ParseException e) {
                    return start_date;
                }
            }

            public static class ExtraBean implements Serializable {

                private String plan_info;

                public String getPlan_info() {
                    return plan_info;
                }

                public void setPlan_info(String plan_info) {
                    this.plan_info = plan_info;
                }
            }
        }
    }
}
