/*
 * Registers on BillingEventBus from onCreate to onDestroy and answers each WxPayEvent on the main
 * thread with a dialog. Subclasses supply retryPurchase, which runs only when the user taps retry
 * on the failure dialog.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;

import com.prilaren.wxpay.R;
import com.prilaren.wxpay.billing.BillingCode;
import com.prilaren.wxpay.billing.BillingEventBus;
import com.prilaren.wxpay.billing.BillingHelper;
import com.prilaren.wxpay.billing.event.WxPayEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the purchase screen: shows the pay result that arrives on BillingEventBus. A failure
 * offers to retry, which orders the same plan again; a purchase made while logged out offers the
 * WeChat login that keeps it.
 */
public abstract class BaseBillingActivity extends Activity {
    /**
     * Starts true. NoPurchaseRecordDialog and RestoreLoginDialog set it to false before sending
     * the user to feedback or login; nothing in this class reads it.
     */
    public boolean needloading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingEventBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no pay event is delivered to a destroyed screen.
        BillingEventBus.get().unregister(this);
        super.onDestroy();
    }

    protected abstract void retryPurchase();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(WxPayEvent event) {
        // An event can still arrive after finish() has been called; no dialog is shown on a
        // finishing activity.
        if (isFinishing()) {
            return;
        }
        if (event.resultCode == BillingCode.SUCCESS) {
            // A success while logged out shows the login prompt instead of the success dialog, and
            // the activity stays open.
            if (!BillingHelper.getInstance().isLogin()) {
                new SaveVipLoginDialog(this).show();
                return;
            }
            new PayDialog(this).setTwoButtons(false)
                    .setIconRes(R.drawable.wxpay_icon_success)
                    .setTitleStr(getString(R.string.wxpay_pay_success))
                    .setDoneStr(getString(R.string.wxpay_done))
                    .setButtonsClickListener(new PayDialog.OnButtonsClickListener() {
                        @Override
                        public void onClickDone() {
                            // Only the success dialog's done button closes the screen; the failure
                            // dialog's close button leaves it open.
                            finish();
                        }
                    }).show();
            return;
        }
        // Every code other than SUCCESS lands here. CANCEL gets its own title, and any other code
        // gets the generic failure title; both offer retry.
        new PayDialog(this).setTwoButtons(true)
                .setIconRes(R.drawable.wxpay_icon_fail)
                .setTitleStr(getString(event.resultCode == BillingCode.CANCEL ? R.string.wxpay_pay_cancel : R.string.wxpay_pay_fail))
                .setTipStr(getString(R.string.wxpay_pay_retry_tip))
                .setCloseStr(getString(R.string.wxpay_close))
                .setYesStr(getString(R.string.wxpay_retry))
                .setButtonsClickListener(new PayDialog.OnButtonsClickListener() {
                    @Override
                    public void onClickYes() {
                        retryPurchase();
                    }
                }).show();
    }
}
