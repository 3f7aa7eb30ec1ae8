/*
 * Stores the user's privacy-policy consent as a boolean in a private SharedPreferences file, hands
 * out the agreement and policy page URLs, and passes a one-time agreement notice to a waiting
 * callback. listenAgree calls back at once when consent is already stored; otherwise it parks the
 * callback in a static field. notifyAgree later fires that parked callback and clears it, so only
 * the most recently parked callback is told, and only once.
 */
package com.welnolix.manscamera.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.prilaren.utils.SharedContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PrivacyData {

    private static final String TAG = "PrivacyData";

    /**
     * Holds at most one pending listener; a second listenAgree before notifyAgree overwrites the
     * first, which is then never called.
     */
    private static Consumer<Boolean> agreeCallback;
    private static final String SP_KEY_HAS_AGREED_PRIVACY_POLICY = "SP_KEY_HAS_AGREED_PRIVACY_POLICY";
    private static final String SP_PRIVACY = "SP_PRIVACY";
    private static final String USER_AGREEMENT_URL = "https://res.appvendor.example/common/web/agreement.html";
    private static final String PRIVACY_POLICY_URL = "https://res.appvendor.example/common/web/privacy.html?name=%E6%9C%89%E5%9E%8B%E5%9E%8B%E7%94%B7%E4%B8%93%E5%B1%9E%E8%87%AA%E6%8B%8D%E7%9B%B8%E6%9C%BA&theme=2";
    private static final String APP_NAME = "有型型男专属自拍相机";


    public static boolean hasAgreedPrivacyPolicy() {
        // Needs SharedContext.context to be set before the first call; a missing key reads as
        // false, so nothing stored means not agreed.
        SharedPreferences sp = SharedContext.context.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_HAS_AGREED_PRIVACY_POLICY, false);
    }

    public static void setHasAgreedPrivacyPolicy(boolean value) {
        SharedPreferences sp = SharedContext.context.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but reads in this process that come after it
        // already see the new value.
        sp.edit().putBoolean(SP_KEY_HAS_AGREED_PRIVACY_POLICY, value).apply();
    }

    public static String getAgreementUrl() {
        try {
            // The app name is percent-encoded as UTF-8 at runtime, while the policy URL carries
            // its name query already encoded in the constant.
            return USER_AGREEMENT_URL + "?name=" + URLEncoder.encode(APP_NAME, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getAgreementUrl: ", e);
            return "";
        }
    }

    public static void listenAgree(@NonNull Consumer<Boolean> callback) {
        if (hasAgreedPrivacyPolicy()) {
            callback.accept(true);
        } else {
            agreeCallback = callback;
        }
    }

    public static void notifyAgree() {
        if (agreeCallback != null) {
            // Cleared after firing so that a repeated notifyAgree does nothing.
            agreeCallback.accept(true);
            agreeCallback = null;
        }
    }

    public interface Consumer<T> {
        void accept(T o);
    }

    public static String getPrivacyPolicyUrl() {
        return PRIVACY_POLICY_URL;
    }
}
