/*
 * Groups a date string, an int flag, four lists of small nested entries and one RankBean. The
 * nested classes are plain holders: three pair a title with one string, one holds a single name,
 * and RankBean holds two ints. Nothing derives one field from another, so has_service, the lists
 * and rank are only as consistent as the values set into them.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class ServiceData {

    private String service_date;
    /**
     * has_service is an int, not a boolean; the lists below stay filled or null regardless of its
     * value.
     */
    private int has_service;
    private List<CityRangeBean> city_range;
    private List<ClueNumListBean> clue_num_list;
    private List<RankDataListBean> rank_data_list;
    private List<ScoreInfoBean> score_info;
    /**
     * rank is null until setRank is called, so getRank().getScore() needs a null check first.
     */
    private RankBean rank;

    public String getService_date() {
        return service_date;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }

    public int getHas_service() {
        return has_service;
    }

    public void setHas_service(int has_service) {
        this.has_service = has_service;
    }

    public List<CityRangeBean> getCity_range() {
        return city_range;
    }

    public void setCity_range(List<CityRangeBean> city_range) {
        this.city_range = city_range;
    }

    public List<ClueNumListBean> getClue_num_list() {
        return clue_num_list;
    }

    public void setClue_num_list(List<ClueNumListBean> clue_num_list) {
        this.clue_num_list = clue_num_list;
    }

    public List<RankDataListBean> getRank_data_list() {
        return rank_data_list;
    }

    public void setRank_data_list(List<RankDataListBean> rank_data_list) {
        this.rank_data_list = rank_data_list;
    }

    public List<ScoreInfoBean> getScore_info() {
        return score_info;
    }

    public void setScore_info(List<ScoreInfoBean> score_info) {
        this.score_info = score_info;
    }

    public RankBean getRank() {
        return rank;
    }

    public void setRank(RankBean rank) {
        this.rank = rank;
    }

    public static class CityRangeBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * ClueNumListBean and RankDataListBean have the same shape, title and value strings, but are
     * separate types, so one list cannot hold the other's entries.
     */
    public static class ClueNumListBean {

        private String title;
        /**
         * value is a String, so any numeric use needs parsing by the reader.
         */
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class RankDataListBean {

        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * ScoreInfoBean pairs a title with a description rather than a value.
     */
    public static class ScoreInfoBean {
        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * score and percent are ints with no range check, so nothing stops percent from falling
     * outside 0 to 100.
     */
    public static class RankBean {

        private int score;
        private int percent;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }
    }
}
