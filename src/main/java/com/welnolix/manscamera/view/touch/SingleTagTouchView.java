/*
 * Handles touch on one selected sticker mesh view and draws its editing overlay. The mode field
 * picks the gesture: 1 drags single control points and shows a rotate handle, and 2 shows an axis
 * icon at control point (1,1). Mode 3 erases and mode 4 restores the sticker along the finger path
 * while the activity's magnifier follows. In modes 1 and 2, touchDown records the starting offset,
 * scale, rotation and a touch type, which touchMoved applies relative to that start and touchUp
 * clears. Pinch events from the inherited TouchView move and scale the sticker from the status
 * saved at pointer-down.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.edit.BaseEditActivity;
import com.welnolix.manscamera.util.PxUtil;
import com.welnolix.manscamera.util.Vec2;
import com.welnolix.manscamera.view.mesh.StickerMeshView;

public class SingleTagTouchView extends TouchView {
    private static final String TAG = "SingleTagTouchView";
    public StickerMeshView stickerMeshView;
    /**
     * Grid index of the control point being dragged, or -1; touchUp resets it.
     */
    private int posSelected = -1;
    /**
     * 0 idle, 1 dragging a control point, 2 rotating and scaling by the handle, 3 moving the whole
     * sticker.
     */
    private int touchType = 0;
    private Vec2 downPos;

    /**
     * Offset, scale and rotation captured at touch-down, so that moves are applied relative to
     * them rather than accumulated.
     */
    private float tempX;
    private float tempY;
    private float tempRotation;
    private float mTempScale;
    private float mTempCx;
    private float mTempCy;

    /**
     * 1 control points, 2 axis icon, 3 erase, 4 unerase; read by onDraw, touchDown, touchMoved and
     * touchUp.
     */
    public int mode = 1;
    /**
     * Scales both the eraser icon and the erase stroke; setEraseRadius maps progress 0..1 to
     * 0.25..1.
     */
    public float eraseRadius = 0.60f;
    /**
     * Last erase point: each erase call strokes from here to the new point, and onDraw centres the
     * eraser icon on it.
     */
    protected float eraseTempX, eraseTempY;
    protected float tempScale;
    protected boolean isTouching = false;
    public boolean isEraserOn = false;

    private Paint paint;
    private Bitmap rotateHandler;
    private Bitmap rotate3DAxis;
    private Bitmap eraseHandler;

    public SingleTagTouchView(Context context) {
        super(context);
    }

    public SingleTagTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.parseColor("#5cb1fd"));
        paint.setStrokeWidth(12f);
        rotateHandler = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_btn_rorate);
        rotate3DAxis = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_adjust_central_axis);
        eraseHandler = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_brush_eraser);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Puts the eraser icon at the view centre so it shows there before the first erase touch.
        eraseTempX = getWidth() / 2;
        eraseTempY = getHeight() / 2;
    }

    public void init(StickerMeshView stickerMeshView) {
        // Every later touch acts on this sticker.
        this.stickerMeshView = stickerMeshView;
        this.invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.invalidate();
    }

    /**
     * Places the handle 66 px beyond control point (2,2), along the line from point (1,1). E.g.
     * (100,100) and (130,140) are 50 apart, so rate is 1.32 and the handle lands at (169.6,192.8).
     */
    public Vec2 getRotateHandlerCenter() {
        Vec2 ab = stickerMeshView.getControlPos(1, 1);
        Vec2 ac = stickerMeshView.getControlPos(2, 2);
        float dis = ab.distance(ac);
        // Coincident points would divide by zero; with the tiny distance the offset term is zero,
        // so the handle sits on (2,2).
        if (dis == 0) {
            dis = 0.000001f;
        }
        float disDesire = 66f;
        float rate = disDesire / dis;
        float dx = ac.x + (ac.x - ab.x) * rate;
        float dy = ac.y + (ac.y - ab.y) * rate;
        return new Vec2(dx, dy);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerMeshView == null || stickerMeshView.verts == null) {
            return;
        }
        // Mode 1 marks every vertex of verts, read as x,y pairs, with a radius-16 dot, then draws
        // the rotate handle centred on getRotateHandlerCenter.
        if (mode == 1) {
            for (int i = 0; i < stickerMeshView.COUNT; i++) {
                canvas.drawCircle(stickerMeshView.verts[2 * i], stickerMeshView.verts[2 * i + 1], 16, paint);
            }
            Vec2 ac = getRotateHandlerCenter();
            int left = (int) (ac.x - rotateHandler.getWidth() / 2.0);
            int top = (int) (ac.y - rotateHandler.getHeight() / 2.0);
            canvas.drawBitmap(rotateHandler, new Rect(0, 0, rotateHandler.getWidth(), rotateHandler.getHeight()),
                    new Rect(left, top, left + rotateHandler.getWidth(), top + rotateHandler.getHeight()), null);
        } else if (mode == 2) {
            canvas.drawBitmap(rotate3DAxis, stickerMeshView.getControlPos(1, 1).x - rotate3DAxis.getWidth() / 2,
                    stickerMeshView.getControlPos(1, 1).y - rotate3DAxis.getHeight() / 2, null);
        } else if (mode == 3 || mode == 4) {
            // The icon shows while a finger is down or isEraserOn is set; its half-size is 30 dp
            // times eraseRadius, so radius 0.6 gives a square 36 dp wide.
            if (isTouching || isEraserOn) {
                int w = (int) (PxUtil.instance.dp2px(30f) * eraseRadius);
                canvas.drawBitmap(eraseHandler, new Rect(0, 0, eraseHandler.getWidth(), eraseHandler.getHeight()),
                        new Rect((int) eraseTempX - w, (int) eraseTempY - w, (int) eraseTempX + w, (int) eraseTempY + w), null);
            }
        }
    }

    @Override
    protected boolean touchDown(float x, float y) {
        // Recorded before the ready check, since touchMoved measures drags from downPos.
        downPos = new Vec2(x, y);
        if (!stickerMeshView.isReady()) {
            return false;
        }
        isTouching = true;
        // Erase modes begin with a zero-length stroke at the touch point, because eraseTempX and
        // eraseTempY are set to it first.
        if (mode == 3) {
            eraseTempX = x;
            eraseTempY = y;
            erase(x, y);
            ((BaseEditActivity) getContext()).showMagnifier();
            return true;
        } else if (mode == 4) {
            eraseTempX = x;
            eraseTempY = y;
            unerase(x, y);
            ((BaseEditActivity) getContext()).showMagnifier();
            return true;
        }
        // Called once per gesture in modes 1 and 2, before anything changes the sticker; erase
        // modes call pushStepErase at touch-up instead.
        stickerMeshView.pushStep();

        // Only mode 1 hits control points. Index i maps to column i % 3 and row i / 3 (i = 5 gives
        // (2,1)), and a hit needs a squared distance under 1200, about 34.6 px.
        for (int i = 0; i < stickerMeshView.COUNT && mode == 1; i++) {
            Vec2 p = stickerMeshView.getControlPos(i % 3, i / 3);
            if (p.distanceSQ(downPos) < 1200) {
                posSelected = i;
                touchType = 1;
                return true;
            }
        }

        tempX = stickerMeshView.offsetX;
        tempY = stickerMeshView.offsetY;
        tempScale = stickerMeshView.scaleRate;
        tempRotation = stickerMeshView.rotation;

        Vec2 ac = getRotateHandlerCenter();
        // The rotate handle is tested in modes 1 and 2 alike, within the handle bitmap's width
        // plus 33 px; any other touch becomes a whole-sticker move.
        if (ac.distanceSQ(downPos) < Math.pow(rotateHandler.getWidth() + 33, 2)) {
            touchType = 2;
            return true;
        }

        touchType = 3;
        return true;
    }

    @Override
    protected void touchMoved(float x, float y) {
        if (!stickerMeshView.isReady()) {
            Log.i(TAG, "touchMoved: UnReady");
            return;
        }
        if (mode == 3) {
            erase(x, y);
            ((BaseEditActivity) getContext()).updateMagnifier((int) x, (int) y);
            return;
        } else if (mode == 4) {
            unerase(x, y);
            ((BaseEditActivity) getContext()).updateMagnifier((int) x, (int) y);
            return;
        }
        // Moves only the grabbed control point to the finger.
        if (touchType == 1 && posSelected != -1) {
            stickerMeshView.setControlPos(new Vec2(x, y), posSelected % 3, posSelected / 3);
        }
        // Rotation is tempRotation plus the angle between the down vector and the current vector
        // from point (1,1); scale is tempScale times their length ratio, e.g. down 100 px away and
        // now 150 px gives 1.5 times.
        if (touchType == 2) {
            Vec2 origin = stickerMeshView.getControlPos(1, 1);
            Vec2 vec1 = new Vec2(x - origin.x, y - origin.y);
            Vec2 vec2 = downPos.sub(origin);
            double delta = vec1.getInAngle(vec2);
            stickerMeshView.rotate((float) delta + tempRotation);
            float dis = vec1.mod();
            float dis2 = vec2.mod();
            float ds = dis / dis2;
            stickerMeshView.scale(ds * tempScale);
        }

        // The offset becomes the touch-down offset plus the drag distance.
        if (touchType == 3) {
            float tx = x - downPos.x + tempX;
            float ty = y - downPos.y + tempY;
            stickerMeshView.move(tx, ty);
        }

        invalidate();
    }

    @Override
    protected void touchUp(float x, float y) {
        // An erase stroke is recorded as one step at finger-up, and the magnifier shown at
        // touch-down is hidden.
        if (mode == 3 || mode == 4) {
            stickerMeshView.pushStepErase();
            ((BaseEditActivity) getContext()).hideMagnifier();
        }
        isTouching = false;
        posSelected = -1;
        touchType = 0;
        invalidate();
    }


    /**
     * Linear map keeping a 0.25 floor, e.g. progress 0 gives 0.25, 0.5 gives 0.625 and 1 gives 1.
     */
    public void setEraseRadius(float progress) {
        eraseRadius = 0.75f * progress + 0.25f;
        invalidate();
    }

    protected void erase(float currentX, float currentY) {
        // The stroke radius is 0.9 of eraseRadius, e.g. 0.6 gives 0.54.
        stickerMeshView.erase(eraseTempX, eraseTempY, currentX, currentY, 0.9f * eraseRadius);
        eraseTempX = currentX;
        eraseTempY = currentY;
    }

    protected void unerase(float currentX, float currentY) {
        stickerMeshView.unerase(eraseTempX, eraseTempY, currentX, currentY, 0.9f * eraseRadius);
        eraseTempX = currentX;
        eraseTempY = currentY;
    }

    public void touchPointerDown(float x1, float y1, float x2, float y2) {
        super.touchPointerDown(x1, y1, x2, y2);
        // Saves the sticker's status so the pinch moves below are relative to the two-finger
        // start.
        stickerMeshView.saveTempStatus();
    }

    public float touchPointerMovedUpdate(float x1, float y1, float x2) {
        // Moves the sticker by the first finger's offset from centerX, centerY added to its saved
        // offset, and scales its saved scale by dis / distance about that point; the erase scale
        // and offsets follow the inherited meshView.
        float dis = super.touchPointerMovedUpdate(x1, y1, x2);
        stickerMeshView.scaleRateErase = meshView.scaleRate;
        stickerMeshView.offsetEraseX = meshView.offsetX;
        stickerMeshView.offsetEraseY = meshView.offsetY;
        stickerMeshView.move(x1 - centerX + stickerMeshView.tempOffsetX, y1 - centerY + stickerMeshView.tempOffsetY);
        stickerMeshView.scale(dis / distance * stickerMeshView.tempScaleRate, centerX, centerY);
        return dis;
    }

}
