/*
 * Converts dp to pixels and reads the screen width, both from the application's display metrics.
 */
package com.welnolix.manscamera.util;

import com.welnolix.manscamera.MyApplication;

public class PxUtil {
    public static PxUtil instance = new PxUtil();

    public int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5, which gives 28.
        return (int) (dp * MyApplication.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth() {
        return MyApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }
}
