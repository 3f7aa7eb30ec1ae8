package com.prilaren.wxpay.billing;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily creates one EventBus of its own, separate from the library default, so subscribers must
 * register on get() to receive billing events.
 */
public class BillingEventBus {
    private BillingEventBus() {

    }

    private static EventBus eventBus;

    public static EventBus get() {
        if (eventBus == null) {
            synchronized (BillingEventBus.class) {
                if (eventBus == null) {
                    eventBus = new EventBus();
                }
            }
        }
        return eventBus;
    }
}
