// Stand-in for the Tencent IM cloud service: the one-to-one messages of the lesson module's chat,
// served under tim/ as the IM client stand-in (com.tencent.imsdk.TIMManager) calls it: JSON POSTs
// to login, logout, profile, send and poll (a long poll), each answered {"code":0,...} or
// {"code":<n>,"desc":...}. A login is checked against the imAppId/imUserSig the lesson API gave
// the user; a newer login of the same user replaces the older session: that one's poll answers
// 6208 when its wait ends (not at once, so that a client logging in again in the same process has
// moved to its new session by then), and at once when it polls again. Each message is delivered
// once, to the newest session. The teachers do not log in here: the lesson control calls
// send for them (see LessonControl).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Sessions, profiles and the message queues of the IM service. */
final class ImService implements StandInBackend.Handler {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_KICKED = 6208;
    static final int ERR_SIG = 70001;
    static final int ERR_BAD_REQUEST = 60002;

    /** One message as queued for its receiver and kept in the log. */
    static final class Message {
        final String from;
        final String to;
        final String data;
        final String msgId = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();

        Message(String from, String to, String data) {
            this.from = from;
            this.to = to;
            this.data = data;
        }
    }

    private static final class Session {
        final String identifier;
        boolean ended;

        Session(String identifier) {
            this.identifier = identifier;
        }
    }

    private final LessonApi lessons;
    private final Map<String, Session> sessions = new HashMap<>();
    /** The newest session of each identifier. */
    private final Map<String, Session> current = new HashMap<>();
    private final Map<String, Deque<Message>> queues = new HashMap<>();
    private final Map<String, Map<String, Object>> profiles = new HashMap<>();
    /** Every message sent, oldest first. */
    private final List<Message> log = new ArrayList<>();

    ImService(LessonApi lessons) {
        this.lessons = lessons;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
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
        Map<String, Object> answer;
        switch (r.path) {
            case "login":
                answer = login(body);
                break;
            case "logout":
                answer = logout(body);
                break;
            case "profile":
                answer = profile(body);
                break;
            case "send":
                answer = send(body);
                break;
            case "poll":
                answer = poll(body);
                break;
            default:
                r.json(404, fail(ERR_BAD_REQUEST, "no such call: tim/" + r.path));
                return;
        }
        r.json(200, answer);
    }

    private static String str(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        return m;
    }

    private static Map<String, Object> fail(int code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("desc", desc);
        return m;
    }

    private Map<String, Object> login(JsonObject body) {
        String identifier = str(body, "identifier");
        String sig = str(body, "userSig");
        String appId = str(body, "sdkAppId");
        int userId;
        try {
            userId = Integer.parseInt(identifier);
        } catch (RuntimeException e) {
            return fail(ERR_SIG, "userSig invalid");
        }
        if (!LessonApi.imAppId().equals(appId) || !lessons.imUserSig(userId).equals(sig)) {
            return fail(ERR_SIG, "userSig invalid");
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            Session s = new Session(identifier);
            sessions.put(token, s);
            current.put(identifier, s);
        }
        Map<String, Object> m = ok();
        m.put("session", token);
        return m;
    }

    private synchronized Map<String, Object> logout(JsonObject body) {
        Session s = sessions.remove(String.valueOf(str(body, "session")));
        if (s == null) {
            return fail(ERR_NOT_LOGGED_IN, "not logged in");
        }
        s.ended = true;
        if (current.get(s.identifier) == s) {
            current.remove(s.identifier);
        }
        notifyAll();
        return ok();
    }

    /** The live session of the body, or null when it is unknown, ended or replaced. */
    private Session live(JsonObject body) {
        Session s = sessions.get(String.valueOf(str(body, "session")));
        return s == null || s.ended || current.get(s.identifier) != s ? null : s;
    }

    private synchronized Map<String, Object> profile(JsonObject body) {
        Session s = live(body);
        if (s == null) {
            return fail(ERR_NOT_LOGGED_IN, "not logged in");
        }
        Map<String, Object> p = profiles.computeIfAbsent(s.identifier, k -> new LinkedHashMap<>());
        for (String key : new String[]{"nick", "faceUrl"}) {
            if (str(body, key) != null) {
                p.put(key, str(body, key));
            }
        }
        return ok();
    }

    private Map<String, Object> send(JsonObject body) {
        String to = str(body, "to");
        String data = str(body, "data");
        Message msg;
        synchronized (this) {
            Session s = live(body);
            if (s == null) {
                return fail(ERR_NOT_LOGGED_IN, "not logged in");
            }
            if (to == null || to.isEmpty() || data == null) {
                return fail(ERR_BAD_REQUEST, "to and data are needed");
            }
            msg = queue(s.identifier, to, data);
        }
        Map<String, Object> m = ok();
        m.put("msgId", msg.msgId);
        m.put("time", msg.time);
        return m;
    }

    /** Queues a message for its receiver (also for the backend acting for a teacher). */
    synchronized Message queue(String from, String to, String data) {
        Message msg = new Message(from, to, data);
        queues.computeIfAbsent(to, k -> new ArrayDeque<>()).add(msg);
        log.add(msg);
        notifyAll();
        return msg;
    }

    /** The messages sent from one identifier to another from since to until (ms), oldest first. */
    synchronized List<Message> sent(String from, String to, long since, long until) {
        List<Message> list = new ArrayList<>();
        for (Message m : log) {
            if (m.from.equals(from) && m.to.equals(to) && m.time >= since && m.time <= until) {
                list.add(m);
            }
        }
        return list;
    }

    private synchronized Map<String, Object> poll(JsonObject body) throws InterruptedException {
        Session s = sessions.get(String.valueOf(str(body, "session")));
        if (s == null || s.ended) {
            return fail(ERR_NOT_LOGGED_IN, "not logged in");
        }
        JsonElement t = body.get("timeout");
        long timeout = t == null || t.isJsonNull() ? 20000 : t.getAsLong();
        long end = System.currentTimeMillis() + timeout;
        if (current.get(s.identifier) != s) {
            return fail(ERR_KICKED, "kicked offline");
        }
        Deque<Message> queue = queues.computeIfAbsent(s.identifier, k -> new ArrayDeque<>());
        while (true) {
            long left = end - System.currentTimeMillis();
            if (s.ended) {
                return fail(ERR_NOT_LOGGED_IN, "logged out");
            }
            if (current.get(s.identifier) != s) {
                // Replaced while waiting: the messages are the newer session's; this poll ends as
                // it would have, and answers what the session's next poll would.
                if (left <= 0) {
                    return fail(ERR_KICKED, "kicked offline");
                }
            } else if (!queue.isEmpty() || left <= 0) {
                break;
            }
            wait(left);
        }
        List<Object> messages = new ArrayList<>();
        while (!queue.isEmpty()) {
            Message msg = queue.poll();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("from", msg.from);
            m.put("to", msg.to);
            m.put("data", msg.data);
            m.put("msgId", msg.msgId);
            m.put("time", msg.time);
            messages.add(m);
        }
        Map<String, Object> m = ok();
        m.put("messages", messages);
        return m;
    }
}
