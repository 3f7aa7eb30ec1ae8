/*
 * Geometry helpers for OpenGL rendering: 4x4 column-major matrices built with
 * android.opengl.Matrix, frames fitted or cropped to an aspect ratio, and a time value wrapped
 * into a range. Rect and Size are plain mutable holders. The Rect overloads compute a frame in a
 * box at the origin, then shift it by the box's x and y.
 */
package com.prilaren.utils;

import android.opengl.Matrix;

public class MathUtil {

    public static float[] transformA2B(Rect a, Size b) {
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        // Translating before scaling means a point is scaled first, then moved: for a = (100, 50,
        // 200, 100) inside b = 400x200, a unit square scales by 0.5 on each axis and shifts by
        // 0.25 on each axis.
        Matrix.translateM(modelMatrix, 0, a.x / b.width, a.y / b.height, 0f);
        Matrix.scaleM(modelMatrix, 0, a.width / b.width, a.height / b.height, 1f);
        return modelMatrix;
    }

    /**
     * fit center
     */
    public static Rect getFitCenterFrame(Rect old, float ratio) {
        Rect rect = getFitCenterFrame(old.width, old.height, ratio);
        rect.x += old.x;
        rect.y += old.y;
        return rect;
    }

    /**
     * fit center
     */
    public static Rect getFitCenterFrame(float width, float height, float ratio) {
        // A box wider than ratio keeps full height and narrows the width: 1920x1080 at ratio 1
        // gives w = 1080 at x = 420, leaving bars at the sides.
        if (width / height > ratio) {
            float w = height * ratio;
            return new Rect(width / 2f - w / 2f, 0f, w, height);
        } else {
            float h = width / ratio;
            return new Rect(0f, height / 2f - h / 2f, width, h);
        }
    }

    /**
     * fit center
     */
    public static Rect getFitCenterFrame(Size old, float ratio) {
        return getFitCenterFrame(old.width, old.height, ratio);
    }

    /**
     * center crop, 保证中心区域完全显示，居中裁剪，有可能上下或左右被裁剪掉
     */
    public static Rect getCenterCropFrame(Rect old, float ratio) {
        Rect rect = getCenterCropFrame(old.width, old.height, ratio);
        rect.x += old.x;
        rect.y += old.y;
        return rect;
    }

    /**
     * center crop, 保证中心区域完全显示，居中裁剪，有可能上下或左右被裁剪掉
     */
    public static Rect getCenterCropFrame(float width, float height, float ratio) {
        // The reverse of fit center: a wider box keeps full width and grows the height past the
        // box, so 1920x1080 at ratio 1 gives h = 1920 at y = -420.
        if (width / height > ratio) {
            float h = width / ratio;
            return new Rect(0f, height / 2f - h / 2f, width, h);
        } else {
            float w = height * ratio;
            return new Rect(width / 2f - w / 2f, 0f, w, height);
        }
    }

    /**
     * center crop, 保证中心区域完全显示，居中裁剪，有可能上下或左右被裁剪掉
     */
    public static Rect getCenterCropFrame(Size old, float ratio) {
        return getCenterCropFrame(old.width, old.height, ratio);
    }


    /**
     * 设置纹理旋转矩阵，仅支持90、180、270度，其他角度为单位矩阵
     */
    public static void setTexCoordRotationMatrix(float[] matrix, int degree) {
        Matrix.setIdentityM(matrix, 0);
        if (degree == 90) {
            // Translating before rotating keeps rotated coordinates within 0 to 1: at 90 degrees
            // (u, v) becomes (1 - v, u).
            Matrix.translateM(matrix, 0, 1f, 0f, 0f);
        } else if (degree == 180) {
            Matrix.translateM(matrix, 0, 1f, 1f, 0f);
        } else if (degree == 270) {
            Matrix.translateM(matrix, 0, 0f, 1f, 0f);
        } else {
            // Zero and every other angle leave the identity matrix.
            return;
        }
        Matrix.rotateM(matrix, 0, degree, 0f, 0f, 1f);
    }

    /**
     * 设置视频旋转矩阵，width和height是视频的宽高
     */
    public static void setVideoRotationMatrix(float[] matrix, int degree, int width, int height) {
        Matrix.setIdentityM(matrix, 0);
        if (degree == 90) {
            Matrix.translateM(matrix, 0, height, 0f, 0f);
        } else if (degree == 180) {
            Matrix.translateM(matrix, 0, width, height, 0f);
        } else if (degree == 270) {
            Matrix.translateM(matrix, 0, 0f, width, 0f);
        }
        // Unlike the texture version, other angles still rotate about the origin with no
        // translation; at 90 degrees (x, y) becomes (height - y, x).
        Matrix.rotateM(matrix, 0, degree, 0f, 0f, 1f);
    }

    public static long modulus(long start, long end, long time) {
        if (time < start) {
            // Times before start are first moved into range: start 10, end 19, time 7 gives 20 - 3
            // = 17, and the return is 10 + 7 % 10 = 17.
            time = end + 1 - (start - time) % (end - start + 1);
        }
        return start + (time - start) % (end - start + 1);
    }

    public static class Rect {
        public float x, y, width, height;

        public Rect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public static class Size {
        public float width, height;

        public Size(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }
}
