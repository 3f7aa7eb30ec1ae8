/*
 * Robolectric tests of the sticker editors that the hub opens. Each test makes a photo with
 * Robo.photo, opens a tool through ToolsTest.openFromHub and picks a sticker with tapRow. It then
 * checks one outcome: the composited bitmap, the step count, a jump to ProActivity, or the
 * multi-sticker add and delete round trip through StickerListActivity. The finished result is read
 * back from the EditManager singleton, which TestMyApplication clears before each test.
 * changedPixels compares a result with the photo on a sampled grid.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.welnolix.manscamera.activity.CoreActivity;
import com.welnolix.manscamera.activity.ProActivity;
import com.welnolix.manscamera.activity.StickerListActivity;
import com.welnolix.manscamera.activity.edit.MultiStickerActivity;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.view.mesh.StickerMeshView;
import com.welnolix.manscamera.view.touch.MultiTagTouchView;
import com.welnolix.manscamera.view.touch.SingleTagTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /**
     * Scrolls first so the row at position gets bound, and idles so the scroll is laid out,
     * because findViewHolderForAdapterPosition gives null for a row that isn't laid out, and the
     * chained call would then throw. The click goes to the row's R.id.image child, not to the row
     * itself. The second idle lets the click's work run before the caller checks anything.
     */
    static void tapRow(Activity activity, int list, int position) {
        RecyclerView rows = activity.findViewById(list);
        rows.scrollToPosition(position);
        Robo.idle();
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        Robo.idle();
    }

    /**
     * Compares only every fourth column and row, and only over the region the two sizes share, so
     * it checks one pixel in 16. For two 300x400 bitmaps that is 75 * 100 = 7500 samples, and 0
     * means none of them differ.
     */
    static int changedPixels(Bitmap a, Bitmap b) {
        int changed = 0;
        for (int x = 0; x < Math.min(a.getWidth(), b.getWidth()); x += 4) {
            for (int y = 0; y < Math.min(a.getHeight(), b.getHeight()); y += 4) {
                changed += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return changed;
    }

    @Test
    public void aPickedStickerIsCompositedAndTheHubUndoesIt() {
        Bitmap photo = Robo.photo(300, 400);
        ActivityController<CoreActivity> hub = Robolectric.buildActivity(CoreActivity.class).setup();
        // openFromHub builds its own CoreActivity, so the hub above is a separate instance and is
        // only used later for undo.
        Activity chest = ToolsTest.openFromHub(R.id.btn_chest);
        // Row 0 is the first sticker of the free Chest category.
        tapRow(chest, R.id.sticker_list, 0);
        // The 3D turn gives the same shape wherever the sticker has been moved.
        StickerMeshView sticker = ((SingleTagTouchView) chest.findViewById(R.id.touch_view)).stickerMeshView;
        sticker.rotate3d(2f);
        // Taken after one turn and compared after a move of 20 px down and a second turn; an equal
        // offset from getCenterY, within 0.01, means the turn is measured from the sticker's
        // current center.
        float drop = sticker.verts[1] - sticker.getCenterY();
        sticker.move(sticker.offsetX, sticker.offsetY + 20);
        sticker.rotate3d(2f);
        assertEquals(drop, sticker.verts[1] - sticker.getCenterY(), 0.01f);
        ToolsTest.done(chest);
        // The composite must keep the photo's size and differ at more than 100 of the 7500 sampled
        // pixels.
        Bitmap result = EditManager.getInstance().getCurBitmap();
        assertEquals(photo.getWidth(), result.getWidth());
        assertEquals(photo.getHeight(), result.getHeight());
        assertTrue(changedPixels(photo, result) > 100);

        // Undo is checked on the separate hub only after it has gone through a pause and resume.
        hub.pause().resume();
        hub.get().findViewById(R.id.btn_undo).performClick();
        // The wait ends on a reference check (the shown bitmap is no longer the same object as
        // result), not on a pixel check; the next line then needs zero sampled differences from
        // the photo.
        Robo.waitFor(() -> CoreActivityTest.shown(hub.get()) != result);
        assertEquals(0, changedPixels(photo, CoreActivityTest.shown(hub.get())));
    }

    @Test
    public void theMagicBlendIsAStepToo() {
        Robo.photo(300, 400);
        Activity abs = ToolsTest.openFromHub(R.id.btn_abs);
        tapRow(abs, R.id.sticker_list, 0);
        abs.findViewById(R.id.btn_magic).performClick();
        ToolsTest.done(abs);
        // EditManager starts empty in each test, so 1 means the sticker together with the magic
        // blend was recorded as exactly one step by this Done.
        assertEquals(1, EditManager.getInstance().stepNum);
    }

    @Test
    public void aLockedStickerOpensTheProScreen() {
        Robo.photo(300, 400);
        Activity chest = ToolsTest.openFromHub(R.id.btn_chest);
        // Chest (three stickers), then the locked Chest Pro.
        tapRow(chest, R.id.sticker_list, 3);
        // TestMyApplication sets isVIP to false before each test, so the locked row must start
        // ProActivity instead of applying the sticker.
        assertEquals(ProActivity.class.getName(), shadowOf(chest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multiStickerAddsFromTheListAndDeletes() {
        Robo.photo(300, 400);
        MultiStickerActivity tattoo = (MultiStickerActivity) ToolsTest.openFromHub(R.id.btn_tattoo);
        MultiTagTouchView touch = tattoo.findViewById(R.id.touch_view);
        // The tattoo editor starts with one mesh before anything is added.
        assertEquals(1, touch.meshViewList.size());
        tattoo.findViewById(R.id.btn_add).performClick();
        Intent request = shadowOf(tattoo).getNextStartedActivity();
        // The default of 0 means an intent without the extra fails here instead of passing.
        assertEquals(5, request.getIntExtra("type", 0));

        // Robolectric only records the started intent, so the list screen is built by hand from
        // that same intent, and its extras reach it.
        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, request).setup().get();
        Robo.idle();
        tapRow(list, R.id.sticker_list, 0);
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        // The list's result is handed back to the editor as the answer to the original request,
        // which must add a second mesh; Delete then brings the count back to one.
        shadowOf(tattoo).receiveResult(request, Activity.RESULT_OK, picked);
        assertEquals(2, touch.meshViewList.size());

        tattoo.findViewById(R.id.btn_delete).performClick();
        assertEquals(1, touch.meshViewList.size());
    }
}
