/*
 * Each share writes the bitmap to one fixed JPEG in the cache's share folder and turns it into a
 * content URI. The FileProvider authority is the package name plus .fileprovider. The URI goes out
 * in an ACTION_SEND intent, either through a chooser or straight to Instagram.
 */
package com.welnolix.manscamera.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture: it is written to the app's cache and sent as image/* through the FileProvider.
 */
public class ShareBuilder {
    /**
     * This must match the FileProvider authority in the manifest, or getUriForFile throws
     * IllegalArgumentException.
     */
    public static final String AUTHORITY_SUFFIX = ".fileprovider";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private final Activity activity;

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public void shareImage(Bitmap bitmap) {
        Intent intent = buildIntent(bitmap);
        // A null intent means writing the file failed, and then nothing is shown.
        if (intent != null) {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Sends to Instagram when it is installed, else offers every app that takes a picture.
     */
    public void shareImageToIns(Bitmap bitmap) {
        Intent intent = buildIntent(bitmap);
        if (intent == null) {
            return;
        }
        intent.setPackage(INSTAGRAM_PACKAGE);
        // resolveActivity returns null when no installed activity in that package accepts the
        // intent.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            // Clearing the package lets the chooser list every matching app, not only Instagram.
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    private Intent buildIntent(Bitmap bitmap) {
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        // Every share overwrites this same file, so a new share replaces the picture an earlier
        // one pointed to.
        File file = new File(dir, "share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 keeps no alpha, so transparent areas lose their transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + AUTHORITY_SUFFIX, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This flag lets the receiving app read the content URI without any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
