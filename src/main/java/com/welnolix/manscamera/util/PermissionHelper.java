/*
 * Checks runtime permissions for an Activity through the support library. checkBasicPermissions
 * covers camera and external storage read and write, and can also start the system request, whose
 * answer arrives later in the activity's onRequestPermissionsResult under
 * PERMISSION_BASIC_CHECK_CODE. checkPermissions only reports whether a given list is fully granted
 * and never asks.
 */
package com.welnolix.manscamera.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public static final String TAG = "TAG_PERMISSION_REQUEST";

    public static final int PERMISSION_BASIC_CHECK_CODE = 1030;

    /**
     * Eager singleton; the private constructor keeps it the only instance.
     */
    public static PermissionHelper instance = new PermissionHelper();

    private PermissionHelper(){

    }

    /**
     * Returns 1 when all three are granted, -1 when a request was just launched and its outcome is
     * not yet known, and 0 when something is missing and request is false.
     */
    public int checkBasicPermissions(Activity activity, boolean request)
    {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        boolean permissionOk = true;
        for (String permission : permissions)
        {
            // The && short-circuits, so permissions after the first missing one are not queried.
            permissionOk = permissionOk && (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        }
        if (permissionOk)
        {
            return 1;
        }
        else
        {
            if (request)
            {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_BASIC_CHECK_CODE);
                return -1;
            }
            else {
                return 0;
            }
        }
    }

    public boolean  checkPermissions(Activity activity, int requestCode, String[] permissions)
    {
        // Starts true, so an empty permissions array returns true.
        boolean permissionOk = true;
        for (String permission : permissions)
        {
            permissionOk = permissionOk && (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        }
        if (permissionOk)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
