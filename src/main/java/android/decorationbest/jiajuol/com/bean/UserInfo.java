/*
 * Holds one user: a numeric id, a text nickname, phone, imgfile and position, two int flags, a
 * star value and a nested UserPowersBean. Accessors read or overwrite single fields with no check.
 * The id is an int here, while the other beans in this package keep their ids as String.
 */
package android.decorationbest.jiajuol.com.bean;

public class UserInfo {

    private int id;
    private String nickname;
    private String phone;
    private String imgfile;
    private String position;
    private int is_admin;
    private int is_high_template;
    /**
     * star is a double, so fractional values such as 4.5 are kept, and no range is enforced.
     */
    private double star;
    /**
     * This is null until set, so getUser_powers().getIncome_bill() needs a null check first.
     */
    private UserPowersBean user_powers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public int getIs_high_template() {
        return is_high_template;
    }

    public void setIs_high_template(int is_high_template) {
        this.is_high_template = is_high_template;
    }

    public double getStar() {
        return star;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public UserPowersBean getUser_powers() {
        return user_powers;
    }

    public void setUser_powers(UserPowersBean user_powers) {
        this.user_powers = user_powers;
    }

    /**
     * A static nested holder with a single int, income_bill, which reads 0 when unset.
     */
    public static class UserPowersBean {

        private int income_bill;

        public int getIncome_bill() {
            return income_bill;
        }

        public void setIncome_bill(int income_bill) {
            this.income_bill = income_bill;
        }
    }
}
