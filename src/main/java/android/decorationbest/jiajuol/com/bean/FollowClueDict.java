/*
 * Holds a set of lookup tables, each a LinkedHashMap from a String key to a String label, plus a
 * list of ReplyBean entries, each with a type code, a star string and content text. Because
 * LinkedHashMap is the declared type, iteration returns entries in the order they were put in, so
 * anything built by walking these maps keeps that order. The class only stores and returns the
 * maps; lookups, defaults and unknown keys are left to callers, and a table that was never set
 * reads as null. The accessors sit in two groups with ReplyBean declared between them, but every
 * field has both a getter and a setter.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class FollowClueDict {

    /**
     * Declared as LinkedHashMap rather than Map, so each setter accepts only a LinkedHashMap or a
     * subclass of it. Passing a plain HashMap will not compile, and this type is what guarantees
     * the stable ordering.
     */
    private LinkedHashMap<String, String> engineer_status;
    private LinkedHashMap<String, String> cooperate_mode;
    private LinkedHashMap<String, String> decorate_type;
    private LinkedHashMap<String, String> design_begin;
    private LinkedHashMap<String, String> stage_type;
    private LinkedHashMap<String, String> decorate_reason;
    private LinkedHashMap<String, String> decorate_money;
    private LinkedHashMap<String, String> supplier_material_type;
    private LinkedHashMap<String, String> decoration_mode_dict;
    private LinkedHashMap<String, String> special_requirements;

    /**
     * Declared apart from the first group but stored and exposed the same way. Their accessors
     * come after ReplyBean.
     */
    private LinkedHashMap<String, String> team_disc;
    private LinkedHashMap<String, String> hobby;
    private LinkedHashMap<String, String> family_information;

    /**
     * children's accessors sit just after special_requirements, above ReplyBean. The accessors for
     * the rest of this group come after it.
     */
    private LinkedHashMap<String, String> children;
    private LinkedHashMap<String, String> identity_career;
    private LinkedHashMap<String, String> age_group;
    private LinkedHashMap<String, String> person_character;
    private LinkedHashMap<String, String> team_job;
    private LinkedHashMap<String, String> living_conditions;
    private LinkedHashMap<String, String> capital_expend_type;
    private LinkedHashMap<String, String> capital_type;
    /**
     * Null until set. The order of replies is whatever order the List holds.
     */
    private List<ReplyBean> reply_list;

    /**
     * Returns the stored map, not a copy. Putting or removing entries through it changes this
     * dictionary for every holder of the same instance.
     */
    public LinkedHashMap<String, String> getEngineer_status() {
        return engineer_status;
    }

    public void setEngineer_status(LinkedHashMap<String, String> engineer_status) {
        this.engineer_status = engineer_status;
    }

    public LinkedHashMap<String, String> getCooperate_mode() {
        return cooperate_mode;
    }

    public void setCooperate_mode(LinkedHashMap<String, String> cooperate_mode) {
        this.cooperate_mode = cooperate_mode;
    }

    public LinkedHashMap<String, String> getDecorate_type() {
        return decorate_type;
    }

    public void setDecorate_type(LinkedHashMap<String, String> decorate_type) {
        this.decorate_type = decorate_type;
    }

    public LinkedHashMap<String, String> getDesign_begin() {
        return design_begin;
    }

    public void setDesign_begin(LinkedHashMap<String, String> design_begin) {
        this.design_begin = design_begin;
    }

    public LinkedHashMap<String, String> getStage_type() {
        return stage_type;
    }

    public void setStage_type(LinkedHashMap<String, String> stage_type) {
        this.stage_type = stage_type;
    }

    public LinkedHashMap<String, String> getDecorate_reason() {
        return decorate_reason;
    }

    public void setDecorate_reason(LinkedHashMap<String, String> decorate_reason) {
        this.decorate_reason = decorate_reason;
    }

    public LinkedHashMap<String, String> getDecorate_money() {
        return decorate_money;
    }

    public void setDecorate_money(LinkedHashMap<String, String> decorate_money) {
        this.decorate_money = decorate_money;
    }

    public LinkedHashMap<String, String> getSupplier_material_type() {
        return supplier_material_type;
    }

    public void setSupplier_material_type(LinkedHashMap<String, String> supplier_material_type) {
        this.supplier_material_type = supplier_material_type;
    }

    public LinkedHashMap<String, String> getDecoration_mode_dict() {
        return decoration_mode_dict;
    }

    public void setDecoration_mode_dict(LinkedHashMap<String, String> decoration_mode_dict) {
        this.decoration_mode_dict = decoration_mode_dict;
    }

    public LinkedHashMap<String, String> getSpecial_requirements() {
        return special_requirements;
    }

    public void setSpecial_requirements(LinkedHashMap<String, String> special_requirements) {
        this.special_requirements = special_requirements;
    }

    public LinkedHashMap<String, String> getChildren() {
        return children;
    }

    public void setChildren(LinkedHashMap<String, String> children) {
        this.children = children;
    }

    public List<ReplyBean> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<ReplyBean> reply_list) {
        this.reply_list = reply_list;
    }


    /**
     * One reply entry. type is an int code and stars is kept as a String, so any numeric use, such
     * as drawing a rating, needs parsing and a guard for null or non-numeric text.
     */
    public static class ReplyBean {

        private int type;
        private String stars;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStars() {
            return stars;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Second block of accessors for the tables declared near the top. Each getter returns the map
     * reference as it is, and each setter replaces it.
     */
    public LinkedHashMap<String, String> getTeam_disc() {
        return team_disc;
    }

    public void setTeam_disc(LinkedHashMap<String, String> team_disc) {
        this.team_disc = team_disc;
    }

    public LinkedHashMap<String, String> getHobby() {
        return hobby;
    }

    public void setHobby(LinkedHashMap<String, String> hobby) {
        this.hobby = hobby;
    }

    public LinkedHashMap<String, String> getFamily_information() {
        return family_information;
    }

    public void setFamily_information(LinkedHashMap<String, String> family_information) {
        this.family_information = family_information;
    }

    public LinkedHashMap<String, String> getIdentity_career() {
        return identity_career;
    }

    public void setIdentity_career(LinkedHashMap<String, String> identity_career) {
        this.identity_career = identity_career;
    }

    public LinkedHashMap<String, String> getAge_group() {
        return age_group;
    }

    public void setAge_group(LinkedHashMap<String, String> age_group) {
        this.age_group = age_group;
    }

    public LinkedHashMap<String, String> getPerson_character() {
        return person_character;
    }

    public void setPerson_character(LinkedHashMap<String, String> person_character) {
        this.person_character = person_character;
    }

    public LinkedHashMap<String, String> getTeam_job() {
        return team_job;
    }

    public void setTeam_job(LinkedHashMap<String, String> team_job) {
        this.team_job = team_job;
    }

    public LinkedHashMap<String, String> getLiving_conditions() {
        return living_conditions;
    }

    public void setLiving_conditions(LinkedHashMap<String, String> living_conditions) {
        this.living_conditions = living_conditions;
    }

    public LinkedHashMap<String, String> getCapital_expend_type() {
        return capital_expend_type;
    }

    public void setCapital_expend_type(LinkedHashMap<String, String> capital_expend_type) {
        this.capital_expend_type = capital_expend_type;
    }

    public LinkedHashMap<String, String> getCapital_type() {
        return capital_type;
    }

    /**
     * Replaces the whole table. Passing null leaves capital_type null for every later reader.
     */
    public void setCapital_type(LinkedHashMap<String, String> capital_type) {
        this.capital_type = capital_type;
    }
}
