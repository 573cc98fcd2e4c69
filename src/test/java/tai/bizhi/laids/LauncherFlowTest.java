package tai.bizhi.laids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import tai.bizhi.laids.activty.LauncherActivity;
import tai.bizhi.laids.ad.AdSettings;

/**
 * The splash: the ad config from the config server stand-in, the rules that apply it, and the way
 * on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherFlowTest {
    private final String baseUrl = System.getProperty("api.baseUrl");

    @Before
    public void resetSettings() {
        AdSettings.adClosed = false;
        AdSettings.vacation = 0;
        AdSettings.primaryLimit = 10;
        AdSettings.secondaryLimit = 8;
    }

    @After
    public void restoreBaseUrl() {
        System.setProperty("api.baseUrl", baseUrl);
    }

    /** Runs the splash until it opens the next screen, at most 20 s. */
    private static Intent runUntilNextScreen(ActivityController<LauncherActivity> launcher) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the splash never moved on");
    }

    @Test
    public void configFromTheServerSetsTheLimitsAndTheSplashOpensTheMainScreen() throws Exception {
        try {
            server.ConfigServer.main(new String[]{System.getProperty("config.port"), "stubs/server/config.json"});
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = runUntilNextScreen(launcher);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((ViewGroup) launcher.get().findViewById(R.id.splash_container)).getChildCount());
        assertEquals(2, AdSettings.vacation);
        assertEquals(1, AdSettings.primaryLimit);
        assertEquals(1, AdSettings.secondaryLimit);
        assertFalse(AdSettings.adClosed);
    }

    @Test
    public void statusZeroClosesAdsForThisChannelAndLetsMeizuSetTheFirstLimit() throws Exception {
        java.nio.file.Path config = java.nio.file.Files.createTempFile("config", ".json");
        java.nio.file.Files.writeString(config, "{\"" + AdSettings.getConfigKey() + "\": {\"code\": 200, \"closeAd\": 0,"
                + " \"vacation\": 1, \"obj\": {\"status\": \"0\", \"huawei\": \"1.1\", \"meizu\": \"5\"}}}");
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            System.setProperty("api.baseUrl", "http://127.0.0.1:" + free.getLocalPort() + "/m/");
            free.close();
            server.ConfigServer.main(new String[]{String.valueOf(free.getLocalPort()), config.toString()});
        }
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = runUntilNextScreen(launcher);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AdSettings.adClosed);
        assertEquals(0, AdSettings.vacation);
        assertEquals(5, AdSettings.primaryLimit);
        assertEquals(8, AdSettings.secondaryLimit);
        assertEquals(0, ((ViewGroup) launcher.get().findViewById(R.id.splash_container)).getChildCount());
    }

    @Test
    public void failingConfigIsTriedThreeTimesThenTheMainScreenOpens() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + failing.getAddress().getPort() + "/m/");
        try {
            ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
            Intent next = runUntilNextScreen(launcher);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(3, requests.get());
            assertEquals(10, AdSettings.primaryLimit);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void reopeningABroughtToFrontSplashFetchesNothing() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertTrue(launcher.isFinishing());
    }
}
