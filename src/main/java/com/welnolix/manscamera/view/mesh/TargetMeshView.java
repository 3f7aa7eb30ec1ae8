/*
 * Fits the bitmap inside the view, lays a 61 by 61 grid of vertex points over the fitted area and
 * exports the warped mesh as bitmaps. reset() builds verts, origs, tempVerts and the xMin..yMax
 * bounds that the touch views read and edit. Because init only stores the bitmap, reset must run
 * before any export or touch edit; the window focus handler calls it while verts is still null.
 * exportBitmap captures the view as it is drawn, while exportBitmap2 and exportBitmapForLength
 * redraw the mesh scaled back to the bitmap's own pixel size.
 */
package com.welnolix.manscamera.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.util.JYLogUtil;

public class TargetMeshView extends MeshView {
    private static final String TAG = "TargetMeshView";

    public TargetMeshView(Context context) {
        super(context);
    }

    public TargetMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float defaultScale = 1.0f; //图片缩放到屏幕上的比例，在reset时计算
    public int pWidth, pHeight; //bitmap显示到屏幕上的宽度和高度
    public int widthOffset = 0, heightOffset = 0; //当图片与屏幕不能完全重合的时候，计算影响的宽高

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The verts == null check stops a later focus change from rebuilding the grid and wiping
        // mesh edits; the view also has a size by this point, which reset needs.
        if (bitmap != null && verts == null) {
            reset();
            EditManager.getInstance().setFaceOffset(widthOffset, heightOffset, defaultScale);
        }
    }

    @Override
    public void init(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Letterbox fit: the bitmap is scaled to fill whichever view side is tighter and centred on
     * the other. For example, a 1080x1920 view and a 2000x1000 bitmap give a ratio of 2.0, which
     * is above 0.5625, so defaultScale is 0.54, the image shows at 1080x540 and heightOffset is
     * (1920-540)/2 = 690.
     */
    public void reset() {
        WIDTH = 60;
        HEIGHT = 60;

        // 60 cells per side means 61 points per row and column, so COUNT is 3721 points, each
        // stored as an x,y pair.
        COUNT = (WIDTH + 1) * (HEIGHT + 1);
        origs = new float[COUNT * 2];
        verts = new float[COUNT * 2];

        int width = getWidth();
        int height = getHeight();
        pWidth = bitmap.getWidth();
        pHeight = bitmap.getHeight();
        float percent = pWidth / (float) pHeight;
        widthOffset = heightOffset = 0;
        if (percent > width / (float) height) {
            defaultScale = 1.0f * width / pWidth;
            pWidth = width;
            pHeight = (int) (pWidth / percent);
            heightOffset = (height - pHeight) / 2;
        } else {
            defaultScale = 1.0f * height / pHeight;
            pHeight = height;
            pWidth = (int) (pHeight * percent);
            widthOffset = (width - pWidth) / 2;
        }

        // Grid points are stored row by row at index y*(WIDTH+1)+x, and verts and origs start at
        // the same fitted, offset positions.
        int index = 0;
        for (int y = 0; y < HEIGHT + 1; y++) {
            float fy = (float) pHeight / HEIGHT * y;
            for (int x = 0; x < WIDTH + 1; x++) {
                float fx = (float) pWidth / WIDTH * x;
                verts[index * 2] = origs[2 * index] = fx + widthOffset;
                verts[index * 2 + 1] = origs[2 * index + 1] = fy + heightOffset;
                index++;
            }
        }
        // tempVerts is a separate baseline copy, so warps computed from it do not alias origs.
        tempVerts = origs.clone();
        // These bounds mark the fitted image's rectangle in view coordinates and are used by the
        // crop and cleanser views.
        xMin = widthOffset;
        yMin = heightOffset;
        xMax = widthOffset + pWidth;
        yMax = heightOffset + pHeight;
        scaleRate = 1;
        offsetX = 0;
        offsetY = 0;
        rotation = 0;
        invalidate();
    }

    /**
     * These start in view coordinates from reset; exportBitmapForLength overwrites them with
     * bitmap-scale values.
     */
    public float xMin, yMin, xMax, yMax;

    public Bitmap exportBitmap() {
        // The result is view-sized, so it includes the empty letterbox margins.
        Bitmap targetBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        draw(canvas);
        return targetBitmap;
    }

    /**
     * 按原图尺寸重新绘制网格，并裁掉左上方的空白边缘
     */
    public Bitmap exportBitmap2() {
        // percent converts displayed pixels back to bitmap pixels; for the 2000-wide bitmap shown
        // 1080 wide it is about 1.85.
        float percent = bitmap.getWidth() * 1.0f /
                pWidth;
        float[] newVerts = verts.clone();
        for (int i = 0; i < newVerts.length; i++) {
            newVerts[i] *= percent;
        }

        // The whole view area is scaled up, so mesh points warped past the image edge still land
        // on the canvas.
        Bitmap resultBitmap = Bitmap.createBitmap((int) (getWidth() * percent),
                (int) (getHeight() * percent), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, newVerts, 0, null, 0, null);

        // The crop starts at the scaled image corner, clamped at 0, and its size is capped at the
        // bitmap's own size.
        int x = Math.max(0, (int) (xMin * percent));
        int y = Math.max(0, (int) (yMin * percent));

        Bitmap cropBitmap = Bitmap.createBitmap(resultBitmap,
                x,
                y,
                Math.min(resultBitmap.getWidth() - x, bitmap.getWidth()),
                Math.min(resultBitmap.getHeight() - y, bitmap.getHeight()));
        // createBitmap can hand back the same instance when the crop covers the whole source, so
        // only a distinct source is recycled.
        if (resultBitmap != cropBitmap && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            JYLogUtil.i(TAG, "before gc");
            System.gc();
            JYLogUtil.i(TAG, "after  gc");
        }
        return cropBitmap;
    }

    /**
     * 把网格移到原点后按原图尺寸导出，并更新边界
     */
    public Bitmap exportBitmapForLength() {
        float percent = bitmap.getWidth() * 1.0f /
                pWidth;
        // Moves the mesh by minus the top-left vertex position before the vertices are copied and
        // scaled.
        move(-verts[0], -verts[1]);
        float[] newVerts = verts.clone();
        for (int i = 0; i < newVerts.length; i++) {
            newVerts[i] *= percent;
        }

        // The first and last vertices are the grid's top-left and bottom-right corners, so the
        // output bitmap size comes from their scaled difference.
        xMin = newVerts[0];
        yMin = newVerts[1];
        xMax = newVerts[verts.length - 2];
        yMax = newVerts[verts.length - 1];
        Bitmap resultBitmap = Bitmap.createBitmap((int) (xMax - xMin), (int) (yMax - yMin), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, newVerts, 0, null, 0, null);

        return resultBitmap;
    }
}
