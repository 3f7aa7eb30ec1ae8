/*
 * Binds the views of a ProActivity to its fields and later clears them. Construction looks up each
 * view by resource id under a source view and assigns it to the matching field on the target.
 * Without a source view, the window's decor view is used. unbind nulls those same fields and drops
 * the target reference, so each binding can be cleared only once.
 */
package com.welnolix.manscamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.view.TiltLineTextView;

public class ProActivity_ViewBinding implements Unbinder {
  private ProActivity target;

  @UiThread
  public ProActivity_ViewBinding(ProActivity target) {
    // Searches the whole window, so the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProActivity_ViewBinding(ProActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes it fail, and the
    // quoted field name describes the failure.
    target.rlMonth = Utils.findRequiredViewAsType(source, R.id.rl_month, "field 'rlMonth'", RelativeLayout.class);
    target.rlYear = Utils.findRequiredViewAsType(source, R.id.rl_year, "field 'rlYear'", RelativeLayout.class);
    target.rlOneTime = Utils.findRequiredViewAsType(source, R.id.rl_one_time, "field 'rlOneTime'", RelativeLayout.class);
    target.tvMonthPrice = Utils.findRequiredViewAsType(source, R.id.tv_month_price, "field 'tvMonthPrice'", TextView.class);
    target.tvYearPrice = Utils.findRequiredViewAsType(source, R.id.tv_year_price, "field 'tvYearPrice'", TextView.class);
    target.tvYearPerMonth = Utils.findRequiredViewAsType(source, R.id.tv_year_per_month, "field 'tvYearPerMonth'", TextView.class);
    target.tvOneTimePrice = Utils.findRequiredViewAsType(source, R.id.tv_one_time_price, "field 'tvOneTimePrice'", TextView.class);
    target.tvOneTimeOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_one_time_ori_price, "field 'tvOneTimeOriPrice'", TiltLineTextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivBg1 = Utils.findRequiredViewAsType(source, R.id.iv_bg_1, "field 'ivBg1'", ImageView.class);
    target.ivBg2 = Utils.findRequiredViewAsType(source, R.id.iv_bg_2, "field 'ivBg2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProActivity target = this.target;
    // A second unbind finds the target already null and throws, instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlMonth = null;
    target.rlYear = null;
    target.rlOneTime = null;
    target.tvMonthPrice = null;
    target.tvYearPrice = null;
    target.tvYearPerMonth = null;
    target.tvOneTimePrice = null;
    target.tvOneTimeOriPrice = null;
    target.ivBack = null;
    target.ivBg1 = null;
    target.ivBg2 = null;
  }
}
