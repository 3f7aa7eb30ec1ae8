/*
 * Holds a request code and two callbacks. askPermission records the permissions and then either
 * succeeds at once or starts the system request. The activity must forward its result to
 * onRequestPermissionsResult before either callback can run.
 */
package com.welnolix.manscamera.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.welnolix.manscamera.helper.PermissionUtil;

/**
 * Asks for permissions and runs the success callback once they are all granted, at once when they
 * already are; otherwise the failed callback.
 */
public class PermissionAsker {
    /**
     * The code is 0 unless setReqCode is called; results that carry another code are ignored.
     */
    private int reqCode;
    private Runnable succeedCallback;
    private Runnable failedCallback;
    private String[] permissions;

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public void setSucceedCallback(Runnable succeedCallback) {
        this.succeedCallback = succeedCallback;
    }

    public void setFailedCallback(Runnable failedCallback) {
        this.failedCallback = failedCallback;
    }

    public void askPermission(Activity activity, String... permissions) {
        // The permissions are kept so succeed() can pass these same ones to PermissionUtil after
        // the system answers.
        this.permissions = permissions;
        if (PermissionUtil.hasSelfPermissions(activity, permissions)) {
            succeed();
        } else {
            // Nothing more happens here; the outcome arrives later through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions, reqCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != reqCode) {
            return;
        }
        // An empty result array, as when the request is cancelled, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every entry must be granted; one denial among several fails the whole request.
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            succeed();
        } else if (failedCallback != null) {
            failedCallback.run();
        }
    }

    private void succeed() {
        PermissionUtil.updatePermission(permissions);
        if (succeedCallback != null) {
            succeedCallback.run();
        }
    }
}
