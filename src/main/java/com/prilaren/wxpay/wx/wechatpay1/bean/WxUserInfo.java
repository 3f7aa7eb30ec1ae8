package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * The WeChat account's name and avatar URL.
 */
public class WxUserInfo {
    public String nickname;
    public String avatar;
}
