/*
 * Reports whether the active network is connected, through one shared instance that uses the
 * application context.
 */
package com.welnolix.manscamera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnolix.manscamera.MyApplication;

public class NetUtil {
    public static NetUtil instance = new NetUtil();

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
