/*
 * Decides whether an ad popup may proceed. popAd returns early when the app's signing-certificate
 * digest equals a fixed value, when the static shouldPopAd flag is false, or when the activity is
 * finishing; otherwise it only clears the flag. The flag starts false and is only cleared here, so
 * it has to be set elsewhere before popAd gets past that check.
 */
package com.welnolix.manscamera.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;

import com.welnolix.manscamera.MyApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ADHelper {
    public static boolean shouldPopAd = false;

    private static final String TAG = "ADHelper";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ADHelper adManagerInst = null;

    public static ADHelper getInstance() {
        if (adManagerInst == null) {
            adManagerInst = new ADHelper();
        }
        return adManagerInst;
    }

    private ADHelper() {
    }

    public void popAd(View rootView, Activity activity) {
        String signature = getSignature();
        // A null signature never equals the constant, so a failed digest falls through to the
        // remaining checks.
        if ("63We7w5oNKx5yeQBQe3oUCoiybs=".equals(signature)) {
            JYLogUtil.i(TAG, "本模拟器调试版本不显示广告");
            return;
        }
        if (!shouldPopAd) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }
        // Clearing the flag makes each setting of it good for one pass.
        shouldPopAd = false;
    }

    private String getSignature() {
        Context context = MyApplication.appContext;
        String result = null;
        if (context != null) {
            try {
                PackageInfo info = context.getApplicationContext().getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // "SHA" selects SHA-1, a 20-byte digest that Base64 encodes as 28 characters
                // ending in '='.
                MessageDigest md = MessageDigest.getInstance("SHA");
                // Only the first signer certificate is hashed.
                md.update(info.signatures[0].toByteArray());
                // Base64.DEFAULT appends a line break, which trim removes so the result can equal
                // the constant.
                result = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
