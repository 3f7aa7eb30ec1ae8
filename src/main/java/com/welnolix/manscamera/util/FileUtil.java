/*
 * Reads and writes small files in two places: the APK assets and the app-private files directory.
 * Each ...FromPrivate reader falls back to the other place: bitmaps and streams try assets first,
 * strings try the private file first, so an asset and a downloaded file with the same name win in
 * different cases. Writers only target private storage with MODE_PRIVATE, replacing existing
 * content. Most failures are swallowed and reported as null, false or an empty string, and
 * plain-path helpers read text files and delete directory trees.
 */
package com.welnolix.manscamera.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static Bitmap getBitmapFromPrivate(Context c, String fileName) {
        // Any null from the asset path, whether the asset is missing or not decodable, moves on to
        // the private file; failures there give null.
        Bitmap bitmap=getBitmapFromAsset(c,fileName);
        if(bitmap!=null){
            return bitmap;
        }
        try (InputStream is = c.openFileInput(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {}
        return null;
    }

    /**
     * Reads the whole file by sizing the buffer from available() and doing one read, decoding with
     * the platform default charset. When the private file can't be opened the asset is tried, and
     * a miss in both returns "" rather than null.
     */
    public static String getStringFromPrivate(Context c, String fileName) {
        String content = "";
        try (InputStream is = c.openFileInput(fileName)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            content = new String(buffer);

        } catch (Exception e) {
            content=getStringFromAsset(c,fileName);
        }
        return content;
    }

    /**
     * The caller owns the returned stream and must close it; null means neither assets nor private
     * storage had the name.
     */
    public static InputStream getStreamFromPrivate(Context c, String fileName) {
        InputStream is=null;
        try {
            is = c.getAssets().open(fileName);
        } catch (Exception e) {
            try {
                is = c.openFileInput(fileName);
            } catch (Exception e1) {
                return null;
            }
        }
        return is;
    }

    public static InputStream getStreamFromAssets(Context c, String fileName) {
        InputStream is=null;
        try {
            is = c.getAssets().open(fileName);
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Uses the default charset and replaces any existing file; failures are ignored with no signal
     * to the caller.
     */
    public static void saveStringToPrivate(Context c, String input, String fileName) {
        try {
            FileOutputStream fos = c.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(input.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * True only when open, write and close all succeed; FileRequest uses this to choose between
     * success and error.
     */
    public static boolean saveByteToPrivate(Context c, byte[] input, String fileName) {
        try {
            FileOutputStream fos = c.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(input);
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing asset returns "", the same as an empty one.
     */
    public static String getStringFromAsset(Context c, String fileName) {
        AssetManager assetManager = c.getAssets();
        String content = "";
        try (InputStream is = assetManager.open(fileName)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            content = new String(buffer);

        } catch (Exception e) {
            content="";
        }
        return content;
    }

    public static Bitmap getBitmapFromAsset(Context c, String fileName) {
        AssetManager assetManager = c.getAssets();
        try (InputStream is = assetManager.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromAsset(Context c, String fileName, float ratio) {
        AssetManager assetManager = c.getAssets();
        try (InputStream is = assetManager.open(fileName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The cast truncates, e.g. ratio 0.5 gives 2 and 0.3 gives 3. BitmapFactory rounds
            // sample sizes down to a power of two and treats values below 1 as 1, so 3 decodes at
            // half size and any ratio above 1 gives full size.
            options.inSampleSize = (int) (1 / ratio);
            return BitmapFactory.decodeStream(is, new Rect(0,0,0,0), options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deletePrivateFile(Context c, String fileName) {
        c.deleteFile(fileName);
    }

    /**
     * Opens and closes the name to probe it, so a bundled asset counts as existing even with no
     * private file.
     */
    public static boolean checkPrivateFileExist(Context c, String fileName) {
        AssetManager assetManager = c.getAssets();
        try {
            assetManager.open(fileName).close();
        } catch (Exception e) {
            try {
                c.openFileInput(fileName).close();
            } catch (Exception e1) {
                return false;
            }
        }
        return true;
    }

    // 删除文件夹或者文件
    public static void deleteDir(String filePathOrDirectory, boolean deleteSelf) {
        // Subdirectories are always deleted recursively and plain files deleted; deleteSelf only
        // decides whether the top path is removed, so false empties a directory but keeps it.
        // Delete results are ignored.
        File directory = new File(filePathOrDirectory);

        if (directory == null || !directory.exists()) {
            return;
        }

        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getPath(), true);
                } else {
                    file.delete();
                }
            }
        }

        if (deleteSelf) {
            directory.delete();
        }
    }

    /**
     * readLine drops line terminators, so a file holding "a", newline, "b" returns "ab"; a read
     * failure is printed and gives null.
     */
    public static String readFile(String filePath){
        File file = new File(filePath);
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                stringBuilder.append(tempString);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }
}
