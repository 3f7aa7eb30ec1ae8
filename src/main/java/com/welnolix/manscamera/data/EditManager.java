/*
 * Holds the picture being edited and its undo history, plus face geometry for placing edits.
 * pushStep saves the current bitmap as a PNG named temp<n> in the cache folder. popStep and
 * recoverStep move a step counter through those files and reload the picture. reset creates that
 * folder and clears the counters. detectFace fills faceRect in bitmap pixels, and setFaceOffset
 * supplies the scale and offset that turn it into screen coordinates.
 */
package com.welnolix.manscamera.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.welnolix.manscamera.MyApplication;
import com.welnolix.manscamera.util.SdUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditManager {
    /**
     * The EDIT_ values match the positions of the same names in DataManager.funcName, for example
     * Tattoo at 5; position 7 is named Enhance there.
     */
    public static final int EDIT_CHEST = 1;
    public static final int EDIT_ABS = 2;
    public static final int EDIT_ARMS = 3;
    public static final int EDIT_BEARD = 4;
    public static final int EDIT_TATTOO = 5;
    public static final int EDIT_SLIM = 6;
    public static final int EDIT_ADJUST = 7;
    public static final int EDIT_SMOOTH = 8;
    public static final int EDIT_CLEANSER = 9;
    public static final int EDIT_CROP = 10;
    public static final int EDIT_FILTER = 11;
    public static final int EDIT_HAIR = 12;
    public static final int EDIT_ACCESSORIES = 13;
    public static final int EDIT_STICKER=14;
    public static final int EDIT_ATTITUDE=15;

    private static EditManager editManagerInst = null;

    public Rect faceRect;
    public int faceOffsetX = 0, faceOffsetY = 0;
    public float faceScale = 1.0f;
    public int stepNum = 0;
    public int maxStep = 0;
    /**
     * One flag per edit kind, indexed by the EDIT_ values 1 to 15; reset clears them all.
     */
    public int[] editedFunc = new int[16];
    public static String pathCache = SdUtil.instance.getAppPath() + "cache";

    private Bitmap curBitmap;
    public Bitmap origBitmap;

    public static EditManager getInstance() {
        if (editManagerInst == null) {
            editManagerInst = new EditManager();
        }
        return editManagerInst;
    }

    /**
     * Finds the face in the current picture and sets faceRect in its pixels: as wide as twice the
     * eye distance, from one eye distance above the eyes to one and a half below. With no face found
     * faceRect is null.
     */
    public void detectFace(Context context) {
        faceRect = null;
        Bitmap bitmap = getCurBitmap();
        // The detector takes RGB_565 pictures of even width.
        int width = bitmap.getWidth() & ~1;
        // Rounding down to even turns 641 into 640 and 1 into 0, and a zero width leaves faceRect
        // null.
        if (width == 0) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
        // The array has room for one result, so only the first face found is used.
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        if (new FaceDetector(width, picture.getHeight(), 1).findFaces(picture, faces) > 0) {
            PointF eyes = new PointF();
            faces[0].getMidPoint(eyes);
            float d = faces[0].eyesDistance();
            faceRect = new Rect((int) (eyes.x - d), (int) (eyes.y - d), (int) (eyes.x + d), (int) (eyes.y + 1.5f * d));
        }
    }

    public Bitmap getCurBitmap() {
        if (curBitmap == null) {
            // 当前图片丢失时重新启动应用
            Context context = MyApplication.appContext;
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            // A 1x1 blank picture is returned meanwhile, so callers get a picture instead of null.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return curBitmap;
    }

    public void setCurBitmap(Bitmap curBitmap) {
        this.curBitmap = curBitmap;
    }

    public void reset() {
        // Old temp files stay on disk; the next pushes overwrite them from temp0 upward.
        File file = new File(pathCache);
        if (!file.exists()) {
            file.mkdir();
        }

        stepNum = 0;
        maxStep = 0;
        for (int i = 0; i < editedFunc.length; i++) {
            editedFunc[i] = 0;
        }
    }

    public void setFaceOffset(int faceRelativelyX, int faceRelativelyY, float screenScale) {
        faceOffsetX = faceRelativelyX;
        faceOffsetY = faceRelativelyY;
        faceScale = screenScale;
    }

    public int getFaceOffsetX() {
        // Maps the face centre from bitmap pixels to the screen: a centre of 200 with scale 0.5
        // and offset 30 gives 130. faceRect must first be set by a detectFace that found a face.
        return (int) (faceRect.centerX() * faceScale) + faceOffsetX;

    }

    public int getFaceOffsetY() {
        return (int) (faceRect.centerY() * faceScale) + faceOffsetY;
    }

    public int getFaceWidth() {
        // The width is scaled the same way but not offset.
        return (int) (faceRect.width() * faceScale);
    }

    public boolean isCanUndo() {
        return stepNum != 0;
    }

    public boolean isCanRedo() {
        // maxStep counts the extra file popStep saves for the newest picture, hence the minus one.
        // With files temp0 to temp2 and maxStep 3, redo is possible below step 2.
        return stepNum < maxStep - 1;
    }

    public void pushStep() {
        if (getCurBitmap() == null)
            return;
        // Saves the current image as temp<stepNum>, then advances; a failed write does not
        // advance. Setting maxStep to stepNum drops any redo history. Two pushes leave temp0 and
        // temp1, with stepNum 2 and maxStep 2.
        String fullPath = pathCache + "/" + "temp" + stepNum;
        FileOutputStream out;

        try {
            out = new FileOutputStream(fullPath);
            getCurBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        stepNum++;
        maxStep = stepNum;
    }

    public void popStep() {
        FileInputStream in;

        if (!isCanUndo())
            return;

        // At the newest step the current picture has no file yet, so it is saved as temp<stepNum>
        // for a later redo. Tracing two pushes and then an undo: temp2 is written, maxStep becomes
        // 3, stepNum drops to 1 and temp1 is loaded.
        if (maxStep == stepNum) {
            String fullPath = pathCache + "/" + "temp" + stepNum;
            FileOutputStream out;

            try {
                out = new FileOutputStream(fullPath);
                getCurBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // ++,否则要Redo,要从最大值去取
            maxStep++;
        }

        stepNum--;

        String fullPath = pathCache + "/" + "temp" + stepNum;
        try {
            in = new FileInputStream(fullPath);
            setCurBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The step is missing: the picture and the counter stay where they were.
            stepNum++;
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decoded bitmaps are immutable by default; the mutable ARGB_8888 copy lets later edits
        // draw on it.
        setCurBitmap(getCurBitmap().copy(Bitmap.Config.ARGB_8888, true));
    }

    public void recoverStep() {
        FileInputStream in;

        if (!isCanRedo())
            return;

        // Redo mirrors undo: from stepNum 1 with maxStep 3 it loads temp2, after which isCanRedo
        // is false.
        stepNum++;

        String fullPath = pathCache + "/" + "temp" + stepNum;
        try {
            in = new FileInputStream(fullPath);
            setCurBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The same mutable copy is made as in popStep.
        setCurBitmap(getCurBitmap().copy(Bitmap.Config.ARGB_8888, true));
    }
}
