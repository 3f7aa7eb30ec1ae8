/*
 * Facade over WxPostMan and WxDataManager for WeChat login, goods lookup, purchase and restore.
 * init must run first so both helpers have a context; most calls then forward to WxPostMan, while
 * login state is read from the union id stored by WxDataManager. restore shows a loading dialog,
 * queries purchases, and picks a result dialog from login state and whether the returned items
 * make an effective VIP, also reporting to the WxPostMan listener.
 */
package com.prilaren.wxpay.wx.wechatpay1;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.JsonUtil;
import com.prilaren.wxpay.billing.BillingHelper;
import com.prilaren.wxpay.billing.bean.VipState;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxVipItem;
import com.prilaren.wxpay.wx.wxbillingdialog.NoPurchaseRecordDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RestoreFailedDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RestoreLoadingDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RestoreLoginDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RestoreSuccessDialog;

import java.io.IOException;
import java.util.List;

public class WxBillingManager {
    /**
     * Holder class: the JVM builds the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class Singleton {
        private static final WxBillingManager instance = new WxBillingManager();
    }

    public static WxBillingManager getInstance() {
        return Singleton.instance;
    }

    private boolean initialed = false;

    /**
     * Initializes both helpers with the context before requesting goods info.
     */
    public void init(Context context) {
        WxPostMan.getInstance().init(context);
        WxDataManager.getInstance().init(context);
        getGoodsInfo();
        initialed = false;
    }

    public boolean isInitialed() {
        return initialed;
    }

    public void setWxBillingListener(WxPostMan.WXBillingListener wxBillingListener) {
        WxPostMan.getInstance().setWxBillingListener(wxBillingListener);
    }

    /**
     * One-shot flag set by wxLogin and cleared when isRestoreLogin reads it, so a
     * restore-triggered login is reported once.
     */
    private boolean restoreLogin = false;

    public void wxLogin() {
        wxLogin(false);
    }

    public void wxLogin(boolean restoreLogin) {
        this.restoreLogin = restoreLogin;
        WxPostMan.getInstance().loginRequest();
    }

    public void wxLogout() {
        WxPostMan.getInstance().weixinLogOut();
    }

    public void getGoodsInfo() {
        WxPostMan.getInstance().getGoodsInfo();
    }

    public void queryPurchase(QueryPurchaseCallback callback) {
        WxPostMan.getInstance().queryPurchases(callback);
    }

    public void purchaseGood(String goodId) {
        WxPostMan.getInstance().purchaseOrSub(goodId);
    }

    /**
     * Reads and resets the flag: after wxLogin(true), the first call returns true and every later
     * call false until the next login.
     */
    public boolean isRestoreLogin() {
        boolean restore = restoreLogin;
        restoreLogin = false;
        return restore;
    }

    /**
     * Logged in means a non-empty WeChat union id is stored.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(WxDataManager.getInstance().getUserWeixinUnionId());
    }


    public void restore(Activity activity) {
        final RestoreLoadingDialog dialog = new RestoreLoadingDialog(activity);
        dialog.show();
        WxBillingManager.getInstance().queryPurchase(new QueryPurchaseCallback() {
            @Override
            public void onQueryPurchaseFinished(List<WxVipItem> vipItems) {
                // Returns without touching dialogs when the activity is gone, so nothing is shown
                // on a dead window.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                ThreadHelper.runOnUIThread(() -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // No union id: without an effective VIP the user is asked to log in, otherwise
                    // restore succeeded; with a union id, no effective VIP offers a retry that
                    // reruns restore.
                    if (TextUtils.isEmpty(WxDataManager.getInstance().getUserWeixinUnionId())) {
                        if (!isVipRecords(vipItems)) {
                            new RestoreLoginDialog(activity).show();
                        }else {
                            new RestoreSuccessDialog(activity).show();
                        }
                    } else {
                        if (!isVipRecords(vipItems)) {
                            NoPurchaseRecordDialog loginFailedDialog = new NoPurchaseRecordDialog(activity);
                            loginFailedDialog.setReTestingClick(v->{
                                restore(activity);
                            });
                            loginFailedDialog.show();
                        } else {
                            new RestoreSuccessDialog(activity).show();
                        }
                    }
                    if (WxPostMan.getInstance().getWxBillingListener() != null) {
                        // The listener is told about any non-empty item list, not only an
                        // effective VIP, so expired items still report true.
                        boolean isBilling = vipItems != null && vipItems.size() != 0;
                        WxPostMan.getInstance().getWxBillingListener().onRestore(isBilling);
                    }
                });
            }

            @Override
            public void onQueryPurchaseFailed() {
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                ThreadHelper.runOnUIThread(() -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    new RestoreFailedDialog(activity).show();
                });

                // Unlike the success path, the failure path notifies the listener on the calling
                // thread, without waiting for the posted dialog work.
                if (WxPostMan.getInstance().getWxBillingListener() != null) {
                    WxPostMan.getInstance().getWxBillingListener().onRestore(false);
                }
            }
        });
    }

    /**
     * Effective means toVipState gave a non-null state whose isVip is set and whose expiry is 0 or
     * still in the future.
     */
    final boolean isVipRecords(List<WxVipItem> items){
        VipState vipState = BillingHelper.getInstance().toVipState(items);
        return vipState != null && vipState.isVipEffective();
    }

    public boolean isWxInstalled() {
        return WxPostMan.getInstance().isWxInstalled();
    }

    public boolean bindWx() {
        return WxPostMan.getInstance().bindWeixin();
    }


    /**
     * Parses the stored user-info JSON; returns null when parsing throws IOException.
     */
    public WxUserInfo getWxUserInfo() {
        WxUserInfo wxUserInfo = null;
        try {
            wxUserInfo = JsonUtil.readValue(WxDataManager.getInstance().getUserWeixinInfo(), new TypeReference<WxUserInfo>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wxUserInfo;
    }

    private WxBillingManager() {
    }

    public interface QueryPurchaseCallback {
        void onQueryPurchaseFinished(List<WxVipItem> vipItems);
        void onQueryPurchaseFailed();
    }
}
