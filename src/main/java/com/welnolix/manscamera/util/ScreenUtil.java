/*
 * Gives the display metrics from the application context and switches an activity's window to full
 * screen.
 */
package com.welnolix.manscamera.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.welnolix.manscamera.MyApplication;

public class ScreenUtil {
    public static ScreenUtil instance = new ScreenUtil();

    public DisplayMetrics getDisplayMetrics() {
        return MyApplication.appContext.getResources().getDisplayMetrics();
    }

    /**
     * Hides the title and the status bar; call it before setContentView.
     */
    public static void setFullScreen(Activity activity) {
        // requestWindowFeature must run before any content is added to the window, or Android
        // throws an AndroidRuntimeException.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
