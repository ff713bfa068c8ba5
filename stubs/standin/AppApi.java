// Stand-in for the app's servers: the app API of the newest generation (the app's UrlConstant.HOST
// is the setting te.backend plus "app/"). It keeps the registered users, their passwords (the MD5
// the app sends), the login sessions (tokens), the verification codes it sends, the service config,
// the language lists and the splash ads in memory and answers each call from that state in the
// app's envelope {result, msg, data}: result 1 is success, any other value a refusal whose msg
// says why (in the request's locale). Control calls (AppControl, control/app/) read the codes and
// change the config and the ads.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The app API and its state. */
final class AppApi implements StandInBackend.Handler {

    /** The app API's path under the backend's base URL. */
    static final String PREFIX = "app/";

    // Result codes.
    static final int OK = 1;
    static final int REFUSED = 0;
    static final int NO_ACCOUNT = -101;
    static final int WRONG_PASSWORD = -102;
    static final int WRONG_CODE = -103;
    static final int ACCOUNT_EXISTS = -104;
    /** The phone belongs to another account (the app offers to log in with it). */
    static final int PHONE_BOUND = -105;
    /** The saved login's session is no longer valid. */
    static final int SESSION_INVALID = -106;
    /** The call needs a logged-in user. */
    static final int NOT_LOGGED_IN = -107;

    static final long MINUTE = 60 * 1000L;
    /** A verification code is valid this long. */
    static final long CODE_VALID = 10 * MINUTE;
    /** A device that asks for more codes than this within CODE_VALID must type an image code. */
    static final int SENDS_WITHOUT_IMAGE_CODE = 3;

    /** The languages of the app: id, Chinese name, English name. */
    static final String[][] LANGUAGES = {
            {"1", "中文", "Chinese"}, {"2", "英语", "English"}, {"3", "日语", "Japanese"},
            {"4", "法语", "French"}, {"5", "德语", "German"}, {"6", "俄语", "Russian"},
            {"7", "韩语", "Korean"}, {"10", "意大利语", "Italian"}, {"11", "西班牙语", "Spanish"},
            {"12", "葡萄牙语", "Portuguese"}, {"13", "阿拉伯语", "Arabic"}, {"20", "泰语", "Thai"},
    };

    static final class User {
        final String userId;
        String phone = "";
        String email = "";
        /** MD5 of the password as the app sends it; empty when none was set. */
        String password = "";
        String nickName = "";
        String image = "";
        /** "ThirdParty_WX:<platform user id>" for a third-party account. */
        String thirdParty = "";

        User(String userId) {
            this.userId = userId;
        }
    }

    static final class Code {
        final String code;
        final long sentAt;
        /** What it was sent for: the scene or type the app sent ("", Register, Find, Modify). */
        final String scene;

        Code(String code, long sentAt, String scene) {
            this.code = code;
            this.sentAt = sentAt;
            this.scene = scene;
        }
    }

    static final class Ad {
        final String id;
        final String lang;
        final String imageUrl;
        final String linkUrl;
        /** JSON {srcLangId, tarLangId} of the call the ad offers, or empty. */
        final String adTranslatorInfo;
        final long startTime;
        final long endTime;

        Ad(String id, String lang, String imageUrl, String linkUrl, String adTranslatorInfo, long startTime,
           long endTime) {
            this.id = id;
            this.lang = lang;
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
            this.adTranslatorInfo = adTranslatorInfo;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    private final StandInBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Session token to user id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The last code sent to each account (phone or email). */
    private final Map<String, Code> codes = new HashMap<>();
    /** When each device (udid) asked for codes, within CODE_VALID. */
    private final Map<String, List<Long>> sends = new HashMap<>();
    /** The image code each device (udid) must type. */
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private long nextUserId = 100001;
    private long nextAdId = 1;
    /** The account screens' calls (group B). */
    private final AppAccountApi accountApi;
    /** The call endpoints (group C). */
    final AppApiCall call;
    /** The user centre's calls and state (group D). */
    final AppUserApi userCenter;

    AppApi(StandInBackend backend) {
        this.backend = backend;
        userCenter = new AppUserApi(this, backend);
        backend.route(PREFIX, this);
        call = new AppApiCall(this, backend);
        // The app writes the machine translation's path with a leading "/", so it resolves at the
        // server's root rather than under PREFIX.
        backend.route("v6/translator/", r -> {
            synchronized (AppApi.this) {
                if ("translateText".equals(r.path)) {
                    translateText(r);
                } else {
                    r.json(404, refuse(REFUSED, "no such call: v6/translator/" + r.path));
                }
            }
        });
        defaultConfig();
        accountApi = new AppAccountApi(backend, this);
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        synchronized (this) {
            switch (r.path) {
                // ---------------------------------------------------------------------------
                // Start data (group A)
                case "v6/cfg/getConfig":
                    r.json(200, ok(config));
                    break;
                case "v6/teLanguage/getTeLanguageList":
                    languageList(r);
                    break;
                case "v6/activity/getAllContent":
                    adContent(r);
                    break;
                // ---------------------------------------------------------------------------
                // Account: codes, login, register (group A)
                case "v6/account/identifyingCode/send/noImage":
                    sendCode(r, false);
                    break;
                case "v6/account/identifyingCode/send":
                    sendCode(r, true);
                    break;
                case "v6/old/account/login":
                    oldLogin(r);
                    break;
                case "v6/account/phone/password/login":
                case "v6/account/email/password/login":
                    passwordLogin(r);
                    break;
                case "v6/account/phone/identifyingCode/login":
                case "v6/account/email/identifyingCode/login":
                    codeLogin(r);
                    break;
                case "v6/account/thirdParty/login":
                    thirdPartyLogin(r);
                    break;
                case "v6/account/userinfo/bindingPhone":
                    bindPhone(r);
                    break;
                case "v6/account/autoLogin":
                    autoLogin(r);
                    break;
                case "v6/old/account/register":
                    register(r);
                    break;

                // ---------------------------------------------------------------------------
                // Group B (account screens): find password; the image code picture is routed
                // by AppAccountApi itself (its path holds the device)
                case "v6/old/account/findPassword":
                    accountApi.findPassword(r);
                    break;

                // ---------------------------------------------------------------------------
                // Group C (call hub and IM): call start/stop/billing, first content, ...
                case "v6/call/startCall":
                case "v6/call/billing":
                case "v6/call/queryMyTime":
                case "v6/call/change":
                case "v6/call/stopCall":
                case "v6/imBeforeCall/saveContent":
                case "v6/imBeforeCall/getContentList":
                    call.handle(r);
                    break;

                // ---------------------------------------------------------------------------
                // Group D (user centre, packages and the other screens): statistics, coupons, ...
                // (AppUserApi)
                case "v6/coin/statistics":
                case "v6/orderCoupon/getAllOrderCoupon":
                case "v6/cfg/getUptoken":
                case "v6/userFeedback/addFeedback":
                case "v6/shareApp/shareSuccess":
                case "v6/account/userinfo/updateBaseInfo":
                case "v6/account/userinfo/updatePassword":
                case "v6/account/userinfo/bindingEmail":
                case "v6/drivingLicensePackage/listDrivingLicensePackage":
                case "v6/drivingLicensePackage/getDrivingLicensePackage":
                case "v6/drivingLicensePackage/useDrivingLicensePackage":
                case "v6/insurancePackage/listInsurancePackage":
                case "v6/insurancePackage/getInsurancePackage":
                case "v6/phonePackage/listPhonePackage":
                case "v6/order/createOrder":
                case "v6/favoriteTr/favoriteTranslator":
                case "v6/favoriteTr/unFavoriteTranslator":
                case "v6/favoriteTr/getFavoriteTrList":
                case "v6/favoriteTr/checkFavorite":
                case "v6/favoriteChart/favoriteChart":
                case "v6/favoriteChart/unfavoriteChart":
                case "v6/favoriteChart/listFavoriteChart":
                case "v6/favoriteChart/shareChart":
                case "v6/callHistory/listCallHistory":
                case "v6/callHistory/deleteCallHistory":
                case "v6/redPacket/getRedPacket":
                case "v6/lottery/shake":
                case "v6/lottery/shakeReceive":
                case "v6/lottery/wheelOneMore":
                case "v6/app/ping":
                case "v6/app/getUserStatistics":
                case AppUserApi.SHARE_PAGE:
                case AppUserApi.MALL_PAGE:
                case AppUserApi.PAY_PAGE:
                case AppUserApi.INVITE_PAGE:
                case "v6/cms/content/getArticleToPush":
                case AppUserApi.ARTICLE_PAGE:
                    userCenter.handle(r);
                    break;

                default:
                    r.json(404, refuse(REFUSED, "no such call: " + PREFIX + r.path));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers for every group's endpoints

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", OK);
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> refuse(int result, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg);
        return m;
    }

    /** Whether the request asks for Chinese (the app's default parameter locale). */
    static boolean chinese(StandInBackend.Request r) {
        String locale = r.param("locale");
        return locale != null && locale.startsWith("zh");
    }

    /** The message in the request's language. */
    static String msg(StandInBackend.Request r, String zh, String en) {
        return chinese(r) ? zh : en;
    }

    static String param(StandInBackend.Request r, String name) {
        String v = r.param(name);
        return v == null ? "" : v;
    }

    /** The logged-in user of the request (default parameters userId and token), or null. */
    User sessionUser(StandInBackend.Request r) {
        String userId = sessions.get(param(r, "token"));
        return userId != null && userId.equals(param(r, "userId")) ? users.get(userId) : null;
    }

    User user(String userId) {
        return users.get(userId);
    }

    // ---------------------------------------------------------------------------------------
    // Start data

    private void defaultConfig() {
        config.put("NU_KEY", "");
        config.put("NU_ID", "");
        config.put("NU_HOST", "");
        config.put("NU_PORT", "");
        config.put("microsoftKey", "");
        config.put("excludeProvince", "[\"台湾省\",\"香港特别行政区\",\"澳门特别行政区\"]");
        config.put("appPush", "{"
                + push("register", "注册领巴币", "注册后即可获得巴币，马上呼叫译员", "Sign up for coins",
                "Sign up and get coins to call a translator") + ","
                + push("shake", "摇一摇", "今天还可以摇一摇，赢取巴币", "Shake", "Shake today to win coins") + ","
                + push("orderDiscount", "首购优惠", "首次购买套餐享受优惠", "First purchase offer",
                "Your first package comes at a discount") + ","
                + push("callDiscount", "首呼优惠", "首次呼叫译员享受优惠", "First call offer",
                "Your first call comes at a discount") + ","
                + push("coupons", "优惠券快到期了", "您有优惠券即将到期，记得使用", "Coupons expire soon",
                "Some of your coupons expire soon") + ","
                + push("favorite", "%s 在线", "您收藏的译员在线，可以直接呼叫", "%s is online",
                "A translator you saved is online") + ","
                + push("purchaseCoin", "巴币已返还", "购买返还的巴币已到账", "Coins returned",
                "The coins of your purchase were returned") + "}");
        config.put("firstCallCoin", 10);
        config.put("shareCoinTagContent", "分享给好友，好友注册后您得巴币");
        config.put("shareCoinTagContentEn", "Share with friends and get coins when they sign up");
        config.put("shareApp", "{\"firstSharedNum\":5,\"registeredShareNum\":10,\"calledShareNum\":20,"
                + "\"maxRegisterNum\":10}");
        config.put("feedbackOnOff", 1);
        config.put("serverList", "");
        config.put("bindPhoneCoin", 5);
        config.put("callWaitTips", "正在为您寻找译员，请稍候");
        config.put("zhLanguageName", "中文");
        config.put("enLanguageName", "English");
        config.put("accountCenterAD", imageJson("app/config/accountCenterAD.png", 0x3399cc));
        config.put("enAccountCenterAD", imageJson("app/config/enAccountCenterAD.png", 0x3399cc));
        config.put("newUserAD", imageJson("app/config/newUserAD.png", 0xff9933));
        config.put("enNewUserAD", imageJson("app/config/enNewUserAD.png", 0xff9933));
        config.put("feedbackAD", imageJson("app/config/feedbackAD.png", 0x66cc99));
        config.put("enFeedbackAD", imageJson("app/config/enFeedbackAD.png", 0x66cc99));
        config.put("firstBuyAD", "{\"data\":{\"goodsId\":\"1\",\"coin\":\"100\",\"money\":\"30\","
                + "\"discountMoney\":\"10\"}}");
        config.put("enFirstBuyAD", "{\"data\":{\"goodsId\":\"1\",\"coin\":\"100\",\"money\":\"5\","
                + "\"discountMoney\":\"2\"}}");
    }

    private static String push(String name, String title, String text, String titleEn, String textEn) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("text", text);
        m.put("titleEn", titleEn);
        m.put("textEn", textEn);
        m.put("push", true);
        return "\"" + name + "\":" + StandInBackend.GSON.toJson(m);
    }

    /** A picture stored in the file service, as the config's {"imageUrl": ...}. */
    private String imageJson(String key, int rgb) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imageUrl", backend.qiniu.put(key, Media.solidPng(320, 120, rgb), "image/png"));
        return StandInBackend.GSON.toJson(m);
    }

    /** Sets one config value; numbers stay numbers where the config holds a number. */
    void setConfig(String key, String value) {
        if (!config.containsKey(key)) {
            throw new IllegalArgumentException("no such config key: " + key);
        }
        config.put(key, config.get(key) instanceof Integer ? Integer.valueOf(value) : value);
    }

    Map<String, Object> config() {
        return config;
    }

    /**
     * The app's languages named in the request's language, and for each the languages it can be
     * paired with: those a translator of the call service speaks together with it.
     */
    private void languageList(StandInBackend.Request r) throws Exception {
        boolean zh = chinese(r);
        List<Map<String, Object>> languageList = new ArrayList<>();
        List<Map<String, Object>> supports = new ArrayList<>();
        List<CallServiceApi.Translator> translators = backend.callService.translators();
        for (String[] language : LANGUAGES) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("langId", language[0]);
            bean.put("langName", zh ? language[1] : language[2]);
            languageList.add(bean);
            List<String> supportLans = new ArrayList<>();
            for (String[] other : LANGUAGES) {
                if (other == language) {
                    continue;
                }
                for (CallServiceApi.Translator t : translators) {
                    if (t.languages.contains(language[0]) && t.languages.contains(other[0])) {
                        supportLans.add(other[0]);
                        break;
                    }
                }
            }
            Map<String, Object> support = new LinkedHashMap<>();
            support.put("langId", language[0]);
            support.put("supportLans", supportLans);
            supports.add(support);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("languageList", languageList);
        data.put("languageIdSupportLans", supports);
        r.json(200, ok(data));
    }

    /** The splash ads of the request's language that have not ended. */
    private void adContent(StandInBackend.Request r) throws Exception {
        String lang = chinese(r) ? "zh" : "en";
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.lang.equals(lang) && now < ad.endTime) {
                list.add(adState(ad));
            }
        }
        r.json(200, ok(list));
    }

    static Map<String, Object> adState(Ad ad) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", ad.id);
        m.put("lang", ad.lang);
        m.put("imageUrl", ad.imageUrl);
        m.put("linkUrl", ad.linkUrl);
        m.put("adTranslatorInfo", ad.adTranslatorInfo);
        m.put("startTime", ad.startTime);
        m.put("endTime", ad.endTime);
        return m;
    }

    /** Adds a splash ad with a picture of its own, shown from now for the given minutes. */
    Ad addAd(String lang, String linkUrl, String srcLangId, String tarLangId, long minutes) {
        String id = String.valueOf(nextAdId++);
        String imageUrl = backend.qiniu.put("app/ad/" + id + ".png", Media.solidPng(720, 1280, 0x2266aa),
                "image/png");
        String translatorInfo = "";
        if (!srcLangId.isEmpty() && !tarLangId.isEmpty()) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("srcLangId", srcLangId);
            info.put("tarLangId", tarLangId);
            translatorInfo = StandInBackend.GSON.toJson(info);
        }
        long now = System.currentTimeMillis();
        Ad ad = new Ad(id, lang, imageUrl, linkUrl, translatorInfo, now, now + minutes * MINUTE);
        ads.add(ad);
        return ad;
    }

    List<Ad> ads() {
        return ads;
    }

    // ---------------------------------------------------------------------------------------
    // Codes

    /**
     * Sends a 4-digit code to the phone or email and answers it (the app compares it itself). With
     * the image check, a device that asked more than SENDS_WITHOUT_IMAGE_CODE times within
     * CODE_VALID gets needImageCode instead, until it sends the image code of its device.
     */
    private void sendCode(StandInBackend.Request r, boolean imageCheck) throws Exception {
        String account = !param(r, "phone").isEmpty() ? param(r, "phone") : param(r, "email");
        if (account.isEmpty()) {
            r.json(200, refuse(REFUSED, msg(r, "请输入手机号或邮箱", "Enter a phone number or an email")));
            return;
        }
        String udid = param(r, "udid");
        long now = System.currentTimeMillis();
        if (imageCheck) {
            List<Long> times = sends.computeIfAbsent(udid, k -> new ArrayList<>());
            for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
                if (now - it.next() > CODE_VALID) {
                    it.remove();
                }
            }
            String imageCode = param(r, "imageCode");
            if (!imageCode.isEmpty()) {
                if (!imageCode.equalsIgnoreCase(imageCodes.get(udid))) {
                    r.json(200, refuse(WRONG_CODE, msg(r, "图形验证码不正确", "The picture code is wrong")));
                    return;
                }
                imageCodes.remove(udid);
                times.clear();
            } else if (times.size() >= SENDS_WITHOUT_IMAGE_CODE) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("needImageCode", true);
                data.put("identifyingCode", "");
                r.json(200, ok(data));
                return;
            }
            times.add(now);
            // Binding a phone that another account already has is refused before any code is sent.
            User owner = owner(account);
            if ("Modify".equals(param(r, "scene")) && owner != null && owner != sessionUser(r)) {
                r.json(200, refuse(PHONE_BOUND, msg(r, "该手机号已绑定其他账号", "This phone belongs to another account")));
                return;
            }
        }
        String code = newCode(account, !param(r, "scene").isEmpty() ? param(r, "scene") : param(r, "type"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("needImageCode", false);
        data.put("identifyingCode", code);
        r.json(200, ok(data));
    }

    /** Sends a new 4-digit code to the account (phone or email) for the scene; answers it. */
    String newCode(String account, String scene) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(account, new Code(code, System.currentTimeMillis(), scene));
        return code;
    }

    /** The image code a device must type from now on (for the image code picture). */
    String newImageCode(String udid) {
        String code = String.format("%04d", random.nextInt(10000));
        imageCodes.put(udid, code);
        return code;
    }

    String imageCode(String udid) {
        return imageCodes.get(udid);
    }

    Code lastCode(String account) {
        return codes.get(account);
    }

    /** Whether the code is the last one sent to the account and still valid; it is used up then. */
    boolean useCode(String account, String code) {
        return useCode(account, code, null);
    }

    /** As useCode(account, code), for a code sent for that scene only (Register, Find). */
    boolean useCode(String account, String code, String scene) {
        Code sent = codes.get(account);
        if (sent == null || !sent.code.equals(code) || System.currentTimeMillis() - sent.sentAt > CODE_VALID
                || scene != null && !scene.equals(sent.scene)) {
            return false;
        }
        codes.remove(account);
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Login and register

    /** The user with this phone or email, or null. */
    User owner(String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.phone) || account.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    User newUser() {
        User u = new User(String.valueOf(nextUserId++));
        users.put(u.userId, u);
        return u;
    }

    User newUser(String account, String password) {
        User u = newUser();
        if (account.contains("@")) {
            u.email = account;
        } else {
            u.phone = account;
        }
        u.password = password;
        u.nickName = account;
        return u;
    }

    /** Answers the user with a new session. */
    private void loggedIn(StandInBackend.Request r, User u) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.userId);
        r.json(200, ok(userState(u, token)));
    }

    static Map<String, Object> userState(User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("nickName", u.nickName);
        m.put("image", u.image);
        m.put("phone", u.phone);
        // no mail yet: left out, as the app tells an unbound mail by null
        m.put("email", u.email.isEmpty() ? null : u.email);
        if (token != null) {
            m.put("token", token);
        }
        return m;
    }

    /** The old login screen's call: loginType LoginName, ThirdParty_SMS or a third party. */
    private void oldLogin(StandInBackend.Request r) throws Exception {
        String loginType = param(r, "loginType");
        if ("LoginName".equals(loginType)) {
            passwordLogin(r);
        } else if ("ThirdParty_SMS".equals(loginType)) {
            codeLogin(r);
        } else {
            thirdPartyLogin(r);
        }
    }

    private void passwordLogin(StandInBackend.Request r) throws Exception {
        User u = owner(param(r, "loginName"));
        if (u == null) {
            r.json(200, refuse(NO_ACCOUNT, msg(r, "账号不存在", "No such account")));
        } else if (u.password.isEmpty() || !u.password.equalsIgnoreCase(param(r, "password"))) {
            r.json(200, refuse(WRONG_PASSWORD, msg(r, "密码错误", "Wrong password")));
        } else {
            loggedIn(r, u);
        }
    }

    /** Login by code: an unknown account is created (with the password, when one is sent). */
    private void codeLogin(StandInBackend.Request r) throws Exception {
        String account = param(r, "loginName");
        if (account.isEmpty() || !useCode(account, param(r, "identifyingCode"))) {
            r.json(200, refuse(WRONG_CODE, msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
            return;
        }
        User u = owner(account);
        if (u == null) {
            u = newUser(account, param(r, "password"));
        }
        loggedIn(r, u);
    }

    /** Third-party login: the platform's user is found or created (with its nickname and image). */
    private void thirdPartyLogin(StandInBackend.Request r) throws Exception {
        String loginType = param(r, "loginType");
        String thirdId = param(r, "thirdPartyId");
        if (!loginType.startsWith("ThirdParty_") || thirdId.isEmpty()) {
            r.json(200, refuse(REFUSED, msg(r, "第三方登录信息不全", "The third-party login is incomplete")));
            return;
        }
        String key = loginType + ":" + thirdId;
        User found = null;
        for (User u : users.values()) {
            if (key.equals(u.thirdParty)) {
                found = u;
                break;
            }
        }
        if (found == null) {
            found = newUser();
            found.thirdParty = key;
            found.nickName = param(r, "nickName");
            found.image = param(r, "image");
        }
        loggedIn(r, found);
    }

    /**
     * Binds a phone to a user (userId, or the session's user) with the code sent to it, which logs
     * the user in.
     */
    private void bindPhone(StandInBackend.Request r) throws Exception {
        User u = users.get(param(r, "userId"));
        if (u == null) {
            u = sessionUser(r);
        }
        String phone = !param(r, "loginName").isEmpty() ? param(r, "loginName") : param(r, "phone");
        if (u == null) {
            r.json(200, refuse(NO_ACCOUNT, msg(r, "账号不存在", "No such account")));
            return;
        }
        User owner = owner(phone);
        if (owner != null && owner != u) {
            r.json(200, refuse(PHONE_BOUND, msg(r, "该手机号已绑定其他账号", "This phone belongs to another account")));
            return;
        }
        if (phone.isEmpty() || !useCode(phone, param(r, "identifyingCode"))) {
            r.json(200, refuse(WRONG_CODE, msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
            return;
        }
        u.phone = phone;
        if (!param(r, "password").isEmpty()) {
            u.password = param(r, "password");
        }
        loggedIn(r, u);
    }

    /** The saved login (userId, token) logs in again while its session lives. */
    private void autoLogin(StandInBackend.Request r) throws Exception {
        String token = param(r, "token");
        String userId = sessions.get(token);
        if (userId == null || !userId.equals(param(r, "userId"))) {
            r.json(200, refuse(SESSION_INVALID, msg(r, "登录已失效，请重新登录", "Please log in again")));
            return;
        }
        r.json(200, ok(userState(users.get(userId), token)));
    }

    /** Ends every session of the user (the saved login no longer works). */
    void endSessions(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    private void register(StandInBackend.Request r) throws Exception {
        String account = "Email".equals(param(r, "regType")) ? param(r, "email") : param(r, "phone");
        if (account.isEmpty() || param(r, "pwd").isEmpty()) {
            r.json(200, refuse(REFUSED, msg(r, "请输入账号和密码", "Enter an account and a password")));
        } else if (owner(account) != null) {
            r.json(200, refuse(ACCOUNT_EXISTS, msg(r, "该账号已注册", "This account is already registered")));
        } else if (!useCode(account, param(r, "verifyCode"), "Register")) {
            r.json(200, refuse(WRONG_CODE, msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
        } else {
            User u = newUser(account, param(r, "pwd"));
            if (!param(r, "nickName").isEmpty()) {
                u.nickName = param(r, "nickName");
            }
            loggedIn(r, u);
        }
    }

    List<User> users() {
        return new ArrayList<>(users.values());
    }

    // ---------------------------------------------------------------------------------------
    // Machine translation

    /**
     * There is no translation engine here: the text comes back marked with the target language's
     * code, as the machine translation API (mt/) answers.
     */
    private void translateText(StandInBackend.Request r) throws Exception {
        String text = param(r, "text");
        String to = code(param(r, "tarLangId"));
        if (text.isEmpty() || to == null) {
            r.json(200, refuse(REFUSED, msg(r, "翻译失败", "The translation failed")));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("srcText", text);
        data.put("tarText", "[" + to + "] " + text);
        r.json(200, ok(data));
    }

    /** The language code of a language id, or null. */
    static String code(String langId) {
        for (Map.Entry<String, String> e : CallServiceApi.LANGUAGES.entrySet()) {
            if (e.getValue().equals(langId)) {
                return e.getKey();
            }
        }
        return null;
    }
}
