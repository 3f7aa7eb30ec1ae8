/*
 * Tests the save path from the editing hub. A 400 by 300 ramp is set as the picture, and the save
 * button must write one new JPEG into the app's picture folder. The test decodes that file and
 * checks its width, and that the watermark darkens only the bottom-right corner. It then opens
 * SaveActivity from the started intent and checks that sharing sends the same image through a
 * content stream.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.welnolix.manscamera.activity.CoreActivity;
import com.welnolix.manscamera.activity.SaveActivity;
import com.welnolix.manscamera.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Returns the names that end in .jpg, or an empty set when File.list returns null, as it does
     * for a folder that does not exist yet.
     */
    static Set<String> jpegs(File folder) {
        String[] names = folder.list((dir, file) -> file.endsWith(".jpg"));
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }

    /**
     * Sums the three channels, from 0 to 765; a lower value is a darker pixel.
     */
    static int darkness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    @Test
    public void saveWritesAWatermarkedJpegAndShowsIt() throws Exception {
        Bitmap photo = Robo.photo(400, 300);
        CoreActivity hub = Robolectric.buildActivity(CoreActivity.class).setup().get();
        // Pictures/<app name>/<app name>, fixed when DataManager loads.
        File folder = new File((String) ReflectionHelpers.getStaticField(DataManager.class, "IMAGE_RESULT_PATH"));
        String name = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        assertTrue(folder.getPath().endsWith(Environment.DIRECTORY_PICTURES + "/" + name + "/" + name));
        // Files saved earlier are removed from the later listing, so only the new file remains.
        Set<String> before = jpegs(folder);
        hub.findViewById(R.id.btn_save).performClick();

        Set<String> saved = jpegs(folder);
        saved.removeAll(before);
        assertEquals(1, saved.size());
        Bitmap jpeg = BitmapFactory.decodeFile(new File(folder, saved.iterator().next()).getPath());
        assertEquals(400, jpeg.getWidth());
        // The watermark darkens the bottom-right corner only.
        assertTrue(darkness(jpeg.getPixel(395, 295)) < darkness(photo.getPixel(395, 295)) - 60);
        // The top-left source is rgb(42, 120, 179), a sum of 341; JPEG loss may shift it by less
        // than 30, but a watermark there would fail.
        assertTrue(Math.abs(darkness(jpeg.getPixel(5, 5)) - darkness(photo.getPixel(5, 5))) < 30);

        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        SaveActivity result = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        result.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        // The share button starts a chooser; the ACTION_SEND intent itself is carried in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream through the content resolver shows the shared URI resolves to the
        // watermarked image.
        try (InputStream in = result.getContentResolver().openInputStream(stream)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(400, shared.getWidth());
            assertTrue(darkness(shared.getPixel(395, 295)) < darkness(photo.getPixel(395, 295)) - 60);
        }
    }
}
