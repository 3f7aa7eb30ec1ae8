/*
 * Runs work on the main thread, inline when already there and otherwise posted through one lazily
 * created main-looper Handler.
 */
package com.prilaren.wxpay.wx.wechatpay1;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    private static Handler handler;
    public static void runOnUIThread(Runnable runnable, long delay) {
        // Created on first use, so no Handler exists until something is posted.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(runnable, delay);
    }

    public static void runOnUIThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            runOnUIThread(runnable, 0);
        }
    }
}
