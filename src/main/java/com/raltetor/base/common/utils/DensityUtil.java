package com.raltetor.base.common.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to whole pixels at the screen density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
