/*
 * A spot-removal brush: while the user touches, it shows a ring and the activity magnifier, and on
 * lift it maps the point into bitmap pixels and calls CleanserUtil.clean on the mesh view's
 * bitmap. Each clean is recorded as a Circle in history. Undo rebuilds the image from
 * EditManager's current bitmap by replaying the remaining circles, and redo reapplies one circle
 * to the shown bitmap. The context must be a BaseEditActivity, and meshView.editActivity is told
 * when undo and redo become available.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.welnolix.manscamera.activity.edit.BaseEditActivity;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.util.CleanserUtil;
import com.welnolix.manscamera.view.mesh.TargetMeshView;

import java.util.ArrayList;

public class CleanserTouchView extends TouchView {
    private Paint paint;
    /**
     * This is the on-screen ring radius in view pixels; the area cleaned is twice this, converted
     * to bitmap pixels.
     */
    private float radius = 15;
    private float x = 0, y = 0;
    private boolean isTouching = false;

    public CleanserTouchView(Context context) {
        super(context);
    }

    public CleanserTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#eeeeee"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
    }

    public void init(TargetMeshView meshView) {
        this.meshView = meshView;
    }

    public void clean(float x, float y) {
        // percent is the number of displayed pixels per bitmap pixel, taken from the mesh bounds.
        float percent = (meshView.xMax - meshView.xMin)
                / meshView.bitmap.getWidth();
        // The zoom about the view centre is undone, then the pan, to get pre-transform view
        // coordinates. With scaleRate 2 and centre 540, a touch at x 740 maps to 640.
        x = meshView.getCenterX() + (x - meshView.getCenterX()) / meshView.scaleRate;
        y = meshView.getCenterY() + (y - meshView.getCenterY()) / meshView.scaleRate;
        x -= meshView.offsetX;
        y -= meshView.offsetY;
        float cleanX = (x - meshView.xMin) / percent;
        float cleanY = (y - meshView.yMin) / percent;
        // With radius 15, percent 0.54 and scaleRate 2, this gives 30/0.54/2, about 27.8, which
        // becomes a radius of 27 bitmap pixels.
        float cleanRadius = (radius * 2) / percent / meshView.scaleRate;
        meshView.bitmap = CleanserUtil.clean(meshView.bitmap, (int) cleanX, (int) cleanY, (int) cleanRadius);
        meshView.invalidate();
        // Steps are stored in bitmap coordinates, so replaying them does not depend on later zoom
        // or pan.
        pushStep(cleanX, cleanY, cleanRadius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isTouching) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }


    @Override
   protected boolean touchDown(float x, float y) {
        // Returning false before init means the gesture is not handled here.
        if (meshView == null) {
            return false;
        }
        isTouching = true;
        this.x = x;
        this.y = y;
        ((BaseEditActivity) getContext()).showMagnifier();
        this.invalidate();
        return true;
    }

    @Override
    protected void touchMoved(float x, float y) {
        this.x = x;
        this.y = y;
        ((BaseEditActivity) getContext()).updateMagnifier((int) x, (int) y);
        this.invalidate();
    }

    @Override
    protected void touchUp(float x, float y) {
        clean(x, y);
        isTouching = false;
        ((BaseEditActivity) getContext()).hideMagnifier();
        this.invalidate();
    }

    private ArrayList<Circle> history = new ArrayList<>();
    private ArrayList<Circle> reHistory = new ArrayList<>();

    /**
     * The first recorded step enables undo, and any new step clears the redo list.
     */
    public void pushStep(float xx, float yy, float radiusx) {
        if (history.size() == 0) {
            meshView.editActivity.setUndoAble(true);
        }
        history.add(new Circle(xx, yy, radiusx));
        reHistory.clear();
        meshView.editActivity.setRedoAble(false);
    }

    public boolean canPop() {
        return history.size() > 0;
    }

    /**
     * Cleaning cannot be reversed directly, so undo replays every remaining circle on
     * EditManager's current bitmap.
     */
    public void popStep() {
        if (!canPop()) {
            return;
        }
        if (reHistory.size() == 0) {
            meshView.editActivity.setRedoAble(true);
        }
        reHistory.add(history.get(history.size() - 1));

        history.remove(history.size() - 1);

        meshView.bitmap = CleanserUtil.clean(EditManager.getInstance().getCurBitmap(), history);
        meshView.invalidate();
        if (history.size() == 0) {
            meshView.editActivity.setUndoAble(false);
        }
    }

    public boolean canRecover() {
        return !reHistory.isEmpty();
    }

    /**
     * Redo applies only the restored circle on top of the bitmap as shown, then disables redo once
     * the list is empty.
     */
    public void recoverStep() {
        if (!canRecover()) {
            return;
        }
        if (history.size() == 0) {
            meshView.editActivity.setUndoAble(true);
        }
        Circle circle = reHistory.get(reHistory.size() - 1);
        history.add(circle);

        meshView.bitmap = CleanserUtil.clean(meshView.bitmap, (int) circle.x, (int) circle.y, (int) circle.radius);
        reHistory.remove(reHistory.size() - 1);
        meshView.invalidate();
        if (reHistory.size() == 0) {
            meshView.editActivity.setRedoAble(false);
        }
    }

    /**
     * Holds a clean's centre and radius in bitmap pixels for replay.
     */
    public class Circle {
        public float x, y, radius;

        public Circle(float x, float y, float radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }
    }
}
