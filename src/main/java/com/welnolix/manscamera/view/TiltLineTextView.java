/*
 * A text view that strikes its text with a red diagonal line after the normal text drawing, with
 * the stroke width set once in the constructor.
 */
package com.welnolix.manscamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.welnolix.manscamera.util.PxUtil;

public class TiltLineTextView extends AppCompatTextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TiltLineTextView(Context context) {
        this(context, null);
    }

    public TiltLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiltLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke width is the value PxUtil.dp2px returns for 1f.
        paint.setStrokeWidth(PxUtil.instance.dp2px(1f));
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super, so the line sits over the text: for a 100×40 view it runs from (0,
        // 10) to (100, 30).
        canvas.drawLine(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, paint);
    }
}
