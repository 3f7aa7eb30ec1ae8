package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * One purchase record: item "vip" with its end time in epoch millis, 0 for a lifetime plan.
 */
public class WxVipItem {
    public String item;
    public long expiredTime;
}
