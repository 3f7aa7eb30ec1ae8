package com.welnolix.manscamera.util;

import com.welnolix.manscamera.MyApplication;

import java.io.File;

/**
 * The app's working folders, in its own storage so that no permission is needed.
 */
public class SdUtil {
    public static SdUtil instance = new SdUtil();

    public String getAppPath() {
        File dir = MyApplication.appContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = MyApplication.appContext.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public String getAppSubPath(String name) {
        File dir = new File(getAppPath(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
