/*
 * Robolectric tests of the home screen. launch() starts MainActivity the way the launcher would
 * and drains the main looper. The tests then check the banner and function grid, the storage
 * permission request that comes before the photo picker, the first-launch consent dialog, and the
 * way to the app's settings after a refusal. Each permission answer is fed in by calling
 * onRequestPermissionsResult directly, using the request the shadow recorded.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welnolix.manscamera.activity.MainActivity;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoActivity;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.dialog.NoPermissionDialog;
import com.welnolix.manscamera.privacy.PrivacyData;
import com.welnolix.manscamera.privacy.PrivacyGuideDialog;
import com.welnolix.manscamera.view.WebImageView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves the package's launch intent first, so a test also fails if the launcher entry is
     * not MainActivity.
     */
    static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible; idle() then runs
        // work posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Robo.idle();
        return activity;
    }

    @Test
    public void homeShowsTheBannerAndOneCellPerFunction() {
        MainActivity activity = launch();
        Banner banner = activity.findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, banner.getChildCount());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Chest to Attitude, then the ad cell.
        assertEquals(15 + 1, grid.getAdapter().getItemCount());

        // One guide entry switches from the banner to the single image view, which must then hold
        // a drawable for banner_1.png.
        activity.parseGuideJson("[{\"imageURL\":\"banner_1.png\",\"imageClickURL\":\"Chest\"}]");
        WebImageView single = activity.findViewById(R.id.one_guide_imageview);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, single.getVisibility());
        assertNotNull(single.getDrawable());
    }

    @Test
    public void theLastFunctionIsReachedByScrollingHomeAndAsksForStorageThenOpensThePicker() {
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        ViewGroup home = activity.findViewById(R.id.root);
        // The last adapter position is the ad cell, so itemCount - 2 is the last function cell.
        View cell = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 2).itemView;
        // Scrolling the root by its first child's full height goes to the bottom; the window check
        // below proves the cell then ends inside the visible height.
        home.scrollTo(0, home.getChildAt(0).getHeight());
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        assertTrue(at[1] + cell.getHeight() <= home.getHeight());
        cell.findViewById(R.id.image).performClick();
        // operateMode records the tapped function's index, here the last entry of funcName.
        assertEquals(DataManager.funcName.length - 1, activity.operateMode);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Only the system's permission screen is started until the answer comes.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // A null here proves the picker was not started before the permission answer arrived.
        assertNull(shadow.getNextStartedActivity());

        // Granting in the shadow application makes later permission checks agree with the GRANTED
        // result passed below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), picker.intent.getComponent().getClassName());
        // 20 is the picker's request code; ShopTest returns a result under the same code.
        assertEquals(20, picker.requestCode);
    }

    @Test
    @Config(application = TestMyApplication.FirstLaunch.class)
    public void firstLaunchAsksForConsentUntilAgreed() {
        // The FirstLaunch application starts with no stored consent, so the consent dialog opens.
        MainActivity refused = launch();
        PrivacyGuideDialog dialog = (PrivacyGuideDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_btn).performClick();
        // Cancelling finishes the activity and stores no consent.
        assertTrue(refused.isFinishing());
        assertFalse(PrivacyData.hasAgreedPrivacyPolicy());

        // The second launch shows the dialog again because nothing was agreed.
        launch();
        dialog = (PrivacyGuideDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(PrivacyData.hasAgreedPrivacyPolicy());
        // Clearing the dialog record lets the third launch prove that no dialog opens after
        // agreement.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
    @Test
    public void aRefusedStorageShowsTheWayToTheAppsSettings() {
        MainActivity activity = launch();
        // The album button goes through the same storage request.
        activity.findViewById(R.id.btn_album).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Drops the permission screen's intent so the next read returns the settings intent.
        shadow.getNextStartedActivity();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs any posted work before the dialog is looked up.
        Robo.idle();
        NoPermissionDialog dialog = (NoPermissionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.select_setting).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // Choosing settings also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
