package cn.rennetra.gis;

import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import app.common.ApiUrls;
import app.common.UserManager;
import app.dao.UserApi;
import backend.BackendServer;
import cn.rennetra.gis.presenter.net.HttpClient;
import cn.rennetra.gis.presenter.net.JsonNetCallback;
import cn.rennetra.gis.view.login.LoginActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per sandbox and points the JVM's HTTP and HTTPS proxies at it.
 */
public class TestBackend {
    private static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
        }
        // Set on every call, not only the first: system properties are shared by the whole JVM,
        // and they must name this sandbox's server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // HTTPS goes to the tunnel port, which differs from the plain HTTP port.
        System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
        // Applies only to HTTPS connections opened after this call.
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.clientContext().getSocketFactory());
        // A new test has a new application and store: forget what the last one left in memory.
        forgetUser();
        return server;
    }

    /** Drops the user held in memory and the open store, as a restarted app has neither. */
    public static void forgetUser() {
        UserApi.release();
        UserManager.getInstance().setUserInfo(null);
        UserManager.getInstance().setUser(null);
        UserManager.userId = UserManager.token = UserManager.password = null;
    }

    /** Registers a new account through LoginActivity, which leaves it logged in; returns its phone. */
    public static String newUser() throws Exception {
        // 11 digits: "139" plus the last 8 digits of nanoTime, zero-padded. For example,
        // 123456789012 gives "13956789012".
        final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.btn_register_code).performClick();
        // The code exists on the server only once it has been sent, which this toast signals.
        waitForToast("验证码已发送");
        ((EditText) activity.findViewById(R.id.et_password)).setText("pw1");
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.accounts.latestCode(phone, "register"));
        // The code is read from the server's account store, not from any message.
        activity.findViewById(R.id.btn_register).performClick();
        // A successful registration logs in and finishes the activity.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Stops this registration's toasts from satisfying a later waitForToast.
        ShadowToast.reset();
        return phone;
    }

    /** The logged-in user as /user/get_userinfo returns it. */
    public static JSONObject userOnServer() throws Exception {
        // An array, so the anonymous callback can set the value.
        final String[] body = {null};
        HttpClient.getInstance().get(ApiUrls.userInfoUrl + UserManager.getInstance().getToken(), new JsonNetCallback() {
            @Override
            public void onSuccess(String value, String message) {
                body[0] = value;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only onSuccess sets the body. On a failure this times out after 10 s.
                return body[0] != null;
            }
        });
        // Only the envelope's "value" object is returned.
        return new JSONObject(body[0]).getJSONObject("value");
    }

    /** Waits for this toast text. */
    public static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts. A matching toast followed by another one does not
                // end the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Runs the main looper until the condition holds (callbacks arrive there from other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The 10 s deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // Each round moves the looper clock 10 ms, so delayed posts also come due. The sleep
            // gives other threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
