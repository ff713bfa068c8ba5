/*
 * Holds mutable static settings that the rest of the app reads directly. Url builds request
 * addresses by joining its relative path constants to PARENT_URL through GetUrLPath. PARENT_URL,
 * HTTPURL_QINIUSAVA and ShareIconUrl are each computed once from te.backend when their class
 * loads, so the property must be set before that happens.
 */
package com.fenlera.iol8te.te;

/**
 * The app's settings: build version, environment and the server's paths. PApplication points
 * Url.PARENT_URL at the server named by the setting te.backend when the app starts; ServerLocationLogic
 * may move it to the fastest server in the product environment.
 */
public class Conf {

    public static final String TAG = "iol8te";

    public enum VersionType {Pro, Beta, Online}

    public enum EnvType {Product, Test}

    /**
     * Mutable, with Online as the default until something else assigns it.
     */
    public static VersionType versionType = VersionType.Online;

    /**
     * Product is the default environment, and server switching is allowed only in that
     * environment.
     */
    public static EnvType ConfEnvType = EnvType.Product;

    /** The page the web screens load last. */
    public static String publicUrl;

    /**
     * These constants are loaded on first use of Url, separately from Conf itself.
     */
    public static class Url {

        /** The path of this API under the server named by te.backend. */
        public static final String API_PATH = "fenlera/";

        /**
         * Non-final so that it can be reassigned at startup and on a server switch. It is built as
         * te.backend followed by "fenlera/", so a backend value B gives B + "fenlera/". If
         * te.backend is unset when the class loads, string concatenation turns the null into the
         * text "null".
         */
        public static String PARENT_URL = System.getProperty("te.backend") + API_PATH;

        /** Base of the uploaded files: the key of an upload follows it. */
        public static String HTTPURL_QINIUSAVA = System.getProperty("te.backend") + "qiniu/files/";

        /**
         * Reads PARENT_URL on every call, so paths follow a server switch. For example,
         * "user/login" becomes B + "fenlera/user/login".
         */
        public static String GetUrLPath(String path) {
            return PARENT_URL + path;
        }

        /**
         * The paths from here on are relative and have no leading slash, because PARENT_URL
         * already ends in "/"; they are meant to be passed to GetUrLPath.
         */
        public static final String HTTPURL_PING = "ping";
        public static final String HTTPURL_CHECKVERISON = "app/checkversion";
        public static final String HTTPURL_GETCONTENT = "content/get";
        public static final String HTTPURL_LANGUAGELIST = "language/list";
        public static final String HTTPURL_GETQNTOKEN = "qiniu/token";
        public static final String HTTPURL_SAVELBS = "lbs/save";

        public static final String HTTPURL_GETVERIFYCODE = "user/verifycode";
        public static final String HTTPURL_REGISTER = "user/register";
        public static final String HTTPURL_LOGIN = "user/login";
        public static final String HTTPURL_FINDPASSWORD = "user/findpassword";
        public static final String HTTPURL_UPDATEUSER = "user/update";

        public static final String HTTPURL_SUBMIT_TEXT = "text/submit";
        public static final String HTTPURL_SUBMIT_TEXT_NEW = "text/submitnew";
        public static final String HTTPURL_TEXT_LIST_NEW = "text/listnew";
        public static final String HTTPURL_DELETETEXT = "text/delete";

        public static final String HTTPURL_QUICK_QUESTION_LIST = "photo/quickquestions";
        public static final String HTTPURL_PHOTO_LIST = "photo/list";
        public static final String HTTPURL_GETPICANSWER = "photo/answer";
        public static final String HTTPURL_HEARTHROB = "photo/heartbeat";
        public static final String HTTPURL_SUBMIT_QUESTION_STAR = "photo/star";
        public static final String HTTPURL_PIC_SHARE = "photo/share";
        public static final String HTTPURL_DELETEPHOTO = "photo/delete";

        public static final String HTTPURL_START_CONVERSATION = "im/start";
        public static final String HTTPURL_SAVE_CONVERSATION = "im/save";
        public static final String HTTPURL_CLOSE_CONVERSATION = "im/close";
        public static final String HTTPURL_QUERY_IM = "im/list";
        public static final String HTTPURL_DELETEPERSONAL = "im/delete";

        public static final String HTTPURL_QUERY_COLLECT = "collect/list";
        public static final String HTTPURL_DELECT_COLLECT = "collect/delete";
        /** MainActivity.addCollection. */
        public static final String HTTPURL_ADD_COLLECT = "collect/add";

        public static final String HTTPURL_ONUSEPACKAGE_LIST = "package/usable";
        public static final String HTTPURL_HASBUYPACKAGELIST = "package/bought";
        public static final String HTTPURL_TCODEORKORNET = "package/tcode";
        public static final String HTTPURL_T_CODE = "page/tcode";
        /**
         * Ends with "kornet=", so the caller appends the value directly after it.
         */
        public static final String HTTPURL_GOTOACTIVATE = "page/activate?kornet=";
        public static final String HTTPURL_SHORTURL = "shorturl";
        public static final String HTTPURL_SHARE_ACTIVITY = "share/activity";
    }

    /**
     * ShareIconUrl is built from te.backend on its own, so it keeps pointing at the first server
     * even after PARENT_URL has been moved.
     */
    public static class Constant {
        /** The icon that shared pages show. */
        public static String ShareIconUrl = System.getProperty("te.backend") + "fenlera/share_icon.png";
    }
}
