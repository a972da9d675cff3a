/*
 * Stores one process record: stage and project identifiers, planned start and end date strings, a
 * remark and a description, counters and status codes, and a list of PhotosBean entries, each
 * holding an id, three URL strings and a secret string. All members are plain getter/setter pairs
 * with no checks or computed values. Neither this class nor PhotosBean implements Serializable, so
 * instances cannot go through Java serialization as they stand.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class EngineerProcessGetInfo {

    private String stage_name;
    /**
     * id, engineer_id and project_id are separate keys. Nothing here links project_id to
     * project_name or checks either of them.
     */
    private int id;
    private int engineer_id;
    private int project_id;
    private String remark;
    /**
     * stage is an int code and stage_name is text. The two are set independently and can disagree.
     */
    private int stage;
    /**
     * Stored as given and not computed from the plan dates or record_date.
     */
    private int days_diff;
    private int temp_type;
    private String plan_start_date;
    private String plan_end_date;
    private String des;
    private String record_date;
    private int deal_num;
    private int finish_status;
    private int project_status;
    private String project_name;
    /**
     * Null until set, and null is a different state from an empty list. The getter hands back the
     * stored reference itself.
     */
    private List<PhotosBean> photos;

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

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getDays_diff() {
        return days_diff;
    }

    public void setDays_diff(int days_diff) {
        this.days_diff = days_diff;
    }

    public int getTemp_type() {
        return temp_type;
    }

    public void setTemp_type(int temp_type) {
        this.temp_type = temp_type;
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

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public int getDeal_num() {
        return deal_num;
    }

    public void setDeal_num(int deal_num) {
        this.deal_num = deal_num;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public int getProject_status() {
        return project_status;
    }

    public void setProject_status(int project_status) {
        this.project_status = project_status;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * Each photo carries url, re_photo_url and photo_url as separate strings. None is derived from
     * another, so code that shows a photo must choose which one to read and handle it being null.
     */
    public static class PhotosBean {

        private int id;
        private String url;
        private String re_photo_url;
        private String secret;
        private String photo_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRe_photo_url() {
            return re_photo_url;
        }

        public void setRe_photo_url(String re_photo_url) {
            this.re_photo_url = re_photo_url;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }
    }
}
