/*
 * Holds one entry with a name, item_name, decoration_name, an id, an area range, a use count, a
 * type and a duration. The getters and setters only read and replace single fields, and no method
 * relates one field to another.
 */
package android.decorationbest.jiajuol.com.bean;

public class TempletInfo {

    private String name;
    private String item_name;
    private String decoration_name;
    /**
     * area_min and area_max are strings, so nothing checks that min is at most max or that either
     * is a number. Compared as strings, "100" would sort before "20".
     */
    private String area_min;
    private String area_max;
    /**
     * used_num is text while type and duration are int, so the caller must parse it before doing
     * any arithmetic.
     */
    private String used_num;
    private int type;
    private String id;
    private int duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getDecoration_name() {
        return decoration_name;
    }

    public void setDecoration_name(String decoration_name) {
        this.decoration_name = decoration_name;
    }

    public String getArea_min() {
        return area_min;
    }

    public void setArea_min(String area_min) {
        this.area_min = area_min;
    }

    public String getArea_max() {
        return area_max;
    }

    public void setArea_max(String area_max) {
        this.area_max = area_max;
    }

    public String getUsed_num() {
        return used_num;
    }

    public void setUsed_num(String used_num) {
        this.used_num = used_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
