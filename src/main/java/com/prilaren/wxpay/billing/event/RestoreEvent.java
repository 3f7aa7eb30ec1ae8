/*
 * Stores the given result code and nothing else; subscribers tell this event apart by its class.
 */
package com.prilaren.wxpay.billing.event;

public class RestoreEvent extends BaseEvent {
    public RestoreEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
