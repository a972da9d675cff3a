/*
 * Carries three int values (is_high_template, high_template_num, is_show_num) and a message
 * string, each with a plain getter and setter.
 */
package android.decorationbest.jiajuol.com.bean;

public class EngineerServiceInfo {

    /**
     * The is_ flags are ints, not booleans, so any caller testing them must decide which values
     * count as on. Unset fields read as 0.
     */
    private int is_high_template;
    private int high_template_num;
    private int is_show_num;
    private String message;

    public int getIs_high_template() {
        return is_high_template;
    }

    public void setIs_high_template(int is_high_template) {
        this.is_high_template = is_high_template;
    }

    public int getHigh_template_num() {
        return high_template_num;
    }

    public void setHigh_template_num(int high_template_num) {
        this.high_template_num = high_template_num;
    }

    public int getIs_show_num() {
        return is_show_num;
    }

    public void setIs_show_num(int is_show_num) {
        this.is_show_num = is_show_num;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
