/*
 * Lets the user smooth the current edit bitmap at a chosen strength and then commit the result.
 * Layout setup links a touch view to the mesh view that shows the picture. It also sets up a seek
 * bar whose released position picks a weight. Each weight change queues a smoothing job on one
 * background thread, which stores its result in newBitmap and reloads the mesh view on the UI
 * thread. Done queues behind those jobs, then records a step with EditManager, installs newBitmap
 * as the current bitmap and closes the screen.
 */
package com.welnolix.manscamera.activity.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.SeekBar;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.util.BeautifyMultiThread;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.TouchView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmoothActivity extends BaseEditActivity {

    private TargetMeshView picture;
    private TouchView touchView;
    /**
     * Latest smoothing result; written on the background thread and read on the UI thread when
     * displaying and committing.
     */
    private Bitmap newBitmap;
    private SeekBar weightBar;
    // One thread runs the smoothing in the order asked, so the last weight's result is the one
    // kept, and Done, queued behind it, waits for it.
    private final ExecutorService smoothing = Executors.newSingleThreadExecutor();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smooth);
        initView();
        initEvent();
    }

    private void initView() {
        picture = findViewById(R.id.picture);
        picture.init(EditManager.getInstance().getCurBitmap());
        touchView = findViewById(R.id.touch_view);
        touchView.setTargetMeshView(picture);

        weightBar = findViewById(R.id.weight_bar);
        weightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division turns progress into a weight, so 70 through 79 all give 7; the
                // weight is recomputed only when the thumb is released, not on every drag step.
                int weight = seekBar.getProgress() / 10;
                smooth(weight);
            }
        });
        // Smooths once at weight 7 on open and moves the bar to the matching progress, 70; setting
        // progress from code does not fire onStopTrackingTouch, so no second job is queued.
        smooth(7);
        weightBar.setProgress(70);
    }

    // Smooths the current bitmap off the UI thread, then shows the result.
    private void smooth(final int weight) {
        // Each call reads the current bitmap, not the last result, so repeated smoothing never
        // stacks.
        smoothing.execute(new Runnable() {
            @Override
            public void run() {
                // The source is always EditManager's current bitmap, so the weight fully decides
                // the result.
                newBitmap = new BeautifyMultiThread().beautifyImg(EditManager.getInstance().getCurBitmap(), weight);
                // The mesh view is updated only on the UI thread, since Android views must be
                // touched from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picture.init(newBitmap);
                    }
                });
            }
        });
    }

    @Override
    protected void clickRedo() {

    }

    @Override
    protected void clickUndo() {

    }

    @Override
    protected void clickDone() {
        // Because this runs on the smoothing thread, it waits behind every queued job, including
        // the one queued in initView, so newBitmap holds the latest result when it is committed on
        // the UI thread.
        smoothing.execute(() -> runOnUiThread(() -> {
            // pushStep is called before the current bitmap is replaced with the smoothed one.
            EditManager.getInstance().pushStep();
            EditManager.getInstance().setCurBitmap(newBitmap);
            finish();
        }));
    }

    @Override
    protected void onDestroy() {
        // shutdown rejects new jobs but lets already queued ones run to completion.
        smoothing.shutdown();
        super.onDestroy();
    }
}
