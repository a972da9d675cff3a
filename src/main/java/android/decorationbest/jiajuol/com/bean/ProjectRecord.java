/*
 * Holds one record of many flat fields, mostly strings and int flags, plus a list of PhotoQuality
 * items and a nested comment block. Every member is a plain field with a getter and setter, so the
 * object carries data and applies no rules: date fields stay as unparsed strings, int flags keep
 * whatever number they are given, and lists are stored and returned by reference. The whole
 * object, including the nested comment block, implements Serializable so it can be written out as
 * one graph.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and older serialized copies then fail to read back.
 */
public class ProjectRecord implements Serializable {

    private String id;
    private String engineer_id;
    private int type;
    private int stage;
    private String stage_name;
    private String project_id;
    private String project_name;
    private String show_title;
    private String remark;
    /**
     * record_date, create_date, update_date and the plan dates are kept as strings, so ordering
     * them needs parsing or a format where text order matches date order.
     */
    private String record_date;
    /**
     * For the record to serialize, the list object and each PhotoQuality in it must be
     * Serializable; PhotoQuality is.
     */
    private List<PhotoQuality> photo;
    private String name;
    private String imgfile;
    private String position;
    /**
     * is_show, deletable, finish_status and editable are ints, not booleans, so any number passes
     * through; callers decide what each value means.
     */
    private int is_show;
    private int deletable;
    private int finish_status;
    /**
     * comment_num is stored apart from commentList and its total, so the counts can disagree;
     * nothing here reconciles them.
     */
    private int comment_num;
    /**
     * commentList is null until set; callers reading getCommentList().getList() must check both
     * levels.
     */
    private CommentListBean commentList;
    private String create_date;
    private String update_date;
    private String plan_start_date;
    private String plan_end_date;
    private String des;
    private int deal_num;
    /**
     * days_diff is an int as given; it is not computed from the dates held here.
     */
    private int days_diff;
    private int project_status;
    private String show_sub_title;
    private int status;
    private String cover;
    /**
     * rand_cover is kept alongside cover with nothing choosing between them; the reader of this
     * object decides how the two combine.
     */
    private int rand_cover;
    private int editable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEngineer_id() {
        return engineer_id;
    }

    public void setEngineer_id(String engineer_id) {
        this.engineer_id = engineer_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public List<PhotoQuality> getPhoto() {
        return photo;
    }

    public void setPhoto(List<PhotoQuality> photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgfile() {
        return imgfile;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getDeletable() {
        return deletable;
    }

    public void setDeletable(int deletable) {
        this.deletable = deletable;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public CommentListBean getCommentList() {
        return commentList;
    }

    public void setCommentList(CommentListBean commentList) {
        this.commentList = commentList;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getDeal_num() {
        return deal_num;
    }

    public void setDeal_num(int deal_num) {
        this.deal_num = deal_num;
    }

    public int getDays_diff() {
        return days_diff;
    }

    public void setDays_diff(int days_diff) {
        this.days_diff = days_diff;
    }

    public int getProject_status() {
        return project_status;
    }

    public void setProject_status(int project_status) {
        this.project_status = project_status;
    }

    public String getShow_sub_title() {
        return show_sub_title;
    }

    public void setShow_sub_title(String show_sub_title) {
        this.show_sub_title = show_sub_title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getRand_cover() {
        return rand_cover;
    }

    public void setRand_cover(int rand_cover) {
        this.rand_cover = rand_cover;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    /**
     * Nested comment block, Serializable so the enclosing record can be serialized with it; for
     * that to succeed each ProcessCommitInfo in list must be serializable too.
     */
    public static class CommentListBean implements Serializable {

        private List<ProcessCommitInfo> list;
        /**
         * total is a separate count, not derived from list, so it may differ from list.size() when
         * only part of the comments is present.
         */
        private int total;

        public List<ProcessCommitInfo> getList() {
            return list;
        }

        public void setList(List<ProcessCommitInfo> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
