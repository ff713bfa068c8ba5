// Stand-in for the app's servers: one HTTP server on loopback that serves each API family the app
// calls, keeping its state in memory. This file is the core: start-up, routing by path prefix and
// the request/answer helpers the families share.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in backend. {@link #start()} runs it once per JVM on a free loopback port and sets the
 * system property {@code te.backend} to its base URL (ending in "/").
 */
public final class StandInBackend {

    public static final String PROPERTY = "te.backend";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StandInBackend sInstance;

    private final HttpServer server;
    private final String baseUrl;
    private final int port;
    /** Handlers by path prefix (without the leading "/"); the longest matching prefix wins. */
    private final Map<String, Handler> routes = new TreeMap<>();

    final Qiniu qiniu;
    final CallServiceApi callService;
    final LessonApi lessons;
    final AppApi app;

    /** Handles the requests under one path prefix. */
    interface Handler {
        void handle(Request request) throws Exception;
    }

    /**
     * Starts the backend unless the property already points at one that answers, and returns the
     * base URL.
     */
    public static synchronized String start() {
        String existing = System.getProperty(PROPERTY);
        if (existing == null || !answers(existing)) {
            if (sInstance == null) {
                try {
                    sInstance = new StandInBackend();
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in backend did not start", e);
                }
            }
            existing = sInstance.baseUrl;
            System.setProperty(PROPERTY, existing);
        }
        // the oldest generation's two servers and its geocoders are this backend
        System.setProperty("te.fenlera.serverA", existing + FenleraApi.PREFIX);
        System.setProperty("te.fenlera.serverB", existing + FenleraApi.PREFIX2);
        System.setProperty("te.fenlera.geocoderTencent", existing);
        System.setProperty("te.fenlera.geocoderGoogle", existing);
        return existing;
    }

    /** Runs the backend for a person; it lives until the process is stopped. */
    public static void main(String[] args) throws Exception {
        String url = start();
        if (sInstance != null) {
            sInstance.callService.xmpp();
        }
        System.out.println("Stand-in backend at " + url);
        System.out.println("Control calls under " + url + "control/ (see control/help)");
        Thread.currentThread().join();
    }

    private static boolean answers(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "control/ping").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            boolean ok = c.getResponseCode() == 200;
            c.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    private StandInBackend() throws IOException {
        server = SpeechApi.httpServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        port = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + port + "/";
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::dispatch);

        qiniu = new Qiniu(this);
        callService = new CallServiceApi(this);
        route("control/", new CallServiceControl(callService));
        route("mt/", new MtApi());
        lessons = new LessonApi(this);
        ImService im = new ImService(lessons);
        route("tim/", im);
        route("control/lesson/", new LessonControl(lessons, im, qiniu));
        app = new AppApi(this);
        route("control/app/", new AppControl(app));
        OldCallApi oldCall = new OldCallApi(this, callService);
        route("control/old/", new OldCallControl(oldCall));
        JPush push = new JPush(this);
        AppUpdate update = new AppUpdate(this);
        route("control/old/app/", new OldAppControl(new OldAppApi(this, oldCall, update), app));
        route("control/fenlera/", new FenleraControl(new FenleraApi(this, update), push, qiniu));

        // The server's dispatcher thread takes its daemon flag from the thread that starts it, so
        // starting it from a daemon thread lets the JVM end when the tests are done.
        Thread starter = new Thread(server::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    String baseUrl() {
        return baseUrl;
    }

    /** The server's own address without a trailing "/", e.g. "http://127.0.0.1:41234". */
    String hostUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Registers a handler for the paths starting with prefix ("" is the bare root "/"). */
    synchronized void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Handler handler = null;
        String prefix = null;
        synchronized (this) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String p = e.getKey();
                boolean match = p.isEmpty() ? path.isEmpty() : path.startsWith(p);
                if (match && (prefix == null || p.length() > prefix.length())) {
                    prefix = p;
                    handler = e.getValue();
                }
            }
        }
        try {
            Request request = new Request(exchange, prefix == null ? path : path.substring(prefix.length()));
            if (handler == null) {
                request.json(404, error("no such path: /" + path));
            } else {
                handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Request.send(exchange, 500, "application/json;charset=utf-8",
                        GSON.toJson(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the answer was already under way
            }
        } finally {
            exchange.close();
        }
    }

    /** A successful control answer: ok, then the given keys and values. */
    static Map<String, Object> answer(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The HMAC-SHA256 of the text under the key, in hex. */
    static String hmacHex(byte[] secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", false);
        m.put("error", message);
        return m;
    }

    /** A file part of a multipart form. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /**
     * One request: its path below the handler's prefix, its parameters (query string, url-encoded
     * form, and the text fields of a multipart form), its file parts, and the ways to answer.
     */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        /** The path below the handler's prefix. */
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
        /** The raw body, for the families that post JSON. */
        final byte[] body;

        Request(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type));
            } else if (body.length > 0
                    && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        /** A parameter, or null when absent. */
        String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be given and not empty. */
        String required(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new IllegalArgumentException(name + " missing");
            }
            return v;
        }

        /** A parameter, or else a request header of that name, or null. */
        String paramOrHeader(String name) {
            String v = params.get(name);
            return v != null ? v : exchange.getRequestHeaders().getFirst(name);
        }

        Part file(String name) {
            return files.get(name);
        }

        void json(int status, Object body) throws IOException {
            send(exchange, status, "application/json;charset=utf-8",
                    GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        void bytes(int status, String contentType, byte[] data) throws IOException {
            send(exchange, status, contentType, data);
        }

        void header(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }

        static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        private static String boundary(String contentType) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("boundary=")) {
                    String b = p.substring("boundary=".length());
                    if (b.startsWith("\"") && b.endsWith("\"")) {
                        b = b.substring(1, b.length() - 1);
                    }
                    return b;
                }
            }
            throw new IllegalArgumentException("multipart without boundary");
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) {
                    break;
                }
                int next = indexOf(body, delimiter, headerEnd + 4);
                if (next < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                String name = null;
                String fileName = null;
                String partType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        partType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Part(fileName, partType, data));
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attribute(String header, String key) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
