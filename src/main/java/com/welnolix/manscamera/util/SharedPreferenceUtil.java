/*
 * Hands out wrappers over the private preferences file named temp; each call builds a new wrapper
 * over the same file.
 */
package com.welnolix.manscamera.util;

import android.content.Context;

import com.welnolix.manscamera.MyApplication;

public class SharedPreferenceUtil {
    public static SharedPreferenceUtil instance = new SharedPreferenceUtil();

    public SharedPreferenceWrapper getTempSp() {
        return new SharedPreferenceWrapper(MyApplication.appContext.getSharedPreferences("temp", Context.MODE_PRIVATE));
    }
}
