/*
 * Wraps the SDK's server calls as static methods, each building a parameter map from
 * HttpCore.getSignParam(), adding its own fields, and sending it through ApiHttpClient.getData
 * with a relative path from APIConfig.Url. Each HttpcallBack result is passed on to the caller's
 * ApiClientListener as successDo(response, code) or errorDo(). init must run first, since it
 * installs the HTTP client and lets APIConfig choose base URLs. State flows between calls through
 * IolManager: getCountryByIp writes countryId, call reads it and stores flowId, linkType and
 * isCancel, and several failure paths send the stored flowId to uploadException.
 */
package com.te.iol8.telibrary;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientHelper {

    /**
     * Public, non-final wire values for service and user types; any code can change them.
     */
    public static String SPECIFYTRANSLATOR = "SpecifyTranslator"; // 指定译员
    public static String FULLTIME = "FullTime";// 全职译员
    public static String FIRSTPARTTHENFULL = "FirstPartThenFull"; // 兼职转全职译员
    public static String USERTYPECONSUMER = "Consumer";// 用户类型客户
    public static String USERTYPETRANSLATOR = "Translator"; // 用戶类型译员

    /**
     * Delegates to ApiHttpClient.cancelAll with the given context.
     */
    public static void cancelRequest(Context context) {
        ApiHttpClient.cancelAll(context);
    }

    /***
     * 初始化配置
     * @param context
     */
    public static void init(Context context) {

        // A new client replaces the one ApiHttpClient held, so calling init again drops the
        // earlier client's settings.
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        // Timeouts are in milliseconds: 3 s to connect and 10 s to wait for a response.
        mHttpClient.setConnectTimeout(3000);// 连接超时
        mHttpClient.setResponseTimeout(10000);// 响应超时
        // Zero retries, so a single failed attempt goes straight to onFailure.
        mHttpClient.setMaxRetriesAndTimeout(0, 0);//设置失败重连次数
        ApiHttpClient.setHttpClient(mHttpClient);
        // APIConfig.init runs after the client is installed, but both must finish before any
        // request, since requests need a client and a base URL.
        APIConfig.init(context);
    }


    /***
     * 登录
     *
     * @param username 口令，用户名
     * @param password 登录密码
     * @param apiClientListener
     */
    public static void login(final String username, final String password, final ApiClientListener apiClientListener) {

        // Only the MD5 hash of the password is put in the request; the plain text never enters the
        // parameter map.
        String newPassword = Utils.MD5(password);// MD5加密


        String loginType = "LoginName"; // 固定字段
        String loginName = username;
        String user_pass = newPassword;

        // Each call gets its own map from getSignParam, and the login fields are added to it.
        Map<String, String> signParam = HttpCore.getSignParam();
        signParam.put("loginType", loginType);
        signParam.put("loginName", loginName);
        signParam.put("password", user_pass);
        // The failure text and code are dropped; the listener only learns that the call failed.
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_LOGIN, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int code, String response) {
                apiClientListener.successDo(response, code);
            }

            @Override
            public void onFailure(int code, String failureTip) {
                apiClientListener.errorDo();
            }
        });

    }

    /***
     * 获取语种列表
     *
     * @param apiClientListener
     */
    public static void getLanguageList(final ApiClientListener apiClientListener) {
        Map<String, String> signParam = HttpCore.getSignParam();
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_GETLANGUAGELIST, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int code, String response) {
                apiClientListener.successDo(response, code);
            }

            @Override
            public void onFailure(int code, String failureTip) {
                // Failure is logged, and the listener is told only if one was given.
                TLog.log("获取语种列表onFailure");
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }

        });
    }

    /***
     * 初始化SDK
     *
     * @param clientId
     * @param apiClientListener
     */
    public static void loginIol(String clientId, final ApiClientListener apiClientListener) {
        // This path is a literal here rather than a field of APIConfig.Url.
        String TWILIOTOKEN = "twilio/getTwilioToken";
        Map<String, String> signParam = HttpCore.getSignParam();
        signParam.put("clientId", clientId);
        ApiHttpClient.getData(TWILIOTOKEN, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int code, String response) {
                apiClientListener.successDo(response, code);
            }

            @Override
            public void onFailure(int code, String failureTip) {
                // Sends whatever flowId IolManager holds at that moment, which may come from an
                // earlier call or not be set yet.
                uploadException("loginIol", "初始化SDK", IolManager.flowId, null);
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }

        });
    }

    /**
     * 根据用户的IP 设置国家ID
     *
     * @param ipAddress
     */
    public static void getCountryByIp(final String ipAddress) {
        // A full URL for a third-party IP lookup service, with the address appended as the query
        // value.
        String getIpurl = "http://ip.taobao.com/service/getIpInfo.php?ip=";
        // getDirect takes the complete URL instead of a path from APIConfig.Url.
        ApiHttpClient.getDirect(getIpurl + ipAddress, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bt) {
                // The bytes are decoded with the platform default charset.
                String json = new String(bt);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // Reads data.country_id; if either key is missing, getJSONObject or getString
                    // throws, the exception is printed, and countryId keeps its earlier value.
                    IolManager.countryId = dataObject.getString("country_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 记录日志
                TLog.log("请求结果" + json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bt, Throwable error) {

            }

        });
    }


    /**
     * Starts a call request. IolManager.countryId and mUserId are read here, so getCountryByIp and
     * login should have filled them first.
     */
    public static void call(String sourceLanguageId, String tocountryId, String translatorId, String type, String isValid,
                            Map<String, String> userInfo, final ApiClientListener apiClientListener) {

        Map<String, String> signParam = HttpCore.getSignParam();
        signParam.put("countryId", IolManager.countryId);
        signParam.put("userId", IolManager.mUserId);
        signParam.put("translatorId", translatorId);
        signParam.put("sourceLanguageId", sourceLanguageId);
        signParam.put("targetLanguageId", tocountryId);
        signParam.put("serviceType", type);
        // isWait is sent only when isValid is neither null nor empty.
        if (!TextUtils.isEmpty(isValid))
            signParam.put("isWait", isValid);

        // A non-empty userInfo is sent as one JSON string; for example, a map holding name=A
        // becomes extraParams {"name":"A"}.
        if (userInfo != null && userInfo.size() != 0) {
            JSONObject obj = new JSONObject(userInfo);
            signParam.put("extraParams", obj.toString());
        }

        // SDK版本21(Android 5.0)及以上不使用twilio
        if (Build.VERSION.SDK_INT >= 21) {
            // 不开启twilio
            signParam.put("isTwilio", "false");
        } else {
            // 开启twilio
            signParam.put("isTwilio", "true");
        }
        // Sends isTwilio as "false" on API level 21 and above and "true" below that.
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_CALL, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int code, String result) {
                TLog.error(result);
                TLog.error("result" + result + "  statusCode" + code);
                try {
                    // Reads the data object; getString throws on any missing key, which jumps to
                    // the catch block and calls errorDo instead of successDo.
                    JSONObject jo = new JSONObject(result).getJSONObject("data");
                    String resultinfo = jo.getString("code");
                    // The cancel flag is set before flowId and linkType are read, so it can stay
                    // true even when a later key is missing and the call reports an error.
                    if ("300002".equals(resultinfo)) {
                        IolManager.isCancel = true;
                    }
                    String flowId = jo.getString("flowId");
                    String connectType = jo.getString("linkType");
                    IolManager.linkType = connectType;
                    // The stored flowId is the one later failure reports send to uploadException.
                    IolManager.flowId = flowId;
                    apiClientListener.successDo(result, code);
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiClientListener.errorDo();
                }

            }


            @Override
            public void onFailure(int code, String failureTip) {
                // errorDo runs before the exception report is queued, and the report carries the
                // flowId from the last successful call response.
                apiClientListener.errorDo();
                ApiClientHelper.uploadException("call", "呼叫失败", IolManager.flowId, null);
            }

        });
    }


    /***
     * 挂断
     *
     * @param userId
     * @param flowId
     * @param apiClientListener
     */
    public static void hangCall(String userId, String flowId, final ApiClientListener apiClientListener) {
        // flowId and userId come from the caller, not from IolManager, although the failure report
        // below uses IolManager.flowId.
        Map<String, String> signParam = HttpCore.getSignParam();
        signParam.put("flowId", flowId);
        signParam.put("userId", userId);
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_HANGCALL, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {

                apiClientListener.successDo(result, statusCode);
                TLog.error("挂断通话成功");
            }


            @Override
            public void onFailure(int statusCode, String failureTip) {
                apiClientListener.errorDo();
                TLog.error("挂断通话失败");
                uploadException("hangCall", "挂断通话失败", IolManager.flowId, null);
            }

        });
    }

    /***
     * 译员取消订单
     */
    public static void rejectCall() {
        // Sends only the signed base parameters and only logs the outcome; callers get no
        // callback.
        Map<String, String> signParam = HttpCore.getSignParam();
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_REJECTCALL, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("译员取消订单成功");
            }

            @Override
            public void onFailure(int statusCode, String failureTip) {
                TLog.error("译员取消订单失败");

            }

        });
    }


    /***
     * 译员发送状态
     *
     * @param userId
     * @param type
     * @param status
     * @param flowId
     * @param countryId
     */
    public static void sendTranslatorState(String userId, String type, String status, String flowId, String countryId) {

        // A fire-and-forget heartbeat: nothing reaches the caller, and success and failure are
        // only logged with their code and text.
        Map<String, String> signParam = HttpCore.getSignParam();
        signParam.put("userId", userId);
        signParam.put("userType", type);
        signParam.put("status", status);
        signParam.put("flowId", flowId);
        signParam.put("countryId", countryId);
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_SENDTRANSLATORSTATE, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("发送状态成功" + statusCode + result);
            }

            @Override
            public void onFailure(int statusCode, String failureTip) {
                TLog.error("发送状态失败" + statusCode + failureTip);
            }


        });


    }

    /***
     * 译员取消订单通知后台
     *
     * @param flowId
     * @param cancelType
     * @param apiClientListener
     */
    public static void cancelOder(String flowId, String cancelType, final ApiClientListener apiClientListener) {
        // Posts to the cancel-call path with the caller's flowId and cancelType.
        Map<String, String> signParam = HttpCore.getSignParam();
        signParam.put("flowId", flowId);
        signParam.put("cancelType", cancelType);
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_CANCELCALL, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                apiClientListener.successDo(result, statusCode);
                TLog.error("发送取消的订单成功");
            }

            @Override
            public void onFailure(int statusCode, String failureTip) {
                TLog.error("发送取消的订单失败");
                // The exception report is queued before errorDo, the reverse of the order in call.
                uploadException("cancelOder", "发送取消的订单失败", IolManager.flowId, null);
                apiClientListener.errorDo();
            }


        });
    }



 /*
 * health
 */
    public static void pingServer(final String url, final ApiClientListener apiClientListener) {
        // The url is handed to getData exactly as given, in the place where the other methods pass
        // a relative path.
        Map<String, String> signParam = HttpCore.getSignParam();
        ApiHttpClient.getData(url, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("ping服务器成功");
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String failureTip) {
                TLog.error("ping服务器失败");
                apiClientListener.errorDo();
            }


        });
    }


    /**
     * 保存聊天记录
     *
     * @param flowId
     * @param messageId
     * @param languageId
     * @param sendType
     * @param mesType
     * @param content
     */
    public static void saveChatHistory(String flowId, String messageId, String languageId, String sendType, String mesType,
                                       String content, final ApiClientListener apiClientListener) {

    }


    public static void uploadException(String tilte, String result, String flowId, final ApiClientListener apiClientListener) {
        // Reports a client-side error; tilte becomes expTitle and result becomes expContent, and
        // appName and mUserId are taken from IolManager.
        Map<String, String> signParam = HttpCore.getSignParam();
        signParam.put("expTitle", tilte);
        signParam.put("expContent", result);
        signParam.put("flowId", flowId);
        signParam.put("appName", IolManager.appName);
        signParam.put("userId", IolManager.mUserId);
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_UPLOADEXCEPTION, signParam, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // Callers inside this class pass a null listener, so both callbacks check for null
                // before using it.
                TLog.error(result);

                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String failureTip) {

                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }


        });
    }

}
