package com.raltetor.base.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceManager {

    /**
     * The phone's IMEI, or "" when it can't be read (no READ_PHONE_STATE permission, no telephony,
     * or a system that no longer hands it to apps).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
