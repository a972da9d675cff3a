/*
 * Stores one follow-up record. It holds who wrote it (user name, cover, job), the clue and company
 * it belongs to, status and tag codes with their display names, and the record text and timing. It
 * also holds three lists: InfoJsonBean name/value pairs, DealFujianBean items and PhotoQuality
 * items. Every member is a plain getter/setter pair; nothing is parsed, derived or checked, and
 * fields left unset read as 0 or null.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class FollowInfoRecord {

    private int id;
    private String user_name;
    private int clue_id;
    private String user_cover;
    /**
     * status_name and tag_name are stored beside the int codes status and tag. Nothing keeps each
     * pair consistent, so code showing a name should not assume it matches the code.
     */
    private String status_name;
    /**
     * record_time is an int, while add_date and next_deal_date are strings. No conversion between
     * them happens here.
     */
    private int record_time;
    private String record;
    private int status;
    private String user_job;
    /**
     * platform_clue_id and clue_id are separate fields. Either may be 0 when it was never set.
     */
    private int platform_clue_id;
    private int company_id;
    private String company_name;
    private String info;
    private String next_deal_date;
    private int current_progress;
    private int apply_id;
    private String add_date;
    /**
     * is_platform_message and has_reply are int flags, not booleans, so callers decide which
     * values count as true.
     */
    private int is_platform_message;
    private int has_reply;
    private String tag_name;
    private int tag;
    private int type;
    private List<InfoJsonBean> info_json;
    private List<DealFujianBean> fujian;
    /**
     * Unlike the snake_case fields around it, this one is camelCase, so its bean property name is
     * photoQualities. A mapper matching by name needs that exact key.
     */
    private List<PhotoQuality> photoQualities;


    /**
     * Returns the stored list reference, or null if it was never set.
     */
    public List<PhotoQuality> getPhotoQualities() {
        return photoQualities;
    }

    public void setPhotoQualities(List<PhotoQuality> photoQualities) {
        this.photoQualities = photoQualities;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getClue_id() {
        return clue_id;
    }

    public void setClue_id(int clue_id) {
        this.clue_id = clue_id;
    }

    public String getUser_cover() {
        return user_cover;
    }

    public void setUser_cover(String user_cover) {
        this.user_cover = user_cover;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public int getRecord_time() {
        return record_time;
    }

    public void setRecord_time(int record_time) {
        this.record_time = record_time;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUser_job() {
        return user_job;
    }

    public void setUser_job(String user_job) {
        this.user_job = user_job;
    }

    public int getPlatform_clue_id() {
        return platform_clue_id;
    }

    public void setPlatform_clue_id(int platform_clue_id) {
        this.platform_clue_id = platform_clue_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNext_deal_date() {
        return next_deal_date;
    }

    public void setNext_deal_date(String next_deal_date) {
        this.next_deal_date = next_deal_date;
    }

    public int getCurrent_progress() {
        return current_progress;
    }

    public void setCurrent_progress(int current_progress) {
        this.current_progress = current_progress;
    }

    public int getApply_id() {
        return apply_id;
    }

    public void setApply_id(int apply_id) {
        this.apply_id = apply_id;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getIs_platform_message() {
        return is_platform_message;
    }

    public void setIs_platform_message(int is_platform_message) {
        this.is_platform_message = is_platform_message;
    }

    public int getHas_reply() {
        return has_reply;
    }

    public void setHas_reply(int has_reply) {
        this.has_reply = has_reply;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<InfoJsonBean> getInfo_json() {
        return info_json;
    }

    public void setInfo_json(List<InfoJsonBean> info_json) {
        this.info_json = info_json;
    }

    public List<DealFujianBean> getFujian() {
        return fujian;
    }

    public void setFujian(List<DealFujianBean> fujian) {
        this.fujian = fujian;
    }

    /**
     * Each entry is a name string and a value string, kept in list order. Because a List holds
     * them rather than a map, the same name can appear more than once.
     */
    public static class InfoJsonBean {

        private String name;
        private String value;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
