/*
 * Lets the user reshape the current edit image with a radius and a weight. EditManager's current
 * bitmap is loaded into a TargetMeshView. An AdjustTouchView, given that mesh view and the weight
 * bar, applies touches using the radius and weight set by two seek bars. Undo and redo step
 * through the mesh view's own history and return the weight bar to its midpoint. Done records an
 * EditManager step, marks the adjust function as used, resets the mesh view's pan and zoom, and
 * stores the exported bitmap as the new current bitmap.
 */
package com.welnolix.manscamera.activity.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.SeekBar;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.enums.Tutorials;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.AdjustTouchView;
import com.prilaren.googleanalysis.GaManager;

public class AdjustActivity extends BaseEditActivity {

    private SeekBar rangeBar;
    private SeekBar weightBar;
    private TargetMeshView meshView;
    private AdjustTouchView touchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);

        initView();

        initEvent();
    }


    private void initView() {
        rangeBar = findViewById(R.id.range_bar);
        rangeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100 to get the radius, so progress 40 gives 0.4.
                touchView.setRadius(progress * 1.0f / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        weightBar = findViewById(R.id.weight_bar);
        weightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Weight is centred on progress 50: 50 gives 0, 0 gives -1, 100 gives 1 and 75
                // gives 0.5.
                touchView.setWeight((progress - 50) * 1.0f / 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A mesh step is pushed when a drag starts only if the mesh view has nothing to
                // pop, so the state before the first weight change can be popped later.
                if (!meshView.canPop()) {
                    meshView.pushStep();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        meshView = findViewById(R.id.mesh_view);
        // The mesh view is initialised before the touch view because touchView.init is handed this
        // mesh view.
        meshView.init(EditManager.getInstance().getCurBitmap());

        touchView = findViewById(R.id.touch_view);
        touchView.init(meshView, weightBar);
    }

    @Override
    protected Tutorials getTutorials() {
        return Tutorials.ADJUST;
    }

    @Override
    public void clickCancel() {
        super.clickCancel();
        GaManager.sendEvent("BodyEdit", "Enhance_close");
    }

    @Override
    protected void clickDone() {
        // The EditManager step is pushed before setCurBitmap replaces the image, so it is taken
        // while the previous bitmap is still current.
        EditManager.getInstance().pushStep();
        GaManager.sendEvent("BodyEdit", "Enhance_done");
        EditManager.getInstance().editedFunc[EditManager.EDIT_ADJUST] = 1;
        // Pan is reset to zero and scale to 1 before exporting, the same order CropActivity uses.
        meshView.move(0, 0);
        meshView.scale(1);
        Bitmap bitmap = meshView.exportBitmap2();
        EditManager.getInstance().setCurBitmap(bitmap);
        finish();
    }

    @Override
    protected void clickRedo() {
        if (meshView.canRecover()) {
            meshView.recoverStep();
            // Setting progress to 50 fires onProgressChanged when the value changes, which sets
            // the touch view's weight back to 0.
            weightBar.setProgress(50);
        }
    }

    @Override
    protected void clickUndo() {
        if (meshView.canPop()) {
            meshView.popStep();
            weightBar.setProgress(50);
        }
    }
}
