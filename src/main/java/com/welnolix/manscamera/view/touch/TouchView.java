/*
 * Subclasses supply the single-finger handlers, and this class routes MotionEvents to them by
 * action and pointer count. A pinch moves and scales the TargetMeshView relative to the state it
 * saved when the second finger landed. A flag raised by the second finger keeps the rest of that
 * gesture out of touchMoved until the next down.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welnolix.manscamera.view.mesh.TargetMeshView;

/**
 * Gesture layer over an edited picture: one finger goes to touchDown, touchMoved and touchUp, two
 * fingers pan and zoom the picture (meshView).
 */
public abstract class TouchView extends View {
    /**
     * If this is null, a pinch only records its start and changes nothing.
     */
    protected TargetMeshView meshView;
    /** The pinch's starting midpoint and finger distance. */
    protected float centerX, centerY, distance;
    /**
     * Set when a second finger lands and cleared on the next down, up or cancel. While it is set,
     * moves never reach touchMoved.
     */
    private boolean pinching;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetMeshView(TargetMeshView meshView) {
        this.meshView = meshView;
    }

    protected abstract boolean touchDown(float x, float y);

    protected abstract void touchMoved(float x, float y);

    protected abstract void touchUp(float x, float y);

    public void touchPointerDown(float x1, float y1, float x2, float y2) {
        centerX = (x1 + x2) / 2;
        centerY = (y1 + y2) / 2;
        distance = (float) Math.hypot(x1 - x2, y1 - y2);
        if (meshView != null) {
            // Saves the offset and scale that touchPointerMovedUpdate adds to, so each move sets a
            // position measured from the pinch start instead of stacking deltas.
            meshView.saveTempStatus();
        }
    }

    /**
     * Pans and zooms the picture to the pinch's midpoint (midX, midY) and finger distance; returns
     * that distance.
     */
    public float touchPointerMovedUpdate(float midX, float midY, float fingerDistance) {
        // A distance of 0 means both fingers landed on one point, and skipping the update avoids
        // dividing by zero.
        if (meshView != null && distance > 0) {
            meshView.move(midX - centerX + meshView.tempOffsetX, midY - centerY + meshView.tempOffsetY);
            // The scale is the finger-distance ratio times the saved scale, around the starting
            // midpoint: fingers going from 100 to 150 px apart at a saved scale of 2 give 3.
            meshView.scale(fingerDistance / distance * meshView.tempScaleRate, centerX, centerY);
        }
        return fingerDistance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                // touchDown's return value is ignored; every event is consumed so the view keeps
                // receiving the gesture.
                touchDown(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second finger starts a pinch; a third finger changes
                // nothing.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    touchPointerDown(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // If a pinch drops to one finger, its remaining moves are discarded until the next
                // down, so touchMoved never sees the leftover finger.
                if (pinching && event.getPointerCount() >= 2) {
                    touchPointerMovedUpdate((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2,
                            (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
                } else if (!pinching) {
                    touchMoved(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touchUp runs even after a pinch, so subclasses get an up for every down.
                touchUp(event.getX(), event.getY());
                pinching = false;
                return true;
            default:
                return true;
        }
    }
}
