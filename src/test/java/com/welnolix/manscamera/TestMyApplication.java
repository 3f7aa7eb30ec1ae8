package com.welnolix.manscamera;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.prilaren.utils.SharedContext;
import com.prilaren.wxpay.billing.BillingEventBus;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.helper.PermissionUtil;
import com.welnolix.manscamera.privacy.PrivacyData;
import com.welnolix.manscamera.util.VolleyUtil;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Robolectric starts it for each test. Robolectric keeps static state from test to test,
 * so the app's singletons are cleared first, as in a new process; and SoLoader has no native folder
 * under Robolectric, so Fresco needs its test mode and Java memory for the pictures it fetches.
 * The user agreed to the privacy policy on an earlier launch, unless the test runs a FirstLaunch.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        appContext = this;
        ReflectionHelpers.setStaticField(BillingEventBus.class, "eventBus", null);
        ReflectionHelpers.setStaticField(DataManager.class, "dataManagerInst", null);
        ReflectionHelpers.setStaticField(EditManager.class, "editManagerInst", null);
        ReflectionHelpers.setStaticField(VolleyUtil.class, "requestQueue", null);
        ReflectionHelpers.setStaticField(PermissionUtil.class, "denied", false);
        BillingManager.isVIP = false;
        BillingManager.vipEndTime = 0;
        SoLoader.setInTestMode();
        SharedContext.context = this;
        PrivacyData.setHasAgreedPrivacyPolicy(!(this instanceof FirstLaunch));
        super.onCreate();
        // Fresco keeps fetched pictures in native memory by default; that library isn't loaded here.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /** The app on its first launch after install: the consent dialog is still to be answered. */
    public static class FirstLaunch extends TestMyApplication {
    }
}
