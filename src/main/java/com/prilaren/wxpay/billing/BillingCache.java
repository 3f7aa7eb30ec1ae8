/*
 * Keeps the login flag, the WeChat user info and two VIP states in a private SharedPreferences
 * file, storing the objects as JSON and mirroring some of them in memory fields. init must run
 * before any other method, because every read and write goes through the preferences handle it
 * sets. isLogin and isVip answer from memory only, while the getters for both VIP states always
 * read and parse the stored JSON. Writes use apply, so the in-memory preferences update at once
 * and the disk write happens later.
 */
package com.prilaren.wxpay.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.JsonUtil;
import com.prilaren.wxpay.billing.bean.VipState;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;

import java.io.IOException;

public class BillingCache {
    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call.
     */
    private static class H {
        public static final BillingCache instance = new BillingCache();
    }

    public static BillingCache getInstance() {
        return H.instance;
    }

    private BillingCache() {
    }

    public static final String KEY_USER_INFO = "UserWinxinInfo";
    public static final String KEY_VIP_STATE = "vip_state";
    public static final String KEY_RATE_VIP_STATE = "rate_vip_state";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String SP_KEY = "machodata";
    /**
     * Assigned only in init, so any method called before init fails on this null handle.
     */
    private SharedPreferences sharePreferences;

    private WxUserInfo userInfo;
    private VipState vipState;
    /**
     * Volatile so that a value written by setLogin on one thread is seen by isLogin on another.
     */
    private volatile boolean isLogin;


    /**
     * The preferences must be opened first, because the flag and the two object loads below all
     * read from them.
     */
    public void init(Context context) {
        sharePreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        isLogin = sharePreferences.getBoolean(KEY_IS_LOGIN, false);
        vipState = getUserVipState();
        userInfo = getUserInfo();
    }

    /**
     * A null argument stores null, which removes the key, so a later getUserInfo returns null. If
     * serialization throws, neither the stored value nor the memory copy changes.
     */
    public void saveUserInfo(WxUserInfo userinfo) {
        try {
            String json = userinfo != null ? JsonUtil.writeValueAsString(userinfo) : null;
            sharePreferences.edit().putString(KEY_USER_INFO, json).apply();
            this.userInfo = userinfo;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the memory copy when there is one. Otherwise it parses the stored JSON without
     * caching the result, and returns null when the key is missing or the JSON cannot be parsed.
     */
    public WxUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        String json = sharePreferences.getString(KEY_USER_INFO, null);
        if (json == null) {
            return null;
        }
        WxUserInfo userinfo = null;
        try {
            userinfo = JsonUtil.readValue(json, new TypeReference<WxUserInfo>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userinfo;
    }

    public void setUserVipState(VipState vipState) {
        try {
            String json = vipState != null ? JsonUtil.writeValueAsString(vipState) : null;
            sharePreferences.edit().putString(KEY_VIP_STATE, json).apply();
            this.vipState = vipState;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public void clearVipState() {
        vipState = null;
        sharePreferences.edit().putString(KEY_VIP_STATE, null).apply();
    }

    /**
     * Reads the preferences every time and ignores the vipState field, so it returns whatever was
     * last persisted.
     */
    public VipState getUserVipState() {
        String json = sharePreferences.getString(KEY_VIP_STATE, null);
        if (json == null) {
            return null;
        }
        VipState vipState = null;
        try {
            vipState = JsonUtil.readValue(json, new TypeReference<VipState>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return vipState;
    }

    public VipState getRateVipState() {
        String json = sharePreferences.getString(KEY_RATE_VIP_STATE, null);
        if (json == null) {
            return null;
        }
        VipState vipState = null;
        try {
            vipState = JsonUtil.readValue(json, new TypeReference<VipState>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return vipState;
    }

    /**
     * Besides writing the rate key, this also replaces the in-memory vipState that isVip reads.
     */
    public void setRateVipState(VipState vipState) {
        try {
            String json = vipState != null ? JsonUtil.writeValueAsString(vipState) : null;
            sharePreferences.edit().putString(KEY_RATE_VIP_STATE, json).apply();
            this.vipState = vipState;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public void setLogin(boolean login) {
        isLogin = login;
        sharePreferences.edit().putBoolean(KEY_IS_LOGIN, login).apply();
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Uses only the memory copy and is false when no state is held.
     */
    public boolean isVip() {
        return vipState != null && vipState.isVip;
    }

}
