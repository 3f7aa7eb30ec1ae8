/*
 * Tests application start-up against a local HTTP server that answers 404 to every path and
 * records each path it is asked for. The server's address becomes the CDN base through a system
 * property before any test runs. One test checks that a normal start registers the application as
 * the shared context, loads the category list and asks the CDN for all six start-up files. The
 * other checks that a first launch asks for none of them until consent is given.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prilaren.cdn.CdnResManager;
import com.prilaren.utils.SharedContext;
import com.sun.net.httpserver.HttpServer;
import com.welnolix.manscamera.activity.MainActivity;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.privacy.PrivacyGuideDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /** The config and the five store files, as start-up asks the CDN for them. */
    private static final Set<String> START_UP_FILES = Set.of("/cn/config/config_cn.json", "/cn/body_store.json",
            "/cn/tattoo_store.json", "/cn/filter_store.json", "/cn/sticker_store.json", "/cn/attitude_store.json");
    /**
     * A concurrent set, because the server's handler thread adds paths while the test thread reads
     * them.
     */
    private static final Set<String> requested = new ConcurrentSkipListSet<>();
    private static HttpServer cdn;

    /** A CDN that has nothing and notes what is asked of it, set as the app's CDN. */
    @BeforeClass
    public static void startCdn() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        cdn.start();
        System.setProperty(CdnResManager.BASE_URL_SETTING, "http://127.0.0.1:" + cdn.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopCdn() {
        // Cleared so that later test classes use the default base URL.
        System.clearProperty(CdnResManager.BASE_URL_SETTING);
        cdn.stop(0);
    }

    @Test
    public void startUpLoadsTheCatalogueAndAsksTheCdnAtOnce() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Start-up must register the application in both static context holders.
        assertSame(RuntimeEnvironment.getApplication(), SharedContext.context);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.appContext);
        assertFalse(DataManager.getInstance().categoryList.isEmpty());
        // The requests come from background work, so waitFor polls for up to twenty seconds while
        // idling the main looper.
        Robo.waitFor(() -> requested.containsAll(START_UP_FILES));
    }

    @Test
    @Config(application = TestMyApplication.FirstLaunch.class)
    public void aFirstLaunchAsksTheCdnOnlyAfterConsent() throws Exception {
        // The set is static, so paths recorded by the earlier test are cleared first.
        requested.clear();
        // Turned while the consent dialog is open: the home screen is restored, still without consent.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // The fixed pause gives any background request time to reach the server before the checks
        // below.
        Thread.sleep(1000);
        Robo.idle();
        assertTrue(DataManager.getInstance().categoryList.isEmpty());
        // Only start-up files count; other paths are dropped before asserting that none were asked
        // for.
        requested.retainAll(START_UP_FILES);
        assertEquals(Set.of(), requested);

        ((PrivacyGuideDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_btn).performClick();
        // Agreeing must start the same loading that a normal launch does.
        Robo.waitFor(() -> requested.containsAll(START_UP_FILES));
        assertFalse(DataManager.getInstance().categoryList.isEmpty());
    }
}
