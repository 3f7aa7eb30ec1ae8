// Stand-in for the WeChat SDK link and the maker's pay server (neither can be had): it always answers
// unpaid. isWxInstalled is the real check for WeChat on the device; login, bind and purchase fail, the
// purchase query finds nothing, the goods query answers nothing and a redeem code is always refused.
// Every answer arrives on the main thread after the call has returned.
package com.prilaren.wxpay.wx.wechatpay1;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.prilaren.wxpay.wx.wechatpay1.bean.ResponseBase;
import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxVipItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WxPostMan {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final WxPostMan instance = new WxPostMan();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private WXBillingListener wxBillingListener;

    public static WxPostMan getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setWxBillingListener(WXBillingListener wxBillingListener) {
        this.wxBillingListener = wxBillingListener;
    }

    public WXBillingListener getWxBillingListener() {
        return wxBillingListener;
    }

    public boolean isWxInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginRequest() {
        later(() -> wxBillingListener.onWxLoginFail());
    }

    public void weixinLogOut() {
        WxDataManager.getInstance().setUserWeixinUnionId("");
        WxDataManager.getInstance().setUserAccessToken("");
        WxDataManager.getInstance().setUserWeixinInfo("");
    }

    public boolean bindWeixin() {
        later(() -> wxBillingListener.onWxBindFail());
        return true;
    }

    public void getGoodsInfo() {
    }

    public void queryPurchases(WxBillingManager.QueryPurchaseCallback callback) {
        later(() -> {
            List<WxVipItem> none = new ArrayList<>();
            if (callback != null) {
                callback.onQueryPurchaseFinished(none);
            } else {
                wxBillingListener.onQueryPurchaseFinished(none);
            }
        });
    }

    public void purchaseOrSub(String goodId) {
        later(() -> wxBillingListener.onPurchaseFail(goodId));
    }

    public void doRedeem(String code) {
        later(() -> wxBillingListener.onRedeemFail(ResponseBase.INVALID_CODE.getResultCode(), false));
    }

    private void later(Runnable answer) {
        handler.post(() -> {
            if (wxBillingListener != null) {
                answer.run();
            }
        });
    }

    public interface WXBillingListener {
        void onWxLoginSuccess();

        void onWxLoginFail();

        void onWxBindSuccess();

        void onWxBindFail();

        void onWxUnBindSuccess();

        void onWxUnBindFail();

        void onPurchaseSuccess(String orderId);

        void onPurchaseFail(String orderId);

        void onPurchaseCancel();

        void onQueryPurchaseFinished(List<WxVipItem> items);

        void onQueryPurchaseFailed();

        void onQueryGoodDetailFinished(Map<String, WXPayGoodsBrief> detail);

        void onRedeemSuccess(String goodId, boolean isFirstRedeem);

        void onRedeemFail(int resultCode, boolean isFirstRedeem);

        void onRestore(boolean isVip);
    }
}
