// Stand-in for the maker's analytics module (can't be had): events are only logged.
package com.prilaren.googleanalysis;

import android.util.Log;

public class GaManager {
    private static final String TAG = "GaManager";

    public static void sendEvent(String event) {
        Log.d(TAG, event);
    }

    public static void sendEvent(String category, String action) {
        Log.d(TAG, category + " / " + action);
    }

    public static void sendEvent(String category, String action, String label) {
        Log.d(TAG, category + " / " + action + " / " + label);
    }
}
