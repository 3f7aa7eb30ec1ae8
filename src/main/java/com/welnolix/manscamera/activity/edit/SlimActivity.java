/*
 * Slims the current edited photo by deforming a TargetMeshView through a SlimTouchView whose
 * strength comes from the weight bar, with undo and redo on the mesh's steps, and on done writes
 * the deformed mesh back as EditManager's current bitmap.
 */
package com.welnolix.manscamera.activity.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.SeekBar;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.SlimTouchView;
import com.prilaren.googleanalysis.GaManager;

public class SlimActivity extends BaseEditActivity {

    private TargetMeshView meshView;
    private SlimTouchView touchView;
    private SeekBar weightBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim);
        initView();
        initEvent();
    }


    private void initView() {
        weightBar = findViewById(R.id.weight_bar);
        weightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The weight is progress / 100, e.g. 50 gives 0.5.
                touchView.setWeight(1f * progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A step is saved only while the undo stack is empty, so the first drag records
                // the base state and later drags add no steps.
                if (!meshView.canPop()) {
                    meshView.pushStep();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        meshView = findViewById(R.id.mesh_view);
        meshView.init(EditManager.getInstance().getCurBitmap());

        touchView = findViewById(R.id.touch_view);
        // meshView is initialised with the bitmap before the touch view receives it.
        touchView.init(meshView, weightBar);
    }

    @Override
    public void clickCancel() {
        super.clickCancel();
        GaManager.sendEvent("BodyEdit", "Slim_close");
    }

    @Override
    protected void clickDone() {
        EditManager.getInstance().pushStep();
        GaManager.sendEvent("BodyEdit", "Slim_done");
        EditManager.getInstance().editedFunc[EditManager.EDIT_SLIM] = 1;
        // Pan and zoom are reset to identity before exporting, as in the sticker editor.
        meshView.move(0f, 0f);
        meshView.scale(1f);
        Bitmap bitmap = meshView.exportBitmap2();
        EditManager.getInstance().setCurBitmap(bitmap);
        finish();
    }

    @Override
    protected void clickRedo() {
        if (meshView.canRecover()) {
            meshView.recoverStep();
            // After each redo or undo the weight bar returns to 0.
            weightBar.setProgress(0);
        }
    }

    @Override
    protected void clickUndo() {
        if (meshView.canPop()) {
            meshView.popStep();
            weightBar.setProgress(0);
        }
    }
}
