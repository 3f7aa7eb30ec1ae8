/*
 * Drives the redeem-code flow. showRedeemDialog opens an input dialog that sends the entered code
 * to WxPostMan, and dismissing it clears the stored reference through release. handleRedeemSuccess
 * closes that dialog and shows a success dialog: a logged-in user is bound to WeChat at once,
 * while others are offered binding and, if they cancel, a warning with a login option.
 * handleRedeemFail shows an error inside the input dialog only while it is still showing.
 */
package com.prilaren.wxpay.billing;

import android.app.Activity;
import android.content.Context;

import com.prilaren.wxpay.R;
import com.prilaren.wxpay.wx.wechatpay1.WxBillingManager;
import com.prilaren.wxpay.wx.wechatpay1.WxPostMan;
import com.prilaren.wxpay.wx.wechatpay1.bean.ResponseBase;
import com.prilaren.wxpay.wx.wxbillingdialog.LoginWarnDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RedeemDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RedeemSuccessDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RedeemSuccessLogoutDialog;

/**
 * 兑换码
 */
public class RedeemHelper {
    public static final String CORE_USER_CODE = "YOUR_CORE_USER_CODE";

    private static final RedeemHelper ourInstance = new RedeemHelper();

    public static RedeemHelper getInstance() {
        return ourInstance;
    }

    private RedeemDialog redeemDialog;

    public void handleRedeemSuccess(Activity activity, String tips, String goodId) {
        // Dismissing fires the dismiss listener set in showRedeemDialog, which calls release.
        if (redeemDialog != null && redeemDialog.isShowing()) {
            redeemDialog.dismiss();
        }
        if (BillingHelper.getInstance().isLogin()) {
            BillingHelper.getInstance().bindWx();
            new RedeemSuccessDialog(activity, tips, getVipTypeTip(activity, goodId)).show();
        } else {
            new RedeemSuccessLogoutDialog(activity, tips, new RedeemSuccessLogoutDialog.Callback() {
                @Override
                public void onBindWX() {
                    BillingHelper.getInstance().bindWx();
                }

                @Override
                public void onCancel() {
                    showWarningDialog(activity);
                }
            }).show();
        }
    }

    private void showWarningDialog(Context activity) {
        new LoginWarnDialog(activity)
                .setButtonsClickListener(new LoginWarnDialog.OnButtonsClickListener() {
                    @Override
                    public void onClickYes() {
                        WxBillingManager.getInstance().wxLogin();
                    }

                    @Override
                    public void onClickClose() {
                    }
                }).show();
    }

    /**
     * goodId must not be null, because a switch on a null String throws NullPointerException.
     * Unknown ids yield an empty tip.
     */
    public String getVipTypeTip(Activity activity, String goodId) {
        switch (goodId) {
            case BillingHelper.GOODS_YEAR_VIP:
                return activity.getString(R.string.wxpay_redeem_tip_year);
            case BillingHelper.GOODS_MONTH_VIP:
                return activity.getString(R.string.wxpay_redeem_tip_month);
            case BillingHelper.GOODS_PERMANENT_VIP:
                return activity.getString(R.string.wxpay_redeem_tip_forever);
            default:
                return "";
        }
    }

    /**
     * Known result codes show their own message; any other code, including network failures, shows
     * the generic network error text.
     */
    public void handleRedeemFail(Activity activity, int resultCode) {
        if (redeemDialog != null && redeemDialog.isShowing()) {
            if (resultCode == ResponseBase.INVALID_CODE.getResultCode()) {
                redeemDialog.updateErrorTip(ResponseBase.INVALID_CODE.getData());
            } else if (resultCode == ResponseBase.CODE_EXCHANGED.getResultCode()) {
                redeemDialog.updateErrorTip(ResponseBase.CODE_EXCHANGED.getData());
            } else {
                redeemDialog.updateErrorTip(activity.getString(R.string.wxpay_network_error));
            }
        }
    }

    public void showRedeemDialog(Activity activity) {
        redeemDialog = new RedeemDialog(activity, inputRedeemCode -> {
            // The code is submitted only while the owning activity is still alive.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                WxPostMan.getInstance().doRedeem(inputRedeemCode);
            }
        });
        redeemDialog.setOnDismissListener(dialog ->
                RedeemHelper.this.release());
        redeemDialog.show();
    }

    public void release() {
        redeemDialog = null;
    }
}
