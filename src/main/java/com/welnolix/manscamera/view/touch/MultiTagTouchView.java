/*
 * Extends the single-sticker touch handling to a list of sticker mesh views, and one of them at a
 * time is selected through the inherited init. A touch-down outside the selected sticker picks the
 * latest-added sticker under the finger. It then syncs the activity's opacity bar to that sticker
 * and consumes the touch. Erasing draws into the first list entry's mask, whose eraserBitmap
 * addMeshView gives to each added entry, then redraws every entry. Two-finger gestures move and
 * scale all stickers together, each from the status it saved at pointer-down.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.edit.MultiStickerActivity;
import com.welnolix.manscamera.view.mesh.StickerMeshView;

import java.util.ArrayList;

public class MultiTagTouchView extends SingleTagTouchView {

    /**
     * Order matters: index 0 holds the mask every erase writes to, and touchDown searches from the
     * end, so later entries win where stickers overlap.
     */
    public ArrayList<StickerMeshView> meshViewList = new ArrayList<>();
    /**
     * Assigned only by the attribute constructor; used for the cant_delete toast and the
     * MultiStickerActivity cast.
     */
    public Context context;

    public MultiTagTouchView(Context context) {
        super(context);
    }

    public MultiTagTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Appends and selects the new view; the size check always passes after the add, so the view
     * takes index 0's eraserBitmap, which is its own when it is the first entry.
     */
    public void addMeshView(StickerMeshView meshView) {
        meshViewList.add(meshView);
        this.init(meshView);
        if (meshViewList.size() != 0) {
            meshView.eraserBitmap = meshViewList.get(0).eraserBitmap;
        }
    }

    /**
     * Removes the selected sticker from the list and from its parent layout, then selects the last
     * remaining entry; with one or no entries it only shows the cant_delete toast, so one sticker
     * stays.
     */
    public void deleteMeshView() {
        if (meshViewList.size() <= 1) {
            Toast.makeText(context, context.getString(R.string.cant_delete), Toast.LENGTH_SHORT).show();
            return;
        }
        meshViewList.remove(stickerMeshView);
        ((ViewGroup) stickerMeshView.getParent()).removeView(stickerMeshView);
        this.init(meshViewList.get(meshViewList.size() - 1));
    }

    @Override
    public boolean touchDown(float x, float y) {
        if (!stickerMeshView.isReady()) {
            return false;
        }
        if (stickerMeshView.isPointInsideSelected(x, y) || stickerMeshView.isPointInside(x, y)) {
            return super.touchDown(x, y);
        }

        // Scans backward and skips views whose verts are still null, so the latest-added sticker
        // under the point is chosen.
        StickerMeshView selectedView = null;
        for (int i = (meshViewList.size() - 1); i >= 0; i--) {
            if (meshViewList.get(i).verts != null && meshViewList.get(i).isPointInside(x, y)) {
                selectedView = meshViewList.get(i);
                break;
            }
        }

        // No other sticker is under the point, so the selected one handles the touch as a handle,
        // move or erase gesture.
        if (selectedView == stickerMeshView || selectedView == null) {
            return super.touchDown(x, y);
        }

        // Switching selection consumes the touch; the opacity bar gets alpha scaled to 0..100,
        // e.g. alpha 0.5 gives progress 50.
        this.init(selectedView);
        ((MultiStickerActivity) context).opacityBar.setProgress((int) (100 * selectedView.getAlpha()));
        return true;
    }

    @Override
    protected void erase(float currentX, float currentY) {
        // Unlike the parent, this passes the full eraseRadius rather than 0.9 of it and writes
        // into index 0's mask; every entry is invalidated because each was given that bitmap in
        // addMeshView.
        meshViewList.get(0).erase(eraseTempX, eraseTempY, currentX, currentY, eraseRadius);
        for (StickerMeshView meshView : meshViewList) {
            meshView.invalidate();
        }
        eraseTempX = currentX;
        eraseTempY = currentY;
    }

    @Override
    protected void unerase(float currentX, float currentY) {
        meshViewList.get(0).unerase(eraseTempX, eraseTempY, currentX, currentY, eraseRadius);
        for (StickerMeshView meshView : meshViewList) {
            meshView.invalidate();
        }
        eraseTempX = currentX;
        eraseTempY = currentY;
    }

    @Override
    public void touchPointerDown(float x1, float y1, float x2, float y2) {
        // The parent snapshots the selected sticker; the others snapshot here, so the pinch is
        // applied to each relative to its own start.
        super.touchPointerDown(x1, y1, x2, y2);
        for (StickerMeshView meshView : meshViewList) {
            if (meshView != stickerMeshView) {
                meshView.saveTempStatus();
            }
        }
    }

    @Override
    public float touchPointerMovedUpdate(float x1, float y1, float x2) {
        // Applies the same pan and scale factor to every unselected sticker. E.g. dis 300 against
        // distance 200 scales each one to 1.5 times its own tempScaleRate about centerX, centerY;
        // the erase scale and offsets are copied from the inherited meshView.
        float dis = super.touchPointerMovedUpdate(x1, y1, x2);
        for (StickerMeshView meshView : meshViewList) {
            if (meshView != stickerMeshView) {
                meshView.scaleRateErase = this.meshView.scaleRate;
                meshView.offsetEraseX = this.meshView.offsetX;
                meshView.offsetEraseY = this.meshView.offsetY;
                meshView.move(x1 - centerX + meshView.tempOffsetX, y1 - centerY + meshView.tempOffsetY);
                meshView.scale(dis / distance * meshView.tempScaleRate, centerX, centerY);
            }
        }
        return dis;
    }
}
