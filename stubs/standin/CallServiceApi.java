// Stand-in for the app's servers: the call service of the call/IM SDK, served under iolht/. It
// registers clients on the XMPP server, matches calls with its translators, keeps each
// conversation and the messages it carried, and talks to the user over XMPP as the service
// account "admin" and as the translators (whose actions come from the control calls).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/** The call service and its state. */
final class CallServiceApi implements StandInBackend.Handler {

    /** Message subjects (the SDK's message types). */
    static final String TIPS = "TipsMessage";
    static final String TEXT = "Text";
    static final String IMAGE = "Image";
    static final String VOICE = "Voice";

    static final String CODE_MATCHING = "300000";
    static final String CODE_NO_TRANSLATOR = "300002";
    static final String ADMIN = "admin";
    /** The resource the SDK logs in with. */
    static final String SDK_RESOURCE = "CORE";
    static final long HEARTBEAT_SECONDS = 10;

    /** The languages the service knows: code and id. */
    static final Map<String, String> LANGUAGES = new LinkedHashMap<>();

    static {
        String[] pairs = {"zh", "1", "en", "2", "ja", "3", "fr", "4", "de", "5", "ru", "6", "ko", "7",
                "it", "10", "es", "11", "pt", "12", "ar", "13", "th", "20", "ca", "30", "da", "31",
                "fi", "32", "hi", "33", "nb", "34", "nl", "35", "pl", "36", "sv", "37", "my", "100",
                "lo", "101", "vi", "102", "km", "103", "id", "104", "ms", "105", "bs", "106",
                "ur", "107", "ps", "108", "ku", "109"};
        for (int i = 0; i < pairs.length; i += 2) {
            LANGUAGES.put(pairs[i], pairs[i + 1]);
        }
    }

    static final class Translator {
        final String id;
        final String name;
        final String remark;
        /** Language ids. */
        final Set<String> languages;
        String image;
        /** "online", "offline" or "busy", as set by the control call. */
        String setStatus = "online";

        Translator(String id, String name, String remark, String... codes) {
            this.id = id;
            this.name = name;
            this.remark = remark;
            this.languages = new LinkedHashSet<>();
            for (String c : codes) {
                languages.add(LANGUAGES.get(c));
            }
        }
    }

    static final class Msg {
        final String messageId;
        /** Sender and receiver: "user", "translator" or "admin". */
        final String from;
        final String to;
        final String subject;
        final String body;
        final long time;

        Msg(String messageId, String from, String to, String subject, String body) {
            this.messageId = messageId;
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.time = System.currentTimeMillis();
        }
    }

    static final class Conversation {
        final String flowId;
        final String userId;
        final String translatorId;
        final String srcLangId;
        final String tarLangId;
        final String serviceType;
        final String judgeTransId;
        final String extraParams;
        final long createdAt = System.currentTimeMillis();
        int mode;
        /** "waiting" (called, not yet accepted), "accepted" or "ended". */
        String status = "waiting";
        long acceptedAt;
        long endedAt;
        String finishReasonType;
        boolean userConfirmed;
        boolean translatorHungUp;
        Integer star;
        String evaluateContent;
        ScheduledFuture<?> heartbeat;
        final List<Msg> messages = new ArrayList<>();

        Conversation(String flowId, String userId, String translatorId, String srcLangId, String tarLangId,
                     int mode, String serviceType, String judgeTransId, String extraParams) {
            this.flowId = flowId;
            this.userId = userId;
            this.translatorId = translatorId;
            this.srcLangId = srcLangId;
            this.tarLangId = tarLangId;
            this.mode = mode;
            this.serviceType = serviceType;
            this.judgeTransId = judgeTransId;
            this.extraParams = extraParams;
        }

        boolean open() {
            return !"ended".equals(status);
        }

        long duration() {
            if (acceptedAt == 0) {
                return 0;
            }
            long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
            return (end - acceptedAt) / 1000;
        }
    }

    private final StandInBackend backend;
    private final byte[] agoraSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Map<String, Translator> translators = new LinkedHashMap<>();
    /** Registered clients: client id to the token issued. */
    private final Map<String, String> clients = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final AtomicLong sequence = new AtomicLong();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-call-service");
        t.setDaemon(true);
        return t;
    });
    private Xmpp xmpp;
    /** Gets the messages of the translators' desks that are of no conversation here (OldCallApi's). */
    volatile java.util.function.BiConsumer<String, Message> otherMessages;

    CallServiceApi(StandInBackend backend) {
        this.backend = backend;
        backend.route("iolht/", this);
        add(new Translator("t1001", "Lin Wei", "Business and travel, 8 years", "zh", "en"));
        add(new Translator("t1002", "Yuki Tanaka", "Medical interpreting", "zh", "ja", "en"));
        add(new Translator("t1003", "Pierre Martin", "Law and trade", "zh", "en", "fr", "de"));
        add(new Translator("t1004", "Sofia Rossi", "All languages of the service",
                LANGUAGES.keySet().toArray(new String[0])));
        int[] colours = {0x3366cc, 0xcc6633, 0x339966, 0x996699};
        int i = 0;
        for (Translator t : translators.values()) {
            t.image = backend.qiniu.put("avatar/" + t.id + ".png",
                    Media.solidPng(64, 64, colours[i++ % colours.length]), "image/png");
        }
    }

    private void add(Translator t) {
        translators.put(t.id, t);
    }

    /**
     * The XMPP server and the backend's own accounts, started on first use: "admin" and every
     * translator whose status is not offline.
     */
    synchronized Xmpp xmpp() throws Exception {
        if (xmpp == null) {
            Xmpp x = new Xmpp();
            x.createOwnAccount(ADMIN);
            x.connect(ADMIN, "service", null);
            for (Translator t : translators.values()) {
                x.createOwnAccount(t.id);
            }
            xmpp = x;
            for (Translator t : translators.values()) {
                if (!"offline".equals(t.setStatus)) {
                    connectTranslator(t);
                }
            }
        }
        return xmpp;
    }

    private void connectTranslator(final Translator t) throws Exception {
        xmpp.connect(t.id, "desk", (Stanza stanza) -> received(t.id, (Message) stanza));
    }

    /** A message a translator's connection received: kept in its conversation. */
    private void received(String translatorId, Message m) {
        String flowId = m.getThread();
        String from = m.getFrom() == null ? "" : m.getFrom().toString().split("@")[0];
        synchronized (this) {
            Conversation c = flowId == null ? null : conversations.get(flowId);
            if (c == null && otherMessages != null) {
                timer.execute(() -> otherMessages.accept(translatorId, m));
            }
            if (c == null || !c.translatorId.equals(translatorId) || !Xmpp.node(c.userId).equals(from)) {
                return;
            }
            c.messages.add(new Msg(m.getStanzaId(), "user", "translator", m.getSubject(), m.getBody()));
            if (TIPS.equals(m.getSubject())) {
                // The user's answer to the acceptance, and the user's hang-up, as a translator's
                // desk would take them.
                if ("UserConfirmTheOrder".equals(m.getBody())) {
                    c.userConfirmed = true;
                } else if ("IHungUpTheCall".equals(m.getBody())) {
                    stopHeartbeat(c);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        if (!"tts".equals(r.path)) {
            xmpp();
        }
        switch (r.path) {
            case "conversation/init":
                init(r);
                break;
            case "conversation/call":
                call(r);
                break;
            case "conversation/cancel":
                hangup(r, r.param("flowId"), "UserCancle");
                break;
            case "conversation/hangup":
                hangup(r, r.param("flowId"), r.param("finishReasonType"));
                break;
            case "conversation/switchMode":
                switchMode(r);
                break;
            case "conversation/textList":
                textList(r);
                break;
            case "order/evaluate":
                evaluate(r);
                break;
            case "log/upload":
                uploadLog(r);
                break;
            case "translator/commendList":
                commendList(r);
                break;
            case "translator/onlineStatus":
                onlineStatus(r);
                break;
            case "qiniu/token":
                qiniuToken(r);
                break;
            case "tts":
                tts(r);
                break;
            default:
                r.json(404, fail("40400", "no such call: iolht/" + r.path));
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "1");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "0");
        m.put("errorCode", code);
        m.put("errorMsg", message);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private void init(StandInBackend.Request r) throws Exception {
        String clientId = r.param("clientId");
        if (!Xmpp.validNode(clientId)) {
            r.json(200, fail("40001", "clientId missing or not usable as an account name"));
            return;
        }
        Xmpp x = xmpp();
        x.createAccount(clientId, clientId);
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            clients.put(clientId, token);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", clientId);
        data.put("clientId", clientId);
        data.put("token", token);
        data.put("ip", Xmpp.HOST);
        data.put("xmppHost", Xmpp.HOST);
        data.put("xmppPort", String.valueOf(x.port));
        data.put("xmppDomain", Xmpp.DOMAIN);
        data.put("utcTimestamp", String.valueOf(System.currentTimeMillis()));
        data.put("qiNiuUploadImageUrl", backend.qiniu.uploadHost());
        data.put("qiNiuToken", backend.qiniu.newToken());
        data.put("qiNiuBaseUrl", backend.qiniu.baseUrl());
        r.json(200, ok(data));
    }

    /** The calling user: the userId parameter or header the SDK adds to every request. */
    private String caller(StandInBackend.Request r) {
        return r.paramOrHeader("userId");
    }

    private void call(StandInBackend.Request r) throws Exception {
        String userId = caller(r);
        String src = r.param("sourceLanguageId");
        String tar = r.param("targetLanguageId");
        String mode = r.param("conversationMode");
        String serviceType = r.param("serviceType");
        String translatorId = r.param("translatorId");
        Xmpp x = xmpp();
        Conversation c;
        synchronized (this) {
            if (empty(userId) || !clients.containsKey(userId)) {
                r.json(200, fail("40101", "unknown user: call conversation/init first and send userId"));
                return;
            }
            if (!LANGUAGES.containsValue(src) || !LANGUAGES.containsValue(tar) || src.equals(tar)) {
                r.json(200, fail("40002", "bad language ids: " + src + ", " + tar));
                return;
            }
            if (!"0".equals(mode) && !"1".equals(mode)) {
                r.json(200, fail("40003", "conversationMode must be 0 (IM) or 1 (VoiceChat)"));
                return;
            }
            boolean specified = "SPECIFIES".equals(serviceType) || "TranslatorCall".equals(serviceType);
            if (!specified && !"All_Translator_Match_P10F".equals(serviceType)) {
                r.json(200, fail("40004", "unknown serviceType: " + serviceType));
                return;
            }
            Translator t;
            if (specified) {
                t = translators.get(translatorId);
                if (t == null) {
                    r.json(200, fail("40005", "unknown translatorId: " + translatorId));
                    return;
                }
            } else {
                t = null;
            }
            // A user has one conversation at a time: a new call gives up the one still open.
            for (Conversation old : conversations.values()) {
                if (old.userId.equals(userId) && old.open()) {
                    end(old, "UserCancle");
                }
            }
            if (specified) {
                if (!"online".equals(status(t))) {
                    t = null;
                }
            } else {
                for (Translator candidate : translators.values()) {
                    if ("online".equals(status(candidate)) && candidate.languages.contains(src)
                            && candidate.languages.contains(tar)) {
                        t = candidate;
                        break;
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (t == null) {
                data.put("code", CODE_NO_TRANSLATOR);
                data.put("msg", "no translator free");
                r.json(200, ok(data));
                return;
            }
            String flowId = String.valueOf(System.currentTimeMillis()) + String.format("%04d", sequence.incrementAndGet() % 10000);
            c = new Conversation(flowId, userId, t.id, src, tar, Integer.parseInt(mode), serviceType,
                    r.param("judgeTransId"), r.param("extraParams"));
            conversations.put(flowId, c);
            String appKey = System.getProperty("te.agora.appkey", "standin-agora");
            data.put("flowId", flowId);
            data.put("code", CODE_MATCHING);
            data.put("msg", "matching translator " + t.id);
            data.put("agoraAPPKey", appKey);
            data.put("agoraJoinChannelByKey", StandInBackend.hmacHex(agoraSecret, appKey + ":" + flowId));
            r.json(200, ok(data));
        }
        // As the service does once it has answered: tells the user which translator it is ringing.
        final Conversation conversation = c;
        final String info = translatorInfo(conversation);
        timer.schedule(() -> sendAs(ADMIN, conversation, "admin", TIPS, "TransnerInfoJsonStr:" + info),
                200, TimeUnit.MILLISECONDS);
    }

    private void hangup(StandInBackend.Request r, String flowId, String finishReasonType) throws IOException {
        synchronized (this) {
            Conversation c = flowId == null ? null : conversations.get(flowId);
            if (c == null) {
                r.json(200, fail("40401", "unknown flowId: " + flowId));
                return;
            }
            if (c.open()) {
                end(c, finishReasonType == null ? "" : finishReasonType);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flowId", c.flowId);
            data.put("translatorId", c.translatorId);
            data.put("finishReasonType", c.finishReasonType);
            data.put("duration", c.duration());
            r.json(200, ok(data));
        }
    }

    /** Ends a conversation; a translator still ringing is told the user gave up. */
    private synchronized void end(final Conversation c, String finishReasonType) {
        boolean wasWaiting = "waiting".equals(c.status);
        c.status = "ended";
        c.endedAt = System.currentTimeMillis();
        c.finishReasonType = finishReasonType;
        stopHeartbeat(c);
        if (wasWaiting) {
            timer.execute(() -> sendAs(ADMIN, c, "admin", TIPS, "UserCancelTheOrder", c.translatorId));
        }
    }

    private void switchMode(StandInBackend.Request r) throws IOException {
        String mode = r.param("conversationMode");
        synchronized (this) {
            Conversation c = conversations.get(String.valueOf(r.param("flowId")));
            if (c == null || !c.open()) {
                r.json(200, fail("40401", "no open conversation " + r.param("flowId")));
                return;
            }
            if (!"0".equals(mode) && !"1".equals(mode)) {
                r.json(200, fail("40003", "conversationMode must be 0 (IM) or 1 (VoiceChat)"));
                return;
            }
            c.mode = Integer.parseInt(mode);
            r.json(200, ok(mode));
        }
    }

    private void evaluate(StandInBackend.Request r) throws IOException {
        synchronized (this) {
            Conversation c = conversations.get(String.valueOf(r.param("flowId")));
            if (c == null) {
                r.json(200, fail("40401", "unknown flowId: " + r.param("flowId")));
                return;
            }
            int star;
            try {
                star = Integer.parseInt(String.valueOf(r.param("star")));
            } catch (NumberFormatException e) {
                star = 0;
            }
            if (star < 1 || star > 5) {
                r.json(200, fail("40006", "star must be 1..5"));
                return;
            }
            if (!c.translatorId.equals(r.param("translatorId"))) {
                r.json(200, fail("40007", "translatorId is not the translator of " + c.flowId));
                return;
            }
            c.star = star;
            c.evaluateContent = r.param("evaluateContent");
            r.json(200, ok(c.flowId));
        }
    }

    private void uploadLog(StandInBackend.Request r) throws IOException {
        Map<String, String> log = new LinkedHashMap<>();
        for (String k : new String[]{"flowId", "userId", "expTitle", "expContent"}) {
            log.put(k, r.param(k));
        }
        if (empty(log.get("expContent")) && empty(log.get("expTitle"))) {
            r.json(200, fail("40008", "empty log"));
            return;
        }
        synchronized (this) {
            logs.add(log);
            r.json(200, ok(String.valueOf(logs.size())));
        }
    }

    synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    private void commendList(StandInBackend.Request r) throws IOException {
        String src = LANGUAGES.get(String.valueOf(r.param("srcLang")));
        String tar = LANGUAGES.get(String.valueOf(r.param("tarLang")));
        if (src == null || tar == null) {
            r.json(200, fail("40002", "unknown language codes: " + r.param("srcLang") + ", " + r.param("tarLang")));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            for (Translator t : translators.values()) {
                if (t.languages.contains(src) && t.languages.contains(tar)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("translatorId", t.id);
                    m.put("userName", t.name);
                    m.put("image", t.image);
                    m.put("status", status(t));
                    list.add(m);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        r.json(200, ok(data));
    }

    private void onlineStatus(StandInBackend.Request r) throws IOException {
        String ids = r.param("translatorIdStr");
        if (empty(ids)) {
            r.json(200, fail("40009", "translatorIdStr missing"));
            return;
        }
        Map<String, String> statusMap = new LinkedHashMap<>();
        synchronized (this) {
            for (String id : ids.split(",")) {
                String tid = id.trim();
                if (!tid.isEmpty()) {
                    Translator t = translators.get(tid);
                    statusMap.put(tid, t == null ? "offline" : status(t));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("statusMap", statusMap);
        r.json(200, ok(data));
    }

    private void qiniuToken(StandInBackend.Request r) throws IOException {
        if (empty(r.param("clientId"))) {
            r.json(200, fail("40001", "clientId missing"));
            return;
        }
        r.json(200, ok(backend.qiniu.newToken()));
    }

    /** The conversation's text file (its text, picture and voice messages in order) and its URL. */
    private void textList(StandInBackend.Request r) throws IOException {
        String flowId = r.param("flowId");
        Map<String, Object> file = new LinkedHashMap<>();
        synchronized (this) {
            Conversation c = flowId == null ? null : conversations.get(flowId);
            if (c == null) {
                r.json(200, fail("40401", "unknown flowId: " + flowId));
                return;
            }
            List<Map<String, String>> nodes = new ArrayList<>();
            for (Msg m : c.messages) {
                if (TIPS.equals(m.subject) || "admin".equals(m.from) || "admin".equals(m.to)) {
                    continue;
                }
                Map<String, String> node = new LinkedHashMap<>();
                node.put("messageId", m.messageId);
                node.put("subject", m.subject);
                node.put("body", m.body);
                nodes.add(node);
            }
            file.put("flowId", c.flowId);
            file.put("translatorId", c.translatorId);
            file.put("imNodeList", nodes);
        }
        String url = backend.qiniu.put("history/" + flowId + ".txt",
                StandInBackend.GSON.toJson(file).getBytes(StandardCharsets.UTF_8), "text/plain;charset=utf-8");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("downloadUrl", url);
        r.json(200, ok(data));
    }

    /** text and language (code or id) to a WAV file spoken by espeak-ng. */
    private void tts(StandInBackend.Request r) throws Exception {
        String text = r.param("text");
        String language = r.param("language") != null ? r.param("language") : r.param("lang");
        if (empty(text)) {
            r.json(200, fail("40010", "text missing"));
            return;
        }
        r.bytes(200, "audio/x-wav", Media.speak(text, language));
    }

    // ---------------------------------------------------------------------------------------
    // State and the translator's side, for the control calls

    /** online, busy or offline, from the translator's connection, its set status and its calls. */
    synchronized String status(Translator t) {
        if ("offline".equals(t.setStatus) || xmpp == null || !xmpp.isOnline(t.id)) {
            return "offline";
        }
        if ("busy".equals(t.setStatus)) {
            return "busy";
        }
        for (Conversation c : conversations.values()) {
            if (c.open() && c.translatorId.equals(t.id)) {
                return "busy";
            }
        }
        return "online";
    }

    Qiniu qiniu() {
        return backend.qiniu;
    }

    synchronized Translator translator(String id) {
        return translators.get(id);
    }

    synchronized List<Translator> translators() {
        return new ArrayList<>(translators.values());
    }

    synchronized Conversation conversation(String flowId) {
        return conversations.get(flowId);
    }

    /** The user's conversations, oldest first. */
    synchronized List<Conversation> conversations(String userId) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.userId.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The newest conversation, the newest waiting one when waiting is true; null if none. */
    synchronized Conversation latest(boolean waiting) {
        List<Conversation> all = new ArrayList<>(conversations.values());
        Collections.reverse(all);
        for (Conversation c : all) {
            if (!waiting || "waiting".equals(c.status)) {
                return c;
            }
        }
        return null;
    }

    synchronized List<Msg> messages(Conversation c) {
        return new ArrayList<>(c.messages);
    }

    /** Sets a translator's status; online and busy log its desk in, offline logs it out. */
    void setStatus(Translator t, String status) throws Exception {
        Xmpp x = xmpp();
        synchronized (this) {
            t.setStatus = status;
        }
        if ("offline".equals(status)) {
            x.disconnect(t.id);
        } else if (!x.isOnline(t.id)) {
            connectTranslator(t);
        }
    }

    /** The translator takes the call: the acceptance goes to the user and the heartbeat starts. */
    void accept(final Conversation c) throws Exception {
        xmpp();
        synchronized (this) {
            if (!"waiting".equals(c.status)) {
                throw new IllegalStateException("conversation " + c.flowId + " is " + c.status);
            }
            c.status = "accepted";
            c.acceptedAt = System.currentTimeMillis();
        }
        try {
            sendOrThrow(c.translatorId, c, "translator", TIPS, "TransaltorAcceptedOrder:" + translatorInfo(c), c.userId);
        } catch (Exception e) {
            synchronized (this) {
                c.status = "waiting";
                c.acceptedAt = 0;
            }
            throw e;
        }
        synchronized (this) {
            if (c.open()) {
                c.heartbeat = timer.scheduleAtFixedRate(() -> {
                    synchronized (CallServiceApi.this) {
                        if (!c.open() || c.heartbeat == null) {
                            return;
                        }
                    }
                    sendAs(c.translatorId, c, "translator", TIPS, "IolHeartBreak");
                }, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    synchronized void stopHeartbeat(Conversation c) {
        if (c.heartbeat != null) {
            c.heartbeat.cancel(false);
            c.heartbeat = null;
        }
    }

    /** The translator hangs up: the user is told and the heartbeat stops. */
    void translatorHangUp(Conversation c) throws Exception {
        checkOpen(c);
        stopHeartbeat(c);
        synchronized (this) {
            c.translatorHungUp = true;
        }
        sendOrThrow(c.translatorId, c, "translator", TIPS, "IHungUpTheCall", c.userId);
    }

    /** A message from the translator to the user; returns its id. */
    String translatorSends(Conversation c, String subject, String body) throws Exception {
        checkOpen(c);
        return sendOrThrow(c.translatorId, c, "translator", subject, body, c.userId);
    }

    private synchronized void checkOpen(Conversation c) {
        if (!c.open()) {
            throw new IllegalStateException("conversation " + c.flowId + " has ended");
        }
    }

    /** The body of a voice message, as the SDK builds and reads it. */
    static String voiceBody(String url, String seconds) {
        return "CustomJsonStr:{\"voiceUrl\":\"" + url + "\",\"voiceSize\":\"" + seconds + "\"}";
    }

    /** Logs the user in from the backend with the SDK's resource, so the server drops the app's session. */
    void loginElsewhere(String clientId) throws Exception {
        Xmpp x = xmpp();
        if (!x.hasAccount(clientId)) {
            throw new IllegalStateException("unknown client " + clientId);
        }
        x.connect(clientId, SDK_RESOURCE, null);
    }

    private void sendAs(String account, Conversation c, String role, String subject, String body) {
        sendAs(account, c, role, subject, body, c.userId);
    }

    private void sendAs(String account, Conversation c, String role, String subject, String body, String to) {
        try {
            sendOrThrow(account, c, role, subject, body, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String sendOrThrow(String account, Conversation c, String role, String subject, String body, String to)
            throws Exception {
        Xmpp x = xmpp();
        // Kept before it goes out, so that it stands before the answer it may get.
        Msg msg = new Msg(UUID.randomUUID().toString(), role, to.equals(c.userId) ? "user" : "translator",
                subject, body);
        synchronized (this) {
            c.messages.add(msg);
        }
        try {
            x.send(msg.messageId, account, to, subject, c.flowId, body);
        } catch (Exception e) {
            synchronized (this) {
                c.messages.remove(msg);
            }
            throw e;
        }
        return msg.messageId;
    }

    /** The translator as the SDK's TranslatorInfoBean reads it. */
    private String translatorInfo(Conversation c) {
        Translator t = translators.get(c.translatorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", t.id);
        m.put("userName", t.name);
        m.put("image", t.image);
        m.put("flowId", c.flowId);
        m.put("langDirection", c.srcLangId + "-" + c.tarLangId);
        m.put("translatorRemark", t.remark);
        m.put("conversationMode", c.mode == 1 ? "VoiceChat" : "IM");
        return StandInBackend.GSON.toJson(m);
    }

    static List<String> codes(Set<String> ids) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : LANGUAGES.entrySet()) {
            if (ids.contains(e.getValue())) {
                out.add(e.getKey());
            }
        }
        return out;
    }
}
