/*
 * Defines integer result codes carried in billing events: zero for success and negative values for
 * each kind of failure.
 */
package com.prilaren.wxpay.billing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BillingCode {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int CANCEL = -2;
    public static final int NET_ERROR = -3;
    public static final int PARSE_ERR = -4;
    public static final int EXCEPTION = -5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingCodeEnum {
    }
}
