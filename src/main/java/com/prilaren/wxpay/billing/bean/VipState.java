/*
 * Holds a user's VIP flag and expiry in epoch milliseconds, with Jackson-ignored helpers that
 * derive effectiveness, permanence and a display date from those two fields.
 */
package com.prilaren.wxpay.billing.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipState{

    /**
     * 0 means permanent; the default -1 is already past, so an unset expiry reads as expired.
     */
    public long expiredTime = -1;
    public boolean isVip;


    @JsonIgnore
    private boolean isVipExpires() {
        return System.currentTimeMillis() > expiredTime && expiredTime != 0;
    }

    @JsonIgnore
    public String formatVipExpiresTime() {
        if (isVip && expiredTime > 0) {
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(expiredTime));
        } else {
            return "";
        }
    }

    @JsonIgnore
    public boolean isVipEffective() {
        return isVip && !isVipExpires();
    }

    @JsonIgnore
    public boolean isPermanentVip() {
        return expiredTime == 0 && isVip;
    }

}
