/*
 * Blends one ARGB bitmap over another with a soft-light style mix. softLight copies both bitmaps
 * into int arrays sized from the source bitmap. repeat then walks every pixel: it mixes each
 * colour channel with mixColor, composites the mixed source over the destination weighted by
 * source alpha, and writes the result back into the destination array, which becomes a new
 * ARGB_8888 bitmap. getColor and setColor unpack and pack the 0xAARRGGBB ints; getColor fills a
 * caller-supplied Color4B, so one object serves the whole loop.
 */
package com.welnolix.manscamera.util;

import android.graphics.Bitmap;
import android.util.Log;

public class BlendModeUtil {

    public static float SQRT_TAB[] ={
        0.0f,0.06262f,0.08856f,0.10847f,0.12524f,0.14003f,0.15339f,0.16568f,
        0.17712f,0.18787f,0.19803f,0.20770f,0.21693f,0.22579f,0.23431f,0.24254f,
        0.25049f,0.25820f,0.26568f,0.27296f,0.28006f,0.28697f,0.29373f,0.30033f,
        0.30679f,0.31311f,0.31931f,0.32540f,0.33137f,0.33723f,0.34300f,0.34867f,
        0.35425f,0.35974f,0.36515f,0.37048f,0.37573f,0.38092f,0.38603f,0.39108f,
        0.39606f,0.40098f,0.40584f,0.41064f,0.41539f,0.42008f,0.42473f,0.42932f,
        0.43386f,0.43836f,0.44281f,0.44721f,0.45158f,0.45590f,0.46018f,0.46442f,
        0.46862f,0.47279f,0.47692f,0.48101f,0.48507f,0.48910f,0.49309f,0.49705f,
        0.50098f,0.50488f,0.50875f,0.51259f,0.51640f,0.52018f,0.52394f,0.52767f,
        0.53137f,0.53505f,0.53870f,0.54233f,0.54593f,0.54951f,0.55307f,0.55660f,
        0.56011f,0.56360f,0.56707f,0.57052f,0.57394f,0.57735f,0.58074f,0.58410f,
        0.58745f,0.59078f,0.59409f,0.59738f,0.60065f,0.60391f,0.60715f,0.61037f,
        0.61357f,0.61676f,0.61993f,0.62309f,0.62622f,0.62935f,0.63246f,0.63555f,
        0.63863f,0.64169f,0.64474f,0.64777f,0.65079f,0.65380f,0.65679f,0.65977f,
        0.66273f,0.66569f,0.66862f,0.67155f,0.67446f,0.67737f,0.68025f,0.68313f,
        0.68599f,0.68885f,0.69169f,0.69452f,0.69733f,0.70014f,0.70294f,0.70572f,
        0.70849f,0.71125f,0.71401f,0.71675f,0.71948f,0.72220f,0.72491f,0.72761f,
        0.73030f,0.73298f,0.73565f,0.73831f,0.74096f,0.74360f,0.74623f,0.74886f,
        0.75147f,0.75407f,0.75667f,0.75926f,0.76183f,0.76440f,0.76696f,0.76952f,
        0.77206f,0.77460f,0.77712f,0.77964f,0.78215f,0.78466f,0.78715f,0.78964f,
        0.79212f,0.79459f,0.79705f,0.79951f,0.80196f,0.80440f,0.80683f,0.80926f,
        0.81168f,0.81409f,0.81650f,0.81889f,0.82129f,0.82367f,0.82605f,0.82842f,
        0.83078f,0.83314f,0.83549f,0.83783f,0.84017f,0.84250f,0.84482f,0.84714f,
        0.84945f,0.85176f,0.85406f,0.85635f,0.85864f,0.86092f,0.86319f,0.86546f,
        0.86772f,0.86998f,0.87223f,0.87447f,0.87671f,0.87895f,0.88118f,0.88340f,
        0.88561f,0.88783f,0.89003f,0.89223f,0.89443f,0.89662f,0.89880f,0.90098f,
        0.90315f,0.90532f,0.90749f,0.90964f,0.91180f,0.91394f,0.91609f,0.91823f,
        0.92036f,0.92249f,0.92461f,0.92673f,0.92884f,0.93095f,0.93305f,0.93515f,
        0.93725f,0.93934f,0.94142f,0.94350f,0.94558f,0.94765f,0.94972f,0.95178f,
        0.95384f,0.95589f,0.95794f,0.95998f,0.96202f,0.96406f,0.96609f,0.96812f,
        0.97014f,0.97216f,0.97418f,0.97619f,0.97819f,0.98020f,0.98219f,0.98419f,
        0.98618f,0.98817f,0.99015f,0.99213f,0.99410f,0.99607f,0.99804f,1.0f
    };

    public static float SQ_TAB[] = {
        0.0f,0.00002f,0.00006f,0.00014f,0.00025f,0.00038f,0.00055f,0.00075f,
        0.00098f,0.00125f,0.00154f,0.00186f,0.00221f,0.00260f,0.00301f,0.00346f,
        0.00394f,0.00444f,0.00498f,0.00555f,0.00615f,0.00678f,0.00744f,0.00814f,
        0.00886f,0.00961f,0.01040f,0.01121f,0.01206f,0.01293f,0.01384f,0.01478f,
        0.01575f,0.01675f,0.01778f,0.01884f,0.01993f,0.02105f,0.02221f,0.02339f,
        0.02461f,0.02585f,0.02713f,0.02844f,0.02977f,0.03114f,0.03254f,0.03397f,
        0.03543f,0.03692f,0.03845f,0.04000f,0.04158f,0.04320f,0.04484f,0.04652f,
        0.04823f,0.04997f,0.05173f,0.05353f,0.05536f,0.05722f,0.05912f,0.06104f,
        0.06299f,0.06498f,0.06699f,0.06903f,0.07111f,0.07322f,0.07536f,0.07752f,
        0.07972f,0.08195f,0.08421f,0.08651f,0.08883f,0.09118f,0.09356f,0.09598f,
        0.09842f,0.10090f,0.10341f,0.10594f,0.10851f,0.11111f,0.11374f,0.11640f,
        0.11909f,0.12181f,0.12457f,0.12735f,0.13017f,0.13301f,0.13589f,0.13879f,
        0.14173f,0.14470f,0.14770f,0.15073f,0.15379f,0.15688f,0.16000f,0.16315f,
        0.16634f,0.16955f,0.17280f,0.17607f,0.17938f,0.18271f,0.18608f,0.18948f,
        0.19291f,0.19637f,0.19986f,0.20338f,0.20694f,0.21052f,0.21413f,0.21778f,
        0.22145f,0.22516f,0.22890f,0.23266f,0.23646f,0.24029f,0.24415f,0.24804f,
        0.25196f,0.25592f,0.25990f,0.26391f,0.26796f,0.27203f,0.27614f,0.28028f,
        0.28444f,0.28864f,0.29287f,0.29713f,0.30142f,0.30574f,0.31010f,0.31448f,
        0.31889f,0.32334f,0.32781f,0.33232f,0.33686f,0.34142f,0.34602f,0.35065f,
        0.35531f,0.36000f,0.36472f,0.36947f,0.37426f,0.37907f,0.38391f,0.38879f,
        0.39369f,0.39863f,0.40360f,0.40860f,0.41363f,0.41869f,0.42378f,0.42890f,
        0.43405f,0.43923f,0.44444f,0.44969f,0.45496f,0.46027f,0.46561f,0.47097f,
        0.47637f,0.48180f,0.48726f,0.49275f,0.49827f,0.50382f,0.50940f,0.51502f,
        0.52066f,0.52634f,0.53204f,0.53778f,0.54354f,0.54934f,0.55517f,0.56103f,
        0.56692f,0.57284f,0.57879f,0.58478f,0.59079f,0.59683f,0.60291f,0.60901f,
        0.61515f,0.62131f,0.62751f,0.63374f,0.64000f,0.64629f,0.65261f,0.65896f,
        0.66534f,0.67176f,0.67820f,0.68468f,0.69118f,0.69772f,0.70428f,0.71088f,
        0.71751f,0.72417f,0.73086f,0.73758f,0.74433f,0.75111f,0.75792f,0.76477f,
        0.77164f,0.77855f,0.78548f,0.79245f,0.79945f,0.80647f,0.81353f,0.82062f,
        0.82774f,0.83489f,0.84208f,0.84929f,0.85653f,0.86381f,0.87111f,0.87845f,
        0.88581f,0.89321f,0.90064f,0.90810f,0.91559f,0.92311f,0.93066f,0.93824f,
        0.94585f,0.95349f,0.96117f,0.96887f,0.97661f,0.98438f,0.99217f,1.0f
    };

    public BlendModeUtil() {
    }

    public static Bitmap softLight(Bitmap dstPixels, Bitmap srcPixels) {
        // Width and height come from srcPixels and are used to read dstPixels too, so dstPixels
        // must be at least that large or getPixels throws.
        int dstWidth = srcPixels.getWidth();
        int dstHeight = srcPixels.getHeight();
        int iVertical = dstWidth * dstHeight;
        int[] srcColors = new int[iVertical];
        int[] dstColors = new int[iVertical];
        srcPixels.getPixels(srcColors, 0, dstWidth, 0, 0, dstWidth, dstHeight);
        dstPixels.getPixels(dstColors, 0, dstWidth, 0, 0, dstWidth, dstHeight);
        // Count 2 runs two passes; the second blends the same source over the already blended
        // destination, which strengthens the effect.
        repeat(srcColors, dstColors, dstWidth, dstHeight, 2);
        // The pixels go into a fresh bitmap, and neither input bitmap is written to.
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(dstColors, 0, dstWidth, 0, 0, dstWidth, dstHeight);
        return result;
    }

    public static void repeat(int[] srcColors, int[] dstColors, int width, int height, int count) {
        // s1 marks the start of this pass; the end log subtracts it, so each logged time includes
        // any nested passes.
        long s1 = System.currentTimeMillis();
        Log.d("Time", "repeat" + count + ": start");
        //不断循环混合模式
        Color4B dstColor = new Color4B(0, 0, 0, 0);
        Color4B srcColor = new Color4B(0, 0, 0, 0);
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                getColor(dstColors, dstColor, i, j, width, height);
                getColor(srcColors, srcColor, i, j, width, height);
                // A fully transparent source pixel leaves the destination pixel untouched and
                // skips the write.
                if (srcColor.a == 0) {
                    continue;
                }
                // The source channels are replaced by the soft-light mix of destination and
                // source, while the source alpha is kept to serve as the weight next.
                srcColor.r = mixColor(dstColor.r, srcColor.r);
                srcColor.g = mixColor(dstColor.g, srcColor.g);
                srcColor.b = mixColor(dstColor.b, srcColor.b);
                // Per channel this computes dst times (1 - a/255) plus mixed times a/255. With a =
                // 255 the pixel becomes the mixed colour; with a = 51 it is 80% old and 20% mixed.
                dstColor = dstColor.multi(1.0f - srcColor.a * 1.0f / 255.0f);
                dstColor.plus(srcColor.multi(srcColor.a * 1.0f / 255.0f));
                setColor(dstColors, dstColor, i, j, width, height);
            }
        }
        // Counting down recursively gives count passes in total; a count of 1 or less runs exactly
        // one pass.
        count--;
        if (count > 0) {
            repeat(srcColors, dstColors, width, height, count);
        }
        long s2 = System.currentTimeMillis();
        // count + 1 restores the value this call received, so the start and end lines match.
        Log.d("Time",  "repeat" + (count + 1) + ": end " + (s2-s1));
    }

    public static int mixColor(float baseColor, float mixColor) {
        float resultColor = 0;
        // For mix up to 128 the result is base*mix/128 + (base/255)^2*(255 - 2*mix). Example: base
        // 100 and mix 64 give 50 + 0.1538*127, about 69.5, returned as 69. At mix 128 the result
        // falls just under base.
        if (mixColor <= 128) {
            float baseRate = baseColor / 255.0f;
            resultColor = baseColor * mixColor / 128.0f + baseRate * baseRate * (255.0f - mixColor * 2.0f);
        } else {
            // Above 128 the result is (255 - mix)*base/128 + sqrt(base/255)*(2*mix - 255).
            // Example: base 100 and mix 200 give 42.97 + 0.6262*145, about 133.8, returned as 133.
            float sqrtColor = (float) Math.sqrt(baseColor / 255.0f);
            resultColor = (255.0f - mixColor) * baseColor / 128.0f + sqrtColor * (mixColor * 2.0f - 255.0f);
        }
        // Clamping keeps the value within a byte so packing in setColor cannot spill into other
        // channels; the cast then truncates toward zero.
        if (resultColor > 255.0f) {
            resultColor = 255.0f;
        } else if (resultColor < 0.0f) {
            resultColor = 0.0f;
        }
        return (int) resultColor;
    }

    public static void getColor(int[] pixels, Color4B outColor, int x, int y, int width, int height) {
        // Out-of-range coordinates are clamped to the nearest edge pixel, so every read lands
        // inside the image.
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
        // Masking with 0xFF after the signed shift keeps alpha in 0 to 255 even when the top bit
        // is set.
        int r = (pixels[pos] >> 16) & 0xFF;
        int g = (pixels[pos] >> 8) & 0xFF;
        int b = pixels[pos] & 0xFF;
        int a = (pixels[pos] >> 24) & 0xFF;
        outColor.r = r;
        outColor.g = g;
        outColor.b = b;
        outColor.a = a;
    }

    public static void setColor(int[] pixels, Color4B newColor, int x, int y, int width, int height) {
        // Unlike getColor, this ignores out-of-range coordinates instead of clamping them, so
        // nothing outside the image is written.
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
        // The components must already be 0 to 255, because nothing masks them before shifting.
        pixels[pos] = a << 24 | r << 16 | g << 8 | b;
    }

}
