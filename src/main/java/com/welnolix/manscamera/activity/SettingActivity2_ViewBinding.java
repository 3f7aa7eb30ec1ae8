/*
 * Connects SettingActivity2's annotated fields to the views in its layout. Construction looks up
 * every id in the source view and stores each view in the matching field of the target, and unbind
 * later nulls them all. The one-argument constructor searches the activity's window decor view, so
 * the layout must already be set.
 */
package com.welnolix.manscamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnolix.manscamera.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SettingActivity2_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses the null value to detect a second call.
   */
  private SettingActivity2 target;

  @UiThread
  public SettingActivity2_ViewBinding(SettingActivity2 target) {
    // Delegates to the two-argument form with the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity2_ViewBinding(SettingActivity2 target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.feedbackBtn = Utils.findRequiredViewAsType(source, R.id.setting_feedback, "field 'feedbackBtn'", LinearLayout.class);
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.setting_info, "field 'infoBtn'", LinearLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.setting_back_btn, "field 'backBtn'", ImageView.class);
    target.restoreBtn = Utils.findRequiredViewAsType(source, R.id.restore_btn, "field 'restoreBtn'", LinearLayout.class);
    // Views declared as plain View are fetched without a type check.
    target.vDivideLineRestore = Utils.findRequiredView(source, R.id.v_divide_line_restore, "field 'vDivideLineRestore'");
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.wechat_login_btn, "field 'loginBtn'", LinearLayout.class);
    target.vDivideLineLogin = Utils.findRequiredView(source, R.id.v_divide_line_login, "field 'vDivideLineLogin'");
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.wechat_logout_btn, "field 'logoutBtn'", LinearLayout.class);
    target.vDivideLineLogout = Utils.findRequiredView(source, R.id.v_divide_line_logout, "field 'vDivideLineLogout'");
    target.buyBtn = Utils.findRequiredViewAsType(source, R.id.buy_vip_btn, "field 'buyBtn'", LinearLayout.class);
    target.vDivideLineBuyVip = Utils.findRequiredView(source, R.id.v_divide_line_buy_vip, "field 'vDivideLineBuyVip'");
    target.llRedeem = Utils.findRequiredViewAsType(source, R.id.ll_redeem, "field 'llRedeem'", LinearLayout.class);
    target.vDivideLineRedeem = Utils.findRequiredView(source, R.id.v_divide_line_redeem, "field 'vDivideLineRedeem'");
    target.llRateUs = Utils.findRequiredViewAsType(source, R.id.ll_rate_us, "field 'llRateUs'", LinearLayout.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarView'", ImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
    target.vipState = Utils.findRequiredViewAsType(source, R.id.vip_state, "field 'vipState'", TextView.class);
    target.vipViewVipState = Utils.findRequiredViewAsType(source, R.id.vip_view_vip_state, "field 'vipViewVipState'", TextView.class);
    target.userView = Utils.findRequiredViewAsType(source, R.id.user_view, "field 'userView'", RelativeLayout.class);
    target.vipView = Utils.findRequiredViewAsType(source, R.id.vip_view, "field 'vipView'", RelativeLayout.class);
    target.privacyPolicy = Utils.findRequiredView(source, R.id.setting_privacy_policy, "field 'privacyPolicy'");
    target.userAgreement = Utils.findRequiredView(source, R.id.setting_user_agreement, "field 'userAgreement'");
    target.loadingGroup = Utils.findRequiredViewAsType(source, R.id.loading_view_group, "field 'loadingGroup'", RelativeLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", AVLoadingIndicatorView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", TextView.class);
    // The debug button is required too, so it must exist in the layout even when the activity
    // hides it.
    target.btnTestSwitchServer = Utils.findRequiredViewAsType(source, R.id.btn_test_switch_server, "field 'btnTestSwitchServer'", Button.class);
  }

  /**
   * Clears every bound field so the activity no longer references its views; after this
   * SettingActivity2 must not use any bound field.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity2 target = this.target;
    // A second unbind fails instead of passing silently, because target was set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, and a local copy is used to null
    // them.
    this.target = null;

    target.feedbackBtn = null;
    target.infoBtn = null;
    target.backBtn = null;
    target.restoreBtn = null;
    target.vDivideLineRestore = null;
    target.loginBtn = null;
    target.vDivideLineLogin = null;
    target.logoutBtn = null;
    target.vDivideLineLogout = null;
    target.buyBtn = null;
    target.vDivideLineBuyVip = null;
    target.llRedeem = null;
    target.vDivideLineRedeem = null;
    target.llRateUs = null;
    target.avatarView = null;
    target.userNameView = null;
    target.vipState = null;
    target.vipViewVipState = null;
    target.userView = null;
    target.vipView = null;
    target.privacyPolicy = null;
    target.userAgreement = null;
    target.loadingGroup = null;
    target.loadingView = null;
    target.tvUnreadCount = null;
    target.btnTestSwitchServer = null;
  }
}
