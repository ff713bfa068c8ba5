// Stand-in for the app's servers: the backend's own control calls for the app API under
// control/app/, for tests and for a person: read the codes the backend sent (as the phone or the
// mailbox would show them), change the service config, put up or take down splash ads, list the
// users and end a user's sessions. Parameters come as query or form fields; answers are JSON with
// "ok" true, or "ok" false and "error" with a 4xx status.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The control calls of the app API. */
final class AppControl implements StandInBackend.Handler {

    private static final String[] HELP = {
            "GET  control/app/code        account (phone or email): the last code sent to it and when",
            "GET  control/app/imageCode   udid: the image code that device must type",
            "GET  control/app/users       the registered users (no passwords)",
            "POST control/app/logout      userId: ends the user's sessions (the saved login stops working)",
            "GET  control/app/config      the service config",
            "POST control/app/config/set  key, value: changes one config value",
            "GET  control/app/splashAd    the splash ads",
            "POST control/app/splashAd/add     lang (zh|en) [linkUrl] [srcLangId tarLangId: the ad offers"
                    + " that call] [minutes=1440]: puts up a splash ad from now",
            "POST control/app/splashAd/clear   takes down every splash ad",
    };

    private final AppApi api;

    AppControl(AppApi api) {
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
                r.json(404, StandInBackend.error("no such control call: app/" + r.path));
            } else {
                r.json(200, answer);
            }
        } catch (IllegalArgumentException e) {
            r.json(400, StandInBackend.error(e.getMessage()));
        }
    }

    private Map<String, Object> answer(StandInBackend.Request r) {
        switch (r.path) {
            case "help": {
                List<String> calls = new ArrayList<>(Arrays.asList(HELP));
                calls.addAll(Arrays.asList(AppUserApi.CONTROL_HELP));
                calls.addAll(Arrays.asList(JPush.CONTROL_HELP));
                calls.addAll(Arrays.asList(AppUpdate.CONTROL_HELP));
                return StandInBackend.answer("calls", calls);
            }
            case "code": {
                String account = r.required("account");
                AppApi.Code code = api.lastCode(account);
                if (code == null) {
                    throw new IllegalArgumentException("no code was sent to " + account);
                }
                return StandInBackend.answer("account", account, "code", code.code, "sentAt", code.sentAt);
            }
            case "imageCode": {
                String udid = r.required("udid");
                String code = api.imageCode(udid);
                if (code == null) {
                    throw new IllegalArgumentException("no image code for " + udid);
                }
                return StandInBackend.answer("udid", udid, "code", code);
            }
            case "users": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (AppApi.User u : api.users()) {
                    Map<String, Object> m = AppApi.userState(u, null);
                    m.put("thirdParty", u.thirdParty);
                    m.put("hasPassword", !u.password.isEmpty());
                    list.add(m);
                }
                return StandInBackend.answer("users", list);
            }
            case "logout": {
                String userId = r.required("userId");
                if (api.user(userId) == null) {
                    throw new IllegalArgumentException("unknown userId: " + userId);
                }
                api.endSessions(userId);
                return StandInBackend.answer("userId", userId);
            }
            case "config":
                return StandInBackend.answer("config", api.config());
            case "config/set":
                api.setConfig(r.required("key"), r.required("value"));
                return StandInBackend.answer("config", api.config());
            case "splashAd":
                return StandInBackend.answer("ads", ads());
            case "splashAd/add": {
                String lang = r.required("lang");
                if (!"zh".equals(lang) && !"en".equals(lang)) {
                    throw new IllegalArgumentException("lang must be zh or en");
                }
                String minutes = r.param("minutes");
                AppApi.Ad ad = api.addAd(lang, AppApi.param(r, "linkUrl"), AppApi.param(r, "srcLangId"),
                        AppApi.param(r, "tarLangId"), minutes == null ? 24 * 60 : Long.parseLong(minutes));
                return StandInBackend.answer("ad", AppApi.adState(ad));
            }
            case "splashAd/clear":
                api.ads().clear();
                return StandInBackend.answer("ads", ads());
            // -------------------------------------------------------------------------------
            // Group D: the users' coins, orders, red packets, shake, favourites, articles, feedback
            // (AppUserApi)
            case "account":
            case "coins/add":
            case "orders":
            case "order/pay":
            case "redPacket/give":
            case "shake/add":
            case "shake/next":
            case "favorite/add":
            case "article/add":
            case "feedback":
                return api.userCenter.control(r);
            default:
                return null;
        }
    }

    private List<Map<String, Object>> ads() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (AppApi.Ad ad : api.ads()) {
            list.add(AppApi.adState(ad));
        }
        return list;
    }
}
