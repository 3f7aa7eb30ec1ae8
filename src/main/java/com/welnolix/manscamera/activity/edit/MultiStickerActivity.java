/*
 * Lets the user lay sticker or tattoo images over the current edited photo, shape them, and bake
 * them into a new bitmap. Stickers of the family chosen by the intent's "type" fill a horizontal
 * list filtered by category tabs; a pick from StickerListActivity adds a StickerMeshView that the
 * MultiTagTouchView tracks in meshViewList alongside its active stickerMeshView. Function buttons
 * switch the touch view between modes 1 to 4 (reshape, rotate, erase, erase-add), and undo and
 * redo follow erase or geometry steps by mode. Touches slide the main bottom bar away through
 * enter(), back() restores it, and done() composites off the main thread.
 */
package com.welnolix.manscamera.activity.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.Toast;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.StickerListActivity;
import com.welnolix.manscamera.adapter.StickerAdapter;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.dialog.LoadingDialog;
import com.welnolix.manscamera.util.FileUtil;
import com.welnolix.manscamera.util.NetworkUtil;
import com.welnolix.manscamera.util.ScreenUtil;
import com.welnolix.manscamera.view.mesh.StickerMeshView;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.MultiTagTouchView;
import com.prilaren.googleanalysis.GaManager;

import java.util.ArrayList;

public class MultiStickerActivity extends BaseEditActivity {

    private TargetMeshView picture;
    private MultiTagTouchView touchView;
    private View btnReshape, btnRotate, btnEraser, btnEraserAdd, btnFlip, dividerEraser, btnDelete;
    /**
     * Slots 0 to 3 hold the reshape, rotate, eraser and eraser-add buttons; each slot index is the
     * touch view mode minus one, and btnIdsFunc, btnIdsFuncSelected and txtFunc use the same
     * indexing.
     */
    private ImageView[] btnsFunc = new ImageView[4];
    private int[] btnIdsFunc = new int[]{
            R.drawable.tab_btn_rashape_default,
            R.drawable.tab_btn_rotate_default,
            R.drawable.tab_btn_eraser_reduce_default,
            R.drawable.tab_btn_eraser_add_default
    };
    private int[] btnIdsFuncSelected = new int[]{
            R.drawable.tab_btn_rashape_selected,
            R.drawable.tab_btn_rotate_selected,
            R.drawable.tab_btn_eraser_reduce_selected,
            R.drawable.tab_btn_eraser_add_selected
    };
    private TextView[] txtFunc = new TextView[4];
    private View btnAdd;
    private RelativeLayout container;
    private RelativeLayout stickerLayer;
    private View bottomViewMain, bottomViewSub;
    private RecyclerView stickerList;
    /**
     * Sticker family from the intent's "type" extra, default 1; it picks which categories get
     * tabs, enables the tattoo default opacity, and indexes EditManager.editedFunc in done().
     */
    private int mode;
    private View btnCancelSub, btnDoneSub;

    private StickerAdapter adapter;

    /**
     * True while the main bottom bar is slid out; enter() sets it and back() clears it, so
     * repeated touches do not restart the animation.
     */
    private boolean isEnter = false;
    private LinearLayout tabList;
    private ArrayList<TextView> tabTextViewList = new ArrayList<>();
    /**
     * Every sticker whose type matches a category of the current mode, in category order; the
     * "all" tab shows this list and the other tabs filter it.
     */
    private ArrayList<Sticker> stickers = new ArrayList<>();
    private SeekBar rotateBar, eraserBar;
    private View txtEraserBar;
    public SeekBar opacityBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_sticker);

        mode = getIntent().getIntExtra("type", 1);

        initView();
        initEvent();
        EditManager.getInstance().detectFace(this);

        // When the caller names a sticker, the list is scrolled to it after onCreate returns,
        // through a message posted to the main thread.
        final int selectType = getIntent().getIntExtra("selectedType", -1);
        final int selectId = getIntent().getIntExtra("selectedId", -1);
        if (selectType != -1) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.selectStickerById(selectType, selectId);
                    // selectIndex ends at the match's position, or at stickers.size() when nothing
                    // matches.
                    int selectIndex = 0;
                    for (Sticker sticker : stickers) {
                        if (sticker.type == selectType && sticker.id == selectId) {
                            break;
                        }
                        selectIndex++;
                    }
                    // Step back one so the item before the match is also in view; e.g. a match at
                    // position 3 scrolls to 2, and a miss scrolls to the last item.
                    if (selectIndex > 0) {
                        selectIndex--;
                    }
                    stickerList.scrollToPosition(selectIndex);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All rows are rebound on every resume, so the list is redrawn each time the user comes
        // back to this screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        container = findViewById(R.id.container);
        stickerLayer = findViewById(R.id.sticker_layer);

        picture = findViewById(R.id.picture);
        picture.init(EditManager.getInstance().getCurBitmap());

        final StickerMeshView view = findViewById(R.id.mesh_view);
        view.setDelta(2.5f, 3f);

        touchView = findViewById(R.id.touch_view);
        touchView.addMeshView(view);
        touchView.setTargetMeshView(picture);

        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press enters the editing state and hides the controls, and a release shows
                // them again; returning false leaves the event unconsumed so the touch view still
                // handles it itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    enter();
                    hideControlView();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showControlView();
                }
                return false;
            }
        });

        opacityBar = findViewById(R.id.opacity_bar);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 becomes alpha 0 to 1 on the active sticker only, e.g. 80 gives
                // 0.8.
                touchView.stickerMeshView.setAlpha(1f * progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                enter();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateBar = findViewById(R.id.rotate_bar);

        rotateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags rotate; the setProgress(50) reset done by the rotate button
                // reports fromUser false and leaves the sticker alone. Example: progress 60 gives
                // (60 - 50 + 90) = 100 degrees, about 1.745 radians.
                if (fromUser) {
                    // progress 50 is the neutral position, mapped to 90 degrees
                    touchView.stickerMeshView.rotate3d((progress - 50 + 90) * 3.1415927f / 180f);
                }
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
                // The radius is passed as a 0 to 1 fraction, e.g. progress 30 gives 0.3.
                touchView.setEraseRadius(1f * progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The flag is on only for the length of a drag; the invalidate after clearing it
                // makes the touch view redraw in its flag-off state.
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
        // Tab 0 is "all"; each category whose typeId equals mode gets tab i + 1, where i is its
        // position in DataManager.categoryList, and its stickers are appended to stickers.
        addTab(0, getString(R.string.all));
        for (int i = 0; i < DataManager.getInstance().categoryList.size(); i++) {
            final Category category = DataManager.getInstance().categoryList.get(i);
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
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        adapter = new StickerAdapter(this, touchView);
        stickerList.setAdapter(adapter);
        // selectTab uses the adapter, so the adapter must be created and attached before the first
        // tab is selected.
        selectTab(0);

        bottomViewMain = findViewById(R.id.bottom_bar_main);
        bottomViewSub = findViewById(R.id.bottom_bar_sub);
        btnCancelSub = findViewById(R.id.btn_cancel_sub);
        btnCancelSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sub bar's cancel only returns to the main bar through back(); the placed
                // stickers are left as they are.
                GaManager.sendEvent("BodyEdit",
                        "Tattoo edit_close");
                back();
            }
        });
        btnDoneSub = findViewById(R.id.btn_done_sub);
        btnDoneSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit",
                        "Tattoo edit_done");
                // The sub bar's done composites and finishes exactly like the toolbar done.
                done();
            }
        });

        btnReshape = findViewById(R.id.btn_resharp);
        btnsFunc[0] = (ImageView) btnReshape;
        btnReshape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode must be set before selectFuncTab, because selectFuncTab calls
                // updateEditButton, which reads touchView.mode to choose between the erase and
                // geometry undo stacks.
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
                // Entering rotate mode saves a geometry step first, so a rotation can be undone in
                // one step; pressing rotate again while already in mode 2 does nothing and keeps
                // the bar position.
                if (touchView.mode != 2) {
                    touchView.stickerMeshView.pushStep();
                    touchView.setMode(2);
                    selectFuncTab(1);
                    rotateBar.setProgress(50);
                    rotateBar.setVisibility(View.VISIBLE);
                    eraserBar.setVisibility(View.GONE);
                    txtEraserBar.setVisibility(View.GONE);
                    dividerEraser.setVisibility(View.GONE);
                    btnEraserAdd.setVisibility(View.GONE);
                }
            }
        });

        btnFlip = findViewById(R.id.btn_flip);
        btnFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each flip is saved as its own undo step before it is applied.
                touchView.stickerMeshView.pushStep();
                touchView.stickerMeshView.flip();
                touchView.invalidate();
            }
        });

        btnEraser = findViewById(R.id.btn_eraser);
        btnsFunc[2] = (ImageView) btnEraser;
        btnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eraser mode shows the radius bar, its label, the divider and the eraser-add
                // button; the reshape and rotate buttons hide them again.
                touchView.setMode(3);
                selectFuncTab(2);
                rotateBar.setVisibility(View.GONE);
                eraserBar.setVisibility(View.VISIBLE);
                txtEraserBar.setVisibility(View.VISIBLE);
                dividerEraser.setVisibility(View.VISIBLE);
                btnEraserAdd.setVisibility(View.VISIBLE);
            }
        });

        dividerEraser = findViewById(R.id.divider_eraser);

        btnEraserAdd = findViewById(R.id.btn_eraser_undo);
        btnsFunc[3] = (ImageView) btnEraserAdd;
        btnEraserAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 4 is the eraser-add counterpart of mode 3; the eraser controls stay visible
                // because the eraser button already showed them.
                touchView.setMode(4);
                selectFuncTab(3);
            }
        });

        // txtFunc is filled in the same slot order as btnsFunc.
        txtFunc[0] = findViewById(R.id.txt_resharp);
        txtFunc[1] = findViewById(R.id.txt_rotate);
        txtFunc[2] = findViewById(R.id.txt_eraser);
        txtFunc[3] = findViewById(R.id.txt_eraser);

        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count includes the layout's mesh_view registered above, so at most five
                // meshes exist in all; the picker's result comes back through request code 1.
                if (touchView.meshViewList.size() >= 5) {
                    Toast.makeText(MultiStickerActivity.this, "Too many stickers", Toast
                            .LENGTH_SHORT).show();
                } else {
                    startActivityForResult(new Intent(MultiStickerActivity.this,
                            StickerListActivity.class)
                            .putExtra("type", mode), 1);
                }
            }
        });

        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchView.deleteMeshView();
            }
        });

        // Start in reshape mode; this runs after all buttons exist because selectFuncTab touches
        // every slot of btnsFunc and txtFunc.
        touchView.setMode(1);
        selectFuncTab(0);

        // Tattoos start at 80% opacity; other modes keep the bar's layout default.
        if (mode == EditManager.EDIT_TATTOO) {
            opacityBar.setProgress(80);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the sticker picker started by btnAdd. With no data the method returns
        // before the mode reset below, leaving the current tool selected.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            // Missing extras default to 0 for both type and id; an unknown pair yields null and no
            // sticker is added.
            int type = data.getIntExtra("type", 0);
            int id = data.getIntExtra("id", 0);
            Sticker sticker = DataManager.getInstance().getSticker(id, type);
            if (sticker != null) {
                // The image is first looked up in app-private storage; only a missing file starts
                // a download under the same name, and no sticker is added during this call.
                Bitmap bitmap = FileUtil.getBitmapFromPrivate(MultiStickerActivity.this,
                        sticker.imageName);
                if (bitmap != null) {
                    addSticker(bitmap);
                } else {
                    NetworkUtil.downloadFile(this, sticker
                            .imageName, sticker.imageName, new NetworkUtil.Listener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }

            }
            // Whatever the outcome, the editor goes back to reshape mode with the eraser and
            // rotate controls hidden.
            touchView.setMode(1);
            selectFuncTab(0);
            rotateBar.setVisibility(View.INVISIBLE);
            eraserBar.setVisibility(View.GONE);
            txtEraserBar.setVisibility(View.GONE);
            dividerEraser.setVisibility(View.GONE);
            btnEraserAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one tab label and appends it to tabList and tabTextViewList; index is the value
     * later passed to selectTab, and only index 0 starts highlighted.
     */
    public void addTab(final int index, String title) {
        final TextView tabItem = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tab,
                null);
        tabItem.setText(title);
        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After filtering, every tab is reset to gray and normal weight before the tapped
                // one is made orange and bold, so a single tab looks selected.
                selectTab(index);
                //改变所有的标签
                for (TextView textView : tabTextViewList) {
                    textView.setTextColor(Color.parseColor("#3f3f3f"));
                    textView.getPaint().setFakeBoldText(false);
                }
                tabItem.setTextColor(Color.parseColor("#ff6c00"));
                tabItem.getPaint().setFakeBoldText(true);
            }
        });
        if (index == 0) {
            tabItem.setTextColor(Color.parseColor("#ff6c00"));
            tabItem.getPaint().setFakeBoldText(true);
        }
        tabTextViewList.add(tabItem);
        tabList.addView(tabItem);
    }

    public void addSticker(Bitmap bitmap) {
        // attachToRoot is false so the layout params come from stickerLayer while the view is
        // added explicitly, before init receives the bitmap; registering with touchView comes
        // last, once the mesh is set up.
        final StickerMeshView view = (StickerMeshView) LayoutInflater.from(this).inflate(R.layout
                .sticker_mesh_view, stickerLayer, false);
        view.setDelta(2f, 3f);
        stickerLayer.addView(view);
        view.init(bitmap, 2, 2);

        touchView.addMeshView(view);
    }

    /**
     * Resets every slot except index to its default icon and gray text, then highlights index,
     * which must be 0 to 3. It ends by refreshing undo and redo, so touchView.mode must already be
     * updated.
     */
    public void selectFuncTab(int index) {
        for (int i = 0; i < 4; i++) {
            if (index != i) {
                btnsFunc[i].setImageDrawable(getResources().getDrawable(btnIdsFunc[i]));
                txtFunc[i].setTextColor(Color.parseColor("#3f3f3f"));
            }
        }
        btnsFunc[index].setImageDrawable(getResources().getDrawable(btnIdsFuncSelected[index]));
        txtFunc[index].setTextColor(Color.parseColor("#ff6c00"));
        updateEditButton();
    }


    /**
     * Index 0 shows every sticker of this mode; index n keeps the stickers whose type equals n -
     * 1, e.g. tab 3 keeps type 2. The local list shadows the field, which is not changed here.
     */
    public void selectTab(int index) {
        if (index == 0) {
            adapter.setData(stickers);
        } else {
            ArrayList<Sticker> stickers = new ArrayList<>();
            for (Sticker sticker : this.stickers) {
                if (sticker.type == index - 1) {
                    stickers.add(sticker);
                }
            }
            adapter.setData(stickers);
        }
    }

    @Override
    public void clickCancel() {
        super.clickCancel();
    }

    @Override
    public void clickDone() {
        GaManager.sendEvent("BodyEdit",
                "Tattoo stickers_done");
        done();
    }

    /**
     * Composites all stickers into the edited photo and closes the screen; a loading dialog stays
     * up until the background work ends.
     */
    public void done() {
        // editedFunc[mode] records that this edit type was applied.
        EditManager.getInstance().editedFunc[mode] = 1;
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        // Sticker positions are made relative to the picture before the picture's own pan and zoom
        // are reset; e.g. sticker offsetX 120 and scale 2 over picture offsetX 20 and scale 1.6
        // become offset 100 and scale 1.25. Meshes with null verts are skipped here and when
        // drawing.
        for (StickerMeshView meshView : touchView.meshViewList) {
            if (meshView.verts != null) {
                meshView.moveAndScaleByViewCenter(meshView.offsetX - picture.offsetX, meshView
                        .offsetY - picture.offsetY, meshView.scaleRate / picture.scaleRate);
            }
        }
        // With the picture at zero offset and scale 1, exportBitmap2 and the adjusted stickers
        // share one coordinate frame.
        picture.move(0f, 0f);
        picture.scale(1f);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Export and drawing run off the main thread; only the dialog dismissal and
                // finish() go back through runOnUiThread.
                final Bitmap bitmap = picture.exportBitmap2();
                final Canvas canvas = new Canvas(bitmap);
                for (final StickerMeshView meshView : touchView.meshViewList) {
                    if (meshView.verts != null) {
                        meshView.drawOnExportedCanvas(canvas, picture);
                    }
                }

                // The edit history step is pushed before the composite replaces the current
                // bitmap, the same order as SlimActivity.clickDone.
                EditManager.getInstance().pushStep();
                EditManager.getInstance().setCurBitmap(bitmap);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }).

                start();
    }

    @Override
    protected void clickUndo() {
        // Modes 3 and 4 undo erase strokes, always through the first mesh in the list, then redraw
        // every mesh; other modes undo the active sticker's geometry step. Erase modes need at
        // least one mesh, since get(0) is called.
        if (touchView.mode == 3 || touchView.mode == 4) {
            touchView.meshViewList.get(0).popStepErase();
            for (StickerMeshView meshView : touchView.meshViewList) {
                meshView.invalidate();
            }
        } else {
            touchView.stickerMeshView.popStep();
            touchView.invalidate();
        }
        touchView.invalidate();
    }

    @Override
    protected void clickRedo() {
        // Redo follows the same split by mode as clickUndo.
        if (touchView.mode == 3 || touchView.mode == 4) {
            touchView.meshViewList.get(0).recoverStepErase();
            for (StickerMeshView meshView : touchView.meshViewList) {
                meshView.invalidate();
            }
        } else {
            touchView.stickerMeshView.recoverStep();
            touchView.invalidate();
        }
    }

    public void updateEditButton() {
        // Undo and redo are enabled from the same stack that clickUndo and clickRedo use for the
        // current mode.
        if (touchView.mode == 3 || touchView.mode == 4) {
            setUndoAble(touchView.meshViewList.get(0).canPopErase());
            setRedoAble(touchView.meshViewList.get(0).canRecoverErase());
        } else {
            setUndoAble(touchView.stickerMeshView.canPop());
            setRedoAble(touchView.stickerMeshView.canRecover());

        }
    }

    @Override
    public void enter() {
        // Runs once per editing session and not before the active sticker reports ready; back()
        // clears the flag.
        if (isEnter || !touchView.stickerMeshView.isReady()) {
            return;
        }
        isEnter = true;
        //bottom bar切换
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomViewMain, "translationX",
                new float[]{0f, -ScreenUtil.instance.getDisplayMetrics().widthPixels});
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomViewMain.setVisibility(View.GONE);
            }
        });

    }

    public void back() {

        // Ignored unless enter() ran; it also resets the tool to reshape mode.
        if (!isEnter) {
            return;
        }

        touchView.setMode(1);
        selectFuncTab(0);
        rotateBar.setVisibility(View.INVISIBLE);
        eraserBar.setVisibility(View.GONE);
        txtEraserBar.setVisibility(View.GONE);
        dividerEraser.setVisibility(View.GONE);
        btnEraserAdd.setVisibility(View.GONE);

        isEnter = false;
        //bottom bar切换
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomViewSub, "translationX",
                new float[]{0f, ScreenUtil.instance.getDisplayMetrics().widthPixels});
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomViewMain.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomViewMain, "translationX",
                        new float[]{0f, 0f});
                animator.setDuration(0);
                animator.start();
                animator = ObjectAnimator.ofFloat(bottomViewSub, "translationX",
                        new float[]{0f, 0f});
                animator.setDuration(0);
                animator.start();
            }
        });
    }
}
