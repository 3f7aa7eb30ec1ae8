/*
 * Loads, scales, rotates and saves bitmaps for the camera code. A Uri is first resolved to a
 * filesystem path through the media DATA column. The image is then decoded twice: once for its
 * bounds only, to choose a power-of-two sample size against the display, and then for its pixels,
 * after which the EXIF orientation read from the same path is applied as a rotation. The save
 * helpers either write a JPEG into an app cache folder and register it with MediaStore, insert a
 * bitmap directly into MediaStore, or write a JPEG to a given path; the first two also broadcast a
 * media-scanner request for the stored file.
 */
package com.welnolix.manscamera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /***
     * 根据Uri获取文件的真实路径
     */
    public static String getRealFilePath(final Context context, final Uri fileUri) {
        // A Uri with no scheme or the file scheme yields its path part directly, and a content Uri
        // is looked up in its DATA column; any other scheme, a null Uri, a null cursor, an empty
        // result or a missing column all give null.
        if (fileUri == null) {
            return null;
        }
        String realPath = null;
        final String scheme = fileUri.getScheme();
        if (scheme == null) {
            realPath = fileUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realPath = fileUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final Cursor cursor = context.getContentResolver()
                    .query(fileUri, new String[]{MediaStore.Images.ImageColumns.DATA},
                            null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, so the path stays null
                    // instead of being read from an invalid index.
                    if (index > -1) {
                        realPath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return realPath;
    }

    /**
     * 从URI获取bitmap对象，会对bitmap进行缩放和旋转操作
     */
    public static Bitmap compressBitmapFromUri(Context context, Uri uri) {

        // An unresolved Uri gives a null path, which is passed on unchanged; readPictureDegree
        // treats null as no rotation.
        String fileName = getRealFilePath(context, uri);
        return compressBitmapFromFile(context, fileName);

    }

    public static Bitmap compressBitmapFromFile(Context context, String file) {
        // 对图片压缩处理
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills just outWidth and outHeight, so no pixel memory is allocated
        // merely to learn the size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);

        int degree = readPictureDegree(file);

        int width = opts.outWidth;
        int height = opts.outHeight;
        // The display height is stored in screenWidth and the display width in screenHeight; the
        // loop below compares image width with screenHeight and image height with screenWidth,
        // consistent with these crossed names.
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // On displays whose width is over 1000 pixels, both limits are cut to two thirds, so large
        // images get sampled down one step sooner.
        if (screenHeight > 1000) {
            screenHeight = screenHeight * 2 / 3;
            screenWidth = screenWidth * 2 / 3;
        }
        // Width is halved before each test, while height and power change only when the test
        // fails. Example: a 4000x3000 image on a 1080x1920 display gives limits 720 and 1280.
        // Width 2000 fails, so power becomes 2; width 1000 fails, so power becomes 4; width 500 <
        // 720 and 750/2 = 375 < 1280, so the loop stops at 4. After a failed bounds decode both
        // sizes are -1, they halve to 0, and power stays 1.
        int power = 1;
        while (true) {
            width /= 2;
            if (width < screenHeight && height / 2 < screenWidth) {
                break;
            }
            height /= 2;
            power *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = power;//SampleSize要为2的次方
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeFile(file, opts);
        // A file that cannot be decoded gives null, and no rotation is attempted.
        if (bitmap == null)
            return null;
        bitmap = rotateBitmap(degree, bitmap);
        return bitmap;
    }


    //读取图片属性：旋转的角度
    public static int readPictureDegree(String path) {
        // Only the 90, 180 and 270 rotation values of the EXIF orientation tag are recognised;
        // mirrored orientations, other values and a missing tag (read as normal) all give 0.
        int degree = 0;
        // A content URI whose provider has no file path gives null, which has no rotation.
        if (path == null) {
            return degree;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            //调用getAttributeInt返回图片的旋转方向。
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // A file whose EXIF data cannot be read is logged and treated as unrotated.
            e.printStackTrace();
        }
        return degree;
    }

    //旋转图片
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // createBitmap maps the bounds through the rotation, so width and height swap for 90 and
        // 270; filter true smooths the resampling.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * @Title: saveImageToSDCard
     * @Description: 保存bitmap到sdcard
     * @Returns:  boolean
     */
    public static boolean saveImageToSDCard(Context context, Bitmap bitmap) {

        // The folder is SdUtil's app path with cache appended; mkdir creates only this last level,
        // so a missing parent leads to an IOException below and a false result.
        String path = SdUtil.instance.getAppPath() + "cache";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }

        // 将图片存储到SD卡
        String fileName = System.currentTimeMillis() + ".jpg";
        // The name is the current time in milliseconds, so two saves in the same millisecond
        // target the same file.
        File file = new File(fileDir, fileName);
        boolean suc = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 60; suc records whether compress succeeded and is the result unless
            // an IOException occurs.
            suc = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 发送广播通知图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            // The MediaStore insert and the scan broadcast both run even when compress returned
            // false.
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (suc) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存图片到相册系统。
     */
    public static void saveBitmapToGallery(Context context, Bitmap bm) {
        // A null bitmap is ignored without any message.
        if (bm == null) {
            return;
        }

        // insertImage stores the bitmap with title perfect_me and returns its content Uri as a
        // string, or null on failure, which shows a toast.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "perfect_me", "");
        if (url == null) {
            Toast.makeText(context, "Save picture error.", Toast.LENGTH_SHORT).show();
            return ;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return ;
        }

        String filePath = null;
        // The inserted row is queried back for its file path; a null cursor throws, and any result
        // other than exactly one row leaves the path null, so no broadcast is sent.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null == cursor) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((cursor.getCount() != 1) || (!cursor.moveToFirst())) {
                // NO-OP
            } else {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            }
        } finally {
            cursor.close();
        }
        if (filePath == null) {
            return;
        }

        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        localIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(localIntent);
    }

    /**
     * 写出Bitmap到文件
     */
    public static boolean  writeBitmapToFile(Bitmap bmp, String filePath) {
        // True means the stream was opened, written at quality 100 and flushed without an
        // exception; the boolean from compress is not checked. Any exception gives false, and the
        // finally block closes the stream in both cases.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
