/*
 * Robolectric tests of the purchase flows, started from the settings screen that
 * SettingsTest.openSettings builds. The four tests cover a failed month purchase, restore for a
 * logged-out user, a refused redeem code and a paid query answer. Each test clicks real views,
 * idles through Robo.idle and reads the outcome from ShadowDialog and BillingManager's static
 * state.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilaren.wxpay.R;
import com.prilaren.wxpay.wx.wechatpay1.WxPostMan;
import com.prilaren.wxpay.wx.wechatpay1.bean.ResponseBase;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxVipItem;
import com.prilaren.wxpay.wx.wxbillingdialog.RestoreLoginDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.PayDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.RedeemDialog;
import com.welnolix.manscamera.activity.ProActivity;
import com.welnolix.manscamera.activity.SettingActivity2;
import com.welnolix.manscamera.billing.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Reuses ShopTest's pack id so both test classes check the same locked pack.
     */
    static final int CHEST_PRO = ShopTest.CHEST_PRO;

    /**
     * Counts every PayDialog shown during the test, dismissed ones included, because
     * getShownDialogs keeps the whole history.
     */
    static long payDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayDialog).count();
    }

    @Test
    public void aFailedPurchaseOffersRetryAndTheUserStaysUnpaid() {
        SettingActivity2 settings = SettingsTest.openSettings();
        settings.findViewById(R.id.buy_vip_btn).performClick();
        // The settings click only records an intent, and Robolectric does not start it, so the
        // test builds ProActivity from that intent itself.
        ProActivity pro = Robolectric.buildActivity(ProActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        pro.findViewById(R.id.rl_month).performClick();
        // After idling, the latest dialog is the payment-failure notice, checked by its title
        // text.
        Robo.idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) failed.findViewById(R.id.tv_title)).getText().toString());

        // fl_yes retries the purchase, which shows a second PayDialog, so two have been shown in
        // all.
        failed.findViewById(R.id.fl_yes).performClick();
        Robo.idle();
        assertEquals(2, payDialogs());
        // The retry leaves the user unpaid: the watermark stays on and the chest pack stays
        // locked.
        assertTrue(BillingManager.isWatermarkSwitchOn());
        assertFalse(BillingManager.isAvailable(CHEST_PRO));
    }

    @Test
    public void restoreFindingNothingSaysSoToALoggedOutUser() {
        SettingActivity2 settings = SettingsTest.openSettings();
        settings.findViewById(R.id.restore_btn).performClick();
        Robo.idle();
        // For a logged-out user the result of restore is the RestoreLoginDialog, not any other
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RestoreLoginDialog);
    }

    @Test
    public void aRefusedRedeemCodeShowsTheError() {
        SettingActivity2 settings = SettingsTest.openSettings();
        settings.findViewById(R.id.ll_redeem).performClick();
        RedeemDialog redeem = (RedeemDialog) ShadowDialog.getLatestDialog();
        ((EditText) redeem.findViewById(R.id.et_code)).setText("ABCD-1234");
        redeem.findViewById(R.id.tv_ok).performClick();
        // Idling lets the refusal arrive. The error text must equal ResponseBase.INVALID_CODE's
        // data, and the dialog stays open for another try.
        Robo.idle();
        TextView error = redeem.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(ResponseBase.INVALID_CODE.getData(), error.getText().toString());
        assertTrue(redeem.isShowing());
    }

    @Test
    public void aPaidAnswerUnlocksTheLockedPacksAndDropsTheWatermark() {
        Robo.idle();
        // The pack starts locked, so the unlock below is caused by the injected answer.
        assertFalse(BillingManager.isAvailable(CHEST_PRO));
        // Only a test answers paid: a lifetime VIP record, as the pay server would send it.
        WxVipItem lifetime = new WxVipItem();
        lifetime.item = "vip";
        lifetime.expiredTime = 0;
        // The answer goes straight to the billing listener, as the query's reply would, so no
        // network is used and the effect is checked at once with no idle.
        WxPostMan.getInstance().getWxBillingListener().onQueryPurchaseFinished(Collections.singletonList(lifetime));
        assertTrue(BillingManager.isAvailable(CHEST_PRO));
        assertFalse(BillingManager.isWatermarkSwitchOn());
    }
}
