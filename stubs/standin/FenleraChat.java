// Stand-in for the Easemob chat cloud that the oldest generation's chat uses, served under easemob/
// as the Easemob client stand-in (com.easemob.chat.EMChatManager) calls it: JSON POSTs to login
// (username, password: each user of FenleraApi has the password "123456" there), send (a message
// to another chat user) and poll (a long poll for the messages sent to the user), and a raw POST
// to file (a voice or picture, stored in the Qiniu-style storage; its URL is the message's remote
// URL). Answers are {"code":0,...} or {"code":<n>,"desc":...}. The interpreters do not log in
// here: the control calls (FenleraControl) send for them and read what the users sent them.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Sessions and message queues of the chat server. */
final class FenleraChat implements StandInBackend.Handler {

    static final int ERR_NOT_LOGGED_IN = -1001;
    static final int ERR_BAD_LOGIN = -1005;
    static final int ERR_BAD_REQUEST = -1010;

    private final StandInBackend backend;
    private final FenleraApi api;
    /** Session token to user, and each user's newest session. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> current = new HashMap<>();
    private final Map<String, Deque<Map<String, Object>>> queues = new HashMap<>();
    /** Every message sent, oldest first. */
    private final List<Map<String, Object>> log = new ArrayList<>();

    FenleraChat(StandInBackend backend, FenleraApi api) {
        this.backend = backend;
        this.api = api;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        if ("file".equals(r.path)) {
            String user;
            synchronized (this) {
                user = user(r.param("session"));
            }
            if (user == null) {
                r.json(200, fail(ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            String name = AppApi.param(r, "name").replaceAll("[^A-Za-z0-9._-]", "");
            String url = backend.qiniu.put("easemob/" + UUID.randomUUID().toString().replace("-", "") + "-" + name, r.body, null);
            r.json(200, ok("url", url));
            return;
        }
        JsonObject body;
        try {
            JsonElement e = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            body = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            r.json(200, fail(ERR_BAD_REQUEST, "the body is not a JSON object"));
            return;
        }
        switch (r.path) {
            case "login":
                r.json(200, login(str(body, "username"), str(body, "password")));
                return;
            case "send":
                r.json(200, send(body));
                return;
            case "poll":
                r.json(200, poll(body));
                return;
            default:
                r.json(404, fail(ERR_BAD_REQUEST, "no such call: easemob/" + r.path));
        }
    }

    private static String str(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> fail(int code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("desc", desc);
        return m;
    }

    /** The user of a live session, or null. */
    private String user(String session) {
        String user = sessions.get(session);
        return user != null && session.equals(current.get(user)) ? user : null;
    }

    private Map<String, Object> login(String username, String password) {
        boolean known;
        synchronized (api) {
            known = api.user(username) != null;
        }
        if (!known || !FenleraApi.CHAT_PASSWORD.equals(password)) {
            return fail(ERR_BAD_LOGIN, "invalid user or password");
        }
        String session = UUID.randomUUID().toString();
        synchronized (this) {
            sessions.put(session, username);
            current.put(username, session);
            notifyAll();
        }
        return ok("session", session);
    }

    private Map<String, Object> send(JsonObject body) {
        synchronized (this) {
            String from = user(str(body, "session"));
            if (from == null) {
                return fail(ERR_NOT_LOGGED_IN, "not logged in");
            }
            if (str(body, "to").isEmpty() || !str(body, "type").matches("TXT|VOICE|IMAGE|CMD")) {
                return fail(ERR_BAD_REQUEST, "to and type (TXT, VOICE, IMAGE, CMD) are needed");
            }
            Map<String, String> attributes = new LinkedHashMap<>();
            JsonElement a = body.get("attributes");
            if (a != null && a.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : a.getAsJsonObject().entrySet()) {
                    attributes.put(e.getKey(), e.getValue().getAsString());
                }
            }
            Map<String, Object> m = deliver(str(body, "msgId"), from, str(body, "to"), str(body, "type"), str(body, "text"),
                    str(body, "url"), str(body, "length").isEmpty() ? 0 : Integer.parseInt(str(body, "length")), attributes);
            return ok("time", m.get("time"));
        }
    }

    /** Queues a message for its receiver and logs it (also for an interpreter, sent by control). */
    synchronized Map<String, Object> deliver(String msgId, String from, String to, String type, String text, String url,
                                             int length, Map<String, String> attributes) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgId", msgId.isEmpty() ? UUID.randomUUID().toString() : msgId);
        m.put("from", from);
        m.put("to", to);
        m.put("type", type);
        m.put("text", text);
        m.put("url", url);
        m.put("length", length);
        m.put("attributes", attributes);
        m.put("time", System.currentTimeMillis());
        queues.computeIfAbsent(to, k -> new ArrayDeque<>()).add(m);
        log.add(m);
        notifyAll();
        return m;
    }

    /** The messages from one chat user to another since a time (ms), oldest first. */
    synchronized List<Map<String, Object>> sent(String from, String to, long since) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : log) {
            if (m.get("from").equals(from) && m.get("to").equals(to) && (Long) m.get("time") >= since) {
                list.add(m);
            }
        }
        return list;
    }

    private synchronized Map<String, Object> poll(JsonObject body) throws InterruptedException {
        String session = str(body, "session");
        String user = user(session);
        if (user == null) {
            return fail(ERR_NOT_LOGGED_IN, "not logged in");
        }
        long timeout = str(body, "timeout").isEmpty() ? 20000 : Long.parseLong(str(body, "timeout"));
        long end = System.currentTimeMillis() + timeout;
        Deque<Map<String, Object>> queue = queues.computeIfAbsent(user, k -> new ArrayDeque<>());
        while (queue.isEmpty() && System.currentTimeMillis() < end && session.equals(current.get(user))) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (!session.equals(current.get(user))) {
            return fail(ERR_NOT_LOGGED_IN, "logged in elsewhere");
        }
        List<Object> messages = new ArrayList<>(queue);
        queue.clear();
        return ok("messages", messages);
    }
}
