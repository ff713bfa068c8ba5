// Stand-in for the app's servers: the backend's own control calls for the lesson module under
// control/lesson/, for tests and for a person playing the teacher or the payment. Parameters come
// as query or form fields; answers are JSON with "ok" true, or "ok" false and "error" with a 4xx
// status. A call without lessonId (orderId) takes the newest lesson (order) it can act on.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The control calls of the lesson module's API. */
final class LessonControl implements StandInBackend.Handler {

    private static final String[] HELP = {
            "GET  control/lesson/state             [userId] or [clientId]: users (packages, coupons), lessons, orders",
            "POST control/lesson/teacher/claim     [lessonId] [teacherId]: a teacher takes a booked lesson (100 -> 200)",
            "POST control/lesson/teacher/join      [lessonId] [teacherId]: the teacher joins, the lesson starts (-> 300)",
            "POST control/lesson/teacher/end       [lessonId] [by=teacher|system]: the lesson ends (300 -> 500 or 510);"
                    + " the student gets the IM message 500 or 510 (lessonId, duration, isFreeTrail)",
            "POST control/lesson/teacher/say       [lessonId], text | face (a face token such as [老师好]) | picture"
                    + " [=URL; empty: a new picture stored on the backend]: the teacher's chat message to the student",
            "GET  control/lesson/teacher/received  [lessonId]: the student's chat messages to the teacher in the lesson",
            "POST control/lesson/teacher/summary   [lessonId], pronunciationScore, fluencyScore, vocabularyScore,"
                    + " listeningScore (0..10) [lessonComments] [lessonReview]: ends a running lesson and sums it up",
            "POST control/lesson/reschedule        [lessonId], startsIn (seconds from now, may be negative)",
            "POST control/lesson/order/paid        [orderId]: the payment of an open order went through (-> 4)",
    };

    /** The face tokens the module shows when received. */
    private static final List<String> FACES = Arrays.asList("[打招呼]", "[奖励小红花]", "[继续加油]", "[老师好]",
            "[老师点赞]", "[学生点赞]", "[辛苦老师]", "[喜欢老师]");

    private final LessonApi api;
    private final ImService im;
    private final Qiniu qiniu;
    private int nextPicture = 1;

    LessonControl(LessonApi api, ImService im, Qiniu qiniu) {
        this.api = api;
        this.im = im;
        this.qiniu = qiniu;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        try {
            Map<String, Object> answer;
            synchronized (api) {
                answer = answer(r);
            }
            if (answer == null) {
                r.json(404, StandInBackend.error("no such control call: lesson/" + r.path));
            } else {
                r.json(200, answer);
            }
        } catch (NotFound e) {
            r.json(404, StandInBackend.error(e.getMessage()));
        } catch (IllegalArgumentException e) {
            r.json(400, StandInBackend.error(e.getMessage()));
        } catch (IllegalStateException e) {
            r.json(409, StandInBackend.error(e.getMessage()));
        }
    }

    private static final class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    private Map<String, Object> answer(StandInBackend.Request r) {
        switch (r.path) {
            case "help":
                return StandInBackend.answer("calls", HELP);
            case "state":
                return state(r);
            case "teacher/claim": {
                LessonApi.Lesson l = lesson(r, LessonApi.WAITING);
                api.claim(l, integer(r, "teacherId"));
                return StandInBackend.answer("lesson", api.state(l));
            }
            case "teacher/join": {
                LessonApi.Lesson l = lesson(r, LessonApi.BOOKED, LessonApi.WAITING);
                api.join(l, integer(r, "teacherId"));
                return StandInBackend.answer("lesson", api.state(l));
            }
            case "teacher/end": {
                LessonApi.Lesson l = lesson(r, LessonApi.STARTED);
                String by = r.param("by") == null ? "teacher" : r.param("by");
                if (!"teacher".equals(by) && !"system".equals(by)) {
                    throw new IllegalArgumentException("by must be teacher or system");
                }
                api.end(l, "system".equals(by));
                Map<String, Object> endInfo = LessonApi.endInfo(l);
                List<Object> pairs = new ArrayList<>();
                for (Map.Entry<String, Object> e : endInfo.entrySet()) {
                    pairs.add(pair(e.getKey(), e.getValue()));
                }
                String data = pipe("system".equals(by) ? "510" : "500", pairs);
                im.queue(String.valueOf(l.teacher.id), String.valueOf(l.userId), data);
                return StandInBackend.answer("lesson", api.state(l), "endInfo", endInfo, "sent", data);
            }
            case "teacher/say":
                return say(r, lesson(r, LessonApi.STARTED));
            case "teacher/received":
                return received(lesson(r, LessonApi.BOOKED, LessonApi.STARTED, LessonApi.ENDED_BY_TEACHER,
                        LessonApi.ENDED_BY_SYSTEM));
            case "teacher/summary": {
                LessonApi.Lesson l = lesson(r, LessonApi.STARTED, LessonApi.ENDED_BY_TEACHER, LessonApi.ENDED_BY_SYSTEM);
                boolean wasRunning = l.status == LessonApi.STARTED;
                api.summarise(l, score(r, "pronunciationScore"), score(r, "fluencyScore"),
                        score(r, "vocabularyScore"), score(r, "listeningScore"),
                        text(r, "lessonComments"), text(r, "lessonReview"));
                Map<String, Object> a = StandInBackend.answer("lesson", api.state(l));
                if (wasRunning) {
                    a.put("endInfo", LessonApi.endInfo(l));
                }
                return a;
            }
            case "reschedule": {
                LessonApi.Lesson l = lesson(r, LessonApi.WAITING, LessonApi.BOOKED);
                Integer startsIn = integer(r, "startsIn");
                if (startsIn == null) {
                    throw new IllegalArgumentException("startsIn missing");
                }
                api.reschedule(l, System.currentTimeMillis() + startsIn * 1000L);
                return StandInBackend.answer("lesson", api.state(l));
            }
            case "order/paid": {
                Integer id = integer(r, "orderId");
                LessonApi.Order o = id == null ? api.newestOpenOrder() : api.order(id);
                if (o == null) {
                    throw new NotFound(id == null ? "no open order" : "unknown orderId " + id);
                }
                if (!o.open()) {
                    throw new IllegalStateException("order " + o.id + " is " + o.status + ", not open");
                }
                api.pay(o);
                return StandInBackend.answer("order", api.state(o));
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> pair(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("value", value);
        return m;
    }

    /** The module's message text: MsgPipe {type, timestamp, pairs}. */
    private static String pipe(String type, List<Object> pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("timestamp", System.currentTimeMillis());
        m.put("pairs", pairs);
        return StandInBackend.GSON.toJson(m);
    }

    /** The teacher's chat message (text, face or picture) to the lesson's student. */
    private Map<String, Object> say(StandInBackend.Request r, LessonApi.Lesson l) {
        String text = r.param("text");
        String face = r.param("face");
        String picture = r.param("picture");
        if ((text != null ? 1 : 0) + (face != null ? 1 : 0) + (picture != null ? 1 : 0) != 1) {
            throw new IllegalArgumentException("give one of text, face, picture");
        }
        if (face != null && !FACES.contains(face)) {
            throw new IllegalArgumentException("face must be one of " + FACES);
        }
        if (picture != null && picture.isEmpty()) {
            picture = qiniu.put("lesson/chat/" + l.id + "-" + nextPicture++ + ".png",
                    Media.solidPng(120, 90, 0xff7043), "image/png");
        }
        List<Object> pairs = new ArrayList<>();
        pairs.add(pair("msgId", UUID.randomUUID().toString()));
        pairs.add(pair("msgType", picture != null ? 1 : 0));
        pairs.add(pair("sendStatus", 1));
        pairs.add(pair("sendOrReceiver", "send"));
        pairs.add(pair("imgHeader", l.teacher.headIcon));
        pairs.add(pair("content", picture != null ? picture : face != null ? face : text));
        String data = pipe("chat", pairs);
        im.queue(String.valueOf(l.teacher.id), String.valueOf(l.userId), data);
        return StandInBackend.answer("sent", data);
    }

    /**
     * What the student sent the teacher from the teacher taking the lesson to its end: per message
     * its time and MsgPipe type, and the pairs as fields (msgType, content, ...).
     */
    private Map<String, Object> received(LessonApi.Lesson l) {
        if (l.teacher == null) {
            throw new IllegalStateException("lesson " + l.id + " has no teacher");
        }
        long until = l.endTime != 0 ? l.endTime : Long.MAX_VALUE;
        List<Object> list = new ArrayList<>();
        for (ImService.Message msg : im.sent(String.valueOf(l.userId), String.valueOf(l.teacher.id),
                l.receiveTime, until)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("time", msg.time);
            try {
                JsonObject pipe = JsonParser.parseString(msg.data).getAsJsonObject();
                m.put("type", pipe.get("type").getAsString());
                for (JsonElement p : pipe.getAsJsonArray("pairs")) {
                    JsonObject o = p.getAsJsonObject();
                    m.put(o.get("key").getAsString(), o.get("value"));
                }
            } catch (RuntimeException e) {
                m.put("data", msg.data);
            }
            list.add(m);
        }
        return StandInBackend.answer("lessonId", l.id, "messages", list);
    }

    private Map<String, Object> state(StandInBackend.Request r) {
        Integer userId = integer(r, "userId");
        String clientId = r.param("clientId");
        if (userId == null && clientId != null) {
            LessonApi.User u = api.userByClient(clientId);
            if (u == null) {
                throw new NotFound("unknown clientId " + clientId);
            }
            userId = u.id;
        }
        Map<String, Object> m = StandInBackend.answer();
        m.putAll(api.state(userId));
        return m;
    }

    /** The lessonId's lesson, or else the newest lesson in one of the statuses. */
    private LessonApi.Lesson lesson(StandInBackend.Request r, int... statuses) {
        Integer id = integer(r, "lessonId");
        LessonApi.Lesson l = id == null ? api.newestLesson(statuses) : api.lesson(id);
        if (l == null) {
            throw new NotFound(id == null ? "no lesson to act on" : "unknown lessonId " + id);
        }
        return l;
    }

    private static Integer integer(StandInBackend.Request r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " is not a whole number: " + v);
        }
    }

    private static int score(StandInBackend.Request r, String name) {
        Integer v = integer(r, name);
        if (v == null) {
            throw new IllegalArgumentException(name + " missing");
        }
        if (v < 0 || v > 10) {
            throw new IllegalArgumentException(name + " must be 0..10");
        }
        return v;
    }

    private static String text(StandInBackend.Request r, String name) {
        return r.param(name) == null ? "" : r.param(name);
    }
}
