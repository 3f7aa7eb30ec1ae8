/*
 * Applies a separable blur that keeps edges: one horizontal pass, then one vertical pass over the
 * ARGB int array. Each pass splits the rows into bands that run on a new fixed thread pool, and
 * all bands are joined before the pass returns. Each output channel is a weighted average of its
 * neighbours along the pass, and a neighbour's weight falls as its value moves away from the
 * centre's.
 */
package com.welnolix.manscamera.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Skin smoothing: an edge-keeping (surface) blur whose radius and tolerance grow with the level,
 * split into bands of rows over several threads. The input is left untouched.
 */
public class BeautifyMultiThread {
    private static final int MAX_LEVEL = 10;

    /**
     * Returns a new smoothed bitmap; level 0 gives an unchanged copy.
     */
    public Bitmap beautifyImg(Bitmap src, int level) {
        // copy() in ARGB_8888 with mutable true gives a bitmap that setPixels can write.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        // Levels above 10 become 10, and negative levels return the plain copy as level 0 does.
        level = Math.min(level, MAX_LEVEL);
        if (level <= 0) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius equals the level, so each pass averages up to 2*level+1 pixels: level 3 reads
        // 7 per row or column.
        int radius = level;
        // Neighbours that differ by more than 2.5 times the threshold do not blend, so edges stay.
        float threshold = 4 + level * 3;
        // The vertical pass reads the horizontal pass's output, so together they cover a square of
        // pixels. At level 3 the threshold is 13: a neighbour 13 away in a channel gets weight 1 -
        // 13/32.5 = 0.6, and one 33 away gets 0.
        int[] blurred = blur(blur(pixels, w, h, radius, threshold, true), w, h, radius, threshold, false);
        out.setPixels(blurred, 0, w, 0, 0, w, h);
        return out;
    }

    private int[] blur(int[] in, int w, int h, int radius, float threshold, boolean horizontal) {
        int[] out = new int[in.length];
        // One band per processor. With h = 100 and 8 threads, rowsPerBand is ceil(100/8) = 13,
        // giving 8 bands, the last holding rows 91 to 99.
        int threads = Math.max(1, Runtime.getRuntime().availableProcessors());
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        List<Future<?>> bands = new ArrayList<>();
        int rowsPerBand = (h + threads - 1) / threads;
        for (int start = 0; start < h; start += rowsPerBand) {
            final int from = start;
            final int to = Math.min(h, start + rowsPerBand);
            // Bands write disjoint index ranges of out and only read in, so they need no locking.
            bands.add(pool.submit(() -> {
                for (int y = from; y < to; y++) {
                    for (int x = 0; x < w; x++) {
                        out[y * w + x] = blurPixel(in, w, h, x, y, radius, threshold, horizontal);
                    }
                }
            }));
        }
        try {
            // get waits for each band. A band's exception comes back wrapped in ExecutionException
            // and is rethrown as IllegalStateException.
            for (Future<?> band : bands) {
                band.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        } finally {
            // shutdown in finally releases the pool's threads after each pass, also on failure.
            pool.shutdown();
        }
        return out;
    }

    private static int blurPixel(int[] in, int w, int h, int x, int y, int radius, float threshold, boolean horizontal) {
        int center = in[y * w + x];
        // Alpha is copied from the centre pixel; only the channels at shifts 0, 8 and 16 are
        // blurred.
        int result = center & 0xff000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = (center >> shift) & 0xff;
            float sum = 0, weights = 0;
            for (int k = -radius; k <= radius; k++) {
                // Coordinates outside the image clamp to the nearest edge, so border pixels are
                // repeated.
                int nx = horizontal ? Math.min(w - 1, Math.max(0, x + k)) : x;
                int ny = horizontal ? y : Math.min(h - 1, Math.max(0, y + k));
                int n = (in[ny * w + nx] >> shift) & 0xff;
                // The centre pixel itself (k = 0) always gets weight 1, so weights is never zero
                // and the division is defined.
                float weight = Math.max(0f, 1f - Math.abs(n - c) / (2.5f * threshold));
                sum += weight * n;
                weights += weight;
            }
            result |= Math.round(sum / weights) << shift;
        }
        return result;
    }
}
