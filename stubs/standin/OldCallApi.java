// Stand-in for the app's servers: the call service of the older call/IM SDK
// (com.te.iol8.telibrary), served under iol8/. It checks each request's sign, keeps the users it
// registered, matches calls with the call service's translators (CallServiceApi's, on the same
// XMPP server), keeps each conversation, the messages the translator's desk got and the logs sent
// to it, and talks to the user over XMPP as "admin" and as the translators (played through the
// control calls of OldCallControl).
//
// Requests: GET or POST form fields. Every request carries HttpCore's signed fields (appKey,
// timeStamp, SDKVersion, udid, userId once known, ..., sign). sign must be the MD5 (hex) of the
// non-empty fields but sign, plus appSecret, sorted by name and joined as "k=v&k=v" (newlines
// dropped from values); the app keys are those of APPS ("standin-app" / "standin-secret", the
// app's call-service key). A missing or bad sign is answered 401 {"result":"0",...}.
// Answers: {"result":"1","data":...} or {"result":"0","errorCode","errorMsg"} (status 200).
//
//   conversation/init         clientId (an app user's userId), [isInit, coreHost] -> data {ip,
//                             utcTimestamp, userId, token, qiNiuToken, qiNiuUploadImageUrl,
//                             qiNiuBaseUrl, xmppHost, xmppPort, xmppDomain}; the XMPP account is
//                             the userId, its password the userId (resource CORE)
//   account/login             loginName (an app user's phone or email), password (MD5 of it, as the
//                             app keeps it) -> data {userId, loginName, nickName, image}
//   language/list             -> data {list: [{languageId, languageCode}]} (the service's ids)
//   ping                      -> data {utcTimestamp}
//   conversation/call         userId, sourceLanguageId, targetLanguageId, [translatorId: that one],
//                             serviceType, [conversationMode 0 IM | 1 voice, default 1], [isWait
//                             "1": wait while all are busy], [extraParams JSON], [flowId: recall of
//                             that conversation] -> data {code, msg, flowId, linkType
//                             "ChatWithAgora", agoraAPPKey, agoraJoinChannelByKey}; code 300000 a
//                             translator is offered the call, 300001 all able translators busy
//                             (with isWait: it waits for one to be free), 300002 none online,
//                             300003 recall of a conversation the user cancelled
//   conversation/getTranslatorByFlowId  flowId -> data {translatorId ("" until a translator has
//                             accepted), translatorName, translatorIcon, version, msg (the state)}
//   conversation/userReceive, keepAliveByMsg, start   flowId of an accepted call -> data {flowId, status}
//   conversation/switchCallMode  flowId, conversationMode -> data {flowId, conversationMode}
//   conversation/hangCall     flowId -> ends it; data {flowId, translatorId, duration, finishReasonType}
//   conversation/cancelCall   flowId, cancelType -> ends it; same data
//   conversation/rejectCall   userId (a translator): its ringing call goes to the next free one,
//                             else ends (admin sends the user TimeoutStartCancel)
//   conversation/checkUserCallBack  userId -> data {hasCallBack "1"/"0", flowId (its open call)}
//   sensitivewords/checkSensitiveWords  contents, messageId -> data {originalContents, messageId,
//                             sensitiveWordsList: [{sensitiveLevel, sensitiveWords: [...]}]}
//   exception/upload          expTitle, expContent, flowId, appName, userId -> data (count kept)
//   translator/sendTranslatorState  userId, userType, status, flowId, countryId -> data (kept)
// Uploads (pictures, voice, logs) go to the Qiniu-style form upload at the backend's root: the SDK's
// APIConfig.HTTPURL_UPLOAD is ${te.backend}, its HTTPURL_QINIUSAVA (init's qiNiuBaseUrl)
// ${te.backend}qiniu/files/.
// XMPP (thread = flowId): a call is offered to the translator's desk by admin ("orderMsg:" + JSON);
// the translator's acceptance is "TransnerInfoJsonStr:" + its info JSON, its hang-up
// "IHungUpTheCall", no translator in time is admin's "TimeoutStartCancel"; chat messages have the
// subject Text, Image (body: the URL) or Voice (body: "CustomJsonStr:{voiceUrl, voiceSize}"),
// typing is a message without body with a chat state; admin's "uploadlogs-yyyyMMdd" /
// "uploadlogr-yyyyMMdd" asks the user's SDK for its send/receive log of that day.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jxmpp.jid.impl.JidCreate;

/** The older SDK's call service and its state. */
final class OldCallApi implements StandInBackend.Handler {

    static final Map<String, String> APPS = Collections.singletonMap("standin-app", "standin-secret");
    static final String ALLOCATED = "300000";
    static final String TR_BUSY = "300001";
    static final String NONE_ONLINE = "300002";
    static final String CANCELLED = "300003";
    static final String LINK_TYPE = "ChatWithAgora";
    static final String VERSION = "1.5.0";
    static final String TIPS = "TipsMessage";

    static final class Conversation {
        final String flowId;
        final String userId;
        final String srcLangId;
        final String tarLangId;
        final String serviceType;
        final String extraParams;
        final boolean specified;
        final long createdAt = System.currentTimeMillis();
        String translatorId = "";
        int mode;
        /**
         * "refused" (no translator: ended at once), "waiting" (for a free translator), "ringing"
         * (offered to translatorId), "accepted", "started" or "ended".
         */
        String status;
        String code;
        long acceptedAt;
        long startedAt;
        long endedAt;
        long lastKeepAlive;
        String finishReasonType;
        boolean userReceived;
        boolean translatorHungUp;
        final List<String> rejectedBy = new ArrayList<>();
        /** What the translator's desk received from the user (and from admin), oldest first. */
        final List<Map<String, Object>> received = new ArrayList<>();

        Conversation(String flowId, String userId, String srcLangId, String tarLangId, int mode,
                     String serviceType, String extraParams, boolean specified) {
            this.flowId = flowId;
            this.userId = userId;
            this.srcLangId = srcLangId;
            this.tarLangId = tarLangId;
            this.mode = mode;
            this.serviceType = serviceType;
            this.extraParams = extraParams;
            this.specified = specified;
        }

        boolean open() {
            return !"ended".equals(status) && !"refused".equals(status);
        }

        boolean accepted() {
            return "accepted".equals(status) || "started".equals(status);
        }

        long duration() {
            long from = startedAt != 0 ? startedAt : acceptedAt;
            if (from == 0) {
                return 0;
            }
            return ((endedAt != 0 ? endedAt : System.currentTimeMillis()) - from) / 1000;
        }
    }

    private final StandInBackend backend;
    private final CallServiceApi service;
    private final byte[] agoraSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    /** Users who called conversation/init: userId to the token issued. */
    private final Map<String, String> clients = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Map<String, String>> exceptions = new ArrayList<>();
    private final Map<String, Map<String, String>> translatorStates = new LinkedHashMap<>();
    /** Messages admin received (the SDK's answers to the upload-log command), oldest first. */
    private final List<Map<String, Object>> adminReceived = new ArrayList<>();
    /** Sensitive words by level. */
    private final Map<String, List<String>> sensitiveWords = new LinkedHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-old-call-service");
        t.setDaemon(true);
        return t;
    });
    private XMPPTCPConnection adminListened;

    OldCallApi(StandInBackend backend, CallServiceApi service) {
        this.backend = backend;
        this.service = service;
        backend.route("iol8/", this);
        sensitiveWords.put("1", new ArrayList<>(java.util.Arrays.asList("fraud", "赌博")));
        sensitiveWords.put("2", new ArrayList<>(java.util.Arrays.asList("bomb", "毒品")));
        service.otherMessages = this::deskReceived;
        // A waiting call goes to the first able translator that is free.
        timer.scheduleWithFixedDelay(this::offerWaiting, 500, 500, TimeUnit.MILLISECONDS);
    }

    /** The XMPP server, with admin's messages kept. */
    Xmpp xmpp() throws Exception {
        Xmpp x = service.xmpp();
        synchronized (this) {
            XMPPTCPConnection admin = x.connection(CallServiceApi.ADMIN);
            if (admin != null && admin != adminListened) {
                admin.addSyncStanzaListener(stanza -> {
                    Message m = (Message) stanza;
                    synchronized (OldCallApi.this) {
                        adminReceived.add(message(m));
                    }
                }, StanzaTypeFilter.MESSAGE);
                adminListened = admin;
            }
        }
        return x;
    }

    private static Map<String, Object> message(Message m) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("messageId", m.getStanzaId());
        out.put("from", m.getFrom() == null ? "" : m.getFrom().toString().split("@")[0]);
        out.put("subject", m.getSubject());
        out.put("body", m.getBody());
        org.jivesoftware.smack.packet.ExtensionElement state = m.getExtension(ChatStateExtension.NAMESPACE);
        if (state != null) {
            out.put("chatState", state.getElementName());
        }
        out.put("time", System.currentTimeMillis());
        return out;
    }

    /** A message a translator's desk got that is not of the newer SDK's conversations. */
    private void deskReceived(String translatorId, Message m) {
        String from = m.getFrom() == null ? "" : m.getFrom().toString().split("@")[0];
        synchronized (this) {
            Conversation c = m.getThread() == null ? null : conversations.get(m.getThread());
            if (c == null || !c.translatorId.equals(translatorId)
                    || !(Xmpp.node(c.userId).equals(from) || CallServiceApi.ADMIN.equals(from))) {
                return;
            }
            c.received.add(message(m));
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        if (!signed(r)) {
            r.json(401, CallServiceApi.fail("40100", "missing or bad sign"));
            return;
        }
        xmpp();
        switch (r.path) {
            case "conversation/init":
                init(r);
                break;
            case "account/login":
                login(r);
                break;
            case "language/list":
                languages(r);
                break;
            case "ping":
                r.json(200, CallServiceApi.ok(Collections.singletonMap("utcTimestamp",
                        String.valueOf(System.currentTimeMillis()))));
                break;
            case "conversation/call":
                call(r);
                break;
            case "conversation/getTranslatorByFlowId":
                translatorByFlowId(r);
                break;
            case "conversation/userReceive":
            case "conversation/keepAliveByMsg":
            case "conversation/start":
                during(r);
                break;
            case "conversation/switchCallMode":
                switchMode(r);
                break;
            case "conversation/hangCall":
                end(r, "UserHangUp");
                break;
            case "conversation/cancelCall":
                end(r, r.param("cancelType") == null || r.param("cancelType").isEmpty()
                        ? "UserCancle" : r.param("cancelType"));
                break;
            case "conversation/rejectCall":
                reject(r);
                break;
            case "conversation/checkUserCallBack":
                checkUserCallBack(r);
                break;
            case "sensitivewords/checkSensitiveWords":
                checkSensitiveWords(r);
                break;
            case "exception/upload":
                uploadException(r);
                break;
            case "translator/sendTranslatorState":
                translatorState(r);
                break;
            default:
                r.json(404, CallServiceApi.fail("40400", "no such call: iol8/" + r.path));
        }
    }

    /** Whether the request's sign is HttpCore's sign of its fields under the app key's secret. */
    static boolean signed(StandInBackend.Request r) {
        String secret = APPS.get(r.param("appKey"));
        String sign = r.param("sign");
        if (secret == null || sign == null) {
            return false;
        }
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                fields.put(e.getKey(), e.getValue().replaceAll("\n", ""));
            }
        }
        fields.put("appSecret", secret);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.toString()).equalsIgnoreCase(sign);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private void init(StandInBackend.Request r) throws Exception {
        String clientId = r.param("clientId");
        if (empty(clientId) || backend.app.user(clientId) == null || !Xmpp.validNode(clientId)) {
            r.json(200, CallServiceApi.fail("40001", "clientId is not a registered user: " + clientId));
            return;
        }
        Xmpp x = xmpp();
        x.createAccount(clientId, clientId);
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            clients.put(clientId, token);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ip", Xmpp.HOST);
        data.put("utcTimestamp", String.valueOf(System.currentTimeMillis()));
        data.put("userId", clientId);
        data.put("token", token);
        data.put("qiNiuToken", backend.qiniu.newToken());
        data.put("qiNiuUploadImageUrl", backend.qiniu.uploadHost());
        data.put("qiNiuBaseUrl", backend.qiniu.baseUrl());
        data.put("xmppHost", Xmpp.HOST);
        data.put("xmppPort", String.valueOf(x.port));
        data.put("xmppDomain", Xmpp.DOMAIN);
        r.json(200, CallServiceApi.ok(data));
    }

    private void login(StandInBackend.Request r) throws IOException {
        String name = r.param("loginName");
        String password = r.param("password");
        AppApi.User u;
        synchronized (backend.app) {
            u = empty(name) ? null : backend.app.owner(name);
        }
        if (u == null || empty(password) || u.password.isEmpty() || !u.password.equalsIgnoreCase(password)) {
            r.json(200, CallServiceApi.fail("40102", "wrong login name or password"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.userId);
        data.put("loginName", name);
        data.put("nickName", u.nickName);
        data.put("image", u.image);
        r.json(200, CallServiceApi.ok(data));
    }

    private void languages(StandInBackend.Request r) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : CallServiceApi.LANGUAGES.entrySet()) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("languageId", e.getValue());
            m.put("languageCode", e.getKey());
            list.add(m);
        }
        r.json(200, CallServiceApi.ok(Collections.singletonMap("list", list)));
    }

    /** Whether the translator can take a call now: logged in, set online, in no open call. */
    synchronized boolean free(CallServiceApi.Translator t) {
        if (!"online".equals(service.status(t))) {
            return false;
        }
        for (Conversation c : conversations.values()) {
            if (c.open() && t.id.equals(c.translatorId)) {
                return false;
            }
        }
        return true;
    }

    private static boolean able(CallServiceApi.Translator t, Conversation c) {
        return t.languages.contains(c.srcLangId) && t.languages.contains(c.tarLangId);
    }

    private void call(StandInBackend.Request r) throws Exception {
        String userId = r.param("userId");
        String src = r.param("sourceLanguageId");
        String tar = r.param("targetLanguageId");
        String mode = empty(r.param("conversationMode")) ? "1" : r.param("conversationMode");
        String translatorId = r.param("translatorId");
        String recall = r.param("flowId");
        Conversation c;
        CallServiceApi.Translator offered = null;
        synchronized (this) {
            if (empty(userId) || !clients.containsKey(userId)) {
                r.json(200, CallServiceApi.fail("40101", "unknown user: call conversation/init first"));
                return;
            }
            CallServiceApi.Translator named = empty(translatorId) ? null : service.translator(translatorId);
            if (named != null && empty(src) && empty(tar)) {
                // A named translator asked for without languages: those of the user's last call with him, else his first two
                Iterator<String> own = named.languages.iterator();
                src = own.next();
                tar = own.next();
                for (Conversation o : conversations.values()) {
                    if (o.userId.equals(userId) && translatorId.equals(o.translatorId)) {
                        src = o.srcLangId;
                        tar = o.tarLangId;
                    }
                }
            }
            if (!CallServiceApi.LANGUAGES.containsValue(src) || !CallServiceApi.LANGUAGES.containsValue(tar)
                    || src.equals(tar)) {
                r.json(200, CallServiceApi.fail("40002", "bad language ids: " + src + ", " + tar));
                return;
            }
            if (!"0".equals(mode) && !"1".equals(mode)) {
                r.json(200, CallServiceApi.fail("40003", "conversationMode must be 0 (IM) or 1 (VoiceChat)"));
                return;
            }
            boolean specified = !empty(translatorId);
            if (specified && named == null) {
                r.json(200, CallServiceApi.fail("40005", "unknown translatorId: " + translatorId));
                return;
            }
            Conversation old = empty(recall) ? null : conversations.get(recall);
            if (!empty(recall) && (old == null || !old.userId.equals(userId))) {
                r.json(200, CallServiceApi.fail("40401", "unknown flowId: " + recall));
                return;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (old != null && "ended".equals(old.status) && old.finishReasonType != null
                    && old.finishReasonType.startsWith("UserCancle")) {
                data.put("code", CANCELLED);
                data.put("msg", "the user cancelled " + recall);
                data.put("flowId", recall);
                data.put("linkType", LINK_TYPE);
                r.json(200, CallServiceApi.ok(data));
                return;
            }
            // A user has one call at a time: a new call gives up the one still open.
            List<Conversation> given = new ArrayList<>();
            for (Conversation o : conversations.values()) {
                if (o.userId.equals(userId) && o.open()) {
                    given.add(o);
                }
            }
            for (Conversation o : given) {
                end(o, "UserCancle");
            }
            String flowId = System.currentTimeMillis() + String.format("%05d", sequence.incrementAndGet() % 100000);
            c = new Conversation(flowId, userId, src, tar, Integer.parseInt(mode), r.param("serviceType"),
                    r.param("extraParams"), specified);
            if (specified) {
                c.translatorId = translatorId;
            }
            boolean anyOnline = false;
            for (CallServiceApi.Translator t : service.translators()) {
                if ((specified ? t.id.equals(translatorId) : able(t, c)) && !"offline".equals(service.status(t))) {
                    anyOnline = true;
                    if (offered == null && free(t)) {
                        offered = t;
                    }
                }
            }
            if (offered != null) {
                c.status = "ringing";
                c.translatorId = offered.id;
                c.code = ALLOCATED;
            } else if (anyOnline && "1".equals(r.param("isWait"))) {
                c.status = "waiting";
                c.code = TR_BUSY;
            } else {
                c.status = "refused";
                c.code = anyOnline ? TR_BUSY : NONE_ONLINE;
                c.endedAt = System.currentTimeMillis();
                c.finishReasonType = anyOnline ? "TranslatorBusy" : "NoTranslatorOnline";
            }
            conversations.put(flowId, c);
            String appKey = System.getProperty("te.agora.appkey", "standin-agora");
            data.put("code", c.code);
            data.put("msg", c.status);
            data.put("flowId", flowId);
            data.put("linkType", LINK_TYPE);
            data.put("agoraAPPKey", appKey);
            data.put("agoraJoinChannelByKey", StandInBackend.hmacHex(agoraSecret, appKey + ":" + flowId));
            r.json(200, CallServiceApi.ok(data));
        }
        if (offered != null) {
            offer(c);
        }
    }

    /** The order as admin sends it to the translator's desk. */
    private void offer(Conversation c) {
        Map<String, Object> order = new LinkedHashMap<>();
        synchronized (this) {
            order.put("flowId", c.flowId);
            order.put("userId", c.userId);
            order.put("langDirection", c.srcLangId + "-" + c.tarLangId);
            order.put("conversationMode", c.mode);
            order.put("serviceType", c.serviceType);
            order.put("extraParams", c.extraParams);
        }
        send(CallServiceApi.ADMIN, c.translatorId, c.flowId, TIPS, "orderMsg:" + StandInBackend.GSON.toJson(order));
    }

    /** Offers each waiting call to the first able translator that is free. */
    private void offerWaiting() {
        List<Conversation> offered = new ArrayList<>();
        synchronized (this) {
            for (Conversation c : conversations.values()) {
                if (!"waiting".equals(c.status)) {
                    continue;
                }
                for (CallServiceApi.Translator t : service.translators()) {
                    if ((c.specified ? t.id.equals(c.translatorId) : able(t, c)) && !c.rejectedBy.contains(t.id)
                            && free(t)) {
                        c.translatorId = t.id;
                        c.status = "ringing";
                        offered.add(c);
                        break;
                    }
                }
            }
        }
        for (Conversation c : offered) {
            offer(c);
        }
    }

    private Conversation owned(StandInBackend.Request r) throws IOException {
        Conversation c;
        synchronized (this) {
            c = conversations.get(String.valueOf(r.param("flowId")));
        }
        if (c == null || !c.userId.equals(r.param("userId"))) {
            r.json(200, CallServiceApi.fail("40401", "no conversation " + r.param("flowId") + " of this user"));
            return null;
        }
        return c;
    }

    private void translatorByFlowId(StandInBackend.Request r) throws IOException {
        Conversation c = owned(r);
        if (c == null) {
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (this) {
            CallServiceApi.Translator t = c.accepted() || "ended".equals(c.status) && c.acceptedAt != 0
                    ? service.translator(c.translatorId) : null;
            data.put("translatorId", t == null ? "" : t.id);
            data.put("translatorName", t == null ? "" : t.name);
            data.put("translatorIcon", t == null ? "" : t.image);
            data.put("version", VERSION);
            data.put("msg", c.status);
        }
        r.json(200, CallServiceApi.ok(data));
    }

    /** userReceive, keepAliveByMsg and start: steps of an accepted call. */
    private void during(StandInBackend.Request r) throws IOException {
        Conversation c = owned(r);
        if (c == null) {
            return;
        }
        synchronized (this) {
            if (!c.accepted()) {
                r.json(200, CallServiceApi.fail("40402", "conversation " + c.flowId + " is " + c.status));
                return;
            }
            if (r.path.endsWith("userReceive")) {
                c.userReceived = true;
            } else if (r.path.endsWith("keepAliveByMsg")) {
                c.lastKeepAlive = System.currentTimeMillis();
            } else if (c.startedAt == 0) {
                c.status = "started";
                c.startedAt = System.currentTimeMillis();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flowId", c.flowId);
            data.put("status", c.status);
            r.json(200, CallServiceApi.ok(data));
        }
    }

    private void switchMode(StandInBackend.Request r) throws IOException {
        Conversation c = owned(r);
        if (c == null) {
            return;
        }
        String mode = r.param("conversationMode");
        synchronized (this) {
            if (!c.open()) {
                r.json(200, CallServiceApi.fail("40402", "conversation " + c.flowId + " has ended"));
                return;
            }
            if (!"0".equals(mode) && !"1".equals(mode)) {
                r.json(200, CallServiceApi.fail("40003", "conversationMode must be 0 (IM) or 1 (VoiceChat)"));
                return;
            }
            c.mode = Integer.parseInt(mode);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flowId", c.flowId);
            data.put("conversationMode", mode);
            r.json(200, CallServiceApi.ok(data));
        }
    }

    private void end(StandInBackend.Request r, String reason) throws IOException {
        Conversation c = owned(r);
        if (c == null) {
            return;
        }
        synchronized (this) {
            if (c.open()) {
                // A hang-up before any translator accepted is the user's cancel.
                end(c, c.accepted() || !"UserHangUp".equals(reason) ? reason : "UserCancle");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flowId", c.flowId);
            data.put("translatorId", c.translatorId);
            data.put("duration", c.duration());
            data.put("finishReasonType", c.finishReasonType);
            r.json(200, CallServiceApi.ok(data));
        }
    }

    /** Ends a call; a translator still ringing is told the user gave up. */
    private synchronized void end(Conversation c, String reason) {
        boolean ringing = "ringing".equals(c.status);
        c.status = "ended";
        c.endedAt = System.currentTimeMillis();
        c.finishReasonType = reason;
        if (ringing) {
            timer.execute(() -> send(CallServiceApi.ADMIN, c.translatorId, c.flowId, TIPS, "UserCancelTheOrder"));
        }
    }

    private void reject(StandInBackend.Request r) throws IOException {
        String translatorId = r.param("userId");
        Conversation c = null;
        synchronized (this) {
            for (Conversation o : conversations.values()) {
                if ("ringing".equals(o.status) && o.translatorId.equals(translatorId)) {
                    c = o;
                }
            }
            if (c == null) {
                r.json(200, CallServiceApi.fail("40403", "no call is ringing translator " + translatorId));
                return;
            }
            c.rejectedBy.add(translatorId);
            c.status = "waiting";
            boolean someoneLeft = false;
            for (CallServiceApi.Translator t : service.translators()) {
                if (!c.specified && able(t, c) && !c.rejectedBy.contains(t.id)
                        && !"offline".equals(service.status(t))) {
                    someoneLeft = true;
                }
            }
            if (!someoneLeft) {
                c.status = "ended";
                c.endedAt = System.currentTimeMillis();
                c.finishReasonType = "TranslatorRejected";
            }
            r.json(200, CallServiceApi.ok(Collections.singletonMap("flowId", c.flowId)));
        }
        if ("ended".equals(c.status)) {
            send(CallServiceApi.ADMIN, c.userId, c.flowId, TIPS, "TimeoutStartCancel");
        }
    }

    private void checkUserCallBack(StandInBackend.Request r) throws IOException {
        String userId = r.param("userId");
        String flowId = "";
        synchronized (this) {
            for (Conversation c : conversations.values()) {
                if (c.userId.equals(userId) && c.open()) {
                    flowId = c.flowId;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hasCallBack", flowId.isEmpty() ? "0" : "1");
        data.put("flowId", flowId);
        r.json(200, CallServiceApi.ok(data));
    }

    private void checkSensitiveWords(StandInBackend.Request r) throws IOException {
        String contents = r.param("contents") == null ? "" : r.param("contents");
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, List<String>> e : sensitiveWords.entrySet()) {
                List<String> words = new ArrayList<>();
                for (String w : e.getValue()) {
                    if (!w.isEmpty() && contents.toLowerCase().contains(w.toLowerCase())) {
                        words.add(w);
                    }
                }
                if (!words.isEmpty()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("sensitiveLevel", e.getKey());
                    m.put("sensitiveWords", words);
                    found.add(m);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("originalContents", contents);
        data.put("messageId", r.param("messageId") == null ? "" : r.param("messageId"));
        data.put("sensitiveWordsList", found);
        r.json(200, CallServiceApi.ok(data));
    }

    private void uploadException(StandInBackend.Request r) throws IOException {
        Map<String, String> e = new LinkedHashMap<>();
        for (String k : new String[]{"expTitle", "expContent", "flowId", "appName", "userId"}) {
            e.put(k, r.param(k));
        }
        if (empty(e.get("expTitle")) && empty(e.get("expContent"))) {
            r.json(200, CallServiceApi.fail("40008", "empty exception"));
            return;
        }
        synchronized (this) {
            exceptions.add(e);
            r.json(200, CallServiceApi.ok(String.valueOf(exceptions.size())));
        }
    }

    private void translatorState(StandInBackend.Request r) throws IOException {
        Map<String, String> s = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "userType", "status", "flowId", "countryId"}) {
            s.put(k, r.param(k));
        }
        if (empty(s.get("userId")) || empty(s.get("status"))) {
            r.json(200, CallServiceApi.fail("40009", "userId and status needed"));
            return;
        }
        s.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (this) {
            translatorStates.put(s.get("userId"), s);
        }
        r.json(200, CallServiceApi.ok(s));
    }

    // ---------------------------------------------------------------------------------------
    // State and the translator's side, for the control calls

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

    /** The newest conversation whose status is one of those given (any when none is given), or null. */
    synchronized Conversation latest(String... statuses) {
        List<Conversation> all = new ArrayList<>(conversations.values());
        Collections.reverse(all);
        for (Conversation c : all) {
            if (statuses.length == 0 || java.util.Arrays.asList(statuses).contains(c.status)) {
                return c;
            }
        }
        return null;
    }

    synchronized Map<String, Object> state(Conversation c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flowId", c.flowId);
        m.put("userId", c.userId);
        m.put("translatorId", c.translatorId);
        m.put("sourceLanguageId", c.srcLangId);
        m.put("targetLanguageId", c.tarLangId);
        m.put("conversationMode", c.mode);
        m.put("serviceType", c.serviceType);
        m.put("extraParams", c.extraParams);
        m.put("code", c.code);
        m.put("status", c.status);
        m.put("createdAt", c.createdAt);
        m.put("acceptedAt", c.acceptedAt);
        m.put("startedAt", c.startedAt);
        m.put("endedAt", c.endedAt);
        m.put("lastKeepAlive", c.lastKeepAlive);
        m.put("finishReasonType", c.finishReasonType);
        m.put("duration", c.duration());
        m.put("userReceived", c.userReceived);
        m.put("translatorHungUp", c.translatorHungUp);
        m.put("received", c.received.size());
        return m;
    }

    synchronized List<Map<String, Object>> received(Conversation c) {
        return new ArrayList<>(c.received);
    }

    synchronized List<Map<String, Object>> adminReceived(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : adminReceived) {
            if (userId == null || Xmpp.node(userId).equals(m.get("from"))) {
                out.add(m);
            }
        }
        return out;
    }

    synchronized List<Map<String, String>> exceptions() {
        return new ArrayList<>(exceptions);
    }

    synchronized List<Map<String, String>> translatorStates() {
        return new ArrayList<>(translatorStates.values());
    }

    synchronized Map<String, List<String>> sensitiveWords() {
        return new LinkedHashMap<>(sensitiveWords);
    }

    synchronized void setSensitiveWords(String level, List<String> words) {
        if (words.isEmpty()) {
            sensitiveWords.remove(level);
        } else {
            sensitiveWords.put(level, new ArrayList<>(words));
        }
    }

    Qiniu qiniu() {
        return backend.qiniu;
    }

    CallServiceApi service() {
        return service;
    }

    /** The translator takes the ringing call: its info goes to the user. */
    void accept(Conversation c) throws Exception {
        CallServiceApi.Translator t;
        synchronized (this) {
            if (!"ringing".equals(c.status)) {
                throw new IllegalStateException("conversation " + c.flowId + " is " + c.status + ", not ringing");
            }
            c.status = "accepted";
            c.acceptedAt = System.currentTimeMillis();
            t = service.translator(c.translatorId);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("translatorId", t.id);
        info.put("userName", t.name);
        info.put("nickName", t.name);
        info.put("image", t.image);
        info.put("flowId", c.flowId);
        info.put("langDirection", c.srcLangId + "-" + c.tarLangId);
        info.put("translatorRemark", t.remark);
        info.put("conversationMode", c.mode == 1 ? "VoiceChat" : "IM");
        info.put("version", VERSION);
        try {
            sendOrThrow(t.id, c.userId, c.flowId, TIPS, "TransnerInfoJsonStr:" + StandInBackend.GSON.toJson(info), null);
        } catch (Exception e) {
            synchronized (this) {
                c.status = "ringing";
                c.acceptedAt = 0;
            }
            throw e;
        }
    }

    /** No translator takes the call in time: admin tells the user, and the call ends. */
    void timeout(Conversation c) throws Exception {
        String translatorId;
        synchronized (this) {
            if (!"ringing".equals(c.status) && !"waiting".equals(c.status)) {
                throw new IllegalStateException("conversation " + c.flowId + " is " + c.status);
            }
            translatorId = "ringing".equals(c.status) ? c.translatorId : null;
            c.status = "ended";
            c.endedAt = System.currentTimeMillis();
            c.finishReasonType = "NoTranslatorInTime";
        }
        sendOrThrow(CallServiceApi.ADMIN, c.userId, c.flowId, TIPS, "TimeoutStartCancel", null);
        if (translatorId != null) {
            send(CallServiceApi.ADMIN, translatorId, c.flowId, TIPS, "TimeoutStartCancel");
        }
    }

    private synchronized Conversation checkAccepted(Conversation c) {
        if (!c.accepted()) {
            throw new IllegalStateException("conversation " + c.flowId + " is " + c.status);
        }
        return c;
    }

    /** A message from the translator to the user; returns its id. */
    String translatorSends(Conversation c, String subject, String body) throws Exception {
        checkAccepted(c);
        return sendOrThrow(c.translatorId, c.userId, c.flowId, subject, body, null);
    }

    /** The translator's typing state: composing or paused. */
    String translatorTyping(Conversation c, String state) throws Exception {
        checkAccepted(c);
        return sendOrThrow(c.translatorId, c.userId, c.flowId, null, null, ChatState.valueOf(state));
    }

    /** The translator hangs up. */
    void translatorHangUp(Conversation c) throws Exception {
        checkAccepted(c);
        synchronized (this) {
            c.translatorHungUp = true;
        }
        sendOrThrow(c.translatorId, c.userId, c.flowId, TIPS, "IHungUpTheCall", null);
    }

    /** Admin asks the user's SDK for its log of the day: kind "s" (sent) or "r" (received). */
    String uploadLogCommand(String userId, String kind, String day) throws Exception {
        if (!xmpp().hasAccount(userId)) {
            throw new IllegalArgumentException("unknown user " + userId);
        }
        return sendOrThrow(CallServiceApi.ADMIN, userId, null, TIPS, "uploadlog" + kind + "-" + day, null);
    }

    /** Admin shows the user the translators online now (the tip CollectTransOnLine, no call of its own). */
    String collectTransOnLine(String userId) throws Exception {
        if (!xmpp().hasAccount(userId)) {
            throw new IllegalArgumentException("unknown user " + userId);
        }
        List<Map<String, Object>> online = new ArrayList<>();
        for (CallServiceApi.Translator t : service.translators()) {
            if (!"offline".equals(service.status(t))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("translatorId", t.id);
                m.put("nickName", t.name);
                m.put("image", t.image);
                m.put("languages", CallServiceApi.codes(t.languages));
                online.add(m);
            }
        }
        return sendOrThrow(CallServiceApi.ADMIN, userId, null, TIPS, "CollectTransOnLine:" + StandInBackend.GSON.toJson(online), null);
    }

    private void send(String from, String to, String thread, String subject, String body) {
        try {
            sendOrThrow(from, to, thread, subject, body, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String sendOrThrow(String from, String to, String thread, String subject, String body, ChatState state)
            throws Exception {
        XMPPTCPConnection connection = xmpp().connection(from);
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalStateException(from + " is not connected");
        }
        Message m = new Message(JidCreate.entityBareFrom(Xmpp.node(to) + "@" + Xmpp.DOMAIN), Message.Type.chat);
        String id = UUID.randomUUID().toString();
        m.setStanzaId(id);
        if (subject != null) {
            m.setSubject(subject);
        }
        if (thread != null) {
            m.setThread(thread);
        }
        if (body != null) {
            m.setBody(body);
        }
        if (state != null) {
            m.addExtension(new ChatStateExtension(state));
        }
        connection.sendStanza(m);
        return id;
    }
}
