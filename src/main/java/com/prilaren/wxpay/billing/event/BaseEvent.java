package com.prilaren.wxpay.billing.event;

/**
 * A billing event's result: one of BillingCode's values.
 */
public class BaseEvent {
    public int resultCode;
}
