package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * The pay server's refusals of a redeem code, each with its result code and message.
 */
public enum ResponseBase {
    INVALID_CODE(1001, "兑换码无效"),
    CODE_EXCHANGED(1002, "兑换码已被使用");

    private final int resultCode;
    private final String data;

    ResponseBase(int resultCode, String data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getData() {
        return data;
    }
}
