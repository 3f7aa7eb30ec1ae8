/*
 * Draws a filled pie slice that grows clockwise from twelve o'clock, in white, to show progress.
 * Callers pass a fraction to setProgress, which stores it and requests a redraw, and onDraw turns
 * it into a sweep angle over the view's bounds.
 */
package com.welnolix.manscamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private float progress = 0;
    /**
     * 圆形粉笔
     */
    private Paint paint;
    /**
     * Built on the first draw from the size at that moment and kept for every later draw.
     */
    RectF oval = null;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    /**
     * 创建粉笔
     *
     * @param progress 0 - 1 的值
     */
    public void setProgress(float progress) {
        // No clamping: 0.25 gives a 90 degree sweep, and 1 or more fills the whole circle.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (oval == null) {
            oval = new RectF(0, 0, getWidth(), getHeight());
        }
        //从顶部(-90度)开始按进度绘制扇形
        canvas.drawArc(oval, -90, progress * 360, true, paint);
    }
}
