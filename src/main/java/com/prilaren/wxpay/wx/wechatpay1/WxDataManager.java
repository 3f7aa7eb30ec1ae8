/*
 * Persists WeChat login data and a per-install user id in the private SharedPreferences file named
 * by SP_KEY. init must be called with a context first; every accessor re-opens the preferences
 * from that context if they are missing, and writes use apply, so they reach disk asynchronously
 * while later reads see them at once.
 */
package com.prilaren.wxpay.wx.wechatpay1;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class WxDataManager {

    private static WxDataManager instance;

    private WxDataManager() {

    }

    /**
     * Double-checked locking, so calls after the first creation skip the class lock.
     */
    public static WxDataManager getInstance() {
        if (instance == null) {
            synchronized (WxDataManager.class) {
                if (instance == null) {
                    instance = new WxDataManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sharedPreferences;
    private Context context;

    public void init(Context context) {
        this.context = context;
        initSharedPreferences();
    }

    private void initSharedPreferences() {
        sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
    }

    public static final String SP_KEY = "machodata";
    public static final String USER_AVATAR_NAME = "user_weixin_v_avatar.png";

    /**
     * 获取本地用户uuid，没有则生成并保存
     */
    public String getUserUUID() {
        if (sharedPreferences == null) {
            initSharedPreferences();
        }
        String userUUID = sharedPreferences.getString("useruuid", "");
        // Generated only when none is stored: 32 hex chars of a random UUID without dashes
        // followed by the current epoch millis, e.g. 32 + 13 digits = 45 chars, then saved so
        // later calls return the same value.
        if (TextUtils.isEmpty(userUUID)) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            String appFlag = String.valueOf(System.currentTimeMillis());
            userUUID = uuid + appFlag;
            sharedPreferences.edit().putString("useruuid",userUUID).apply();
        }
        return userUUID;
    }

    public void setUserWeixinUnionId(String userid) {
        if (sharedPreferences == null) {
            initSharedPreferences();
        }
        sharedPreferences.edit().putString("weixinunionid",userid).apply();
    }

    public String getUserWeixinUnionId() {
        if (sharedPreferences == null) {
            initSharedPreferences();
        }
        // Returns an empty string when no union id has been saved, which isLogin here and in
        // WxBillingManager treats as logged out.
        return sharedPreferences.getString("weixinunionid","");
    }


    public void setUserAccessToken(String userAccessToken) {
        if (sharedPreferences == null) {
            initSharedPreferences();
        }
        sharedPreferences.edit().putString("UserAccessToken", userAccessToken).apply();
    }


    public String getUserAccessToken() {
        if (sharedPreferences == null) {
            initSharedPreferences();
        }
        // Defaults to an empty string when no token has been stored.
        return sharedPreferences.getString("UserAccessToken", "");
    }

    public void setUserWeixinInfo(String userWeixinInfo) {
        if (sharedPreferences == null) {
            initSharedPreferences();
        }
        sharedPreferences.edit().putString("UserWinxinInfo", userWeixinInfo).apply();
    }

    public String getUserWeixinInfo() {
        if (sharedPreferences == null) {
            initSharedPreferences();
        }
        return sharedPreferences.getString("UserWinxinInfo", "");
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserWeixinUnionId());
    }

}
