/*
 * Main editing screen that shows the photo held by EditManager and sends the user to one editor
 * activity per tool. onCreate resets EditManager and, when the intent carries a "function" code,
 * opens the matching editor at once and passes on the preselection extras. Each editor is a
 * separate activity, so when one closes, onResume redraws from EditManager's current bitmap and
 * refreshes the undo and redo icons. Undo and redo step EditManager on a worker thread, then
 * update the views on the UI thread. Save draws the current bitmap into a copy, may stamp a
 * watermark on it, and hands it to DataManager before opening SaveActivity.
 */
package com.welnolix.manscamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.edit.AdjustActivity;
import com.welnolix.manscamera.activity.edit.BaseEditActivity;
import com.welnolix.manscamera.activity.edit.CleanserActivity;
import com.welnolix.manscamera.activity.edit.CropActivity;
import com.welnolix.manscamera.activity.edit.FilterActivity;
import com.welnolix.manscamera.activity.edit.MultiStickerActivity;
import com.welnolix.manscamera.activity.edit.SlimActivity;
import com.welnolix.manscamera.activity.edit.SmoothActivity;
import com.welnolix.manscamera.activity.edit.StickerActivity;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.dialog.LoadingDialog;
import com.welnolix.manscamera.dialog.QuitDialog;
import com.welnolix.manscamera.util.ADHelper;
import com.welnolix.manscamera.view.touch.DefaultTouchView;
import com.prilaren.googleanalysis.GaManager;

/**
 * Overrides the undo, redo and done hooks of BaseEditActivity; btnUndo, btnRedo and initEvent are
 * not declared here, so they come from that base class.
 */
public class CoreActivity extends BaseEditActivity {

    private View btnBack;
    private View btnSave;

    private View btnBody;
    private View btnFace;
    private View btnSticker;
    private View btnAdjust;
    private View btnFilter;

    private View sbtnChest;
    private View sbtnAbs;
    private View sbtnArms;
    private View sbtnSlim;
    private View sbtnAdjust;
    private View sbtnTattoo;
    private View sbtnBeard;
    private View sbtnHair;
    private View sbtnAccessories;
    private View sbtnSmooth;
    private View sbtnCleanser;

    private View sbtnAttitude;
    private View sbtnStickers;

    private View subTabBody;
    private View subTabFace;
    private View subTabSticker;

    private ImageView picture;
    private DefaultTouchView touchView;
    private View editBar;

    /**
     * Defaults to 1 when the intent has no "function" extra; it is only read by the switch in
     * onCreate.
     */
    private int func = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);

        // Runs on every creation and before any editor is started below, so the launched editor
        // and the later onResume both work from the freshly reset state.
        EditManager.getInstance().reset();
        if (getIntent().hasExtra("function")) {
            func = getIntent().getIntExtra("function", 1);
            // Both preselection values fall back to -1 when absent and are passed on unchanged, so
            // an editor receiving -1 gets no preselection from this path.
            int selectedType = getIntent().getIntExtra("selectedType", -1);
            int selectedId = getIntent().getIntExtra("selectedId", -1);
            // Codes 1 to 4, 12, 14 and 15 open StickerActivity, codes 5 and 13 open
            // MultiStickerActivity, and code 11 opens FilterActivity, each with the code as "type"
            // plus the preselection. Codes 6 to 10 open editors that take no extras. The sub-tab
            // buttons below use the same type numbers.
            switch (func) {
                // A code outside 1 to 15 matches no case, so no editor starts and the user simply
                // sees this screen.
                case 1:
                    startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 1)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 2:
                    startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 2)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 3:
                    startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 3)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 4:
                    startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 4)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 5:
                    startActivity(new Intent(CoreActivity.this, MultiStickerActivity.class).putExtra("type", func)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 6:
                    // startActivity returns at once; the user comes back here through onResume
                    // when the editor closes.
                    startActivity(new Intent(CoreActivity.this, SlimActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(CoreActivity.this, AdjustActivity.class));
                    break;
                case 8:
                    startActivity(new Intent(CoreActivity.this, SmoothActivity.class));
                    break;
                case 9:
                    startActivity(new Intent(CoreActivity.this, CleanserActivity.class));
                    break;
                case 10:
                    startActivity(new Intent(CoreActivity.this, CropActivity.class));
                    break;
                case 11:
                    startActivity(new Intent(CoreActivity.this, FilterActivity.class).putExtra("type", func)
                        .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 12:
                    startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", func)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 13:
                    startActivity(new Intent(CoreActivity.this, MultiStickerActivity.class).putExtra("type", func)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 14:
                    startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 14)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
                case 15:
                    startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 15)
                            .putExtra("selectedType", selectedType).putExtra("selectedId", selectedId));
                    break;
            }
        }
        // Static flag on ADHelper, set on every creation whether or not an editor was launched.
        ADHelper.shouldPopAd = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already reset EditManager by the time state is restored, so the edit state
        // cannot be rebuilt; the screen closes and MainActivity starts fresh instead.
        super.onRestoreInstanceState(savedInstanceState);
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Picks the enabled or the disabled icon for each button from EditManager's isCanUndo and
     * isCanRedo, decoding the resource anew on every call; called after each undo, redo and
     * resume.
     */
    public void updateEditBtn() {

        if (EditManager.getInstance().isCanUndo())
            btnUndo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_undo_default_1));
        else
            btnUndo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_undo_disabled));
        if (EditManager.getInstance().isCanRedo())
            btnRedo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_redo_default_1));
        else
            btnRedo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tab_btn_redo_disabled));
    }

    @Override
    protected void clickRedo() {
        // With nothing to redo it returns before any dialog is shown, so taps on the disabled
        // button do nothing.
        if (!EditManager.getInstance().isCanRedo())
            return;
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // recoverStep runs off the UI thread while the LoadingDialog covers the screen; the image,
        // the icons and the dialog are then updated through runOnUiThread, because views may only
        // be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EditManager.getInstance().recoverStep();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The image is set before updateEditBtn so the icons match the step that
                        // is now shown; the dialog is dismissed last.
                        picture.setImageBitmap(EditManager.getInstance().getCurBitmap());
                        updateEditBtn();
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void clickUndo() {
        // Same guard and threading as clickRedo, but popStep moves one step back.
        if (!EditManager.getInstance().isCanUndo())
            return;

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                EditManager.getInstance().popStep();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picture.setImageBitmap(EditManager.getInstance().getCurBitmap());
                        updateEditBtn();
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    public  void  onResume() {

        super.onResume();
        // initView must run before the picture.setImageBitmap call below, because it is what
        // assigns picture and editBar; it and initEvent re-run on every resume, re-binding all
        // views and listeners.
        initView();
        initEvent();
        View decorView = getWindow().getDecorView();
        // Re-applied on each resume, since the system can clear this flag while the activity is in
        // the background.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        picture.setImageBitmap(EditManager.getInstance().getCurBitmap());
        updateEditBtn();
        // This code only ever makes the edit bar visible, so once an undo step exists it stays
        // shown for the rest of the activity's life.
        if (EditManager.getInstance().isCanUndo()) {
            editBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void clickDone() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the default finish does not happen and
        // QuitDialog decides what comes next; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QuitDialog dialog = new QuitDialog(this);
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("extra", "edit_back");
                QuitDialog quitDialog = new QuitDialog(CoreActivity.this);
                quitDialog.show();
            }
        });

        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GaManager.sendEvent("extra", "edit_save");
                // Each editedFunc entry equal to 1 sends one event naming DataManager.funcName at
                // the same index, so funcName must be at least as long as editedFunc.
                for (int i = 0; i < EditManager.getInstance().editedFunc.length; i++) {
                    if (EditManager.getInstance().editedFunc[i] == 1) {
                        GaManager.sendEvent("save_page", "save with " + DataManager.funcName[i]);
                    }
                }
                Bitmap bitmap = EditManager.getInstance().getCurBitmap();
                // The current bitmap is drawn into a new ARGB_8888 copy, so the watermark lands
                // only on the saved image and EditManager's bitmap keeps no mark.
                Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(copy);
                canvas.drawBitmap(bitmap, 0, 0, null);
                if (BillingManager.isWatermarkSwitchOn()) {
                    Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_watermarks);
                    // Side length is 7% of height plus 7% of width, capped at the image height: a
                    // 1000x800 image gives 70+56 = 126, while a 2000x100 image gives 147, which is
                    // capped to 100.
                    int size = (int) (bitmap.getHeight() * 0.07f + bitmap.getWidth() * 0.07f);
                    int wmSize = Math.min(bitmap.getHeight(), size);
                    // Keeps the watermark's aspect ratio with integer division: a 200x100
                    // watermark at wmSize 126 gives wmWidth 126*200/100 = 252.
                    int wmWidth = wmSize * watermark.getWidth() / watermark.getHeight();
                    // The whole watermark is scaled into the bottom-right corner rectangle, e.g.
                    // (1000-252, 800-126, 1000, 800) for the 1000x800 case.
                    canvas.drawBitmap(watermark, new Rect(0, 0, watermark.getWidth(), watermark.getHeight()), new Rect(bitmap.getWidth() - wmWidth, bitmap.getHeight() - wmSize, bitmap.getWidth(), bitmap.getHeight()), null);
                }
                DataManager.getInstance().saveResult(copy);
                Toast.makeText(CoreActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                if (BillingManager.isVIP)
                    startActivity(new Intent(CoreActivity.this, SaveActivity.class));
                else
                    startActivity(new Intent(CoreActivity.this, SaveActivity.class));
            }
        });

        picture = findViewById(R.id.picture);
        editBar = findViewById(R.id.edit_bar);

        btnBody = findViewById(R.id.btn_body);
        btnFace = findViewById(R.id.btn_face);
        btnSticker = findViewById(R.id.btn_sticker);
        btnAdjust = findViewById(R.id.btn_adjust);
        btnFilter = findViewById(R.id.btn_filter);
        subTabBody = findViewById(R.id.sub_tab_body);
        subTabFace = findViewById(R.id.sub_tab_face);
        subTabSticker  = findViewById(R.id.sub_tab_sticker);

        // The three tab listeners each leave exactly one of subTabBody, subTabFace and
        // subTabSticker visible and show the selected icon only on the tapped tab.
        btnBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit","BodyEdit_click times");
                subTabFace.setVisibility(View.GONE);
                subTabBody.setVisibility(View.VISIBLE);
                subTabSticker.setVisibility(View.GONE);
                ((ImageView)btnBody).setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_body_edit_selected));
                ((ImageView)btnFace).setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_face_edit_default));
                ((ImageView)btnSticker).setImageResource(R.drawable.tab_btn_skicters_default);
            }
        });
        btnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("FaceEdit_click times");
                subTabFace.setVisibility(View.VISIBLE);
                subTabBody.setVisibility(View.GONE);
                subTabSticker.setVisibility(View.GONE);
                ((ImageView)btnBody).setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_body_edit_default));
                ((ImageView)btnFace).setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_face_edit_selected));
                ((ImageView)btnSticker).setImageResource(R.drawable.tab_btn_skicters_default);
            }
        });
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subTabFace.setVisibility(View.GONE);
                subTabBody.setVisibility(View.GONE);
                subTabSticker.setVisibility(View.VISIBLE);
                ((ImageView)btnBody).setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_body_edit_default));
                ((ImageView)btnFace).setImageDrawable(getResources().getDrawable(R.drawable.tab_btn_face_edit_default));
                ((ImageView)btnSticker).setImageResource(R.drawable.tab_btn_skicters_selected);
            }
        });
        // The top-level adjust button opens CropActivity, the same editor as function code 10;
        // AdjustActivity is reached through sbtnAdjust instead.
        btnAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("Adjust_click times");
                startActivity(new Intent(CoreActivity.this, CropActivity.class));
            }
        });
        // Opens FilterActivity without the "type" extra that function code 11 supplies in
        // onCreate.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CoreActivity.this, FilterActivity.class));
            }
        });

        // Body sub-buttons pass only "type", using the same numbers as the onCreate switch (chest
        // 1, abs 2, arms 3, tattoo 5), and send no selectedType or selectedId.
        sbtnChest = findViewById(R.id.btn_chest);
        sbtnAbs = findViewById(R.id.btn_abs);
        sbtnArms = findViewById(R.id.btn_arms);
        sbtnSlim = findViewById(R.id.btn_slim);
        sbtnAdjust = findViewById(R.id.btn_sub_adjust);
        sbtnTattoo = findViewById(R.id.btn_tattoo);

        sbtnChest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit","BodyEdit_chest");
                startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 1));
            }
        });
        sbtnAbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit","BodyEdit_abs");
                startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 2));
            }
        });
        sbtnArms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit","BodyEdit_arms");
                startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 3));
            }
        });
        sbtnSlim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit","BodyEdit_slim");
                startActivity(new Intent(CoreActivity.this, SlimActivity.class));
            }
        });
        sbtnAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit","BodyEdit_ajust");
                startActivity(new Intent(CoreActivity.this, AdjustActivity.class));
            }
        });
        sbtnTattoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("BodyEdit","BodyEdit_tattoo");
                // Tattoo uses MultiStickerActivity, matching function code 5 in onCreate.
                startActivity(new Intent(CoreActivity.this, MultiStickerActivity.class).putExtra("type", 5));

            }
        });

        sbtnBeard = findViewById(R.id.btn_beard);
        sbtnHair = findViewById(R.id.btn_hair);
        sbtnAccessories = findViewById(R.id.btn_accessories);
        sbtnSmooth = findViewById(R.id.btn_smooth);
        sbtnCleanser = findViewById(R.id.btn_cleanser);

        // Face sub-buttons follow the same numbering: beard 4 and hair 12 in StickerActivity,
        // accessories 13 in MultiStickerActivity.
        sbtnBeard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("FaceEdit","FaceEdit_beard");
                startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 4));
            }
        });
        sbtnHair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("FaceEdit","FaceEdit_hair");
                startActivity(new Intent(CoreActivity.this, StickerActivity.class)
                        .putExtra("type", 12));
            }
        });
        sbtnAccessories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("FaceEdit","FaceEdit_accessories");
                startActivity(new Intent(CoreActivity.this, MultiStickerActivity.class)
                        .putExtra("type", 13));

            }
        });
        sbtnSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("FaceEdit","FaceEdit_smooth");
                startActivity(new Intent(CoreActivity.this, SmoothActivity.class));
            }
        });
        sbtnCleanser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("FaceEdit","FaceEdit_Cleanser");
                startActivity(new Intent(CoreActivity.this, CleanserActivity.class));
            }
        });


        // The sticker tab's buttons open StickerActivity with type 15 for attitude and 14 for
        // stickers, matching codes 15 and 14 in onCreate.
        sbtnAttitude = findViewById(R.id.btn_sub_attitude);
        sbtnStickers = findViewById(R.id.btn_sub_sticker);

        sbtnAttitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("Attitude","Attitude_click times");
                startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 15));
            }
        });
        sbtnStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CoreActivity.this, StickerActivity.class).putExtra("type", 14));
            }
        });
    }
}
