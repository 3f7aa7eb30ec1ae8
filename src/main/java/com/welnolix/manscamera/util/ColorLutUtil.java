/*
 * Recolors a bitmap through a lookup-table image: each source pixel's RGB is cut to 64 levels,
 * mapped to one LUT pixel, and that pixel's RGB replaces the source RGB while the source alpha is
 * kept. The LUT is read as an 8x8 grid of 64x64 tiles, the blue level choosing the tile and red
 * and green the column and row inside it. Indices reach 511 in each direction, so the table must
 * cover at least 512x512 pixels.
 */
package com.welnolix.manscamera.util;

import android.graphics.Bitmap;

public class ColorLutUtil {

    static final int Y_DEPTH = 64;
    static final int X_DEPTH = 64;
    static final int COLUMN_DEPTH = 8;
    static final int ROW_DEPTH = 8;
    /**
     * Dividing 0..255 by 4 gives levels 0..63, one per cell along a 64-wide tile.
     */
    static final int COLOR_DISTORTION = 4; //颜色分量先除以这个数字再查表

    public static Bitmap applyLutToBitmap(Bitmap srcBitmap, Bitmap lutBitmap) {
        int lutWidth = lutBitmap.getWidth();
        int[] lutColors = new int[lutWidth * lutBitmap.getHeight()];
        lutBitmap.getPixels(lutColors, 0, lutWidth, 0, 0, lutWidth, lutBitmap.getHeight());

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int[] srcColors = new int[width * height];
        // getPixels copies into srcColors, which is then overwritten pixel by pixel, so srcBitmap
        // itself is left unchanged.
        srcBitmap.getPixels(srcColors, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int position = y * width + x;
                int red = (srcColors[position] >> 16 & 0xff) / COLOR_DISTORTION;
                int green = (srcColors[position] >> 8 & 0xff) / COLOR_DISTORTION;
                int blue = (srcColors[position] & 0xff) / COLOR_DISTORTION;
                int alpha = (srcColors[position] >> 24 & 0xff);
                int lutPosition = getLutIndex(lutWidth, red, green, blue);
                int dstRed = lutColors[lutPosition] >> 16 & 0xff;
                int dstGreen = lutColors[lutPosition] >> 8 & 0xff;
                int dstBlue = lutColors[lutPosition] & 0xff;

                int dstA = alpha << 24;
                int dstR = dstRed << 16;
                int dstG = dstGreen << 8;
                int dstB = dstBlue & 0xff;

                srcColors[position] = dstA | dstR | dstG | dstB;
            }
        }

        // The result reuses the source config and receives the rewritten pixel array.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, srcBitmap.getConfig());
        resultBitmap.setPixels(srcColors, 0, width, 0, 0, width, height);
        return resultBitmap;
    }

    /**
     * Example with r=10, g=20, b=19: tile column 19%8=3 and tile row 19/8=2, so x=10+192=202 and
     * y=20+128=148, giving index 148*lutwidth+202.
     */
    private static int getLutIndex(int lutwidth, int r, int g, int b) {
        r = r + X_DEPTH * (b % COLUMN_DEPTH);
        g = g + Y_DEPTH * (b / ROW_DEPTH);
        return g * lutwidth + r;
    }
}
