/*
 * Runs every HTTP request on a pooled background thread and posts its outcome to the main thread
 * through one shared Handler. The public get, post and request variants only choose the method,
 * content type and body bytes, then hand off to send; the multipart variant builds its body on the
 * worker itself. send calls exchange for the blocking round trip and deliver to unwrap the
 * envelope, and any exception from either is caught on the worker and routed to onException. The
 * class is a lazily created singleton, so all callers share the same executor and handler.
 */
package cn.rennetra.gis.presenter.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP calls. Each call returns at once; its callback runs later on the main thread.
 * The backend answers with the envelope that ResponseBean reads: status SUCCESS hands the value
 * (a string value as the bare string) to onSuccess, another status goes to onFailure, and a
 * transport or parse failure to onException.
 */
public class HttpClient {
    /**
     * Compared with the envelope's status as text, so a numeric status 200 also matches, because
     * text() turns a primitive into its string form.
     */
    public static final String SUCCESS = "200";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";
    /**
     * Created on the first getInstance call; getInstance is synchronized so two threads cannot
     * each create one.
     */
    private static HttpClient instance;

    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so concurrent
     * requests do not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread in the order its Runnable
     * was posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * A GET whose body is handed over as it is, without the envelope.
     */
    public void get(String url, NetCallback callback) {
        // envelope false makes deliver pass the raw body to onSuccess with an empty message.
        send("GET", url, null, null, callback, false);
    }

    public void post(String url, JSONObject obj, NetCallback callback) {
        // The three-argument form always expects the envelope.
        post(url, obj, callback, true);
    }

    public void post(String url, JSONObject obj, NetCallback callback, boolean envelope) {
        send("POST", url, JSON, bytes(obj.toString()), callback, envelope);
    }

    public void postJson(String url, JSONObject obj, NetCallback callback, boolean envelope) {
        // Delegates unchanged to post.
        post(url, obj, callback, envelope);
    }

    /**
     * A GET without a body, else a POST of the JSON body.
     */
    public void request(String url, JSONObject obj, NetCallback callback, boolean envelope) {
        if (obj == null) {
            send("GET", url, null, null, callback, envelope);
        } else {
            post(url, obj, callback, envelope);
        }
    }

    /**
     * A form POST of the map's fields.
     */
    public void request(String url, Map<String, String> params, NetCallback callback) {
        // Builds key=value pairs joined by '&' in the map's iteration order, with each side
        // URL-encoded as UTF-8; e.g. phone "1 2" and code "a&b" give phone=1+2&code=a%26b.
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // URLEncoder's UnsupportedEncodingException is an IOException; the failure still
            // reaches the callback on the main thread, and no request is sent.
            deliverException(callback, e);
            return;
        }
        send("POST", url, FORM, bytes(form.toString()), callback, true);
    }

    /**
     * A multipart POST: a value that names a file is sent as that file, any other as a field.
     */
    public void request(Object tag, final String url, final Map<String, String> params, final NetCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The boundary must not occur inside the parts; using the current time in
                // milliseconds makes it differ from call to call.
                String boundary = "----pandi" + System.currentTimeMillis();
                try {
                    // The whole body, file bytes included, is assembled in memory on the worker
                    // thread before the connection opens.
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        File file = new File(e.getValue());
                        body.write(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""));
                        // Only a path to an existing regular file becomes a file part; a directory
                        // or a missing path is sent as plain text.
                        if (file.isFile()) {
                            body.write(bytes("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
                            body.write(readAll(new FileInputStream(file)));
                        } else {
                            body.write(bytes("\r\n\r\n" + e.getValue()));
                        }
                        body.write(bytes("\r\n"));
                    }
                    body.write(bytes("--" + boundary + "--\r\n"));
                    // Multipart answers are always read as the envelope.
                    deliver(callback, exchange("POST", url, "multipart/form-data; boundary=" + boundary, body.toByteArray()), true);
                } catch (Exception e) {
                    // Catches file-reading and transport errors alike, so an unreadable file ends
                    // in onException.
                    deliverException(callback, e);
                }
            }
        });
    }

    private void send(final String method, final String url, final String type, final byte[] body,
                      final NetCallback callback, final boolean envelope) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both the exchange and the envelope parsing run here on the worker, so an
                    // exception from either becomes onException rather than a crash on the main
                    // thread.
                    deliver(callback, exchange(method, url, type, body), envelope);
                } catch (Exception e) {
                    deliverException(callback, e);
                }
            }
        });
    }

    private void deliver(final NetCallback callback, final String body, boolean envelope) throws Exception {
        if (!envelope) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(body, "");
                }
            });
            return;
        }
        // A body that is not a JSON object makes the parser or getAsJsonObject throw, and send's
        // catch turns that into onException.
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        // Each field goes through text(): a missing or JSON-null field gives null, a string gives
        // its bare text, and an object or array gives its JSON text, e.g. value {"a":1} gives
        // {"a":1}.
        final String status = text(json.get("status"));
        final String message = text(json.get("message"));
        final String value = text(json.get("value"));
        // An envelope without a status is treated as a transport failure, not passed to onFailure.
        if (status == null) {
            throw new IOException("no status in " + body);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only status is checked before posting, so message may reach either callback as
                // null; a null value becomes "".
                if (SUCCESS.equals(status)) {
                    callback.onSuccess(value == null ? "" : value, message);
                } else {
                    callback.onFailure(status, message);
                }
            }
        });
    }

    private void deliverException(final NetCallback callback, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onException(e);
            }
        });
    }

    private void runOnMain(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Runs one HTTP exchange on the calling thread and returns the body of a 2xx answer.
     */
    static String exchange(String method, String url, String type, byte[] body) throws IOException {
        // Runs on whichever thread calls it: the worker for send, and the caller's own thread for
        // RequestManager.execute.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // The connect may take up to 15 s and each read up to 30 s before a timeout exception
            // ends the call.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Content-Type is set only when there is a body, so a GET sends none.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 404 gives 4
            // and throws, so an error body is never read.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            // Runs after both a return and a throw, so the connection is released either way.
            conn.disconnect();
        }
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static byte[] bytes(String s) {
        try {
            // UTF-8 is a charset every Java platform must support, so the checked exception cannot
            // occur in practice; it is rethrown unchecked.
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // With a non-empty buffer, read blocks until at least one byte arrives or returns -1
            // at the end, so the loop stops only at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails, so callers need not close it.
            in.close();
        }
    }
}
