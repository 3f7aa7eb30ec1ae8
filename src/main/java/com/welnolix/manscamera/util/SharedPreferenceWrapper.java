/*
 * Gives int-only access to one SharedPreferences.
 */
package com.welnolix.manscamera.util;

import android.content.SharedPreferences;

public class SharedPreferenceWrapper {
    private final SharedPreferences sp;

    public SharedPreferenceWrapper(SharedPreferences sp) {
        this.sp = sp;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value.
        sp.edit().putInt(key, value).apply();
    }
}
