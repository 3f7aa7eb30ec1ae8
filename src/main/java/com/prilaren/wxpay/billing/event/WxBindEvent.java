/*
 * A BaseEvent subclass whose constructor only stores the result code it is given.
 */
package com.prilaren.wxpay.billing.event;

public class WxBindEvent extends BaseEvent {
    public WxBindEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
