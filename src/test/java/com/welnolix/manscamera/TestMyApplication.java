package com.welnolix.manscamera;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric starts it: SoLoader has no native folder under Robolectric, so Fresco
 * needs its test mode before MyApplication's start-up runs.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
