/*
 * Lets the user place a sticker on the current photo, then reshape, rotate, flip, erase, fade and
 * optionally soft-light blend it, and writes the merged image back to EditManager. The `type`
 * extra picks the edit mode. The mode chooses the mesh deltas, the sticker categories shown in the
 * tabs and list, the tutorial, and whether the magic buttons appear. SingleTagTouchView turns
 * gestures into changes on StickerMeshView, which sits over TargetMeshView. `isBlendModeOn` is
 * shared state: blendSoftLight swaps a blended preview into `picture.bitmap`, cancelBlendMode
 * restores EditManager's current bitmap, and most user actions call cancelBlendMode first. done()
 * merges the layers on a worker thread, pushes an undo step, stores the result and finishes.
 */
package com.welnolix.manscamera.activity.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.adapter.StickerAdapter;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.dialog.LoadingDialog;
import com.welnolix.manscamera.dialog.TipsMagicDialog;
import com.welnolix.manscamera.enums.Tutorials;
import com.welnolix.manscamera.util.BlendModeUtil;
import com.welnolix.manscamera.util.JYLogUtil;
import com.welnolix.manscamera.util.ScreenUtil;
import com.welnolix.manscamera.view.mesh.StickerMeshView;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.SingleTagTouchView;
import com.prilaren.googleanalysis.GaManager;

import java.util.ArrayList;

public class StickerActivity extends BaseEditActivity {
    private static final String TAG = "StickerActivity";

    private View bottomViewMain;
    private View bottomViewSub;
    private RelativeLayout container;
    /**
     * Read from the `type` extra, defaulting to 1. It selects the mesh deltas, the category filter
     * and the tutorial, and it indexes `DataManager.funcName` and `EditManager.editedFunc`.
     */
    private int mode;
    private View btnCancelSub;
    private View btnDoneSub;
    private View btnFlip;
    private RecyclerView stickerList;
    private StickerAdapter adapter;
    private TargetMeshView picture;
    private LinearLayout tabList;
    private StickerMeshView meshView;
    private SingleTagTouchView touchView;
    private View btnReshape;
    private View btnRotate;
    private View btnEraser;
    private ImageView btnMagic,btnMagicSub;
    private SeekBar opacityBar, rotateBar, eraserBar;
    private View txtEraserBar;
    private View dividerEraser;
    private View btnEraserAdd;
    /**
     * Index 0 to 3 lines up with btnIdsFunc, btnIdsFuncSelected and txtFunc. selectFuncTab touches
     * all four slots, so every one must be filled before its first call.
     */
    private ImageView[] btnsFunc = new ImageView[4];
    private int[] btnIdsFunc = new int[]{
            R.drawable.tab_btn_rashape_default,
            R.drawable.tab_btn_rotate_default,
            R.drawable.tab_btn_eraser_reduce_default,
            R.drawable.tab_btn_eraser_add_default,
    };
    private int[] btnIdsFuncSelected = new int[]{
            R.drawable.tab_btn_rashape_selected,
            R.drawable.tab_btn_rotate_selected,
            R.drawable.tab_btn_eraser_reduce_selected,
            R.drawable.tab_btn_eraser_add_selected,
    };
    private TextView[] txtFunc = new TextView[4];
    /**
     * True after enter() has slid the main bottom bar away; back() only acts while it is true and
     * resets it.
     */
    private boolean isEnter = false;
    private ArrayList<TextView> tabTextViewList = new ArrayList<>();
    /**
     * Every sticker whose type matches a category of this mode, in category order. The "all" tab
     * shows this exact list instance.
     */
    private ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * While true, `picture.bitmap` holds a rendered soft-light preview rather than EditManager's
     * current bitmap, and the mesh and touch views are hidden.
     */
    private boolean isBlendModeOn = false;
    /**
     * Stays true until the first onSelectSticker call, and blendSoftLight returns at once while it
     * is true, so the magic buttons do nothing before a sticker is chosen.
     */
    private boolean isFirstSelect = true;
    /**
     * Set when showMagicTips shows the tip dialog. blendSoftLight clears it, and otherwise
     * clickDone shows the dialog once more instead of finishing.
     */
    private boolean shouldPopTips = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        mode = getIntent().getIntExtra("type", 1);
        initView();
        initEvent();
        // Hidden until a sticker is first selected, when onSelectSticker makes it visible.
        controlView.setVisibility(View.GONE);
        EditManager.getInstance().detectFace(this);

        // A preselected sticker may come in the intent; -1 for the type means none.
        final int selectedType = getIntent().getIntExtra("selectedType", -1);
        final int selectedId = getIntent().getIntExtra("selectedId", -1);
        if (selectedType != -1) {
            // Posted to the main thread's queue so it runs after onCreate returns. By then
            // initView has already filled the adapter with the full list through selectTab(0).
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.selectStickerById(selectedType, selectedId);
                    // Finds the sticker's position in `stickers`, which is also its adapter
                    // position under the "all" tab. It then steps back one so the item before it
                    // stays in view: a match at 5 scrolls to 4, and a match at 0 stays at 0. With
                    // no match, index ends at stickers.size() and one less is scrolled to.
                    int index = 0;
                    for (Sticker sticker : stickers) {
                        if (sticker.type == selectedType && sticker.id == selectedId) {
                            break;
                        }
                        index++;
                    }
                    if (index > 0) {
                        index--;
                    }
                    stickerList.scrollToPosition(index);
                }
            });
        }
    }

    @Override
    protected Tutorials getTutorials() {
        if(mode == EditManager.EDIT_ABS){
            return Tutorials.ABS;
        } else if (mode == EditManager.EDIT_CHEST){
            return Tutorials.CHEST;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        container = findViewById(R.id.container);
        // A tap on the container while a preview is shown brings the controls back, since
        // blendSoftLight hid them.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBlendModeOn) {
                    controlView.setVisibility(View.VISIBLE);
                }
            }
        });
        picture = findViewById(R.id.picture);
        picture.init(EditManager.getInstance().getCurBitmap());
        meshView = findViewById(R.id.mesh_view);
        // Modes not listed here keep the mesh view's own deltas.
        switch (mode) {
            case EditManager.EDIT_CHEST:
                meshView.setDelta(2,4);
                break;
            case EditManager.EDIT_ABS:
                meshView.setDelta(3.5f,4);
                break;
            case EditManager.EDIT_HAIR:
                meshView.setDelta(-1,2);
                break;
            case EditManager.EDIT_BEARD:
                meshView.setDelta(0.5f,2);
                break;
        }
        touchView = findViewById(R.id.touch_view);
        touchView.init(meshView);
        touchView.setTargetMeshView(picture);
        // Returning false hands every event on to the touch view's own handling. On down, the
        // listener slides the bars, drops any preview and hides the controls. On up, it restores
        // the controls and may show the tip once a sticker bitmap exists.
        touchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    enter();
                    cancelBlendMode();
                    hideControlView();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showControlView();
                    if(meshView.bitmap!=null){
                        showMagicTips();
                    }
                }
                return false;
            }
        });

        opacityBar = findViewById(R.id.opacity_bar);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0 to 100 onto alpha 0 to 1; for example, progress 80 gives 0.8.
                meshView.setAlpha(progress / 100.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                enter();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // blendSoftLight toggles, so releasing the bar while a preview is shown turns the
                // preview off rather than redoing it.
                if (mode == EditManager.EDIT_ABS || mode == EditManager.EDIT_CHEST) {
                    blendSoftLight();
                }
            }
        });
        rotateBar = findViewById(R.id.rotate_bar);
        rotateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 80 gives 80 - 50 + 90 = 120 degrees, about 2.094 radians.
                // The full range covers 40 to 140 degrees, and only user drags rotate the mesh.
                if (fromUser) {
                    // progress 50 corresponds to 90 degrees
                    meshView.rotate3d((progress - 50 + 90) * 3.1415927f / 180.0f);
                }
                // This also runs for programmatic changes, such as the setProgress(50) done by the
                // rotate button.
                cancelBlendMode();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        eraserBar = findViewById(R.id.eraser_bar);
        eraserBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 30 gives a radius of 0.3.
                touchView.setEraseRadius(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isEraserOn is true only while the bar is being dragged. Release clears it and
                // redraws the touch view.
                touchView.isEraserOn = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView.isEraserOn = false;
                touchView.invalidate();
            }
        });
        txtEraserBar = findViewById(R.id.txt_eraser_bar);

        tabList = findViewById(R.id.tab_list);
        // Tab 0 is "all". A matching category gets tab index i + 1, where i is its position in
        // categoryList, not its rank among the shown tabs. selectTab later compares sticker.type
        // with i, while this loop matches sticker.type against category.id.
        addTab(0, getString(R.string.all));
        for (int i = 0; i < DataManager.getInstance().categoryList.size(); i++) {
            Category category = DataManager.getInstance().categoryList.get(i);
            if (category.typeId == mode) {
                addTab(i + 1, category.name);

                for (Sticker sticker : DataManager.getInstance().stickers) {
                    if (sticker.type == category.id) {
                        stickers.add(sticker);
                    }
                }

            }

        }

        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the touch view so it can work on the same mesh.
        adapter = new StickerAdapter(this, touchView);
        stickerList.setAdapter(adapter);

        // Touching the list drops any preview. Returning false lets the list still scroll.
        stickerList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelBlendMode();
                }
                return false;
            }
        });

        // Requires the adapter set just above; shows every sticker of this mode.
        selectTab(0);

        bottomViewMain = findViewById(R.id.bottom_bar_main);
        bottomViewSub = findViewById(R.id.bottom_bar_sub);

        btnCancelSub = findViewById(R.id.btn_cancel_sub);
        btnCancelSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaManager.sendEvent("BodyEdit", DataManager.funcName[mode]+" edit_close");
                back();
            }
        });
        btnDoneSub = findViewById(R.id.btn_done_sub);
        btnDoneSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaManager.sendEvent("BodyEdit", DataManager.funcName[mode]+" edit_done");
                done();
            }
        });

        // Reshape tool, mode 1. INVISIBLE keeps the rotate bar's space in the layout.
        // dividerEraser and btnEraserAdd are looked up later in initView, but clicks only arrive
        // after initView returns.
        btnReshape = findViewById(R.id.btn_resharp);
        btnsFunc[0] = (ImageView) btnReshape;
        btnReshape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchView.setMode(1);
                rotateBar.setVisibility(View.INVISIBLE);
                eraserBar.setVisibility(View.GONE);
                txtEraserBar.setVisibility(View.GONE);
                dividerEraser.setVisibility(View.GONE);
                btnEraserAdd.setVisibility(View.GONE);
                selectFuncTab(0);
            }
        });

        btnRotate = findViewById(R.id.btn_rotate);
        btnsFunc[1] = (ImageView) btnRotate;
        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps in rotate mode are ignored, so only one undo step is pushed per
                // rotate session. That step saves the mesh before any rotation, so popStep can
                // restore it.
                if(touchView.mode == 2){
                    return;
                }
                meshView.pushStep();
                touchView.setMode(2);
                // With fromUser false, this reset only recentres the bar; the mesh is not rotated.
                rotateBar.setProgress(50);
                rotateBar.setVisibility(View.VISIBLE);
                eraserBar.setVisibility(View.GONE);
                txtEraserBar.setVisibility(View.GONE);
                dividerEraser.setVisibility(View.GONE);
                btnEraserAdd.setVisibility(View.GONE);
                selectFuncTab(1);
            }
        });

        btnFlip = findViewById(R.id.btn_flip);
        btnFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is pushed before flipping so undo can restore the unflipped mesh.
                meshView.pushStep();
                meshView.flip();
                touchView.invalidate();
                cancelBlendMode();
            }
        });

        btnEraser = findViewById(R.id.btn_eraser);
        btnsFunc[2] = (ImageView) btnEraser;
        btnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eraser tool, mode 3. It reveals the eraser bar, its label, the divider and the
                // mode-4 button.
                touchView.setMode(3);
                rotateBar.setVisibility(View.GONE);
                eraserBar.setVisibility(View.VISIBLE);
                txtEraserBar.setVisibility(View.VISIBLE);
                dividerEraser.setVisibility(View.VISIBLE);
                btnEraserAdd.setVisibility(View.VISIBLE);
                selectFuncTab(2);
            }
        });

        dividerEraser = findViewById(R.id.divider_eraser);

        btnEraserAdd = findViewById(R.id.btn_eraser_undo);
        btnsFunc[3] = (ImageView) btnEraserAdd;
        btnEraserAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 4 leaves the eraser widgets visible, because it is only reachable from the
                // eraser tool's row.
                touchView.setMode(4);
                selectFuncTab(3);
            }
        });

        txtFunc[0] = findViewById(R.id.txt_resharp);
        txtFunc[1] = findViewById(R.id.txt_rotate);
        txtFunc[2] = findViewById(R.id.txt_eraser);
        // Slots 2 and 3 share one label. selectFuncTab greys the other slots before colouring the
        // chosen one, so this label ends up highlighted for either eraser tool.
        txtFunc[3] = findViewById(R.id.txt_eraser);

        btnMagic = findViewById(R.id.btn_magic);
        btnMagicSub = findViewById(R.id.btn_magic_sub);
        // No click listener is set on the magic buttons in other modes.
        if(mode == EditManager.EDIT_ABS || mode == EditManager.EDIT_CHEST){
            btnMagic.setVisibility(View.VISIBLE);
            btnMagicSub.setVisibility(View.VISIBLE);
            btnMagic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blendSoftLight();
                }
            });
            btnMagicSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blendSoftLight();
                }
            });

        }

        selectFuncTab(0);
        touchView.setMode(1);

        // When the value changes, the listener sets mesh alpha to 0.5 for abs or 0.8 for chest.
        if(mode == EditManager.EDIT_ABS){
            opacityBar.setProgress(50);
        } else if(mode == EditManager.EDIT_CHEST){
            opacityBar.setProgress(80);
        }
    }

    /**
     * Expects id from 0 to 3. It drops any preview first, highlights one tool, and refreshes undo
     * and redo, because the eraser tools keep their own history.
     */
    public void selectFuncTab(int id) {
        cancelBlendMode();
        for (int i = 0; i < 4; i++) {
            if (id != i) {
                btnsFunc[i].setImageDrawable(getResources().getDrawable(btnIdsFunc[i]));
                txtFunc[i].setTextColor(Color.parseColor("#3f3f3f"));
            }
        }
        btnsFunc[id].setImageDrawable(getResources().getDrawable(btnIdsFuncSelected[id]));
        txtFunc[id].setTextColor(Color.parseColor("#ff6c00"));
        updateEditButton();
    }

    /**
     * The tab is inflated without a parent and then added to tabList. `index` is captured for its
     * click handler.
     */
    public void addTab(final int index, String tabName) {
        final TextView tabItem = (TextView) LayoutInflater.from(StickerActivity.this).inflate(R.layout.item_tab, null);
        tabItem.setText(tabName);
        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);

                for (TextView textView : tabTextViewList) {
                    textView.setTextColor(Color.parseColor("#3f3f3f"));
                    textView.getPaint().setFakeBoldText(false);
                }
                tabItem.setTextColor(Color.parseColor("#ff6c00"));
                tabItem.getPaint().setFakeBoldText(true);
            }
        });
        // Tab 0 starts highlighted to match the selectTab(0) call made in initView.
        if (index == 0) {
            tabItem.setTextColor(Color.parseColor("#ff6c00"));
            tabItem.getPaint().setFakeBoldText(true);
        }

        tabTextViewList.add(tabItem);
        tabList.addView(tabItem);
    }

    /**
     * Tab 0 hands the adapter the shared list itself; any other tab gets a filtered copy. For
     * example, tab 3 shows stickers with type 2.
     */
    public void selectTab(int index) {
        if (index == 0) {
            adapter.setData(stickers);
        } else {
            ArrayList<Sticker> datas = new ArrayList<>();
            for (Sticker sticker : stickers) {
                if (sticker.type == index - 1) {
                    datas.add(sticker);
                }
            }
            adapter.setData(datas);
        }
    }

    /**
     * Toggles a soft-light preview. It does nothing before the first sticker is chosen, and a call
     * while the preview is on cancels it. Otherwise it stops the wobble, shows a loading dialog
     * and renders on a worker thread. The UI thread then hides the mesh and touch views and resets
     * the picture's transform.
     */
    private void blendSoftLight() {
        if(isFirstSelect){
            return;
        }

        if (isBlendModeOn) {
            cancelBlendMode();
            return;
        }
        GaManager.sendEvent("BodyEdit", DataManager.funcName[mode]+"_edit_magic");

        isBlendModeOn = true;
        shouldPopTips  = false;
        stopMagicAnimate();
        isBlendModeOn = true;
        stopMagicAnimate();
        final LoadingDialog dialog = new LoadingDialog(StickerActivity.this);
        dialog.show();

        // Brings the mesh into the picture's frame before export, because the picture is moved to
        // 0, 0 at scale 1 afterwards. This is skipped when the mesh has no vertices.
        if (meshView.verts != null) {
            meshView.moveAndScaleByViewCenter(
                    meshView.offsetX - picture.offsetX,
                    meshView.offsetY - picture.offsetY,
                    meshView.scaleRate / picture.scaleRate);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JYLogUtil.i(TAG, "now is softLight: ");
                JYLogUtil.i(TAG, "run1: ");
                // A view-sized canvas with the photo drawn at its on-screen rectangle, so that it
                // shares coordinates with the exported mesh layer.
                Bitmap bitmap1 = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bitmap1);
                canvas1.drawBitmap(picture.bitmap, new Rect(0, 0, picture.bitmap.getWidth(), picture.bitmap.getHeight()),
                        new Rect((int) picture.xMin, (int) picture.yMin,
                                (int) picture.xMax, (int) picture.yMax), null);
                JYLogUtil.i(TAG, "run2: ");
                Bitmap rst = BlendModeUtil.softLight(bitmap1, meshView.exportBitmap());
                JYLogUtil.i(TAG, "run3: ");
                // Crops the blend back to the photo's rectangle, clamped to the bitmap. For a
                // 1080-wide result with xMin 60 and pWidth 960, the width is min(1020, 960) = 960;
                // with xMin -40, startX becomes 0.
                int startX = Math.max(0, (int) picture.xMin);
                int startY = Math.max(0, (int) picture.yMin);
                Bitmap rstBmp = Bitmap.createBitmap(rst,
                        startX,
                        startY,
                        Math.min(rst.getWidth() - startX, picture.pWidth),
                        Math.min(rst.getHeight() - startY, picture.pHeight));
                // Assigned on the worker thread; it is only drawn after invalidate runs on the UI
                // thread.
                picture.bitmap = rstBmp;
                JYLogUtil.i(TAG, "run4: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        meshView.setVisibility(View.INVISIBLE);
                        touchView.setVisibility(View.INVISIBLE);
                        hideControlView();
                        picture.move(0, 0);
                        picture.scale(1);
                        picture.invalidate();
                        dialog.dismiss();
                        JYLogUtil.i(TAG, "run5: ");
                        JYLogUtil.instance.close();
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing unless a preview is shown. The preview is never written to EditManager, so
     * reloading its current bitmap undoes it. The wobble and the hidden views then come back.
     */
    private void cancelBlendMode() {
        if (!isBlendModeOn) {
            return;
        }
        isBlendModeOn = false;
        picture.bitmap = EditManager.getInstance().getCurBitmap();
        picture.invalidate();
        playMagicAnimate();
        meshView.setVisibility(View.VISIBLE);
        touchView.setVisibility(View.VISIBLE);
        showControlView();
    }

    /**
     * Both animators are set and cleared together; while `animator` is non-null, playMagicAnimate
     * does nothing.
     */
    private ObjectAnimator animator = null;
    private ObjectAnimator animator2 = null;

    private void playMagicAnimate() {
        if(animator != null){
            return;
        }
        // Seven keyframes over 1000 ms give six steps of about 167 ms each. The icon swings to 15
        // and -15 degrees in the first half second, then holds still for the rest of each loop.
        animator = ObjectAnimator.ofFloat(btnMagic, "rotation",
                0, 15, -15, 0f,0,0,0);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        animator2 = ObjectAnimator.ofFloat(btnMagicSub, "rotation",
                0, 15, -15, 0f,0,0,0);
        animator2.setDuration(1000);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.start();
    }

    private void stopMagicAnimate(){
        if(animator != null){
            animator.cancel();
            animator2.cancel();
            animator = null;
            animator2 = null;
        }
    }

    /**
     * The last sticker selected; its image name is sent on done in attitude mode.
     */
    private Sticker stickerUsedForGa;

    /**
     * The first selection unlocks the magic buttons, starts their wobble and shows the controls. A
     * preview can only exist once isFirstSelect is false, so the two branches never overlap.
     */
    public void onSelectSticker(Sticker sticker) {
        stickerUsedForGa = sticker;

        if (isBlendModeOn) {
            cancelBlendMode();
        } else if(isFirstSelect){
            isFirstSelect = false;
            playMagicAnimate();
            controlView.setVisibility(View.VISIBLE);
            btnMagic.setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_magic_effect_selected));
            btnMagicSub.setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_magic_effect_selected));
        }
    }

    /**
     * Only mode values 1 and 2 can show the tip. The key per mode defaults to true and is written
     * false with a synchronous commit, so the dialog appears once per mode for as long as the
     * stored preferences last.
     */
    public void showMagicTips(){
        if(mode!=1&&mode!=2){
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("MachoData", MODE_PRIVATE);
        boolean shouldPop = sharedPreferences.getBoolean("first_edit_"+mode,true);
        if(shouldPop){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("first_edit_"+mode,false);
            editor.commit();
            TipsMagicDialog dialog = new TipsMagicDialog(this);
            dialog.show();
            shouldPopTips = true;
        }
    }

    @Override
    public void clickCancel() {
        super.clickCancel();
        GaManager.sendEvent("BodyEdit", DataManager.funcName[mode]+" stickers_close");
    }

    /**
     * While a tip is pending, the first tap only shows it again, and a second tap is needed to
     * finish.
     */
    @Override
    public void clickDone() {
        if(shouldPopTips){
            TipsMagicDialog dialog = new TipsMagicDialog(this);
            dialog.show();
            shouldPopTips  = false;
        } else {
            GaManager.sendEvent("BodyEdit", DataManager.funcName[mode]+" stickers_done");
            if(mode == EditManager.EDIT_ATTITUDE && stickerUsedForGa != null){
                GaManager.sendEvent("BodyEdit", DataManager.funcName[mode]+" "+stickerUsedForGa.imageName);
            }
            done();
        }
    }

    /**
     * Marks this mode as edited and merges the sticker on a worker thread. With a preview on, the
     * photo is reset to the unblended bitmap and the layers are soft-light blended. Otherwise the
     * mesh is drawn straight onto the exported photo. Either way, the activity finishes on the UI
     * thread once the result is stored.
     */
    public void done() {
        EditManager.getInstance().editedFunc[mode] = 1;
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        if(isBlendModeOn) {
            picture.bitmap = EditManager.getInstance().getCurBitmap();
            // Same frame alignment as in blendSoftLight; the picture transform is reset right
            // after, before export.
            meshView.moveAndScaleByViewCenter(
                    meshView.offsetX - picture.offsetX,
                    meshView.offsetY - picture.offsetY,
                    meshView.scaleRate / picture.scaleRate);
            picture.move(0,0);
            picture.scale(1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JYLogUtil.i(TAG, "now is blend: ");
                    JYLogUtil.i(TAG, "run1: ");
                    Bitmap bmp = picture.exportBitmap2();
                    JYLogUtil.i(TAG, "run2: ");
                    // An empty layer the size of the exported photo, so softLight receives two
                    // bitmaps of equal size, with the sticker drawn at 0, 0.
                    Bitmap tmpBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas tmpCanvas = new Canvas(tmpBitmap);
                    Bitmap exportedBitmap = meshView.exportBitmap2(picture);
                    tmpCanvas.drawBitmap(exportedBitmap, 0, 0, null);
                    JYLogUtil.i(TAG, "run3: ");
                    Bitmap rst = BlendModeUtil.softLight(bmp, tmpBitmap);
                    JYLogUtil.i(TAG, "run4: ");
                    // Pushed before setCurBitmap, as in the plain branch, so the hub can undo it.
                    EditManager.getInstance().pushStep();
                    EditManager.getInstance().setCurBitmap(rst);
                    JYLogUtil.i(TAG, "run5: ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            JYLogUtil.i(TAG, "run6: ");
                            JYLogUtil.instance.close();
                            finish();
                        }
                    });
                }
            }).start();
        } else {
            meshView.moveAndScaleByViewCenter(
                    meshView.offsetX - picture.offsetX,
                    meshView.offsetY - picture.offsetY,
                    meshView.scaleRate / picture.scaleRate);
            picture.move(0,0);
            picture.scale(1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JYLogUtil.i(TAG, "Common:");
                    JYLogUtil.i(TAG, "run1: ");
                    Bitmap bmp = picture.exportBitmap2();
                    JYLogUtil.i(TAG, "run2: ");
                    // The sticker is drawn straight into the exported photo, which then becomes
                    // the new current bitmap.
                    Canvas tmpCanvas = new Canvas(bmp);
                    // With no mesh vertices, the photo is stored unchanged.
                    if(meshView.verts!=null){
                        meshView.drawOnExportedCanvas(tmpCanvas,picture);
                    }
                    JYLogUtil.i(TAG, "run3: ");
                    EditManager.getInstance().pushStep();
                    JYLogUtil.i(TAG, "run4: ");
                    EditManager.getInstance().setCurBitmap(bmp);
                    JYLogUtil.i(TAG, "run5: ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            JYLogUtil.i(TAG, "run6: ");
                            finish();
                            JYLogUtil.instance.close();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * While a preview is shown, undo only cancels the preview. Eraser modes 3 and 4 undo in the
     * separate erase history.
     */
    @Override
    protected void clickUndo() {
        if(isBlendModeOn){
            cancelBlendMode();
            return;
        }
        if (touchView.mode == 3
                || touchView.mode == 4) {
            meshView.popStepErase();
        } else {
            meshView.popStep();
            touchView.invalidate();
        }
    }

    /**
     * Drops any preview first, then redoes in whichever history the current tool uses.
     */
    @Override
    protected void clickRedo() {
        cancelBlendMode();
        if (touchView.mode == 3
                || touchView.mode == 4) {
            meshView.recoverStepErase();
        } else {
            meshView.recoverStep();
            touchView.invalidate();
        }
        touchView.invalidate();
    }

    /**
     * Enables undo and redo from the erase history for tools 3 and 4, or from the mesh history
     * otherwise.
     */
    public void updateEditButton() {
        if (touchView.mode == 3
                || touchView.mode == 4) {
            setUndoAble(meshView.canPopErase());
            setRedoAble(meshView.canRecoverErase());
        } else {
            setUndoAble(meshView.canPop());
            setRedoAble(meshView.canRecover());
        }
    }

    /**
     * Runs at most once per session, and only after the sticker mesh reports ready. It slides the
     * main bar a full screen width left over 300 ms, then removes it from layout.
     */
    @Override
    public void enter() {
        if (isEnter) {
            return;
        }
        if (!touchView.stickerMeshView.isReady()) {
            return;
        }
        isEnter = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomViewMain, "translationX",
                0, -ScreenUtil.instance.getDisplayMetrics().widthPixels);
        animator.setDuration(300).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomViewMain.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only acts after enter(). It resets to the reshape tool, hides the tool widgets and slides
     * the sub bar a screen width right. When that ends, it shows the main bar and zeroes both
     * translations with zero-length animators, so the next enter() starts from 0.
     */
    public void back() {
        if (!isEnter) {
            return;
        }
        isEnter = false;
        cancelBlendMode();

        touchView.setMode(1);
        selectFuncTab(0);
        rotateBar.setVisibility(View.INVISIBLE);
        dividerEraser.setVisibility(View.GONE);
        eraserBar.setVisibility(View.GONE);
        txtEraserBar.setVisibility(View.GONE);
        btnEraserAdd.setVisibility(View.GONE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomViewSub, "translationX",
                0, ScreenUtil.instance.getDisplayMetrics().widthPixels);
        animator.setDuration(300).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomViewMain.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomViewMain, "translationX",
                        0, 0);
                animator.setDuration(0).start();
                animator =  ObjectAnimator.ofFloat(bottomViewSub, "translationX",
                        0, 0);
                animator.setDuration(0).start();
            }
        });
    }
}
