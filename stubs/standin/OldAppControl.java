// Stand-in for the app's servers: the control calls of the older generation's app API (OldAppApi)
// under control/old/app/, for tests and for a person: read the codes sent, look at a user's
// minutes, passes, presents and orders, pay an order as the payment service would, give minutes,
// passes, presents, T-codes and the next shake prize, publish articles, set the splash ads and the
// config. Parameters come as query or form fields; answers are JSON with "ok" true, or "ok" false
// and "error" with a 4xx status.
package standin;

import java.util.Map;

/** The control calls of the older generation's app API. */
final class OldAppControl implements StandInBackend.Handler {

    private static final String[] HELP = {
            "GET  control/old/app/code           account (phone or email): the last code sent to it",
            "GET  control/old/app/account        userId: minutes bought, given and used, passes, presents, orders,"
                    + " shake chances",
            "POST control/old/app/minutes/add    userId, minutes [kind=recharge|present]",
            "POST control/old/app/permission/give userId [days=7] [name]: a pass the user can activate",
            "POST control/old/app/present/give   userId, minutes [type] [desc]: a present to receive",
            "GET  control/old/app/orders         [userId]",
            "POST control/old/app/order/pay      orderId: the order (shop or a call's service order) is paid",
            "POST control/old/app/tcode/add      minutes: a T-code to redeem on preferential/view/exchange",
            "POST control/old/app/shake/next     userId, type (ThankYou|UserTimes|UserPermission|MoneyDiscount),"
                    + " num: the user's next shake prize (chances: control/app/shake/add)",
            "POST control/old/app/article/add    title, introduce [category=qt: ms|ly|gw|wh|qt] [areaName] [tag]"
                    + " [recommend=false]",
            "GET  control/old/app/ad             the splash ads by code",
            "POST control/old/app/ad/set         code (10000 zh|10301 en|10302 ja|10303 ko) [clickURL]",
            "POST control/old/app/ad/clear",
            "GET  control/old/app/config         [key value: sets it]",
            "GET  control/old/app/feedback",
            "GET  control/old/app/records        devices (addOrUpdateAppUserInfo), shares, saved chat history",
    };

    private final OldAppApi api;
    private final AppApi app;

    OldAppControl(OldAppApi api, AppApi app) {
        this.api = api;
        this.app = app;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        try {
            Map<String, Object> answer;
            synchronized (app) {
                synchronized (api) {
                    answer = answer(r);
                }
            }
            if (answer == null) {
                r.json(404, StandInBackend.error("no such control call: old/app/" + r.path));
            } else {
                r.json(200, answer);
            }
        } catch (IllegalArgumentException e) {
            r.json(400, StandInBackend.error(e.getMessage()));
        }
    }

    private String user(StandInBackend.Request r) {
        String userId = r.required("userId");
        if (app.user(userId) == null) {
            throw new IllegalArgumentException("unknown userId: " + userId);
        }
        return userId;
    }

    private static int positive(StandInBackend.Request r, String name, String otherwise) {
        String v = r.param(name) == null || r.param(name).isEmpty() ? otherwise : r.param(name);
        int n = OldAppApi.number(v == null ? "" : v, 0);
        if (n <= 0) {
            throw new IllegalArgumentException(name + " must be a positive number");
        }
        return n;
    }

    private Map<String, Object> answer(StandInBackend.Request r) {
        switch (r.path) {
            case "help":
                return StandInBackend.answer("calls", HELP);
            case "code": {
                AppApi.Code code = app.lastCode(r.required("account"));
                if (code == null) {
                    throw new IllegalArgumentException("no code was sent to " + r.param("account"));
                }
                return StandInBackend.answer("account", r.param("account"), "code", code.code, "scene", code.scene,
                        "sentAt", code.sentAt);
            }
            case "account":
                return StandInBackend.answer("account", api.accountState(user(r)));
            case "minutes/add": {
                String userId = user(r);
                api.addMinutes(userId, positive(r, "minutes", null), "present".equals(r.param("kind")));
                return StandInBackend.answer("account", api.accountState(userId));
            }
            case "permission/give": {
                String userId = user(r);
                int days = positive(r, "days", "7");
                String name = r.param("name") == null || r.param("name").isEmpty() ? days + "天不限时长" : r.param("name");
                return StandInBackend.answer("permissionId", api.givePermission(userId, name, days));
            }
            case "present/give": {
                String userId = user(r);
                int minutes = positive(r, "minutes", null);
                api.givePresent(userId, AppApi.param(r, "type"), r.param("desc") == null || r.param("desc").isEmpty()
                        ? "赠送" + minutes + "分钟" : r.param("desc"), minutes);
                return StandInBackend.answer("account", api.accountState(userId));
            }
            case "orders":
                return StandInBackend.answer("orders", api.orders(r.param("userId")));
            case "order/pay":
                return StandInBackend.answer("order", api.pay(r.required("orderId")));
            case "tcode/add":
                return StandInBackend.answer("code", api.newTcode(positive(r, "minutes", null)));
            case "shake/next": {
                String type = r.required("type");
                if (!type.matches("ThankYou|UserTimes|UserPermission|MoneyDiscount")) {
                    throw new IllegalArgumentException("type must be ThankYou, UserTimes, UserPermission or MoneyDiscount");
                }
                String userId = user(r);
                api.nextPrize(userId, type, "ThankYou".equals(type) ? "0" : String.valueOf(positive(r, "num", null)));
                return StandInBackend.answer("userId", userId, "type", type);
            }
            case "article/add": {
                String category = r.param("category") == null || r.param("category").isEmpty() ? "qt" : r.param("category");
                boolean known = false;
                for (String[] c : OldAppApi.CATEGORIES) {
                    known |= c[0].equals(category);
                }
                if (!known) {
                    throw new IllegalArgumentException("unknown category: " + category);
                }
                return StandInBackend.answer("article", api.addArticle(category, r.required("title"),
                        r.required("introduce"), AppApi.param(r, "areaName"), AppApi.param(r, "tag"),
                        Boolean.parseBoolean(r.param("recommend"))));
            }
            case "ad":
                return StandInBackend.answer("ads", api.ads());
            case "ad/set": {
                String code = r.required("code");
                if (!code.matches("10000|10301|10302|10303")) {
                    throw new IllegalArgumentException("code must be 10000, 10301, 10302 or 10303");
                }
                return StandInBackend.answer("ads", api.setAd(code, AppApi.param(r, "clickURL")));
            }
            case "ad/clear":
                api.clearAds();
                return StandInBackend.answer("ads", api.ads());
            case "config":
                if (r.param("key") != null) {
                    if (!api.config().containsKey(r.param("key")) || "missionTimes".equals(r.param("key"))) {
                        throw new IllegalArgumentException("no such config key: " + r.param("key"));
                    }
                    api.config().put(r.param("key"), r.required("value"));
                }
                return StandInBackend.answer("config", api.config());
            case "feedback":
                return StandInBackend.answer("feedback", api.feedback());
            case "records":
                return StandInBackend.answer("records", api.records());
            default:
                return null;
        }
    }
}
