/*
 * Shows short or long toasts with the shared application context from any thread: a thread without
 * a Looper hands the toast to ThreadHelper for the main thread, while a thread that has a Looper
 * shows it directly.
 */
package com.prilaren.wxpay.wx.wechatpay1;

import android.os.Looper;
import android.widget.Toast;

import com.prilaren.utils.SharedContext;

public class T {
    public static void show(String msg) {
        if (Looper.myLooper() == null) {
            ThreadHelper.runOnUIThread(()-> {Toast.makeText(SharedContext.context, msg, Toast.LENGTH_SHORT).show();});
        } else {
            Toast.makeText(SharedContext.context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    public static void showLong(String msg) {
        if (Looper.myLooper() == null) {
            ThreadHelper.runOnUIThread(()-> {Toast.makeText(SharedContext.context, msg, Toast.LENGTH_LONG).show();});
        } else {
            Toast.makeText(SharedContext.context, msg, Toast.LENGTH_LONG).show();
        }

    }
}
