/*
 * Runs the settings screen. It binds views with ButterKnife, subscribes to two event buses, and
 * draws the account and VIP rows from BillingHelper's login state and the static VIP fields of
 * BillingManager. updateUI runs on every onResume and again on each VIP-state or login event, so
 * those rows follow changes made elsewhere while the screen exists. Every row tap goes through the
 * single onClick switch, which opens other screens, calls the billing helpers or opens the store.
 * A successful login starts a restore only while the screen is in front, which isFront tracks
 * between onResume and onPause.
 */
package com.welnolix.manscamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.event.VipStateUpdateEvent;
import com.welnolix.manscamera.privacy.PrivacyData;
import com.welnolix.manscamera.util.DateUtil;
import com.welnolix.manscamera.util.DebugUtil;
import com.welnolix.manscamera.util.GlideCircleTransform;
import com.welnolix.manscamera.util.ScreenUtil;
import com.prilaren.wxpay.wx.wechatpay1.T;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.googleanalysis.GaManager;
import com.prilaren.wxpay.billing.BillingCache;
import com.prilaren.wxpay.billing.BillingEventBus;
import com.prilaren.wxpay.billing.BillingHelper;
import com.prilaren.wxpay.billing.RedeemHelper;
import com.prilaren.wxpay.billing.event.RedeemEvent;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity2 extends Activity implements View.OnClickListener {


    @BindView(R.id.setting_feedback)
    LinearLayout feedbackBtn;
    @BindView(R.id.setting_info)
    LinearLayout infoBtn;
    @BindView(R.id.setting_back_btn)
    ImageView backBtn;
    @BindView(R.id.restore_btn)
    LinearLayout restoreBtn;
    @BindView(R.id.v_divide_line_restore)
    View vDivideLineRestore;
    @BindView(R.id.wechat_login_btn)
    LinearLayout loginBtn;
    @BindView(R.id.v_divide_line_login)
    View vDivideLineLogin;
    @BindView(R.id.wechat_logout_btn)
    LinearLayout logoutBtn;
    @BindView(R.id.v_divide_line_logout)
    View vDivideLineLogout;
    @BindView(R.id.buy_vip_btn)
    LinearLayout buyBtn;
    @BindView(R.id.v_divide_line_buy_vip)
    View vDivideLineBuyVip;
    @BindView(R.id.ll_redeem)
    LinearLayout llRedeem;
    @BindView(R.id.v_divide_line_redeem)
    View vDivideLineRedeem;
    @BindView(R.id.ll_rate_us)
    LinearLayout llRateUs;
    @BindView(R.id.user_avatar)
    ImageView avatarView;
    @BindView(R.id.user_name)
    TextView userNameView;
    @BindView(R.id.vip_state)
    TextView vipState;
    @BindView(R.id.vip_view_vip_state)
    TextView vipViewVipState;
    @BindView(R.id.user_view)
    RelativeLayout userView;
    @BindView(R.id.vip_view)
    RelativeLayout vipView;
    @BindView(R.id.setting_privacy_policy)
    View privacyPolicy;
    @BindView(R.id.setting_user_agreement)
    View userAgreement;
    @BindView(R.id.loading_view_group)
    RelativeLayout loadingGroup;
    @BindView(R.id.loading_view)
    AVLoadingIndicatorView loadingView;
    @BindView(R.id.tv_unread_count)
    TextView tvUnreadCount;

    /**
     * Kept so onDetachedFromWindow can clear the bindings it created.
     */
    private Unbinder unbinder;

    /**
     * True between onResume and onPause; onWxLogin reads it to decide whether to start a restore.
     */
    private boolean isFront;


    /**
     * Bound like the other views but shown only when DebugUtil.debugWechatPay is set; otherwise it
     * is GONE.
     */
    @BindView(R.id.btn_test_switch_server)
    Button btnTestSwitchServer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullScreen(this);
        setContentView(R.layout.activity_setting2);
        // Must follow setContentView, because the binding looks the ids up in the window's decor
        // view; initViews below needs the fields filled.
        unbinder = ButterKnife.bind(this);
        // The default EventBus registration delivers the @Subscribe handlers below and is released
        // in onDetachedFromWindow.
        EventBus.getDefault().register(this);

        initViews();
        GaManager.sendEvent("设置页面", "enter_settings");
        // A recreated activity receives a non-null bundle, so this event is sent only on a fresh
        // open and not on a recreation such as a rotation.
        if (savedInstanceState == null) {
            GaManager.sendEvent("国内微信支付", "Profile_enter");
        }

        if (DebugUtil.debugWechatPay) {
            btnTestSwitchServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            btnTestSwitchServer.setVisibility(View.VISIBLE);
        } else {
            btnTestSwitchServer.setVisibility(View.GONE);
        }

        // A second registration on the billing bus; it is released in onPause when finishing and
        // again in onDestroy.
        BillingEventBus.get().register(this);
        BillingHelper.getInstance().checkLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        hideBottomUIMenu();

        // Redrawn on every resume so that a purchase or login made on another screen is shown on
        // return.
        updateUI();

        final Activity activity = this;

        // The callback may run off the main thread, so the view work is posted to the UI thread.
        // The null check covers bindings already cleared by onDetachedFromWindow. A count of 3
        // shows "3"; a count of 0 makes the badge INVISIBLE, which keeps its layout space.
        FeedbackManager.getInstance().loadUnreadCount(count -> activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvUnreadCount != null) {
                    if (count > 0) {
                        tvUnreadCount.setText(String.valueOf(count));
                        tvUnreadCount.setVisibility(View.VISIBLE);
                    } else {
                        tvUnreadCount.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }));
    }


    /**
     * 隐藏虚拟按键，并且全屏
     */
    private void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // Below API 19 only the navigation bar is hidden; from 19 on, IMMERSIVE_STICKY lets it
        // reappear briefly on a swipe and then hide again.
        if (Build.VERSION.SDK_INT < 19) { // lower api
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * Every tappable row uses this activity as its listener, so all taps end in the onClick
     * switch; the divider lines get no listener.
     */
    private void initViews() {
        backBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        restoreBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        userView.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        llRedeem.setOnClickListener(this);
        llRateUs.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void updateUI() {
        // Picks one of four layouts, logged in or not crossed with VIP or not. The VIP layouts
        // split again into lifetime and dated VIP.
        if (!BillingHelper.getInstance().isLogin()) {
            userNameView.setText("未登录");
            avatarView.setImageBitmap(null);
            if (BillingManager.isVIP) {
                // A vipEndTime of 0 means lifetime VIP. The lifetime text is shown and the restore
                // and buy rows are hidden with their dividers.
                if (isForeverVip(BillingManager.vipEndTime)) {
                    vipViewVipState.setText("终身VIP会员，可永久使用");
                    restoreBtn.setVisibility(View.GONE);
                    vDivideLineRestore.setVisibility(View.GONE);
                    buyBtn.setVisibility(View.GONE);
                    vDivideLineBuyVip.setVisibility(View.GONE);

                } else {
                    // Any other vipEndTime is formatted by DateUtil and shown after the validity
                    // prefix.
                    String endTime = DateUtil.formatEndTime(BillingManager.vipEndTime);
                    vipViewVipState.setText("有效期至：" + endTime);
                }
                vipState.setText("VIP会员");
                vipView.setVisibility(View.VISIBLE);
                // While logged out the login row is always visible and the logout row is hidden.
                loginBtn.setVisibility(View.VISIBLE);
                vDivideLineLogin.setVisibility(View.VISIBLE);
                logoutBtn.setVisibility(View.GONE);
                vDivideLineLogout.setVisibility(View.GONE);
            } else {
                vipState.setText("普通用户");
                vipViewVipState.setText("普通用户");
                // A non-VIP hides the whole VIP panel and shows restore and buy so the user can
                // regain or purchase VIP.
                vipView.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                vDivideLineLogin.setVisibility(View.VISIBLE);
                logoutBtn.setVisibility(View.GONE);
                vDivideLineLogout.setVisibility(View.GONE);
                restoreBtn.setVisibility(View.VISIBLE);
                vDivideLineRestore.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.VISIBLE);
                vDivideLineBuyVip.setVisibility(View.VISIBLE);
            }
        } else {
            // The cached user info may be null; then the avatar and name keep their previous
            // contents.
            WxUserInfo wxUserInfo = BillingCache.getInstance().getUserInfo();
            if (wxUserInfo != null) {
                // A failure while starting the avatar load is ignored, so the name and VIP rows
                // are still updated.
                try {
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .transform(new GlideCircleTransform(SettingActivity2.this));
                    Glide.with(this).load(wxUserInfo.avatar).apply(options).into(avatarView);
                } catch (Exception e) {
                }
                userNameView.setText(wxUserInfo.nickname);
            }
            if (BillingManager.isVIP) {
                if (isForeverVip(BillingManager.vipEndTime)) {
                    vipViewVipState.setText("终身VIP会员，可永久使用");
                    restoreBtn.setVisibility(View.GONE);
                    vDivideLineRestore.setVisibility(View.GONE);
                    buyBtn.setVisibility(View.GONE);
                    vDivideLineBuyVip.setVisibility(View.GONE);

                } else {
                    String endTime = DateUtil.formatEndTime(BillingManager.vipEndTime);
                    vipViewVipState.setText("有效期至：" + endTime);
                    // The dated-VIP case shows restore and buy again, undoing an earlier
                    // lifetime-state hide when the same screen is redrawn.
                    restoreBtn.setVisibility(View.VISIBLE);
                    vDivideLineRestore.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.VISIBLE);
                    vDivideLineBuyVip.setVisibility(View.VISIBLE);
                }
                vipState.setText("VIP会员");
                vipView.setVisibility(View.VISIBLE);
                // While logged in, login is hidden and logout is shown, the reverse of the
                // logged-out layout.
                loginBtn.setVisibility(View.GONE);
                vDivideLineLogin.setVisibility(View.GONE);
                logoutBtn.setVisibility(View.VISIBLE);
                vDivideLineLogout.setVisibility(View.VISIBLE);

            } else {
                vipState.setText("普通用户");
                vipViewVipState.setText("普通用户");
                vipView.setVisibility(View.GONE);
                loginBtn.setVisibility(View.GONE);
                vDivideLineLogin.setVisibility(View.GONE);
                logoutBtn.setVisibility(View.VISIBLE);
                vDivideLineLogout.setVisibility(View.VISIBLE);
                restoreBtn.setVisibility(View.VISIBLE);
                vDivideLineRestore.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.VISIBLE);
                vDivideLineBuyVip.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Clears the view bindings and the default EventBus registration; after this the bound fields
     * are null, which is why the unread-count callback checks for null.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.setting_back_btn:
                GaManager.sendEvent("设置页面", "settings_share_cancel");
                finish();
                break;
            case R.id.setting_privacy_policy:
                // The privacy policy and agreement rows both open WebViewActivity with a URL
                // supplied by PrivacyData.
                WebViewActivity.launch(this, PrivacyData.getPrivacyPolicyUrl());
                break;
            case R.id.setting_feedback:
                GaManager.sendEvent("设置页面", "settings_feedback");
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.setting_info:
                GaManager.sendEvent("设置页面", "settings_share_sub_info");
                startActivity(new Intent(this, PdfActivity.class));

                break;
            case R.id.setting_user_agreement:
                WebViewActivity.launch(this, PrivacyData.getAgreementUrl());
                break;
            case R.id.restore_btn:
                GaManager.sendEvent("国内微信支付", "Profile_restore");
                BillingHelper.getInstance().restore(this);
                break;
            // Tapping the user area and the login row do the same thing; weixinLogin returns at
            // once if the user is already logged in.
            case R.id.user_view:
            case R.id.wechat_login_btn:
                GaManager.sendEvent("国内微信支付", "Profile_wechat");
                weixinLogin();
                break;
            case R.id.wechat_logout_btn:
                BillingHelper.getInstance().wxLogout();
                break;
            case R.id.buy_vip_btn:
                GaManager.sendEvent("国内微信支付", "Profile_VIP");
                ProActivity.launch(this);
                break;
            case R.id.ll_redeem:
                RedeemHelper.getInstance().showRedeemDialog(this);
                break;
            case R.id.ll_rate_us:
                // Rates this app by passing its own package name.
                moveToGooglePlay(getPackageName());
                break;
        }
    }

    private void moveToGooglePlay(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK opens the store in its own task rather than on top of this screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            } catch (Exception e1) {
                // If the web URL cannot be opened either, the error is only printed and the tap
                // has no effect.
                e1.printStackTrace();
            }
        }
    }

    private void weixinLogin() {
        if (BillingHelper.getInstance().isLogin()) {
            return;
        }
        // If the client app is missing, the user gets a message and no login starts.
        if (!BillingHelper.getInstance().isWxpInstalled()) {
            T.show("您还未安装微信客户端");
        } else {
            BillingHelper.getInstance().wxLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        // Hides the loading overlay so it is not still showing when the screen returns; any
        // exception from these views is ignored.
        try {
            if (loadingGroup != null) {
                loadingGroup.setVisibility(View.INVISIBLE);
            }
            if (loadingView != null) {
                loadingView.hide();
            }
        } catch (Exception ex) {

        }
        // When the screen is closing, it leaves the billing bus early so no billing event reaches
        // a finishing activity.
        if (isFinishing()) {
            BillingEventBus.get().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingEventBus.get().unregister(this);
    }

    /**
     * MAIN thread mode lets both handlers touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipUpdate(VipStateUpdateEvent event) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxLoginEvent event) {
        updateUI();
        // A login counts as successful only with resultCode 0 and non-null user info.
        boolean preIsLogin = (event.resultCode == 0 && event.wxUserInfo != null);

        // The restore starts only if the screen is in front, so a login finished while the screen
        // is paused does not start one here.
        if (isFront && preIsLogin) {
            BillingHelper.getInstance().restore(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedeem(RedeemEvent event) {
        // Ignores events that arrive while the activity is finishing or destroyed, or that are
        // null.
        if (destroyed() || event == null) {
            return;
        }

        if (event.isCoreUser()) {

        } else {
            // Result code 0 is success and passes the exchanged-message string and the goods id.
            // Any other code is passed on to handleRedeemFail.
            if (event.getResultCode() == 0) {
                RedeemHelper.getInstance().handleRedeemSuccess(this, getString(R.string.wxpay_exchanged), event.goodsId);
            } else {
                RedeemHelper.getInstance().handleRedeemFail(this, event.getResultCode());
            }
        }
    }

    /**
     * True once the activity is destroyed or finishing; onRedeem uses it to drop late events.
     */
    public boolean destroyed() {
        return isDestroyed() || isFinishing();
    }
    /**
     * Only an end time of exactly 0 counts as lifetime; any other value, including a past one, is
     * treated as a dated membership.
     */
    private boolean isForeverVip(long time){
        return time == 0L;
    }
}
