/*
 * Holds one staff record: a string id, nickname, phone, image file and position, plus three int
 * fields, job, is_admin and is_show. Fields are read and written only through accessors, with no
 * validation.
 */
package android.decorationbest.jiajuol.com.bean;

public class EmployeerBean {

    private String id;
    private String nickname;
    private String phone;
    private String imgfile;
    private String position;
    /**
     * job is a numeric value rather than text. When unset it reads as 0, which callers cannot tell
     * apart from a set 0.
     */
    private int job;
    /**
     * is_admin and is_show are ints, not booleans, so checks on them compare against numbers.
     */
    private int is_admin;
    private int is_show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImgfile() {
        return imgfile;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }
}
