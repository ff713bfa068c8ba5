// Stand-in for the app's servers: the app API of the older generation (its APIConfig.API_URL is
// ${te.backend}iol8/%s), on the same base as the older call SDK's service (OldCallApi), as the two
// were one server. A request carrying a sign is the SDK's and goes to OldCallApi, as does any path
// not listed here. The accounts are AppApi's users (the same ones log into the call SDK, the
// codes are AppApi's), the calls are OldCallApi's conversations, the translators and their online
// state the call service's, the favourite translators, shake chances and coupons AppUserApi's
// accounts; the rest (minutes bought and given, permission packages, service orders of the calls
// and their payment, presents, articles, splash ads, feedback) is kept here. Control calls:
// OldAppControl (control/old/app/).
//
// Requests: form fields, unsigned: the app's HttpCore.getDefaultParam (appVersion, appVersionB,
// udid, deviceModel, sysVersion, system, channelName, locale, userId: "" when logged out) plus
// each call's own. The user is the userId field. Answers: {"result":"1","msg":"","data":...} or
// {"result":"0","msg":<why, in the locale>}.
//
//   config/getLanguageList        -> data.list [{langId, langName}]
//   config/getAllConfig           -> data: the config (OldAppControl config/set changes it)
//   config/getServiceCategories   -> data.list [{id, categoryName, categoryType}]
//   config/getServerList          -> data.list [this server's base]; app/server/ping -> utcTimestamp
//   config/getUptoken             -> data {token, baseUrl} of the Qiniu-style upload at the root
//   activity/getContent           code (10000 zh, 10301 en, 10302 ja, 10303 ko) -> data {content:
//                                 the ad picture's URL or "", contentData {clickURL}}
//   user/addOrUpdateAppUserInfo   the default fields, kept by udid
//   app/checkVersion              AppUpdate's release
//   account/sendIdentifyCode      type Phone|Email, phone|email, scene Register|Find|Modify
//                                 -> data.identifyCode
//   account/register              regType Phone|Email, phone|email, pwd (MD5), nickName, verifyCode
//   account/login                 loginType LoginName (loginName, password MD5) or ThirdParty_*
//                                 (thirdPartyId, nickName, image)
//   account/find                  type, phone|email, pwd, verifyCode;  account/update  [image]
//                                 [nickName] [email] [phone] -> data: the user (LoginResult)
//   account/accountCenter         -> userCallTimes, userUseMinutes, userRemainMinutes, ...
//   userPresent/hasPresent, userPresent/receivePresent   [presentType]
//   user/queryUnpaidCall          -> data.serviceOrderId ("" when none)
//   user/getServiceList           startCount -> data {totalCount, list: a row per translator}
//   translator/getTranslatorState trId -> data.translatorStatus "true" (free) | "false"
//   translator/onlineTranslator   srcLangId, tarLangId -> data {onlineDesc, colorValue} (anyone)
//   userPackage/V06B05/myPackage, userPackage/permissionList, userPackage/permission/activate
//                                 (permissionId), userPackage/V06B05/times/rechargeRecord
//   content/getRecommendationList, content/getCategoryList (categoryType Index|All; not qt),
//   content/getContentMsgList     isIndex true (every category) | false (categoryIndex), addtime
//                                 (older than it; "" the newest) -> 10 a page; content/article (id)
//   favorite/listFavorite         offset, pageSize;  favorite/deleteFavorite  id
//   shake/lottery, shake/receive; share/saveShare  flowId; user/addFeedback  content
//   manageCall/callProcess        flowId (an OldCallApi conversation of the user), callbackType
//                                 FinishCall: bills its minutes begun (a minute lasts as many ms as
//                                 the system property te.call.minuteMs gives; a valid permission: free;
//                                 else given minutes, then bought ones; the rest is a service order
//                                 to pay) -> data.serviceOrderId
//   conversation/saveChatHistory  flowId, msgtype, msgContent, photoUrl -> kept with the conversation
// Pages (HTML, buttons call the web screens' interface adf): buy/index (the shop; buy/order makes
// an order of goodsId and shows its pay choices), preferential/view/exchange (a T-code, code),
// static/model/package/pay.html and pay_V06B05.html (serviceOrderId), static/model/coupon/coupon.html,
// static/model/preferential/merchantCode.html (a merchant's code, redeemed as a T-code),
// static/model/sharePage/share.html (the invitation: shares the app),
// app/serviceTerms.html, app/chargeRule.html. Payment stand-ins answer unpaid: a control call pays.
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The older generation's app API and its state. */
final class OldAppApi implements StandInBackend.Handler {

    static final String PREFIX = "iol8/";
    static final long DAY = 24 * 60 * AppApi.MINUTE;
    static final int PAGE = 10;

    /** What the shop sells: id, Chinese and English name, minutes (Times) or days (Permission), price. */
    static final String[][] GOODS = {
            {"t30", "30分钟", "30 minutes", "Times", "30", "30"},
            {"t100", "100分钟", "100 minutes", "Times", "100", "90"},
            {"p7", "周卡（7天不限时）", "Week pass (7 days, no limit)", "Permission", "7", "68"},
            {"p30", "月卡（30天不限时）", "Month pass (30 days, no limit)", "Permission", "30", "198"},
    };
    /** Service categories: id, Chinese name, English name, type. */
    static final String[][] SERVICE_CATEGORIES = {
            {"1", "通用", "General", "General"}, {"2", "旅行", "Travel", "Travel"},
            {"3", "商务", "Business", "Business"}, {"4", "医疗", "Medical", "Medical"},
    };
    /** Article categories: index, Chinese name, English name. */
    static final String[][] CATEGORIES = {
            {"ms", "美食", "Food"}, {"ly", "旅游", "Travel"}, {"gw", "购物", "Shopping"},
            {"wh", "文化", "Culture"}, {"qt", "其他", "Other"},
    };
    /** The calls of a logged-in user (userCall). */
    static final Set<String> USER_CALLS = new java.util.HashSet<>(java.util.Arrays.asList("account/update",
            "account/accountCenter", "userPresent/hasPresent", "userPresent/receivePresent", "user/queryUnpaidCall",
            "user/getServiceList", "translator/getTranslatorState",
            "userPackage/V06B05/myPackage", "userPackage/permissionList", "userPackage/permission/activate",
            "userPackage/V06B05/times/rechargeRecord", "favorite/listFavorite", "favorite/deleteFavorite",
            "shake/lottery", "shake/receive", "share/saveShare", "user/addFeedback", "manageCall/callProcess",
            "conversation/saveChatHistory"));

    static final class Permission {
        final String id;
        final String name;
        final int days;
        long startTime;

        Permission(String id, String name, int days) {
            this.id = id;
            this.name = name;
            this.days = days;
        }

        String status(long now) {
            return startTime == 0 ? "NotEffective" : now < startTime + days * DAY ? "InUse" : "Expired";
        }
    }

    static final class Order {
        final String orderId;
        final String userId;
        /** The goods' row of GOODS, or null for a call's service order. */
        final String[] goods;
        final String flowId;
        final int minutes;
        final int price;
        final long createTime = System.currentTimeMillis();
        boolean paid;

        Order(String orderId, String userId, String[] goods, String flowId, int minutes, int price) {
            this.orderId = orderId;
            this.userId = userId;
            this.goods = goods;
            this.flowId = flowId;
            this.minutes = minutes;
            this.price = price;
        }
    }

    static final class Article {
        final String id;
        final String category;
        final String title;
        final String introduce;
        final String areaName;
        final String tag;
        final String image;
        final boolean recommended;
        final long addtime;

        Article(String id, String category, String title, String introduce, String areaName, String tag,
                String image, boolean recommended, long addtime) {
            this.id = id;
            this.category = category;
            this.title = title;
            this.introduce = introduce;
            this.areaName = areaName;
            this.tag = tag;
            this.image = image;
            this.recommended = recommended;
            this.addtime = addtime;
        }
    }

    /** One user's state of this API. */
    static final class Account {
        int rechargeMinutes;
        int presentMinutes;
        int usedMinutes;
        int calls;
        final List<Permission> permissions = new ArrayList<>();
        /** Charge records: name, date, what it gave. */
        final List<String[]> charges = new ArrayList<>();
        /** Presents not yet received: type, description, minutes. */
        final List<String[]> presents = new ArrayList<>();
        /** The prize of the last shake (type, num) until received, and the one a control call set. */
        String[] prize;
        String[] nextPrize;
        /** Conversations billed: flowId to its service order id ("" when nothing was owed). */
        final Map<String, String> billed = new HashMap<>();
    }

    private final StandInBackend backend;
    private final OldCallApi call;
    private final AppUpdate update;
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Article> articles = new ArrayList<>();
    /** Splash ads by code: picture URL, click URL. */
    private final Map<String, String[]> ads = new HashMap<>();
    /** T-codes not yet used: code to minutes. */
    private final Map<String, Integer> tcodes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> shares = new ArrayList<>();
    /** Chat history the app saved, by flowId. */
    private final Map<String, List<Map<String, String>>> chats = new HashMap<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private long nextId = 1;

    OldAppApi(StandInBackend backend, OldCallApi call, AppUpdate update) {
        this.backend = backend;
        this.call = call;
        this.update = update;
        backend.route(PREFIX, this);
        config.put("phoneRegisterMissionTimes", "30");
        config.put("draw_cash_time", "7");
        config.put("isShowFreeTry", "1");
        config.put("count_down_time", "60");
        config.put("cheap_price", "1");
        config.put("language_service_time", "24");
        Map<String, String> mission = new LinkedHashMap<>();
        mission.put("PhoneRegister", "30");
        mission.put("NotPhoneRegister", "10");
        mission.put("BundPhone", "20");
        config.put("missionTimes", mission);
    }

    synchronized Account account(String userId) {
        return accounts.computeIfAbsent(userId, k -> new Account());
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "1");
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> refuse(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "0");
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> list(Object list) {
        return Collections.singletonMap("list", list);
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        if (r.param("sign") != null) {
            call.handle(r);
            return;
        }
        if ("app/checkVersion".equals(r.path)) {
            update.check(r);
            return;
        }
        if (r.path.startsWith("translator/")) {
            // the translators log in to the XMPP server (once) before their state is read
            call.xmpp();
        }
        synchronized (backend.app) {
            synchronized (this) {
                if (!answer(r)) {
                    call.handle(r);
                }
            }
        }
    }

    /** Answers a call of the app; false when the path is none of this API's. */
    private boolean answer(StandInBackend.Request r) throws Exception {
        boolean zh = AppApi.chinese(r);
        switch (r.path) {
            case "config/getLanguageList": {
                List<Map<String, String>> langs = new ArrayList<>();
                for (String[] l : AppApi.LANGUAGES) {
                    langs.add(bean("langId", l[0], "langName", zh ? l[1] : l[2]));
                }
                r.json(200, ok(list(langs)));
                return true;
            }
            case "config/getAllConfig": {
                Map<String, Object> data = new LinkedHashMap<>(config);
                data.put("qiniu_token", backend.qiniu.newToken());
                data.put("qiniu_baseUrl", backend.qiniu.baseUrl());
                data.put("countryLangList", new ArrayList<>());
                r.json(200, ok(data));
                return true;
            }
            case "config/getServiceCategories": {
                List<Map<String, String>> cats = new ArrayList<>();
                for (String[] c : SERVICE_CATEGORIES) {
                    cats.add(bean("id", c[0], "categoryName", zh ? c[1] : c[2], "categoryType", c[3]));
                }
                r.json(200, ok(list(cats)));
                return true;
            }
            case "config/getServerList":
                r.json(200, ok(list(Collections.singletonList(backend.baseUrl() + PREFIX))));
                return true;
            case "app/server/ping":
                r.json(200, ok(Collections.singletonMap("utcTimestamp", String.valueOf(System.currentTimeMillis()))));
                return true;
            case "config/getUptoken":
                r.json(200, ok(bean("token", backend.qiniu.newToken(), "baseUrl", backend.qiniu.baseUrl())));
                return true;
            case "activity/getContent": {
                String[] ad = ads.get(AppApi.param(r, "code"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("content", ad == null ? "" : ad[0]);
                data.put("contentData", Collections.singletonMap("clickURL", ad == null ? "" : ad[1]));
                r.json(200, ok(data));
                return true;
            }
            case "user/addOrUpdateAppUserInfo":
                devices.put(AppApi.param(r, "udid"), new LinkedHashMap<>(r.params));
                r.json(200, ok(""));
                return true;
            case "account/sendIdentifyCode": {
                String account = "Email".equals(AppApi.param(r, "type")) ? AppApi.param(r, "email") : AppApi.param(r, "phone");
                if (account.isEmpty()) {
                    r.json(200, refuse(AppApi.msg(r, "请输入手机号或邮箱", "Enter a phone number or an email")));
                } else if ("Register".equals(AppApi.param(r, "scene")) && backend.app.owner(account) != null) {
                    r.json(200, refuse(AppApi.msg(r, "该账号已注册", "This account is already registered")));
                } else if ("Find".equals(AppApi.param(r, "scene")) && backend.app.owner(account) == null) {
                    r.json(200, refuse(AppApi.msg(r, "账号不存在", "No such account")));
                } else {
                    String code = backend.app.newCode(account, AppApi.param(r, "scene"));
                    r.json(200, ok(Collections.singletonMap("identifyCode", code)));
                }
                return true;
            }
            case "account/register":
                register(r);
                return true;
            case "account/login":
                login(r);
                return true;
            case "account/find":
                find(r);
                return true;
            default:
                break;
        }
        if (pageOrContent(r)) {
            return true;
        }
        if (!USER_CALLS.contains(r.path)) {
            return false;
        }
        AppApi.User u = backend.app.user(AppApi.param(r, "userId"));
        if (u == null) {
            r.json(200, refuse(AppApi.msg(r, "请先登录", "Please log in")));
            return true;
        }
        return userCall(r, u, account(u.userId));
    }

    static Map<String, String> bean(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    /** The user as LoginResult's data (UserInfoBean). */
    private static Map<String, String> userInfo(AppApi.User u, String loginType, String loginName) {
        return bean("userId", u.userId, "loginType", loginType, "loginName", loginName, "nickName", u.nickName,
                "image", u.image, "email", u.email, "phone", u.phone, "userType", "Consumer", "type", "Consumer");
    }

    private void register(StandInBackend.Request r) throws Exception {
        boolean phone = !"Email".equals(AppApi.param(r, "regType"));
        String account = phone ? AppApi.param(r, "phone") : AppApi.param(r, "email");
        if (account.isEmpty() || AppApi.param(r, "pwd").isEmpty()) {
            r.json(200, refuse(AppApi.msg(r, "请输入账号和密码", "Enter an account and a password")));
        } else if (backend.app.owner(account) != null) {
            r.json(200, refuse(AppApi.msg(r, "该账号已注册", "This account is already registered")));
        } else if (!backend.app.useCode(account, AppApi.param(r, "verifyCode"), "Register")) {
            r.json(200, refuse(AppApi.msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
        } else {
            AppApi.User u = backend.app.newUser(account, AppApi.param(r, "pwd"));
            if (!AppApi.param(r, "nickName").isEmpty()) {
                u.nickName = AppApi.param(r, "nickName");
            }
            // The registration gift: given at once, and told once in the answer.
            String minutes = mission(phone ? "PhoneRegister" : "NotPhoneRegister");
            Account a = account(u.userId);
            a.presentMinutes += Integer.parseInt(minutes);
            String desc = AppApi.msg(r, "注册赠送" + minutes + "分钟", minutes + " free minutes for signing up");
            a.charges.add(new String[]{desc, day(System.currentTimeMillis()), "+" + minutes});
            Map<String, String> data = userInfo(u, "LoginName", account);
            data.put("present", desc);
            data.put("times", minutes);
            r.json(200, ok(data));
        }
    }

    @SuppressWarnings("unchecked")
    private String mission(String key) {
        return ((Map<String, String>) config.get("missionTimes")).get(key);
    }

    private void login(StandInBackend.Request r) throws Exception {
        String loginType = AppApi.param(r, "loginType");
        String name = AppApi.param(r, "loginName");
        AppApi.User u;
        if ("LoginName".equals(loginType)) {
            u = backend.app.owner(name);
            if (u == null) {
                r.json(200, refuse(AppApi.msg(r, "账号不存在", "No such account")));
                return;
            }
            if (u.password.isEmpty() || !u.password.equalsIgnoreCase(AppApi.param(r, "password"))) {
                r.json(200, refuse(AppApi.msg(r, "密码错误", "Wrong password")));
                return;
            }
        } else if (loginType.startsWith("ThirdParty_") && !AppApi.param(r, "thirdPartyId").isEmpty()) {
            String key = loginType + ":" + AppApi.param(r, "thirdPartyId");
            u = null;
            for (AppApi.User o : backend.app.users()) {
                if (key.equals(o.thirdParty)) {
                    u = o;
                }
            }
            if (u == null) {
                u = backend.app.newUser();
                u.thirdParty = key;
                u.nickName = AppApi.param(r, "nickName");
                u.image = AppApi.param(r, "image");
            }
        } else {
            r.json(200, refuse(AppApi.msg(r, "登录信息不全", "The login is incomplete")));
            return;
        }
        r.json(200, ok(userInfo(u, loginType, name)));
    }

    private void find(StandInBackend.Request r) throws Exception {
        String account = "Email".equals(AppApi.param(r, "type")) ? AppApi.param(r, "email") : AppApi.param(r, "phone");
        AppApi.User u = backend.app.owner(account);
        if (u == null) {
            r.json(200, refuse(AppApi.msg(r, "账号不存在", "No such account")));
        } else if (AppApi.param(r, "pwd").isEmpty()) {
            r.json(200, refuse(AppApi.msg(r, "请输入新密码", "Enter a new password")));
        } else if (!backend.app.useCode(account, AppApi.param(r, "verifyCode"), "Find")) {
            r.json(200, refuse(AppApi.msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
        } else {
            u.password = AppApi.param(r, "pwd");
            r.json(200, ok(userInfo(u, "LoginName", account)));
        }
    }

    /** account/update: the fields given; a phone bound for the first time brings the BundPhone present. */
    private void updateUser(StandInBackend.Request r, AppApi.User u, Account a) throws Exception {
        for (String account : new String[]{r.param("phone"), r.param("email")}) {
            AppApi.User owner = account == null ? null : backend.app.owner(account);
            if (owner != null && owner != u) {
                r.json(200, refuse(AppApi.msg(r, "该账号已绑定其他用户", "This belongs to another account")));
                return;
            }
        }
        if (r.param("phone") != null && !r.param("phone").isEmpty() && u.phone.isEmpty()) {
            String minutes = mission("BundPhone");
            a.presents.add(new String[]{"BundPhone", AppApi.msg(r, "绑定手机赠送" + minutes + "分钟",
                    minutes + " free minutes for binding a phone"), minutes});
        }
        if (r.param("image") != null) {
            u.image = r.param("image");
        }
        if (r.param("nickName") != null) {
            u.nickName = r.param("nickName");
        }
        if (r.param("email") != null) {
            u.email = r.param("email");
        }
        if (r.param("phone") != null) {
            u.phone = r.param("phone");
        }
        r.json(200, ok(userInfo(u, "LoginName", u.phone.isEmpty() ? u.email : u.phone)));
    }

    // ---------------------------------------------------------------------------------------
    // The calls of a logged-in user

    private boolean userCall(StandInBackend.Request r, AppApi.User u, Account a) throws Exception {
        long now = System.currentTimeMillis();
        switch (r.path) {
            case "account/update":
                updateUser(r, u, a);
                return true;
            case "account/accountCenter": {
                Set<String> langs = new LinkedHashSet<>();
                for (OldCallApi.Conversation c : call.conversations(u.userId)) {
                    langs.add(c.srcLangId);
                    langs.add(c.tarLangId);
                }
                r.json(200, ok(bean("userCallTimes", String.valueOf(a.calls), "userUseMinutes",
                        String.valueOf(a.usedMinutes), "userRemainMinutes",
                        String.valueOf(a.presentMinutes + a.rechargeMinutes), "tranlatorStar", "0",
                        "tranlatorBalance", "0", "tranlatorServiceTimes", "0", "tranlatorServiceMinutes", "0",
                        "userInvolvelangIds", String.valueOf(langs.size()))));
                return true;
            }
            case "userPresent/hasPresent": {
                String[] p = present(a, AppApi.param(r, "presentType"));
                r.json(200, ok(bean("hasPresent", p == null ? "0" : "1", "presentDesc", p == null ? "" : p[1])));
                return true;
            }
            case "userPresent/receivePresent": {
                String[] p = present(a, AppApi.param(r, "presentType"));
                if (p == null) {
                    r.json(200, refuse(AppApi.msg(r, "没有可领取的礼物", "No present to receive")));
                    return true;
                }
                a.presents.remove(p);
                a.presentMinutes += Integer.parseInt(p[2]);
                a.charges.add(new String[]{p[1], day(now), "+" + p[2]});
                r.json(200, ok(p[2]));
                return true;
            }
            case "user/queryUnpaidCall": {
                String id = "";
                for (Order o : orders.values()) {
                    if (o.goods == null && !o.paid && o.userId.equals(u.userId)) {
                        id = o.orderId;
                    }
                }
                r.json(200, ok(Collections.singletonMap("serviceOrderId", id)));
                return true;
            }
            case "user/getServiceList":
                serviceList(r, u);
                return true;
            case "translator/getTranslatorState": {
                CallServiceApi.Translator t = backend.callService.translator(AppApi.param(r, "trId"));
                r.json(200, ok(Collections.singletonMap("translatorStatus", t != null && call.free(t) ? "true" : "false")));
                return true;
            }
            case "userPackage/V06B05/myPackage":
                r.json(200, ok(list(myPackage(r, a, now))));
                return true;
            case "userPackage/permissionList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Permission p : a.permissions) {
                    rows.add(bean("name", p.name, "detail", p.startTime == 0 ? AppApi.msg(r, p.days + "天，激活后生效",
                            p.days + " days from activation") : day(p.startTime) + " ~ " + day(p.startTime + p.days * DAY),
                            "status", p.status(now), "toActivate", p.id));
                }
                r.json(200, ok(list(rows)));
                return true;
            }
            case "userPackage/permission/activate": {
                Permission p = null;
                for (Permission o : a.permissions) {
                    if (o.id.equals(AppApi.param(r, "permissionId"))) {
                        p = o;
                    }
                }
                if (p == null || p.startTime != 0) {
                    r.json(200, refuse(AppApi.msg(r, "该权限不能激活", "This pass cannot be activated")));
                } else {
                    // A pass activated while another is in use starts when that one ends.
                    long start = now;
                    for (Permission o : a.permissions) {
                        if ("InUse".equals(o.status(now))) {
                            start = Math.max(start, o.startTime + o.days * DAY);
                        }
                    }
                    p.startTime = start;
                    r.json(200, ok(bean("permissionId", p.id, "status", p.status(now))));
                }
                return true;
            }
            case "userPackage/V06B05/times/rechargeRecord": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] c : a.charges) {
                    rows.add(bean("name", c[0], "detail", c[1], "content", c[2] + AppApi.msg(r, "分钟", " min")));
                }
                Collections.reverse(rows);
                r.json(200, ok(list(rows)));
                return true;
            }
            case "favorite/listFavorite":
                favorites(r, u);
                return true;
            case "favorite/deleteFavorite": {
                AppUserApi.Account ua = backend.app.userCenter.account(u.userId);
                boolean removed = ua.favoriteTranslators.values().remove(AppApi.param(r, "id"));
                r.json(200, removed ? ok("") : refuse(AppApi.msg(r, "收藏不存在", "No such favourite")));
                return true;
            }
            case "shake/lottery":
                shake(r, a, backend.app.userCenter.account(u.userId));
                return true;
            case "shake/receive":
                receivePrize(r, a, u.userId);
                return true;
            case "share/saveShare":
                shares.add(bean("userId", u.userId, "flowId", AppApi.param(r, "flowId"), "time", String.valueOf(now)));
                r.json(200, ok(String.valueOf(shares.size())));
                return true;
            case "user/addFeedback":
                if (AppApi.param(r, "content").trim().isEmpty()) {
                    r.json(200, refuse(AppApi.msg(r, "请输入内容", "Enter your feedback")));
                } else {
                    feedback.add(bean("userId", u.userId, "content", AppApi.param(r, "content"), "time", String.valueOf(now)));
                    // SuggestActivity reads the answer as AllConfigResult: data is an object
                    r.json(200, ok(new LinkedHashMap<String, String>()));
                }
                return true;
            case "manageCall/callProcess":
                callProcess(r, u, a);
                return true;
            case "conversation/saveChatHistory": {
                OldCallApi.Conversation c = call.conversation(AppApi.param(r, "flowId"));
                if (c == null || !c.userId.equals(u.userId)) {
                    r.json(200, refuse(AppApi.msg(r, "通话不存在", "No such call")));
                } else {
                    chats.computeIfAbsent(c.flowId, k -> new ArrayList<>()).add(bean("msgtype", AppApi.param(r, "msgtype"),
                            "msgContent", AppApi.param(r, "msgContent"), "photoUrl", AppApi.param(r, "photoUrl"),
                            "time", AppApi.param(r, "time")));
                    r.json(200, ok(String.valueOf(chats.get(c.flowId).size())));
                }
                return true;
            }
            default:
                return false;
        }
    }

    private static String[] present(Account a, String type) {
        for (String[] p : a.presents) {
            if (type.isEmpty() || type.equals(p[0])) {
                return p;
            }
        }
        return null;
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Bought minutes, given minutes and the pass in use (if any); the current one is what a call spends first. */
    private List<Map<String, Object>> myPackage(StandInBackend.Request r, Account a, long now) {
        Permission inUse = null;
        boolean notEffective = false;
        for (Permission p : a.permissions) {
            if ("InUse".equals(p.status(now))) {
                inUse = p;
            }
            notEffective |= "NotEffective".equals(p.status(now));
        }
        String current = inUse != null ? "Permission" : a.presentMinutes > 0 ? "PresentTimes" : "RechargeTimes";
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(packageRow("RechargeTimes", AppApi.msg(r, "充值时长", "Bought minutes"),
                AppApi.msg(r, "剩余" + a.rechargeMinutes + "分钟", a.rechargeMinutes + " minutes left"),
                a.rechargeMinutes, current, notEffective));
        rows.add(packageRow("PresentTimes", AppApi.msg(r, "赠送时长", "Free minutes"),
                AppApi.msg(r, "剩余" + a.presentMinutes + "分钟", a.presentMinutes + " minutes left"),
                a.presentMinutes, current, notEffective));
        if (inUse != null) {
            rows.add(packageRow("Permission", inUse.name, AppApi.msg(r, "不限时长(至", "No limit (until ")
                    + day(inUse.startTime + inUse.days * DAY) + ")", 0, current, notEffective));
        }
        return rows;
    }

    private static Map<String, Object> packageRow(String type, String name, String data, int times, String current,
                                                  boolean notEffective) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("name", name);
        m.put("data", data);
        m.put("times", times);
        m.put("isCurrent", type.equals(current) ? "1" : "0");
        m.put("settleType", "Prepaid");
        m.put("hasNotEffective", notEffective ? "1" : "0");
        return m;
    }

    /**
     * The translators the user talked with, the last conversation first (PAGE from startCount). Calling
     * again takes the call's pair from montherLangId and firstLangId; the row's label names firstLangId
     * and secondLangId.
     */
    private void serviceList(StandInBackend.Request r, AppApi.User u) throws Exception {
        Map<String, OldCallApi.Conversation> last = new LinkedHashMap<>();
        for (OldCallApi.Conversation c : call.conversations(u.userId)) {
            if (c.acceptedAt != 0) {
                last.remove(c.translatorId);
                last.put(c.translatorId, c);
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (OldCallApi.Conversation c : last.values()) {
            CallServiceApi.Translator t = backend.callService.translator(c.translatorId);
            rows.add(0, bean("userId", c.translatorId, "userName", t == null ? "" : t.name, "image", t == null ? "" : t.image,
                    "trType", "FullTime", "montherLangId", c.srcLangId, "firstLangId", c.tarLangId, "secondLangId",
                    c.srcLangId, "onlineStatus", t != null && !"offline".equals(backend.callService.status(t))
                            ? "TR_ONLINE" : "TR_OFFLINE", "lastTime", String.valueOf(c.acceptedAt)));
        }
        int from = Math.min(rows.size(), Math.max(0, number(AppApi.param(r, "startCount"), 0)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalCount", String.valueOf(rows.size()));
        data.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE))));
        r.json(200, ok(data));
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** AppUserApi's favourite translators of the user, newest first, pageSize from offset. */
    private void favorites(StandInBackend.Request r, AppApi.User u) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String> f : backend.app.userCenter.account(u.userId).favoriteTranslators.entrySet()) {
            CallServiceApi.Translator t = backend.callService.translator(f.getKey());
            if (t == null) {
                continue;
            }
            List<String> langs = new ArrayList<>(t.languages);
            rows.add(0, bean("id", f.getValue(), "translatorId", t.id, "trueName", t.name, "translatorType", "FullTime",
                    "image", t.image, "firstLanguage", langs.get(0), "secondLanguage", langs.size() > 1 ? langs.get(1) : "",
                    "srcLangId", langs.get(0), "tarLangId", langs.size() > 1 ? langs.get(1) : "",
                    "src", langs.get(0), "tar", String.join(",", langs),
                    "trStatus", "offline".equals(backend.callService.status(t)) ? "false" : "true"));
        }
        int from = Math.min(rows.size(), Math.max(0, number(AppApi.param(r, "offset"), 0)));
        int to = Math.min(rows.size(), from + Math.max(1, number(AppApi.param(r, "pageSize"), PAGE)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", String.valueOf(rows.size()));
        data.put("startRow", String.valueOf(from));
        data.put("endRow", String.valueOf(to));
        data.put("userFavoriteTranslatorList", new ArrayList<>(rows.subList(from, to)));
        r.json(200, ok(data));
    }

    /** Uses one of the user's shake chances (AppUserApi's): minutes, a pass, a coupon or nothing. */
    private void shake(StandInBackend.Request r, Account a, AppUserApi.Account ua) throws Exception {
        AppUserApi.todayShakes(ua);
        if (ua.shakeTimes <= 0) {
            r.json(200, refuse(AppApi.msg(r, "今天的机会用完了", "No chances left today")));
            return;
        }
        ua.shakeTimes--;
        String[][] prizes = {{"ThankYou", "0"}, {"UserTimes", "5"}, {"UserTimes", "10"}, {"UserPermission", "1"},
                {"MoneyDiscount", "5"}};
        a.prize = a.nextPrize != null ? a.nextPrize : prizes[random.nextInt(prizes.length)];
        a.nextPrize = null;
        String n = a.prize[1];
        String content;
        switch (a.prize[0]) {
            case "UserTimes":
                content = AppApi.msg(r, n + "分钟通话时长", n + " minutes of calls");
                break;
            case "UserPermission":
                content = AppApi.msg(r, n + "天不限时长", n + " days without limit");
                break;
            case "MoneyDiscount":
                content = AppApi.msg(r, n + "元优惠券", "A coupon of " + n + " yuan");
                break;
            default:
                content = "";
        }
        Map<String, String> data = bean("largessType", a.prize[0], "largessContent", content,
                "times", String.valueOf(ua.shakeTimes));
        if ("ThankYou".equals(a.prize[0])) {
            a.prize = null;
        }
        r.json(200, ok(data));
    }

    private void receivePrize(StandInBackend.Request r, Account a, String userId) throws Exception {
        if (a.prize == null) {
            r.json(200, refuse(AppApi.msg(r, "没有可领取的奖品", "No prize to receive")));
            return;
        }
        String[] p = a.prize;
        a.prize = null;
        int n = Integer.parseInt(p[1]);
        long now = System.currentTimeMillis();
        if ("UserTimes".equals(p[0])) {
            a.presentMinutes += n;
            a.charges.add(new String[]{AppApi.msg(r, "摇一摇", "Shake"), day(now), "+" + n});
        } else if ("UserPermission".equals(p[0])) {
            a.permissions.add(new Permission(newId("m"), AppApi.msg(r, n + "天不限时长", n + " days without limit"), n));
        } else {
            backend.app.userCenter.account(userId).coupons.add(new AppUserApi.Coupon("Shake", "￥" + n, now,
                    now + 30 * DAY, 2));
        }
        r.json(200, ok(p[0] + ":" + n));
    }

    /**
     * A finished call is billed once: its minutes begun, nothing under a pass in use, else given
     * minutes first, then bought ones; what is left becomes a service order to pay.
     */
    private void callProcess(StandInBackend.Request r, AppApi.User u, Account a) throws Exception {
        OldCallApi.Conversation c = call.conversation(AppApi.param(r, "flowId"));
        if (c == null || !c.userId.equals(u.userId)) {
            r.json(200, refuse(AppApi.msg(r, "通话不存在", "No such call")));
            return;
        }
        if (!"FinishCall".equals(AppApi.param(r, "callbackType"))) {
            r.json(200, refuse(AppApi.msg(r, "不支持的操作", "Unknown callbackType")));
            return;
        }
        String orderId = a.billed.get(c.flowId);
        if (orderId == null) {
            orderId = "";
            if (c.acceptedAt != 0) {
                long now = System.currentTimeMillis();
                long minute = Long.getLong("te.call.minuteMs", AppApi.MINUTE);
                int minutes = (int) Math.max(1, (c.duration() * 1000 + minute - 1) / minute);
                a.calls++;
                a.usedMinutes += minutes;
                boolean pass = false;
                for (Permission p : a.permissions) {
                    pass |= "InUse".equals(p.status(now));
                }
                int owed = pass ? 0 : minutes;
                int fromPresent = Math.min(owed, a.presentMinutes);
                a.presentMinutes -= fromPresent;
                owed -= fromPresent;
                int fromRecharge = Math.min(owed, a.rechargeMinutes);
                a.rechargeMinutes -= fromRecharge;
                owed -= fromRecharge;
                if (owed > 0) {
                    Order o = new Order(newId("s"), u.userId, null, c.flowId, owed,
                            owed * number(String.valueOf(config.get("cheap_price")), 1));
                    orders.put(o.orderId, o);
                    orderId = o.orderId;
                }
            }
            a.billed.put(c.flowId, orderId);
        }
        r.json(200, ok(Collections.singletonMap("serviceOrderId", orderId)));
    }

    // ---------------------------------------------------------------------------------------
    // Content and pages (anyone)

    private boolean pageOrContent(StandInBackend.Request r) throws Exception {
        boolean zh = AppApi.chinese(r);
        switch (r.path) {
            case "translator/onlineTranslator": {
                int n = 0;
                for (CallServiceApi.Translator t : backend.callService.translators()) {
                    if (t.languages.contains(AppApi.param(r, "srcLangId")) && t.languages.contains(AppApi.param(r, "tarLangId"))
                            && !"offline".equals(backend.callService.status(t))) {
                        n++;
                    }
                }
                r.json(200, ok(bean("onlineDesc", AppApi.msg(r, n + "位译员在线", n + " translators online"),
                        "colorValue", n > 0 ? "#33AA55" : "#999999")));
                return true;
            }
            case "content/getRecommendationList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Article art : articles) {
                    if (art.recommended) {
                        rows.add(0, bean("image", art.image, "introduce", art.introduce, "contentURL", articleUrl(art)));
                    }
                }
                r.json(200, ok(list(rows)));
                return true;
            }
            case "content/getCategoryList": {
                boolean index = "Index".equals(AppApi.param(r, "categoryType"));
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] c : CATEGORIES) {
                    // "qt" is listed by neither: the app adds it as its own "more" column
                    if (!"qt".equals(c[0]) && (!index || rows.size() < 4)) {
                        rows.add(bean("index", c[0], "name", zh ? c[1] : c[2], "image", categoryImage(c[0])));
                    }
                }
                r.json(200, ok(list(rows)));
                return true;
            }
            case "content/getContentMsgList": {
                boolean all = "true".equals(AppApi.param(r, "isIndex"));
                long before = AppApi.param(r, "addtime").isEmpty() ? Long.MAX_VALUE : parseLong(AppApi.param(r, "addtime"));
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = articles.size() - 1; i >= 0 && rows.size() < PAGE; i--) {
                    Article art = articles.get(i);
                    if (art.addtime < before && (all || art.category.equals(AppApi.param(r, "categoryIndex")))) {
                        rows.add(bean("addtime", String.valueOf(art.addtime), "contentURL", articleUrl(art), "title", art.title,
                                "image2", art.image, "introduce", art.introduce, "areaName", art.areaName, "tag", art.tag));
                    }
                }
                r.json(200, ok(list(rows)));
                return true;
            }
            case "content/article": {
                Article art = null;
                for (Article o : articles) {
                    if (o.id.equals(AppApi.param(r, "id"))) {
                        art = o;
                    }
                }
                if (art == null) {
                    html(r, 404, "404", "<p>404</p>");
                } else {
                    html(r, 200, art.title, "<h1>" + escape(art.title) + "</h1><p>" + escape(art.areaName + " " + art.tag)
                            + "</p><img src=\"" + escape(art.image) + "\"/><p>" + escape(art.introduce) + "</p>");
                }
                return true;
            }
            case "app/serviceTerms.html":
                html(r, 200, AppApi.msg(r, "服务条款", "Terms of service"), AppApi.msg(r,
                        "<p>通话按开始的分钟计费：先用赠送时长，再用充值时长；不限时长的权限生效期间通话免费；不足部分生成待支付订单。已购时长不退。</p>",
                        "<p>Calls are billed by the minute begun: free minutes first, then bought minutes; calls are free"
                                + " while a pass is in use; what is left is an order to pay. Bought minutes are not refunded.</p>"));
                return true;
            case "app/chargeRule.html": {
                StringBuilder body = new StringBuilder("<p>" + AppApi.msg(r, "超出时长每分钟" + config.get("cheap_price") + "元",
                        "Beyond your minutes: " + config.get("cheap_price") + " yuan a minute") + "</p>");
                for (String[] g : GOODS) {
                    body.append("<p>").append(escape(zh ? g[1] : g[2])).append(" ￥").append(g[5]).append("</p>");
                }
                html(r, 200, AppApi.msg(r, "资费详情", "Charges"), body.toString());
                return true;
            }
            default:
                break;
        }
        AppApi.User u = backend.app.user(AppApi.param(r, "userId"));
        switch (r.path) {
            case "buy/index":
            case "buy/order":
            case "preferential/view/exchange":
            case "static/model/package/pay.html":
            case "static/model/package/pay_V06B05.html":
            case "static/model/coupon/coupon.html":
            case "static/model/preferential/merchantCode.html":
            case "static/model/sharePage/share.html":
                break;
            default:
                return false;
        }
        if (u == null) {
            html(r, 200, AppApi.msg(r, "请登录", "Log in"), "<p><button onclick=\"adf.gotoLogin()\">"
                    + AppApi.msg(r, "登录", "Log in") + "</button></p>");
            return true;
        }
        Account a = account(u.userId);
        switch (r.path) {
            case "buy/index":
                buyPage(r, u);
                break;
            case "buy/order": {
                Order o = orders.get(AppApi.param(r, "orderId"));
                if (o == null) {
                    String[] g = goods(AppApi.param(r, "goodsId"));
                    if (g == null) {
                        html(r, 404, "404", "<p>404</p>");
                        return true;
                    }
                    o = new Order(newId("o"), u.userId, g, "", "Times".equals(g[3]) ? Integer.parseInt(g[4]) : 0,
                            Integer.parseInt(g[5]));
                    orders.put(o.orderId, o);
                }
                payPage(r, u, o);
                break;
            }
            case "preferential/view/exchange":
                exchangePage(r, a, AppApi.msg(r, "兑换T码", "Redeem a T-code"), "exchange");
                break;
            case "static/model/preferential/merchantCode.html":
                exchangePage(r, a, AppApi.msg(r, "商户码", "Merchant code"), "../../../preferential/view/exchange");
                break;
            case "static/model/sharePage/share.html":
                html(r, 200, AppApi.msg(r, "邀请好友", "Invite friends"), "<p>" + AppApi.msg(r,
                        "邀请好友一起用真人译员", "Invite your friends to call a human translator") + "</p>" + shareButton(r, u));
                break;
            case "static/model/coupon/coupon.html": {
                StringBuilder body = new StringBuilder();
                for (AppUserApi.Coupon c : backend.app.userCenter.account(u.userId).coupons) {
                    body.append("<p>").append(escape(c.couponData)).append(" ").append(AppApi.msg(r, "有效期至", "valid until "))
                            .append(day(c.expiredTime)).append(System.currentTimeMillis() > c.expiredTime
                                    ? AppApi.msg(r, "（已过期）", " (expired)") : "").append("</p>");
                }
                html(r, 200, AppApi.msg(r, "优惠券", "Coupons"), body.length() == 0
                        ? "<p>" + AppApi.msg(r, "暂无优惠券", "No coupons") + "</p>" : body.toString());
                break;
            }
            default: {
                Order o = orders.get(AppApi.param(r, "serviceOrderId"));
                if (o == null || !o.userId.equals(u.userId)) {
                    html(r, 404, "404", "<p>404</p>");
                } else {
                    payPage(r, u, o);
                }
            }
        }
        return true;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String articleUrl(Article art) {
        return "content/article?id=" + art.id;
    }

    private String categoryImage(String index) {
        String key = "old/category/" + index + ".png";
        return backend.qiniu.get(key) != null ? backend.qiniu.url(key)
                : backend.qiniu.put(key, Media.solidPng(160, 160, 0x44aa88 + index.hashCode() % 64), "image/png");
    }

    static String[] goods(String id) {
        for (String[] g : GOODS) {
            if (g[0].equals(id)) {
                return g;
            }
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static void html(StandInBackend.Request r, int status, String title, String body) throws Exception {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body onload=\"adf.writeTitle(document.title)\">" + body + "</body></html>";
        r.bytes(status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's parameters of the page's user, for the page's links. */
    private String query(StandInBackend.Request r, AppApi.User u) throws Exception {
        return "userId=" + u.userId + "&locale=" + URLEncoder.encode(AppApi.param(r, "locale"), "UTF-8");
    }

    /** The shop: each goods' link makes its order; sharing the app through the app's share. */
    private void buyPage(StandInBackend.Request r, AppApi.User u) throws Exception {
        boolean zh = AppApi.chinese(r);
        StringBuilder body = new StringBuilder();
        for (String[] g : GOODS) {
            body.append("<p>").append(escape(zh ? g[1] : g[2])).append(" ￥").append(g[5]).append(" <a href=\"order?goodsId=")
                    .append(g[0]).append('&').append(query(r, u)).append("\">").append(AppApi.msg(r, "购买", "Buy"))
                    .append("</a></p>");
        }
        body.append(shareButton(r, u))
                .append("<p><a href=\"../preferential/view/exchange?").append(query(r, u)).append("\">")
                .append(AppApi.msg(r, "兑换T码", "Redeem a T-code")).append("</a></p>");
        html(r, 200, AppApi.msg(r, "购买时长", "Buy minutes"), body.toString());
    }

    /** A button sharing the app through the app's share; a share done is saved (share/saveShare). */
    private String shareButton(StandInBackend.Request r, AppApi.User u) throws Exception {
        Map<String, String> share = bean("shareTitle", AppApi.msg(r, "找译员打电话", "Call a translator"),
                "shareText", AppApi.msg(r, "随时呼叫真人译员", "A human translator on call"),
                "shareUrl", backend.baseUrl() + PREFIX + "app/serviceTerms.html", "sharePic",
                backend.baseUrl() + PREFIX + "static/images/512.png", "callback", "shared");
        return "<p><button data-share=\"" + escape(StandInBackend.GSON.toJson(share))
                + "\" onclick=\"adf.gotoShare(this.getAttribute('data-share'))\">" + AppApi.msg(r, "分享", "Share")
                + "</button></p><script>function shared(){var x=new XMLHttpRequest();x.open('POST','"
                + backend.baseUrl() + PREFIX + "share/saveShare');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.send('" + query(r, u) + "');}</script>";
    }

    /** An order's page: its goods or call, its state, and while unpaid the pay choices. */
    private void payPage(StandInBackend.Request r, AppApi.User u, Order o) throws Exception {
        boolean zh = AppApi.chinese(r);
        String name = o.goods != null ? (zh ? o.goods[1] : o.goods[2])
                : AppApi.msg(r, "通话超出" + o.minutes + "分钟", o.minutes + " minutes beyond your package");
        StringBuilder body = new StringBuilder("<p>" + escape(name) + " ￥" + o.price + "</p>");
        // Only pay() sets paid in this class, so an order shows as paid only after that call. The
        // pay choices below do not lead back to it. WeChat Pay, Alipay and PayPal differ: they
        // report a finished payment to the merchant's server themselves.
        if (o.paid) {
            body.append("<p>").append(AppApi.msg(r, "已支付", "Paid")).append("</p><p><button onclick=\"adf.gotOtherActivity(")
                    .append("'com.brarilin.te.MainActivity')\">").append(AppApi.msg(r, "返回首页", "Home")).append("</button></p>");
        } else {
            if (r.param("result") != null) {
                body.append("<p>").append(AppApi.msg(r, "未支付", "Not paid")).append("</p>");
            }
            String endUrl = backend.baseUrl() + PREFIX + (o.goods != null ? "buy/order?orderId=" + o.orderId
                    : "static/model/package/pay.html?serviceOrderId=" + o.orderId) + "&" + query(r, u);
            // WeChat Pay's app payment uses a prepay id issued by WeChat's ordering service and a
            // sign over all the fields made with the merchant key. Here the prepay id is just "wx"
            // plus the order id, and the sign comes from StandInBackend.hmacHex of the app id and
            // that id. Alipay's order string differs as well: it carries app_id, method and a
            // merchant signature, while payInfo here has only the trade number, amount and
            // subject.
            String[][] choices = {
                    {"wxPay", AppApi.msg(r, "微信支付", "WeChat Pay"), StandInBackend.GSON.toJson(bean("appid", AppUserApi.WX_APP_ID,
                            "orderCode", o.orderId, "partnerid", "te", "prepayid", "wx" + o.orderId, "attach", o.userId,
                            "noncestr", Long.toHexString(random.nextLong()), "timestamp",
                            String.valueOf(System.currentTimeMillis() / 1000), "sign",
                            StandInBackend.hmacHex(AppUserApi.WX_APP_ID.getBytes(StandardCharsets.UTF_8), "wx" + o.orderId),
                            "endURL", endUrl))},
                    {"buyPackage", AppApi.msg(r, "支付宝", "Alipay"), StandInBackend.GSON.toJson(bean("payInfo",
                            "out_trade_no=" + o.orderId + "&total_amount=" + o.price + "&subject="
                                    + URLEncoder.encode(name, "UTF-8"), "endURL", endUrl))},
                    {"paypalInit", "PayPal", StandInBackend.GSON.toJson(bean("orderId", o.orderId, "summaryTitle", name,
                            "summaryDescription", name, "price", String.valueOf(o.price), "endURL", endUrl))},
            };
            for (String[] c : choices) {
                body.append("<p><button data-pay=\"").append(escape(c[2])).append("\" onclick=\"adf.").append(c[0])
                        .append("(this.getAttribute('data-pay'))\">").append(c[1]).append("</button></p>");
            }
        }
        html(r, 200, AppApi.msg(r, "支付", "Pay"), body.toString());
    }

    /** A T-code (code) gives its minutes once; the form (titled title) sends it to action. */
    private void exchangePage(StandInBackend.Request r, Account a, String title, String action) throws Exception {
        String code = AppApi.param(r, "code").trim();
        String said = "";
        if (!code.isEmpty()) {
            Integer minutes = tcodes.remove(code);
            if (minutes == null) {
                said = AppApi.msg(r, "T码无效或已使用", "The T-code is wrong or was used");
            } else {
                a.presentMinutes += minutes;
                a.charges.add(new String[]{AppApi.msg(r, "T码兑换", "T-code"), day(System.currentTimeMillis()), "+" + minutes});
                said = AppApi.msg(r, "兑换成功：" + minutes + "分钟", "Redeemed: " + minutes + " minutes");
            }
        }
        html(r, 200, title, "<p>" + escape(said) + "</p>"
                + "<form action=\"" + action + "\" method=\"get\"><input type=\"hidden\" name=\"userId\" value=\""
                + escape(AppApi.param(r, "userId")) + "\"/><input type=\"hidden\" name=\"locale\" value=\""
                + escape(AppApi.param(r, "locale")) + "\"/><input name=\"code\"/><button type=\"submit\">"
                + AppApi.msg(r, "兑换", "Redeem") + "</button></form>");
    }

    // ---------------------------------------------------------------------------------------
    // For the control calls (callers hold this object's lock)

    Map<String, Object> accountState(String userId) {
        Account a = account(userId);
        long now = System.currentTimeMillis();
        List<Map<String, String>> passes = new ArrayList<>();
        for (Permission p : a.permissions) {
            passes.add(bean("id", p.id, "name", p.name, "days", String.valueOf(p.days), "status", p.status(now)));
        }
        List<Map<String, Object>> own = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId)) {
                own.add(orderState(o));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId);
        m.put("rechargeMinutes", a.rechargeMinutes);
        m.put("presentMinutes", a.presentMinutes);
        m.put("usedMinutes", a.usedMinutes);
        m.put("calls", a.calls);
        m.put("permissions", passes);
        m.put("presents", new ArrayList<>(a.presents));
        m.put("orders", own);
        m.put("shakeTimes", backend.app.userCenter.account(userId).shakeTimes);
        return m;
    }

    static Map<String, Object> orderState(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("userId", o.userId);
        m.put("goodsId", o.goods == null ? "" : o.goods[0]);
        m.put("flowId", o.flowId);
        m.put("minutes", o.minutes);
        m.put("price", o.price);
        m.put("paid", o.paid);
        return m;
    }

    List<Map<String, Object>> orders(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (userId == null || o.userId.equals(userId)) {
                list.add(orderState(o));
            }
        }
        return list;
    }

    /** The payment service tells of a paid order: its minutes or pass are the user's. */
    Map<String, Object> pay(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("unknown orderId: " + orderId);
        }
        if (o.paid) {
            throw new IllegalArgumentException("order " + orderId + " is already paid");
        }
        o.paid = true;
        if (o.goods != null) {
            Account a = account(o.userId);
            if ("Times".equals(o.goods[3])) {
                a.rechargeMinutes += o.minutes;
                a.charges.add(new String[]{o.goods[1], day(System.currentTimeMillis()), "+" + o.minutes});
            } else {
                a.permissions.add(new Permission(newId("m"), o.goods[1], Integer.parseInt(o.goods[4])));
            }
        }
        return orderState(o);
    }

    void addMinutes(String userId, int minutes, boolean present) {
        Account a = account(userId);
        if (present) {
            a.presentMinutes += minutes;
        } else {
            a.rechargeMinutes += minutes;
        }
        a.charges.add(new String[]{present ? "赠送" : "充值", day(System.currentTimeMillis()), "+" + minutes});
    }

    String givePermission(String userId, String name, int days) {
        Permission p = new Permission(newId("m"), name, days);
        account(userId).permissions.add(p);
        return p.id;
    }

    void givePresent(String userId, String type, String desc, int minutes) {
        account(userId).presents.add(new String[]{type, desc, String.valueOf(minutes)});
    }

    void nextPrize(String userId, String type, String num) {
        account(userId).nextPrize = new String[]{type, num};
    }

    String newTcode(int minutes) {
        String code = String.format("T%08d", random.nextInt(100000000));
        tcodes.put(code, minutes);
        return code;
    }

    Map<String, String> addArticle(String category, String title, String introduce, String areaName, String tag,
                                   boolean recommended) {
        String id = newId("a");
        String image = backend.qiniu.put("old/article/" + id + ".png", Media.solidPng(320, 180, 0x3366aa), "image/png");
        long addtime = Math.max(System.currentTimeMillis(), articles.isEmpty() ? 0 : articles.get(articles.size() - 1).addtime + 1);
        Article art = new Article(id, category, title, introduce, areaName, tag, image, recommended, addtime);
        articles.add(art);
        return bean("id", id, "contentURL", articleUrl(art), "image", image, "addtime", String.valueOf(addtime));
    }

    Map<String, Object> setAd(String code, String clickUrl) {
        String image = backend.qiniu.put("old/ad/" + code + "-" + (nextId++) + ".png", Media.solidPng(720, 1280, 0x2266aa),
                "image/png");
        ads.put(code, new String[]{image, clickUrl});
        return ads();
    }

    Map<String, Object> ads() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> e : ads.entrySet()) {
            m.put(e.getKey(), bean("content", e.getValue()[0], "clickURL", e.getValue()[1]));
        }
        return m;
    }

    void clearAds() {
        ads.clear();
    }

    Map<String, Object> config() {
        return config;
    }

    List<Map<String, String>> feedback() {
        return feedback;
    }

    Map<String, Object> records() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("devices", devices.values());
        m.put("shares", shares);
        m.put("chats", chats);
        return m;
    }
}
