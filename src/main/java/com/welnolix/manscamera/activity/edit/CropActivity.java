/*
 * Crop screen. EditManager's current bitmap is shown in a TargetMeshView under a CropTouchView
 * frame, with rotate-by-90, flip, a fine-rotation seek bar and six aspect-ratio buttons. Quarter
 * turns are counted in curRotate, so the seek bar's angle is added on top of them. On done, the
 * frame edges are mapped from screen space back through zoom, pan and image origin into bitmap
 * pixels. The view is then reset and exported, and the export is cut to that rectangle and stored.
 * Undo and redo do nothing here.
 */
package com.welnolix.manscamera.activity.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.CropTouchView;
import com.prilaren.googleanalysis.GaManager;

public class CropActivity extends BaseEditActivity {

    private TargetMeshView meshView;
    private SeekBar rotateBar;
    private CropTouchView touchView;

    private View btnRotate90;
    private View btnFlip;
    private ImageView btnSizeFree;
    private ImageView btnSize1_1;
    private ImageView btnSize3_4;
    private ImageView btnSize4_3;
    private ImageView btnSize9_16;
    private ImageView btnSize16_9;

    /**
     * btnsSize, size, ids and idsActive are parallel arrays sharing button index 0 to 5.
     */
    private ImageView[] btnsSize = new ImageView[6];
    /**
     * Value passed to setFixShape for each button: 0 for free, otherwise the ratio as a float, for
     * example 0.75 for the 3_4 button.
     */
    private float[] size = new float[]{0, 1, 3 / 4F, 4 / 3F, 9 / 16F, 16 / 9F};
    private int[] ids = new int[]{R.drawable.tab_btn_free_default, R.drawable.tab_btn_1_1_default, R.drawable.tab_btn_3_4_default, R.drawable.tab_btn_4_3_default, R.drawable.tab_btn_9_16_default, R.drawable.tab_btn_16_9_default};
    private int[] idsActive = new int[]{R.drawable.tab_btn_free_selected, R.drawable.tab_btn_1_1_selected, R.drawable.tab_btn_3_4_selected, R.drawable.tab_btn_4_3_selected, R.drawable.tab_btn_9_16_selected, R.drawable.tab_btn_16_9_selected};

    private int selectedSize = 0;
    private int curRotate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        initView();

        initEvent();
    }


    private void initView() {
        meshView = findViewById(R.id.mesh_view);
        meshView.init(EditManager.getInstance().getCurBitmap());
        touchView = findViewById(R.id.touch_view);
        touchView.init(meshView);


        btnRotate90 = findViewById(R.id.btn_rotate90);
        btnRotate90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // curRotate counts quarter turns so the seek bar can add its fine angle on top;
                // the new angle is the current rotation plus π/2.
                curRotate++;
                meshView.rotate(meshView.rotation + (float) (Math.PI / 2));
            }
        });

        btnFlip = findViewById(R.id.btn_flip);
        btnFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("AdjustCrop", "Crop_flip");
                meshView.flip();
            }
        });

        btnSizeFree = findViewById(R.id.btn_size_free);
        btnSize1_1 = findViewById(R.id.btn_size_1_1);
        btnSize3_4 = findViewById(R.id.btn_size_3_4);
        btnSize4_3 = findViewById(R.id.btn_size_4_3);
        btnSize9_16 = findViewById(R.id.btn_size_9_16);
        btnSize16_9 = findViewById(R.id.btn_size_16_9);
        btnsSize[0] = btnSizeFree;
        btnsSize[1] = btnSize1_1;
        btnsSize[2] = btnSize3_4;
        btnsSize[3] = btnSize4_3;
        btnsSize[4] = btnSize9_16;
        btnsSize[5] = btnSize16_9;

        for (int i = 0; i < btnsSize.length; i++) {
            final int index = i;
            btnsSize[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSize(index);
                }
            });
        }

        rotateBar = findViewById(R.id.rotate_bar);
        rotateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step is one degree around 50, plus the quarter turns. Example:
                // progress 60 with curRotate 1 gives 10° (0.1745 rad) + 1.5708 = 1.7453 rad.
                meshView.rotate((progress - 50) * (float) Math.PI / 180 + curRotate * (float) (Math.PI / 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void selectSize(int i) {
        selectedSize = i;
        // Every button first gets its default icon, then only the chosen one gets the selected
        // icon.
        touchView.setFixShape(size[i]);

        for (int j = 0; j < btnsSize.length; j++) {
            btnsSize[j].setImageDrawable(getResources().getDrawable(ids[j]));
        }
        btnsSize[i].setImageDrawable(getResources().getDrawable(idsActive[i]));
    }


    @Override
    public void clickCancel() {
        super.clickCancel();
        GaManager.sendEvent("AdjustCrop", "Crop_close");
    }

    @Override
    protected void clickDone() {
        EditManager.getInstance().pushStep();
        GaManager.sendEvent("AdjustCrop", "Crop_done");
        EditManager.getInstance().editedFunc[EditManager.EDIT_CROP] = 1;

        // Bitmap pixels per view unit; a bitmap 2000 wide with pWidth 1000 gives 2.
        float scale = meshView.bitmap.getWidth() * 1.0f / meshView.pWidth;

        // Each edge is mapped back to bitmap pixels in order: subtract the view centre, divide by
        // scaleRate to undo zoom, add the centre back, subtract pan offset and image origin, then
        // multiply by scale. Example: left 300, centerX 500, scaleRate 2, offsetX 0, xMin 100
        // gives (300-500)/2+500-100 = 300, and ×2 = 600.
        int left = (int) (((touchView.left - meshView.getCenterX()) / meshView.scaleRate + meshView.getCenterX() - meshView.offsetX - meshView.xMin) * scale);
        int top = (int) (((touchView.top - meshView.getCenterY()) / meshView.scaleRate + meshView.getCenterY() - meshView.offsetY - meshView.yMin) * scale);
        int right = (int) (((touchView.right - meshView.getCenterX()) / meshView.scaleRate + meshView.getCenterX() - meshView.offsetX - meshView.xMin) * scale);
        int bottom = (int) (((touchView.bottom - meshView.getCenterY()) / meshView.scaleRate + meshView.getCenterY() - meshView.offsetY - meshView.yMin) * scale);

        // The crop edges are computed before this reset because they depend on the current
        // scaleRate and offsets.
        meshView.move(0, 0);
        meshView.scale(1);
        Bitmap bitmap = meshView.exportBitmap2();
        // Left and top are clamped at 0, and right and bottom are capped at the export size when
        // the width and height are computed.
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        bitmap = Bitmap.createBitmap(bitmap, left, top, Math.min(right, bitmap.getWidth()) - left, Math.min(bottom, bitmap.getHeight()) - top);

        EditManager.getInstance().setCurBitmap(bitmap);
        finish();
    }

    @Override
    protected void clickUndo() {

    }

    @Override
    protected void clickRedo() {

    }
}
