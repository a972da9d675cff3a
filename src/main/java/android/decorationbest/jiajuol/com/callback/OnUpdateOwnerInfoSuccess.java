/*
 * Event carrying a clue id with an owner's name, phone and city name, all set together by the
 * four-argument constructor and read through getters. An instance built with the no-argument
 * constructor returns null from all four getters.
 */
package android.decorationbest.jiajuol.com.callback;

/**
 * 更新业主信息成功的Event
 */

public class OnUpdateOwnerInfoSuccess {
    private String clueId;
    private String name;
    private String phone;
    private String cityName;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCityName() {
        return cityName;
    }

    public OnUpdateOwnerInfoSuccess() {
    }

    public OnUpdateOwnerInfoSuccess(String clueId, String name, String phone, String cityName) {
        this.clueId = clueId;
        this.name = name;
        this.phone = phone;
        this.cityName = cityName;
    }

    public String getClueId() {
        return clueId;
    }
}
