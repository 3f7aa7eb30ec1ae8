/*
 * Two global mutable flags, both false by default, which any code can change at runtime.
 */
package com.welnolix.manscamera.util;

public class DebugUtil {
    public static boolean debugBilling = false;
    public static boolean debugWechatPay = false;
}
