/*
 * Acts as the app-facing singleton for WeChat login, binding, purchase, redeem and VIP queries,
 * delegating the work to WxBillingManager. Its constructor registers a listener whose callbacks
 * write results into BillingCache and then post events on BillingEventBus. Login and VIP events
 * are always built from the cache, so each callback updates the cache before posting. init must be
 * called once with a context to set up the manager and start the first purchase query.
 */
package com.prilaren.wxpay.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prilaren.wxpay.billing.bean.VipState;
import com.prilaren.wxpay.billing.event.RedeemEvent;
import com.prilaren.wxpay.billing.event.RestoreEvent;
import com.prilaren.wxpay.billing.event.VipUpdateEvent;
import com.prilaren.wxpay.billing.event.WxBindEvent;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.billing.event.WxPayEvent;
import com.prilaren.wxpay.wx.wechatpay1.WxBillingManager;
import com.prilaren.wxpay.wx.wechatpay1.WxPostMan;
import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxVipItem;

import java.util.List;
import java.util.Map;

public class BillingHelper {
    private static final String TAG = "BillingHelper";

    private static final class H {
        private static final BillingHelper instance = new BillingHelper();
    }

    public static BillingHelper getInstance() {
        return H.instance;
    }

    private BillingHelper() {
        // Field initializers run before the constructor body, so listener is already set here even
        // though it is declared further down.
        WxBillingManager.getInstance().setWxBillingListener(listener);
    }

    private static final String VIP_ITEM = "vip";

    //一个月vip
    public static final String GOODS_MONTH_VIP = "macho_vip_month_cc92808c917f880f";
    //一年vip
    public static final String GOODS_YEAR_VIP = "macho_vip_year_216acb4e208ca1a9";
    //永久vip
    public static final String GOODS_PERMANENT_VIP = "macho_vip_forever_1bce4b6d2af7fc3d";

    public void init(Context context) {
        WxBillingManager.getInstance().init(context);
        checkNetVip();
    }

    public boolean isWxpInstalled() {
        return WxBillingManager.getInstance().isWxInstalled();
    }

    public boolean isLogin() {
        return BillingCache.getInstance().isLogin();
    }


    /**
     * Binding is only tried when the cache holds both the login flag and user info. If either is
     * missing, or the bind call returns false, a fresh WeChat login is started instead.
     */
    public void bindWx() {
        boolean bindSuccess = false;
        boolean canBind = BillingCache.getInstance().isLogin() && BillingCache.getInstance().getUserInfo() != null;
        if (canBind) {
            bindSuccess = WxBillingManager.getInstance().bindWx();
        }
        if (!canBind || !bindSuccess) {
            wxLogin();
        }
    }

    /**
     * The cache is cleared before the event is built, so the posted WxLoginEvent carries a null
     * user.
     */
    public void wxLogout() {
        BillingCache.getInstance().setLogin(false);
        BillingCache.getInstance().saveUserInfo(null);
        WxBillingManager.getInstance().wxLogout();
        updateLoginState(BillingCode.SUCCESS);
    }

    public void wxLogin() {
        WxBillingManager.getInstance().wxLogin();
    }

    public void checkLogin() {
        updateLoginState(BillingCode.SUCCESS);
    }

    /**
     * User info is reported only when the cache is logged in and also holds info; otherwise the
     * event carries null.
     */
    private void updateLoginState(int loginSuccess) {
        WxUserInfo userinfo = BillingCache.getInstance().getUserInfo();
        if (!BillingCache.getInstance().isLogin() || userinfo == null) {
            userinfo = null;
        }
        BillingEventBus.get().post(new WxLoginEvent(loginSuccess, userinfo, getEffectiveVipState()));
    }

    public void restore(Activity activity) {
        WxBillingManager.getInstance().restore(activity);
    }

    public boolean isRestoreLogin() {
        return WxBillingManager.getInstance().isRestoreLogin();
    }

    public void order(String item) {
        WxBillingManager.getInstance().purchaseGood(item);
    }

    /**
     * The result comes back through onQueryPurchaseFinished or onQueryPurchaseFailed on the
     * listener.
     */
    private void checkNetVip() {
        WxBillingManager.getInstance().queryPurchase(null);
    }

    /**
     * A null or empty list yields no state, so the stored user VIP state is cleared rather than
     * overwritten.
     */
    private void dealVipRecords(List<WxVipItem> purchases) {
        VipState vipState = toVipState(purchases);
        if (vipState == null) {
            BillingCache.getInstance().clearVipState();
        } else {
            BillingCache.getInstance().setUserVipState(vipState);
        }
        updateVipState();
    }

    /**
     * The result is VIP if any item's item field equals "vip", because once isVip is true it stays
     * true. A zero expiry always replaces the running value, and a later larger value replaces it
     * in turn, so expiries 500, 0, 300 give 300.
     */
    public VipState toVipState(List<WxVipItem> wxVipItemList) {
        if (wxVipItemList == null || wxVipItemList.size() == 0) {
            return null;
        }
        boolean isVip = false;
        long expiredTime = -1;
        for (WxVipItem purchase : wxVipItemList) {
            if (isVip || VIP_ITEM.equals(purchase.item)) {
                isVip = true;
            } else {
                isVip = false;
            }
            if (purchase.expiredTime == 0 || purchase.expiredTime > expiredTime) {
                expiredTime = purchase.expiredTime;
            }
        }
        VipState vipState = new VipState();
        vipState.isVip = isVip;
        vipState.expiredTime = expiredTime;

        return vipState;
    }

    /**
     * The expiry is measured from now, so a duration of 86400000 ms expires one day after this
     * call. The posted event carries the value of getEffectiveVipState, not this rate state.
     */
    public void setRateVipState(boolean isVip, long expireDuration) {
        VipState vipState = new VipState();
        vipState.isVip = isVip;
        vipState.expiredTime = System.currentTimeMillis() + expireDuration;
        BillingCache.getInstance().setRateVipState(vipState);
        updateVipState();
    }

    /**
     * When the stored rate state is no longer effective, the stored entry is cleared, but the
     * expired object is still returned to the caller.
     */
    private VipState getRateVipState() {
        VipState vipState = BillingCache.getInstance().getRateVipState();
        if (vipState != null && !vipState.isVipEffective()) {
            // 过期了，清掉
            BillingCache.getInstance().setRateVipState(null);
        }
        return vipState;
    }

    /**
     * Returns the stored user VIP state whether or not it is effective, and null when none is
     * stored.
     */
    private VipState getEffectiveVipState() {
        VipState vipState = BillingCache.getInstance().getUserVipState();
        if (vipState != null && vipState.isVipEffective()) {
            return vipState;
        }
        return vipState;
    }

    private void updateVipState() {
        BillingEventBus.get().post(new VipUpdateEvent(BillingCode.SUCCESS, getEffectiveVipState()));
    }


    /**
     * Each callback logs and updates the cache before posting, because the posted events read
     * their data back from BillingCache.
     */
    private WxPostMan.WXBillingListener listener = new WxPostMan.WXBillingListener() {
        @Override
        public void onWxLoginSuccess() {
            Log.d(TAG, "onWxLoginSuccess: ");
            // The flag and the user info must both be saved before updateLoginState, which reports
            // the user only when both are present. The VIP query then refreshes the membership
            // state.
            BillingCache.getInstance().setLogin(true);
            BillingCache.getInstance().saveUserInfo(WxBillingManager.getInstance().getWxUserInfo());
            updateLoginState(BillingCode.SUCCESS);
            checkNetVip();
        }

        @Override
        public void onWxLoginFail() {
            Log.d(TAG, "onWxLoginFail: ");
            BillingCache.getInstance().setLogin(false);
            BillingCache.getInstance().saveUserInfo(null);
            updateLoginState(BillingCode.FAIL);
        }

        @Override
        public void onWxBindSuccess() {
            Log.d(TAG, "onWxBindSuccess: ");
            BillingEventBus.get().post(new WxBindEvent(BillingCode.SUCCESS));
        }

        @Override
        public void onWxBindFail() {
            Log.d(TAG, "onWxBindFail: ");
            BillingEventBus.get().post(new WxBindEvent(BillingCode.FAIL));
        }

        @Override
        public void onWxUnBindSuccess() {
            Log.d(TAG, "onWxUnBindSuccess: ");
            BillingCache.getInstance().setLogin(false);
            BillingCache.getInstance().clearVipState();
            BillingCache.getInstance().saveUserInfo(null);
            // No login event is posted here; the purchase query that follows posts the VIP update.
            checkNetVip();
        }

        @Override
        public void onWxUnBindFail() {
            Log.d(TAG, "onWxUnBindFail: ");
        }

        @Override
        public void onPurchaseSuccess(String orderId) {
            Log.d(TAG, "onPurchaseSuccess: ");
            // Only the pay result is posted here; the refreshed VIP state arrives separately
            // through the query callbacks.
            checkNetVip();
            BillingEventBus.get().post(new WxPayEvent(BillingCode.SUCCESS));
        }

        @Override
        public void onPurchaseFail(String orderId) {
            Log.d(TAG, "onPurchaseFail: ");
            BillingEventBus.get().post(new WxPayEvent(BillingCode.FAIL));
        }

        @Override
        public void onPurchaseCancel() {
            Log.d(TAG, "onPurchaseCancel: ");
            BillingEventBus.get().post(new WxPayEvent(BillingCode.CANCEL));
        }

        @Override
        public void onQueryPurchaseFinished(List<WxVipItem> items) {
            Log.d(TAG, "onQueryPurchaseFinished: ");
            dealVipRecords(items);
        }

        @Override
        public void onQueryPurchaseFailed() {
            Log.d(TAG, "onQueryPurchaseFailed: ");
            // Posts the cached VIP state unchanged, so subscribers still get an update after a
            // failed query.
            updateVipState();
        }

        @Override
        public void onQueryGoodDetailFinished(Map<String, WXPayGoodsBrief> detail) {
            Log.d(TAG, "onQueryGoodDetailFinished: ");
            // Replaces the whole goods map held by WxGoodsManager with this result.
            WxGoodsManager.getInstance().init(detail);
        }

        @Override
        public void onRedeemSuccess(String goodId, boolean isFirstRedeem) {
            checkNetVip();
            BillingEventBus.get().post(new RedeemEvent(goodId, isFirstRedeem));
        }

        @Override
        public void onRedeemFail(int resultCode, boolean isFirstRedeem) {
            BillingEventBus.get().post(new RedeemEvent(resultCode, isFirstRedeem));
        }

        @Override
        public void onRestore(boolean isVip) {
            BillingEventBus.get().post(new RestoreEvent(isVip ? BillingCode.SUCCESS : BillingCode.FAIL));
        }
    };

}
