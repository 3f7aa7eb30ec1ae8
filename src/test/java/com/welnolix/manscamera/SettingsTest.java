/*
 * Tests the settings screen reached from the home screen's setting button. openSettings builds
 * SettingActivity2 from the intent the home screen started, text reads a TextView, and opened
 * clicks a row and returns the intent it started. The tests check the signed-out, unpaid state and
 * which rows open which screens. They also check that login without a WeChat client shows a toast
 * and changes nothing, and that a login stored in BillingCache is shown and then cleared by
 * logout.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.wxpay.billing.BillingCache;
import com.prilaren.wxpay.billing.BillingHelper;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.welnolix.manscamera.activity.MainActivity;
import com.welnolix.manscamera.activity.PdfActivity;
import com.welnolix.manscamera.activity.SettingActivity2;
import com.welnolix.manscamera.activity.WebViewActivity;
import com.welnolix.manscamera.privacy.PrivacyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Built from the intent the home screen actually started, so any extras it carries reach the
     * settings screen.
     */
    static SettingActivity2 openSettings() {
        MainActivity home = MainActivityTest.launch();
        home.findViewById(R.id.btn_setting).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class, open).setup().get();
        // Lets posted work fill in the account rows before they are read.
        Robo.idle();
        return settings;
    }

    static String text(SettingActivity2 settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Returns null if the click starts nothing, so the caller then fails at its first use of the
     * intent.
     */
    static Intent opened(SettingActivity2 settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void anUnpaidAccountAndTheRowsThatOpenScreens() {
        SettingActivity2 settings = openSettings();
        // With no login and no purchase, the buy button shows and the logout button is hidden.
        assertEquals("普通用户", text(settings, R.id.vip_state));
        assertEquals("未登录", text(settings, R.id.user_name));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.buy_vip_btn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.wechat_logout_btn).getVisibility());

        Intent info = opened(settings, R.id.setting_info);
        // The info row opens PdfActivity, whose text must begin with the subscription notes
        // heading.
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, info).setup().get();
        assertTrue(((TextView) pdf.findViewById(R.id.text)).getText().toString().startsWith("订阅说明"));

        Intent privacy = opened(settings, R.id.setting_privacy_policy);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        // The privacy page must load exactly the URL that PrivacyData gives.
        assertEquals(PrivacyData.getPrivacyPolicyUrl(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The agreement row is checked only by its url extra, without building the page.
        assertEquals(PrivacyData.getAgreementUrl(), opened(settings, R.id.setting_user_agreement).getStringExtra("url"));
        assertEquals(FeedbackActivity.class.getName(), opened(settings, R.id.setting_feedback).getComponent().getClassName());
    }

    @Test
    public void loginWithoutWeChatSaysSoAndStaysLoggedOut() {
        SettingActivity2 settings = openSettings();
        settings.findViewById(R.id.wechat_login_btn).performClick();
        Robo.idle();
        // The test environment has no WeChat client, so login stops at this toast and leaves the
        // account logged out.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingHelper.getInstance().isLogin());
        assertEquals("未登录", text(settings, R.id.user_name));
    }

    @Test
    public void aStoredLoginIsShownAndLogoutClearsIt() {
        // A login is stored in BillingCache before the screen opens, so the screen reads it as it
        // starts.
        WxUserInfo user = new WxUserInfo();
        user.nickname = "Wei";
        user.avatar = "http://127.0.0.1:8765/cn/banner_1.png";
        BillingCache.getInstance().setLogin(true);
        BillingCache.getInstance().saveUserInfo(user);
        SettingActivity2 settings = openSettings();
        assertEquals("Wei", text(settings, R.id.user_name));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wechat_logout_btn).getVisibility());

        // Logout must clear the login flag, show the signed-out name and bring back the login
        // button.
        settings.findViewById(R.id.wechat_logout_btn).performClick();
        Robo.idle();
        assertFalse(BillingHelper.getInstance().isLogin());
        assertEquals("未登录", text(settings, R.id.user_name));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wechat_login_btn).getVisibility());
    }
}
