/*
 * Tests HttpClient against the local backend server that TestBackend.start routes to, and also
 * tests GsonNetCallback and NetworkUtil without any network. Each recorder() callback appends one
 * line to the shared calls list. awaitCalls runs the main looper until the list reaches a given
 * size, so each request finishes before the next is sent and the lines stay in request order. The
 * recorded lines show which callback each server reply reached and what it carried.
 */
package cn.rennetra.gis.presenter.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.rennetra.gis.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * JUnit makes a new instance for each test, so the list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<String>();

    private NetCallback recorder() {
        return new NetCallback() {
            @Override
            public void onSuccess(String body, String message) {
                calls.add("success " + body);
            }

            @Override
            public void onFailure(String status, String message) {
                calls.add("failure " + status + " " + message);
            }

            @Override
            public void onException(Exception e) {
                calls.add("exception");
            }
        };
    }

    /**
     * Waits through TestBackend.waitUntil, which runs the main looper where the callbacks are
     * delivered and fails after 10 s.
     */
    private void awaitCalls(final int n) throws Exception {
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check is equality, not at least n: if a request ever called back twice, the
                // count would pass n and the wait would time out.
                return calls.size() == n;
            }
        });
    }

    @Test
    public void envelopeGoesToSuccessFailureOrException() throws Exception {
        // start() sets the JVM proxies and SSL factory, so https requests to BACKEND_HOST reach
        // the local server.
        BackendServer server = TestBackend.start();
        String host = "https://" + BackendServer.BACKEND_HOST;
        server.route(BackendServer.BACKEND_HOST, "/t/echo", r -> Collections.singletonMap("got", r.field("a")));
        server.route(BackendServer.BACKEND_HOST, "/t/text", r -> "plain");
        // Throwing Failure from a route turns into a failure reply; the assertion on calls.get(2)
        // shows it arrives as status 400 with the thrown message.
        server.route(BackendServer.BACKEND_HOST, "/t/fail", r -> {
            throw new BackendServer.Failure("不行");
        });
        HttpClient client = HttpClient.getInstance();
        // With the last argument true, the callback gets only the reply's value: the echo of field
        // "a" comes back as {"got":"1"}.
        client.request(host + "/t/echo", new JSONObject().put("a", "1"), recorder(), true);
        // Waiting after each request keeps calls in request order, so the assertions can index
        // calls by position.
        awaitCalls(1);
        client.request(host + "/t/text", null, recorder(), true);
        awaitCalls(2);
        client.post(host + "/t/fail", new JSONObject(), recorder());
        awaitCalls(3);
        // No route is registered for this path, and the call ends in onException rather than
        // onFailure.
        client.request(host + "/t/missing", null, recorder(), true);
        awaitCalls(4);
        client.get(host + "/t/echo", recorder());
        awaitCalls(5);
        assertEquals("success {\"got\":\"1\"}", calls.get(0));
        assertEquals("success plain", calls.get(1));
        assertEquals("failure 400 不行", calls.get(2));
        assertEquals("exception", calls.get(3));
        // Without the envelope the body comes as it is.
        assertEquals(true, calls.get(4).startsWith("success {\"status\":\"200\""));
    }

    @Test
    public void parsedHandlerRunsOnceAndNoMobileRadioMeansNoNetwork() {
        // Only onParsed is overridden; onSuccess parses the JSON text into the List<String> before
        // handing it over.
        GsonNetCallback<List<String>> handler = new GsonNetCallback<List<String>>() {
            @Override
            public void onParsed(List<String> parsed, String message) {
                calls.add(String.valueOf(parsed));
                // Throwing here checks that the error leaves onSuccess once, instead of being
                // caught and leading to a second onParsed call.
                throw new IllegalStateException("handler failed");
            }
        };
        try {
            handler.onSuccess("[\"a\"]", "");
        } catch (IllegalStateException expected) {
            calls.add(expected.getMessage());
        }
        // A second onParsed call would add another "[a]" before the message.
        assertEquals("[[a], handler failed]", calls.toString());

        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as present but DISCONNECTED.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A null entry removes mobile network info altogether, so no radio type is left to report.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(NetworkUtil.TYPE_NONE, NetworkUtil.getNetworkType(context));
    }
}
