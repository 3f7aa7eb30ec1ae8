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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    static int darkness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    @Test
    public void saveWritesAWatermarkedJpegAndShowsIt() throws Exception {
        Bitmap photo = Robo.photo(400, 300);
        CoreActivity hub = Robolectric.buildActivity(CoreActivity.class).setup().get();
        hub.findViewById(R.id.btn_save).performClick();

        String name = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + "/" + name);
        File[] saved = folder.listFiles((dir, file) -> file.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(400, jpeg.getWidth());
        // The watermark darkens the bottom-right corner only.
        assertTrue(darkness(jpeg.getPixel(395, 295)) < darkness(photo.getPixel(395, 295)) - 60);
        assertTrue(Math.abs(darkness(jpeg.getPixel(5, 5)) - darkness(photo.getPixel(5, 5))) < 30);

        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        SaveActivity result = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        result.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = result.getContentResolver().openInputStream(stream)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(400, shared.getWidth());
            assertTrue(darkness(shared.getPixel(395, 295)) < darkness(photo.getPixel(395, 295)) - 60);
        }
    }
}
