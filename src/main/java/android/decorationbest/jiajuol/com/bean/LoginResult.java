/*
 * Carries the fields of a login result: ids and company values as Strings, two int flags, a token
 * and a UserInfo.UserPowersBean, each read and written through plain accessors with no checks.
 */
package android.decorationbest.jiajuol.com.bean;

public class LoginResult {
    private String admin_user_id;
    private String company_status;
    private String company_type;
    /**
     * is_admin is an int, not a boolean; nothing here turns it into true or false, and an unset
     * value reads as 0.
     */
    private int is_admin;
    private int is_high_template;
    private String token;
    /**
     * Typed as UserInfo's nested UserPowersBean, so this field uses the same powers type as
     * UserInfo; null until set.
     */
    private UserInfo.UserPowersBean user_powers;

    public String getAdmin_user_id() {
        return admin_user_id;
    }

    public String getCompany_status() {
        return company_status;
    }

    public String getCompany_type() {
        return company_type;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getIs_high_template() {
        return is_high_template;
    }

    public String getToken() {
        return token;
    }

    public UserInfo.UserPowersBean getUser_powers() {
        return user_powers;
    }

    public void setAdmin_user_id(String admin_user_id) {
        this.admin_user_id = admin_user_id;
    }

    public void setCompany_status(String company_status) {
        this.company_status = company_status;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public void setIs_high_template(int is_high_template) {
        this.is_high_template = is_high_template;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_powers(UserInfo.UserPowersBean user_powers) {
        this.user_powers = user_powers;
    }
}
