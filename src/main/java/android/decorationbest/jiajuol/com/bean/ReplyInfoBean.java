/*
 * Six strings, two from and to id-name pairs plus two text fields, stored as set without checks.
 */
package android.decorationbest.jiajuol.com.bean;

public class ReplyInfoBean {

    /**
     * from_id and from_name are separate fields, as are to_id and to_name; nothing keeps an id
     * matched with its name when only one is changed.
     */
    private String from_id;
    private String from_name;
    private String to_id;
    private String to_name;
    /**
     * message_info and reply_info are independent strings; either stays null when not set.
     */
    private String message_info;
    private String reply_info;

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getMessage_info() {
        return message_info;
    }

    public void setMessage_info(String message_info) {
        this.message_info = message_info;
    }

    public String getReply_info() {
        return reply_info;
    }

    public void setReply_info(String reply_info) {
        this.reply_info = reply_info;
    }
}
