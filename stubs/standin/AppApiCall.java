// Stand-in for the app's servers: the app API's calls around a conversation with a translator
// (group C): billing (start of billing, each translated message, the time left, the switch to
// voice, the end of the call with its service order) and the first content kept for the
// translator. Billing spends the user's coins, which AppUserApi keeps: a voice call costs
// AppUserApi.VOICE_COINS_PER_MINUTE for every minute begun, a text or picture call
// AppUserApi.TEXT_COINS_PER_MINUTE for every message billed. Its control calls are under
// control/app/call/.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The call endpoints of the app API and their state; guarded by the AppApi instance. */
final class AppApiCall {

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
        /** Voice minutes paid for with coins. */
        int voiceMinutesPaid;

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

        /**
         * Voice minutes begun so far (the first begins with the voice call). A billed minute lasts
         * as many ms as the system property te.call.minuteMs gives, else a minute.
         */
        int voiceMinutesUsed() {
            if (voiceStartedAt == 0) {
                return 0;
            }
            long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
            return (int) ((end - voiceStartedAt) / Long.getLong("te.call.minuteMs", AppApi.MINUTE)) + 1;
        }
    }

    private final AppApi api;
    private final StandInBackend backend;
    private final Map<String, Call> calls = new LinkedHashMap<>();
    /** The first content of a conversation (flowId), as the JSON the app sent. */
    private final Map<String, String> firstContents = new HashMap<>();
    private long nextId = 1;

    AppApiCall(AppApi api, StandInBackend backend) {
        this.api = api;
        this.backend = backend;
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
            default:
                r.json(404, AppApi.refuse(AppApi.REFUSED, "no such call: " + AppApi.PREFIX + r.path));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Billing

    /**
     * Starts billing a conversation the user has with the call service: refused (success false)
     * when the user's coins do not pay for a minute of a voice call, or a message of a text or
     * picture call. A voice call pays its first minute now.
     */
    private void startCall(StandInBackend.Request r, AppApi.User user) throws Exception {
        String flowId = AppApi.param(r, "flowId");
        CallServiceApi.Conversation conversation = backend.callService.conversation(flowId);
        if (conversation == null || !conversation.userId.equals(user.userId)) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "没有这个通话", "No such call")));
            return;
        }
        String orderType = AppApi.param(r, "orderType");
        boolean enough = "VOICE".equals(orderType)
                ? coins(user.userId) >= AppUserApi.VOICE_COINS_PER_MINUTE
                : coins(user.userId) >= AppUserApi.TEXT_COINS_PER_MINUTE;
        if (!enough) {
            r.json(200, AppApi.ok(billing(false, "")));
            return;
        }
        Call call = new Call(String.valueOf(nextId++), user.userId, flowId, AppApi.param(r, "translatorId"),
                AppApi.param(r, "srcLangId"), AppApi.param(r, "tarLangId"), orderType, AppApi.param(r, "callType"),
                AppApi.param(r, "source"));
        calls.put(call.callId, call);
        payVoice(call);
        r.json(200, AppApi.ok(billing(true, call.callId)));
    }

    /**
     * Bills one translated message: in a voice call the minutes begun must be paid, in a text or
     * picture call the message costs TEXT_COINS_PER_MINUTE coins.
     */
    private void billing(StandInBackend.Request r, AppApi.User user) throws Exception {
        Call call = openCall(r, user);
        if (call == null) {
            return;
        }
        boolean success = "VOICE".equals(call.orderType) ? payVoice(call)
                : userCenter().spendCoins(user.userId, AppUserApi.TEXT_COINS_PER_MINUTE);
        if (success) {
            Map<String, String> item = new LinkedHashMap<>();
            for (String name : new String[]{"srcType", "tarType", "srcContent", "tarContent", "srcImageFile",
                    "tarImageFile", "srcVoiceFile", "tarVoiceFile", "srcVoiceTime", "tarVoiceTime"}) {
                item.put(name, AppApi.param(r, name));
            }
            call.items.add(item);
        }
        r.json(200, AppApi.ok(billing(success, call.callId)));
    }

    /**
     * What the call can still use, from the user's coins: voice minutes after the minute under way
     * (-1 when a minute begun cannot be paid), or text translations.
     */
    private void queryMyTime(StandInBackend.Request r, AppApi.User user) throws Exception {
        Call call = openCall(r, user);
        if (call == null) {
            return;
        }
        int left;
        if ("VOICE".equals(call.orderType)) {
            left = payVoice(call) ? coins(user.userId) / AppUserApi.VOICE_COINS_PER_MINUTE : -1;
        } else {
            left = coins(user.userId) / AppUserApi.TEXT_COINS_PER_MINUTE;
        }
        r.json(200, AppApi.ok(left));
    }

    /** A text or picture call becomes a voice call when the coins pay its first minute. */
    private void changeToVoice(StandInBackend.Request r, AppApi.User user) throws Exception {
        Call call = openCall(r, user);
        if (call == null) {
            return;
        }
        boolean success;
        if ("VOICE".equals(call.orderType)) {
            success = payVoice(call);
        } else {
            success = coins(user.userId) >= AppUserApi.VOICE_COINS_PER_MINUTE;
            if (success) {
                call.orderType = "VOICE";
                call.voiceStartedAt = System.currentTimeMillis();
                payVoice(call);
            }
        }
        r.json(200, AppApi.ok(billing(success, call.callId)));
    }

    /**
     * Ends the billing of the conversation: the voice minutes begun are paid as far as the coins
     * go and the call gets its service order (to be evaluated). A conversation that was never
     * billed has none.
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
            payVoice(call);
            call.serviceOrderId = "S" + call.callId;
        }
        data.put("serviceOrderId", call.serviceOrderId);
        data.put("useTime", String.valueOf("VOICE".equals(call.orderType) ? call.voiceMinutesUsed() : call.items.size()));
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

    /**
     * Pays the voice minutes begun and not yet paid, VOICE_COINS_PER_MINUTE coins each, while the
     * coins last; whether all are paid.
     */
    private boolean payVoice(Call call) {
        int used = call.voiceMinutesUsed();
        while (call.voiceMinutesPaid < used
                && userCenter().spendCoins(call.userId, AppUserApi.VOICE_COINS_PER_MINUTE)) {
            call.voiceMinutesPaid++;
        }
        return call.voiceMinutesPaid >= used;
    }

    private AppUserApi userCenter() {
        return api.userCenter;
    }

    private int coins(String userId) {
        return userCenter().account(userId).coin;
    }

    private static Map<String, Object> billing(boolean success, String callId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", success);
        data.put("callId", callId);
        return data;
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
    // State for the control calls

    List<Call> calls(String userId) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls.values()) {
            if (userId == null || c.userId.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    String firstContent(String flowId) {
        return firstContents.get(flowId);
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
        m.put("voiceMinutes", call.voiceMinutesUsed());
        m.put("voiceMinutesPaid", call.voiceMinutesPaid);
        m.put("items", call.items);
        return m;
    }
}
