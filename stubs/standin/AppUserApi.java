// Stand-in for the app's servers: the app API's calls of the user centre and the screens around
// it (group D): each user's coins (and the minutes they buy; the only balance, which the call
// billing of AppApiCall spends), coupons, packages bought in the mall and their orders, favourite
// translators and messages (collected and shared from the IM screen too) with the share page,
// call records (the call service's conversations of the user), red packets, shake chances (one
// more after a call) and prizes, the recommended articles and their pages, feedback, the upload token of the head image, changes of the
// user's nickname, image, password and mail, and the server test. The state lives in memory per
// user of AppApi; answers use AppApi's envelope. It serves the H5 pages the app opens: the package
// mall, an order's pay page, the invitation page. Control calls (under control/app/, see
// CONTROL_HELP) pay orders and hand out coins, red packets and shake chances as the payment
// service, the call end and the IM would.
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The user centre's part of the app API and its state. */
final class AppUserApi {

    /** The page a shared message links to (shareId). */
    static final String SHARE_PAGE = "static/modelNew/H5_share/chat.html";
    /** The package mall (one page: its routes after # stay in the WebView) and an order's pay page. */
    static final String MALL_PAGE = "static/iTakeeasyH5/packageMall.html";
    static final String PAY_PAGE = "static/iTakeeasyH5/pay.html";
    /** The page a shared invitation links to (userId: who invites). */
    static final String INVITE_PAGE = "static/modelNew/H5_share/redPacket/invitingFriends.html";
    /** The app id the pay page gives the WeChat pay requests. */
    static final String WX_APP_ID = "wx00000000000000te";
    /** The page of an article (articleId). */
    static final String ARTICLE_PAGE = "static/modelNew/article.html";

    static final String[] CONTROL_HELP = {
            "GET  control/app/account          userId: the user's coins, coupons, packages, favourites,"
                    + " red packets, shake chances and prizes",
            "POST control/app/coins/add        userId, coin: adds coins (negative takes them away)",
            "GET  control/app/orders           [userId]: the orders",
            "POST control/app/order/pay        orderId: the order is paid and its goods delivered",
            "POST control/app/redPacket/give   userId, num: red packets the user can send to friends",
            "POST control/app/shake/add        userId [times=1]: more shake chances",
            "POST control/app/shake/next       userId, type (ThankYou|Coin) [num]: the user's next shake prize",
            "POST control/app/favorite/add     userId, translatorId [flowId messageType content]: the user collects"
                    + " the translator, or with a message that message",
            "POST control/app/article/add      title, description [kind=pub|pv|important]: an article with a picture,"
                    + " the newest of its kind recommended (pub: newly published, pv: much read)",
            "GET  control/app/feedback         the feedback received",
    };

    /** Coins a minute of a voice call costs, and a minute of text or picture translation. */
    static final int VOICE_COINS_PER_MINUTE = 2;
    static final int TEXT_COINS_PER_MINUTE = 1;
    /** Coins a friend gets from one red packet. */
    static final int RED_PACKET_COIN = 10;
    /** Shake chances every user has each day. */
    static final int SHAKE_TIMES_A_DAY = 1;
    static final long DAY = 24 * 60 * AppApi.MINUTE;
    /** The coupon a new account gets: valid 7 days, its reminder 2 days before it ends. */
    static final int REGISTER_COUPON_DAYS = 7;
    static final int REGISTER_COUPON_REMIND_DAYS = 2;

    static final String DRIVERS = "Drivers";
    static final String INSURANCE = "Insurance";
    static final String TRAVEL = "Travel";
    static final String COINS = "Coins";

    /** What the mall sells: id, type, Chinese and English name, coins (Coins) or days (packages), price. */
    static final class Goods {
        final String id;
        final String type;
        final String nameZh;
        final String nameEn;
        final int amount;
        final int price;

        Goods(String id, String type, String nameZh, String nameEn, int amount, int price) {
            this.id = id;
            this.type = type;
            this.nameZh = nameZh;
            this.nameEn = nameEn;
            this.amount = amount;
            this.price = price;
        }
    }

    static final Goods[] GOODS = {
            new Goods("1", COINS, "100巴币", "100 coins", 100, 30),
            new Goods("2", COINS, "300巴币", "300 coins", 300, 80),
            new Goods("11", DRIVERS, "境外驾照翻译套餐（30天）", "Driving licence translation (30 days)", 30, 99),
            new Goods("21", INSURANCE, "境外旅行意外险（7天）", "Travel accident insurance (7 days)", 7, 50),
            new Goods("31", TRAVEL, "境外流量1GB（7天）", "Roaming data 1GB (7 days)", 7, 60),
    };

    static final class Coupon {
        final String couponFrom;
        final String couponData;
        final long createTime;
        final long expiredTime;
        final int expiredDayCount;

        Coupon(String couponFrom, String couponData, long createTime, long expiredTime, int expiredDayCount) {
            this.couponFrom = couponFrom;
            this.couponData = couponData;
            this.createTime = createTime;
            this.expiredTime = expiredTime;
            this.expiredDayCount = expiredDayCount;
        }
    }

    /** A package bought in the mall. A driver package waits (UNUSED) until its driver is filled in. */
    static final class Pkg {
        final String packageId;
        final Goods goods;
        final boolean zh;
        final long createTime = System.currentTimeMillis();
        long startTime;
        long endTime;
        String name = "";
        String phone = "";
        String licenseNo = "";
        String policyNo = "";
        String insuredName = "";

        Pkg(String packageId, Goods goods, boolean zh) {
            this.packageId = packageId;
            this.goods = goods;
            this.zh = zh;
        }

        void start(long now) {
            startTime = now;
            endTime = now + goods.amount * DAY;
        }

        String status() {
            if (startTime == 0) {
                return "UNUSED";
            }
            return System.currentTimeMillis() < endTime ? "USED" : "DONE";
        }
    }

    static final class Order {
        final String orderId;
        final String userId;
        final Goods goods;
        final String payType;
        final boolean zh;
        final long createTime = System.currentTimeMillis();
        boolean paid;

        Order(String orderId, String userId, Goods goods, String payType, boolean zh) {
            this.orderId = orderId;
            this.userId = userId;
            this.goods = goods;
            this.payType = payType;
            this.zh = zh;
        }
    }

    static final class FavoriteChat {
        final String chartId;
        final String flowId;
        final String translatorId;
        final String messageType;
        final String content;
        final long createTime = System.currentTimeMillis();

        FavoriteChat(String chartId, String flowId, String translatorId, String messageType, String content) {
            this.chartId = chartId;
            this.flowId = flowId;
            this.translatorId = translatorId;
            this.messageType = messageType;
            this.content = content;
        }
    }

    static final class Article {
        final String articleId;
        final String kind;
        final String title;
        final String description;
        final String image;

        Article(String articleId, String kind, String title, String description, String image) {
            this.articleId = articleId;
            this.kind = kind;
            this.title = title;
            this.description = description;
            this.image = image;
        }
    }

    static final class Prize {
        final String prizeId;
        final String type;
        final int num;
        boolean received;

        Prize(String prizeId, String type, int num) {
            this.prizeId = prizeId;
            this.type = type;
            this.num = num;
        }
    }

    /** One user's state. */
    static final class Account {
        final String userId;
        int coin;
        boolean purchased;
        boolean shared;
        int redPackets;
        /** Shake chances left today and the day (days since the epoch) they belong to. */
        int shakeTimes;
        long shakeDay = -1;
        /** The next prize a control call set: type and num, or null. */
        String[] nextPrize;
        final List<Coupon> coupons = new ArrayList<>();
        final List<Pkg> packages = new ArrayList<>();
        /** Favourite translators: translator id to the favourite's id, newest last. */
        final Map<String, String> favoriteTranslators = new LinkedHashMap<>();
        final List<FavoriteChat> favoriteChats = new ArrayList<>();
        final Set<String> deletedRecords = new HashSet<>();
        final Map<String, Prize> prizes = new LinkedHashMap<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    static final class Feedback {
        final String userId;
        final String content;
        final String phone;
        final long time = System.currentTimeMillis();

        Feedback(String userId, String content, String phone) {
            this.userId = userId;
            this.content = content;
            this.phone = phone;
        }
    }

    private final AppApi app;
    private final StandInBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    /** Shared messages by share id: the share page's content. */
    private final Map<String, FavoriteChat> shares = new LinkedHashMap<>();
    /** Articles by id, oldest first. */
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private long nextId = 1;

    AppUserApi(AppApi app, StandInBackend backend) {
        this.app = app;
        this.backend = backend;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** The user's state, made on first use with the coupon of a new account. */
    Account account(String userId) {
        Account a = accounts.get(userId);
        if (a == null) {
            a = new Account(userId);
            long now = System.currentTimeMillis();
            a.coupons.add(new Coupon("Register", "9折", now, now + REGISTER_COUPON_DAYS * DAY,
                    REGISTER_COUPON_REMIND_DAYS));
            accounts.put(userId, a);
        }
        return a;
    }

    /**
     * Takes coins from the user for a call (AppApiCall's billing); false when the user has fewer.
     */
    boolean spendCoins(String userId, int coins) {
        Account a = account(userId);
        if (a.coin < coins) {
            return false;
        }
        a.coin -= coins;
        return true;
    }

    /** Gives the user red packets to send to friends (after a call). */
    void giveRedPackets(String userId, int num) {
        account(userId).redPackets += num;
    }

    /** Adds a favourite translator, as the IM screen does (again: it becomes the newest). */
    void addFavoriteTranslator(String userId, String translatorId) {
        Account a = account(userId);
        String id = a.favoriteTranslators.remove(translatorId);
        a.favoriteTranslators.put(translatorId, id != null ? id : newId("f"));
    }

    /** Adds a favourite message of a conversation; answers its id. */
    String addFavoriteChat(String userId, String flowId, String translatorId, String messageType, String content) {
        FavoriteChat chat = new FavoriteChat(newId("c"), flowId, translatorId, messageType, content);
        account(userId).favoriteChats.add(chat);
        return chat.chartId;
    }

    // ---------------------------------------------------------------------------------------
    // The app API

    void handle(StandInBackend.Request r) throws Exception {
        // The calls anyone may make
        switch (r.path) {
            case "v6/userFeedback/addFeedback":
                addFeedback(r);
                return;
            case "v6/app/ping":
                r.json(200, AppApi.ok(System.currentTimeMillis()));
                return;
            case SHARE_PAGE:
                sharePage(r);
                return;
            case MALL_PAGE:
                mallPage(r);
                return;
            case PAY_PAGE:
                payPage(r);
                return;
            case INVITE_PAGE:
                invitePage(r);
                return;
            case "v6/cms/content/getArticleToPush":
                r.json(200, AppApi.ok(recommendedArticles()));
                return;
            case ARTICLE_PAGE:
                articlePage(r);
                return;
            default:
                break;
        }
        AppApi.User u = app.sessionUser(r);
        if (u == null) {
            r.json(200, AppApi.refuse(AppApi.NOT_LOGGED_IN, AppApi.msg(r, "请先登录", "Please log in")));
            return;
        }
        Account a = account(u.userId);
        switch (r.path) {
            case "v6/coin/statistics":
                r.json(200, AppApi.ok(statistics(r, a)));
                break;
            case "v6/app/getUserStatistics": {
                // purchaseCoin 1: the coins of a paid coin order came to the user
                int purchaseCoin = 0;
                for (Order o : orders.values()) {
                    if (o.userId.equals(u.userId) && o.paid && COINS.equals(o.goods.type)) {
                        purchaseCoin = 1;
                    }
                }
                r.json(200, AppApi.ok(Collections.singletonMap("purchaseCoin", purchaseCoin)));
                break;
            }
            case "v6/orderCoupon/getAllOrderCoupon":
                coupons(r, a);
                break;
            case "v6/cfg/getUptoken": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("token", backend.qiniu.newToken());
                data.put("baseUrl", backend.qiniu.baseUrl());
                r.json(200, AppApi.ok(data));
                break;
            }
            case "v6/shareApp/shareSuccess":
                shareSuccess(r, a);
                break;
            case "v6/account/userinfo/updateBaseInfo":
                updateBaseInfo(r, u);
                break;
            case "v6/account/userinfo/updatePassword":
                updatePassword(r, u);
                break;
            case "v6/account/userinfo/bindingEmail":
                bindEmail(r, u);
                break;
            case "v6/drivingLicensePackage/listDrivingLicensePackage":
                packages(r, a, DRIVERS);
                break;
            case "v6/insurancePackage/listInsurancePackage":
                packages(r, a, INSURANCE);
                break;
            case "v6/phonePackage/listPhonePackage":
                packages(r, a, TRAVEL);
                break;
            case "v6/drivingLicensePackage/getDrivingLicensePackage":
                onePackage(r, a, DRIVERS);
                break;
            case "v6/insurancePackage/getInsurancePackage":
                onePackage(r, a, INSURANCE);
                break;
            case "v6/drivingLicensePackage/useDrivingLicensePackage":
                useDrivingPackage(r, a);
                break;
            case "v6/order/createOrder":
                createOrder(r, u);
                break;
            case "v6/favoriteTr/favoriteTranslator":
            case "v6/favoriteTr/unFavoriteTranslator":
            case "v6/favoriteTr/checkFavorite":
                favoriteTranslator(r, a);
                break;
            case "v6/favoriteTr/getFavoriteTrList":
                favoriteTranslators(r, a);
                break;
            case "v6/favoriteChart/favoriteChart":
                favoriteChat(r, a);
                break;
            case "v6/favoriteChart/unfavoriteChart":
                unfavoriteChat(r, a);
                break;
            case "v6/favoriteChart/listFavoriteChart":
                favoriteChats(r, a);
                break;
            case "v6/favoriteChart/shareChart":
                shareChat(r, a);
                break;
            case "v6/callHistory/listCallHistory":
                callRecords(r, a);
                break;
            case "v6/callHistory/deleteCallHistory":
                deleteCallRecord(r, a);
                break;
            case "v6/redPacket/getRedPacket":
                r.json(200, AppApi.ok(redPacket(a)));
                break;
            case "v6/lottery/shake":
                shake(r, a);
                break;
            case "v6/lottery/shakeReceive":
                receivePrize(r, a);
                break;
            case "v6/lottery/wheelOneMore":
                todayShakes(a);
                a.shakeTimes++;
                r.json(200, AppApi.ok(a.shakeTimes));
                break;
            default:
                r.json(404, AppApi.refuse(AppApi.REFUSED, "no such call: " + AppApi.PREFIX + r.path));
        }
    }

    /** A page of a list: pageNo from 1, pageSize (default 10). */
    private static <T> List<T> page(StandInBackend.Request r, List<T> all) {
        int pageNo = number(AppApi.param(r, "pageNo"), 1);
        int pageSize = number(AppApi.param(r, "pageSize"), 10);
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (from >= all.size() || pageSize <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Map<String, Object> statistics(StandInBackend.Request r, Account a) {
        int callTimes = 0;
        for (CallServiceApi.Conversation c : backend.callService.conversations(a.userId)) {
            if (c.acceptedAt != 0) {
                callTimes++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", a.coin / VOICE_COINS_PER_MINUTE);
        m.put("textTime", a.coin / TEXT_COINS_PER_MINUTE);
        m.put("coin", a.coin);
        m.put("coinTip", AppApi.msg(r, "通话" + VOICE_COINS_PER_MINUTE + "巴币/分钟，文字和拍照翻译" + TEXT_COINS_PER_MINUTE
                        + "巴币/分钟",
                "Calls " + VOICE_COINS_PER_MINUTE + " coins a minute, text and pictures " + TEXT_COINS_PER_MINUTE
                        + " coin a minute"));
        m.put("couponCount", validCoupons(a).size());
        m.put("callTimes", callTimes);
        m.put("ordered", callTimes > 0);
        m.put("purchased", a.purchased);
        return m;
    }

    private static List<Coupon> validCoupons(Account a) {
        List<Coupon> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Coupon c : a.coupons) {
            if (c.expiredTime > now) {
                list.add(c);
            }
        }
        return list;
    }

    private void coupons(StandInBackend.Request r, Account a) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("newList", validCoupons(a));
        r.json(200, AppApi.ok(data));
    }

    private void addFeedback(StandInBackend.Request r) throws Exception {
        String content = AppApi.param(r, "content").trim();
        if (content.isEmpty()) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "请输入反馈内容", "Please enter your feedback")));
            return;
        }
        AppApi.User u = app.sessionUser(r);
        feedback.add(new Feedback(u == null ? "" : u.userId, content, AppApi.param(r, "phone")));
        r.json(200, AppApi.ok(null));
    }

    /** The share app config's coins for the first share (service config shareApp). */
    private int firstSharedCoins() {
        Object shareApp = app.config().get("shareApp");
        try {
            JsonObject o = JsonParser.parseString(String.valueOf(shareApp)).getAsJsonObject();
            return o.has("firstSharedNum") ? o.get("firstSharedNum").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The user shared the app: the first share earns coins, each share sends one red packet. */
    private void shareSuccess(StandInBackend.Request r, Account a) throws Exception {
        int coins = 0;
        if (!a.shared) {
            a.shared = true;
            coins = firstSharedCoins();
            a.coin += coins;
        }
        if (a.redPackets > 0) {
            a.redPackets--;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coins);
        data.put("redPackets", a.redPackets);
        r.json(200, AppApi.ok(data));
    }

    private void updateBaseInfo(StandInBackend.Request r, AppApi.User u) throws Exception {
        String nickName = AppApi.param(r, "nickName").trim();
        if (nickName.length() > 20) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "昵称不能超过20个字", "The nickname is too long")));
            return;
        }
        if (!nickName.isEmpty()) {
            u.nickName = nickName;
        }
        if (!AppApi.param(r, "image").isEmpty()) {
            u.image = AppApi.param(r, "image");
        }
        r.json(200, AppApi.ok(AppApi.userState(u, null)));
    }

    /** A new password with the code sent to the user's phone. */
    private void updatePassword(StandInBackend.Request r, AppApi.User u) throws Exception {
        String password = AppApi.param(r, "password");
        if (password.isEmpty()) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "请输入新密码", "Enter the new password")));
        } else if (u.phone.isEmpty()) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "请先绑定手机", "Bind a phone first")));
        } else if (!app.useCode(u.phone, AppApi.param(r, "identifyingCode"))) {
            r.json(200, AppApi.refuse(AppApi.WRONG_CODE, AppApi.msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
        } else {
            u.password = password;
            r.json(200, AppApi.ok(null));
        }
    }

    private void bindEmail(StandInBackend.Request r, AppApi.User u) throws Exception {
        String email = AppApi.param(r, "email").trim();
        AppApi.User owner = app.owner(email);
        if (email.isEmpty() || !email.contains("@")) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "请输入正确的邮箱地址", "Enter a valid email")));
        } else if (owner != null && owner != u) {
            r.json(200, AppApi.refuse(AppApi.ACCOUNT_EXISTS, AppApi.msg(r, "该邮箱已绑定其他账号",
                    "This email belongs to another account")));
        } else if (!app.useCode(email, AppApi.param(r, "identifyingCode"))) {
            r.json(200, AppApi.refuse(AppApi.WRONG_CODE, AppApi.msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
        } else {
            u.email = email;
            r.json(200, AppApi.ok(AppApi.userState(u, null)));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Packages and orders

    private static Goods goods(String id) {
        for (Goods g : GOODS) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static Map<String, Object> packageState(Pkg p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("packageId", p.packageId);
        m.put("packageName", p.zh ? p.goods.nameZh : p.goods.nameEn);
        m.put("status", p.status());
        m.put("createTime", p.createTime);
        m.put("startTime", p.startTime);
        m.put("endTime", p.endTime);
        if (DRIVERS.equals(p.goods.type)) {
            m.put("name", p.name);
            m.put("phone", p.phone);
            m.put("licenseNo", p.licenseNo);
        } else if (INSURANCE.equals(p.goods.type)) {
            m.put("policyNo", p.policyNo);
            m.put("insuredName", p.insuredName);
        } else {
            m.put("flow", "1GB");
        }
        return m;
    }

    /** The user's packages of one type, newest first, a page of them. */
    private void packages(StandInBackend.Request r, Account a, String type) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Pkg p : a.packages) {
            if (p.goods.type.equals(type)) {
                list.add(packageState(p));
            }
        }
        Collections.reverse(list);
        r.json(200, AppApi.ok(page(r, list)));
    }

    private Pkg findPackage(Account a, String id, String type) {
        for (Pkg p : a.packages) {
            if (p.packageId.equals(id) && p.goods.type.equals(type)) {
                return p;
            }
        }
        return null;
    }

    private void onePackage(StandInBackend.Request r, Account a, String type) throws Exception {
        Pkg p = findPackage(a, AppApi.param(r, "id"), type);
        if (p == null) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "套餐不存在", "No such package")));
        } else {
            r.json(200, AppApi.ok(packageState(p)));
        }
    }

    /** The driver is filled in: the package starts. */
    private void useDrivingPackage(StandInBackend.Request r, Account a) throws Exception {
        Pkg p = findPackage(a, AppApi.param(r, "id"), DRIVERS);
        String name = AppApi.param(r, "name").trim();
        String licenseNo = AppApi.param(r, "licenseNo").trim();
        if (p == null) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "套餐不存在", "No such package")));
        } else if (!"UNUSED".equals(p.status())) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "套餐已经使用过了", "The package is already in use")));
        } else if (name.isEmpty() || licenseNo.isEmpty()) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "请填写驾驶人姓名和驾照号码",
                    "Enter the driver's name and licence number")));
        } else {
            p.name = name;
            p.phone = AppApi.param(r, "phone");
            p.licenseNo = licenseNo;
            p.start(System.currentTimeMillis());
            r.json(200, AppApi.ok(packageState(p)));
        }
    }

    private void createOrder(StandInBackend.Request r, AppApi.User u) throws Exception {
        Goods g = goods(AppApi.param(r, "goodsId"));
        if (g == null) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "商品不存在", "No such goods")));
            return;
        }
        Order o = new Order(newId("o"), u.userId, g, AppApi.param(r, "payType"), AppApi.chinese(r));
        orders.put(o.orderId, o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("goodsId", g.id);
        data.put("price", g.price);
        r.json(200, AppApi.ok(data));
    }

    /** The order is paid: its coins or its package go to the user. */
    void pay(Order o) {
        if (o.paid) {
            throw new IllegalArgumentException("order " + o.orderId + " is already paid");
        }
        o.paid = true;
        Account a = account(o.userId);
        a.purchased = true;
        if (COINS.equals(o.goods.type)) {
            a.coin += o.goods.amount;
            return;
        }
        Pkg p = new Pkg(newId("p"), o.goods, o.zh);
        if (!DRIVERS.equals(o.goods.type)) {
            p.start(System.currentTimeMillis());
        }
        if (INSURANCE.equals(o.goods.type)) {
            p.policyNo = String.format("PN%010d", Math.abs(random.nextLong() % 10000000000L));
            AppApi.User u = app.user(o.userId);
            p.insuredName = u == null ? "" : u.nickName;
        }
        a.packages.add(p);
    }

    static Map<String, Object> orderState(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("userId", o.userId);
        m.put("goodsId", o.goods.id);
        m.put("goodsType", o.goods.type);
        m.put("price", o.goods.price);
        m.put("payType", o.payType);
        m.put("paid", o.paid);
        m.put("createTime", o.createTime);
        return m;
    }

    /**
     * The package mall, one page for all its routes: the goods and their prices, each bought
     * through the app's interface adf.gotoPay(goodsId, pay page); the turntable and the coupons,
     * which the page's script asks the app API for with the app's parameters after the route; the
     * service terms and the evaluation's thanks.
     */
    private void mallPage(StandInBackend.Request r) throws Exception {
        StringBuilder goods = new StringBuilder();
        for (Goods g : GOODS) {
            goods.append("<p>").append(escape(g.nameZh + " / " + g.nameEn)).append(" ￥").append(g.price)
                    .append(" <button onclick=\"adf.gotoPay('").append(g.id).append("','").append(PAY_PAGE)
                    .append("')\">购买 Buy</button></p>");
        }
        String script = "var q='',prize='';"
                + "var alias={'':'mall',goodsInfo:'mall',goodDetail:'mall',goodDetailEn:'mall',findList:'mall',"
                + "CouponCode:'Deductible'};"
                + "function say(id,t){document.getElementById(id).textContent=t;}"
                + "function api(path,more,done){var x=new XMLHttpRequest();x.open('POST','../../'+path);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){done(JSON.parse(x.responseText));};x.send(q+more);}"
                + "function show(){var h=location.hash.replace(/^#\\/?/,''),i=h.indexOf('?');"
                + "q=i<0?'':h.substring(i+1);var id=i<0?h:h.substring(0,i);id=alias[id]||id;"
                + "var s=document.getElementsByTagName('section');"
                + "for(var k=0;k<s.length;k++)s[k].style.display=s[k].id==id?'':'none';"
                + "if(id=='Deductible')api('v6/orderCoupon/getAllOrderCoupon','',function(d){var t='';"
                + "var l=d.data?d.data.newList:[];for(var k=0;k<l.length;k++)t+=l[k].couponData+' ≤ '"
                + "+new Date(l[k].expiredTime).toLocaleDateString()+'; ';say('coupons',d.result==1?t:d.msg);});}"
                + "function spin(){api('v6/lottery/shake','',function(d){prize=d.data?d.data.prizeId:'';"
                + "say('prize',d.result==1?(d.data.largessName||'谢谢参与 Thank you')"
                + "+' ('+d.data.remainTimes+')':d.msg);});}"
                + "function receive(){api('v6/lottery/shakeReceive','&prizeId='+prize,function(d){"
                + "say('prize',d.result==1?'巴币 coins: '+d.data:d.msg);});}";
        String html = "<html><head><meta charset=\"utf-8\"><title>套餐商城</title><script>" + script
                + "</script></head><body onload=\"show()\" onhashchange=\"show()\">"
                + "<section id=\"mall\">" + goods + "</section>"
                + "<section id=\"turntableActivity\"><button onclick=\"spin()\">抽奖 Spin</button> "
                + "<button onclick=\"receive()\">领取 Receive</button><p id=\"prize\"></p></section>"
                + "<section id=\"Deductible\"><p id=\"coupons\"></p></section>"
                + "<section id=\"serviceTerms\"><p>服务条款 Terms of service: coins buy minutes of"
                + " translation (" + VOICE_COINS_PER_MINUTE + " a minute of a call); bought coins and packages"
                + " are not refunded.</p></section>"
                + "<section id=\"serviceEvaluation\"><p>感谢您的评价 Thank you for"
                + " your rating</p></section></body></html>";
        r.bytes(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The pay page of the session user's order (ShopUsecase opens it with orderId): the goods, the
     * price, the order's state and, while unpaid, the pay choices, each handing the app's interface
     * what its payment needs and the page to come back to (endURL; the app adds result=1 or 0).
     */
    private void payPage(StandInBackend.Request r) throws Exception {
        AppApi.User u = app.sessionUser(r);
        Order o = orders.get(AppApi.param(r, "orderId"));
        if (u == null || o == null || !o.userId.equals(u.userId)) {
            r.bytes(404, "text/html;charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = o.zh ? o.goods.nameZh : o.goods.nameEn;
        String endUrl = backend.baseUrl() + AppApi.PREFIX + PAY_PAGE + "?orderId=" + o.orderId + "&userId="
                + u.userId + "&token=" + URLEncoder.encode(AppApi.param(r, "token"), "UTF-8")
                + "&locale=" + URLEncoder.encode(AppApi.param(r, "locale"), "UTF-8");
        StringBuilder body = new StringBuilder("<p>" + escape(name) + " ￥" + o.goods.price + "</p>");
        if (o.paid) {
            body.append("<p>").append(AppApi.msg(r, "已支付", "Paid")).append("</p>");
        } else {
            if (r.param("result") != null) {
                body.append("<p>").append(AppApi.msg(r, "未支付", "Not paid")).append("</p>");
            }
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", WX_APP_ID);
            wx.addProperty("partnerid", "te");
            wx.addProperty("prepayid", "wx" + o.orderId);
            wx.addProperty("noncestr", Long.toHexString(random.nextLong()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", StandInBackend.hmacHex(WX_APP_ID.getBytes(StandardCharsets.UTF_8),
                    wx.get("prepayid").getAsString() + wx.get("noncestr").getAsString()));
            JsonObject ali = new JsonObject();
            ali.addProperty("payInfo", "out_trade_no=" + o.orderId + "&total_amount=" + o.goods.price
                    + "&subject=" + URLEncoder.encode(name, "UTF-8"));
            JsonObject paypal = new JsonObject();
            paypal.addProperty("orderId", o.orderId);
            paypal.addProperty("summaryTitle", name);
            paypal.addProperty("summaryDescription", name);
            paypal.addProperty("price", String.valueOf(o.goods.price));
            String[][] choices = {{"wxPay", AppApi.msg(r, "微信支付", "WeChat Pay"), wx.toString()},
                    {"buyPackage", AppApi.msg(r, "支付宝", "Alipay"), ali.toString()},
                    {"paypalInit", "PayPal", paypal.toString()}};
            for (String[] c : choices) {
                JsonObject json = JsonParser.parseString(c[2]).getAsJsonObject();
                json.addProperty("endURL", endUrl);
                body.append("<p><button data-pay=\"").append(escape(json.toString())).append("\" onclick=\"adf.")
                        .append(c[0]).append("(this.getAttribute('data-pay'))\">").append(c[1]).append("</button></p>");
            }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + AppApi.msg(r, "支付", "Pay")
                + "</title></head><body>" + body + "</body></html>";
        r.bytes(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The invitation a user shared (userId), as the friend's browser shows it: the red packet's coins. */
    private void invitePage(StandInBackend.Request r) throws Exception {
        AppApi.User u = app.user(AppApi.param(r, "userId"));
        if (u == null) {
            r.bytes(404, "text/html;charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>邀请好友 Invitation</title></head><body>"
                + "<p>" + escape(u.nickName) + " 送你一个红包：" + RED_PACKET_COIN
                + "巴币 / sends you a red packet: " + RED_PACKET_COIN + " coins</p></body></html>";
        r.bytes(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------
    // Favourites

    private void favoriteTranslator(StandInBackend.Request r, Account a) throws Exception {
        String translatorId = AppApi.param(r, "translatorId");
        if (backend.callService.translator(translatorId) == null) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "译员不存在", "No such translator")));
            return;
        }
        switch (r.path) {
            case "v6/favoriteTr/favoriteTranslator":
                addFavoriteTranslator(a.userId, translatorId);
                break;
            case "v6/favoriteTr/unFavoriteTranslator":
                a.favoriteTranslators.remove(translatorId);
                break;
            default:
                break;
        }
        // The favourite's id, "0" when the translator is not saved (checkFavorite).
        String id = a.favoriteTranslators.get(translatorId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id == null ? "0" : id);
        r.json(200, AppApi.ok(data));
    }

    private void favoriteTranslators(StandInBackend.Request r, Account a) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : a.favoriteTranslators.keySet()) {
            CallServiceApi.Translator t = backend.callService.translator(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("translatorId", t.id);
            m.put("name", t.name);
            m.put("remark", t.remark);
            m.put("image", t.image);
            m.put("languages", new ArrayList<>(t.languages));
            m.put("status", backend.callService.status(t));
            list.add(m);
        }
        Collections.reverse(list);
        r.json(200, AppApi.ok(page(r, list)));
    }

    /**
     * The message the IM screen sends (messageType: the type of its list's row, textContent,
     * imageUrl, voiceUrl) as a favourite's type and content: a picture (2) its address, a voice
     * message or a spoken translation (3, 5, 7, 9) its voice, any other its text.
     */
    private static String[] message(StandInBackend.Request r) {
        switch (AppApi.param(r, "messageType")) {
            case "2":
                return new String[]{"Image", AppApi.param(r, "imageUrl")};
            case "3":
            case "5":
            case "7":
            case "9":
                return new String[]{"Voice", AppApi.param(r, "voiceUrl")};
            default:
                return new String[]{"Text", AppApi.param(r, "textContent")};
        }
    }

    /** Collects a message of one of the user's conversations (flowId and the IM screen's fields). */
    private void favoriteChat(StandInBackend.Request r, Account a) throws Exception {
        CallServiceApi.Conversation c = backend.callService.conversation(AppApi.param(r, "flowId"));
        String[] message = message(r);
        if (c == null || !a.userId.equals(c.userId)) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "通话不存在", "No such conversation")));
        } else if (message[1].isEmpty()) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "消息是空的", "The message is empty")));
        } else {
            r.json(200, AppApi.ok(addFavoriteChat(a.userId, c.flowId, c.translatorId, message[0], message[1])));
        }
    }

    private FavoriteChat findChat(Account a, String chartId) {
        for (FavoriteChat chat : a.favoriteChats) {
            if (chat.chartId.equals(chartId)) {
                return chat;
            }
        }
        return null;
    }

    private void unfavoriteChat(StandInBackend.Request r, Account a) throws Exception {
        FavoriteChat chat = findChat(a, AppApi.param(r, "chartId"));
        if (chat == null) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "收藏不存在", "No such favourite")));
        } else {
            a.favoriteChats.remove(chat);
            r.json(200, AppApi.ok(null));
        }
    }

    private void favoriteChats(StandInBackend.Request r, Account a) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (FavoriteChat chat : a.favoriteChats) {
            CallServiceApi.Translator t = backend.callService.translator(chat.translatorId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("chartId", chat.chartId);
            m.put("flowId", chat.flowId);
            m.put("translatorId", chat.translatorId);
            m.put("translatorName", t == null ? "" : t.name);
            m.put("messageType", chat.messageType);
            m.put("content", chat.content);
            m.put("createTime", chat.createTime);
            list.add(m);
        }
        Collections.reverse(list);
        r.json(200, AppApi.ok(page(r, list)));
    }

    /**
     * A share of a message: a collected one (chartId, from the collections), or one of a
     * conversation (flowId and the IM screen's fields). Answers the share page's address and texts.
     */
    private void shareChat(StandInBackend.Request r, Account a) throws Exception {
        FavoriteChat chat;
        if (!AppApi.param(r, "chartId").isEmpty()) {
            chat = findChat(a, AppApi.param(r, "chartId"));
        } else {
            CallServiceApi.Conversation c = backend.callService.conversation(AppApi.param(r, "flowId"));
            String[] message = message(r);
            chat = c == null || !a.userId.equals(c.userId) || message[1].isEmpty() ? null
                    : new FavoriteChat("", c.flowId, c.translatorId, message[0], message[1]);
        }
        if (chat == null) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "消息不存在", "No such message")));
            return;
        }
        String shareId = newId("s");
        shares.put(shareId, chat);
        boolean image = "Image".equals(chat.messageType);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shareUrl", SHARE_PAGE + "?shareId=" + shareId);
        m.put("shareTitle", AppApi.msg(r, "翻译分享", "A translation"));
        m.put("shareText", image ? AppApi.msg(r, "[图片]", "[Picture]")
                : "Voice".equals(chat.messageType) ? AppApi.msg(r, "[语音]", "[Voice]") : chat.content);
        m.put("shareImage", image ? chat.content : "");
        r.json(200, AppApi.ok(m));
    }

    /** The page of a shared message: the translator's name and the text, the picture or the voice. */
    private void sharePage(StandInBackend.Request r) throws Exception {
        FavoriteChat chat = shares.get(AppApi.param(r, "shareId"));
        if (chat == null) {
            r.bytes(404, "text/html;charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        CallServiceApi.Translator t = backend.callService.translator(chat.translatorId);
        String body = "Image".equals(chat.messageType) ? "<img src=\"" + escape(chat.content) + "\"/>"
                : "Voice".equals(chat.messageType) ? "<audio controls src=\"" + escape(chat.content) + "\"></audio>"
                : "<p>" + escape(chat.content) + "</p>";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(t == null ? "" : t.name)
                + "</title></head><body>" + body + "</body></html>";
        r.bytes(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The newest article of each kind, as pvArticle, pubArticle and importantArticle (or none). */
    private Map<String, Object> recommendedArticles() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Article article : articles.values()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("title", article.title);
            bean.put("description", article.description);
            bean.put("articleURL", ARTICLE_PAGE + "?articleId=" + article.articleId);
            bean.put("imageList", Collections.singletonList(article.image));
            m.put(article.kind + "Article", bean);
        }
        return m;
    }

    private void articlePage(StandInBackend.Request r) throws Exception {
        Article article = articles.get(AppApi.param(r, "articleId"));
        if (article == null) {
            r.bytes(404, "text/html;charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(article.title) + "</title></head><body><h1>"
                + escape(article.title) + "</h1><img src=\"" + escape(article.image) + "\"/><p>"
                + escape(article.description) + "</p></body></html>";
        r.bytes(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------------
    // Call records

    /** The user's conversations a translator took, newest first, but the deleted ones. */
    private void callRecords(StandInBackend.Request r, Account a) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CallServiceApi.Conversation c : backend.callService.conversations(a.userId)) {
            if (c.acceptedAt == 0 || a.deletedRecords.contains(c.flowId)) {
                continue;
            }
            CallServiceApi.Translator t = backend.callService.translator(c.translatorId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("flowId", c.flowId);
            m.put("translatorId", c.translatorId);
            m.put("translatorName", t == null ? "" : t.name);
            m.put("srcLangId", c.srcLangId);
            m.put("tarLangId", c.tarLangId);
            m.put("conversationMode", c.mode == 1 ? "VoiceChat" : "IM");
            m.put("startTime", c.acceptedAt);
            m.put("duration", c.duration());
            list.add(m);
        }
        Collections.reverse(list);
        r.json(200, AppApi.ok(page(r, list)));
    }

    private void deleteCallRecord(StandInBackend.Request r, Account a) throws Exception {
        CallServiceApi.Conversation c = backend.callService.conversation(AppApi.param(r, "flowId"));
        if (c == null || !a.userId.equals(c.userId) || a.deletedRecords.contains(c.flowId)) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "通话记录不存在", "No such call record")));
        } else {
            a.deletedRecords.add(c.flowId);
            r.json(200, AppApi.ok(null));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Red packets and shake

    private static Map<String, Object> redPacket(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("num", a.redPackets);
        m.put("coin", RED_PACKET_COIN);
        return m;
    }

    /** Today's chances: a new day starts with SHAKE_TIMES_A_DAY. */
    static void todayShakes(Account a) {
        Calendar now = Calendar.getInstance();
        long day = (now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / DAY;
        if (day != a.shakeDay) {
            a.shakeDay = day;
            a.shakeTimes = SHAKE_TIMES_A_DAY;
        }
    }

    /** Uses a chance: a prize of 1, 2 or 5 coins, or none (ThankYou), unless a control call set it. */
    private void shake(StandInBackend.Request r, Account a) throws Exception {
        todayShakes(a);
        if (a.shakeTimes <= 0) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "今天的机会用完了，呼叫译员可以多摇一次",
                    "No chances left today; a call earns one more")));
            return;
        }
        a.shakeTimes--;
        String type;
        int num;
        if (a.nextPrize != null) {
            type = a.nextPrize[0];
            num = Integer.parseInt(a.nextPrize[1]);
            a.nextPrize = null;
        } else {
            int[] coins = {0, 1, 2, 5};
            num = coins[random.nextInt(coins.length)];
            type = num == 0 ? "ThankYou" : "Coin";
        }
        Prize prize = new Prize(newId("z"), type, num);
        a.prizes.put(prize.prizeId, prize);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prizeId", prize.prizeId);
        m.put("largessType", type);
        m.put("largessName", "ThankYou".equals(type) ? "" : AppApi.msg(r, num + "巴币", num + " coins"));
        m.put("largessNum", num);
        m.put("remainTimes", a.shakeTimes);
        r.json(200, AppApi.ok(m));
    }

    private void receivePrize(StandInBackend.Request r, Account a) throws Exception {
        Prize prize = a.prizes.get(AppApi.param(r, "prizeId"));
        if (prize == null || "ThankYou".equals(prize.type)) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "奖品不存在", "No such prize")));
        } else if (prize.received) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "奖品已经领过了", "The prize was already received")));
        } else {
            prize.received = true;
            a.coin += prize.num;
            r.json(200, AppApi.ok(a.coin));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Control calls

    /** A control call under control/app/ (AppControl lists the paths); null for any other path. */
    Map<String, Object> control(StandInBackend.Request r) {
        switch (r.path) {
            case "account":
                return StandInBackend.answer("account", accountState(account(knownUser(r))));
            case "coins/add": {
                Account a = account(knownUser(r));
                a.coin += Integer.parseInt(r.required("coin"));
                return StandInBackend.answer("coin", a.coin);
            }
            case "orders": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (AppApi.param(r, "userId").isEmpty() || o.userId.equals(AppApi.param(r, "userId"))) {
                        list.add(orderState(o));
                    }
                }
                return StandInBackend.answer("orders", list);
            }
            case "order/pay": {
                Order o = orders.get(r.required("orderId"));
                if (o == null) {
                    throw new IllegalArgumentException("unknown orderId: " + r.param("orderId"));
                }
                pay(o);
                return StandInBackend.answer("order", orderState(o), "account", accountState(account(o.userId)));
            }
            case "redPacket/give": {
                String userId = knownUser(r);
                giveRedPackets(userId, Integer.parseInt(r.required("num")));
                return StandInBackend.answer("redPacket", redPacket(account(userId)));
            }
            case "shake/add": {
                Account a = account(knownUser(r));
                todayShakes(a);
                a.shakeTimes += number(AppApi.param(r, "times"), 1);
                return StandInBackend.answer("shakeTimes", a.shakeTimes);
            }
            case "shake/next": {
                Account a = account(knownUser(r));
                String type = r.required("type");
                if (!"ThankYou".equals(type) && !"Coin".equals(type)) {
                    throw new IllegalArgumentException("type must be ThankYou or Coin");
                }
                String num = "ThankYou".equals(type) ? "0" : String.valueOf(Integer.parseInt(r.required("num")));
                a.nextPrize = new String[]{type, num};
                return StandInBackend.answer("nextPrize", type + " " + num);
            }
            case "favorite/add": {
                String userId = knownUser(r);
                String translatorId = r.required("translatorId");
                if (backend.callService.translator(translatorId) == null) {
                    throw new IllegalArgumentException("unknown translatorId: " + translatorId);
                }
                if (AppApi.param(r, "content").isEmpty()) {
                    addFavoriteTranslator(userId, translatorId);
                    return StandInBackend.answer("translatorId", translatorId);
                }
                String chartId = addFavoriteChat(userId, AppApi.param(r, "flowId"), translatorId,
                        AppApi.param(r, "messageType").isEmpty() ? "Text" : AppApi.param(r, "messageType"),
                        AppApi.param(r, "content"));
                return StandInBackend.answer("chartId", chartId);
            }
            case "article/add": {
                String kind = AppApi.param(r, "kind").isEmpty() ? "pub" : AppApi.param(r, "kind");
                if (!"pub".equals(kind) && !"pv".equals(kind) && !"important".equals(kind)) {
                    throw new IllegalArgumentException("kind must be pub, pv or important");
                }
                String articleId = newId("a");
                String image = backend.qiniu.put("article/" + articleId + ".png", Media.solidPng(64, 64, 0x3366cc),
                        "image/png");
                Article article = new Article(articleId, kind, r.required("title"), r.required("description"), image);
                articles.put(article.articleId, article);
                return StandInBackend.answer("articleId", article.articleId,
                        "articleURL", ARTICLE_PAGE + "?articleId=" + article.articleId);
            }
            case "feedback": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Feedback f : feedback) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userId", f.userId);
                    m.put("content", f.content);
                    m.put("phone", f.phone);
                    m.put("time", f.time);
                    list.add(m);
                }
                return StandInBackend.answer("feedback", list);
            }
            default:
                return null;
        }
    }

    private String knownUser(StandInBackend.Request r) {
        String userId = r.required("userId");
        if (app.user(userId) == null) {
            throw new IllegalArgumentException("unknown userId: " + userId);
        }
        return userId;
    }

    private Map<String, Object> accountState(Account a) {
        todayShakes(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", a.userId);
        m.put("coin", a.coin);
        m.put("purchased", a.purchased);
        m.put("shared", a.shared);
        m.put("coupons", a.coupons);
        List<Map<String, Object>> packages = new ArrayList<>();
        for (Pkg p : a.packages) {
            Map<String, Object> state = packageState(p);
            state.put("type", p.goods.type);
            packages.add(state);
        }
        m.put("packages", packages);
        m.put("favoriteTranslators", new ArrayList<>(a.favoriteTranslators.keySet()));
        List<String> chats = new ArrayList<>();
        for (FavoriteChat chat : a.favoriteChats) {
            chats.add(chat.chartId + ": " + chat.content);
        }
        m.put("favoriteChats", chats);
        m.put("deletedRecords", new ArrayList<>(a.deletedRecords));
        m.put("redPackets", a.redPackets);
        m.put("shakeTimes", a.shakeTimes);
        List<String> prizes = new ArrayList<>();
        for (Prize p : a.prizes.values()) {
            prizes.add(p.prizeId + ": " + p.type + " " + p.num + (p.received ? " received" : ""));
        }
        m.put("prizes", prizes);
        return m;
    }
}
