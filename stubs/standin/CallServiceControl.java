// Stand-in for the app's servers: the backend's own control calls under control/, for tests and
// for a person playing the translator. Parameters come as query or form fields (files as a
// multipart form); answers are JSON with "ok" true, or "ok" false and "error" with a 4xx status.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The control calls of the call service. */
final class CallServiceControl implements StandInBackend.Handler {

    private static final String[] HELP = {
            "GET  control/ping",
            "GET  control/translators",
            "POST control/translator/status      translatorId, status=online|busy|offline",
            "GET  control/conversation           [flowId] (default: the newest)",
            "POST control/translator/accept      [flowId] (default: the newest waiting)",
            "POST control/translator/text        [flowId], text",
            "POST control/translator/picture     [flowId], key (a stored file) or file (multipart)",
            "POST control/translator/voice       [flowId], key or file (multipart) [voiceSize], or text [lang]",
            "POST control/translator/translation [flowId], kind=text2text|text2voice|picture2text|picture2voice|"
                    + "voice2text|voice2voice, src (the text) or key/file (the picture or voice) [srcVoiceSize],"
                    + " tar (the translation, spoken for *2voice) [lang]: a translation the app bills",
            "POST control/translator/heartbeat/stop  [flowId]",
            "POST control/translator/hangup      [flowId]",
            "GET  control/translator/received    [flowId]",
            "POST control/user/loginElsewhere    clientId",
            "GET  control/logs",
    };

    private final CallServiceApi service;

    CallServiceControl(CallServiceApi service) {
        this.service = service;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        try {
            switch (r.path) {
                case "ping":
                    r.json(200, StandInBackend.answer());
                    return;
                case "help":
                    r.json(200, StandInBackend.answer("calls", HELP));
                    return;
                case "translators":
                    service.xmpp();
                    translators(r);
                    return;
                case "translator/status":
                    service.xmpp();
                    translatorStatus(r);
                    return;
                case "user/loginElsewhere":
                    service.loginElsewhere(r.required("clientId"));
                    r.json(200, StandInBackend.answer());
                    return;
                case "logs":
                    r.json(200, StandInBackend.answer("logs", service.logs()));
                    return;
                default:
                    break;
            }
            service.xmpp();
            CallServiceApi.Conversation c = conversation(r, "translator/accept".equals(r.path));
            switch (r.path) {
                case "conversation":
                    r.json(200, StandInBackend.answer("conversation", state(c)));
                    break;
                case "translator/accept":
                    service.accept(c);
                    r.json(200, StandInBackend.answer("conversation", state(c)));
                    break;
                case "translator/text":
                    r.json(200, StandInBackend.answer("messageId", service.translatorSends(c, CallServiceApi.TEXT, r.required("text"))));
                    break;
                case "translator/picture":
                    picture(r, c);
                    break;
                case "translator/voice":
                    voice(r, c);
                    break;
                case "translator/translation":
                    translation(r, c);
                    break;
                case "translator/heartbeat/stop":
                    service.stopHeartbeat(c);
                    r.json(200, StandInBackend.answer("conversation", state(c)));
                    break;
                case "translator/hangup":
                    service.translatorHangUp(c);
                    r.json(200, StandInBackend.answer("conversation", state(c)));
                    break;
                case "translator/received":
                    received(r, c);
                    break;
                default:
                    r.json(404, StandInBackend.error("no such control call: " + r.path));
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

    private CallServiceApi.Conversation conversation(StandInBackend.Request r, boolean waiting) {
        String flowId = r.param("flowId");
        CallServiceApi.Conversation c = flowId == null || flowId.isEmpty()
                ? service.latest(waiting) : service.conversation(flowId);
        if (c == null) {
            throw new NotFound(flowId == null ? "no conversation" : "unknown flowId: " + flowId);
        }
        return c;
    }

    private void translators(StandInBackend.Request r) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CallServiceApi.Translator t : service.translators()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("translatorId", t.id);
            m.put("userName", t.name);
            m.put("languages", CallServiceApi.codes(t.languages));
            m.put("status", service.status(t));
            list.add(m);
        }
        r.json(200, StandInBackend.answer("translators", list));
    }

    private void translatorStatus(StandInBackend.Request r) throws Exception {
        CallServiceApi.Translator t = service.translator(r.required("translatorId"));
        if (t == null) {
            throw new NotFound("unknown translatorId: " + r.param("translatorId"));
        }
        String status = r.required("status");
        if (!"online".equals(status) && !"busy".equals(status) && !"offline".equals(status)) {
            throw new IllegalArgumentException("status must be online, busy or offline");
        }
        service.setStatus(t, status);
        r.json(200, StandInBackend.answer("translatorId", t.id, "status", service.status(t)));
    }

    /** The key of a stored file, or of the uploaded file part "file" once stored. */
    private String storedKey(StandInBackend.Request r) {
        StandInBackend.Part file = r.file("file");
        if (file != null) {
            String name = file.fileName == null ? "" : file.fileName;
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            String key = "translator/" + UUID.randomUUID() + ext;
            service.qiniu().put(key, file.data,
                    file.contentType == null || file.contentType.startsWith("application/octet-stream")
                            ? null : file.contentType);
            return key;
        }
        String key = r.required("key");
        if (service.qiniu().get(key) == null) {
            throw new NotFound("no stored file " + key);
        }
        return key;
    }

    private void picture(StandInBackend.Request r, CallServiceApi.Conversation c) throws Exception {
        String url = service.qiniu().url(storedKey(r));
        r.json(200, StandInBackend.answer("messageId", service.translatorSends(c, CallServiceApi.IMAGE, url), "url", url));
    }

    private void voice(StandInBackend.Request r, CallServiceApi.Conversation c) throws Exception {
        String key;
        String seconds = r.param("voiceSize");
        if (r.file("file") == null && r.param("key") == null) {
            byte[] wav = Media.speak(r.required("text"), r.param("lang"));
            key = "translator/" + UUID.randomUUID() + ".wav";
            service.qiniu().put(key, wav, "audio/x-wav");
        } else {
            key = storedKey(r);
        }
        if (seconds == null || seconds.isEmpty()) {
            int s = Media.wavSeconds(service.qiniu().get(key).data);
            if (s < 0) {
                throw new IllegalArgumentException("voiceSize missing (needed unless the file is WAV)");
            }
            seconds = String.valueOf(s);
        }
        String url = service.qiniu().url(key);
        String id = service.translatorSends(c, CallServiceApi.VOICE, CallServiceApi.voiceBody(url, seconds));
        r.json(200, StandInBackend.answer("messageId", id, "url", url, "voiceSize", seconds));
    }

    /**
     * A translation (the SDK's payment message): the source as the user sent it, the target as
     * text or as speech of the translation.
     */
    private void translation(StandInBackend.Request r, CallServiceApi.Conversation c) throws Exception {
        String kind = r.required("kind");
        if (!kind.matches("(text|picture|voice)2(text|voice)")) {
            throw new IllegalArgumentException("kind must be text2text, text2voice, picture2text, picture2voice, "
                    + "voice2text or voice2voice");
        }
        JsonObject body = new JsonObject();
        body.addProperty("paymentMessageType", kind);
        if (kind.startsWith("text")) {
            body.addProperty("srcMessageContent", r.required("src"));
        } else {
            String key = storedKey(r);
            body.addProperty("srcMessageContent", service.qiniu().url(key));
            if (kind.startsWith("voice")) {
                String seconds = r.param("srcVoiceSize");
                body.addProperty("srcVoiceTime", seconds != null && !seconds.isEmpty() ? seconds
                        : String.valueOf(Math.max(0, Media.wavSeconds(service.qiniu().get(key).data))));
            }
        }
        String tar = r.required("tar");
        if (kind.endsWith("voice")) {
            byte[] wav = Media.speak(tar, r.param("lang"));
            String key = "translator/" + UUID.randomUUID() + ".wav";
            service.qiniu().put(key, wav, "audio/x-wav");
            body.addProperty("translateContent", service.qiniu().url(key));
            body.addProperty("translateVoiceTime", String.valueOf(Media.wavSeconds(wav)));
        } else {
            body.addProperty("translateContent", tar);
        }
        r.json(200, StandInBackend.answer("messageId", service.translatorSends(c, "PaymentMessage", body.toString()),
                "body", body.toString()));
    }

    private void received(StandInBackend.Request r, CallServiceApi.Conversation c) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CallServiceApi.Msg m : service.messages(c)) {
            if ("translator".equals(m.to)) {
                list.add(message(m));
            }
        }
        r.json(200, StandInBackend.answer("flowId", c.flowId, "messages", list));
    }

    private static Map<String, Object> message(CallServiceApi.Msg m) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("messageId", m.messageId);
        out.put("from", m.from);
        out.put("subject", m.subject);
        out.put("body", m.body);
        out.put("time", m.time);
        return out;
    }

    private Map<String, Object> state(CallServiceApi.Conversation c) {
        synchronized (service) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("flowId", c.flowId);
            m.put("userId", c.userId);
            m.put("translatorId", c.translatorId);
            m.put("sourceLanguageId", c.srcLangId);
            m.put("targetLanguageId", c.tarLangId);
            m.put("conversationMode", c.mode);
            m.put("serviceType", c.serviceType);
            m.put("judgeTransId", c.judgeTransId);
            m.put("extraParams", c.extraParams);
            m.put("status", c.status);
            m.put("createdAt", c.createdAt);
            m.put("acceptedAt", c.acceptedAt);
            m.put("endedAt", c.endedAt);
            m.put("finishReasonType", c.finishReasonType);
            m.put("duration", c.duration());
            m.put("userConfirmed", c.userConfirmed);
            m.put("translatorHeartbeat", c.heartbeat != null);
            m.put("translatorHungUp", c.translatorHungUp);
            m.put("star", c.star);
            m.put("evaluateContent", c.evaluateContent);
            m.put("messages", c.messages.size());
            return m;
        }
    }
}
