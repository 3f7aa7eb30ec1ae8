/*
 * Smooths away circular spots in a bitmap by pulling pixels toward a colour sampled around each
 * circle. Both bitmap overloads copy the pixels into an int array, run the array version, and
 * return a new ARGB_8888 bitmap. With a list, the circles are applied in order to the same array,
 * so a later circle samples pixels that earlier circles already changed. The array version picks
 * one base colour from four samples and blends each pixel inside the radius toward it: fully at
 * the centre, not at all at the rim.
 */
package com.welnolix.manscamera.util;

import android.graphics.Bitmap;

import com.welnolix.manscamera.view.touch.CleanserTouchView;

import java.util.ArrayList;

public class CleanserUtil {

    public static Bitmap clean(Bitmap dstBitmap, ArrayList<CleanserTouchView.Circle> circleList) {
        int width = dstBitmap.getWidth();
        int height = dstBitmap.getHeight();
        int[] srcColors = new int[width * height];
        dstBitmap.getPixels(srcColors, 0, width, 0, 0, width, height);
        for (CleanserTouchView.Circle circle : circleList) {
            // Circle coordinates and radius are truncated to whole pixels.
            int x = (int)circle.x;
            int y = (int)circle.y;
            int r = (int)circle.radius;
            clean(srcColors, x, y, r, width, height);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(srcColors, 0, width, 0, 0, width, height);
        return result;
    }

    public static Bitmap clean(Bitmap dstBitmap, int centerX, int centerY, int radius) {
        int width = dstBitmap.getWidth();
        int height = dstBitmap.getHeight();
        int[] srcColors = new int[width * height];
        dstBitmap.getPixels(srcColors, 0, width, 0, 0, width, height);
        clean(srcColors, centerX, centerY, radius, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(srcColors, 0, width, 0, 0, width, height);
        return result;
    }

    public static void clean(int[] srcColors, int centerX, int centerY, int radius, int width, int height) {
        //在半径2/3处取四个采样点，选出基准颜色
        Color4B temp[] = new Color4B[4];
        // The samples lie right, left, below and above the centre at two thirds of the radius;
        // radius 9 gives offsets of 6. A sample past an edge is clamped onto the edge pixel.
        int deltaX = radius * 2 / 3;
        temp[0] = getColor(srcColors, centerX + deltaX, centerY, width, height);
        temp[1] = getColor(srcColors, centerX - deltaX, centerY, width, height);
        temp[2] = getColor(srcColors, centerX, centerY + deltaX, width, height);
        temp[3] = getColor(srcColors, centerX, centerY - deltaX, width, height);
        // temp[0] is replaced by any later sample for which isLighter(temp[0]) is false, checked
        // in order over the four samples.
        for (int i = 1; i < 4; i++) {
            if (!temp[i].isLighter(temp[0])) {
                temp[0] = temp[i];
            }
        }
        Color4B centerColor = temp[0];

        // The walk covers the square around the centre and skips points whose truncated distance
        // exceeds the radius, leaving a filled disc.
        int minx = -radius;
        int miny = -radius;
        int maxx = radius;
        int maxy = radius;
        for (int j = miny; j <= maxy; j++) {
            for (int i = minx; i <= maxx; i++) {
                int realRadius = (int) Math.sqrt(i * i + j * j);
                if (realRadius > radius) {
                    continue;
                }
                // useRate is the share of the original pixel that is kept. With radius 10, offset
                // (3,4) gives distance 5 and an even mix, offset (6,8) gives 1.0 and no change,
                // and the centre gives 0, pure base colour. With radius 0 the single point gets
                // 0f/0, which is NaN.
                float useRate = realRadius * 1.0f / radius;
                int realX = centerX + i;
                int realY = centerY + j;
                // Each disc position is read and written exactly once, and the base colour was
                // sampled before any writes.
                Color4B pixel = getColor(srcColors, realX, realY, width, height);
                pixel = pixel.multi(useRate);
                pixel.plus(centerColor.multi(1.0f - useRate));
                setColor(srcColors, pixel, realX, realY, width, height);
            }
        }
    }


    /**
     * Edge clamping works as in BlendModeUtil, but a new Color4B is returned on every call.
     */
    public static Color4B getColor(int[] pixels, int x, int y, int width, int height) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > (width - 1)) {
            x = (width - 1);
        }
        if (y > (height - 1)) {
            y = (height - 1);
        }
        int pos = y * width + x;
        int r = (pixels[pos] >> 16) & 0xFF;
        int g = (pixels[pos] >> 8) & 0xFF;
        int b = pixels[pos] & 0xFF;
        int a = (pixels[pos] >> 24) & 0xFF;
        return new Color4B(r, g, b, a);
    }

    /**
     * Writes outside the image are dropped, so a disc near an edge changes only its in-bounds
     * part.
     */
    public static void setColor(int[] pixels, Color4B newColor, int x, int y, int width, int height) {
        if (x < 0) {
            return;
        }
        if (y < 0) {
            return;
        }
        if (x > (width - 1)) {
            return;
        }
        if (y > (height - 1)) {
            return;
        }
        int a = newColor.a;
        int r = newColor.r;
        int g = newColor.g;
        int b = newColor.b;
        int pos = y * width + x;
        pixels[pos] = a << 24 | r << 16 | g << 8 | b;
    }

}
