package cn.rennetra.gis;

import android.os.Looper;

import java.util.concurrent.Callable;

import app.common.UserManager;
import app.dao.UserApi;
import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per sandbox and points the JVM's HTTP proxy at it.
 */
public class TestBackend {
    private static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // A new test has a new application and store: forget what the last one left in memory.
        UserApi.release();
        UserManager.getInstance().setUserInfo(null);
        UserManager.getInstance().setUser(null);
        UserManager.userId = UserManager.token = UserManager.password = null;
        return server;
    }

    /** Runs the main looper until the condition holds (callbacks arrive there from other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
