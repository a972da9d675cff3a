/*
 * Holds one record of stage, address, landlord and schedule fields, a LastProcessBean with its
 * nested photo list, a StatBean of counts and a list of PhotoQuality items. Every method is a
 * setter or getter that stores or returns a value unchanged, and no field is derived from another.
 * The outer class and its nested types implement Serializable, so the whole object graph can go
 * through Java serialization as long as the PhotoQuality elements can too.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.List;

public class EngineerBean implements Serializable{

    private int id;
    private String show_title;
    private String show_sub_title;
    private String cover;
    /**
     * stage is an int code and stage_name a separate String; each is set on its own and nothing
     * keeps them consistent.
     */
    private int stage;
    private String stage_name;
    private String stage_time;
    private int temp_type;
    private String build_name;
    private String build_address;
    private String house_number;
    private String landlord_name;
    private String landlord_mobile;
    private String contract;
    /**
     * contrcact_mode is an int while decoration_mode is a String, so the first compares with ==
     * and the second needs equals.
     */
    private int contrcact_mode;
    private String decoration_mode;
    /**
     * Every date field, from dismant_date to create_date, is a String with no parsing or format
     * check; ordering them needs parsing first.
     */
    private String dismant_date;
    private LastProcessBean last_process;
    private String last_process_date;
    private String plan_start_date;
    private String plan_end_date;
    /**
     * plan_enable and rand_cover are ints with no range check, read 0 until set, and hold whatever
     * value a caller stores.
     */
    private int plan_enable;
    private int rand_cover;
    private int status;
    private String open_date;
    private String install_date;
    private String wood_date;
    private String power_date;
    private String paint_date;
    private String completed_date;
    private String create_date;
    private StatBean stat;
    /**
     * Stays null until setPhotoQualities runs, so code iterating it must check first.
     */
    private List<PhotoQuality> photoQualities;

    /**
     * Reaching a photo URL goes through getLast_process(), then getPhotos(), then an element, and
     * either step can yield null when never set.
     */
    public static class LastProcessBean implements Serializable{

        private String remark;
        private int id;
        private List<PhotosBean> photos;

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPhotos(List<PhotosBean> photos) {
            this.photos = photos;
        }

        public String getRemark() {
            return remark;
        }

        public int getId() {
            return id;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        /**
         * photo_url, photo_url_s and photo_url_l are set independently, so one being present says
         * nothing about the other two.
         */
        public static class PhotosBean implements Serializable{

            private String photo_url;
            private String photo_url_s;
            private String photo_url_l;

            public void setPhoto_url(String photo_url) {
                this.photo_url = photo_url;
            }

            public void setPhoto_url_s(String photo_url_s) {
                this.photo_url_s = photo_url_s;
            }

            public void setPhoto_url_l(String photo_url_l) {
                this.photo_url_l = photo_url_l;
            }

            public String getPhoto_url() {
                return photo_url;
            }

            public String getPhoto_url_s() {
                return photo_url_s;
            }

            public String getPhoto_url_l() {
                return photo_url_l;
            }
        }
    }

    /**
     * The four counts are stored as given and finish_percent is a separate String, never computed
     * from them; with finish 3 and the other counts 1 each, finish_percent still holds whatever
     * was last set, or null.
     */
    public static class StatBean implements Serializable{

        private int starting;
        private int finish;
        private int unstart;
        private int delay;
        private String finish_percent;

        public void setStarting(int starting) {
            this.starting = starting;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public void setUnstart(int unstart) {
            this.unstart = unstart;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setFinish_percent(String finish_percent) {
            this.finish_percent = finish_percent;
        }

        public int getStarting() {
            return starting;
        }

        public int getFinish() {
            return finish;
        }

        public int getUnstart() {
            return unstart;
        }

        public int getDelay() {
            return delay;
        }

        public String getFinish_percent() {
            return finish_percent;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public void setShow_sub_title(String show_sub_title) {
        this.show_sub_title = show_sub_title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public void setStage_time(String stage_time) {
        this.stage_time = stage_time;
    }

    public void setTemp_type(int temp_type) {
        this.temp_type = temp_type;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public void setBuild_address(String build_address) {
        this.build_address = build_address;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public void setLandlord_name(String landlord_name) {
        this.landlord_name = landlord_name;
    }

    public void setLandlord_mobile(String landlord_mobile) {
        this.landlord_mobile = landlord_mobile;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setContrcact_mode(int contrcact_mode) {
        this.contrcact_mode = contrcact_mode;
    }

    public void setDecoration_mode(String decoration_mode) {
        this.decoration_mode = decoration_mode;
    }

    public void setDismant_date(String dismant_date) {
        this.dismant_date = dismant_date;
    }

    /**
     * Stores the reference, so later changes to the passed LastProcessBean are seen through this
     * bean.
     */
    public void setLast_process(LastProcessBean last_process) {
        this.last_process = last_process;
    }

    public void setLast_process_date(String last_process_date) {
        this.last_process_date = last_process_date;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public void setPlan_enable(int plan_enable) {
        this.plan_enable = plan_enable;
    }


    public void setRand_cover(int rand_cover) {
        this.rand_cover = rand_cover;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOpen_date(String open_date) {
        this.open_date = open_date;
    }

    public void setInstall_date(String install_date) {
        this.install_date = install_date;
    }

    public void setWood_date(String wood_date) {
        this.wood_date = wood_date;
    }

    public void setPower_date(String power_date) {
        this.power_date = power_date;
    }

    public void setPaint_date(String paint_date) {
        this.paint_date = paint_date;
    }

    public void setCompleted_date(String completed_date) {
        this.completed_date = completed_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setStat(StatBean stat) {
        this.stat = stat;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show through
     * getPhotoQualities.
     */
    public void setPhotoQualities(List<PhotoQuality> photoQualities) {
        this.photoQualities = photoQualities;
    }

    public int getId() {
        return id;
    }

    public String getShow_title() {
        return show_title;
    }

    public String getShow_sub_title() {
        return show_sub_title;
    }

    public String getCover() {
        return cover;
    }

    public int getStage() {
        return stage;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getStage_time() {
        return stage_time;
    }

    public int getTemp_type() {
        return temp_type;
    }

    public String getBuild_name() {
        return build_name;
    }

    public String getBuild_address() {
        return build_address;
    }

    public String getHouse_number() {
        return house_number;
    }

    public String getLandlord_name() {
        return landlord_name;
    }

    public String getLandlord_mobile() {
        return landlord_mobile;
    }

    public String getContract() {
        return contract;
    }

    public int getContrcact_mode() {
        return contrcact_mode;
    }

    public String getDecoration_mode() {
        return decoration_mode;
    }

    public String getDismant_date() {
        return dismant_date;
    }

    public LastProcessBean getLast_process() {
        return last_process;
    }

    public String getLast_process_date() {
        return last_process_date;
    }

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public int getPlan_enable() {
        return plan_enable;
    }

    public int getRand_cover() {
        return rand_cover;
    }

    public int getStatus() {
        return status;
    }

    public String getOpen_date() {
        return open_date;
    }

    public String getInstall_date() {
        return install_date;
    }

    public String getWood_date() {
        return wood_date;
    }

    public String getPower_date() {
        return power_date;
    }

    public String getPaint_date() {
        return paint_date;
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public String getCreate_date() {
        return create_date;
    }

    /**
     * Returns null until setStat is called, so callers reading counts must check first.
     */
    public StatBean getStat() {
        return stat;
    }

    /**
     * Returns the stored list, so adding or removing through the result changes this bean's list.
     */
    public List<PhotoQuality> getPhotoQualities() {
        return photoQualities;
    }
}
