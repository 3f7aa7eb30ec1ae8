/*
 * A circular brush overlay that warps the shared TargetMeshView: the seek bar weight pushes the
 * vertices inside the circle away from its centre or pulls them towards it. init must supply the
 * mesh view and the seek bar before focus or touch events arrive. setWeight recomputes verts from
 * tempVerts each time, so slider moves replace each other rather than adding up. Moving the circle
 * or changing its radius sets the weight back to 0 and the slider to 50; touchDown and setRadius
 * first call pushStep when a warp had been applied.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welnolix.manscamera.view.mesh.TargetMeshView;

public class AdjustTouchView extends TouchView {

    private Paint paint;
    private float x, y;
    private float weight;
    /**
     * The value 300 also serves as a marker: the focus handler replaces it with 20% of the mesh
     * height only while it is still 300.
     */
    private float MAX_RADIUS = 300;

    private SeekBar weightBar;

    public void init(TargetMeshView meshView, SeekBar weightBar) {
        this.meshView = meshView;
        this.weightBar = weightBar;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (MAX_RADIUS != 300) {
            return;
        }
        // For a mesh view 1600 high, MAX_RADIUS becomes 320, the circle starts at mid-width and
        // 40% of the height, and its radius is 192.
        MAX_RADIUS = meshView.getHeight() * 0.2f;
        x = meshView.getWidth() * 0.5f;
        y = meshView.getHeight() * 0.4f;
        setRadius(0.6f);
    }


    public AdjustTouchView(Context context) {
        super(context);
    }

    public AdjustTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#eeeeee"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);

        paint2 = new Paint();
        paint2.setStrokeWidth(10);
        paint2.setColor(Color.parseColor("#80ababab"));
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        // Clearing weight makes the next slider change start a fresh warp around the new centre.
        if (weight != 0.0f) {
            weight = 0.0f;
            weightBar.setProgress(50);
        }
        invalidate();
    }

    private float radius;
    private Paint paint2;

    public void setRadius(float percent) {
        radius = MAX_RADIUS * percent;
        if (weight != 0.0f) {
            meshView.pushStep();
            weight = 0.0f;
            weightBar.setProgress(50);
        }
        invalidate();
    }

    public void setWeight(float percent) {
        weight = percent;
        float[] verts = meshView.verts;
        float[] tempVerts = meshView.tempVerts;
        for (int i = 0; i < meshView.COUNT * 2; i += 2) {

            int n = i / 2;
            // Vertices in the first or last column or row are skipped, so the image border never
            // moves.
            if ((n + 1) % (meshView.WIDTH + 1) != 0 && (n % (meshView.WIDTH + 1)) != 0
                    && (n / (meshView.WIDTH + 1)) != 0
                    && (n / (meshView.WIDTH + 1)) != meshView.HEIGHT) {
                float deltaX = x - tempVerts[i];
                float deltaY = y - tempVerts[i + 1];
                float distance = (float) Math.sqrt(deltaX * deltaX +
                        deltaY * deltaY);
                // The falloff is (cos(ratio*pi)+1)*0.4*weight, which is 0.8*weight at the centre
                // and 0 at the rim. With weight 0.5, a vertex 10px from the centre gets scale -0.4
                // and moves 4px further out; a negative weight pulls it inward instead.
                float ratio = distance / radius;
                float scale = -(float) (Math.cos(ratio * Math.PI) + 1) * 0.4f * weight;
                if (ratio < 1) {
                    verts[i] = tempVerts[i] + deltaX * scale;
                    verts[i + 1] = tempVerts[i + 1] + deltaY * scale;
                } else {
                    verts[i] = tempVerts[i];
                    verts[i + 1] = tempVerts[i + 1];
                }
            }
        }
        meshView.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(x, y, radius, paint);
        invalidate();
    }

    @Override
    protected boolean touchDown(float x, float y) {
        // The applied warp is pushed before setPosition clears the weight, so it can be undone.
        if (weight != 0.0f) {
            meshView.pushStep();
        }
        setPosition(x, y);
        return true;
    }

    @Override
    protected void touchMoved(float x, float y) {
        setPosition(x, y);
    }

    @Override
    protected void touchUp(float x, float y) {

    }
}
