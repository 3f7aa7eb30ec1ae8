package com.welnolix.manscamera;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.prilaren.utils.SharedContext;
import com.prilaren.wxpay.billing.BillingCache;
import com.prilaren.wxpay.billing.BillingHelper;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.manager.ConfigManager;
import com.welnolix.manscamera.manager.ModelManager;
import com.welnolix.manscamera.manager.TutorialsManager;
import com.welnolix.manscamera.privacy.PrivacyData;

public class MyApplication extends Application {
    public static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        SharedContext.context = this;
        Fresco.initialize(this);
        // The steps that reach the network, and those that need them, wait for the user's consent;
        // the home screen shows only bundled files until the consent dialog is answered.
        PrivacyData.listenAgree(agreed -> {
            DataManager.getInstance().init(this);
            BillingCache.getInstance().init(this);
            BillingHelper.getInstance().init(this);
            // Reads DataManager's categories, so it comes after DataManager.init.
            BillingManager.init(this);
            ConfigManager.init();
        });
        TutorialsManager.getInstance().init();
        ModelManager.init();
    }
}
