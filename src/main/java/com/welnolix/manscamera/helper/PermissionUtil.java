/*
 * Remembers in one static flag that the user was shown the missing-permission dialog, and answers
 * later checks against it. onPermissionDenied shows NoPermissionDialog, whose action opens this
 * app's system settings page, and sets the flag; updatePermission clears it once every given
 * permission is granted.
 */
package com.welnolix.manscamera.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.welnolix.manscamera.MyApplication;
import com.welnolix.manscamera.dialog.AnyListener;
import com.welnolix.manscamera.dialog.NoPermissionDialog;

public class PermissionUtil {

    private static boolean denied;

    public static void updatePermission(String ... permission) {
        if (denied) {
            if (hasSelfPermissions(MyApplication.appContext, permission)) {
                denied = false;
            }
        }
    }

    public static boolean deniedPermission(String ... permission) {
        // True only after a denial dialog was shown and while at least one listed permission is
        // still not granted.
        return denied && !hasSelfPermissions(MyApplication.appContext, permission);
    }

    public static void onPermissionDenied(Activity activity) {
        new NoPermissionDialog(activity, new AnyListener() {
            @Override
            public void onAny() {
                toSetting(activity);
            }
        }).show();
        // Set as soon as the dialog is shown, not when the user acts on it.
        denied = true;
    }

    private static void toSetting(Activity activity){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean hasSelfPermissions(Context context, String... perms) {
        // Starts true, so an empty permission list counts as all granted.
        boolean hasAllPermissions = true;
        for (String managerPermission : perms) {
            hasAllPermissions = hasAllPermissions
                && ContextCompat.checkSelfPermission(context, managerPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasAllPermissions;
    }

}
