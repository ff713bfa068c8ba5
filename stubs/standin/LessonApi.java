// Stand-in for the app's servers: the API of the lesson module (video lessons with a teacher),
// served under transparring/. It keeps users, packages, coupons, orders, lessons, evaluations and
// the teachers' summaries in memory and answers each call from that state in the module's envelope
// {result, errorCode, errorMsg, errorDetail, data}. The teachers' side comes from the control calls
// (LessonControl); the payment is a stand-in that leaves an order unpaid until a control call pays it.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The lesson module's API and its state. */
final class LessonApi implements StandInBackend.Handler {

    /** Lesson status: booked, no teacher has taken it yet. */
    static final int WAITING = 100;
    /** A teacher has taken it. */
    static final int BOOKED = 200;
    /** The teacher has joined: the lesson runs. */
    static final int STARTED = 300;
    static final int CANCELLED = 400;
    /** Nobody took it before its time. */
    static final int UNCLAIMED = 410;
    /** Its teacher did not come. */
    static final int TEACHER_ABSENT = 420;
    static final int ENDED_BY_TEACHER = 500;
    static final int ENDED_BY_SYSTEM = 510;

    static final int PKG_IN_USE = 1;
    static final int PKG_USED_UP = 2;
    static final int PKG_EXPIRED = 3;

    static final int ORDER_UNPAID = 1;
    /** A prepayment was issued. */
    static final int ORDER_PAYING = 2;
    /** Given up for a newer order of the same user. */
    static final int ORDER_CLOSED = 3;
    static final int ORDER_PAID = 4;

    static final long MINUTE = 60 * 1000L;
    static final long DAY = 24 * 60 * MINUTE;
    static final long LESSON_MINUTES = 25;
    /** Slots every 30 minutes from 09:00 to 21:30. */
    static final int FIRST_SLOT = 9 * 60;
    static final int LAST_SLOT = 21 * 60 + 30;
    static final int SLOT_STEP = 30;
    static final int BOOKING_DAYS = 14;
    /** A booking can be cancelled until this long before its start. */
    static final long CANCEL_BEFORE = 60 * MINUTE;
    /** How long the student waits for the teacher after the planned start (as the app does). */
    static final long TEACHER_WAIT = 5 * MINUTE;
    static final long CLOCK_SLACK = MINUTE;
    static final int TRIAL_PACKAGE = 1;
    static final int TOKEN_SECONDS = 3600;

    static final class Stage {
        final int id;
        final String name;

        Stage(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Level {
        final int id;
        final String name;
        final String detail;
        String icon;

        Level(int id, String name, String detail) {
            this.id = id;
            this.name = name;
            this.detail = detail;
        }
    }

    static final class Topic {
        final int id;
        final String category;
        final String series;
        final int priority;
        final String name;
        final boolean trial;

        Topic(int id, String category, String series, int priority, String name, boolean trial) {
            this.id = id;
            this.category = category;
            this.series = series;
            this.priority = priority;
            this.name = name;
            this.trial = trial;
        }
    }

    /** A package of lessons as sold. */
    static final class Product {
        final int id;
        final String name;
        final String details;
        final int times;
        final int priceCents;
        final int validDays;
        final boolean onSale;

        Product(int id, String name, String details, int times, int priceCents, int validDays, boolean onSale) {
            this.id = id;
            this.name = name;
            this.details = details;
            this.times = times;
            this.priceCents = priceCents;
            this.validDays = validDays;
            this.onSale = onSale;
        }
    }

    static final class Teacher {
        final int id;
        final String nickname;
        String headIcon;

        Teacher(int id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }
    }

    static final class CouponKind {
        final int id;
        final String name;
        final String details;
        final String type;
        final int deductionCents;
        /** The packages it is good for; null for all. */
        final List<Integer> packageIds;
        final int validDays;

        CouponKind(int id, String name, String details, int deductionCents, List<Integer> packageIds, int validDays) {
            this.id = id;
            this.name = name;
            this.details = details;
            this.type = "DEDUCTION";
            this.deductionCents = deductionCents;
            this.packageIds = packageIds;
            this.validDays = validDays;
        }
    }

    static final class UserCoupon {
        final int id;
        final CouponKind kind;
        final long createTime;
        final long expireTime;
        /** The open order it is put on, or 0. */
        int orderId;
        boolean used;

        UserCoupon(int id, CouponKind kind, long now) {
            this.id = id;
            this.kind = kind;
            this.createTime = now;
            this.expireTime = now + kind.validDays * DAY;
        }
    }

    static final class User {
        final int id;
        final String clientId;
        final long createTime;
        String mobile = "";
        String nickName = "";
        String headIcon = "";
        String referrerMobile = "";
        Stage stage;
        Level level;
        boolean trialCouponsGiven;
        final List<UserCoupon> coupons = new ArrayList<>();

        User(int id, String clientId, long now) {
            this.id = id;
            this.clientId = clientId;
            this.createTime = now;
        }
    }

    static final class UserPackage {
        final int id;
        final int userId;
        final Product product;
        /** The order that bought it; 0 for the free trial. */
        final int orderId;
        final String payPrice;
        final long createTime;
        final long expireTime;

        UserPackage(int id, int userId, Product product, int orderId, String payPrice, long now) {
            this.id = id;
            this.userId = userId;
            this.product = product;
            this.orderId = orderId;
            this.payPrice = payPrice;
            this.createTime = now;
            this.expireTime = now + product.validDays * DAY;
        }
    }

    static final class Order {
        final int id;
        final int userId;
        final Product product;
        final UserCoupon coupon;
        final int discountCents;
        final long createTime;
        int status = ORDER_UNPAID;
        String paymentMethod;
        long payTime;
        long tradeNo;
        String transactionId = "";
        int userPackageId;

        Order(int id, int userId, Product product, UserCoupon coupon, long now) {
            this.id = id;
            this.userId = userId;
            this.product = product;
            this.coupon = coupon;
            this.discountCents = coupon == null ? 0 : Math.min(coupon.kind.deductionCents, product.priceCents);
            this.createTime = now;
        }

        int payCents() {
            return product.priceCents - discountCents;
        }

        boolean open() {
            return status == ORDER_UNPAID || status == ORDER_PAYING;
        }
    }

    static final class Lesson {
        final int id;
        final int userId;
        final UserPackage userPackage;
        final Topic topic;
        final long createTime;
        long plannedStartTime;
        long plannedEndTime;
        int status = WAITING;
        Teacher teacher;
        long receiveTime;
        long startTime;
        long endTime;
        String recordUrl;
        Evaluation evaluation;
        Summary summary;

        Lesson(int id, int userId, UserPackage userPackage, Topic topic, long start, long now) {
            this.id = id;
            this.userId = userId;
            this.userPackage = userPackage;
            this.topic = topic;
            this.createTime = now;
            plan(start);
        }

        void plan(long start) {
            plannedStartTime = start;
            plannedEndTime = start + LESSON_MINUTES * MINUTE;
        }

        boolean active() {
            return status == WAITING || status == BOOKED || status == STARTED;
        }

        /** Whether it takes one lesson of its package. */
        boolean consumes() {
            return active() || status == ENDED_BY_TEACHER || status == ENDED_BY_SYSTEM;
        }

        boolean finished() {
            return status == ENDED_BY_TEACHER || status == ENDED_BY_SYSTEM;
        }

        /** Seconds from the teacher joining to the end. */
        int duration() {
            if (startTime == 0) {
                return 0;
            }
            long end = endTime != 0 ? endTime : System.currentTimeMillis();
            return (int) ((end - startTime) / 1000);
        }

        boolean canBeCancelled(long now) {
            return (status == WAITING || status == BOOKED) && now < plannedStartTime - CANCEL_BEFORE;
        }
    }

    static final class Evaluation {
        final int id;
        final int qualityScore;
        final int attitudeScore;
        final String comments;

        Evaluation(int id, int qualityScore, int attitudeScore, String comments) {
            this.id = id;
            this.qualityScore = qualityScore;
            this.attitudeScore = attitudeScore;
            this.comments = comments;
        }
    }

    static final class Summary {
        final int id;
        final int pronunciationScore;
        final int fluencyScore;
        final int vocabularyScore;
        final int listeningScore;
        final String comments;
        final String review;

        Summary(int id, int pronunciation, int fluency, int vocabulary, int listening, String comments, String review) {
            this.id = id;
            this.pronunciationScore = pronunciation;
            this.fluencyScore = fluency;
            this.vocabularyScore = vocabulary;
            this.listeningScore = listening;
            this.comments = comments;
            this.review = review;
        }

        int averageScore() {
            return Math.round((pronunciationScore + fluencyScore + vocabularyScore + listeningScore) / 4f);
        }
    }

    /** A failed call: the envelope's errorCode and errorMsg. */
    static final class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final StandInBackend backend;
    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final List<Stage> stages = new ArrayList<>();
    private final List<Level> levels = new ArrayList<>();
    private final List<Topic> topics = new ArrayList<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final List<Teacher> teachers = new ArrayList<>();
    private final Map<Integer, CouponKind> couponKinds = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByClient = new HashMap<>();
    private final Map<Integer, UserPackage> userPackages = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private int nextUserPackageId = 30001;
    private int nextOrderId = 50001;
    private int nextLessonId = 70001;
    private int nextCouponId = 1;
    private int nextEvaluationId = 1;
    private int nextSummaryId = 1;

    LessonApi(StandInBackend backend) {
        this.backend = backend;
        backend.route("transparring/", this);

        String[] stageNames = {"学龄前", "小学", "初中", "高中", "大学", "职场"};
        for (int i = 0; i < stageNames.length; i++) {
            stages.add(new Stage(i + 1, stageNames[i]));
        }
        levels.add(new Level(1, "入门", "能听懂简单的问候，会说单词和短句"));
        levels.add(new Level(2, "初级", "能就熟悉的话题进行简单对话"));
        levels.add(new Level(3, "中级", "能较流利地谈论日常生活和学习"));
        levels.add(new Level(4, "高级", "能就多数话题自如地表达观点"));
        int[] levelColours = {0x66bb6a, 0x29b6f6, 0xffa726, 0xef5350};
        for (Level l : levels) {
            l.icon = backend.qiniu.put("lesson/level/" + l.id + ".png",
                    Media.solidPng(48, 48, levelColours[(l.id - 1) % levelColours.length]), "image/png");
        }

        topics.add(new Topic(1, "体验课", "体验课", 1, "自我介绍", true));
        addSeries("日常生活", "校园生活", "我的学校", "我的同学", "课外活动", "考试季");
        addSeries("日常生活", "家庭生活", "我的家人", "周末计划", "做家务", "节日聚会");
        addSeries("旅游出行", "机场与酒店", "办理登机", "入住酒店", "问路", "退房");
        addSeries("旅游出行", "美食之旅", "点餐", "特色小吃", "超市购物", "餐厅投诉");
        addSeries("兴趣爱好", "运动", "我喜欢的运动", "看比赛", "健身计划", "户外活动");
        addSeries("兴趣爱好", "电影与音乐", "最近看的电影", "我喜欢的歌手", "演唱会", "推荐一部电影");

        products.put(1, new Product(1, "免费体验课", "一次25分钟的一对一体验课", 1, 0, 30, false));
        products.put(2, new Product(2, "入门套餐", "4次一对一陪练，每次25分钟", 4, 19900, 60, true));
        products.put(3, new Product(3, "进阶套餐", "8次一对一陪练，每次25分钟", 8, 36900, 90, true));
        products.put(4, new Product(4, "强化套餐", "16次一对一陪练，每次25分钟", 16, 69900, 180, true));

        couponKinds.put(1, new CouponKind(1, "新人立减券", "1. 购买任意套餐可用\\n2. 每单限用一张\\n3. 自领取起30天内有效",
                3000, null, 30));
        couponKinds.put(2, new CouponKind(2, "体验课后专享券", "1. 购买进阶套餐或强化套餐可用\\n2. 每单限用一张\\n3. 自领取起30天内有效",
                5000, Arrays.asList(3, 4), 30));

        String[] teacherNames = {"Emma", "Jack", "Lily"};
        int[] teacherColours = {0x8e24aa, 0x3949ab, 0x00897b};
        for (int i = 0; i < teacherNames.length; i++) {
            Teacher t = new Teacher(90001 + i, teacherNames[i]);
            t.headIcon = backend.qiniu.put("lesson/teacher/" + t.id + ".png",
                    Media.solidPng(64, 64, teacherColours[i]), "image/png");
            teachers.add(t);
        }
    }

    private void addSeries(String category, String series, String... names) {
        for (int i = 0; i < names.length; i++) {
            topics.add(new Topic(topics.size() + 1, category, series, i + 1, names[i], false));
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    /** One call: its JSON body (falling back to query and form fields). */
    private static final class Call {
        final StandInBackend.Request request;
        final JsonObject body;

        Call(StandInBackend.Request request) {
            this.request = request;
            JsonObject b = null;
            if (request.body.length > 0 && request.files.isEmpty()) {
                try {
                    JsonElement e = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        b = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: the parameters parsed by the request are used
                }
            }
            this.body = b != null ? b : new JsonObject();
        }

        /** A field as text, or null when absent or JSON null. */
        String str(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return request.param(name);
        }

        String required(String name) throws Failure {
            String v = str(name);
            if (v == null || v.isEmpty()) {
                throw new Failure("40001", name + " missing");
            }
            return v;
        }

        /** A whole number field, or null when absent. */
        Integer integer(String name) throws Failure {
            String v = str(name);
            if (v == null || v.isEmpty()) {
                return null;
            }
            try {
                return new BigDecimal(v).intValueExact();
            } catch (RuntimeException e) {
                throw new Failure("40002", name + " is not a whole number: " + v);
            }
        }

        int requiredInt(String name) throws Failure {
            Integer v = integer(name);
            if (v == null) {
                throw new Failure("40001", name + " missing");
            }
            return v;
        }
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        if ("upload".equals(r.path)) {
            upload(r);
            return;
        }
        Call c = new Call(r);
        Object data;
        try {
            synchronized (this) {
                data = answer(c);
            }
        } catch (Failure f) {
            r.json(200, fail(f.code, f.getMessage()));
            return;
        }
        if (data == null) {
            r.json(404, fail("40400", "no such call: transparring/" + r.path));
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "1");
        m.put("data", data);
        r.json(200, m);
    }

    static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "0");
        m.put("errorCode", code);
        m.put("errorMsg", message);
        m.put("errorDetail", message);
        return m;
    }

    /** The data of a call's answer; null for an unknown path. */
    private Object answer(Call c) throws Failure {
        switch (c.request.path) {
            case "user/login":
                return login(c);
            case "user/getUserInfo":
                return userBean(caller(c), false);
            case "user/getALLStageAndLevel":
                return stagesAndLevels(caller(c));
            case "user/updateUserInfo":
                return updateUserInfo(c);
            case "user/getQiNiuToken":
                return qiNiuToken(c);
            case "user/userCouponSummary":
                return couponSummary(caller(c));
            case "package/goHomePage":
                return homePage(caller(c));
            case "package/getUserPackages":
                return userPackages(c);
            case "order/browsePrice":
                return browsePrice(c);
            case "order/confirmOrder":
                return confirmOrder(c);
            case "order/prepayment":
                return prepayment(c);
            case "order/getPaymentResult":
                return paymentResult(c);
            case "lesson/getUserAppointedLessons":
                return appointedLessons(caller(c));
            case "lesson/getAvailableAppointDate":
                return availableDates(c);
            case "lesson/choiceAppointDatetime":
                return timeSlots(c);
            case "lesson/doAppointment":
                return doAppointment(c);
            case "lesson/cancelAppointment":
                return cancelAppointment(c);
            case "lesson/choiceLessonTopic":
                return lessonTopics(c);
            case "lesson/enterLesson":
                return enterLesson(c);
            case "lesson/forceEndLesson":
                return forceEndLesson(c);
            case "lesson/getFinishedLessons":
                return finishedLessons(caller(c));
            case "lesson/getLessonRecord":
                return lessonRecord(c);
            case "lesson/addLessonEvaluation":
                return addEvaluation(c);
            case "lesson/checkLessonEvaluation":
                return checkEvaluation(c);
            case "teacher/checkLessonSummary":
                return checkSummary(c);
            default:
                return null;
        }
    }

    /** The user of the call, from the userId the module adds to every body once logged in. */
    private User caller(Call c) throws Failure {
        Integer id = c.integer("userId");
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Failure("40101", id == null ? "not logged in: userId missing" : "unknown userId " + id);
        }
        return u;
    }

    // ---- users

    private Object login(Call c) throws Failure {
        String clientId = c.required("clientId");
        long now = System.currentTimeMillis();
        User u = usersByClient.get(clientId);
        boolean register = u == null;
        if (register) {
            u = new User(nextUserId++, clientId, now);
            users.put(u.id, u);
            usersByClient.put(clientId, u);
            UserPackage trial = new UserPackage(nextUserPackageId++, u.id, products.get(TRIAL_PACKAGE), 0, "0.00", now);
            userPackages.put(trial.id, trial);
            giveCoupon(u, couponKinds.get(1), now);
        }
        // The host app's profile is the truth for these.
        if (c.str("mobile") != null) {
            u.mobile = c.str("mobile");
        }
        if (c.str("nickName") != null) {
            u.nickName = c.str("nickName");
        }
        if (c.str("headIcon") != null) {
            u.headIcon = c.str("headIcon");
        }
        return userBean(u, register);
    }

    private void giveCoupon(User u, CouponKind kind, long now) {
        u.coupons.add(new UserCoupon(nextCouponId++, kind, now));
    }

    static String imAppId() {
        return System.getProperty("te.im.appid", "1400000001");
    }

    /** The IM signature of a user: an HMAC of the IM app id and the user id. */
    String imUserSig(int userId) {
        // The signature is the hmacHex value of this object's random secret over the app id and
        // user id, so it has no expiry and changes on every run. Tencent IM's UserSig, made with
        // its TLSSigAPIv2 from the app's secret key, carries its own expiry time.
        return StandInBackend.hmacHex(secret, "im:" + imAppId() + ":" + userId);
    }

    private Map<String, Object> userBean(User u, boolean register) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("clientId", u.clientId);
        m.put("headIcon", u.headIcon);
        m.put("imAppId", imAppId());
        m.put("imUserSig", imUserSig(u.id));
        m.put("mobile", u.mobile);
        m.put("nickName", u.nickName);
        m.put("referrerMobile", u.referrerMobile);
        m.put("register", register);
        m.put("userId", u.id);
        if (u.level != null) {
            m.put("userLevel", levelBean(u.level, true));
        }
        if (u.stage != null) {
            m.put("userStage", stageBean(u.stage));
        }
        return m;
    }

    private static Map<String, Object> levelBean(Level l, boolean selected) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("levelDetailed", l.detail);
        m.put("levelIcon", l.icon);
        m.put("levelId", l.id);
        m.put("levelName", l.name);
        m.put("isSelected", selected);
        return m;
    }

    private static Map<String, Object> stageBean(Stage s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stageId", s.id);
        m.put("stageName", s.name);
        return m;
    }

    private Object stagesAndLevels(User u) {
        List<Object> ls = new ArrayList<>();
        for (Level l : levels) {
            ls.add(levelBean(l, l == u.level));
        }
        List<Object> ss = new ArrayList<>();
        for (Stage s : stages) {
            ss.add(stageBean(s));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userLevels", ls);
        m.put("userStages", ss);
        return m;
    }

    private Object updateUserInfo(Call c) throws Failure {
        User u = caller(c);
        Integer stageId = c.integer("userStageId");
        Integer levelId = c.integer("userLevelId");
        Stage stage = null;
        if (stageId != null) {
            for (Stage s : stages) {
                if (s.id == stageId) {
                    stage = s;
                }
            }
            if (stage == null) {
                throw new Failure("40003", "unknown userStageId " + stageId);
            }
        }
        Level level = null;
        if (levelId != null) {
            for (Level l : levels) {
                if (l.id == levelId) {
                    level = l;
                }
            }
            if (level == null) {
                throw new Failure("40003", "unknown userLevelId " + levelId);
            }
        }
        if (stage != null) {
            u.stage = stage;
        }
        if (level != null) {
            u.level = level;
        }
        if (c.str("mobile") != null) {
            u.mobile = c.str("mobile");
        }
        if (c.str("nickName") != null) {
            u.nickName = c.str("nickName");
        }
        if (c.str("headIcon") != null) {
            u.headIcon = c.str("headIcon");
        }
        return String.valueOf(u.id);
    }

    // ---- files

    private Object qiNiuToken(Call c) throws Failure {
        caller(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", backend.qiniu.newToken());
        m.put("timeout", TOKEN_SECONDS);
        m.put("uploadUrl", backend.baseUrl() + "transparring/upload");
        m.put("downloadUrl", backend.qiniu.baseUrl());
        return m;
    }

    /**
     * The module's form upload (token, fileName, key, file): stores the file under key and
     * answers {key, hash} typed exactly application/json, which the module needs to read it.
     */
    private void upload(StandInBackend.Request r) throws IOException {
        if (!"POST".equals(r.method)) {
            r.bytes(405, "application/json", "{\"error\":\"only POST\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String bad = backend.qiniu.checkToken(r.param("token"));
        StandInBackend.Part file = r.file("file");
        if (bad == null && (file == null || file.data.length == 0)) {
            bad = "file is empty";
        }
        if (bad != null) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("error", bad);
            r.bytes(400, "application/json", StandInBackend.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash = Qiniu.hash(file.data);
        String key = r.param("key") != null && !r.param("key").isEmpty() ? r.param("key") : hash;
        String type = file.contentType;
        if (type == null || type.startsWith("multipart/") || type.startsWith("application/octet-stream")) {
            type = Qiniu.guessType(key);
        }
        backend.qiniu.put(key, file.data, type);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hash", hash);
        m.put("key", key);
        r.bytes(200, "application/json", StandInBackend.GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    // ---- packages and coupons

    /** in use, used up or expired, from the lessons that take from it and the clock. */
    int status(UserPackage p, long now) {
        if (remaining(p) == 0) {
            return PKG_USED_UP;
        }
        return now >= p.expireTime ? PKG_EXPIRED : PKG_IN_USE;
    }

    int remaining(UserPackage p) {
        int used = 0;
        for (Lesson l : lessons.values()) {
            if (l.userPackage == p && l.consumes()) {
                used++;
            }
        }
        return p.product.times - used;
    }

    private UserPackage trialPackage(User u) {
        for (UserPackage p : userPackages.values()) {
            if (p.userId == u.id && p.product.id == TRIAL_PACKAGE) {
                return p;
            }
        }
        return null;
    }

    private Topic trialTopic() {
        for (Topic t : topics) {
            if (t.trial) {
                return t;
            }
        }
        throw new IllegalStateException("no trial topic");
    }

    private Map<String, Object> userPackageBean(UserPackage p, long now) {
        int status = status(p, now);
        int remaining = remaining(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("createTime", String.valueOf(p.createTime));
        if (status == PKG_EXPIRED) {
            m.put("endTime", p.expireTime);
        } else if (status == PKG_USED_UP) {
            long last = 0;
            for (Lesson l : lessons.values()) {
                if (l.userPackage == p && l.consumes()) {
                    last = Math.max(last, l.createTime);
                }
            }
            m.put("endTime", last);
        }
        m.put("expireDate", String.valueOf(p.expireTime));
        m.put("orderId", p.orderId);
        m.put("packageDetails", p.product.details);
        m.put("packageId", p.product.id);
        m.put("packageName", p.product.name);
        m.put("price", money(p.product.priceCents));
        m.put("payPrice", p.payPrice);
        m.put("remainingTimes", remaining);
        m.put("status", status);
        m.put("usedTimes", p.product.times - remaining);
        m.put("userId", p.userId);
        m.put("userPackageId", p.id);
        return m;
    }

    /** The bought packages (not the free trial), newest first, of one status when asked. */
    private Object userPackages(Call c) throws Failure {
        User u = caller(c);
        Integer wanted = c.integer("userPackageStatus");
        long now = System.currentTimeMillis();
        List<UserPackage> mine = new ArrayList<>();
        for (UserPackage p : userPackages.values()) {
            if (p.userId == u.id && p.product.id != TRIAL_PACKAGE && (wanted == null || status(p, now) == wanted)) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparingLong((UserPackage p) -> p.createTime).thenComparingInt(p -> p.id).reversed());
        List<Object> list = new ArrayList<>();
        for (UserPackage p : mine) {
            list.add(userPackageBean(p, now));
        }
        return listOf(list);
    }

    private static Map<String, Object> listOf(List<Object> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    private Object homePage(User u) {
        long now = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<>();
        UserPackage trial = trialPackage(u);
        if (trial != null && status(trial, now) == PKG_IN_USE) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userPackageId", trial.id);
            f.put("topicId", trialTopic().id);
            m.put("freeTrialPackage", f);
        }
        List<Lesson> coming = activeLessons(u);
        if (!coming.isEmpty()) {
            Lesson l = coming.get(0);
            for (Lesson x : coming) {
                if (x.status == STARTED) {
                    l = x;
                    break;
                }
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("category", kind(l));
            b.put("lessonId", l.id);
            b.put("plannedStartTime", l.plannedStartTime);
            b.put("series", l.topic.series);
            b.put("teacherHeadIcon", l.teacher == null ? "" : l.teacher.headIcon);
            b.put("teacherNickname", l.teacher == null ? "" : l.teacher.nickname);
            b.put("status", l.status);
            b.put("topicName", l.topic.name);
            m.put("latestLesson", b);
        }
        List<Object> sale = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.onSale) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("packageDetails", p.details);
                s.put("packageId", p.id);
                s.put("packageName", p.name);
                s.put("packageTimes", p.times);
                s.put("price", money(p.priceCents));
                sale.add(s);
            }
        }
        m.put("salePackages", sale);
        return m;
    }

    static String money(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** The coupons the user holds, unused and unexpired, grouped by kind. */
    private Object couponSummary(User u) {
        long now = System.currentTimeMillis();
        Map<CouponKind, List<UserCoupon>> byKind = new LinkedHashMap<>();
        int total = 0;
        for (UserCoupon uc : u.coupons) {
            if (!uc.used && now < uc.expireTime) {
                byKind.computeIfAbsent(uc.kind, k -> new ArrayList<>()).add(uc);
                total++;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<CouponKind, List<UserCoupon>> e : byKind.entrySet()) {
            CouponKind k = e.getKey();
            long firstExpiry = Long.MAX_VALUE;
            for (UserCoupon uc : e.getValue()) {
                firstExpiry = Math.min(firstExpiry, uc.expireTime);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("couponDeductions", money(k.deductionCents));
            m.put("couponDetails", k.details);
            m.put("couponId", k.id);
            m.put("couponName", k.name);
            m.put("couponType", k.type);
            m.put("eachCouponNum", e.getValue().size());
            m.put("effectiveTime", firstExpiry);
            if (k.packageIds != null) {
                m.put("packageIdLimit", k.packageIds);
            }
            m.put("isExpand", false);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("packageList", list);
        m.put("totalNum", total);
        return m;
    }

    // ---- orders

    private Product productOnSale(Call c) throws Failure {
        int id = c.requiredInt("packageId");
        Product p = products.get(id);
        if (p == null || !p.onSale) {
            throw new Failure("40404", "package " + id + " is not on sale");
        }
        return p;
    }

    private Order openOrder(User u) {
        for (Order o : orders.values()) {
            if (o.userId == u.id && o.open()) {
                return o;
            }
        }
        return null;
    }

    /**
     * The user's coupons good for the product, best first. Coupons put on the user's open order
     * count, since a new order gives that one up.
     */
    private List<UserCoupon> usableCoupons(User u, Product p) {
        long now = System.currentTimeMillis();
        Order open = openOrder(u);
        List<UserCoupon> list = new ArrayList<>();
        for (UserCoupon uc : u.coupons) {
            if (!uc.used && now < uc.expireTime
                    && (uc.kind.packageIds == null || uc.kind.packageIds.contains(p.id))
                    && (uc.orderId == 0 || (open != null && uc.orderId == open.id))) {
                list.add(uc);
            }
        }
        list.sort(Comparator.comparingInt((UserCoupon uc) -> uc.kind.deductionCents).reversed()
                .thenComparingLong(uc -> uc.expireTime));
        return list;
    }

    private static Map<String, Object> couponBean(UserCoupon uc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("couponDeductions", money(uc.kind.deductionCents));
        m.put("couponDetails", uc.kind.details);
        m.put("couponName", uc.kind.name);
        m.put("userCouponId", uc.id);
        return m;
    }

    /** The price of a package with the user's best coupon taken off. */
    private Object browsePrice(Call c) throws Failure {
        User u = caller(c);
        Product p = productOnSale(c);
        List<UserCoupon> usable = usableCoupons(u, p);
        int discount = usable.isEmpty() ? 0 : Math.min(usable.get(0).kind.deductionCents, p.priceCents);
        List<Object> coupons = new ArrayList<>();
        for (UserCoupon uc : usable) {
            coupons.add(couponBean(uc));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coupons", coupons);
        m.put("discountPrice", money(discount));
        m.put("originalPrice", money(p.priceCents));
        m.put("packageDetails", p.details);
        m.put("packageName", p.name);
        m.put("packageTimes", p.times);
        m.put("payPrice", money(p.priceCents - discount));
        return m;
    }

    /**
     * A user has one open order: confirming the same package again gives it back, another package
     * closes it (its coupon is free again) and opens a new one with the best coupon.
     */
    private Object confirmOrder(Call c) throws Failure {
        User u = caller(c);
        Product p = productOnSale(c);
        Order o = openOrder(u);
        if (o == null || o.product != p) {
            if (o != null) {
                o.status = ORDER_CLOSED;
                if (o.coupon != null) {
                    o.coupon.orderId = 0;
                }
            }
            List<UserCoupon> usable = usableCoupons(u, p);
            UserCoupon best = usable.isEmpty() ? null : usable.get(0);
            o = new Order(nextOrderId++, u.id, p, best, System.currentTimeMillis());
            if (best != null) {
                best.orderId = o.id;
            }
            orders.put(o.id, o);
        }
        List<Object> coupons = new ArrayList<>();
        if (o.coupon != null) {
            coupons.add(couponBean(o.coupon));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coupons", coupons);
        m.put("discountPrice", money(o.discountCents));
        m.put("orderId", String.valueOf(o.id));
        m.put("originalPrice", money(p.priceCents));
        m.put("packageDetails", p.details);
        m.put("packageName", p.name);
        m.put("packageTimes", p.times);
        m.put("payPrice", money(o.payCents()));
        return m;
    }

    private Order order(Call c, User u) throws Failure {
        int id = c.requiredInt("orderId");
        Order o = orders.get(id);
        if (o == null || o.userId != u.id) {
            throw new Failure("40404", "no order " + id);
        }
        return o;
    }

    /** The payment parameters of an open order; the payment itself happens elsewhere. */
    private Object prepayment(Call c) throws Failure {
        User u = caller(c);
        Order o = order(c, u);
        String method = c.required("paymentMethod");
        if (!"AliPay".equals(method) && !"WXPay".equals(method)) {
            throw new Failure("40004", "paymentMethod must be AliPay or WXPay");
        }
        if (!o.open()) {
            throw new Failure("40901", o.status == ORDER_PAID ? "order " + o.id + " is paid" : "order " + o.id + " is closed");
        }
        o.status = ORDER_PAYING;
        o.paymentMethod = method;
        String outTradeNo = "TS" + o.id;
        String amount = money(o.payCents());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayId = "wx" + StandInBackend.hmacHex(secret, "prepay:" + o.id).substring(0, 28);

        // The app payment string is built here unencoded and signed with hmacHex over the secret,
        // with no sign_type or version fields. Alipay's own app payment string is URL-encoded and
        // RSA2-signed with the merchant's private key, and it names sign_type.
        String ali = "app_id=standin-alipay&biz_content={\"out_trade_no\":\"" + outTradeNo + "\",\"total_amount\":\""
                + amount + "\",\"subject\":\"" + o.product.name + "\"}&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + timestamp;
        ali = ali + "&sign=" + StandInBackend.hmacHex(secret, ali);

        // The prepay id comes from hmacHex over the order id rather than from WeChat Pay's order
        // API. The sign is hmacHex over a plain concatenation of five values, and there is no
        // package field. WeChat Pay's app call takes package "Sign=WXPay" and a sign made by MD5
        // or HMAC-SHA256 over the sorted parameters with the merchant key.
        Map<String, Object> wx = new LinkedHashMap<>();
        wx.put("appid", "standin-wx");
        wx.put("attach", String.valueOf(o.id));
        wx.put("codeUrl", "");
        wx.put("noncestr", nonce);
        wx.put("outTradeNo", outTradeNo);
        wx.put("partnerid", "standin-mch");
        wx.put("prepayid", prepayId);
        wx.put("sign", StandInBackend.hmacHex(secret, "standin-wx" + "standin-mch" + prepayId + nonce + timestamp));
        wx.put("timestamp", timestamp);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aliPrepaymentParameter", ali);
        m.put("orderId", o.id);
        m.put("weiXinPrepaymentParameter", wx);
        return m;
    }

    private Object paymentResult(Call c) throws Failure {
        Order o = order(c, caller(c));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("status", o.status);
        m.put("tradeNo", o.tradeNo);
        m.put("transactionId", o.transactionId);
        return m;
    }

    /** The payment went through: the coupon is used and the package is the user's. */
    void pay(Order o) {
        long now = System.currentTimeMillis();
        o.status = ORDER_PAID;
        o.payTime = now;
        o.tradeNo = now * 1000 + o.id % 1000;
        o.transactionId = "standin-" + UUID.randomUUID().toString().replace("-", "");
        if (o.coupon != null) {
            o.coupon.used = true;
        }
        UserPackage p = new UserPackage(nextUserPackageId++, o.userId, o.product, o.id, money(o.payCents()), now);
        userPackages.put(p.id, p);
        o.userPackageId = p.id;
    }

    // ---- booking

    private UserPackage usablePackage(Call c, User u) throws Failure {
        int id = c.requiredInt("userPackageId");
        UserPackage p = userPackages.get(id);
        if (p == null || p.userId != u.id) {
            throw new Failure("40404", "no package " + id);
        }
        int status = status(p, System.currentTimeMillis());
        if (status != PKG_IN_USE) {
            throw new Failure("40902", status == PKG_USED_UP ? "package " + id + " has no lessons left"
                    : "package " + id + " has expired");
        }
        return p;
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    private static long at(LocalDate day, int minuteOfDay) {
        return day.atStartOfDay(zone()).plusMinutes(minuteOfDay).toInstant().toEpochMilli();
    }

    /** The first and last day a package can be booked on: today (or tomorrow late in the day) to two weeks on or the expiry. */
    private LocalDate[] bookingRange(UserPackage p, long now) {
        LocalDate today = LocalDate.now(zone());
        LocalDate first = at(today, LAST_SLOT) > now ? today : today.plusDays(1);
        LocalDate last = today.plusDays(BOOKING_DAYS - 1);
        LocalDate expiry = Instant.ofEpochMilli(p.expireTime - LESSON_MINUTES * MINUTE).atZone(zone()).toLocalDate();
        if (expiry.isBefore(last)) {
            last = expiry;
        }
        return new LocalDate[]{first, last};
    }

    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");

    private Object availableDates(Call c) throws Failure {
        UserPackage p = usablePackage(c, caller(c));
        LocalDate[] range = bookingRange(p, System.currentTimeMillis());
        if (range[1].isBefore(range[0])) {
            throw new Failure("40903", "package " + p.id + " expires before the next free day");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("endDate", range[1].format(DAY_FORMAT));
        m.put("startDate", range[0].format(DAY_FORMAT));
        return m;
    }

    /** Why the slot cannot be booked with the package, or null when it can. */
    private String slotProblem(User u, UserPackage p, long start, long now) {
        if (start <= now) {
            return "that time has passed";
        }
        if (start + LESSON_MINUTES * MINUTE > p.expireTime) {
            return "the package expires before that time";
        }
        int taken = 0;
        for (Lesson l : lessons.values()) {
            if (!l.active()) {
                continue;
            }
            boolean overlaps = l.plannedStartTime < start + LESSON_MINUTES * MINUTE && start < l.plannedEndTime;
            if (overlaps && l.userId == u.id) {
                return "you have a lesson at that time";
            }
            if (overlaps) {
                taken++;
            }
        }
        return taken >= teachers.size() ? "no teacher is free at that time" : null;
    }

    private LocalDate day(Call c, String name, UserPackage p) throws Failure {
        String v = c.required(name);
        LocalDate d;
        try {
            d = LocalDate.parse(v.length() >= 8 ? v.substring(0, 8) : v, DAY_FORMAT);
        } catch (RuntimeException e) {
            throw new Failure("40002", name + " is not yyyyMMdd: " + v);
        }
        LocalDate[] range = bookingRange(p, System.currentTimeMillis());
        if (d.isBefore(range[0]) || d.isAfter(range[1])) {
            throw new Failure("40905", d.format(DAY_FORMAT) + " is not bookable (from " + range[0].format(DAY_FORMAT)
                    + " to " + range[1].format(DAY_FORMAT) + ")");
        }
        return d;
    }

    private static final DateTimeFormatter SLOT_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private Object timeSlots(Call c) throws Failure {
        User u = caller(c);
        UserPackage p = usablePackage(c, u);
        LocalDate d = day(c, "appointDate", p);
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (int minute = FIRST_SLOT; minute <= LAST_SLOT; minute += SLOT_STEP) {
            long start = at(d, minute);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("datetime", d.atStartOfDay().plusMinutes(minute).format(SLOT_FORMAT));
            m.put("isAvailable", slotProblem(u, p, start, now) == null);
            m.put("isSelected", false);
            list.add(m);
        }
        return listOf(list);
    }

    private Topic topic(int id) throws Failure {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        throw new Failure("40404", "no topic " + id);
    }

    /** Books one lesson of the package: it waits for a teacher to take it. */
    private Object doAppointment(Call c) throws Failure {
        User u = caller(c);
        UserPackage p = usablePackage(c, u);
        Topic t = topic(c.requiredInt("topicId"));
        boolean trial = p.product.id == TRIAL_PACKAGE;
        if (t.trial != trial) {
            throw new Failure("40906", trial ? "the free trial has its own topic " + trialTopic().id
                    : "topic " + t.id + " is for the free trial only");
        }
        String v = c.required("appointDatetime");
        LocalDate d = day(c, "appointDatetime", p);
        int minute;
        try {
            LocalDateTime dt = LocalDateTime.parse(v, SLOT_FORMAT);
            minute = dt.getHour() * 60 + dt.getMinute();
        } catch (RuntimeException e) {
            throw new Failure("40002", "appointDatetime is not yyyyMMddHHmm: " + v);
        }
        if (minute < FIRST_SLOT || minute > LAST_SLOT || (minute - FIRST_SLOT) % SLOT_STEP != 0) {
            throw new Failure("40905", v + " is not a lesson time");
        }
        long now = System.currentTimeMillis();
        long start = at(d, minute);
        String problem = slotProblem(u, p, start, now);
        if (problem != null) {
            throw new Failure("40907", problem);
        }
        Lesson l = new Lesson(nextLessonId++, u.id, p, t, start, now);
        lessons.put(l.id, l);
        return String.valueOf(l.id);
    }

    private Lesson lesson(Call c, User u) throws Failure {
        int id = c.requiredInt("lessonId");
        Lesson l = lessons.get(id);
        if (l == null || l.userId != u.id) {
            throw new Failure("40404", "no lesson " + id);
        }
        return l;
    }

    private Object cancelAppointment(Call c) throws Failure {
        Lesson l = lesson(c, caller(c));
        if (!l.canBeCancelled(System.currentTimeMillis())) {
            throw new Failure("40908", l.status == STARTED ? "lesson " + l.id + " is under way"
                    : l.active() ? "lesson " + l.id + " starts within the hour and cannot be cancelled"
                    : "lesson " + l.id + " is not booked");
        }
        l.status = CANCELLED;
        return String.valueOf(l.id);
    }

    private List<Lesson> activeLessons(User u) {
        List<Lesson> list = new ArrayList<>();
        for (Lesson l : lessons.values()) {
            if (l.userId == u.id && l.active()) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparingLong(l -> l.plannedStartTime));
        return list;
    }

    /** "体验课" for the free trial, "正课" for a bought package's lesson. */
    private static String kind(Lesson l) {
        return l.topic.trial ? "体验课" : "正课";
    }

    private Object appointedLessons(User u) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Lesson l : activeLessons(u)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category", kind(l));
            m.put("lessonId", l.id);
            m.put("plannedStartTime", l.plannedStartTime);
            m.put("series", l.topic.series);
            m.put("status", l.status);
            m.put("teacherHeadIcon", l.teacher == null ? "" : l.teacher.headIcon);
            m.put("teacherNickname", l.teacher == null ? "" : l.teacher.nickname);
            m.put("topicName", l.topic.name);
            m.put("packageName", l.userPackage.product.name);
            m.put("canBeCancel", l.canBeCancelled(now));
            list.add(m);
        }
        return listOf(list);
    }

    private Map<String, Object> seriesTopic(Topic t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("category", t.category);
        m.put("priority", t.priority);
        m.put("series", t.series);
        m.put("topicId", t.id);
        m.put("topicName", t.name);
        return m;
    }

    /**
     * The topic catalogue by category and series; when the user's latest booked series has topics
     * left, also that series as the next lesson's (status 1 had, 2 next, 0 later).
     */
    private Object lessonTopics(Call c) throws Failure {
        User u = caller(c);
        UserPackage p = usablePackage(c, u);
        if (p.product.id == TRIAL_PACKAGE) {
            throw new Failure("40906", "the free trial has its own topic " + trialTopic().id);
        }
        Map<String, Map<String, List<Topic>>> catalogue = new LinkedHashMap<>();
        for (Topic t : topics) {
            if (!t.trial) {
                catalogue.computeIfAbsent(t.category, k -> new LinkedHashMap<>())
                        .computeIfAbsent(t.series, k -> new ArrayList<>()).add(t);
            }
        }
        List<Object> topicList = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Topic>>> cat : catalogue.entrySet()) {
            List<Object> series = new ArrayList<>();
            for (Map.Entry<String, List<Topic>> s : cat.getValue().entrySet()) {
                List<Object> ts = new ArrayList<>();
                for (Topic t : s.getValue()) {
                    ts.add(seriesTopic(t));
                }
                Map<String, Object> sery = new LinkedHashMap<>();
                sery.put("seriesName", s.getKey());
                sery.put("seriesTopics", ts);
                series.add(sery);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("categoryName", cat.getKey());
            m.put("freeTopics", new ArrayList<>());
            m.put("series", series);
            topicList.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        Lesson latest = null;
        for (Lesson l : lessons.values()) {
            if (l.userId == u.id && !l.topic.trial && l.consumes()
                    && (latest == null || l.createTime >= latest.createTime)) {
                latest = l;
            }
        }
        if (latest != null) {
            List<Topic> series = catalogue.get(latest.topic.category).get(latest.topic.series);
            List<Object> subs = new ArrayList<>();
            boolean nextFound = false;
            for (Topic t : series) {
                boolean had = false;
                for (Lesson l : lessons.values()) {
                    if (l.userId == u.id && l.topic == t && l.consumes()) {
                        had = true;
                    }
                }
                int status = had ? 1 : nextFound ? 0 : 2;
                nextFound |= !had;
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("topicId", t.id);
                s.put("topicName", t.name);
                s.put("priority", t.priority);
                s.put("status", status);
                subs.add(s);
            }
            if (nextFound) {
                Map<String, Object> next = new LinkedHashMap<>();
                next.put("category", latest.topic.category);
                next.put("series", latest.topic.series);
                next.put("topicList", subs);
                m.put("nextLessonTopic", next);
            }
        }
        m.put("topicList", topicList);
        return m;
    }

    // ---- lessons

    static String agoraAppId() {
        return System.getProperty("te.agora.appkey", "standin-agora");
    }

    static String channel(Lesson l) {
        return "lesson-" + l.id;
    }

    /** The token for one uid in the lesson's channel. */
    String agoraToken(Lesson l, int uid) {
        // The token is only the hmacHex of the app id, channel and uid under this object's secret:
        // it holds no privileges or expiry. Agora's tokens are built with the project's app
        // certificate by its token builder and expire.
        return StandInBackend.hmacHex(secret, agoraAppId() + ":" + channel(l) + ":" + uid);
    }

    /** The classroom: the student's uid is the user id, the teacher's the teacher's id. */
    private Object enterLesson(Call c) throws Failure {
        User u = caller(c);
        Integer studentId = c.integer("studentId");
        if (studentId != null && studentId != u.id) {
            throw new Failure("40301", "studentId " + studentId + " is not the user " + u.id);
        }
        Lesson l = lesson(c, u);
        if (l.status == WAITING) {
            throw new Failure("40909", "no teacher has taken lesson " + l.id + " yet");
        }
        if (l.status != BOOKED && l.status != STARTED) {
            throw new Failure("40910", "lesson " + l.id + " is over");
        }
        Map<String, Object> student = new LinkedHashMap<>();
        student.put("headIcon", u.headIcon);
        student.put("nickname", u.nickName);
        student.put("personId", u.id);
        Map<String, Object> teacher = new LinkedHashMap<>();
        teacher.put("headIcon", l.teacher.headIcon);
        teacher.put("nickname", l.teacher.nickname);
        teacher.put("personId", l.teacher.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("agoraAppId", agoraAppId());
        m.put("agoraChannel", channel(l));
        m.put("agoraToken", agoraToken(l, u.id));
        m.put("agoraUid", u.id);
        m.put("lessonId", l.id);
        m.put("lessonStarted", l.status == STARTED);
        m.put("now", System.currentTimeMillis());
        m.put("plannedStartTime", l.plannedStartTime);
        if (l.startTime != 0) {
            m.put("startTime", l.startTime);
        }
        m.put("student", student);
        m.put("teacher", teacher);
        return m;
    }

    /**
     * The student gave up waiting: once the wait after the planned start is over, a lesson no
     * teacher took becomes 410, one whose teacher did not come 420, and the package gets the
     * lesson back. Answers the new status.
     */
    private Object forceEndLesson(Call c) throws Failure {
        Lesson l = lesson(c, caller(c));
        long now = System.currentTimeMillis();
        if (l.status == STARTED) {
            throw new Failure("40911", "lesson " + l.id + " is under way");
        }
        if (l.status != WAITING && l.status != BOOKED) {
            throw new Failure("40910", "lesson " + l.id + " is over");
        }
        if (now < l.plannedStartTime + TEACHER_WAIT - CLOCK_SLACK) {
            throw new Failure("40912", "the teacher still has time to come to lesson " + l.id);
        }
        l.status = l.status == WAITING ? UNCLAIMED : TEACHER_ABSENT;
        l.endTime = now;
        return l.status;
    }

    private Object finishedLessons(User u) {
        List<Lesson> past = new ArrayList<>();
        for (Lesson l : lessons.values()) {
            if (l.userId == u.id && !l.active()) {
                past.add(l);
            }
        }
        past.sort(Comparator.comparingLong((Lesson l) -> l.plannedStartTime).reversed());
        List<Object> list = new ArrayList<>();
        for (Lesson l : past) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category", kind(l));
            m.put("createTime", l.createTime);
            m.put("duration", l.duration());
            m.put("endTime", l.endTime);
            m.put("lessonEvaluationId", l.evaluation == null ? "" : String.valueOf(l.evaluation.id));
            m.put("lessonId", l.id);
            m.put("lessonSummaryId", l.summary == null ? "" : String.valueOf(l.summary.id));
            m.put("plannedEndTime", l.plannedEndTime);
            m.put("plannedStartTime", l.plannedStartTime);
            m.put("priority", l.topic.priority);
            if (l.receiveTime != 0) {
                m.put("receiveTime", l.receiveTime);
            }
            m.put("series", l.topic.series);
            m.put("startTime", l.startTime);
            m.put("status", l.status);
            m.put("teacherHeadIcon", l.teacher == null ? "" : l.teacher.headIcon);
            m.put("teacherId", l.teacher == null ? 0 : l.teacher.id);
            m.put("teacherNickname", l.teacher == null ? "" : l.teacher.nickname);
            m.put("topicId", l.topic.id);
            m.put("topicName", l.topic.name);
            m.put("topicType", l.topic.trial ? 1 : 2);
            m.put("userId", l.userId);
            m.put("userPackageId", l.userPackage.id);
            list.add(m);
        }
        return listOf(list);
    }

    private Lesson finishedLesson(Call c, User u) throws Failure {
        Lesson l = lesson(c, u);
        if (!l.finished()) {
            throw new Failure("40913", "lesson " + l.id + " did not take place");
        }
        return l;
    }

    private Object lessonRecord(Call c) throws Failure {
        Lesson l = finishedLesson(c, caller(c));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("recordUrl", l.recordUrl);
        return m;
    }

    private static int score(Call c, String name) throws Failure {
        int v = c.requiredInt(name);
        if (v < 0 || v > 10) {
            throw new Failure("40005", name + " must be 0..10");
        }
        return v;
    }

    private Object addEvaluation(Call c) throws Failure {
        Lesson l = finishedLesson(c, caller(c));
        if (l.evaluation != null) {
            throw new Failure("40914", "lesson " + l.id + " is evaluated already");
        }
        int quality = score(c, "qualityScore");
        int attitude = score(c, "attitudeScore");
        String comments = c.str("lessonComments");
        l.evaluation = new Evaluation(nextEvaluationId++, quality, attitude, comments == null ? "" : comments);
        return String.valueOf(l.evaluation.id);
    }

    private Object checkEvaluation(Call c) throws Failure {
        User u = caller(c);
        Lesson l = finishedLesson(c, u);
        if (l.evaluation == null) {
            throw new Failure("40415", "lesson " + l.id + " has no evaluation");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("attitudeScore", l.evaluation.attitudeScore);
        m.put("endTime", l.endTime);
        m.put("lessonComments", l.evaluation.comments);
        m.put("lessonId", l.id);
        m.put("qualityScore", l.evaluation.qualityScore);
        m.put("startTime", l.startTime);
        putPeople(m, u, l);
        return m;
    }

    private static void putPeople(Map<String, Object> m, User u, Lesson l) {
        m.put("studentIcon", u.headIcon);
        m.put("studentId", u.id);
        m.put("studentName", u.nickName);
        m.put("teacherIcon", l.teacher.headIcon);
        m.put("teacherId", l.teacher.id);
        m.put("teacherName", l.teacher.nickname);
    }

    private Object checkSummary(Call c) throws Failure {
        User u = caller(c);
        Lesson l = finishedLesson(c, u);
        Summary s = l.summary;
        if (s == null) {
            throw new Failure("40416", "the teacher has not summed up lesson " + l.id + " yet");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("averageScore", s.averageScore());
        m.put("endTime", l.endTime);
        m.put("fluencyScore", s.fluencyScore);
        m.put("lessonComments", s.comments);
        m.put("lessonId", l.id);
        m.put("lessonReview", s.review);
        m.put("listeningScore", s.listeningScore);
        m.put("pronunciationScore", s.pronunciationScore);
        m.put("startTime", l.startTime);
        m.put("vocabularyScore", s.vocabularyScore);
        putPeople(m, u, l);
        return m;
    }

    // ---------------------------------------------------------------------------------------
    // The teachers' side and the state, for the control calls (callers hold this object's lock)

    Lesson lesson(int id) {
        return lessons.get(id);
    }

    Order order(int id) {
        return orders.get(id);
    }

    /** The newest lesson in one of the statuses, or null. */
    Lesson newestLesson(int... statuses) {
        Lesson found = null;
        for (Lesson l : lessons.values()) {
            for (int s : statuses) {
                if (l.status == s) {
                    found = l;
                }
            }
        }
        return found;
    }

    Order newestOpenOrder() {
        Order found = null;
        for (Order o : orders.values()) {
            if (o.open()) {
                found = o;
            }
        }
        return found;
    }

    /** A teacher takes the lesson: the one asked for, or one free at its time. */
    void claim(Lesson l, Integer teacherId) {
        if (l.status != WAITING) {
            throw new IllegalStateException("lesson " + l.id + " is " + l.status + ", not waiting for a teacher");
        }
        Teacher chosen = null;
        for (Teacher t : teachers) {
            if (teacherId != null ? t.id == teacherId : chosen == null && teacherFree(t, l)) {
                chosen = t;
            }
        }
        if (chosen == null) {
            throw new IllegalArgumentException(teacherId != null ? "unknown teacherId " + teacherId
                    : "no teacher is free at that time");
        }
        if (!teacherFree(chosen, l)) {
            throw new IllegalStateException("teacher " + chosen.id + " has another lesson at that time");
        }
        l.teacher = chosen;
        l.receiveTime = System.currentTimeMillis();
        l.status = BOOKED;
    }

    private boolean teacherFree(Teacher t, Lesson l) {
        for (Lesson o : lessons.values()) {
            if (o != l && o.teacher == t && o.active()
                    && o.plannedStartTime < l.plannedEndTime && l.plannedStartTime < o.plannedEndTime) {
                return false;
            }
        }
        return true;
    }

    /** The teacher joins the classroom: the lesson starts (a lesson nobody took is taken first). */
    void join(Lesson l, Integer teacherId) {
        if (l.status == WAITING) {
            claim(l, teacherId);
        }
        if (l.status != BOOKED) {
            throw new IllegalStateException("lesson " + l.id + " is " + l.status + ", not booked");
        }
        if (teacherId != null && teacherId != l.teacher.id) {
            throw new IllegalStateException("lesson " + l.id + " is teacher " + l.teacher.id + "'s");
        }
        l.status = STARTED;
        l.startTime = System.currentTimeMillis();
    }

    /**
     * Ends a running lesson (500 by the teacher, 510 by the system): its record is kept and the
     * free trial brings the user its coupons.
     */
    void end(Lesson l, boolean bySystem) {
        if (l.status != STARTED) {
            throw new IllegalStateException("lesson " + l.id + " is " + l.status + ", not under way");
        }
        long now = System.currentTimeMillis();
        l.status = bySystem ? ENDED_BY_SYSTEM : ENDED_BY_TEACHER;
        l.endTime = now;
        l.recordUrl = backend.qiniu.put("lesson/record/" + l.id + ".mp4",
                ("record of lesson " + l.id + " (placeholder)\n").getBytes(StandardCharsets.UTF_8), "video/mp4");
        User u = users.get(l.userId);
        if (l.topic.trial && !u.trialCouponsGiven) {
            u.trialCouponsGiven = true;
            giveCoupon(u, couponKinds.get(2), now);
            giveCoupon(u, couponKinds.get(2), now);
        }
    }

    /** The teacher's summary of a lesson that took place (a running one is ended first). */
    void summarise(Lesson l, int pronunciation, int fluency, int vocabulary, int listening, String comments,
                   String review) {
        if (l.status == STARTED) {
            end(l, false);
        }
        if (!l.finished()) {
            throw new IllegalStateException("lesson " + l.id + " is " + l.status + ", it did not take place");
        }
        if (l.summary != null) {
            throw new IllegalStateException("lesson " + l.id + " has a summary already");
        }
        l.summary = new Summary(nextSummaryId++, pronunciation, fluency, vocabulary, listening, comments, review);
    }

    /** Moves a booked lesson's planned start (for tests of waiting and lateness). */
    void reschedule(Lesson l, long start) {
        if (l.status != WAITING && l.status != BOOKED) {
            throw new IllegalStateException("lesson " + l.id + " is " + l.status + ", not booked");
        }
        l.plan(start);
    }

    /** The end of a lesson as the module's LessonEndInfoBean reads it. */
    static Map<String, Object> endInfo(Lesson l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lessonId", l.id);
        m.put("duration", l.duration());
        m.put("isFreeTrail", l.topic.trial);
        return m;
    }

    Map<String, Object> state(Lesson l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lessonId", l.id);
        m.put("userId", l.userId);
        m.put("userPackageId", l.userPackage.id);
        m.put("freeTrial", l.topic.trial);
        m.put("topicId", l.topic.id);
        m.put("topicName", l.topic.name);
        m.put("status", l.status);
        m.put("plannedStartTime", l.plannedStartTime);
        m.put("plannedEndTime", l.plannedEndTime);
        if (l.teacher != null) {
            m.put("teacherId", l.teacher.id);
            m.put("teacherNickname", l.teacher.nickname);
            m.put("teacherAgoraToken", agoraToken(l, l.teacher.id));
        }
        m.put("agoraAppId", agoraAppId());
        m.put("agoraChannel", channel(l));
        m.put("receiveTime", l.receiveTime);
        m.put("startTime", l.startTime);
        m.put("endTime", l.endTime);
        m.put("duration", l.duration());
        m.put("recordUrl", l.recordUrl);
        m.put("evaluated", l.evaluation != null);
        m.put("summarised", l.summary != null);
        return m;
    }

    Map<String, Object> state(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("userId", o.userId);
        m.put("packageId", o.product.id);
        m.put("status", o.status);
        m.put("payPrice", money(o.payCents()));
        m.put("userCouponId", o.coupon == null ? null : o.coupon.id);
        m.put("paymentMethod", o.paymentMethod);
        m.put("tradeNo", o.tradeNo);
        m.put("transactionId", o.transactionId);
        m.put("userPackageId", o.userPackageId);
        return m;
    }

    /** Users (with packages and coupons), lessons and orders, of one user when userId is given. */
    Map<String, Object> state(Integer userId) {
        long now = System.currentTimeMillis();
        List<Object> us = new ArrayList<>();
        for (User u : users.values()) {
            if (userId != null && u.id != userId) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>(userBean(u, false));
            m.remove("register");
            List<Object> pkgs = new ArrayList<>();
            for (UserPackage p : userPackages.values()) {
                if (p.userId == u.id) {
                    pkgs.add(userPackageBean(p, now));
                }
            }
            m.put("packages", pkgs);
            List<Object> cs = new ArrayList<>();
            for (UserCoupon uc : u.coupons) {
                Map<String, Object> cm = new LinkedHashMap<>(couponBean(uc));
                cm.put("couponId", uc.kind.id);
                cm.put("used", uc.used);
                cm.put("orderId", uc.orderId);
                cm.put("expireTime", uc.expireTime);
                cs.add(cm);
            }
            m.put("coupons", cs);
            us.add(m);
        }
        List<Object> ls = new ArrayList<>();
        for (Lesson l : lessons.values()) {
            if (userId == null || l.userId == userId) {
                ls.add(state(l));
            }
        }
        List<Object> os = new ArrayList<>();
        for (Order o : orders.values()) {
            if (userId == null || o.userId == userId) {
                os.add(state(o));
            }
        }
        List<Object> ts = new ArrayList<>();
        for (Teacher t : teachers) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("teacherId", t.id);
            m.put("nickname", t.nickname);
            m.put("headIcon", t.headIcon);
            ts.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("users", us);
        m.put("lessons", ls);
        m.put("orders", os);
        m.put("teachers", ts);
        return m;
    }

    User userByClient(String clientId) {
        return usersByClient.get(clientId);
    }
}
