// Stand-in for the app's servers: the cloud file storage the app uploads pictures, voice and logs
// to. It issues upload tokens in the storage service's own format, takes its multipart form upload
// at the bare root "/" and serves the stored files under qiniu/files/.
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Upload tokens, the form upload and the stored files. */
final class Qiniu {

    static final String ACCESS_KEY = "standin-ak";
    static final String BUCKET = "standin";

    private final StandInBackend backend;
    private final byte[] secretKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    static final class StoredFile {
        final byte[] data;
        final String contentType;

        StoredFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    Qiniu(StandInBackend backend) {
        this.backend = backend;
        backend.route("", this::upload);
        backend.route("qiniu/files/", this::download);
    }

    /** The upload host the app sends its form uploads to. */
    String uploadHost() {
        return backend.hostUrl();
    }

    /** Where stored keys are downloaded from: base URL plus key. */
    String baseUrl() {
        return backend.baseUrl() + "qiniu/files/";
    }

    String url(String key) {
        try {
            return baseUrl() + URLEncoder.encode(key, "UTF-8").replace("%2F", "/").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A token for uploads into the bucket, valid for an hour. */
    String newToken() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        JsonObject p = new JsonObject();
        p.addProperty("scope", BUCKET);
        p.addProperty("deadline", deadline);
        String policy = p.toString();
        String encoded = urlSafe(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** Null when the token is good, else why not. */
    String checkToken(String token) {
        if (token == null) {
            return "token not specified";
        }
        String[] parts = token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0])) {
            return "bad token";
        }
        if (!sign(parts[2]).equals(parts[1])) {
            return "bad token";
        }
        try {
            JsonObject policy = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                return "expired token";
            }
        } catch (RuntimeException e) {
            return "bad token";
        }
        return null;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return urlSafe(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlSafe(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** The storage's hash of a small file: url-safe base64 of 0x16 followed by its SHA-1. */
    static String hash(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] out = new byte[sha1.length + 1];
            out[0] = 0x16;
            System.arraycopy(sha1, 0, out, 1, sha1.length);
            return urlSafe(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a file under key and returns its download URL. */
    String put(String key, byte[] data, String contentType) {
        files.put(key, new StoredFile(data, contentType != null ? contentType : guessType(key)));
        return url(key);
    }

    StoredFile get(String key) {
        return files.get(key);
    }

    static String guessType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".mp3")) return "audio/mpeg";
        if (k.endsWith(".amr")) return "audio/amr";
        if (k.endsWith(".wav")) return "audio/x-wav";
        if (k.endsWith(".json") || k.endsWith(".txt") || k.endsWith(".log")) return "text/plain;charset=utf-8";
        return "application/octet-stream";
    }

    /** POST / with the multipart fields token, key and file. */
    private void upload(StandInBackend.Request r) throws IOException {
        r.header("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        if (!"POST".equals(r.method)) {
            r.json(405, error("only POST"));
            return;
        }
        String bad = checkToken(r.param("token"));
        if (bad != null) {
            r.json(401, error(bad));
            return;
        }
        StandInBackend.Part file = r.file("file");
        if (file == null || file.data.length == 0) {
            r.json(400, error("file is empty"));
            return;
        }
        String hash = hash(file.data);
        String key = r.param("key") != null ? r.param("key") : hash;
        String type = r.param("mimeType") != null ? r.param("mimeType") : file.contentType;
        if (type == null || type.startsWith("application/octet-stream")) {
            type = guessType(key);
        }
        put(key, file.data, type);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("key", key);
        answer.put("hash", hash);
        r.json(200, answer);
    }

    private void download(StandInBackend.Request r) throws IOException {
        StoredFile f = files.get(r.path);
        if (f == null) {
            r.json(404, error("no such file"));
            return;
        }
        r.bytes(200, f.contentType, f.data);
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", message);
        return m;
    }
}
