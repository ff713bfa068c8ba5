// Stand-in for the app's servers: the API of the oldest generation (com.fenlera.iol8te, its
// Conf.Url.PARENT_URL is ${te.backend}fenlera/), served the same under fenlera/ and fenlera2/ (the
// two servers its ServerLocationLogic pings; StandInBackend.start() names them in the settings
// te.fenlera.serverA and te.fenlera.serverB), and the two reverse geocoders its LocationLogic asks
// (Tencent ws/geocoder/v1, Google maps/api/geocode/json, at the root; settings
// te.fenlera.geocoderTencent and te.fenlera.geocoderGoogle), which answer the place that the
// setting te.location gives ("lat,lng,nation,province,city,district,street,streetNo,address").
// Control calls: FenleraControl (control/fenlera/); the chat with the interpreters: FenleraChat.
//
// Requests: POST with a JSON body (JCall.JsonResultRequest), the default parameters of the app's
// HttpCore.getDefaultParam (appversion, udid, devicemodel, sysversion, system, envtype, userId: ""
// when logged out) plus each call's own; shorturl is a GET with its fields in the query. Answers:
// {"result":"1","code":"00","msg":"","data":...} or {"result":"0","code":<why>,"msg":<why, Chinese>}.
//
//   ping                      -> result "1";  app/checkversion -> data {url, adapterVer, curVer, updateStr}
//   content/get               code: 10310/10311 the splash ad (type 40, content: the picture, contentData
//                             {index, clickURL}; none set: no contentData), 10500 the free offer page
//                             (type 30, content: its URL); others type 0
//   language/list             -> langTextList (without Chinese, which the app adds), langImList, langPicList
//   qiniu/token               -> {token, baseUrl}
//   photo/submit              photoUrl (a picture in the storage), issue, langId -> {flowId, time,
//                             msgTips, isFree}
//   lbs/save                  the place -> data {langId, langName (of the place's country), status,
//                             lastLangId, lastLangName (of the place saved before)}
//   user/verifycode           type 1 phone | 2 email, scene 1 register | 2 find -> data.verifyCode
//                             (code 3015: the account is registered)
//   user/register             type, phone|email, pwd, nickName -> data: the user (a trial package given)
//   user/login                loginType 1 phone | 2 email (userName, userPwd) or 3/4/5 third party
//                             (thirdPartId, nickName, logo) -> data: the user (UserBean)
//   user/findpassword         type, phone|email, pwd;  user/update [logo] [nickName] [phone] [email]
//   text/submit, text/submitnew  srcLangId, tarLangId, issue [issueId: the app's own] -> {flowId, answer,
//                             issueId, langId, answerId}
//   text/listnew              timePoint ("" the newest), pageSize -> list (newest first), demoList
//   text/delete, photo/delete, im/delete   ids (comma-joined) -> data.delLength
//   photo/quickquestions, photo/list (timePoint, pageSize), photo/answer (flowId -> photoAnswer),
//   photo/heartbeat (hasResult "1": something new since the last one), photo/star (flowId, star),
//   photo/share (flowId: the first share of an answer gives a picture question) -> packages
//   im/start                  source_language, target_language -> {im_remain_times, online_num,
//                             conversation_id, flowId, no_answer, serviceTimeTip}
//   im/save (conversation_id, from, to, contents), im/close (conversation_id, star, comment: bills
//   the 5-minute units served -> finishMsg), im/list (lasttime, row -> list, head_text)
//   collect/add (flowId of a text or photo), collect/list (start, num), collect/delete (collectionId)
//   package/usable (-> hasAlreadyBuyPackage, packages in their time), package/bought (-> packages),
//   package/tcode             tCodeOrKornet: a T-code's package, or a friend's invitation code (kornet):
//                             a gift package for both, once a user
//   shorturl (longUrl -> shortUrl; s/<id> redirects), share/activity (callbackData: a campaign's
//   reward package, once) -> packages
// Pages (HTML; buttons call the web screens' interface adf): page/tcode (about T-codes),
// page/activate?kornet= (the invitation a friend opens), page/campaign?id= (a splash ad's campaign,
// shared by adf.gotoShare), page/free (the free offer of the photo screen: adf.gotoBuyPackage,
// adf.gotherActivity, adf.dismissDialog), page/package?buyId= (a bought package), page/buy (the packages
// on sale, each paid by adf.buyPackage or adf.wxPay; logged out: adf.gotoLogin), share_icon.png.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The oldest generation's API and its state. */
final class FenleraApi implements StandInBackend.Handler {

    static final String PREFIX = "fenlera/";
    static final String PREFIX2 = "fenlera2/";
    /** The password every user has on the chat server. */
    static final String CHAT_PASSWORD = "123456";
    static final long DAY = 24 * 60 * AppApi.MINUTE;
    /** One unit of a package's interpreter chats lasts this long. */
    static final long IM_UNIT = 5 * AppApi.MINUTE;
    /** The packages page/buy sells: buyId, title, price (yuan), days. */
    static final String[][] ON_SALE = {{"s-en30", "英语月度套餐", "30.00", "30"}, {"s-ja30", "日语月度套餐", "30.00", "30"}};
    static final String[] QUICK_QUESTIONS = {"这是什么？", "这个怎么用？", "请翻译图片上的文字", "这道菜是什么？", "这里怎么走？"};
    /** Countries and the language spoken there (the others: English). */
    static final String[][] COUNTRY_LANGUAGES = {
            {"中国", "1"}, {"日本", "3"}, {"法国", "4"}, {"德国", "5"}, {"俄罗斯", "6"}, {"韩国", "7"},
            {"意大利", "10"}, {"西班牙", "11"}, {"葡萄牙", "12"}, {"埃及", "13"}, {"泰国", "20"},
    };

    static final class User {
        final String userId;
        final String kornet;
        String phone = "";
        String email = "";
        String password = "";
        String nickName = "";
        String logo = "";
        /** loginType + ":" + the platform's user id, for a third-party account. */
        String thirdParty = "";
        boolean gift;
        boolean invited;
        final List<Package> packages = new ArrayList<>();
        final List<Map<String, String>> texts = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
        final List<Map<String, String>> collects = new ArrayList<>();
        final List<Map<String, String>> chats = new ArrayList<>();
        final List<Map<String, Object>> locations = new ArrayList<>();
        final Set<String> sharedFlows = new HashSet<>();
        final Set<String> campaigns = new HashSet<>();
        /** A photo question was received, answered or noted since the last heartbeat. */
        boolean photoNews;

        User(String userId, String kornet) {
            this.userId = userId;
            this.kornet = kornet;
        }
    }

    static final class Package {
        final String buyId;
        final String title;
        final String langId;
        final boolean bought;
        final long begin;
        final long end;
        int picTimes;
        int imTimes;
        /** The T-code that activated the package, or "". */
        String tcode = "";

        Package(String buyId, String title, String langId, boolean bought, int days, int picTimes, int imTimes) {
            this.buyId = buyId;
            this.title = title;
            this.langId = langId;
            this.bought = bought;
            this.begin = System.currentTimeMillis();
            this.end = begin + days * DAY;
            this.picTimes = picTimes;
            this.imTimes = imTimes;
        }

        boolean inTime(long now) {
            return now >= begin && now < end;
        }
    }

    static final class Photo {
        final String flowId;
        final String userId;
        final String langId;
        final String photoUrl;
        final String issue;
        final String time;
        final String timePoint;
        final boolean free;
        String status = "1";
        String feedback = "";
        String msg = "";
        String answer;
        String answerTime;
        String answerTimePoint;
        String star = "0";
        boolean questionDeleted;
        boolean answerDeleted;

        Photo(String flowId, String userId, String langId, String photoUrl, String issue, String time,
              String timePoint, boolean free) {
            this.flowId = flowId;
            this.userId = userId;
            this.langId = langId;
            this.photoUrl = photoUrl;
            this.issue = issue;
            this.time = time;
            this.timePoint = timePoint;
            this.free = free;
        }
    }

    static final class Conversation {
        final String id;
        final String flowId;
        final String userId;
        final String langId;
        final String tarLangId;
        /** The interpreter's chat user, once one accepted. */
        String interpreter;
        long acceptedAt;
        boolean closed;
        String finishMsg = "";
        int unitsBilled;

        Conversation(String id, String flowId, String userId, String langId, String tarLangId) {
            this.id = id;
            this.flowId = flowId;
            this.userId = userId;
            this.langId = langId;
            this.tarLangId = tarLangId;
        }
    }

    private final StandInBackend backend;
    private final AppUpdate update;
    final FenleraChat chat;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Text histories of devices nobody is logged in on, by udid. */
    private final Map<String, User> devices = new HashMap<>();
    /** The last code sent to an account: code, scene, time sent. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Photo> photos = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** T-codes not yet used: code to {langId, picTimes, imTimes, days}. */
    private final Map<String, String[]> tcodes = new LinkedHashMap<>();
    /** Splash ads by code: picture URL, click URL, index. */
    private final Map<String, String[]> ads = new HashMap<>();
    private final Map<String, String> shortUrls = new HashMap<>();
    private long nextId = 1;
    private long lastTimePoint;
    /** How many interpreters are online (im/start answers it). */
    int online = 1;

    FenleraApi(StandInBackend backend, AppUpdate update) {
        this.backend = backend;
        this.update = update;
        this.chat = new FenleraChat(backend, this);
        backend.route(PREFIX, this);
        backend.route(PREFIX2, this);
        backend.route("ws/geocoder/v1", this::geocoder);
        backend.route("maps/api/geocode/json", this::geocoder);
        backend.route("easemob/", chat);
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** A time point (ms) later than every one given before, so that cursors never tie. */
    private String timePoint() {
        lastTimePoint = Math.max(System.currentTimeMillis(), lastTimePoint + 1);
        return String.valueOf(lastTimePoint);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "1");
        m.put("code", "00");
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> refuse(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "0");
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** The request's fields: its query, then its JSON body's members as text. */
    static Map<String, String> fields(StandInBackend.Request r) {
        Map<String, String> f = new HashMap<>(r.params);
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                f.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return f;
    }

    static String get(Map<String, String> f, String name) {
        String v = f.get(name);
        return v == null ? "" : v.trim();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        if (r.path.startsWith("s/")) {
            String target;
            synchronized (this) {
                target = shortUrls.get(r.path.substring(2));
            }
            if (target == null) {
                r.json(404, refuse("404", "no such short URL"));
            } else {
                r.header("Location", target);
                r.bytes(302, "text/plain", new byte[0]);
            }
            return;
        }
        if (r.path.startsWith("page/") || "share_icon.png".equals(r.path)) {
            synchronized (this) {
                page(r);
            }
            return;
        }
        Map<String, String> f = fields(r);
        Object answer;
        synchronized (this) {
            answer = answer(r.path, f);
        }
        if (answer == null) {
            r.json(404, refuse("404", "no such path: " + PREFIX + r.path));
        } else {
            r.json(200, answer);
        }
    }

    /** Answers a call; null when the path is none of this API's. */
    private Object answer(String path, Map<String, String> f) throws Exception {
        switch (path) {
            case "ping":
                return ok(Collections.singletonMap("utcTimestamp", String.valueOf(System.currentTimeMillis())));
            case "app/checkversion": {
                Object[] release = update.release();
                int version = (Integer) release[0];
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("url", release[3]);
                data.put("adapterVer", version == 0 ? 0 : (Boolean) release[1] ? version : 1);
                data.put("curVer", version);
                data.put("updateStr", release[2]);
                return ok(data);
            }
            case "content/get":
                return content(get(f, "code"));
            case "language/list":
                return ok(languages());
            case "qiniu/token":
                return ok(bean("token", backend.qiniu.newToken(), "baseUrl", backend.qiniu.baseUrl()));
            case "photo/submit":
                return submitPhoto(f);
            case "user/verifycode":
                return verifyCode(f);
            case "user/register":
                return register(f);
            case "user/login":
                return login(f);
            case "user/findpassword":
                return findPassword(f);
            case "text/submit":
            case "text/submitnew":
                return submitText(f);
            case "text/listnew":
                return listTexts(f);
            case "text/delete":
                return deleteTexts(f);
            case "photo/quickquestions": {
                List<String> list = new ArrayList<>();
                Collections.addAll(list, QUICK_QUESTIONS);
                return ok(Collections.singletonMap("list", list));
            }
            case "photo/list":
                return listPhotos(f);
            case "shorturl": {
                String id = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36);
                shortUrls.put(id, get(f, "longUrl"));
                return ok(Collections.singletonMap("shortUrl", backend.baseUrl() + PREFIX + "s/" + id));
            }
            default:
                break;
        }
        if (!path.matches("user/update|lbs/save|photo/.*|im/.*|collect/.*|package/.*|share/activity")) {
            return null;
        }
        User u = users.get(get(f, "userId"));
        if (u == null) {
            if ("photo/answer".equals(path) || "photo/heartbeat".equals(path) || "im/list".equals(path)) {
                // a screen's poll before the login: nothing of anybody's
                return "im/list".equals(path) ? ok(imPage(null, f)) : ok(Collections.singletonMap("hasResult", "0"));
            }
            return refuse("3001", "请先登录");
        }
        return userCall(path, f, u);
    }

    private Object userCall(String path, Map<String, String> f, User u) throws Exception {
        switch (path) {
            case "user/update":
                return updateUser(f, u);
            case "lbs/save":
                return saveLocation(f, u);
            case "photo/answer": {
                Photo p = photos.get(get(f, "flowId"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("photoAnswer", p != null && p.userId.equals(u.userId) && p.answer != null ? answerRow(p) : null);
                return ok(data);
            }
            case "photo/heartbeat": {
                boolean news = u.photoNews;
                u.photoNews = false;
                return ok(Collections.singletonMap("hasResult", news ? "1" : "0"));
            }
            case "photo/star": {
                Photo p = photos.get(get(f, "flowId"));
                int star = number(get(f, "star"), 0);
                if (p == null || !p.userId.equals(u.userId) || p.answer == null) {
                    return refuse("4001", "该提问还没有回答");
                }
                if (star < 1 || star > 5) {
                    return refuse("4002", "请选择1到5颗星");
                }
                if (!"0".equals(p.star)) {
                    return refuse("4003", "您已评价过");
                }
                p.star = String.valueOf(star);
                return ok("");
            }
            case "photo/share": {
                Photo p = photos.get(get(f, "flowId"));
                if (p == null || !p.userId.equals(u.userId) || p.answer == null) {
                    return refuse("4001", "该提问还没有回答");
                }
                if (u.sharedFlows.add(p.flowId)) {
                    u.packages.add(new Package(newId("b"), "分享赠送", p.langId, false, 30, 1, 0));
                }
                return ok(packagesData(u, true));
            }
            case "photo/delete":
                return delete(f, id -> {
                    int n = 0;
                    for (Photo p : u.photos) {
                        if (id.equals("q" + p.flowId) && !p.questionDeleted) {
                            p.questionDeleted = true;
                            n++;
                        } else if (id.equals("a" + p.flowId) && p.answer != null && !p.answerDeleted) {
                            p.answerDeleted = true;
                            n++;
                        }
                    }
                    return n;
                });
            case "im/start":
                return startIm(f, u);
            case "im/save": {
                Conversation c = conversations.get(get(f, "conversation_id"));
                if (c == null || !c.userId.equals(u.userId)) {
                    return refuse("5001", "会话不存在");
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", newId("m"));
                String contents = get(f, "contents");
                JsonElement msgId = contents.startsWith("{") ? JsonParser.parseString(contents).getAsJsonObject().get("msgId") : null;
                row.put("messageId", msgId == null || msgId.isJsonNull() ? "" : msgId.getAsString());
                row.put("create_time", now());
                row.put("conversation_id", c.id);
                row.put("contents", contents);
                row.put("to", get(f, "to"));
                row.put("from", get(f, "from"));
                u.chats.add(row);
                return ok(Collections.singletonMap("id", row.get("id")));
            }
            case "im/close": {
                Conversation c = conversations.get(get(f, "conversation_id"));
                if (c == null || !c.userId.equals(u.userId)) {
                    return refuse("5001", "会话不存在");
                }
                close(c, "");
                return ok(bean("finishMsg", c.finishMsg, "conversation_id", c.id));
            }
            case "im/list":
                return ok(imPage(u, f));
            case "im/delete":
                return delete(f, id -> u.chats.removeIf(row -> row.get("id").equals(id)) ? 1 : 0);
            case "collect/add":
                return addCollect(f, u);
            case "collect/list": {
                int start = Math.max(0, number(get(f, "start"), 0));
                int num = number(get(f, "num"), 10);
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = u.collects.size() - 1 - start; i >= 0 && list.size() < num; i--) {
                    list.add(u.collects.get(i));
                }
                return ok(Collections.singletonMap("list", list));
            }
            case "collect/delete":
                return u.collects.removeIf(c -> c.get("id").equals(get(f, "collectionId")))
                        ? ok("") : refuse("6001", "收藏不存在");
            case "package/usable":
                return ok(packagesData(u, true));
            case "package/bought":
                return ok(packagesData(u, false));
            case "package/tcode":
                return activate(get(f, "tCodeOrKornet"), u);
            case "share/activity": {
                String campaign = get(f, "callbackData");
                if (campaign.isEmpty()) {
                    return refuse("7001", "活动不存在");
                }
                if (u.campaigns.add(campaign)) {
                    u.packages.add(new Package(newId("b"), "活动分享赠送", "2", false, 7, 1, 1));
                }
                return ok(packagesData(u, true));
            }
            default:
                return null;
        }
    }

    interface Remover {
        int remove(String id);
    }

    private static Map<String, Object> delete(Map<String, String> f, Remover remover) {
        int n = 0;
        for (String id : get(f, "ids").split(",")) {
            if (!id.trim().isEmpty()) {
                n += remover.remove(id.trim());
            }
        }
        return ok(Collections.singletonMap("delLength", String.valueOf(n)));
    }

    static Map<String, String> bean(String... keysAndValues) {
        return OldAppApi.bean(keysAndValues);
    }

    // ---------------------------------------------------------------------------------------
    // Content, languages, tokens, places

    private Map<String, Object> content(String code) {
        Map<String, Object> data = new LinkedHashMap<>();
        if ("10310".equals(code) || "10311".equals(code)) {
            String[] ad = ads.get(code);
            data.put("type", "40");
            data.put("content", ad == null ? "" : ad[0]);
            if (ad != null) {
                data.put("contentData", bean("index", ad[2], "clickURL", ad[1]));
            }
        } else if ("10500".equals(code)) {
            data.put("type", "30");
            data.put("content", backend.baseUrl() + PREFIX + "page/free?from=photo");
        } else {
            data.put("type", "0");
            data.put("content", "");
        }
        return ok(data);
    }

    static String langName(String langId) {
        for (String[] l : AppApi.LANGUAGES) {
            if (l[0].equals(langId)) {
                return l[1];
            }
        }
        return null;
    }

    private static List<Map<String, String>> languageList(boolean text) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] l : AppApi.LANGUAGES) {
            if (!"1".equals(l[0])) {
                String code = AppApi.code(l[0]);
                list.add(bean("langId", l[0], "langName", l[1], "transLangName", l[2], "asrEnv", code == null ? "" : code,
                        "ttsEnv", code == null ? "" : code, "status", text ? "0" : "1"));
            }
        }
        return list;
    }

    private static Map<String, Object> languages() {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String mode : new String[]{"Text", "Im", "Pic"}) {
            data.put("lang" + mode + "Id", "2");
            data.put("lang" + mode + "Name", "英语-中文");
            data.put("lang" + mode + "Direct", "2|1");
        }
        data.put("langTextList", languageList(true));
        data.put("langImList", languageList(false));
        data.put("langPicList", languageList(false));
        return data;
    }

    /** A photo question of the user on a picture in the storage (just uploaded, or one asked before). */
    private Object submitPhoto(Map<String, String> f) {
        User u = users.get(get(f, "userId"));
        String url = get(f, "photoUrl");
        if (u == null || !url.startsWith(backend.qiniu.baseUrl()) || backend.qiniu.get(url.substring(backend.qiniu.baseUrl().length())) == null) {
            return refuse("4004", "图片上传失败");
        }
        String langId = get(f, "langId");
        Package pkg = usable(u, langId, true);
        boolean free = pkg == null;
        if (pkg != null) {
            pkg.picTimes--;
        }
        Photo p = new Photo(newId("p"), u.userId, langId, url, get(f, "issue"), now(),
                timePoint(), free);
        photos.put(p.flowId, p);
        u.photos.add(p);
        return ok(bean("flowId", p.flowId, "time", "5分钟", "msgTips", "译员会在5分钟内回复", "isFree", free ? "1" : "0",
                "serviceTimeTip", ""));
    }

    /** The place of the setting te.location: lat, lng, nation, province, city, district, street, streetNo, address. */
    static String[] place() {
        String s = System.getProperty("te.location");
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String[] p = s.split(",", -1);
        String[] all = new String[9];
        for (int i = 0; i < all.length; i++) {
            all[i] = i < p.length ? p[i].trim() : "";
        }
        return all;
    }

    /** Both reverse geocoders: the place of te.location, or none (Tencent 310, Google ZERO_RESULTS). */
    private void geocoder(StandInBackend.Request r) throws Exception {
        String[] p = place();
        boolean google = r.exchange.getRequestURI().getPath().contains("maps/api");
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> location = new LinkedHashMap<>();
        if (p != null) {
            location.put("lat", Double.parseDouble(p[0]));
            location.put("lng", Double.parseDouble(p[1]));
        }
        if (google) {
            m.put("status", p == null ? "ZERO_RESULTS" : "OK");
            List<Object> results = new ArrayList<>();
            if (p != null) {
                // street number, route, district, locality (city), city, province, country
                String[][] parts = {{p[7], "street_number"}, {p[6], "route"}, {p[5], "sublocality"}, {p[4], "locality"},
                        {p[4], "administrative_area_level_2"}, {p[3], "administrative_area_level_1"}, {p[2], "country"}};
                List<Map<String, String>> components = new ArrayList<>();
                for (String[] part : parts) {
                    // Each component's types is one plain string here and its short_name just
                    // repeats long_name, whereas Google's Geocoding API gives types as an array of
                    // strings (such as ["street_number"]) and may give a shortened short_name,
                    // such as a country code.
                    components.add(bean("long_name", part[0], "short_name", part[0], "types", part[1]));
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("formatted_address", p[8]);
                result.put("address_components", components);
                result.put("geometry", Collections.singletonMap("location", location));
                results.add(result);
            }
            m.put("results", results);
        } else {
            m.put("status", p == null ? "310" : "0");
            m.put("message", p == null ? "no place" : "query ok");
            if (p != null) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("location", location);
                result.put("address", p[8]);
                result.put("address_component", bean("nation", p[2], "province", p[3], "city", p[4], "district", p[5],
                        "street", p[6], "street_number", p[7]));
                result.put("ad_info", Collections.singletonMap("location", location));
                m.put("result", result);
            }
        }
        r.json(200, m);
    }

    private Object saveLocation(Map<String, String> f, User u) {
        String langId = "2";
        for (String[] c : COUNTRY_LANGUAGES) {
            if (c[0].equals(get(f, "country"))) {
                langId = c[1];
            }
        }
        Map<String, Object> last = u.locations.isEmpty() ? null : u.locations.get(u.locations.size() - 1);
        Map<String, Object> loc = new LinkedHashMap<>();
        for (String k : new String[]{"longitude", "latitude", "country", "province", "city", "street", "locationMode",
                "operatorType", "flowId"}) {
            loc.put(k, get(f, k));
        }
        loc.put("langId", langId);
        loc.put("time", now());
        u.locations.add(loc);
        String lastLangId = last == null ? "" : (String) last.get("langId");
        return ok(bean("langId", langId, "langName", langName(langId), "status", "1", "lastLangId", lastLangId,
                "lastLangName", last == null ? "" : langName(lastLangId)));
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    User owner(String account) {
        for (User u : users.values()) {
            if (!account.isEmpty() && (account.equals(u.phone) || account.equalsIgnoreCase(u.email))) {
                return u;
            }
        }
        return null;
    }

    User user(String userId) {
        return users.get(userId);
    }

    Map<String, User> users() {
        return users;
    }

    private User newUser() {
        String id = String.valueOf(10000 + users.size() + 1);
        String kornet;
        do {
            kornet = String.format("K%06d", random.nextInt(1000000));
        } while (kornetOwner(kornet) != null);
        User u = new User(id, kornet);
        users.put(id, u);
        return u;
    }

    private User kornetOwner(String kornet) {
        for (User u : users.values()) {
            if (u.kornet.equalsIgnoreCase(kornet)) {
                return u;
            }
        }
        return null;
    }

    /** The user as UserBean. */
    private Map<String, Object> userBean(User u, String loginName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("userName", loginName);
        m.put("nickName", u.nickName);
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.put("loginName", loginName);
        m.put("isThirdAccount", u.thirdParty.isEmpty() ? "0" : "1");
        m.put("isRegisterByThird", u.thirdParty.isEmpty() ? "0" : "1");
        m.put("gift", u.gift ? "0" : "1");
        m.put("kornet", u.kornet);
        m.put("logo", u.logo);
        m.put("status", "1");
        m.put("version", "1");
        Map<String, Object> p = packagesData(u, true);
        m.put("hasAlreadyBuyPackage", p.get("hasAlreadyBuyPackage"));
        m.put("packages", p.get("packages"));
        m.put("langImList", languageList(false));
        m.put("langPicList", languageList(false));
        return m;
    }

    private static String account(Map<String, String> f) {
        return "1".equals(get(f, "type")) ? get(f, "phone") : get(f, "email");
    }

    private Object verifyCode(Map<String, String> f) {
        String account = account(f);
        boolean register = !"2".equals(get(f, "scene"));
        if (account.isEmpty()) {
            return refuse("3010", "1".equals(get(f, "type")) ? "请输入手机号" : "请输入邮箱");
        }
        if (register && owner(account) != null) {
            return refuse("3015", "该账号已注册");
        }
        if (!register && owner(account) == null) {
            return refuse("3016", "账号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, new String[]{code, register ? "register" : "find", now()});
        return ok(Collections.singletonMap("verifyCode", code));
    }

    String[] lastCode(String account) {
        return codes.get(account);
    }

    private Object register(Map<String, String> f) {
        String account = account(f);
        if (account.isEmpty() || get(f, "pwd").isEmpty()) {
            return refuse("3010", "请输入账号和密码");
        }
        if (owner(account) != null) {
            return refuse("3015", "该账号已注册");
        }
        User u = newUser();
        if ("1".equals(get(f, "type"))) {
            u.phone = account;
        } else {
            u.email = account;
        }
        u.password = get(f, "pwd");
        u.nickName = get(f, "nickName").isEmpty() ? "用户" + u.userId : get(f, "nickName");
        // the trial package of a new user
        u.gift = true;
        u.packages.add(new Package(newId("b"), "新人体验包", "2", false, 30, 3, 2));
        return ok(userBean(u, account));
    }

    private Object login(Map<String, String> f) {
        String type = get(f, "loginType");
        User u;
        String name;
        if ("1".equals(type) || "2".equals(type)) {
            name = get(f, "userName");
            u = owner(name);
            if (u == null) {
                return refuse("3016", "账号不存在");
            }
            if (!u.password.equals(get(f, "userPwd"))) {
                return refuse("3017", "密码错误");
            }
        } else if (type.matches("[345]") && !get(f, "thirdPartId").isEmpty()) {
            String key = type + ":" + get(f, "thirdPartId");
            u = null;
            for (User o : users.values()) {
                if (key.equals(o.thirdParty)) {
                    u = o;
                }
            }
            if (u == null) {
                u = newUser();
                u.thirdParty = key;
                u.nickName = get(f, "nickName").isEmpty() ? "用户" + u.userId : get(f, "nickName");
                u.logo = get(f, "logo");
            }
            name = u.nickName;
        } else {
            return refuse("3010", "登录信息不全");
        }
        return ok(userBean(u, name));
    }

    private Object findPassword(Map<String, String> f) {
        String account = account(f);
        User u = owner(account);
        if (u == null) {
            return refuse("3016", "账号不存在");
        }
        if (get(f, "pwd").isEmpty()) {
            return refuse("3010", "请输入新密码");
        }
        u.password = get(f, "pwd");
        return ok(userBean(u, account));
    }

    private Object updateUser(Map<String, String> f, User u) {
        for (String account : new String[]{get(f, "phone"), get(f, "email")}) {
            User o = owner(account);
            if (o != null && o != u) {
                return refuse("3015", "该账号已绑定其他用户");
            }
        }
        if (f.containsKey("logo") && !get(f, "logo").isEmpty()) {
            u.logo = get(f, "logo");
        }
        if (f.containsKey("nickName") && !get(f, "nickName").isEmpty()) {
            u.nickName = get(f, "nickName");
        }
        if (!get(f, "phone").isEmpty()) {
            u.phone = get(f, "phone");
        }
        if (!get(f, "email").isEmpty()) {
            u.email = get(f, "email");
        }
        return ok(userBean(u, u.phone.isEmpty() ? u.email : u.phone));
    }

    // ---------------------------------------------------------------------------------------
    // Packages

    /** A package of the language in its time with pictures (or chats) left, or null. */
    Package usable(User u, String langId, boolean pictures) {
        long now = System.currentTimeMillis();
        for (Package p : u.packages) {
            if (p.langId.equals(langId) && p.inTime(now) && (pictures ? p.picTimes : p.imTimes) > 0) {
                return p;
            }
        }
        return null;
    }

    private Map<String, Object> packagesData(User u, boolean inTime) {
        long now = System.currentTimeMillis();
        List<Map<String, String>> list = new ArrayList<>();
        boolean bought = false;
        for (Package p : u.packages) {
            bought |= p.bought;
            if (inTime ? p.inTime(now) : p.bought) {
                list.add(bean("packageId", p.buyId, "buyId", p.buyId, "title", p.title, "langId", p.langId,
                        "langName", langName(p.langId), "days", String.valueOf((p.end - p.begin) / DAY),
                        "picTimes", String.valueOf(p.picTimes), "imTimes", String.valueOf(p.imTimes),
                        "beginTime", date(p.begin), "endTime", date(p.end), "packageType", "1",
                        "note", "拍照提问" + p.picTimes + "次，专人翻译" + p.imTimes + "次（每次5分钟）",
                        "detailUrl", backend.baseUrl() + PREFIX + "page/package?buyId=" + p.buyId + "&userId=" + u.userId,
                        "Tcode", p.tcode));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hasAlreadyBuyPackage", bought ? "1" : "0");
        data.put("packages", list);
        return data;
    }

    private Object activate(String code, User u) {
        String tcode = code.trim().toUpperCase();
        String[] t = tcodes.remove(tcode);
        if (t != null) {
            Package p = new Package(newId("b"), "T码套餐", t[0], true, Integer.parseInt(t[3]),
                    Integer.parseInt(t[1]), Integer.parseInt(t[2]));
            p.tcode = tcode;
            u.packages.add(p);
            return refuseOr("1", "T码套餐已激活");
        }
        User friend = kornetOwner(code.trim());
        if (friend == null || friend == u) {
            return refuseOr("0", "T码或邀请码无效");
        }
        if (u.invited) {
            return refuseOr("0", "您已使用过邀请码");
        }
        u.invited = true;
        u.packages.add(new Package(newId("b"), "好友邀请赠送", "2", false, 30, 2, 1));
        friend.packages.add(new Package(newId("b"), "邀请好友赠送", "2", false, 30, 2, 1));
        return refuseOr("1", "赠送套餐已激活");
    }

    private static Map<String, Object> refuseOr(String result, String msg) {
        Map<String, Object> m = refuse("1".equals(result) ? "00" : "8001", msg);
        m.put("result", result);
        return m;
    }

    Map<String, Object> givePackage(User u, String langId, int picTimes, int imTimes, int days, String title) {
        u.packages.add(new Package(newId("b"), title, langId, true, days, picTimes, imTimes));
        return packagesData(u, false);
    }

    String newTcode(String langId, int picTimes, int imTimes, int days) {
        String code = String.format("T%08d", random.nextInt(100000000));
        tcodes.put(code, new String[]{langId, String.valueOf(picTimes), String.valueOf(imTimes), String.valueOf(days)});
        return code;
    }

    Map<String, Object> userState(User u) {
        Map<String, Object> m = userBean(u, u.phone.isEmpty() ? u.email : u.phone);
        m.remove("langImList");
        m.remove("langPicList");
        m.put("allPackages", packagesData(u, false).get("packages"));
        m.put("locations", u.locations);
        m.put("collects", u.collects);
        m.put("chats", u.chats);
        return m;
    }

    // ---------------------------------------------------------------------------------------
    // Text translation

    /** The user of the request, or the device's own history when nobody is logged in. */
    private User texter(Map<String, String> f) {
        User u = users.get(get(f, "userId"));
        return u != null ? u : devices.computeIfAbsent(get(f, "udid"), k -> new User("", ""));
    }

    private Object submitText(Map<String, String> f) {
        String issue = get(f, "issue");
        String to = AppApi.code(get(f, "tarLangId"));
        if (issue.isEmpty() || to == null || AppApi.code(get(f, "srcLangId")) == null) {
            return refuse("2001", "请输入要翻译的内容");
        }
        User u = texter(f);
        String flowId = newId("t");
        String answer = MtApi.translate(issue, to);
        String issueId = get(f, "issueId").isEmpty() ? newId("i") : get(f, "issueId");
        Map<String, String> q = bean("type", "1", "flowId", flowId, "issueId", issueId, "issue", issue, "answer", "",
                "answerId", "", "langId", get(f, "tarLangId"), "srclangId", get(f, "srcLangId"), "timePoint", timePoint());
        Map<String, String> a = bean("type", "2", "flowId", flowId, "issueId", q.get("issueId"), "issue", "",
                "answer", answer, "answerId", newId("a"), "langId", get(f, "tarLangId"), "srclangId",
                get(f, "srcLangId"), "timePoint", timePoint());
        u.texts.add(q);
        u.texts.add(a);
        return ok(bean("flowId", flowId, "answer", answer, "issueId", q.get("issueId"), "langId", get(f, "tarLangId"),
                "doOtherMsg", "", "answerId", a.get("answerId")));
    }

    private Object listTexts(Map<String, String> f) {
        User u = texter(f);
        long before = get(f, "timePoint").isEmpty() ? Long.MAX_VALUE : Long.parseLong(get(f, "timePoint"));
        int size = number(get(f, "pageSize"), 10);
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = u.texts.size() - 1; i >= 0 && list.size() < size; i--) {
            if (Long.parseLong(u.texts.get(i).get("timePoint")) < before) {
                list.add(u.texts.get(i));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("demoList", new ArrayList<>());
        return ok(data);
    }

    private Object deleteTexts(Map<String, String> f) {
        User u = texter(f);
        return delete(f, id -> u.texts.removeIf(t -> id.equals("1".equals(t.get("type")) ? t.get("issueId")
                : t.get("answerId"))) ? 1 : 0);
    }

    // ---------------------------------------------------------------------------------------
    // Photo questions

    private static Map<String, String> questionRow(Photo p) {
        return bean("id", "q" + p.flowId, "type", "1", "flowId", p.flowId, "langId", p.langId, "photoUrl", p.photoUrl,
                "issue", p.issue, "status", p.status, "feedback", p.feedback, "msg", p.msg, "time", p.time,
                "timePoint", p.timePoint, "isFree", p.free ? "1" : "0");
    }

    private Map<String, String> answerRow(Photo p) {
        return bean("id", "a" + p.flowId, "type", "2", "flowId", p.flowId, "langId", p.langId, "answer", p.answer,
                "issue", p.issue, "photoUrl", p.photoUrl, "star", p.star, "comment", "", "status", p.status,
                "time", p.answerTime, "timePoint", p.answerTimePoint,
                "shareUrl", backend.baseUrl() + PREFIX + "page/answer?flowId=" + p.flowId);
    }

    private Object listPhotos(Map<String, String> f) {
        User u = users.get(get(f, "userId"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (u != null) {
            for (Photo p : u.photos) {
                if (!p.questionDeleted) {
                    rows.add(questionRow(p));
                }
                if (p.answer != null && !p.answerDeleted) {
                    rows.add(answerRow(p));
                }
            }
            rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("timePoint")), Long.parseLong(a.get("timePoint"))));
        }
        long before = get(f, "timePoint").isEmpty() ? Long.MAX_VALUE : Long.parseLong(get(f, "timePoint"));
        int size = number(get(f, "pageSize"), 10);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (list.size() < size && Long.parseLong(row.get("timePoint")) < before) {
                list.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("demoList", new ArrayList<>());
        return ok(data);
    }

    Photo photo(String flowId) {
        Photo p = photos.get(flowId);
        if (p == null) {
            throw new IllegalArgumentException("unknown flowId: " + flowId);
        }
        return p;
    }

    List<Map<String, String>> photoQuestions(String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Photo p : photos.values()) {
            if (userId == null || userId.isEmpty() || p.userId.equals(userId)) {
                Map<String, String> row = questionRow(p);
                row.put("userId", p.userId);
                row.put("answer", p.answer == null ? "" : p.answer);
                row.put("star", p.star);
                list.add(row);
            }
        }
        return list;
    }

    /** The interpreter took the question (type 2), answered it (type 1) or left a note (type 3). */
    Map<String, String> photoEvent(Photo p, String type, String text) {
        Map<String, String> payload;
        if ("2".equals(type)) {
            p.status = "3".equals(p.status) ? p.status : "2";
            p.feedback = text;
            payload = bean("flowId", p.flowId, "langId", p.langId, "feedback", text, "status", p.status);
        } else if ("1".equals(type)) {
            if (text.isEmpty()) {
                throw new IllegalArgumentException("answer missing");
            }
            p.status = "3";
            p.answer = text;
            p.answerTime = now();
            p.answerTimePoint = timePoint();
            payload = answerRow(p);
        } else {
            p.msg = text;
            payload = bean("msg", text, "flowId", p.flowId, "langId", p.langId);
        }
        users.get(p.userId).photoNews = true;
        return payload;
    }

    // ---------------------------------------------------------------------------------------
    // Chats with an interpreter

    private Object startIm(Map<String, String> f, User u) {
        String langId = get(f, "source_language");
        int units = 0;
        long now = System.currentTimeMillis();
        for (Package p : u.packages) {
            if (p.langId.equals(langId) && p.inTime(now)) {
                units += p.imTimes;
            }
        }
        Map<String, String> data = bean("im_remain_times", String.valueOf(units), "online_num", String.valueOf(online),
                "no_answer", "暂时没有译员在线，请稍后再试", "serviceTimeTip", "", "conversation_id", "", "flowId", "");
        if (units > 0 && online > 0) {
            Conversation c = new Conversation(newId(""), newId("f"), u.userId, langId, get(f, "target_language"));
            conversations.put(c.id, c);
            data.put("conversation_id", c.id);
            data.put("flowId", c.flowId);
        }
        return ok(data);
    }

    Conversation conversation(String id) {
        Conversation c = conversations.get(id);
        if (c == null) {
            throw new IllegalArgumentException("unknown conversationId: " + id);
        }
        return c;
    }

    Map<String, Conversation> conversations() {
        return conversations;
    }

    /** Ends the conversation: the 5-minute units begun since the interpreter accepted are spent. */
    void close(Conversation c, String finishMsg) {
        if (c.closed) {
            return;
        }
        c.closed = true;
        c.finishMsg = finishMsg.isEmpty() ? "您此次需要翻译的内容已完成。如需对译文有疑问，可再次发起翻译。" : finishMsg;
        if (c.acceptedAt == 0) {
            return;
        }
        int units = (int) ((System.currentTimeMillis() - c.acceptedAt + IM_UNIT - 1) / IM_UNIT);
        User u = users.get(c.userId);
        long now = System.currentTimeMillis();
        for (Package p : u.packages) {
            if (units > c.unitsBilled && p.langId.equals(c.langId) && p.inTime(now)) {
                int spent = Math.min(p.imTimes, units - c.unitsBilled);
                p.imTimes -= spent;
                c.unitsBilled += spent;
            }
        }
    }

    static Map<String, Object> conversationState(Conversation c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("conversationId", c.id);
        m.put("flowId", c.flowId);
        m.put("userId", c.userId);
        m.put("langId", c.langId);
        m.put("interpreter", c.interpreter);
        m.put("closed", c.closed);
        m.put("unitsBilled", c.unitsBilled);
        return m;
    }

    /** A page of saved chat rows older than lasttime, newest first (all the rows of the oldest second). */
    private static Map<String, Object> imPage(User u, Map<String, String> f) {
        List<Map<String, String>> list = new ArrayList<>();
        if (u != null) {
            String before = get(f, "lasttime");
            int rows = number(get(f, "row"), 10);
            for (int i = u.chats.size() - 1; i >= 0; i--) {
                Map<String, String> row = u.chats.get(i);
                boolean older = before.isEmpty() || row.get("create_time").compareTo(before) < 0;
                boolean sameSecond = !list.isEmpty() && row.get("create_time").equals(list.get(list.size() - 1).get("create_time"));
                if (older && (list.size() < rows || sameSecond)) {
                    Map<String, String> out = new LinkedHashMap<>(row);
                    // the row's id goes into its contents, as the app deletes rows by it
                    String contents = row.get("contents");
                    if (contents.startsWith("{")) {
                        JsonObject o = JsonParser.parseString(contents).getAsJsonObject();
                        o.addProperty("id", row.get("id"));
                        out.put("contents", o.toString());
                    }
                    list.add(out);
                } else if (older) {
                    break;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("head_text", "您好，按住下方按钮即可呼叫专人翻译，译员接通后可发送文字、语音和图片。");
        return data;
    }

    // ---------------------------------------------------------------------------------------
    // Favourites

    private Object addCollect(Map<String, String> f, User u) {
        String flowId = get(f, "flowId");
        for (Map<String, String> c : u.collects) {
            if (c.get("flowId").equals(flowId)) {
                return refuse("6002", "已收藏");
            }
        }
        Map<String, String> entry = null;
        for (Map<String, String> t : u.texts) {
            if (t.get("flowId").equals(flowId) && "2".equals(t.get("type"))) {
                String issue = "";
                for (Map<String, String> q : u.texts) {
                    if (q.get("flowId").equals(flowId) && "1".equals(q.get("type"))) {
                        issue = q.get("issue");
                    }
                }
                entry = bean("type", "1", "issue", issue, "answer", t.get("answer"), "photoUrl", "", "langId",
                        t.get("langId"));
            }
        }
        Photo p = photos.get(flowId);
        if (p != null && p.userId.equals(u.userId) && p.answer != null) {
            entry = bean("type", "2", "issue", p.issue, "answer", p.answer, "photoUrl", p.photoUrl, "langId", p.langId);
        }
        if (entry == null) {
            return refuse("6003", "没有可收藏的翻译");
        }
        entry.put("id", newId("c"));
        entry.put("flowId", flowId);
        entry.put("time", now());
        u.collects.add(entry);
        return ok(Collections.singletonMap("id", entry.get("id")));
    }

    // ---------------------------------------------------------------------------------------
    // Pages

    private static void html(StandInBackend.Request r, String title, String body) throws Exception {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + OldAppApi.escape(title) + "</title></head><body>"
                + body + "</body></html>";
        r.bytes(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String button(String call, String text) {
        return "<p><button onclick=\"" + OldAppApi.escape(call) + "\">" + text + "</button></p>";
    }

    /** A button of page/buy: the pay call of adf with its order's JSON. */
    private static String payButton(String call, String text, Map<String, String> order) {
        return "<p><button data-pay=\"" + OldAppApi.escape(StandInBackend.GSON.toJson(order))
                + "\" onclick=\"adf." + call + "(this.getAttribute('data-pay'))\">" + text + "</button></p>";
    }

    String setAd(String code, String clickUrl) {
        String index = newId("ad");
        String image = backend.qiniu.put("fenlera/ad/" + code + "-" + index + ".png", Media.solidPng(720, 1280, 0x2288cc),
                "image/png");
        ads.put(code, new String[]{image, clickUrl.isEmpty() ? backend.baseUrl() + PREFIX + "page/campaign?id=" + index
                : clickUrl, index});
        return index;
    }

    Map<String, Object> ads() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> e : ads.entrySet()) {
            m.put(e.getKey(), bean("content", e.getValue()[0], "clickURL", e.getValue()[1], "index", e.getValue()[2]));
        }
        return m;
    }

    void clearAds() {
        ads.clear();
    }

    private void page(StandInBackend.Request r) throws Exception {
        String base = backend.baseUrl() + PREFIX;
        switch (r.path) {
            case "share_icon.png":
                r.bytes(200, "image/png", Media.solidPng(96, 96, 0x2288cc));
                return;
            case "page/tcode":
                html(r, "关于T码", "<p>T码是套餐的激活码：在“启动T码”中输入T码，即得到它的套餐。</p>"
                        + "<p>把您的邀请码分享给好友，好友输入后，您和好友都获赠套餐。</p>"
                        + button("adf.finishCurrentActivity()", "知道了"));
                return;
            case "page/activate": {
                User friend = kornetOwner(AppApi.param(r, "kornet"));
                html(r, "好友邀请", friend == null ? "<p>邀请码无效</p>"
                        : "<p>" + OldAppApi.escape(friend.nickName) + " 邀请您使用随身翻译。</p><p>在应用的“启动T码”中输入邀请码 <b>"
                        + friend.kornet + "</b>，您和好友都获赠套餐。</p>");
                return;
            }
            case "page/campaign": {
                String id = AppApi.param(r, "id");
                Map<String, String> share = bean("shareTitle", "随身翻译", "shareText", "拍照提问、专人翻译，随时随地",
                        "SharePic", base + "share_icon.png", "shareUrl", base + "page/campaign?id=" + id,
                        "shareSuccessUrl", base + "page/campaign/done?id=" + id, "callbackData", "campaign-" + id);
                html(r, "分享有礼", "<p>分享本活动，获赠拍照提问和专人翻译各一次。</p><p><button data-share=\""
                        + OldAppApi.escape(StandInBackend.GSON.toJson(share))
                        + "\" onclick=\"adf.gotoShare(this.getAttribute('data-share'))\">分享</button></p>"
                        + button("adf.onBackPreview()", "返回"));
                return;
            }
            case "page/campaign/done":
                html(r, "分享有礼", "1".equals(AppApi.param(r, "result")) ? "<p>分享成功，赠送已到账。</p>"
                        + button("adf.gotoPackages()", "查看套餐") : "<p>分享未完成。</p>"
                        + button("adf.onBackPreview()", "返回"));
                return;
            case "page/free":
                html(r, "免费提问", "<p>这是一次免费的拍照提问。购买套餐或启动T码，可继续提问。</p>"
                        + button("adf.gotoBuyPackage()", "购买套餐")
                        + button("adf.gotherActivity('{\"name\":\"com.fenlera.iol8te.te.ui.user.StartTcodeActivity\"}')", "启动T码")
                        + button("adf.dismissDialog()", "关闭"));
                return;
            case "page/buy": {
                // the packages on sale (ON_SALE); the pay result page (endURL) is this page with result=0 unpaid
                StringBuilder body = new StringBuilder("0".equals(AppApi.param(r, "result")) ? "<p>支付未完成</p>" : "");
                for (String[] s : users.get(AppApi.param(r, "userId")) == null ? new String[0][] : ON_SALE) {
                    long begin = System.currentTimeMillis();
                    String end = base + "page/buy?buyId=" + s[0];
                    body.append("<p>").append(s[1]).append("：").append(s[2]).append("元，").append(s[3]).append("天</p>")
                            .append(payButton("buyPackage", "支付宝", bean("title", s[1], "note", s[1], "totalFee", s[2],
                                    "buyId", s[0], "beginTime", date(begin), "endTime",
                                    date(begin + Integer.parseInt(s[3]) * DAY), "endURL", end)))
                            .append(payButton("wxPay", "微信支付", bean("appid", "wx-te", "partnerid", "te", "prepayid",
                                    newId("wx"), "attach", s[0], "noncestr", newId("n"), "timestamp",
                                    String.valueOf(begin / 1000), "sign", newId("s"), "endURL", end)));
                }
                html(r, "订购套餐", body.length() > 0 ? body.toString() : "<p>请先登录</p>" + button("adf.gotoLogin()", "登录"));
                return;
            }
            case "page/package": {
                Package found = null;
                User u = users.get(AppApi.param(r, "userId"));
                for (Package p : u == null ? new ArrayList<Package>() : u.packages) {
                    if (p.buyId.equals(AppApi.param(r, "buyId"))) {
                        found = p;
                    }
                }
                html(r, found == null ? "套餐" : found.title, found == null ? "<p>套餐不存在</p>"
                        : "<p>" + OldAppApi.escape(langName(found.langId)) + "：拍照提问剩余" + found.picTimes + "次，专人翻译剩余"
                        + found.imTimes + "次</p><p>" + date(found.begin) + " 到 " + date(found.end) + "</p>"
                        + button("adf.finishCurrentActivity()", "返回"));
                return;
            }
            case "page/answer": {
                Photo p = photos.get(AppApi.param(r, "flowId"));
                html(r, "拍照提问", p == null || p.answer == null ? "<p>没有这个回答</p>"
                        : "<p><img src=\"" + OldAppApi.escape(p.photoUrl) + "\" width=\"240\"/></p><p>"
                        + OldAppApi.escape(p.issue) + "</p><p>" + OldAppApi.escape(p.answer) + "</p>");
                return;
            }
            default:
                r.json(404, refuse("404", "no such page: " + r.path));
        }
    }
}
