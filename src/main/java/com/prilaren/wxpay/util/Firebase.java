/*
 * Forwards an analytics event name and value to GaManager under one fixed category label.
 */
package com.prilaren.wxpay.util;

import com.prilaren.googleanalysis.GaManager;

public class Firebase {
    public static void sendEventWithVersion(String eventName, String value) {
        GaManager.sendEvent("国内微信支付", eventName, value);
    }
}
