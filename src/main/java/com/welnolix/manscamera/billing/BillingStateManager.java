/*
 * Keeps the VIP state in step with billing events. After init registers the single instance on
 * BillingEventBus, VIP updates and successful payments set BillingManager's static flags. Each
 * change posts VipStateUpdateEvent on the default EventBus so listeners can refresh.
 */
package com.welnolix.manscamera.billing;

import com.welnolix.manscamera.event.VipStateUpdateEvent;
import com.prilaren.wxpay.billing.BillingEventBus;
import com.prilaren.wxpay.billing.event.VipUpdateEvent;
import com.prilaren.wxpay.billing.event.WxPayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BillingStateManager
{
    private boolean vip = false;

    private BillingStateManager()
    {
    }

    public void init()
    {
        BillingEventBus.get().register(this);
    }

    @Subscribe
    public void onVipUpdate(VipUpdateEvent event)
    {
        vip = event.vipState != null && event.vipState.isVipEffective();
        BillingManager.isVIP = vip;
        // A null state leaves the last known end time in place.
        BillingManager.vipEndTime = event.vipState != null ? event.vipState.expiredTime : BillingManager.vipEndTime;

        EventBus.getDefault().post(new VipStateUpdateEvent());
    }

    @Subscribe
    public void onPurchased(WxPayEvent event)
    {
        // resultCode 0 表示支付成功
        if (event.resultCode == 0)
        {
            // Only the flag changes here; vipEndTime keeps its old value until the next VIP
            // update.
            vip = true;
            BillingManager.isVIP = vip;
            EventBus.getDefault().post(new VipStateUpdateEvent());
        }
    }

    public void setVip(boolean vip)
    {
        // Changes this field alone, not BillingManager.isVIP, which isAvailable and the watermark
        // check read.
        this.vip = vip;
    }

    public boolean isVip()
    {
        return vip;
    }

    public static void consume() {}

    private static class InstanceHolder
    {
        public final static BillingStateManager instance = new BillingStateManager();
    }

    public static BillingStateManager getInstance()
    {
        return BillingStateManager.InstanceHolder.instance;
    }
}
