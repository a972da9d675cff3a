/*
 * Holds an app's version record as plain String fields plus one int flag, each with a matching
 * getter and setter that store and return values without checks or conversion. Field names copy
 * underscore-style keys such as app_version and is_publish, so the accessor names match them.
 */
package android.decorationbest.jiajuol.com.bean;

/**
 * 版本信息实体类
 */
public class AppInfo {

	/**
	 * A String rather than a number, so callers compare it as text.
	 */
	private String id;
	private String app_identifier;
	private String app_name_cn;
	private String app_title;
	private String app_desc;
	private String app_date;
	private String app_tel;
	private String app_version;
	private String app_url;
	/**
	 * Kept as a String even though the name reads as a flag; nothing here turns it into a boolean.
	 */
	private String is_publish;
	private String app_logo;
	private String ja_url;

	/**
	 * The only int field, so it reads 0 until set, while the String fields start as null.
	 */
	private int is_qq_pass;

	public void setId(String id) {
		this.id = id;
	}

	public void setApp_identifier(String app_identifier) {
		this.app_identifier = app_identifier;
	}

	public void setApp_name_cn(String app_name_cn) {
		this.app_name_cn = app_name_cn;
	}

	public void setApp_title(String app_title) {
		this.app_title = app_title;
	}

	public void setApp_desc(String app_desc) {
		this.app_desc = app_desc;
	}

	public void setApp_date(String app_date) {
		this.app_date = app_date;
	}

	public void setApp_tel(String app_tel) {
		this.app_tel = app_tel;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}

	public void setApp_logo(String app_logo) {
		this.app_logo = app_logo;
	}

	public String getId() {
		return id;
	}

	public String getApp_identifier() {
		return app_identifier;
	}

	public String getApp_name_cn() {
		return app_name_cn;
	}

	public String getApp_title() {
		return app_title;
	}

	public String getApp_desc() {
		return app_desc;
	}

	public String getApp_date() {
		return app_date;
	}

	public String getApp_tel() {
		return app_tel;
	}

	public String getApp_version() {
		return app_version;
	}

	public String getApp_url() {
		return app_url;
	}

	public String getIs_publish() {
		return is_publish;
	}

	public String getApp_logo() {
		return app_logo;
	}

	public String getJa_url() {
		return ja_url;
	}

	public void setJa_url(String ja_url) {
		this.ja_url = ja_url;
	}

	public int getIs_qq_pass() {
		return is_qq_pass;
	}

	public void setIs_qq_pass(int is_qq_pass) {
		this.is_qq_pass = is_qq_pass;
	}

    /**
     * Declared after the accessors above but handled the same way, holding null until its setter
     * runs.
     */
    private String zxb_invite_engineer;

    private String share_url;

	private String zxb_share_engineer;

	public String getZxb_invite_engineer() {
		return zxb_invite_engineer;
	}

	public void setZxb_invite_engineer(String zxb_invite_engineer) {
		this.zxb_invite_engineer = zxb_invite_engineer;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getZxb_share_engineer() {
		return zxb_share_engineer;
	}

	public void setZxb_share_engineer(String zxb_share_engineer) {
		this.zxb_share_engineer = zxb_share_engineer;
	}
}
