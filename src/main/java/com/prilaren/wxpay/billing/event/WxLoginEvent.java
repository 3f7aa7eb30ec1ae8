/*
 * Bundles a result code with the account info and VIP state, so a subscriber gets all three in one
 * post; the constructor stores each value unchanged.
 */
package com.prilaren.wxpay.billing.event;

import com.prilaren.wxpay.billing.bean.VipState;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;

/**
 * Login state changed; wxUserInfo is null when logged out.
 */
public class WxLoginEvent extends BaseEvent {
    public WxUserInfo wxUserInfo;
    public VipState vipState;

    public WxLoginEvent(int resultCode, WxUserInfo wxUserInfo, VipState vipState) {
        this.resultCode = resultCode;
        this.wxUserInfo = wxUserInfo;
        this.vipState = vipState;
    }
}
