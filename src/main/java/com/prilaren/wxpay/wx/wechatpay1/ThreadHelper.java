package com.prilaren.wxpay.wx.wechatpay1;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    private static Handler handler;
    public static void runOnUIThread(Runnable runable, long delay) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(runable, delay);
    }

    public static void runOnUIThread(Runnable runable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runable.run();
        } else {
            runOnUIThread(runable, 0);
        }
    }
}
