package com.prilaren.wxpay.wx.wechatpay1;

/**
 * 微信登录和支付的相关常量
 * Weixin login and payment related constants
 */

public class WxConstants {
    public static final String WECHAT_APP_ID = "";//微信登录app id
    public static final String WECHAT_SECRET_ID = "";//微信登录密钥

}
