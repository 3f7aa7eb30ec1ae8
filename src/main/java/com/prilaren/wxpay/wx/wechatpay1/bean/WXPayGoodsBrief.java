package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * A plan's price, in fen.
 */
public class WXPayGoodsBrief {
    public String price;
}
