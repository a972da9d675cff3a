/*
 * Holds a company's profile, a TodayScoreBean of integer part scores and a list of TodayScore text
 * entries, behind setters and getters that store and return values unchanged. The outer class does
 * not implement Serializable while both nested types do, so only the score objects can go through
 * Java serialization on their own. No method derives or checks a value.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyInfo {

    private String seller_id;
    private String city;
    /**
     * pwd_status, clue_date_range_type and the other ints read 0 until set, which cannot be told
     * apart from a stored 0.
     */
    private int pwd_status;
    private String logo;
    private String name;
    private String nickname;
    private String short_name;
    private String province;
    private int clue_date_range_type;
    /**
     * The id String and the City list beside it are set separately; nothing here parses the string
     * or keeps it in step with the list.
     */
    private String clue_citys_range_ids;
    private List<City> clue_citys_range;
    /**
     * h5_url and the other link-like fields are plain Strings with no format check, so empty or
     * malformed values are stored as given.
     */
    private String h5_url;
    private String company_description;
    private TodayScoreBean today_score;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only an ArrayList and its
     * getter hands back one.
     */
    private ArrayList<TodayScore> today_score_array;
    private String web_shop;
    private String clue_service_h5;
    /**
     * clue_service_status and company_type are Strings, not ints, so comparisons must use equals
     * rather than ==.
     */
    private String clue_service_status;
    private String company_type;
    private String company_login_url;


    /**
     * score and percent are stored as given and never computed from the part scores, so they need
     * not equal their sum or any ratio of them.
     */
    public static class TodayScoreBean implements Serializable{

        private int base_info_score;
        private int base_des_score;
        private int clue_done_score;
        private int deal_score;
        private int subject_score;
        private int subject_building_score;
        private int score;
        private int percent;

        public void setBase_info_score(int base_info_score) {
            this.base_info_score = base_info_score;
        }

        public void setBase_des_score(int base_des_score) {
            this.base_des_score = base_des_score;
        }

        public void setClue_done_score(int clue_done_score) {
            this.clue_done_score = clue_done_score;
        }

        public void setDeal_score(int deal_score) {
            this.deal_score = deal_score;
        }

        public void setSubject_score(int subject_score) {
            this.subject_score = subject_score;
        }

        public void setSubject_building_score(int subject_building_score) {
            this.subject_building_score = subject_building_score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public int getBase_info_score() {
            return base_info_score;
        }

        public int getBase_des_score() {
            return base_des_score;
        }

        public int getClue_done_score() {
            return clue_done_score;
        }

        public int getDeal_score() {
            return deal_score;
        }

        public int getSubject_score() {
            return subject_score;
        }

        public int getSubject_building_score() {
            return subject_building_score;
        }

        public int getScore() {
            return score;
        }

        public int getPercent() {
            return percent;
        }
    }

    /**
     * Unlike TodayScoreBean, score is a String here; numeric use needs parsing by the caller, and
     * Integer.parseInt throws on null or non-numeric text.
     */
    public static class TodayScore implements Serializable{
        private String  title;
        private String  description;
        private String  score;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getScore() {
            return score;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPwd_status(int pwd_status) {
        this.pwd_status = pwd_status;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setClue_date_range_type(int clue_date_range_type) {
        this.clue_date_range_type = clue_date_range_type;
    }

    public void setClue_citys_range_ids(String clue_citys_range_ids) {
        this.clue_citys_range_ids = clue_citys_range_ids;
    }

    /**
     * Keeps the given list reference, so later edits the caller makes to that list show up here;
     * setToday_score_array below behaves the same.
     */
    public void setClue_citys_range(List<City> clue_citys_range) {
        this.clue_citys_range = clue_citys_range;
    }


    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public void setToday_score(TodayScoreBean today_score) {
        this.today_score = today_score;
    }

    public void setToday_score_array(ArrayList<TodayScore> today_score_array) {
        this.today_score_array = today_score_array;
    }

    public void setWeb_shop(String web_shop) {
        this.web_shop = web_shop;
    }

    public void setClue_service_h5(String clue_service_h5) {
        this.clue_service_h5 = clue_service_h5;
    }

    public void setClue_service_status(String clue_service_status) {
        this.clue_service_status = clue_service_status;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public void setCompany_login_url(String company_login_url) {
        this.company_login_url = company_login_url;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getCity() {
        return city;
    }

    public int getPwd_status() {
        return pwd_status;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getProvince() {
        return province;
    }

    public int getClue_date_range_type() {
        return clue_date_range_type;
    }

    public String getClue_citys_range_ids() {
        return clue_citys_range_ids;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's list;
     * getToday_score_array behaves the same.
     */
    public List<City> getClue_citys_range() {
        return clue_citys_range;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getCompany_description() {
        return company_description;
    }

    public TodayScoreBean getToday_score() {
        return today_score;
    }

    public ArrayList<TodayScore> getToday_score_array() {
        return today_score_array;
    }


    public String getWeb_shop() {
        return web_shop;
    }

    public String getClue_service_h5() {
        return clue_service_h5;
    }

    public String getClue_service_status() {
        return clue_service_status;
    }

    public String getCompany_type() {
        return company_type;
    }

    public String getCompany_login_url() {
        return company_login_url;
    }
}
