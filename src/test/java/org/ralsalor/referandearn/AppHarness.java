package org.ralsalor.referandearn;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.orm.SugarContext;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ralsalor.referandearn.model.User;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the README does: a signed-in user, the API's address pointed at a
 * MockWebServer on 127.0.0.1, and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static final String MOBILE = "9000000001";
    protected final MockWebServer server = new MockWebServer();
    protected MainActivity activity;
    /**
     * volatile because background threads write it and the test thread reads it.
     */
    private volatile Throwable crash;

    @Before
    public void start() throws Exception {
        // An exception on a background thread would not fail the test by itself. It is kept here,
        // and awaitCallsEnded asserts on it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash = error);
        server.start();
        // Must be set before the activity starts. The URL ends in /api/, like the default address.
        System.setProperty("rewards.api", server.url("/api/").toString());
        SugarContext.init(RuntimeEnvironment.getApplication());
        // MainActivity's Team button reads the first User row.
        new User(MOBILE, "120").save();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        System.clearProperty("rewards.api");
        // Restores the default handler so later test classes are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    protected void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /** Runs the main looper until the server's answer has been handled. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds, before the assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until every OkHttp thread is idle, and fails if one died of an exception. */
    protected void awaitCallsEnded() throws InterruptedException {
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("OkHttp"))
                .allMatch(thread -> thread.getState() == Thread.State.TIMED_WAITING));
        assertNull(crash);
    }
}
