/*
 * Deforms a bitmap by drawing it through a grid of vertices that move, scale, rotate and mirror as
 * a whole. init fills origs with an evenly spaced grid and copies it into verts, which onDraw
 * hands to drawBitmapMesh, so init must run before any transform. Each transform works on verts
 * around the middle vertex, at index COUNT / 2, as its center. Rotation, scale and offset are kept
 * as absolute values, and each call applies only the change from the stored value. pushStep,
 * popStep and recoverStep keep whole-vertex snapshots for undo and redo, and report availability
 * to the hosting edit activity.
 */
package com.welnolix.manscamera.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welnolix.manscamera.activity.edit.BaseEditActivity;

import java.util.ArrayList;

public class MeshView extends View {


    /**
     * The grid has WIDTH × HEIGHT cells and COUNT vertices: with 60 × 60 that is 61 × 61 = 3721
     * vertices, stored as 7442 floats of x, y pairs.
     */
    public int WIDTH = 60;
    public int HEIGHT = 60;
    public int COUNT = (WIDTH + 1) * (HEIGHT + 1);

    /**
     * 位图
     */
    public Bitmap bitmap = null;
    /**
     * 坐标数据保存
     */
    public float[] origs;
    /**
     * verts holds the positions drawn now, and origs the untouched grid from init.
     */
    public float[] verts;
    /**
     * Holds the state at the last snapshot call, as an independent copy.
     */
    public float[] tempVerts;
    /**
     * 历史数据保存
     */
    protected ArrayList<float[]> history = new ArrayList<>();
    protected ArrayList<float[]> reHistory = new ArrayList<>();

    /**
     * 核心动画数据恢复
     */
    public float rotation = 0;
    /**
     * Together with rotation, these are absolute values, and each transform applies the difference
     * from them.
     */
    public float scaleRate = 1f;
    public float offsetX = 0;
    public float offsetY = 0;

    public float tempScaleRate = 1f;
    public float tempOffsetX = 0;
    public float tempOffsetY = 0;

    public float extraOffsetX = 0f;
    public float extraOffsetY = 0f;


    public BaseEditActivity editActivity;

    public MeshView(Context context) {
        super(context);
    }


    public MeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // pushStep, popStep and recoverStep call editActivity, so they need a view built through
        // this constructor inside a BaseEditActivity.
        editActivity = (BaseEditActivity) context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || verts == null || bitmap.isRecycled()) {
            return;
        }
        // The vertex array must hold (WIDTH + 1) × (HEIGHT + 1) pairs for the grid size passed
        // here.
        canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, verts, 0, null, 0, null);
    }

    public void init(Bitmap b) {
        init(b, WIDTH, HEIGHT);
    }

    public void init(Bitmap b, int width, int height) {
        if (b == null) {
            return;
        }
        WIDTH = width;
        HEIGHT = height;
        COUNT = (WIDTH + 1) * (HEIGHT + 1);
        origs = new float[COUNT * 2];
        verts = new float[COUNT * 2];
        bitmap = b;

        int bitmapWidth = b.getWidth();
        int bitmapHeight = b.getHeight();
        int index = 0;
        for (int row = 0; row < HEIGHT + 1; row++) {
            // Integer division happens before the multiply, and every coordinate is halved: a
            // 1000px-tall bitmap with 60 rows has a step of 16, so the last row sits at 960 and is
            // stored as 480.
            float fy = bitmapHeight / HEIGHT * row;
            for (int col = 0; col < WIDTH + 1; col++) {
                float fx = bitmapWidth / WIDTH * col;
                origs[index * 2] = fx / 2;
                origs[index * 2 + 1] = fy / 2;
                index++;
            }
        }
        // verts and tempVerts start as separate copies, so editing verts leaves origs unchanged.
        verts = origs.clone();
        tempVerts = origs.clone();
    }


    /**
     * 中线对称变换
     */
    public void flip() {
        for (int y = 0; y < COUNT; y++) {
            // Mirrors every x across the center vertex's x, as x' = 2·cx − x, leaving y as it is;
            // the center itself is skipped and keeps its value.
            if (y != COUNT / 2) {
                float x = verts[y * 2];
                float x2 = verts[COUNT / 2 * 2];
                verts[y * 2] = x2 + (x2 - x);
            }
        }
        invalidate();
    }

    /**
     * 左右对称变换
     */
    public void flipBitmap() {
        // Indexes as row x and column y, which fits the layout only when WIDTH equals HEIGHT, as
        // with the default 60 × 60. Column y is then swapped with column HEIGHT − y in both
        // coordinates, and with 60 the middle column 30 stays in place.
        for (int y = 0; y < (HEIGHT + 1) / 2; y++) {
            for (int x = 0; x < WIDTH + 1; x++) {
                float v = verts[((WIDTH + 1) * x + y) * 2];
                verts[((WIDTH + 1) * x + y) * 2] = verts[((WIDTH + 1) * x + HEIGHT - y) * 2];
                verts[((WIDTH + 1) * x + HEIGHT - y) * 2] = v;

                v = verts[((WIDTH + 1) * x + y) * 2 + 1];
                verts[((WIDTH + 1) * x + y) * 2 + 1] = verts[((WIDTH + 1) * x + HEIGHT - y) * 2 + 1];
                verts[((WIDTH + 1) * x + HEIGHT - y) * 2 + 1] = v;
            }
        }
        invalidate();
    }

    /**
     * 拉伸
     */
    public void scale(float scaleRate) {
        // The stored rate is absolute, so going from 1.5 to 2.0 scales the vertices by 2.0 / 1.5 ≈
        // 1.333 around the center vertex.
        float rate = scaleRate / this.scaleRate;
        this.scaleRate = scaleRate;
        float offsetX = verts[COUNT / 2 * 2];
        float offsetY = verts[COUNT / 2 * 2 + 1];
        for (int y = 0; y < COUNT; y++) {
            if (y != COUNT / 2) {
                float x = verts[y * 2];
                float y2 = verts[y * 2 + 1];
                verts[y * 2] = (x - offsetX) * rate + offsetX;
                verts[y * 2 + 1] = (y2 - offsetY) * rate + offsetY;
            }
        }
        invalidate();
    }

    public void scale(float scaleRate, float touchX, float touchY) {
        float rate = scaleRate / this.scaleRate;
        float offsetX = verts[COUNT / 2 * 2];
        float offsetY = verts[COUNT / 2 * 2 + 1];

        // Shifting the center by (center − touch) × (rate − 1) before scaling keeps the touch
        // point fixed. With center x 100, touch 80 and rate 2, the center moves to 120, and the
        // point at 80 first goes to 100 and then back to (100 − 120) × 2 + 120 = 80.
        this.tempOffsetX += (offsetX - touchX) * (rate - 1);
        this.tempOffsetY += (offsetY - touchY) * (rate - 1);
        move(this.offsetX + (offsetX - touchX) * (rate - 1), this.offsetY + (offsetY - touchY) * (rate - 1));
        scale(scaleRate);
        invalidate();
    }

    /**
     * 移动
     */
    public void move(float offsetX, float offsetY) {
        // Takes an absolute offset and shifts every vertex, the center included, by the difference
        // from the stored one.
        float x = offsetX - this.offsetX;
        float y = offsetY - this.offsetY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        for (int m = 0; m < COUNT; m++) {
            float x1 = verts[m * 2];
            float y1 = verts[m * 2 + 1];
            verts[m * 2] = x1 + x;
            verts[m * 2 + 1] = y1 + y;
        }
        invalidate();
    }

    /**
     * 旋转
     */
    public void rotate(float rotation) {
        // The angle is in radians, since it goes to Math.cos and Math.sin, and only the change
        // from the stored rotation is applied around the center vertex.
        float rotationOffset = rotation - this.rotation;
        this.rotation = rotation;

        for (int m = 0; m < COUNT; m++) {
            if (m == COUNT / 2) {
                continue;
            }
            float x1 = verts[m * 2];
            float y1 = verts[m * 2 + 1];
            float cx = verts[COUNT / 2 * 2];
            float cy = verts[COUNT / 2 * 2 + 1];

            verts[m * 2] = (float) ((x1 - cx) * Math.cos(rotationOffset) - (y1 - cy) * Math.sin(rotationOffset) + cx);
            verts[m * 2 + 1] = (float) ((x1 - cx) * Math.sin(rotationOffset) + (y1 - cy) * Math.cos(rotationOffset) + cy);
        }
        invalidate();
    }

    public void saveTempStatus() {
        // Copies the current offset and scale into the temp fields.
        tempOffsetX = offsetX;
        tempOffsetY = offsetY;
        tempScaleRate = scaleRate;
    }

    public void pushStep() {
        // The first snapshot enables undo, and any new step clears the redo stack and disables
        // redo.
        if (history.size() == 0) {
            editActivity.setUndoAble(true);
        }
        history.add(verts.clone());
        tempVerts = verts.clone();
        reHistory.clear();
        editActivity.setRedoAble(false);
    }

    public boolean canPop() {
        return history.size() > 0;
    }

    public void popStep() {
        if (!canPop()) {
            return;
        }
        if (reHistory.size() == 0) {
            editActivity.setRedoAble(true);
        }
        // The current array moves onto the redo stack without a copy, and verts then takes the
        // popped array.
        reHistory.add(verts);
        verts = history.get(history.size() - 1);
        tempVerts = verts.clone();
        history.remove(history.size() - 1);
        invalidate();
        if (history.size() == 0) {
            editActivity.setUndoAble(false);
        }
    }

    public boolean canRecover() {
        return !reHistory.isEmpty();
    }

    public void recoverStep() {
        if (!canRecover()) {
            return;
        }
        if (history.size() == 0) {
            editActivity.setUndoAble(true);
        }
        // A copy of the current vertices goes onto the undo stack before the redo snapshot takes
        // their place.
        history.add(verts.clone());
        verts = reHistory.get(reHistory.size() - 1);
        tempVerts = verts.clone();
        reHistory.remove(reHistory.size() - 1);
        invalidate();
        if (reHistory.size() == 0) {
            editActivity.setRedoAble(false);
        }
    }

    public float getCenterX() {
        // This vertex follows every move, scale and rotation, so it gives the current pivot.
        return verts[COUNT / 2 * 2];
    }

    public float getCenterY() {
        return verts[COUNT / 2 * 2 + 1];
    }

    public void release() {
        // After recycle the field is nulled, so onDraw returns early until init supplies a new
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }
}
