/*
 * Cleanser screen. It loads EditManager's current bitmap into a TargetMeshView and hands that view
 * to a CleanserTouchView, and undo and redo go through that touch view. Done pushes an EditManager
 * step, marks the cleanser function as used, and stores the mesh view's bitmap field directly,
 * without resetting pan or zoom and without exporting.
 */
package com.welnolix.manscamera.activity.edit;

import android.os.Bundle;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.CleanserTouchView;

public class CleanserActivity extends BaseEditActivity {

    private TargetMeshView meshView;
    private CleanserTouchView touchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleanser);

        initView();

        initEvent();
    }


    private void initView() {
        meshView = findViewById(R.id.mesh_view);
        meshView.init(EditManager.getInstance().getCurBitmap());
        touchView = findViewById(R.id.touch_view);
        touchView.init(meshView);
    }

    @Override
    protected void clickDone() {
        EditManager.getInstance().pushStep();
        EditManager.getInstance().editedFunc[EditManager.EDIT_CLEANSER] = 1;

        // The bitmap field is taken as is, unlike the exportBitmap2 path in AdjustActivity and
        // CropActivity.
        EditManager.getInstance().setCurBitmap(meshView.bitmap);

        finish();
    }

    @Override
    protected void clickUndo() {
        touchView.popStep();
    }

    @Override
    protected void clickRedo() {
        touchView.recoverStep();
    }
}
