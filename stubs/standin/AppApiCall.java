// Stand-in for the app's servers: the app API's calls around a conversation with a translator
// (group C): billing (start of billing, each translated message, the time left, the switch to
// voice, the end of the call with its service order), the first content kept for the translator,
// the favourite translators and chat messages, the shared chat messages and their pages, and one
// more shake for a call. It keeps each user's balance: voice minutes ("time") and text
// translations ("textTime"); a voice call uses a minute for every minute begun, a text or picture
// call one text translation for every message billed. Its control calls are under
// control/app/call/.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The call endpoints of the app API and their state; guarded by the AppApi instance. */
final class AppApiCall {

    static final String SHARE_PAGE = "share/chat/";

    /** A user's balance. */
    static final class Balance {
        /** Voice minutes. */
        int time;
        /** Text (and picture) translations. */
        int textTime;
        /** Shakes won by calls. */
        int shakeChances;
    }

    /** One billed call: from startCall to stopCall. */
    static final class Call {
        final String callId;
        final String userId;
        final String flowId;
        final String translatorId;
        final String srcLangId;
        final String tarLangId;
        final String callType;
        final String source;
        final long startedAt = System.currentTimeMillis();
        /** TEXT, IMAGE or VOICE; a text call switched to voice becomes VOICE. */
        String orderType;
        /** When the call became a voice call, 0 for a text call. */
        long voiceStartedAt;
        /** The translated messages billed: source and target type and content. */
        final List<Map<String, String>> items = new ArrayList<>();
        long endedAt;
        String finishReasonType = "";
        String serviceOrderId = "";
        /** Voice minutes charged at the end. */
        int voiceMinutes;

        Call(String callId, String userId, String flowId, String translatorId, String srcLangId, String tarLangId,
             String orderType, String callType, String source) {
            this.callId = callId;
            this.userId = userId;
            this.flowId = flowId;
            this.translatorId = translatorId;
            this.srcLangId = srcLangId;
            this.tarLangId = tarLangId;
            this.orderType = orderType;
            this.callType = callType;
            this.source = source;
            if ("VOICE".equals(orderType)) {
                voiceStartedAt = startedAt;
            }
        }

        /** Voice minutes used so far: every minute begun counts. */
        int voiceMinutesUsed() {
            if (voiceStartedAt == 0) {
                return 0;
            }
            long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
            return (int) ((end - voiceStartedAt + AppApi.MINUTE - 1) / AppApi.MINUTE);
        }
    }

    /** A saved translator or chat message. */
    static final class Favorite {
        final String id;
        final String userId;
        final long time = System.currentTimeMillis();
        final Map<String, String> fields = new LinkedHashMap<>();

        Favorite(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** The message fields the app sends when it saves or shares a chat message. */
    private static final String[] MESSAGE_FIELDS = {"flowId", "messageId", "messageType", "textContent",
            "srcContent", "imageUrl", "voiceUrl", "voiceTime"};

    private final AppApi api;
    private final StandInBackend backend;
    private final Map<String, Balance> balances = new HashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    /** The first content of a conversation (flowId), as the JSON the app sent. */
    private final Map<String, String> firstContents = new HashMap<>();
    private final List<Favorite> favoriteTranslators = new ArrayList<>();
    private final List<Favorite> favoriteChats = new ArrayList<>();
    private final Map<String, Favorite> shares = new LinkedHashMap<>();
    private long nextId = 1;

    AppApiCall(AppApi api, StandInBackend backend) {
        this.api = api;
        this.backend = backend;
        backend.route(AppApi.PREFIX + SHARE_PAGE, r -> {
            synchronized (api) {
                sharePage(r);
            }
        });
        backend.route("control/app/call/", new AppCallControl(api, this));
    }

    /** Answers one of the calls AppApi.handle hands over (its lock is held). */
    void handle(StandInBackend.Request r) throws Exception {
        AppApi.User user = api.sessionUser(r);
        if (user == null) {
            r.json(200, AppApi.refuse(AppApi.NOT_LOGGED_IN, AppApi.msg(r, "请先登录", "Please log in")));
            return;
        }
        switch (r.path) {
            case "v6/call/startCall":
                startCall(r, user);
                break;
            case "v6/call/billing":
                billing(r, user);
                break;
            case "v6/call/queryMyTime":
                queryMyTime(r, user);
                break;
            case "v6/call/change":
                changeToVoice(r, user);
                break;
            case "v6/call/stopCall":
                stopCall(r, user);
                break;
            case "v6/imBeforeCall/saveContent":
                saveFirstContent(r, user);
                break;
            case "v6/imBeforeCall/getContentList":
                firstContent(r, user);
                break;
            case "v6/lottery/wheelOneMore":
                balance(user.userId).shakeChances++;
                r.json(200, AppApi.ok(null));
                break;
            case "v6/favoriteTr/checkFavorite":
                checkFavorite(r, user);
                break;
            case "v6/favoriteTr/favoriteTranslator":
                favoriteTranslator(r, user);
                break;
            case "v6/favoriteChart/favoriteChart":
                favoriteChat(r, user);
                break;
            case "v6/favoriteChart/shareChart":
                shareChat(r, user);
                break;
            default:
                r.json(404, AppApi.refuse(AppApi.REFUSED, "no such call: " + AppApi.PREFIX + r.path));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Billing

    /**
     * Starts billing a conversation the user has with the call service: refused (success false)
     * when the balance of the order's kind is used up.
     */
    private void startCall(StandInBackend.Request r, AppApi.User user) throws Exception {
        String flowId = AppApi.param(r, "flowId");
        CallServiceApi.Conversation conversation = backend.callService.conversation(flowId);
        if (conversation == null || !conversation.userId.equals(user.userId)) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "没有这个通话", "No such call")));
            return;
        }
        String orderType = AppApi.param(r, "orderType");
        Balance balance = balance(user.userId);
        boolean enough = "VOICE".equals(orderType) ? balance.time > 0 : balance.textTime > 0;
        if (!enough) {
            r.json(200, AppApi.ok(billing(false, "")));
            return;
        }
        Call call = new Call(String.valueOf(nextId++), user.userId, flowId, AppApi.param(r, "translatorId"),
                AppApi.param(r, "srcLangId"), AppApi.param(r, "tarLangId"), orderType, AppApi.param(r, "callType"),
                AppApi.param(r, "source"));
        calls.put(call.callId, call);
        r.json(200, AppApi.ok(billing(true, call.callId)));
    }

    /**
     * Bills one translated message: in a voice call the minutes cover it while they last, in a
     * text or picture call it uses one text translation.
     */
    private void billing(StandInBackend.Request r, AppApi.User user) throws Exception {
        Call call = openCall(r, user);
        if (call == null) {
            return;
        }
        Balance balance = balance(user.userId);
        boolean success;
        if ("VOICE".equals(call.orderType)) {
            success = balance.time - call.voiceMinutesUsed() >= 0;
        } else {
            success = balance.textTime > 0;
            if (success) {
                balance.textTime--;
            }
        }
        if (success) {
            Map<String, String> item = new LinkedHashMap<>();
            for (String name : new String[]{"srcType", "tarType", "srcContent", "tarContent", "srcImageFile",
                    "srcVoiceFile", "tarVoiceFile", "srcVoiceTime", "tarVoiceTime"}) {
                item.put(name, AppApi.param(r, name));
            }
            call.items.add(item);
        }
        r.json(200, AppApi.ok(billing(success, call.callId)));
    }

    /** What the call can still use: voice minutes left, or text translations left. */
    private void queryMyTime(StandInBackend.Request r, AppApi.User user) throws Exception {
        Call call = openCall(r, user);
        if (call == null) {
            return;
        }
        r.json(200, AppApi.ok(left(call)));
    }

    /** A text or picture call becomes a voice call while there are voice minutes. */
    private void changeToVoice(StandInBackend.Request r, AppApi.User user) throws Exception {
        Call call = openCall(r, user);
        if (call == null) {
            return;
        }
        boolean success = "VOICE".equals(call.orderType) || balance(user.userId).time > 0;
        if (success && call.voiceStartedAt == 0) {
            call.orderType = "VOICE";
            call.voiceStartedAt = System.currentTimeMillis();
        }
        r.json(200, AppApi.ok(billing(success, call.callId)));
    }

    /**
     * Ends the billing of the conversation: the voice minutes begun are charged and the call gets
     * its service order (to be evaluated). A conversation that was never billed has none.
     */
    private void stopCall(StandInBackend.Request r, AppApi.User user) throws Exception {
        String flowId = AppApi.param(r, "flowId");
        Call call = null;
        for (Call c : calls.values()) {
            if (c.flowId.equals(flowId) && c.userId.equals(user.userId)) {
                call = c;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (call == null) {
            data.put("serviceOrderId", "");
            r.json(200, AppApi.ok(data));
            return;
        }
        if (call.endedAt == 0) {
            call.endedAt = System.currentTimeMillis();
            call.finishReasonType = AppApi.param(r, "finishReasonType");
            call.voiceMinutes = call.voiceMinutesUsed();
            Balance balance = balance(user.userId);
            balance.time = Math.max(0, balance.time - call.voiceMinutes);
            call.serviceOrderId = "S" + call.callId;
        }
        data.put("serviceOrderId", call.serviceOrderId);
        data.put("useTime", String.valueOf("VOICE".equals(call.orderType) ? call.voiceMinutes : call.items.size()));
        r.json(200, AppApi.ok(data));
    }

    /** The user's call that is still being billed (callId), or null after refusing the request. */
    private Call openCall(StandInBackend.Request r, AppApi.User user) throws Exception {
        Call call = calls.get(AppApi.param(r, "callId"));
        if (call == null || !call.userId.equals(user.userId) || call.endedAt != 0) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "没有进行中的通话", "No call under way")));
            return null;
        }
        return call;
    }

    private static Map<String, Object> billing(boolean success, String callId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", success);
        data.put("callId", callId);
        return data;
    }

    private int left(Call call) {
        Balance balance = balance(call.userId);
        return "VOICE".equals(call.orderType) ? balance.time - call.voiceMinutesUsed() : balance.textTime;
    }

    // ---------------------------------------------------------------------------------------
    // First content

    private void saveFirstContent(StandInBackend.Request r, AppApi.User user) throws Exception {
        String flowId = AppApi.param(r, "flowId");
        CallServiceApi.Conversation conversation = backend.callService.conversation(flowId);
        if (conversation == null || !conversation.userId.equals(user.userId)) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "没有这个通话", "No such call")));
            return;
        }
        firstContents.put(flowId, AppApi.param(r, "content"));
        r.json(200, AppApi.ok(null));
    }

    /** The first content kept for the conversation, empty when none was left. */
    private void firstContent(StandInBackend.Request r, AppApi.User user) throws Exception {
        String flowId = AppApi.param(r, "flowId");
        CallServiceApi.Conversation conversation = backend.callService.conversation(flowId);
        if (conversation == null || !conversation.userId.equals(user.userId)) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "没有这个通话", "No such call")));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        String content = firstContents.get(flowId);
        data.put("content", content == null ? "" : content);
        r.json(200, AppApi.ok(data));
    }

    // ---------------------------------------------------------------------------------------
    // Favourites and sharing

    /** The id of the user's favourite of this translator, "0" when not saved. */
    private void checkFavorite(StandInBackend.Request r, AppApi.User user) throws Exception {
        Favorite favorite = favoriteTranslator(user.userId, AppApi.param(r, "translatorId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", favorite == null ? "0" : favorite.id);
        r.json(200, AppApi.ok(data));
    }

    private void favoriteTranslator(StandInBackend.Request r, AppApi.User user) throws Exception {
        String translatorId = AppApi.param(r, "translatorId");
        if (backend.callService.translator(translatorId) == null) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "没有这位译员", "No such translator")));
            return;
        }
        if (favoriteTranslator(user.userId, translatorId) == null) {
            Favorite favorite = new Favorite(String.valueOf(nextId++), user.userId);
            favorite.fields.put("translatorId", translatorId);
            favorite.fields.put("flowId", AppApi.param(r, "flowId"));
            favoriteTranslators.add(favorite);
        }
        r.json(200, AppApi.ok(null));
    }

    private Favorite favoriteTranslator(String userId, String translatorId) {
        for (Favorite f : favoriteTranslators) {
            if (f.userId.equals(userId) && f.fields.get("translatorId").equals(translatorId)) {
                return f;
            }
        }
        return null;
    }

    private void favoriteChat(StandInBackend.Request r, AppApi.User user) throws Exception {
        Favorite favorite = message(r, user);
        favoriteChats.add(favorite);
        r.json(200, AppApi.ok(null));
    }

    /** Keeps the shared message and answers the page that shows it. */
    private void shareChat(StandInBackend.Request r, AppApi.User user) throws Exception {
        Favorite share = message(r, user);
        String translatorId = AppApi.param(r, "translatorId");
        share.fields.put("translatorId", translatorId);
        shares.put(share.id, share);
        CallServiceApi.Translator translator = backend.callService.translator(translatorId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shareUrl", SHARE_PAGE + share.id);
        data.put("shareTitle", AppApi.msg(r, "我的翻译", "My translation"));
        data.put("shareText", shareText(share));
        data.put("shareImage", translator == null ? "" : translator.image);
        r.json(200, AppApi.ok(data));
    }

    private Favorite message(StandInBackend.Request r, AppApi.User user) {
        Favorite favorite = new Favorite(String.valueOf(nextId++), user.userId);
        for (String name : MESSAGE_FIELDS) {
            favorite.fields.put(name, AppApi.param(r, name));
        }
        return favorite;
    }

    private static String shareText(Favorite share) {
        String text = share.fields.get("textContent");
        String src = share.fields.get("srcContent");
        return src.isEmpty() ? text : src + "\n" + text;
    }

    /** The page of a shared message: its text, or its picture or voice. */
    private void sharePage(StandInBackend.Request r) throws Exception {
        Favorite share = shares.get(r.path);
        if (share == null) {
            r.bytes(404, "text/html;charset=utf-8", "<html><body>no such share</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        html.append("<p>").append(escape(shareText(share))).append("</p>");
        if (!share.fields.get("imageUrl").isEmpty()) {
            html.append("<img src=\"").append(escape(share.fields.get("imageUrl"))).append("\"/>");
        }
        if (!share.fields.get("voiceUrl").isEmpty()) {
            html.append("<audio controls src=\"").append(escape(share.fields.get("voiceUrl"))).append("\"></audio>");
        }
        html.append("</body></html>");
        r.bytes(200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------------
    // State for the control calls and the other groups' endpoints

    Balance balance(String userId) {
        return balances.computeIfAbsent(userId, k -> new Balance());
    }

    List<Call> calls(String userId) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls.values()) {
            if (userId == null || c.userId.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    List<Favorite> favoriteTranslators(String userId) {
        return mine(favoriteTranslators, userId);
    }

    List<Favorite> favoriteChats(String userId) {
        return mine(favoriteChats, userId);
    }

    String firstContent(String flowId) {
        return firstContents.get(flowId);
    }

    private static List<Favorite> mine(List<Favorite> all, String userId) {
        List<Favorite> list = new ArrayList<>();
        for (Favorite f : all) {
            if (f.userId.equals(userId)) {
                list.add(f);
            }
        }
        return list;
    }

    static Map<String, Object> callState(Call call) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("callId", call.callId);
        m.put("userId", call.userId);
        m.put("flowId", call.flowId);
        m.put("translatorId", call.translatorId);
        m.put("srcLangId", call.srcLangId);
        m.put("tarLangId", call.tarLangId);
        m.put("orderType", call.orderType);
        m.put("callType", call.callType);
        m.put("source", call.source);
        m.put("startedAt", call.startedAt);
        m.put("endedAt", call.endedAt);
        m.put("finishReasonType", call.finishReasonType);
        m.put("serviceOrderId", call.serviceOrderId);
        m.put("voiceMinutes", call.endedAt != 0 ? call.voiceMinutes : call.voiceMinutesUsed());
        m.put("items", call.items);
        return m;
    }

    static Map<String, Object> favoriteState(Favorite favorite) {
        Map<String, Object> m = new LinkedHashMap<>(favorite.fields);
        m.put("id", favorite.id);
        m.put("userId", favorite.userId);
        m.put("time", favorite.time);
        return m;
    }
}
