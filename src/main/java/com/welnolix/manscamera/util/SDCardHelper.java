package com.welnolix.manscamera.util;

import android.os.Environment;

public class SDCardHelper {
    /**
     * The shared public folder of the given type, such as Environment.DIRECTORY_PICTURES.
     */
    public static String getSDCardPublicDir(String type) {
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }
}
