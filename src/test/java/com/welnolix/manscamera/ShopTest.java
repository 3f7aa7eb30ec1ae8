/*
 * Tests the shop screen opened from the home screen. openShop builds ShopActivity from the started
 * intent, and row scrolls the list so the wanted view holder exists. Row positions follow the
 * order of DataManager's category list. The tests check each pack's controls by its state, a
 * failed download that becomes downloadable again, a free pack downloaded into the files folder,
 * the local naming of NetworkUtil.downloadFile, and the path from a pack item through the photo
 * picker and hub to the sticker editor. In these tests a pack's status is 2 as soon as a download
 * starts, 1 once the pack is present and 0 when it can be downloaded again.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilaren.cdn.CdnResManager;
import com.welnolix.manscamera.activity.CoreActivity;
import com.welnolix.manscamera.activity.ItemShowActivity;
import com.welnolix.manscamera.activity.MainActivity;
import com.welnolix.manscamera.activity.ShopActivity;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoActivity;
import com.welnolix.manscamera.activity.edit.StickerActivity;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.util.NetworkUtil;
import com.welnolix.manscamera.view.CircleProgressBar;
import com.welnolix.manscamera.view.WebImageView;
import com.welnolix.manscamera.view.touch.SingleTagTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The shop; packs that only the CDN has come from the CDN stand-in that .ci/run serves. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    // Packs in load order: Chest (bundled), Chest Pro (locked), ... Beard Plus (free, CDN only).
    static final int CHEST = 0, CHEST_PRO = 1, BEARD_PLUS = 5;

    /**
     * Scrolls and idles first because findViewHolderForAdapterPosition returns null for a row that
     * has not been laid out.
     */
    static View row(ShopActivity shop, int position) {
        RecyclerView rows = shop.findViewById(R.id.recycler_view);
        rows.scrollToPosition(position);
        Robo.idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static ShopActivity openShop() {
        MainActivity home = MainActivityTest.launch();
        home.findViewById(R.id.btn_shop).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, open).setup().get();
        Robo.idle();
        return shop;
    }

    @Test
    public void eachPackShowsTheControlOfItsState() {
        ShopActivity shop = openShop();
        View present = row(shop, CHEST);
        assertEquals(View.GONE, present.findViewById(R.id.btn_download).getVisibility());
        // Any state but VISIBLE passes, so GONE and INVISIBLE both count as hidden.
        assertTrue(present.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        View locked = row(shop, CHEST_PRO);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.tag_pro).getVisibility());
        // A locked pack shows the PRO tag in place of a download button.
        assertEquals("PRO", ((TextView) locked.findViewById(R.id.tag_pro)).getText().toString());
        assertEquals(View.GONE, locked.findViewById(R.id.btn_download).getVisibility());
        View missing = row(shop, BEARD_PLUS);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.btn_download).getVisibility());

        // With the CDN out of reach the download fails and the pack can be downloaded again.
        Category pack = DataManager.getInstance().categoryList.get(BEARD_PLUS);
        // Pointing the base URL at port 9 on the local host keeps the download from reaching the
        // CDN; the finally block clears the property again.
        System.setProperty(CdnResManager.BASE_URL_SETTING, "http://127.0.0.1:9/");
        try {
            missing.findViewById(R.id.btn_download).performClick();
            // The click sets status 2 at once, before any network work finishes.
            assertEquals(2, pack.status);
            // After the failure the status returns to 0.
            Robo.waitFor(() -> pack.status == 0);
            // Reads a freshly fetched view holder, so the check sees the row as it is bound after
            // the failure.
            assertEquals(View.VISIBLE, row(shop, BEARD_PLUS).findViewById(R.id.btn_download).getVisibility());
        } finally {
            System.clearProperty(CdnResManager.BASE_URL_SETTING);
        }

        // A progress pie drawn before any progress is set, and a cover made in code.
        CircleProgressBar pie = new CircleProgressBar(shop, null);
        // The pie needs a size before draw; drawing before any progress is set must not throw.
        pie.layout(0, 0, 40, 40);
        pie.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        WebImageView cover = new WebImageView(shop);
        // NetworkUtil.url turns a file name into its CDN address; the cover must hold a drawable
        // right after setUrl.
        cover.setUrl(NetworkUtil.url("chest_1_thumb.png"));
        assertNotNull(cover.getDrawable());
    }

    @Test
    public void aFreePackDownloadsFromTheCdnAndIsPresent() {
        ShopActivity shop = openShop();
        Category pack = DataManager.getInstance().categoryList.get(BEARD_PLUS);
        assertEquals("Beard Plus", pack.name);
        row(shop, BEARD_PLUS).findViewById(R.id.btn_download).performClick();
        // A present pack's images are stored under their own names in the app's files directory.
        Robo.waitFor(() -> pack.status == 1);
        assertTrue(new File(shop.getFilesDir(), "beard_plus_1.png").length() > 0);
        assertTrue(new File(shop.getFilesDir(), "beard_plus_2.png").length() > 0);
        View done = row(shop, BEARD_PLUS);
        assertEquals(View.GONE, done.findViewById(R.id.btn_download).getVisibility());
        assertTrue(done.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);

        // A file is kept under the local name asked for.
        boolean[] got = new boolean[1];
        // Downloads beard_plus_1_thumb.png and stores it as local_thumb.png. got is an array so
        // the callback can set it.
        NetworkUtil.downloadFile(shop, "beard_plus_1_thumb.png", "local_thumb.png", new NetworkUtil.Listener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess() {
                got[0] = true;
            }
        });
        // onFail does nothing, so a failed download shows up as waitFor's twenty-second timeout.
        Robo.waitFor(() -> got[0]);
        assertTrue(new File(shop.getFilesDir(), "local_thumb.png").length() > 0);
    }

    @Test
    public void aPickInThePackOpensTheEditorWithThatSticker() {
        ShopActivity shop = openShop();
        row(shop, CHEST).findViewById(R.id.image).performClick();
        Intent open = shadowOf(shop).getNextStartedActivity();
        // packId carries the row position, here CHEST = 0.
        assertEquals(CHEST, open.getIntExtra("packId", -1));
        ItemShowActivity pack = Robolectric.buildActivity(ItemShowActivity.class, open).setup().get();
        Robo.idle();
        // Read permission is granted before the tap, so the tap goes straight to the picker
        // instead of a permission request.
        shadowOf(pack.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView grid = pack.findViewById(R.id.recycler_view);
        // Position 1 in the pack grid reaches the editor as selectedId 1.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        Intent picker = shadowOf(pack).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());

        // The picked photo is seeded through EditManager before the result arrives, because the
        // result intent carries no data.
        Robo.photo(300, 400);
        // Delivers the picker's result under request code 20 with null data.
        shadowOf(pack).receiveResult(picker, 20, null);
        Intent hubIntent = shadowOf(pack).getNextStartedActivity();
        // function 1 tells the hub which editor to start, here the sticker editor.
        assertEquals(1, hubIntent.getIntExtra("function", 0));
        CoreActivity hub = Robolectric.buildActivity(CoreActivity.class, hubIntent).setup().get();
        // The hub starts the editor itself during setup.
        Intent editor = shadowOf(hub).getNextStartedActivity();
        StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class, editor).setup().get();
        Robo.idle();
        SingleTagTouchView touch = sticker.findViewById(R.id.touch_view);
        // Once posted work has run, the sticker mesh must hold a bitmap.
        assertNotNull(touch.stickerMeshView.bitmap);
        assertEquals(1, editor.getIntExtra("selectedId", -1));
    }
}
