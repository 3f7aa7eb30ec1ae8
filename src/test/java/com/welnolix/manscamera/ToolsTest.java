/*
 * Robolectric tests of the hub's body and face tools: slim, enhance, smooth, cleanser and crop.
 * Each test makes a photo with Robo.photo and opens a tool with openFromHub. It drives the tool
 * with taps, the weight bar, key events or buttons, then calls done and compares EditManager's
 * current bitmap with the photo at chosen pixels. Several tests also check the tool's own undo and
 * redo by comparing TargetMeshView's verts with origs. StickerTest reuses openFromHub, touch and
 * done.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welnolix.manscamera.activity.CoreActivity;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.view.mesh.TargetMeshView;
import com.welnolix.manscamera.view.touch.CropTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The body and face tools, each opened from the hub on a picture made here. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** Taps the hub's button and brings up the editor it starts, with the window focused. */
    static Activity openFromHub(int button) {
        // The hub's click only records the intent in the shadow, so the tool is built from that
        // intent and its extras arrive. setup() does not give the window focus, so focus is sent
        // by hand, with idles before and after so pending work runs around it.
        CoreActivity hub = Robolectric.buildActivity(CoreActivity.class).setup().get();
        hub.findViewById(button).performClick();
        Intent start = shadowOf(hub).getNextStartedActivity();
        ActivityController<? extends Activity> tool = Robolectric.buildActivity(
                classOf(start.getComponent().getClassName()), start).setup();
        Robo.idle();
        tool.windowFocusChanged(true);
        Robo.idle();
        return tool.get();
    }

    /**
     * The cast isn't checked at run time, so a name that isn't an Activity would only fail later
     * in buildActivity. A missing class becomes an AssertionError, so callers need no checked
     * exception.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A tap: ACTION_DOWN, then ACTION_UP at the same point with an event time 50 ms later, both
     * dispatched straight to the view; the idle runs what the tap posted.
     */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Robo.idle();
    }

    /**
     * The tool may still be working after the click, so this waits until it is finishing before a
     * test reads the result from EditManager.
     */
    static void done(Activity tool) {
        tool.findViewById(R.id.btn_done).performClick();
        Robo.waitFor(tool::isFinishing);
    }

    @Test
    public void slimNarrowsInsideItsBoxAndUndoesInTheTool() {
        Bitmap photo = Robo.photo(300, 400);
        Activity slim = openFromHub(R.id.btn_slim);
        TargetMeshView mesh = slim.findViewById(R.id.mesh_view);
        View weight = slim.findViewById(R.id.weight_bar);
        // width - 1 is the last pixel inside the bar, so this sets the bar's highest value.
        touch(weight, weight.getWidth() - 1, weight.getHeight() / 2f);
        assertFalse(java.util.Arrays.equals(mesh.verts, mesh.origs));
        slim.findViewById(R.id.btn_undo).performClick();
        assertArrayEquals(mesh.origs, mesh.verts, 0.01f);
        slim.findViewById(R.id.btn_redo).performClick();
        done(slim);

        Bitmap result = EditManager.getInstance().getCurBitmap();
        assertNotSame(photo, result);
        // Inside the box (35-65 % wide, 40-70 % high) both halves are drawn toward its middle line.
        assertTrue(Color.red(result.getPixel(118, 220)) < Color.red(photo.getPixel(118, 220)));
        assertTrue(Color.red(result.getPixel(182, 220)) > Color.red(photo.getPixel(182, 220)));
        // At y 40 the pixel is above the box (which starts at 160), so it must stay within 3 of
        // the photo.
        assertEquals(Color.red(photo.getPixel(118, 40)), Color.red(result.getPixel(118, 40)), 3);
    }

    @Test
    public void enhanceBulgesAroundTheTouch() {
        Bitmap photo = Robo.photo(300, 400);
        Activity enhance = openFromHub(R.id.btn_sub_adjust);
        TargetMeshView mesh = enhance.findViewById(R.id.mesh_view);
        // Touch the middle of the picture, then push the weight bar to the right end.
        touch(enhance.findViewById(R.id.touch_view), mesh.getWidth() / 2f, mesh.getHeight() / 2f);
        View weight = enhance.findViewById(R.id.weight_bar);
        touch(weight, weight.getWidth() - 1, weight.getHeight() / 2f);
        done(enhance);

        Bitmap result = EditManager.getInstance().getCurBitmap();
        // Around the touch the picture is magnified: each side shows what lay nearer the middle.
        assertTrue(Color.red(result.getPixel(130, 200)) > Color.red(photo.getPixel(130, 200)));
        assertTrue(Color.red(result.getPixel(170, 200)) < Color.red(photo.getPixel(170, 200)));
    }

    @Test
    public void enhanceKeepsAFirstDeformationMadeFromTheKeysWhenTheCircleMoves() {
        Robo.photo(300, 400);
        Activity enhance = openFromHub(R.id.btn_sub_adjust);
        TargetMeshView mesh = enhance.findViewById(R.id.mesh_view);
        View weight = enhance.findViewById(R.id.weight_bar);
        // Five right-key presses raise the weight with no touch yet, so the deformation is made
        // around the starting circle.
        for (int i = 0; i < 5; i++) {
            weight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertFalse(java.util.Arrays.equals(mesh.verts, mesh.origs));
        // Moving the circle to (10, 10) must leave the earlier deformation in verts.
        touch(enhance.findViewById(R.id.touch_view), 10, 10);
        assertFalse(java.util.Arrays.equals(mesh.verts, mesh.origs));
    }

    @Test
    public void smoothLowersTheLocalContrast() {
        Bitmap photo = Robo.photo(120, 120);
        // Alternating columns: even x gets red 150, odd x red 165. x stops at 118, so x + 1
        // reaches the last column, 119.
        for (int x = 0; x < 120; x += 2) {
            for (int y = 0; y < 120; y++) {
                photo.setPixel(x, y, Color.rgb(150, 120, 110));
                photo.setPixel(x + 1, y, Color.rgb(165, 130, 120));
            }
        }
        // Done at once keeps the smoothing that is still under way.
        done(openFromHub(R.id.btn_smooth));

        Bitmap result = EditManager.getInstance().getCurBitmap();
        int before = Math.abs(Color.red(photo.getPixel(60, 60)) - Color.red(photo.getPixel(61, 60)));
        int after = Math.abs(Color.red(result.getPixel(60, 60)) - Color.red(result.getPixel(61, 60)));
        // Before is |150 - 165| = 15, and integer 15 / 2 is 7, so after must be at most 6.
        assertTrue(after < before / 2);
        // Level 7 keeps the picture's edges: the photo itself is untouched.
        assertEquals(150, Color.red(photo.getPixel(60, 60)));
    }

    @Test
    public void cleanserBringsADarkSpotTowardItsSurroundings() {
        Bitmap photo = Robo.photo(300, 400);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                // A disc of radius 6 (squared distance below 36) around (150, 200) is dark, with
                // red 60, on a light ground with red 210.
                boolean spot = (x - 150) * (x - 150) + (y - 200) * (y - 200) < 36;
                photo.setPixel(x, y, spot ? Color.rgb(60, 40, 30) : Color.rgb(210, 170, 150));
            }
        }
        Activity cleanser = openFromHub(R.id.btn_cleanser);
        TargetMeshView mesh = cleanser.findViewById(R.id.mesh_view);
        // View pixels per picture pixel, from the drawn width of the 300-wide picture; the same
        // scale is applied to y. If the picture is drawn 600 px wide, percent is 2 and the tap
        // lands at (xMin + 300, yMin + 400).
        float percent = (mesh.xMax - mesh.xMin) / 300;
        touch(cleanser.findViewById(R.id.touch_view), mesh.xMin + 150 * percent, mesh.yMin + 200 * percent);
        // Red above 140 means one tap moved the center more than 80 of the 150 gap toward the
        // surroundings.
        assertTrue(Color.red(mesh.bitmap.getPixel(150, 200)) > 60 + 80);
        cleanser.findViewById(R.id.btn_undo).performClick();
        // Undo must restore mesh.bitmap exactly; redo puts the change back before Done, and the
        // final check reads EditManager.
        assertEquals(60, Color.red(mesh.bitmap.getPixel(150, 200)));
        cleanser.findViewById(R.id.btn_redo).performClick();
        done(cleanser);

        assertTrue(Color.red(EditManager.getInstance().getCurBitmap().getPixel(150, 200)) > 60 + 80);
    }

    @Test
    public void cropGivesTheChosenRatio() {
        Robo.photo(300, 400);
        Activity crop = openFromHub(R.id.btn_adjust);
        crop.findViewById(R.id.btn_size_16_9).performClick();
        done(crop);

        Bitmap result = EditManager.getInstance().getCurBitmap();
        // 16:9 on a 300-wide picture keeps the full width and gives 300 * 9 / 16 = 168.75 high,
        // each within 2.
        assertEquals(300, result.getWidth(), 2);
        assertEquals(300 * 9 / 16f, result.getHeight(), 2);
    }

    @Test
    public void cropKeepsTheRatioWhileACornerIsDragged() {
        Robo.photo(300, 400);
        Activity crop = openFromHub(R.id.btn_adjust);
        crop.findViewById(R.id.btn_size_16_9).performClick();
        CropTouchView frame = crop.findViewById(R.id.touch_view);
        float x = frame.point[2].x, y = frame.point[2].y;
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag goes 60 left and 10 up, which is not along 16:9, yet the frame must keep that
        // ratio within 0.01.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 60, y - 10, 0));
        assertEquals(16 / 9f, (frame.right - frame.left) / (frame.bottom - frame.top), 0.01f);

        // A frame made in code takes a ratio too.
        CropTouchView made = new CropTouchView(crop);
        TargetMeshView mesh = crop.findViewById(R.id.mesh_view);
        made.init(mesh);
        // After setFixShape(1) the made frame's width and height must agree within 1 px.
        made.setFixShape(1);
        assertEquals(made.right - made.left, made.bottom - made.top, 1);

        // A picture of another shape is fitted afresh: a wide one, then a tall one that fills the height.
        mesh.init(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        mesh.reset();
        mesh.init(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        mesh.reset();
        // After a wide picture and then a tall one, the tall one is fitted to the height: yMin 0
        // and yMax at the view's height within 1.
        assertEquals(0, mesh.yMin, 0);
        assertEquals(mesh.getHeight(), mesh.yMax, 1);
    }
}
