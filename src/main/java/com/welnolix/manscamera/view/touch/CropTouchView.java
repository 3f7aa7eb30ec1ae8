/*
 * A crop frame overlay: four corner points, clockwise from top-left, define the
 * top/bottom/left/right rectangle, and the view dims everything outside it and draws L-shaped
 * corner marks. setFixShape places the frame inside the mesh view's bounds, either at full size or
 * at a fixed width/height ratio. A touch near a corner drags that corner while the opposite corner
 * stays put; a touch anywhere else moves the whole frame. init must come before the focus handler
 * runs, because setFixShape reads meshView.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.welnolix.manscamera.util.Vec2;
import com.welnolix.manscamera.view.mesh.TargetMeshView;

public class CropTouchView extends TouchView {

    private Paint paintBG;
    private Paint paintEdge;

    private int MIN_SIZE = 400;
    private int touchType;//1 drag corner  2 move
    private int selectPoint = -1;
    /**
     * 0 means any ratio; other values are a width/height ratio.
     */
    private float fixShape = 0;

    public void init(TargetMeshView meshView) {
        this.meshView = meshView;
    }

    public CropTouchView(Context context) {
        this(context, null);
    }

    public CropTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintBG = new Paint();
        paintBG.setColor(Color.parseColor("#80000000"));
        paintBG.setStrokeWidth(20);

        paintEdge = new Paint();
        paintEdge.setColor(Color.parseColor("#ffffff"));
        paintEdge.setStrokeWidth(10);
        for (int i = 0; i < 4; i++) {
            point[i] = new Vec2();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setFixShape(fixShape);
    }

    /**
     * With bounds of 1080x540 (areaShape 2) and f=1, the else branch gives d = 270 - 1080/2 +
     * 540/2... that is d = 540 - 270 = 270, so the frame is 540 wide and 540 high. With f=3, d =
     * 270 - 180 = 90, so the frame height is 360, which equals 1080/3.
     */
    public void setFixShape(float f) {
        fixShape = f;

        float width = meshView.xMax - meshView.xMin;
        float height = meshView.yMax - meshView.yMin;

        float areaShape = width / height;
        if (f == 0) {

            point[0].x = point[3].x = meshView.xMin;
            point[1].x = point[2].x = meshView.xMax;
            point[0].y = point[1].y = meshView.yMin;
            point[2].y = point[3].y = meshView.yMax;
            top = meshView.yMin;
            bottom = meshView.yMax;
            left = meshView.xMin;
            right = meshView.xMax;
        } else {
            if (f > areaShape) {
                // 宽度铺满，上下留边
                point[0].x = point[3].x = meshView.xMin;
                point[1].x = point[2].x = meshView.xMax;
                float d = height / 2 - width / f / 2;
                point[0].y = point[1].y = meshView.yMin + d;
                point[2].y = point[3].y = meshView.yMax - d;
                top = meshView.yMin + d;
                bottom = meshView.yMax - d;
                left = meshView.xMin;
                right = meshView.xMax;
            } else {
                // 高度铺满，左右留边
                point[0].y = point[1].y = meshView.yMin;
                point[2].y = point[3].y = meshView.yMax;
                float d = width / 2 - height * f / 2;
                point[0].x = point[3].x = meshView.xMin + d;
                point[1].x = point[2].x = meshView.xMax - d;
                top = meshView.yMin;
                bottom = meshView.yMax;
                left = meshView.xMin + d;
                right = meshView.xMax - d;
            }
        }
        invalidate();
    }

    private float tempX, tempY;

    public float top, bottom, left, right;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The four rectangles cover the view above, left of, right of and below the frame.
        canvas.drawRect(0, 0, getWidth(), top, paintBG);
        canvas.drawRect(0, top, left, bottom, paintBG);
        canvas.drawRect(right, top, getWidth(), bottom, paintBG);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paintBG);
        // Each corner gets a pair of 105px lines inset by 5, so the 10px stroke stays inside the
        // frame.
        canvas.drawLine(
                left,
                top + 5,
                left + 100 + 5,
                top + 5,
                paintEdge
        );
        canvas.drawLine(
                left + 5,
                top + 5,
                left + 5,
                top + 100 + 5,
                paintEdge
        );
        canvas.drawLine(
                right,
                top + 5,
                right - 100 - 5,
                top + 5,
                paintEdge
        );
        canvas.drawLine(
                right - 5,
                top + 5,
                right - 5,
                top + 100 + 5,
                paintEdge
        );
        canvas.drawLine(
                left,
                bottom - 5,
                left + 100 + 5,
                bottom - 5,
                paintEdge
        );
        canvas.drawLine(
                left + 5,
                bottom - 5,
                left + 5,
                bottom - 100 - 5,
                paintEdge
        );
        canvas.drawLine(
                right,
                bottom - 5,
                right - 100 - 5,
                bottom - 5,
                paintEdge
        );
        canvas.drawLine(
                right - 5,
                bottom - 5,
                right - 5,
                bottom - 100 - 5,
                paintEdge
        );
    }

    public Vec2[] point = new Vec2[4];//左上角开始顺时针


    @Override
   protected boolean touchDown(float x, float y) {
        Vec2 touch = new Vec2(x, y);
        for (int i = 0; i < 4; i++) {
            // The hit radius is 60px, compared as a squared distance; if several corners match,
            // the lowest index wins.
            if (point[i].distanceSQ(touch) < 60 * 60) {
                selectPoint = i;
                touchType = 1;
                return true;
            }
        }
        touchType = 2;
        tempX = x;
        tempY = y;
        return true;
    }

    @Override
    protected void touchMoved(float x, float y) {
        if (touchType == 1) {
            // 缩放
            int minchange = getWidth() / 4;
            float tempdx = x - point[(selectPoint + 2) % 4].x;
            int scaleX = tempdx < 0 ? -1 : 1;
            float tempdy = y - point[(selectPoint + 2) % 4].y;
            int scaleY = tempdy < 0 ? -1 : 1;
            if (Math.abs(tempdx) < minchange) {
                x = point[(selectPoint + 2) % 4].x + minchange * scaleX;
            }
            if (Math.abs(tempdy) < minchange) {
                y = point[(selectPoint + 2) % 4].y + minchange * scaleY;
            }
            // With a fixed ratio, one coordinate is recomputed from the dragged height or width so
            // the shape keeps that ratio.
            if (fixShape != 0) {
                // For example, with fixShape 1 and a drag of 300 by 200, 1.5 is above 1, so x is
                // set 200 from the opposite corner and the frame stays square.
                if (Math.abs(tempdx / tempdy) > fixShape) {
                    x = scaleX * Math.abs(y - point[(selectPoint + 2) % 4].y) * fixShape + point[(selectPoint + 2) % 4].x;
                } else {
                    y = scaleY * Math.abs(x - point[(selectPoint + 2) % 4].x) / fixShape + point[(selectPoint + 2) % 4].y;
                }
            }


            // Corners 0 and 2 share y with the next corner clockwise and x with the previous one;
            // corners 1 and 3 do the reverse, so the shape stays a rectangle.
            point[selectPoint].x = x;
            point[selectPoint].y = y;
            if (selectPoint % 2 == 0) {
                point[(selectPoint + 1) % 4].y = y;
                point[(selectPoint + 3) % 4].x = x;
            } else {
                point[(selectPoint + 1) % 4].x = x;
                point[(selectPoint + 3) % 4].y = y;
            }
        }
        // The move uses the delta since the last event and is not limited to the mesh bounds.
        if (touchType == 2) {
            float dx = x - tempX;
            float dy = y - tempY;
            for (int i = 0; i < 4; i++) {
                point[i].x += dx;
                point[i].y += dy;
            }
            tempX = x;
            tempY = y;
        }
        // The edges come from diagonal corners 0 and 2 using min/max, so dragging a corner past
        // its opposite still gives an ordered rectangle.
        top = Math.min(point[0].y, point[2].y);
        bottom = Math.max(point[0].y, point[2].y);
        left = Math.min(point[0].x, point[2].x);
        right = Math.max(point[0].x, point[2].x);
        invalidate();
    }

    @Override
    protected void touchUp(float x, float y) {

    }
}
