/*
 * Shared base for the edit screens. It goes full screen and wires whichever cancel, done, undo,
 * redo, hold-to-see-original and tutorial controls the subclass layout contains to overridable
 * methods. It also provides helpers for a delayed control panel, the undo and redo icons, and a
 * magnifier. Subclasses call setContentView before initEvent, because initEvent looks the views
 * up. The magnifier needs the bitmap and canvas that onWindowFocusChanged builds at the
 * container's size. A restored instance is not continued: it finishes and opens MainActivity.
 */
package com.welnolix.manscamera.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.MainActivity;
import com.welnolix.manscamera.bean.TutorialBean;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.dialog.tutorial.TutorialDialog;
import com.welnolix.manscamera.enums.Tutorials;
import com.welnolix.manscamera.manager.TutorialsManager;
import com.welnolix.manscamera.util.PxUtil;
import com.welnolix.manscamera.util.ScreenUtil;

public abstract class BaseEditActivity extends Activity {

    private ImageView btnCancel;
    private ImageView btnDone;
    protected ImageView btnUndo;
    protected ImageView btnRedo;
    private ImageView picOrigin;
    private View btnOrigin;
    protected View controlView;
    private ImageView magnifier;
    private View container;
    private Bitmap containerBitmap;
    private Canvas canvas;
    /**
     * Counter shared by hideControlView and showControlView; a pending delayed show takes effect
     * only if no other hide or show has bumped it since.
     */
    private int timerId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtil.setFullScreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fullscreen is reapplied on every resume, in addition to the ScreenUtil call in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored state is not used; the screen closes and MainActivity starts fresh.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Must run after setContentView; any control whose id is missing from the layout is left null
     * and unwired.
     */
    protected void initEvent() {

        btnCancel = findViewById(R.id.btn_cancel);
        if (btnCancel != null) {

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickCancel();
                }
            });
        }

        btnDone = findViewById(R.id.btn_done);
        if (btnDone != null) {
            btnDone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickDone();
                }
            });
        }


        btnUndo = findViewById(R.id.btn_undo);
        if (btnUndo != null) {
            btnUndo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickUndo();
                }
            });
        }

        btnRedo = findViewById(R.id.btn_redo);
        if (btnRedo != null) {

            btnRedo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickRedo();
                }
            });
        }

        picOrigin = findViewById(R.id.picture_origin);
        if (picOrigin != null) {
            // The original image is preloaded and hidden, so the btn_origin touch listener only
            // toggles its visibility.
            picOrigin.setImageBitmap(EditManager.getInstance().origBitmap);
            picOrigin.setVisibility(View.GONE);
        }

        btnOrigin = findViewById(R.id.btn_origin);
        if (btnOrigin != null) {
            btnOrigin.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Press and hold: down shows the original, up hides it; returning true keeps
                    // the rest of the gesture, including the up event, coming to this listener.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        picOrigin.setVisibility(View.VISIBLE);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        picOrigin.setVisibility(View.GONE);
                    }

                    return true;
                }
            });
        }

        controlView = findViewById(R.id.control_view);
        container = findViewById(R.id.container);
        magnifier = findViewById(R.id.magnifier);

        ImageView ivTutorial = findViewById(R.id.iv_tutorial);
        if (ivTutorial != null) {
            ivTutorial.setOnClickListener(v -> showTutorial(true));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (container != null) {
            // A fresh ARGB_4444 bitmap and canvas at the container's current size are built on
            // every focus change; updateMagnifier draws into them.
            containerBitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_4444);
            canvas = new Canvas(containerBitmap);
        }

        if (hasFocus) {
            // When the window gains focus, an unforced tutorial is shown only if TutorialsManager
            // reports that it should be.
            showTutorial(false);
        }
    }

    protected abstract void clickRedo();

    protected abstract void clickUndo();

    protected void clickCancel() {
        finish();
    }


    protected abstract void clickDone();


    public void hideControlView() {
        // Hides the panel at once and bumps timerId, so any show still waiting in showControlView
        // is dropped.
        controlView.setVisibility(View.GONE);
        timerId++;
    }

    public void showControlView() {

        timerId++;
        // Example: a show sets timerId to 1 and a hide within the second sets it to 2; the
        // runnable then sees 1 != 2 and leaves the panel hidden.
        final int index = timerId;
        // Handler() binds to the calling thread's Looper, so the one-second delayed visibility
        // change runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index == timerId) {
                    controlView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    public void setUndoAble(boolean undoAble) {
        if (btnUndo == null) {
            return;
        }
        if (undoAble) {
            // Each call decodes the icon resource again rather than reusing a cached bitmap.
            btnUndo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_undo_default));
        } else {
            btnUndo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_undo_disabled));
        }
    }

    public void setRedoAble(boolean redoAble) {
        if (btnRedo == null) {
            return;
        }
        if (redoAble) {
            btnRedo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_redo_default));
        } else {
            btnRedo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_redo_disabled));
        }
    }

    /**
     * The container is redrawn into containerBitmap, then a square of side 2*size centred on (x,
     * y) is cut out for the magnifier. Example with size 100 px and width 1000: x 950 becomes 900
     * (crop 800 to 1000), and x 40 becomes 100 (crop 0 to 200).
     */
    public void updateMagnifier(int x, int y) {
        container.draw(canvas);

        int size = PxUtil.instance.dp2px(35);
        if (x + size > containerBitmap.getWidth()) {
            x = containerBitmap.getWidth() - size;
        }
        if (y + size > containerBitmap.getHeight()) {
            y = containerBitmap.getHeight() - size;
        }
        // The lower clamps run last, so they win when the bitmap is smaller than 2*size in a
        // direction.
        if (x < size) {
            x = size;
        }
        if (y < size) {
            y = size;
        }
        Bitmap bitmap = Bitmap.createBitmap(containerBitmap, x - size, y - size, size * 2, size * 2);
        magnifier.setImageBitmap(bitmap);

    }

    public void showMagnifier() {
        magnifier.setVisibility(View.VISIBLE);
    }

    public void hideMagnifier() {
        magnifier.setVisibility(View.GONE);
    }

    /**
     * Returning null means no tutorial; showTutorial then returns without doing anything, and
     * subclasses override this to name their own.
     */
    protected Tutorials getTutorials() {
        return null;
    }

    private void showTutorial(boolean force) {
        showTutorial(getTutorials(), force);
    }

    private void showTutorial(Tutorials tutorials, boolean force) {
        if (tutorials == null) {
            return;
        }

        // The tutorial shows when the manager allows it or when forced by the tutorial button;
        // after showing, its tag is passed to updateTutorial.
        if (TutorialsManager.getInstance().showTutorial(tutorials.getTag()) || force) {
            TutorialBean tutorial = TutorialsManager.getInstance().getTutorialBean(tutorials);
            if (tutorial != null) {
                TutorialDialog dialog = new TutorialDialog(this, tutorial);
                dialog.show();
                TutorialsManager.getInstance().updateTutorial(tutorial.getTag());
            }
        }
    }


    /**
     * Empty public hook with no behaviour here.
     */
    public void enter() {

    }
}
