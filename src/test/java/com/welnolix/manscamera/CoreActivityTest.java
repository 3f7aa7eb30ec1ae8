/*
 * Robolectric tests of CoreActivity, the editing hub. They cover opening it from a picked album
 * photo, undo and redo through EditManager's steps, forwarding the function extra to an editor,
 * and the back confirmation. EditManager is one instance shared by the picker, the hub and the
 * editors, so each test arranges its picture there before the hub is built.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.welnolix.manscamera.activity.CoreActivity;
import com.welnolix.manscamera.activity.MainActivity;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoActivity;
import com.welnolix.manscamera.activity.edit.StickerActivity;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.dialog.QuitDialog;
import com.welnolix.manscamera.util.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

    /**
     * Reads the bitmap the hub displays; the cast fails unless the picture view holds a
     * BitmapDrawable.
     */
    static Bitmap shown(CoreActivity hub) {
        return ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.picture)).getDrawable()).getBitmap();
    }

    @Test
    public void aPickedPhotoOpensTheHub() {
        MainActivity home = MainActivityTest.launch();
        // Storage is granted up front so no permission request stands between the click and the
        // picker.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.btn_album).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, request).setup().get();
        // Idling lets the photo list load, so position 0 has a bound view holder.
        Robo.idle();
        RecyclerView photos = picker.findViewById(R.id.recycler_view);
        // Clicking the first row goes through SelectPhotoAdapter's listener; the picker answers
        // with result code 20 and finishes.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(20, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        Bitmap picked = EditManager.getInstance().getCurBitmap();
        // The pick is both the current and the original bitmap, as the same object.
        assertSame(picked, EditManager.getInstance().origBitmap);

        // Robolectric does not deliver results on its own, so the test hands code 20 back to home,
        // which then starts the hub.
        shadowOf(home).receiveResult(request, 20, null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(), open.getComponent().getClassName());
        // Without a function extra the hub opens its own screen instead of forwarding to an
        // editor.
        assertFalse(open.hasExtra("function"));
        CoreActivity hub = Robolectric.buildActivity(CoreActivity.class, open).setup().get();
        // assertSame proves the hub displays the very bitmap EditManager holds, not a copy.
        assertSame(picked, shown(hub));

        // A gallery answer whose provider gives no file path is no picture, and no crash.
        assertNull(BitmapUtil.compressBitmapFromUri(home, Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void undoAndRedoMoveThroughTheSteps() {
        Bitmap before = Robo.photo(60, 40);
        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class).setup();
        CoreActivity hub = controller.get();
        // An editor pushes the picture as a step, sets its result and finishes: the hub resumes.
        controller.pause();
        // pushStep records the current picture as a step before it is replaced by after.
        EditManager.getInstance().pushStep();
        Bitmap after = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        EditManager.getInstance().setCurBitmap(after);
        // On resume the hub reads EditManager again, so it now shows after.
        controller.resume();
        assertSame(after, shown(hub));

        hub.findViewById(R.id.btn_undo).performClick();
        // Undo completes asynchronously, so the test waits for the shown bitmap to change and then
        // compares pixels with sameAs instead of identity.
        Robo.waitFor(() -> shown(hub) != after);
        assertTrue(shown(hub).sameAs(before));
        hub.findViewById(R.id.btn_redo).performClick();
        Robo.waitFor(() -> shown(hub).sameAs(after));
        // Once the only undone step is redone, nothing is left to redo.
        assertFalse(EditManager.getInstance().isCanRedo());
    }

    @Test
    public void theFunctionExtraOpensItsEditorWithThePick() {
        Robo.photo(60, 40);
        // Function 3 leads to StickerActivity, which receives it as type; selectedType and
        // selectedId pass through unchanged.
        CoreActivity hub = Robolectric.buildActivity(CoreActivity.class, new Intent()
                .putExtra("function", 3).putExtra("selectedType", 2).putExtra("selectedId", 2001)).setup().get();
        Intent editor = shadowOf(hub).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("type", 0));
        assertEquals(2, editor.getIntExtra("selectedType", -1));
        assertEquals(2001, editor.getIntExtra("selectedId", -1));
    }

    @Test
    public void backAsksBeforeLeaving() {
        Robo.photo(60, 40);
        CoreActivity hub = Robolectric.buildActivity(CoreActivity.class).setup().get();
        // The back key goes through onKeyDown, which shows a QuitDialog instead of finishing.
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Robo.idle();
        QuitDialog dialog = (QuitDialog) ShadowDialog.getLatestDialog();
        assertFalse(hub.isFinishing());
        // No only closes the dialog, and the hub stays open.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(hub.isFinishing());
        // The on-screen back button shows the same dialog, and its yes button finishes the hub.
        hub.findViewById(R.id.btn_back).performClick();
        Robo.idle();
        ((QuitDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_yes).performClick();
        assertTrue(hub.isFinishing());
    }
}
