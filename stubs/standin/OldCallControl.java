// Stand-in for the app's servers: the control calls of the older SDK's call service (OldCallApi)
// under control/old/, for tests and for a person playing the translator or the service's admin.
// Parameters come as query or form fields (files as a multipart form); answers are JSON with "ok"
// true, or "ok" false and "error" with a 4xx status.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** The control calls of the older SDK's call service. */
final class OldCallControl implements StandInBackend.Handler {

    private static final String[] HELP = {
            "GET  control/old/conversation         [flowId] (default: the newest)",
            "POST control/old/translator/accept    [flowId] (default: the newest ringing)",
            "POST control/old/translator/timeout   [flowId] (default: the newest ringing or waiting): no translator"
                    + " takes it in time",
            "POST control/old/translator/text      [flowId], text",
            "POST control/old/translator/typing    [flowId], state=composing|paused",
            "POST control/old/translator/picture   [flowId], key (a stored file) or file (multipart)",
            "POST control/old/translator/voice     [flowId], key or file (multipart) [voiceSize], or text [lang]",
            "POST control/old/translator/hangup    [flowId]",
            "GET  control/old/translator/received  [flowId]: what the translator's desk got",
            "POST control/old/user/loginElsewhere  userId",
            "POST control/old/admin/uploadLog      userId, kind=send|receive [day=yyyyMMdd, default today]",
            "GET  control/old/admin/received       [userId]: what admin got (the SDK's answers)",
            "POST control/old/admin/collectTransOnLine  userId: admin shows the user the translators online now",
            "GET  control/old/exceptions",
            "GET  control/old/translatorStates",
            "GET  control/old/sensitiveWords       [level, words=a,b (sets that level's words; empty removes it)]",
            "(the translators and their status are the call service's: control/translators, control/translator/status)",
            "(the older app API's on the same base: control/old/app/help)",
    };

    private final OldCallApi api;

    OldCallControl(OldCallApi api) {
        this.api = api;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        try {
            api.xmpp();
            switch (r.path) {
                case "help":
                    r.json(200, StandInBackend.answer("calls", HELP));
                    return;
                case "user/loginElsewhere":
                    api.service().loginElsewhere(r.required("userId"));
                    r.json(200, StandInBackend.answer());
                    return;
                case "admin/uploadLog":
                    uploadLog(r);
                    return;
                case "admin/collectTransOnLine":
                    r.json(200, StandInBackend.answer("messageId", api.collectTransOnLine(r.required("userId"))));
                    return;
                case "admin/received":
                    r.json(200, StandInBackend.answer("messages", api.adminReceived(r.param("userId"))));
                    return;
                case "exceptions":
                    r.json(200, StandInBackend.answer("exceptions", api.exceptions()));
                    return;
                case "translatorStates":
                    r.json(200, StandInBackend.answer("states", api.translatorStates()));
                    return;
                case "sensitiveWords":
                    if (r.param("level") != null) {
                        String words = r.param("words") == null ? "" : r.param("words").trim();
                        api.setSensitiveWords(r.param("level"),
                                words.isEmpty() ? new ArrayList<>() : Arrays.asList(words.split("\\s*,\\s*")));
                    }
                    r.json(200, StandInBackend.answer("sensitiveWords", api.sensitiveWords()));
                    return;
                default:
                    break;
            }
            OldCallApi.Conversation c = conversation(r);
            switch (r.path) {
                case "conversation":
                    break;
                case "translator/accept":
                    api.accept(c);
                    break;
                case "translator/timeout":
                    api.timeout(c);
                    break;
                case "translator/text":
                    r.json(200, StandInBackend.answer("messageId",
                            api.translatorSends(c, CallServiceApi.TEXT, r.required("text"))));
                    return;
                case "translator/typing":
                    String state = r.required("state");
                    if (!"composing".equals(state) && !"paused".equals(state)) {
                        throw new IllegalArgumentException("state must be composing or paused");
                    }
                    r.json(200, StandInBackend.answer("messageId", api.translatorTyping(c, state)));
                    return;
                case "translator/picture":
                    String url = api.qiniu().url(storedKey(r));
                    r.json(200, StandInBackend.answer("messageId",
                            api.translatorSends(c, CallServiceApi.IMAGE, url), "url", url));
                    return;
                case "translator/voice":
                    voice(r, c);
                    return;
                case "translator/hangup":
                    api.translatorHangUp(c);
                    break;
                case "translator/received":
                    r.json(200, StandInBackend.answer("flowId", c.flowId, "messages", api.received(c)));
                    return;
                default:
                    r.json(404, StandInBackend.error("no such control call: old/" + r.path));
                    return;
            }
            r.json(200, StandInBackend.answer("conversation", api.state(c)));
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

    private OldCallApi.Conversation conversation(StandInBackend.Request r) {
        String flowId = r.param("flowId");
        OldCallApi.Conversation c;
        if (flowId != null && !flowId.isEmpty()) {
            c = api.conversation(flowId);
        } else if ("translator/accept".equals(r.path)) {
            c = api.latest("ringing");
        } else if ("translator/timeout".equals(r.path)) {
            c = api.latest("ringing", "waiting");
        } else {
            c = api.latest();
        }
        if (c == null) {
            throw new NotFound(flowId == null ? "no such conversation" : "unknown flowId: " + flowId);
        }
        return c;
    }

    private void uploadLog(StandInBackend.Request r) throws Exception {
        String kind = r.required("kind");
        if (!"send".equals(kind) && !"receive".equals(kind)) {
            throw new IllegalArgumentException("kind must be send or receive");
        }
        String day = r.param("day");
        if (day == null || day.isEmpty()) {
            day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        }
        r.json(200, StandInBackend.answer("messageId",
                api.uploadLogCommand(r.required("userId"), "send".equals(kind) ? "s" : "r", day), "day", day));
    }

    /** The key of a stored file, or of the uploaded file part "file" once stored. */
    private String storedKey(StandInBackend.Request r) {
        StandInBackend.Part file = r.file("file");
        if (file != null) {
            String name = file.fileName == null ? "" : file.fileName;
            String key = "translator/" + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            api.qiniu().put(key, file.data, file.contentType == null
                    || file.contentType.startsWith("application/octet-stream") ? null : file.contentType);
            return key;
        }
        String key = r.required("key");
        if (api.qiniu().get(key) == null) {
            throw new NotFound("no stored file " + key);
        }
        return key;
    }

    private void voice(StandInBackend.Request r, OldCallApi.Conversation c) throws Exception {
        String key;
        String seconds = r.param("voiceSize");
        if (r.file("file") == null && r.param("key") == null) {
            key = "translator/" + UUID.randomUUID() + ".wav";
            api.qiniu().put(key, Media.speak(r.required("text"), r.param("lang")), "audio/x-wav");
        } else {
            key = storedKey(r);
        }
        if (seconds == null || seconds.isEmpty()) {
            int s = Media.wavSeconds(api.qiniu().get(key).data);
            if (s < 0) {
                throw new IllegalArgumentException("voiceSize missing (needed unless the file is WAV)");
            }
            seconds = String.valueOf(s);
        }
        String url = api.qiniu().url(key);
        String id = api.translatorSends(c, CallServiceApi.VOICE, CallServiceApi.voiceBody(url, seconds));
        r.json(200, StandInBackend.answer("messageId", id, "url", url, "voiceSize", seconds));
    }
}
