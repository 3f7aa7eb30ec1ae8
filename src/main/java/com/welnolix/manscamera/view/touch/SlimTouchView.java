/*
 * Lets the user place a rectangle over a TargetMeshView and, with positive weight, pulls mesh
 * vertices horizontally toward the rectangle's centre line to slim that area. touchDown picks one
 * of four edge handles or the centre handle, and touchMoved drags that edge or the whole
 * rectangle. onDraw keeps the edges ordered and draws the lines and buttons. setWeight stores the
 * slider value and calls update, which recomputes each interior vertex from the mesh's tempVerts,
 * so each call replaces the previous warp rather than adding to it. Grabbing a handle resets the
 * weight and the seek bar to zero.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.util.Vec2;
import com.welnolix.manscamera.view.mesh.TargetMeshView;

public class SlimTouchView extends TouchView {

    /**
     * Set by init; touchDown zeroes its progress whenever a handle is grabbed.
     */
    private SeekBar weightBar;

    /**
     * Rectangle edges in view coordinates; xLeft still at 0 tells onWindowFocusChanged the
     * defaults are unset.
     */
    private float xLeft = 0, xRight;
    private float yTop, yBottom;
    /**
     * Last finger position while dragging the centre handle; setCenter moves the rectangle by the
     * change from it.
     */
    private float xCenter = 0, yCenter = 0;
    /**
     * touchDown stores -1 when no handle is hit, and touchMoved ignores it.
     */
    private int selectLine = 0; // 没有选中 0 上 1 下2 左 3 右 4 中间 5

    /**
     * Slimming strength last passed to setWeight; at 0 the next update puts interior vertices back
     * at tempVerts.
     */
    private float weight = 0;

    private Paint paint;
    private Bitmap adjustLineLeft;
    private Bitmap adjustLineMiddle;
    private Bitmap adjustLineRight;
    private Bitmap adjustBtnTop;
    private Bitmap adjustBtnBottom;
    private Bitmap adjustBtnLeft;
    private Bitmap adjustBtnRight;

    public SlimTouchView(Context context) {
        super(context);
    }

    public SlimTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#69c42d"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        adjustLineLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_adjust_slim_line_left);
        adjustLineMiddle = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_adjust_slim_line_middle);
        adjustLineRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_adjust_slim_line_right);
        adjustBtnTop = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_btn_slim_up);
        adjustBtnBottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_btn_slim_down);
        adjustBtnLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_btn_slim_left);
        adjustBtnRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_btn_slim_right);
    }

    /**
     * Must run before the view gets window focus or a touch, since those read meshView and
     * weightBar.
     */
    public void init(TargetMeshView meshView, SeekBar weightBar) {
        this.weightBar = weightBar;
        this.meshView = meshView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Defaults are set once: width 1000 and height 2000 give edges at 350 and 650, top 800 and
        // bottom 1400.
        if (xLeft != 0) {
            return;
        }
        xLeft = meshView.getWidth() * 0.35f;
        xRight = meshView.getWidth() * 0.65f;
        yTop = meshView.getHeight() * 0.4f;
        yBottom = meshView.getHeight() * 0.7f;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An edge dragged past its opposite is swapped back and selectLine switched to the other
        // edge, so the same finger keeps moving the edge now under it.
        if (yBottom < yTop) {
            float buff = yBottom;
            yBottom = yTop;
            yTop = buff;
            selectLine = selectLine == 1 ? 2 : 1;
        }
        if (xLeft > xRight) {
            float buff = xLeft;
            xLeft = xRight;
            xRight = buff;
            selectLine = selectLine == 3 ? 4 : 3;
        }
        // Line bitmaps are stretched to the rectangle height and skipped when the height is zero.
        int lineH = (int) Math.abs(yTop - yBottom);
        if (lineH != 0) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(adjustLineLeft, adjustLineLeft.getWidth(), lineH, true),
                    xLeft - adjustBtnTop.getHeight() / 2, yTop, paint);
            canvas.drawBitmap(Bitmap.createScaledBitmap(adjustLineMiddle, adjustLineMiddle.getWidth(), lineH, true),
                    (xLeft + xRight) / 2 - adjustLineMiddle.getWidth() / 2, yTop, paint);
            canvas.drawBitmap(Bitmap.createScaledBitmap(adjustLineRight, adjustLineRight.getWidth(), lineH, true),
                    xRight, yTop, paint);
        }
        canvas.drawBitmap(adjustBtnTop, (xLeft + xRight - adjustBtnTop.getWidth()) / 2,
                yTop - adjustBtnTop.getHeight() / 2, paint);
        canvas.drawBitmap(adjustBtnBottom, (xLeft + xRight - adjustBtnTop.getWidth()) / 2,
                yBottom - adjustBtnTop.getHeight() / 2, paint);
        canvas.drawBitmap(adjustBtnLeft, xLeft - adjustBtnTop.getWidth() / 2,
                (yTop + yBottom - adjustBtnTop.getHeight()) / 2, paint);
        canvas.drawBitmap(adjustBtnRight, xRight - adjustBtnTop.getWidth() / 2,
                (yTop + yBottom - adjustBtnTop.getHeight()) / 2, paint);
        // The centre circle has radius 40 while its touch radius is 50 px; the closing invalidate
        // keeps the view redrawing continuously.
        canvas.drawCircle((xLeft + xRight) / 2, (yTop + yBottom) / 2, 40, paint);
        this.invalidate();
    }

    public void setWeight(float weight) {
        this.weight = weight;
        update();
    }

    /**
     * The grid has WIDTH+1 vertices per row; vertex v = i/2 is skipped when its column is 0 or
     * WIDTH or its row is 0 or HEIGHT, so the border stays pinned.
     */
    public void update() {
        float verts[] = meshView.verts;
        float oriVerts[] = meshView.tempVerts;
        for (int i = 0; i < meshView.COUNT * 2; i += 2) {
            if ((i / 2 + 1) % (meshView.WIDTH + 1) == 0 || (i / 2 % (meshView.WIDTH + 1)) == 0 ||
                    i / 2 / (meshView.WIDTH + 1) == 0 || i / 2 / (meshView.WIDTH + 1) == meshView.HEIGHT) {
                continue;
            }
            float centerX = (xLeft + xRight) / 2;
            float centerY = (yTop + yBottom) / 2;
            float dx = centerX - oriVerts[i];
            float dy = centerY - oriVerts[i + 1];
            // Distances from the centre are divided by the full width and height, so vertices up
            // to one whole width or height away are affected, not only those inside.
            float kx = Math.abs(dx) / Math.abs(xLeft - xRight);
            float ky = Math.abs(dy) / Math.abs(yTop - yBottom);
            // Zero at the centre column and at kx = 1, peaking at kx = 0.5 and fading to zero as
            // ky reaches 1. E.g. kx 0.5, ky 0 and weight 1 give 2 * 2 * 0.1 = 0.4, moving the
            // vertex 40% of the way to centerX; negative weight pushes outward, and y is never
            // changed.
            float factor = (float) ((1 - Math.cos(2 * kx * Math.PI)) * (1 + Math.cos(ky * Math.PI))) * 0.1f * weight;
            if (ky < 1 && kx < 1) {
                verts[i] = oriVerts[i] + dx * factor;
                verts[i + 1] = oriVerts[i + 1];
            } else {
                verts[i] = oriVerts[i];
                verts[i + 1] = oriVerts[i + 1];
            }
        }
        meshView.invalidate();
    }

    @Override
    protected boolean touchDown(float x, float y) {
        Vec2 selfPos = new Vec2(x, y);
        // Handles hit within 50 px (squared 2500) and are tested top, bottom, left, right, centre,
        // so the first match wins where they overlap.
        float selectSQ = 2500;
        if (selfPos.distanceSQ((xLeft + xRight) / 2, yTop) < selectSQ) {
            selectLine = 1;
            // The grabbed edge jumps to the finger at once.
            setRangeYTop(y);
        } else if (selfPos.distanceSQ((xLeft + xRight) / 2, yBottom) < selectSQ) {
            selectLine = 2;
            setRangeYBottom(y);
        } else if (selfPos.distanceSQ(xLeft, (yTop + yBottom) / 2) < selectSQ) {
            selectLine = 3;
            setRangeXLeft(x);
        } else if (selfPos.distanceSQ(xRight, (yTop + yBottom) / 2) < selectSQ) {
            selectLine = 4;
            setRangeXRight(x);
        } else if (selfPos.distanceSQ((xLeft + xRight) / 2, (yTop + yBottom) / 2) < selectSQ) {
            selectLine = 5;
            xCenter = x;
            yCenter = y;
        } else {
            // A miss leaves the weight and the seek bar untouched.
            selectLine = -1;
            return true;
        }
        // The current state is pushed only when the mesh can pop and a slimming weight is applied.
        if (meshView.canPop()) {
            // 过一下无瘦脸状态
            if (weight != 0) {
                meshView.pushStep();
            }
        }
        // Edge changes start from zero weight; update is not called directly here.
        weight = 0;
        weightBar.setProgress(0);
        return true;
    }

    @Override
    protected void touchMoved(float x, float y) {
        // Follows the handle chosen at touch-down; touchMoved does not call update.
        if (selectLine == 1) {
            setRangeYTop(y);
        } else if (selectLine == 2) {
            setRangeYBottom(y);
        } else if (selectLine == 3) {
            setRangeXLeft(x);
        } else if (selectLine == 4) {
            setRangeXRight(x);
        } else if (selectLine == 5) {
            setCenter(x, y);
        } else {
            return;
        }
    }

    @Override
    protected void touchUp(float x, float y) {

    }

    private void setRangeYTop(float y) {
        yTop = y;
    }

    private void setRangeYBottom(float y) {
        yBottom = y;
    }

    private void setRangeXLeft(float x) {
        xLeft = x;
    }

    private void setRangeXRight(float x) {
        xRight = x;
    }

    /**
     * Shifts all four edges by the finger's movement since the last event, so width and height
     * stay; e.g. from (200,300) to (210,295) the rectangle moves 10 right and 5 up.
     */
    private void setCenter(float x, float y) {
        float dx = x - xCenter;
        float dy = y - yCenter;
        xRight += dx;
        xLeft += dx;
        yTop += dy;
        yBottom += dy;
        xCenter = x;
        yCenter = y;
    }

}
