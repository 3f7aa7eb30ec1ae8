/*
 * Places a bitmap sticker on a mesh over a photo, fitting it to a face box from EditManager or to
 * the view centre, and lets the user move, scale, tilt and hit-test it. A view-sized mask bitmap
 * records erase and restore strokes; onDraw, exportBitmap, drawOnExportedCanvas and exportBitmap2
 * each subtract that mask from the rendered mesh with DST_OUT. Strokes are gathered into a
 * WidthPath by erase or unerase, committed by pushStepErase, and undone or redone by replaying the
 * stored paths onto a cleared mask. The mask can be zoomed and panned separately through
 * scaleRateErase and offsetEraseX/Y, which erase and unerase invert when mapping touches.
 */
package com.welnolix.manscamera.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.util.PxUtil;
import com.welnolix.manscamera.util.Vec2;

import java.util.ArrayList;

/**
 * The code treats the mesh as a 3x3 vertex grid: init builds 2x2 cells, index COUNT/2 is used as
 * the centre vertex, and hit tests walk indices 0 to 8.
 */
public class StickerMeshView extends MeshView {

    /**
     * Face-based placement in view pixels: centre X, centre Y before the delta shift, and the
     * width that sets the sticker's scale.
     */
    private int defaultOffsetX = 0, defaultOffsetY = 0, defaultWidth = 0;

    /**
     * Placement relative to the face: deltaY shifts the centre by that fraction of the face width,
     * and deltaWidth multiplies the fitted width. They only take effect if set before adaptFace
     * runs.
     */
    public float deltaY = 0f, deltaWidth = 1f;

    public void setDelta(float deltaHeight, float deltaWidth) {
        this.deltaY = deltaHeight;
        this.deltaWidth = deltaWidth;
    }


    public void setDefaultPosition(int defaultOffsetX, int defaultOffsetY, int defaultWidth) {
        this.defaultOffsetX = defaultOffsetX;
        this.defaultOffsetY = defaultOffsetY;
        this.defaultWidth = defaultWidth;
    }

    /**
     * Builds a 2x2-cell mesh and then fits it. adaptFace returns early while the view has no
     * width, so the layout listener retries later.
     */
    @Override
    public void init(Bitmap bmp) {
        init(bmp, 2, 2);
        adaptFace();
    }

    /**
     * Set once adaptFace gets past its size check; after that, layout and focus callbacks stop
     * refitting the sticker.
     */
    private boolean isAdapt = false;

    /**
     * ADD paints white into the mask, which removes sticker pixels when the mask is drawn with
     * DST_OUT. DST_OUT clears mask pixels, which brings the sticker back.
     */
    private Xfermode addMode, subMode;

    /**
     * Largest brush size in pixels (50 dp); a stroke's radius value is a fraction of it.
     */
    public static int ERASER_MAX_RADIUS;

    public StickerMeshView(Context context) {
        super(context);
    }

    public StickerMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
        subMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        // Software layer so that the mask's DST_OUT blend in onDraw acts on the sticker pixels
        // that were just drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setStrokeWidth(60);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);

        paintXfermode = new Paint();
        paintXfermode.setXfermode((new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)));

        ERASER_MAX_RADIUS = PxUtil.instance.dp2px(50f);
        // Layout may finish before or after the bitmap is set, so the fit is attempted on every
        // global layout until it succeeds.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAdapt) {
                    adaptFace();
                    if (EditManager.getInstance().faceRect == null) {
                        // Without a face box, the default centre is shifted by half the view size
                        // and the default width becomes half the view width.
                        defaultOffsetX += getWidth() / 2;
                        defaultOffsetY += getHeight() / 2;
                        defaultWidth = getWidth() / 2;
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Needs a measured size: the mask is created once at view size and reused on later focus
        // changes.
        initEraserBitmap(getWidth(), getHeight());
        if (!isAdapt) {
            adaptFace();
            if (EditManager.getInstance().faceRect == null) {
                defaultOffsetX += getWidth() / 2;
                defaultOffsetY += getHeight() / 2;
                defaultWidth = getWidth() / 2;
            }
        }
    }

    /**
     * Mask in view pixels; painted pixels hide the sticker. eraseCanvas draws into it.
     */
    public Bitmap eraserBitmap;
    private Canvas eraseCanvas;

    public Paint paint;
    public Paint paintXfermode;

    /**
     * Only the first call allocates, so later size changes do not resize the mask.
     */
    public void initEraserBitmap(int width, int height) {
        if (eraserBitmap == null) {
            eraserBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            eraseCanvas = new Canvas(eraserBitmap);
        } else {
            if (eraseCanvas != null)
                eraseCanvas.setBitmap(eraserBitmap);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (eraserBitmap != null && !eraserBitmap.isRecycled()) {
            Rect src = new Rect(0, 0, eraserBitmap.getWidth(), eraserBitmap.getHeight());
            // Scales the mask about its own centre by scaleRateErase, then pans it. With width
            // 1000 and scale 2, left = 1000*(1-2)/2 = -500 and right = 1500.
            Rect dst = new Rect((int) (eraserBitmap.getWidth() * (1 - scaleRateErase) / 2f + offsetEraseX), (int) (eraserBitmap.getHeight() * (1 - scaleRateErase) / 2f + offsetEraseY), (int) (eraserBitmap.getWidth() * (1 + scaleRateErase) / 2f + offsetEraseX), (int) (eraserBitmap.getHeight() * (1 + scaleRateErase) / 2f + offsetEraseY));
            canvas.drawBitmap(eraserBitmap, src, dst, paintXfermode);
        }
    }

    /**
     * Moves the centre vertex to the target point and scales to the target width. Without a face,
     * a 540 px bitmap in a 1080 px view gets a scale factor of 1080/2/540 = 1.
     */
    public void adaptFace() {
        if (getWidth() == 0 || verts == null) {
            return;
        }
        isAdapt = true;
        if (EditManager.getInstance().faceRect == null) {
            move(getWidth() / 2 - verts[(COUNT / 2) * 2], getHeight() / 2 - verts[(COUNT / 2) * 2 + 1]);
            scale(getWidth() * 1f / 2f / bitmap.getWidth());
        } else {
            // Face branch. For example, a face width of 400 with deltaY = -0.5 places the centre
            // 200 px above the face offset, and the result is clamped to the view bounds.
            setDefaultPosition(EditManager.getInstance().getFaceOffsetX(), EditManager.getInstance().getFaceOffsetY(), EditManager.getInstance().getFaceWidth());
            scale(defaultWidth * 1f / bitmap.getWidth() * deltaWidth);
            int tempOffsetX = defaultOffsetX;
            int tempOffsetY = defaultOffsetY + (int) (deltaY * defaultWidth);
            if (tempOffsetX < 0) {
                tempOffsetX = 0;
            }
            if (tempOffsetX > getWidth()) {
                tempOffsetX = getWidth();
            }
            if (tempOffsetY < 0) {
                tempOffsetY = 0;
            }
            if (tempOffsetY > getHeight()) {
                tempOffsetY = getHeight();
            }
            // Translates by the gap between the clamped target and the current centre vertex, so
            // the position the sticker had before does not matter.
            move(tempOffsetX - verts[(COUNT / 2) * 2], tempOffsetY - verts[(COUNT / 2) * 2 + 1]);
        }
    }

    public boolean isReady() {
        return bitmap != null;
    }

    /**
     * The first bitmap triggers a full mesh build and fit. Later bitmaps are swapped in and drawn
     * with the existing vertices.
     */
    public void changeBitmap(Bitmap newBmp) {
        if (bitmap == null) {
            init(newBmp);
        } else {
            bitmap = newBmp;
        }
        invalidate();
    }

    /**
     * Keeps the centre point, scale and rotation across a bitmap change by rebuilding the mesh and
     * re-applying them.
     */
    public void changeBitmapAndResize(Bitmap newBitmap) {
        if (verts == null) {
            changeBitmap(newBitmap);
            return;
        }
        float cx = verts[8];
        float cy = verts[9];
        float s = scaleRate;
        float r = rotation;
        // Resets the transform state so that re-applying s and r to the fresh mesh starts from
        // these neutral values.
        offsetX = 0;
        offsetY = 0;
        scaleRate = 1;
        rotation = 0;
        init(newBitmap, 2, 2);
        // Moves first, so the new centre vertex (verts[8], verts[9]) lands on the old one before
        // scaling and rotating.
        move(cx - verts[8], cy - verts[9]);
        scale(s);
        rotate(r);
        invalidate();
    }

    /**
     * Vertex i across, j down. With WIDTH 2, (i=2, j=1) is at index (1*3+2)*2 = 10.
     */
    public Vec2 getControlPos(int i, int j) {
        return new Vec2(verts[(j * (WIDTH + 1) + i) * 2 + 0], verts[(j * (WIDTH + 1) + i) * 2 + 1]);
    }

    public void setControlPos(Vec2 vec2, int i, int j) {
        verts[(j * (WIDTH + 1) + i) * 2 + 0] = vec2.x;
        verts[(j * (WIDTH + 1) + i) * 2 + 1] = vec2.y;
        invalidate();
    }

    /**
     * Tilts the sticker about its centre vertex using the snapshot in tempVerts, so repeated calls
     * do not compound. At rr = π/2, sin is 1 and cos is 0, which gives back the snapshot offsets.
     * At rr = 0, every x collapses onto the centre and y gets a skew scaled by the vertical offset
     * divided by 2000.
     */
    public void rotate3d(float rr) {
        float[] backup = tempVerts;
        for (int i = 0; i < COUNT; i++) {
            if (i != COUNT / 2) {
                float x = verts[(COUNT / 2) * 2 + 0];
                float y = verts[(COUNT / 2) * 2 + 1];
                verts[i * 2 + 0] = x + (backup[i * 2 + 0] - backup[(COUNT / 2) * 2 + 0]) * (float) Math.sin(rr);
                verts[i * 2 + 1] = y - backup[(COUNT / 2) * 2 + 1] + backup[i * 2 + 1] + (backup[i * 2 + 0] - backup[(COUNT / 2) * 2 + 0]) * (float) Math.cos(rr) * (backup[i * 2 + 1] - backup[(COUNT / 2) * 2 + 1]) / 2000f;
            }
        }
        invalidate();
    }

    /**
     * Takes the absolute translation tx, ty and the absolute scale s, and turns them into deltas
     * against the stored offsetX, offsetY and scaleRate.
     */
    public void moveAndScaleByViewCenter(float tx, float ty, float s) {
        if (verts == null)
            return;

        // Adds the extra offsets to the stored offset, which shrinks the translation delta
        // computed from tx, ty below by the same amount.
        offsetX += extraOffsetX;
        offsetY += extraOffsetY;
        if (eraserBitmap != null) {
            int beginLeft = eraserBitmap.getWidth();
            int beginTop = eraserBitmap.getHeight();
            Matrix m0 = new Matrix();
            m0.setTranslate(tx - offsetX, ty - offsetY);
            m0.postScale(s / scaleRate, s / scaleRate, beginLeft / 2, beginTop / 2);
        }
        float dx = tx - offsetX;
        float dy = ty - offsetY;
        offsetX = tx;
        offsetY = ty;
        for (int i = 0; i < COUNT; i++) {
            float x0 = verts[i * 2 + 0];
            float y0 = verts[i * 2 + 1];
            verts[i * 2 + 0] = x0 + dx;
            verts[i * 2 + 1] = y0 + dy;
        }
        // Example: scaleRate 2 and s 3 give rate 1.5, so a vertex 100 px right of the view centre
        // moves to 150 px right of it.
        float rate = s / scaleRate;
        scaleRate = s;
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        for (int i = 0; i < COUNT; i++) {
            float x0 = verts[i * 2 + 0];
            float y0 = verts[i * 2 + 1];
            verts[i * 2 + 0] = (x0 - cx) * rate + cx;
            verts[i * 2 + 1] = (y0 - cy) * rate + cy;
        }

        invalidate();
    }


    /**
     * Renders at view size with the view's alpha. The mask is drawn at the origin without the
     * scaleRateErase and offsetErase transform that onDraw uses.
     */
    public Bitmap exportBitmap() {
        Bitmap t = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(t);
        if (verts != null) {
            Paint paint = new Paint();
            paint.setAlpha((int) (getAlpha() * 255));
            canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, verts, 0, null, 0, paint);
        }
        if (eraserBitmap != null) {
            canvas.drawBitmap(eraserBitmap, 0, 0, paintXfermode);
        }
        return t;
    }


    /**
     * Renders at the target image's resolution, subtracts the mask stretched to that size, crops
     * the region at the target's xMin, yMin and stretches the crop over the given canvas.
     */
    public void drawOnExportedCanvas(Canvas canvas, TargetMeshView targetMeshView) {
        // Ratio from view pixels to target image pixels. A 3000 px bitmap shown at a pWidth of
        // 1000 gives 3, which multiplies every vertex and the size of the offscreen bitmap.
        float x = (targetMeshView.bitmap.getWidth() * 1f) / (targetMeshView.pWidth * 1f);
        float[] v = verts.clone();
        for (int i = 0; i < v.length; i++) {
            v[i] *= x;
        }
        int w = (int) (getWidth() * x);
        int h = (int) (getHeight() * x);
        Bitmap t = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(t);
        Paint paint = new Paint();
        paint.setAlpha((int) (getAlpha() * 255));
        canvas1.drawBitmapMesh(bitmap, WIDTH, HEIGHT, v, 0, null, 0, paint);
        if (eraserBitmap != null) {
            Rect src = new Rect(0, 0, eraserBitmap.getWidth(), eraserBitmap.getHeight());
            Rect dst = new Rect(0, 0, t.getWidth(), t.getHeight());
            canvas1.drawBitmap(eraserBitmap, src, dst, paintXfermode);
        }

        // The crop origin is clamped at 0. Its size is capped both by what is left of the
        // offscreen bitmap and by the target bitmap's size.
        int xx = (int) (targetMeshView.xMin * x);
        int yy = (int) (targetMeshView.yMin * x);
        xx = Math.max(0, xx);
        yy = Math.max(0, yy);
        int ww = Math.min(t.getWidth() - xx, targetMeshView.bitmap.getWidth());
        int hh = Math.min(t.getHeight() - yy, targetMeshView.bitmap.getHeight());

        Rect src = new Rect(xx, yy, xx + ww, yy + hh);
        Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        // A null paint copies the crop unblended. The temporary bitmap is then recycled because it
        // exists only for this draw.
        canvas.drawBitmap(t, src, dst, null);

        if (t != null && !t.isRecycled()) {
            t.recycle();
            System.gc();
        }
    }


    /**
     * Same rendering and crop as drawOnExportedCanvas, but in ARGB_4444, and it returns the
     * cropped bitmap instead of drawing it.
     */
    public Bitmap exportBitmap2(TargetMeshView targetMeshView) {//扣图输出
        float x = (targetMeshView.bitmap.getWidth() * 1f) / (targetMeshView.pWidth * 1f);
        float[] v = verts.clone();
        for (int i = 0; i < v.length; i++) {
            v[i] *= x;
        }
        int w = (int) (getWidth() * x);
        int h = (int) (getHeight() * x);
        Bitmap t = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(t);
        Paint paint = new Paint();
        paint.setAlpha((int) (getAlpha() * 255));
        canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, v, 0, null, 0, paint);
        if (eraserBitmap != null) {
            Rect src = new Rect(0, 0, eraserBitmap.getWidth(), eraserBitmap.getHeight());
            Rect dst = new Rect(0, 0, t.getWidth(), t.getHeight());
            canvas.drawBitmap(eraserBitmap, src, dst, paintXfermode);
        }

        int xx = (int) (targetMeshView.xMin * x);
        int yy = (int) (targetMeshView.yMin * x);
        xx = Math.max(0, xx);
        yy = Math.max(0, yy);
        int ww = Math.min(t.getWidth() - xx, targetMeshView.bitmap.getWidth());
        int hh = Math.min(t.getHeight() - yy, targetMeshView.bitmap.getHeight());
        // Bitmap.createBitmap can return its source bitmap, so t is recycled only when the crop is
        // a different object.
        Bitmap b = Bitmap.createBitmap(t, xx, yy, ww, hh);
        if (t != b && !t.isRecycled()) {
            t.recycle();
            System.gc();
        }
        return b;
    }

    /**
     * Frees the mask after the parent's cleanup. A later draw skips the mask because the field is
     * null.
     */
    @Override
    public void release() {
        super.release();
        if (eraserBitmap != null && !eraserBitmap.isRecycled()) {
            eraserBitmap.recycle();
            eraserBitmap = null;
            System.gc();
        }
    }


    /**
     * Even-odd ray test against the sticker's deformed outer edge. It counts the edges crossed to
     * the left of the point.
     */
    public boolean isPointInside(float x, float y) {
        // The outer ring of the 3x3 grid walked clockwise. j trails i, so the first pass closes
        // the edge from vertex 3 back to vertex 0.
        int[] ks = new int[]{0, 1, 2, 5, 8, 7, 6, 3};
        boolean isIn = false;
        for (int i = 0, j = ks.length - 1; i < ks.length; j = i++) {   //遍历并判断射线与多边形的每条边是否有交点
            if ((verts[2 * ks[i] + 1] < y && verts[2 * ks[j] + 1] >= y) || (verts[2 * ks[j] + 1] < y && verts[2 * ks[i] + 1] >= y)) {
                if (verts[2 * ks[i]] <= x || verts[2 * ks[j]] <= x) { //两端点都在该点右侧则跳过
                    if (verts[2 * ks[i]] + (y - verts[2 * ks[i] + 1]) / (verts[2 * ks[j] + 1] - verts[2 * ks[i] + 1]) * (verts[2 * ks[j]] - verts[2 * ks[i]]) < x) {
                        isIn = !isIn;//相交次数为奇数表示在多边形内，为偶数表示在多边形外
                    }
                }
            }
        }
        return isIn;
    }

    /**
     * Hit test for handles: near any control point, or near the corner handle placed beyond vertex
     * (2,2).
     */
    public boolean isPointInsideSelected(float x, float y) {
        for (int i = 0; i < COUNT; i++) {    //点在控制点上
            Vec2 p = getControlPos(i % 3, i / 3);
            float d = p.distanceSQ(x, y);
            // 800 is a squared distance, which is a radius of about 28 px.
            if (d < 800) return true;
        }
        // Unit direction from the centre (1,1) to the corner (2,2), stretched to 75 px. A touch
        // within 50 px of that point counts as a hit.
        float len = getControlPos(1, 1).distance(getControlPos(2, 2));
        float cx = -(getControlPos(1, 1).x - getControlPos(2, 2).x) / len * 75;
        float cy = -(getControlPos(1, 1).y - getControlPos(2, 2).y) / len * 75;
        Vec2 d = getControlPos(2, 2).plus(cx, cy);    //点在 (2,2) 控制点外延 75 像素处的区域内
        float dd = d.distanceSQ(x, y);
        if (dd < 50 * 50) {
            return true;
        }
        return false;
    }

    /**
     * Zoom and pan of the mask relative to the view. onDraw applies them, and erase and unerase
     * invert them.
     */
    public float scaleRateErase = 1f;

    public float offsetEraseX = 0;
    public float offsetEraseY = 0;

    /**
     * Replays one stored stroke in its recorded mode, with the radius it kept, already in mask
     * coordinates.
     */
    public void erasePath(WidthPath widthPath) {
        if (widthPath.addMode) {
            paint.setXfermode(addMode);
        } else {
            paint.setXfermode(subMode);
        }
        // Width and blur both scale with the radius. If ERASER_MAX_RADIUS were 150, a radius of
        // 0.4 would give 30 px.
        paint.setStrokeWidth(ERASER_MAX_RADIUS * widthPath.radius / 2f);
        paint.setMaskFilter(new BlurMaskFilter(ERASER_MAX_RADIUS * widthPath.radius / 2f, BlurMaskFilter.Blur.SOLID));
        eraseCanvas.drawPath(widthPath.path, paint);
        invalidate();
    }

    private WidthPath tempPath;

    /**
     * Committed strokes in order and strokes waiting for redo. A new commit empties the redo list.
     */
    private ArrayList<WidthPath> historyErase = new ArrayList<>();
    private ArrayList<WidthPath> reHistoryErase = new ArrayList<>();

    /**
     * Paints one touch segment into the mask, which hides the sticker, and extends the stroke
     * being recorded.
     */
    public void erase(float x1, float y1, float x2, float y2, float radius) {
        // Maps a view coordinate to a mask coordinate. With width 1000, scale 2 and offset 0, x =
        // 700 maps to (700-500)/2 + 500 = 600, which onDraw draws back at -500 + 600*2 = 700.
        x1 = (x1 - eraserBitmap.getWidth() / 2 - offsetEraseX) / scaleRateErase + eraserBitmap.getWidth() / 2;
        y1 = (y1 - eraserBitmap.getHeight() / 2 - offsetEraseY) / scaleRateErase + eraserBitmap.getHeight() / 2;
        x2 = (x2 - eraserBitmap.getWidth() / 2 - offsetEraseX) / scaleRateErase + eraserBitmap.getWidth() / 2;
        y2 = (y2 - eraserBitmap.getHeight() / 2 - offsetEraseY) / scaleRateErase + eraserBitmap.getHeight() / 2;
        radius = radius / scaleRateErase;

        // The first segment of a stroke creates the path and fixes its mode and radius. Later
        // segments in the same stroke only append points.
        if (tempPath == null) {
            Path eraserPath = new Path();
            tempPath = new WidthPath(eraserPath, radius, true);
            eraserPath.moveTo(x1, y1);
        }
        tempPath.path.lineTo(x2, y2);
        paint.setXfermode(addMode);
        paint.setStrokeWidth(ERASER_MAX_RADIUS * radius / 2f);
        paint.setMaskFilter(new BlurMaskFilter(ERASER_MAX_RADIUS * radius / 2f, BlurMaskFilter.Blur.SOLID));
        eraseCanvas.drawLine(x1, y1, x2, y2, paint);
        invalidate();
    }

    /**
     * Same as erase, but DST_OUT removes mask pixels, so the sticker shows through again.
     */
    public void unerase(float x1, float y1, float x2, float y2, float radius) {
        x1 = (x1 - eraserBitmap.getWidth() / 2 - offsetEraseX) / scaleRateErase + eraserBitmap.getWidth() / 2;
        y1 = (y1 - eraserBitmap.getHeight() / 2 - offsetEraseY) / scaleRateErase + eraserBitmap.getHeight() / 2;
        x2 = (x2 - eraserBitmap.getWidth() / 2 - offsetEraseX) / scaleRateErase + eraserBitmap.getWidth() / 2;
        y2 = (y2 - eraserBitmap.getHeight() / 2 - offsetEraseY) / scaleRateErase + eraserBitmap.getHeight() / 2;
        radius = radius / scaleRateErase;

        if (tempPath == null) {
            Path eraserPath = new Path();
            tempPath = new WidthPath(eraserPath, radius, false);
            eraserPath.moveTo(x1, y1);
        }
        tempPath.path.lineTo(x2, y2);
        paint.setXfermode(subMode);
        paint.setStrokeWidth(ERASER_MAX_RADIUS * radius / 2f);
        paint.setMaskFilter(new BlurMaskFilter(ERASER_MAX_RADIUS * radius / 2f, BlurMaskFilter.Blur.SOLID));
        eraseCanvas.drawLine(x1, y1, x2, y2, paint);
        invalidate();
    }

    /**
     * Commits the stroke being recorded. It expects erase or unerase to have run since the last
     * commit, because it stores tempPath as it is.
     */
    public void pushStepErase() {
        if (historyErase.size() == 0) {
            editActivity.setUndoAble(true);
        }
        historyErase.add(tempPath);
        tempPath = null;
        reHistoryErase.clear();
        editActivity.setRedoAble(false);
    }

    public boolean canPopErase() {
        return historyErase.size() > 0;
    }

    /**
     * Undo moves the last stroke to the redo list and rebuilds the mask from the remaining
     * strokes.
     */
    public void popStepErase() {
        if (!canPopErase()) return;
        if (reHistoryErase.size() == 0) {
            editActivity.setRedoAble(true);
        }
        reHistoryErase.add(historyErase.get(historyErase.size() - 1));
        historyErase.remove(historyErase.size() - 1);
        // Clears the mask first because ADD and DST_OUT strokes overlap and cannot be reversed one
        // at a time.
        eraseCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        for (WidthPath p : historyErase) {
            erasePath(p);
        }
        invalidate();
        if (historyErase.size() == 0) {
            editActivity.setUndoAble(false);
        }
    }

    public boolean canRecoverErase() {
        return !reHistoryErase.isEmpty();
    }

    /**
     * Redo needs no clear: the restored stroke was last in order, so drawing it on top of the
     * current mask gives the same result as a full replay.
     */
    public void recoverStepErase() {
        if (!canRecoverErase()) return;
        if (historyErase.size() == 0) {
            editActivity.setUndoAble(true);
        }
        WidthPath p = reHistoryErase.get(reHistoryErase.size() - 1);
        reHistoryErase.remove(reHistoryErase.size() - 1);
        historyErase.add(p);
        erasePath(p);
        invalidate();
        if (reHistoryErase.size() == 0) {
            editActivity.setRedoAble(false);
        }
    }

    /**
     * One recorded stroke: a path in mask coordinates, a radius already divided by scaleRateErase,
     * and addMode true for erasing or false for restoring.
     */
    public class WidthPath {
        public Path path;
        public float radius;
        public boolean addMode;

        public WidthPath(Path path, float radius, boolean addMode) {
            this.path = path;
            this.radius = radius;
            this.addMode = addMode;
        }
    }
}
