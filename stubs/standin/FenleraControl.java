// Stand-in for the app's servers: the control calls of the oldest generation's API (FenleraApi)
// under control/fenlera/, for tests and for a person: read the codes sent, look at a user, give
// packages and T-codes, set the splash ads, set how many interpreters are online, play the
// interpreter of photo questions (take, answer, note: each told by a chat command message and a
// push) and of chats (accept, send text, a picture or a voice clip, end). Parameters come as query
// or form fields; answers are JSON with "ok" true, or "ok" false and "error" with a 4xx status.
package standin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The control calls of the oldest generation's API. */
final class FenleraControl implements StandInBackend.Handler {

    /** The chat texts that start and end an interpreter's chat in the app. */
    static final String START_TOKEN = "cbd71f0d3114139d38a8d080d610e5fd";
    static final String END_TOKEN = "716f6b30598ba30945d84485e61c1027";

    private static final String[] HELP = {
            "GET  control/fenlera/code            account (phone or email): the last code sent to it",
            "GET  control/fenlera/user            userId or account: the user, packages, locations, favourites, saved chat rows",
            "POST control/fenlera/package/give    userId [langId=2] [picTimes=5] [imTimes=5] [days=30] [title]: a bought package",
            "POST control/fenlera/tcode/add       [langId=2] [picTimes=5] [imTimes=5] [days=30]: a T-code to activate",
            "POST control/fenlera/ad/set          code (10310|10311) [clickURL: else a campaign page]: the splash ad",
            "POST control/fenlera/ad/clear",
            "POST control/fenlera/online          count: interpreters online (im/start answers it; 1 at start)",
            "GET  control/fenlera/photo/list      [userId]: the photo questions",
            "POST control/fenlera/photo/receive   flowId [feedback]: an interpreter took the question",
            "POST control/fenlera/photo/answer    flowId, answer: the question's answer",
            "POST control/fenlera/photo/note      flowId, msg: a note on the question",
            "GET  control/fenlera/im/list         the chats (open and closed)",
            "POST control/fenlera/im/accept       conversationId [interpreter=interpreter1]: the interpreter takes the chat",
            "POST control/fenlera/im/send         conversationId, text | image (a local picture file, else a drawn one)"
                    + " | voice (a local audio file) [length=seconds]",
            "GET  control/fenlera/im/messages     conversationId: what the user sent the interpreter",
            "POST control/fenlera/im/end          conversationId [finishMsg]: the interpreter ends the chat (it is billed)",
    };

    private final FenleraApi api;
    private final JPush push;
    private final Qiniu files;

    FenleraControl(FenleraApi api, JPush push, Qiniu files) {
        this.api = api;
        this.push = push;
        this.files = files;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        try {
            Map<String, Object> answer;
            synchronized (api) {
                answer = answer(r);
            }
            if (answer == null) {
                r.json(404, StandInBackend.error("no such control call: fenlera/" + r.path));
            } else {
                r.json(200, answer);
            }
        } catch (IllegalArgumentException | java.io.IOException e) {
            r.json(400, StandInBackend.error(String.valueOf(e.getMessage())));
        }
    }

    private FenleraApi.User user(StandInBackend.Request r) {
        FenleraApi.User u = r.param("userId") != null ? api.user(r.param("userId")) : api.owner(r.required("account"));
        if (u == null) {
            throw new IllegalArgumentException("unknown user");
        }
        return u;
    }

    private static int number(StandInBackend.Request r, String name, int otherwise) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) {
            return otherwise;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a number");
        }
    }

    private static String langId(StandInBackend.Request r) {
        String langId = r.param("langId") == null || r.param("langId").isEmpty() ? "2" : r.param("langId");
        if (FenleraApi.langName(langId) == null) {
            throw new IllegalArgumentException("unknown langId: " + langId);
        }
        return langId;
    }

    private Map<String, Object> answer(StandInBackend.Request r) throws Exception {
        switch (r.path) {
            case "help":
                return StandInBackend.answer("calls", HELP);
            case "code": {
                String[] code = api.lastCode(r.required("account"));
                if (code == null) {
                    throw new IllegalArgumentException("no code was sent to " + r.param("account"));
                }
                return StandInBackend.answer("account", r.param("account"), "code", code[0], "scene", code[1], "sentAt", code[2]);
            }
            case "user":
                return StandInBackend.answer("user", api.userState(user(r)));
            case "package/give": {
                FenleraApi.User u = user(r);
                return StandInBackend.answer("packages", api.givePackage(u, langId(r), number(r, "picTimes", 5),
                        number(r, "imTimes", 5), number(r, "days", 30), AppApi.param(r, "title").isEmpty() ? "翻译套餐"
                                : r.param("title")).get("packages"));
            }
            case "tcode/add":
                return StandInBackend.answer("code", api.newTcode(langId(r), number(r, "picTimes", 5), number(r, "imTimes", 5),
                        number(r, "days", 30)));
            case "ad/set": {
                String code = r.required("code");
                if (!code.matches("10310|10311")) {
                    throw new IllegalArgumentException("code must be 10310 or 10311");
                }
                api.setAd(code, AppApi.param(r, "clickURL"));
                return StandInBackend.answer("ads", api.ads());
            }
            case "ad/clear":
                api.clearAds();
                return StandInBackend.answer("ads", api.ads());
            case "online":
                api.online = number(r, "count", -1);
                if (api.online < 0) {
                    throw new IllegalArgumentException("count must be 0 or more");
                }
                return StandInBackend.answer("online", api.online);
            case "photo/list":
                return StandInBackend.answer("questions", api.photoQuestions(r.param("userId")));
            case "photo/receive":
                return photoEvent(r, "2", AppApi.param(r, "feedback"));
            case "photo/answer":
                return photoEvent(r, "1", r.required("answer"));
            case "photo/note":
                return photoEvent(r, "3", r.required("msg"));
            case "im/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (FenleraApi.Conversation c : api.conversations().values()) {
                    list.add(FenleraApi.conversationState(c));
                }
                return StandInBackend.answer("conversations", list);
            }
            case "im/accept": {
                FenleraApi.Conversation c = open(r);
                if (c.interpreter != null) {
                    throw new IllegalArgumentException("the chat was accepted already");
                }
                c.interpreter = AppApi.param(r, "interpreter").isEmpty() ? "interpreter1" : r.param("interpreter");
                c.acceptedAt = System.currentTimeMillis();
                api.chat.deliver("", c.interpreter, c.userId, "TXT", START_TOKEN, "", 0,
                        attributes("to", c.interpreter, "id", c.id));
                return StandInBackend.answer("conversation", FenleraApi.conversationState(c));
            }
            case "im/send":
                return send(r, accepted(r));
            case "im/messages": {
                FenleraApi.Conversation c = api.conversation(r.required("conversationId"));
                return StandInBackend.answer("messages", c.interpreter == null ? new ArrayList<>()
                        : api.chat.sent(c.userId, c.interpreter, c.acceptedAt));
            }
            case "im/end": {
                FenleraApi.Conversation c = accepted(r);
                api.close(c, AppApi.param(r, "finishMsg"));
                api.chat.deliver("", c.interpreter, c.userId, "TXT", END_TOKEN, "", 0,
                        attributes("finishMsg", c.finishMsg));
                return StandInBackend.answer("conversation", FenleraApi.conversationState(c));
            }
            default:
                return null;
        }
    }

    private static Map<String, String> attributes(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        m.put("time", FenleraApi.now());
        return m;
    }

    private FenleraApi.Conversation open(StandInBackend.Request r) {
        FenleraApi.Conversation c = api.conversation(r.required("conversationId"));
        if (c.closed) {
            throw new IllegalArgumentException("the chat is closed");
        }
        return c;
    }

    private FenleraApi.Conversation accepted(StandInBackend.Request r) {
        FenleraApi.Conversation c = open(r);
        if (c.interpreter == null) {
            throw new IllegalArgumentException("no interpreter accepted the chat");
        }
        return c;
    }

    private Map<String, Object> send(StandInBackend.Request r, FenleraApi.Conversation c) throws Exception {
        Map<String, Object> m;
        if (r.param("text") != null) {
            m = api.chat.deliver("", c.interpreter, c.userId, "TXT", r.param("text"), "", 0, attributes());
        } else if (r.param("image") != null) {
            String path = r.param("image");
            String url = path.isEmpty() ? files.put("easemob/drawn-" + System.nanoTime() + ".png",
                    Media.solidPng(320, 240, 0x33aa66), "image/png")
                    : files.put("easemob/" + System.nanoTime() + "-" + Paths.get(path).getFileName(),
                    Files.readAllBytes(Paths.get(path)), null);
            m = api.chat.deliver("", c.interpreter, c.userId, "IMAGE", "", url, 0, attributes());
        } else {
            String path = r.required("voice");
            String url = files.put("easemob/" + System.nanoTime() + "-" + Paths.get(path).getFileName(),
                    Files.readAllBytes(Paths.get(path)), null);
            m = api.chat.deliver("", c.interpreter, c.userId, "VOICE", "", url, number(r, "length", 1), attributes());
        }
        return StandInBackend.answer("message", m);
    }

    /** A photo question's event: a chat command message to the user and a push of the same content type. */
    private Map<String, Object> photoEvent(StandInBackend.Request r, String type, String text) {
        FenleraApi.Photo p = api.photo(r.required("flowId"));
        Map<String, String> payload = api.photoEvent(p, type, text);
        String json = StandInBackend.GSON.toJson(payload);
        api.chat.deliver("", "admin", p.userId, "CMD", "", "", 0, attributes("type", type, "message", json));
        boolean pushed = push.message(p.userId, type, json);
        return StandInBackend.answer("question", payload, "pushed", pushed);
    }
}
