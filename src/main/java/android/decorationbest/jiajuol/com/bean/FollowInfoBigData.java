/*
 * Groups a record's header data with its analytic data. HeaderInfoBean holds name, phone, city,
 * status, degree, next deal date and a black flag. BigDataBean holds sex, a vitality score with
 * two star counts, a consume object and two fastjson JSONObject blocks. The outer class only links
 * the two parts; neither part is created by default, so both getters return null until set.
 */
package android.decorationbest.jiajuol.com.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class FollowInfoBigData {

    private HeaderInfoBean header_info;
    private BigDataBean big_data;

    public HeaderInfoBean getHeader_info() {
        return header_info;
    }

    public void setHeader_info(HeaderInfoBean header_info) {
        this.header_info = header_info;
    }

    public BigDataBean getBig_data() {
        return big_data;
    }

    public void setBig_data(BigDataBean big_data) {
        this.big_data = big_data;
    }

    /**
     * Only HeaderInfoBean implements Serializable. The outer class and BigDataBean do not, so the
     * header can go through Java serialization on its own but the whole object cannot.
     */
    public static class HeaderInfoBean implements Serializable{

        private String clue_type;
        private int status;
        private String phone;
        private String next_deal_date;
        /**
         * Its getter is isIsblack(), so the JavaBeans property name is isblack. Renaming either
         * accessor changes the name that a name-based mapper uses.
         */
        private boolean isblack;
        private int degree;
        private String name;
        private String city_name;

        public String getClue_type() {
            return clue_type;
        }

        public void setClue_type(String clue_type) {
            this.clue_type = clue_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNext_deal_date() {
            return next_deal_date;
        }

        public void setNext_deal_date(String next_deal_date) {
            this.next_deal_date = next_deal_date;
        }

        public boolean isIsblack() {
            return isblack;
        }

        public void setIsblack(boolean isblack) {
            this.isblack = isblack;
        }

        public int getDegree() {
            return degree;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }
    }

    public static class BigDataBean {

        private String sex;
        private int unVitalityStar;
        private int vitalityStar;
        /**
         * vitality is a double, while vitalityStar and unVitalityStar are ints. Nothing here
         * derives the star counts from vitality, so they are stored exactly as set.
         */
        private double vitality;
        private ConsumeBean consume;
        /**
         * user_follows and user_tags stay as fastjson JSONObject trees with no fixed shape.
         * Readers must fetch keys by name and handle absent keys or wrong value types themselves.
         */
        private JSONObject user_follows;
        private JSONObject user_tags;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getUnVitalityStar() {
            return unVitalityStar;
        }

        public void setUnVitalityStar(int unVitalityStar) {
            this.unVitalityStar = unVitalityStar;
        }

        public int getVitalityStar() {
            return vitalityStar;
        }

        public void setVitalityStar(int vitalityStar) {
            this.vitalityStar = vitalityStar;
        }

        public double getVitality() {
            return vitality;
        }

        public void setVitality(double vitality) {
            this.vitality = vitality;
        }

        public ConsumeBean getConsume() {
            return consume;
        }

        public void setConsume(ConsumeBean consume) {
            this.consume = consume;
        }

        public JSONObject getUser_follows() {
            return user_follows;
        }

        public void setUser_follows(JSONObject user_follows) {
            this.user_follows = user_follows;
        }

        public JSONObject getUser_tags() {
            return user_tags;
        }

        public void setUser_tags(JSONObject user_tags) {
            this.user_tags = user_tags;
        }

        /**
         * Has no fields, so an instance carries no data. For consume, the only information is
         * whether it is null or not.
         */
        public static class ConsumeBean {
        }
    }
}
