package com.welnolix.manscamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.welnolix.manscamera.data.EditManager;

import java.util.function.BooleanSupplier;

/** Test helpers: the main looper, background work, and a picture to edit. */
public final class Robo {
    private Robo() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on another thread. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A picture with a horizontal colour ramp, set as the one being edited. */
    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            int v = 40 + 160 * x / width;
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(v, 120, 200 - v / 2));
            }
        }
        EditManager.getInstance().origBitmap = bitmap;
        EditManager.getInstance().setCurBitmap(bitmap);
        return bitmap;
    }
}
