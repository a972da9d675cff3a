/*
 * Holds three apply counters and an h5_url string; the int counters read 0 and the url null until
 * their setters run.
 */
package android.decorationbest.jiajuol.com.bean;

public class ApplyNumber {

	/**
	 * The three counters are stored separately, and no total is kept or derived here.
	 */
	private int today_apply_num;
	private int new_apply_num;
	private int accurate_apply_num;

	private String h5_url;

	public int getToday_apply_num() {
		return today_apply_num;
	}

	public void setToday_apply_num(int today_apply_num) {
		this.today_apply_num = today_apply_num;
	}

	public int getNew_apply_num() {
		return new_apply_num;
	}

	public void setNew_apply_num(int new_apply_num) {
		this.new_apply_num = new_apply_num;
	}

	public int getAccurate_apply_num() {
		return accurate_apply_num;
	}

	public void setAccurate_apply_num(int accurate_apply_num) {
		this.accurate_apply_num = accurate_apply_num;
	}

	public String getH5_url() {
		return h5_url;
	}

	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}
}
