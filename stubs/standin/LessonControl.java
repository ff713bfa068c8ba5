// Stand-in for the app's servers: the backend's own control calls for the lesson module under
// control/lesson/, for tests and for a person playing the teacher or the payment. Parameters come
// as query or form fields; answers are JSON with "ok" true, or "ok" false and "error" with a 4xx
// status. A call without lessonId (orderId) takes the newest lesson (order) it can act on.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The control calls of the lesson module's API. */
final class LessonControl implements StandInBackend.Handler {

    private static final String[] HELP = {
            "GET  control/lesson/state             [userId] or [clientId]: users (packages, coupons), lessons, orders",
            "POST control/lesson/teacher/claim     [lessonId] [teacherId]: a teacher takes a booked lesson (100 -> 200)",
            "POST control/lesson/teacher/join      [lessonId] [teacherId]: the teacher joins, the lesson starts (-> 300)",
            "POST control/lesson/teacher/end       [lessonId] [by=teacher|system]: the lesson ends (300 -> 500 or 510)",
            "POST control/lesson/teacher/summary   [lessonId], pronunciationScore, fluencyScore, vocabularyScore,"
                    + " listeningScore (0..10) [lessonComments] [lessonReview]: ends a running lesson and sums it up",
            "POST control/lesson/reschedule        [lessonId], startsIn (seconds from now, may be negative)",
            "POST control/lesson/order/paid        [orderId]: the payment of an open order went through (-> 4)",
    };

    private final LessonApi api;

    LessonControl(LessonApi api) {
        this.api = api;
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
                return answer("calls", HELP);
            case "state":
                return state(r);
            case "teacher/claim": {
                LessonApi.Lesson l = lesson(r, LessonApi.WAITING);
                api.claim(l, integer(r, "teacherId"));
                return answer("lesson", api.state(l));
            }
            case "teacher/join": {
                LessonApi.Lesson l = lesson(r, LessonApi.BOOKED, LessonApi.WAITING);
                api.join(l, integer(r, "teacherId"));
                return answer("lesson", api.state(l));
            }
            case "teacher/end": {
                LessonApi.Lesson l = lesson(r, LessonApi.STARTED);
                String by = r.param("by") == null ? "teacher" : r.param("by");
                if (!"teacher".equals(by) && !"system".equals(by)) {
                    throw new IllegalArgumentException("by must be teacher or system");
                }
                api.end(l, "system".equals(by));
                return answer("lesson", api.state(l), "endInfo", LessonApi.endInfo(l));
            }
            case "teacher/summary": {
                LessonApi.Lesson l = lesson(r, LessonApi.STARTED, LessonApi.ENDED_BY_TEACHER, LessonApi.ENDED_BY_SYSTEM);
                boolean wasRunning = l.status == LessonApi.STARTED;
                api.summarise(l, score(r, "pronunciationScore"), score(r, "fluencyScore"),
                        score(r, "vocabularyScore"), score(r, "listeningScore"),
                        text(r, "lessonComments"), text(r, "lessonReview"));
                Map<String, Object> a = answer("lesson", api.state(l));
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
                return answer("lesson", api.state(l));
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
                return answer("order", api.state(o));
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> answer(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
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
        Map<String, Object> m = answer();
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
