package android.decorationbest.jiajuol.com.api;

import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.text.TextUtils;

/**
 * The device id sent as device_uuid: the IMEI, or the Android id where there is no IMEI.
 */
public class DeviceInfo {
    public static String getDeviceId() {
        return TextUtils.isEmpty(AppConfig.imei) ? AppConfig.androidId : AppConfig.imei;
    }
}
