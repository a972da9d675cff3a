/*
 * Serializable set of int flags, an int status, reason and date strings, an assignment string and
 * a long end_date, read and written as given with no checks.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the derived one changes with the class shape.
 */
public class ShortReportBean implements Serializable {

    /**
     * is_valid, is_appeal and is_appeal_create are ints used as flags; any number can be stored,
     * so callers decide which values count as set.
     */
    private int is_valid;
    private int is_appeal;
    private int is_appeal_create;
    private int appeal_status;
    private String appeal_reason;
    /**
     * appeal_date and appeal_reply_date are strings while end_date is a long, so comparing them
     * needs converting one form to the other.
     */
    private String appeal_date;
    private String appeal_reply_reason;
    private String appeal_reply_date;
    private String assign_info;
    /**
     * end_date defaults to 0 when never set, which callers must tell apart from a real value.
     */
    private long end_date;

    public int getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(int is_valid) {
        this.is_valid = is_valid;
    }

    public int getIs_appeal() {
        return is_appeal;
    }

    public void setIs_appeal(int is_appeal) {
        this.is_appeal = is_appeal;
    }

    public int getIs_appeal_create() {
        return is_appeal_create;
    }

    public void setIs_appeal_create(int is_appeal_create) {
        this.is_appeal_create = is_appeal_create;
    }

    public int getAppeal_status() {
        return appeal_status;
    }

    public void setAppeal_status(int appeal_status) {
        this.appeal_status = appeal_status;
    }

    public String getAppeal_reason() {
        return appeal_reason;
    }

    public void setAppeal_reason(String appeal_reason) {
        this.appeal_reason = appeal_reason;
    }

    public String getAppeal_date() {
        return appeal_date;
    }

    public void setAppeal_date(String appeal_date) {
        this.appeal_date = appeal_date;
    }

    public String getAppeal_reply_reason() {
        return appeal_reply_reason;
    }

    public void setAppeal_reply_reason(String appeal_reply_reason) {
        this.appeal_reply_reason = appeal_reply_reason;
    }

    public String getAppeal_reply_date() {
        return appeal_reply_date;
    }

    public void setAppeal_reply_date(String appeal_reply_date) {
        this.appeal_reply_date = appeal_reply_date;
    }

    public String getAssign_info() {
        return assign_info;
    }

    public void setAssign_info(String assign_info) {
        this.assign_info = assign_info;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }
}
