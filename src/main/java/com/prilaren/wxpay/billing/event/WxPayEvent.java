/*
 * Event carrying a payment result code in the resultCode field inherited from BaseEvent.
 */
package com.prilaren.wxpay.billing.event;

public class WxPayEvent extends BaseEvent {
    public WxPayEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
