package com.prilaren.wxpay.billing.event;

import com.prilaren.wxpay.billing.bean.VipState;

/**
 * The VIP state after a purchase query; vipState is null when nothing was bought.
 */
public class VipUpdateEvent extends BaseEvent {
    public VipState vipState;

    public VipUpdateEvent(int resultCode, VipState vipState) {
        this.resultCode = resultCode;
        this.vipState = vipState;
    }
}
