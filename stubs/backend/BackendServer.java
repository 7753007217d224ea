// Stand-in for the app's backend (api.backend.example): a small HTTP server with its state in memory,
// reached through the JVM's http.proxyHost/http.proxyPort settings and answering by the request's host.
// HTTPS comes through https.proxyHost/https.proxyPort: a CONNECT there is joined to the same handlers
// behind TLS, with a certificate for api.backend.example made once by the JDK's keytool. The routes of
// api.backend.example answer only over HTTPS; served files (uploaded images) over either.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {
    public static final String BACKEND_HOST = "api.backend.example";
    static final String SUCCESS = "200";
    static final String FAILURE = "400";

    /** A request as the handlers see it: path, query, and the body's fields (JSON, form or multipart). */
    public static class Request {
        public String host;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public final Map<String, byte[]> files = new HashMap<>();

        public String field(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** An answer with a failure status and this message. */
    public static class Failure extends Exception {
        public Failure(String message) {
            super(message);
        }
    }

    public interface Route {
        Object handle(Request request) throws Failure;
    }

    private static final char[] KEY_PASSWORD = "backend".toCharArray();
    private static KeyStore keys;
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> raw = new HashSet<>();
    private final Gson gson = new Gson();
    public final Accounts accounts = new Accounts(this);
    public final Orders orders = new Orders(this);
    public final Gis gis = new Gis(this);

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys(), KEY_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(km.getKeyManagers(), null, null);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        secure.createContext("/", this::serve);
        secure.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels, "backend-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    /** The key and certificate for api.backend.example, made once per run with the JDK's keytool. */
    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            File file = File.createTempFile("backend", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + BACKEND_HOST, "-ext", "SAN=dns:" + BACKEND_HOST, "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", "backend", "-keypass", "backend").inheritIO().start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, KEY_PASSWORD);
            }
            keys = store;
        }
        return keys;
    }

    /** A TLS context that trusts the stand-in's certificate, for a client reaching it through the tunnel. */
    public static SSLContext clientContext() throws IOException, GeneralSecurityException {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend", keys().getCertificate("backend"));
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tm.getTrustManagers(), null);
        return tls;
    }

    /** Answers each proxy CONNECT with 200 and joins the connection to the HTTPS port. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                int last4 = 0;
                for (int c; last4 != 0x0d0a0d0a && (c = in.read()) >= 0; ) {
                    last4 = last4 << 8 | c;
                }
                Socket inner = new Socket("127.0.0.1", secure.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                pipe(in, inner.getOutputStream(), inner);
                pipe(inner.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                // the tunnel was closed by stop()
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket closeAtEnd) {
        Thread copy = new Thread(() -> {
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = from.read(buf)) > 0; ) {
                    to.write(buf, 0, n);
                    to.flush();
                }
            } catch (IOException e) {
                // the other side closed
            } finally {
                try {
                    closeAtEnd.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }, "backend-pipe");
        copy.setDaemon(true);
        copy.start();
    }

    /** Starts the server on this port of 127.0.0.1 (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The port for https.proxyPort. */
    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers requests for this host and path with the route's value in the envelope. */
    public void route(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    /** Answers requests for this host and path with the route's value as JSON, without the envelope. */
    public void rawRoute(String host, String path, Route route) {
        route(host, path, route);
        raw.add(host + path);
    }

    /** Serves these bytes as they are for GET host + path (an uploaded image). */
    public synchronized void serveFile(String host, String path, byte[] bytes) {
        files.put(host + path, bytes);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = parse(exchange);
            byte[] file = files.get(request.host + request.path);
            if (file != null) {
                reply(exchange, 200, "application/octet-stream", file);
                return;
            }
            if (BACKEND_HOST.equals(request.host) && !(exchange instanceof HttpsExchange)) {
                reply(exchange, 403, "text/plain", "HTTPS only");
                return;
            }
            Route route = routes.get(request.host + request.path);
            if (route == null) {
                reply(exchange, 404, "text/plain", "no such path: " + request.path);
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                Object value = route.handle(request);
                if (raw.contains(request.host + request.path)) {
                    reply(exchange, 200, "application/json; charset=utf-8", toJson(value));
                    return;
                }
                envelope.addProperty("status", SUCCESS);
                envelope.addProperty("message", "");
                envelope.add("value", value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
            } catch (Failure f) {
                envelope.addProperty("status", FAILURE);
                envelope.addProperty("message", f.getMessage());
            }
            envelope.addProperty("lastmodified", String.valueOf(System.currentTimeMillis() / 1000));
            reply(exchange, 200, "application/json; charset=utf-8", toJson(envelope));
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** JSON text with numbers as plain decimals, as a map server writes them (no exponent form). */
    private String toJson(Object value) throws IOException {
        StringWriter text = new StringWriter();
        JsonWriter writer = new JsonWriter(text) {
            @Override
            public JsonWriter value(Number number) throws IOException {
                String plain = number.toString();
                return plain.contains("E") ? jsonValue(new BigDecimal(plain).toPlainString()) : super.value(number);
            }
        };
        writer.setLenient(true);
        gson.getAdapter(JsonElement.class).write(writer, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return text.toString();
    }

    private Request parse(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request();
        request.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        request.path = uri.getPath();
        if (uri.getRawQuery() != null) {
            parseForm(uri.getRawQuery(), request);
            request.query.putAll(toStrings(request.body));
            request.body = new JsonObject();
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, request);
        } else if (!text.trim().isEmpty()) {
            request.body = JsonParser.parseString(text).getAsJsonObject();
        }
        return request;
    }

    private static void parseForm(String form, Request request) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4, part.length() - 2);
            if (part.substring(0, headEnd).contains("filename=")) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.body.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, String> toStrings(JsonObject o) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        reply(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("backend stand-in on 127.0.0.1:" + server.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.getTunnelPort()
                + ", trusting BackendServer.clientContext()");
    }
}
