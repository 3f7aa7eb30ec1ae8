/*
 * Robolectric tests of the filter screen opened from the editing hub. Each test seeds a ramp
 * picture with Robo.photo, opens the screen with ToolsTest.openFromHub and taps a sticker_list row
 * with StickerTest.tapRow. It then checks the preview, what ToolsTest.done commits to EditManager,
 * or which activity is started next.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.welnolix.manscamera.activity.ProActivity;
import com.welnolix.manscamera.data.EditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    // Rows: the original, then Basic (clear, warm, cool), then the locked Film (mono, sepia).
    static final int WARM = 2, MONO = 4;

    /**
     * Reads the bitmap shown in the picture view; the casts require that view to hold a
     * BitmapDrawable.
     */
    static Bitmap preview(Activity filter) {
        return ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.picture)).getDrawable()).getBitmap();
    }

    @Test
    public void aFilterTintsThePictureAndDoneKeepsIt() {
        Bitmap photo = Robo.photo(120, 90);
        Activity filter = ToolsTest.openFromHub(R.id.btn_filter);
        StickerTest.tapRow(filter, R.id.sticker_list, WARM);
        Bitmap warm = preview(filter);
        // The centre sample, x 60 of 120, gives v = 40 + 160*60/120 = 120, so the source pixel is
        // rgb(120, 120, 140).
        int before = photo.getPixel(60, 45), after = warm.getPixel(60, 45);
        // The warm table raises red and lowers blue, by its own quantised steps.
        assertTrue(Color.red(after) > Color.red(before));
        assertTrue(Color.blue(after) < Color.blue(before));
        ToolsTest.done(filter);
        // Done must commit exactly the bitmap the preview showed as the current picture.
        assertTrue(EditManager.getInstance().getCurBitmap().sameAs(warm));
    }

    @Test
    public void theOriginalAfterAFilterLeavesThePictureAsItWas() {
        Bitmap photo = Robo.photo(120, 90);
        Activity filter = ToolsTest.openFromHub(R.id.btn_filter);
        StickerTest.tapRow(filter, R.id.sticker_list, WARM);
        RecyclerView rows = filter.findViewById(R.id.sticker_list);
        // Row 0 is the original; its click target is the none_shadow view inside the row, not the
        // row itself.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.none_shadow).performClick();
        ToolsTest.done(filter);
        // Matching the untouched photo shows the warm tint was undone rather than stacked under
        // the original.
        assertTrue(EditManager.getInstance().getCurBitmap().sameAs(photo));
    }

    @Test
    public void aLockedFilterOpensTheProScreen() {
        Robo.photo(120, 90);
        Activity filter = ToolsTest.openFromHub(R.id.btn_filter);
        StickerTest.tapRow(filter, R.id.sticker_list, MONO);
        // A locked row starts ProActivity instead of tinting the picture.
        assertEquals(ProActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }
}
