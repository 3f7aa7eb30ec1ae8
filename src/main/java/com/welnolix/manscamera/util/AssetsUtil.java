/*
 * Recursively copies a folder of the bundled assets to a path on disk, reading through the
 * application context's AssetManager and creating each destination folder on the way down.
 */
package com.welnolix.manscamera.util;

import android.content.res.AssetManager;

import com.welnolix.manscamera.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil {
    /**
     * Copies an assets folder and everything under it into destDirPath.
     */
    public static void copyAssets(String assetDir, String destDirPath) {
        AssetManager assets = MyApplication.appContext.getAssets();
        try {
            // Any IOException ends the copy at that point and is printed, not thrown.
            String[] names = assets.list(assetDir);
            new File(destDirPath).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                // A name that lists children is a folder, so the method recurses into the matching
                // subfolder of the destination.
                String[] children = assets.list(assetPath);
                if (children != null && children.length > 0) {
                    copyAssets(assetPath, destDirPath + "/" + name);
                    continue;
                }
                try (InputStream in = assets.open(assetPath);
                     OutputStream out = new FileOutputStream(new File(destDirPath, name))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, and bytes move in chunks of up to
                    // 8 KB; try-with-resources closes both streams even when a write fails.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
