/*
 * Static helpers wrap the translation-call and chat backend in asynchronous HTTP requests. Nearly
 * every method starts from HttpCore.getSignParam(), adds its own fields, sends the map through
 * ApiHttpClient.getData to an APIConfig endpoint, and passes the HttpcallBack outcome to an
 * ApiClientListener. The methods share static state in IolManager and AgoraVoiceManage: call
 * writes flowId, linkType, isCancel and the voice keys, and hangCall, startService,
 * getTranslatorByFlowId and the failure reports read them later. File uploads do not use the
 * shared client; they build a multipart body by hand in post and send it over HttpURLConnection on
 * a new thread.
 */
package com.te.iol8.telibrary.telibrary;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.te.iol8.telibrary.Constant.FileType;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.telibrary.ApiHttpClient.HttpcallBack;
import com.te.iol8.telibrary.utils.TLog;
import com.brarilin.framework.utlis.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientHelper {

    public static String SPECIFYTRANSLATOR = "SpecifyTranslator";//发单方式，指定译员
    public static String FULLTIME = "FullTime";//按全时薪价格开单
    public static String FIRSTPARTTHENFULL = "FirstPartThenFull";//先按半时薪开单，计费10分钟后，转为全时薪开单
    public static String USERTYPECONSUMER = "Consumer";
    public static String USERTYPETRANSLATOR = "Translator";

    /**
     * Shared by upLoadImage and upLoadText: each upload replaces these maps and then captures its
     * own references in final locals, so a later upload reassigning the fields does not change
     * what an earlier upload's thread sends.
     */
    public static Map<String, String> map;
    public static Map<String, File> filMap;

    /**
     * @param context
     * @Description 取消接口请求 注意：此api需要在onStop生命周期或者onDestory或者onPause等方法中进行调用，
     * 即activity等对象销毁时，取消正在进行的网络接口请求，释放资源
     */
    public static void cancelRequest(Context context) {
        ApiHttpClient.cancelAll(context);
    }

    /**
     * @param context
     * @Description 初始化函数
     */
    public static void init(Context context) {
        // Builds a fresh client and installs it in ApiHttpClient for the getData and getDirect
        // calls below, then lets APIConfig set up its endpoint values.
        com.loopj.android.http.AsyncHttpClient asyncHttpClient = ApiHttpClient.newClient();
        // Timeouts are in milliseconds: 3 s to connect and 10 s to wait for a response.
        asyncHttpClient.setConnectTimeout(3000);
        asyncHttpClient.setResponseTimeout(10000);
        // Zero retries with zero pause, so a failed request goes straight to onFailure and is not
        // sent again.
        asyncHttpClient.setMaxRetriesAndTimeout(0, 0);
        ApiHttpClient.setHttpClient(asyncHttpClient);
        APIConfig.init();
    }

    /**
     * @param loginName        用户名
     * @param password         密码
     * @param apiClientListener
     * @Description 登录的api
     */
    public static void login(String loginName, String password, final ApiClientListener apiClientListener) {
        // The password leaves the device only as its MD5 digest. loginType is fixed to "LoginName"
        // so the server reads loginName as the account key.
        String securtPw = Utils.getMD5String(password);
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("loginType", "LoginName");
        temParamMap.put("loginName", loginName);
        temParamMap.put("password", securtPw);
        // Both callbacks use apiClientListener without a null check, so callers must pass a
        // listener.
        ApiHttpClient.getData(APIConfig.HTTPURL_LOGIN, temParamMap, new HttpcallBack() {

            @Override
            public void OnSuccess(int statusCode, String result) {
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
            }
        });
    }


    /**
     * @param languageListener
     * @Description 获取语种列表
     */
    public static void getLanguageList(final ApiClientListener languageListener) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        ApiHttpClient.getData(APIConfig.HTTPURL_GETLANGUAGELIST, temParamMap, new HttpcallBack() {

            @Override
            public void OnSuccess(int statusCode, String result) {
                // Only the failure path checks for a null listener, so the success path needs a
                // non-null one.
                languageListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                TLog.log("获取语种列表onFailure");
                if(languageListener!=null) {
                    languageListener.errorDo();
                }
            }
        });
    }


    /**
     * @param clientId          客户端id
     * @param languageListener
     * @Description 初始化sdk
     */
    public static void loginIol(String clientId, String IsInit, final ApiClientListener languageListener){
        // Sends the client id and the isInit flag to the conversation-init endpoint. The overload
        // below also sends coreHost.
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("clientId", clientId);
        temParamMap.put("isInit", IsInit);
        ApiHttpClient.getData(APIConfig.HTTPURL_CONVERSATION_INIT, temParamMap, new HttpcallBack() {

            @Override
            public void OnSuccess(int statusCode, String result) {
                languageListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                // A failed init is reported to the exception endpoint under the current
                // IolManager.flowId, with no listener for the report itself.
                ApiClientHelper.uploadException("loginIol","初始化SDK",IolManager.flowId,null);
                if(languageListener!=null) {
                    languageListener.errorDo();
                }
            }
        });
    }

    /**
     * @param clientId          客户端id
     * @param host
     * @param languageListener
     * @Description 初始化sdk
     */
    public static void loginIol(String clientId, String host, String IsInit, final ApiClientListener languageListener){
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("clientId", clientId);
        // coreHost is the only field this overload adds compared with the three-argument loginIol.
        temParamMap.put("coreHost", host);
        temParamMap.put("isInit", IsInit);
        ApiHttpClient.getData(APIConfig.HTTPURL_CONVERSATION_INIT, temParamMap, new HttpcallBack() {

            @Override
            public void OnSuccess(int statusCode, String result) {
                languageListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                ApiClientHelper.uploadException("loginIol","初始化SDK",IolManager.flowId,null);
                if(languageListener!=null) {
                    languageListener.errorDo();
                }
            }
        });
    }

    /**
     * @param ip
     * @Description 根据ip获取国家id
     */
    public static void getCountryByIp(String ip) {
        // Queries an external IP lookup service directly, without the sign parameters.
        String url = "http://ip.taobao.com/service/getIpInfo.php?ip=" + ip;
        ApiHttpClient.getDirect(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    // Stores the looked-up country id in IolManager.countryId, which call and
                    // reCall later send as countryId. A malformed reply is only printed and leaves
                    // the old value in place. A failed request is ignored as well.
                    IolManager.countryId = data.getString("country_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TLog.log("请求结果" + result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * @param sourceLanguageId  源语种id
     * @param targetLanguageId  目标语种id
     * @param translatorId      指定译员的id
     * @param serviceType       服务类型（立卡接口中的服务类型）
     * @param isWait
     * @param listener          接听电话的回调
     * @param apiClientListener
     * @Description 拨打电话
     */
    public static void call(String sourceLanguageId, String targetLanguageId, String translatorId, String serviceType, String
            isWait, Map<String, String> map, final IolAcceptTeleListener listener, final ApiClientListener apiClientListener) {
        // Clears the keep-alive flag before a new call; only a successful keepAliveByMsg with a
        // listener sets it back to true.
        IolManager.isKeepAlive = false;
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("countryId", IolManager.countryId);
        temParamMap.put("userId", IolManager.mUserId);
        temParamMap.put("translatorId", translatorId);
        temParamMap.put("sourceLanguageId", sourceLanguageId);
        temParamMap.put("targetLanguageId", targetLanguageId);
        temParamMap.put("serviceType", serviceType);
        if (!TextUtils.isEmpty(isWait)) {
            temParamMap.put("isWait", isWait);
        }
        // The extra map is sent as one JSON string under extraParams, and only when it has
        // entries. For example, {a=1} becomes extraParams="{\"a\":\"1\"}". A null or empty map
        // leaves the field out.
        JSONObject json = new JSONObject(map != null ? map : new HashMap<String, String>());
        //通话参数
        if (map != null && map.size() != 0) {
            temParamMap.put("extraParams", json.toString());
        }
        // The branch below always overwrites this value: on SDK level 20 and above isTwilio is
        // "false", and on 19 and below it is "true".
        temParamMap.put("isTwilio", "true");
        if (Build.VERSION.SDK_INT > 19) {//版本大于19不使用Twilio
            temParamMap.put("isTwilio", "false");
        } else {
            temParamMap.put("isTwilio", "true");
        }
        ApiHttpClient.getData(APIConfig.HTTPURL_CALL, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                TLog.error("result" + result + "  statusCode" + statusCode);
                // The reply must contain data.code, data.flowId and data.linkType. If any one is
                // missing, getString throws and the listener gets errorDo instead of successDo.
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    String code = data.getString("code");
                    // This code only marks IolManager.isCancel. hangCall later reads that flag to
                    // choose which tips message to send to the translator.
                    if ("300003".equals(code)) {
                        IolManager.isCancel = true;
                    }
                    // These assignments happen in order, so if a later step throws, the fields
                    // already written stay set even though the listener sees errorDo.
                    String flowId = data.getString("flowId");
                    IolManager.linkType = data.getString("linkType");
                    IolManager.flowId = flowId;
                    //声网key
                    if (data.has("agoraAPPKey")) {
                        AgoraVoiceManage.agoraKey = data.getString("agoraAPPKey");
                    }
                    // 声网连接key
                    if (data.has("agoraJoinChannelByKey")) {
                        AgoraVoiceManage.agoraJoinChannelByKey = data.getString("agoraJoinChannelByKey");
                    }
                    // The voice engine starts with whatever keys are now in AgoraVoiceManage. The
                    // two optional fields above override earlier keys only when the reply carries
                    // them.
                    AgoraVoiceManage.getInstance().initAgora(IolManager.mContext);
                    //接收电话回调向上传递
                    IolManager.getInstance().accepeTele(listener);
                    IolManager.getInstance().getTranslatorByFlowId(null);
                } catch (JSONException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                    return;
                }
                // This line is reached only when every step in the try block succeeded, because
                // the catch block returns after errorDo.
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
                ApiClientHelper.uploadException("call","呼叫失败",IolManager.flowId,null);
            }
        });
    }

    /**
     * Same request as the overload above, plus conversationMode, userScore and judgeTransId. On
     * success, this overload does not register the accept listener; the listener parameter is not
     * used.
     */
    public static void call(String sourceLanguageId, String targetLanguageId, String translatorId, IolManager.ConversationMode conversationMode,
                            String serviceType, String isWait, Map<String, String> map, final IolAcceptTeleListener listener, final ApiClientListener apiClientListener,String userScore,String judgeTransId) {
        IolManager.isKeepAlive = false;
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("countryId", IolManager.countryId);
        temParamMap.put("userId", IolManager.mUserId);
        temParamMap.put("translatorId", translatorId);
        temParamMap.put("sourceLanguageId", sourceLanguageId);
        temParamMap.put("targetLanguageId", targetLanguageId);
        temParamMap.put("serviceType", serviceType);
        // conversationMode is sent as the string form of the mode's label.
        temParamMap.put("conversationMode", conversationMode.getLabel() + "");
        temParamMap.put("userScore",userScore);
        temParamMap.put("judgeTransId",judgeTransId);
        if (!TextUtils.isEmpty(isWait)) {
            temParamMap.put("isWait", isWait);
        }
        JSONObject json = new JSONObject(map != null ? map : new HashMap<String, String>());
        //通话参数
        if (map != null && map.size() != 0) {
            temParamMap.put("extraParams", json.toString());
        }
        temParamMap.put("isTwilio", "true");
        if (Build.VERSION.SDK_INT > 19) {//版本大于19不使用Twilio
            temParamMap.put("isTwilio", "false");
        } else {
            temParamMap.put("isTwilio", "true");
        }
        ApiHttpClient.getData(APIConfig.HTTPURL_CALL, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                TLog.error("result" + result + "  statusCode" + statusCode);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    String code = data.getString("code");
                    if ("300003".equals(code)) {
                        IolManager.isCancel = true;
                    }
                    String flowId = data.getString("flowId");
                    IolManager.linkType = data.getString("linkType");
                    IolManager.flowId = flowId;
                    //声网key
                    if (data.has("agoraAPPKey")) {
                        AgoraVoiceManage.agoraKey = data.getString("agoraAPPKey");
                    }
                    // 声网连接key
                    if (data.has("agoraJoinChannelByKey")) {
                        AgoraVoiceManage.agoraJoinChannelByKey = data.getString("agoraJoinChannelByKey");
                    }

                    AgoraVoiceManage.getInstance().initAgora(IolManager.mContext);

                    // successDo is called inside the try block, after the voice setup and the
                    // translator lookup have started.
                    IolManager.getInstance().getTranslatorByFlowId(null);
                    apiClientListener.successDo(result, statusCode);

                } catch (JSONException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
                ApiClientHelper.uploadException("call","呼叫失败",IolManager.flowId,null);
            }
        });
    }



    /**
     * @param flowId
     * @param sourceLanguageId  源语种id
     * @param targetLanguageId  目标语种id
     * @param translatorId      指定译员的id
     * @param serviceType       服务类型（立卡接口中的服务类型）
     * @param isWait
     * @param listener          接听电话的回调
     * @param apiClientListener
     * @Description 拨打电话
     */
    public static void reCall(String flowId, String sourceLanguageId, String targetLanguageId, String translatorId,IolManager.ConversationMode conversationMode, String serviceType, String
            isWait, Map<String, String> map, final IolAcceptTeleListener listener, final ApiClientListener apiClientListener) {
        // Re-sends a call request under an existing flowId. Unlike call, its success path only
        // forwards the raw result: it does not update IolManager.flowId, the voice keys or the
        // translator lookup.
        IolManager.isKeepAlive = false;
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("flowId",flowId);
        Log.e("flowId",flowId);
        temParamMap.put("countryId", IolManager.countryId);
        temParamMap.put("userId", IolManager.mUserId);
        temParamMap.put("translatorId", translatorId);
        temParamMap.put("sourceLanguageId", sourceLanguageId);
        temParamMap.put("targetLanguageId", targetLanguageId);
        temParamMap.put("serviceType", serviceType);
        temParamMap.put("conversationMode", conversationMode.getLabel()+"");
        if (!TextUtils.isEmpty(isWait)) {
            temParamMap.put("isWait", isWait);
        }
        JSONObject json = new JSONObject(map != null ? map : new HashMap<String, String>());
        //通话参数
        if (map != null && map.size() != 0) {
            temParamMap.put("extraParams", json.toString());
        }
        temParamMap.put("isTwilio", "true");
        if (Build.VERSION.SDK_INT > 19) {//版本大于19不使用Twilio
            temParamMap.put("isTwilio", "false");
        } else {
            temParamMap.put("isTwilio", "true");
        }
        ApiHttpClient.getData(APIConfig.HTTPURL_CALL, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
                // The failure report uses the flowId passed in here, not IolManager.flowId.
                ApiClientHelper.uploadException("call","呼叫失败",flowId,null);
            }
        });
    }



    /**
     * @param apiClientListener
     * @Description 挂断电话
     */
    public static void hangCall(final String flowId,final ApiClientListener apiClientListener) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("flowId", flowId);
        temParamMap.put("userId", IolManager.mUserId);
        ApiHttpClient.getData(APIConfig.HTTPURL_HANGCALL, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // The listener is told first. The local call state (dialogue flag, translator id,
                // cached translator) is reset after it returns.
                apiClientListener.successDo(result, statusCode);
                AgoraVoiceManage.getInstance().isDialogue = false;
                //translatorId为空时，从返回数据中取译员id并给译员发送提示消息
                if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("data")){
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("translatorId")) {
                                String translatorId = data.getString("translatorId");
                                if (!TextUtils.isEmpty(translatorId)) {
                                    if (IolManager.isCancel) {//取消订单
                                        ConnectionManager.getInstance().sendTipsMessage(data.getString("translatorId"), flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
                                    } else {
                                        ConnectionManager.getInstance().sendTipsMessage(data.getString("translatorId"), flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after every successful hang-up, so the next call starts with no
                // translator and no cached translator record.
                AgoraVoiceManage.translatorId = "";
                IolManager.translatorByFlowId = null;
                TLog.error("挂断通话成功");
            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
                TLog.error("挂断通话失败");
                ApiClientHelper.uploadException("hangCall","挂断通话失败",flowId,null);
            }
        });
    }

    /**
     * @Description 译员取消订单
     */
    public static void rejectCall() {
        // Sends only the sign parameters, with no flowId or user id, and only logs the outcome.
        Map<String, String> temParamMap = HttpCore.getSignParam();
        ApiHttpClient.getData(APIConfig.HTTPURL_REJECTCALL, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("译员取消订单成功");
            }

            @Override
            public void onFailure(int statusCode, String result) {
                TLog.error("译员取消订单失败");
            }
        });
    }

    /**
     * @param userId      用户ID
     * @param userType    用户类型
     * @param status      状态
     * @param flowId      所属陪伴ID
     * @param countryCode 国家码
     * @Description 译员状态改变发送消息
     */
    public static void sendTranslatorState(String userId, String userType, String status, String flowId, String countryCode) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("userId", userId);
        temParamMap.put("userType", userType);
        temParamMap.put("status", status);
        temParamMap.put("flowId", flowId);
        // countryCode goes to the server under the key countryId. The result is only logged, so
        // callers are not told whether it succeeded.
        temParamMap.put("countryId", countryCode);
        ApiHttpClient.getData(APIConfig.HTTPURL_SENDTRANSLATORSTATE, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("发送状态成功" + statusCode + result);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                TLog.error("发送状态失败" + statusCode + result);
            }
        });
    }

    /**
     * @param flowId
     * @param cancelType
     * @param apiClientListener
     * @Description 取消订单
     */
    public static void cancelOder(final String flowId, String cancelType, final ApiClientListener apiClientListener) {
        // flowId is final because the failure callback uses it when it reports the exception.
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("flowId", flowId);
        temParamMap.put("cancelType", cancelType);
        ApiHttpClient.getData(APIConfig.HTTPURL_CANCELCALL, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                apiClientListener.successDo(result, statusCode);
                TLog.error("发送取消的订单成功");
            }

            @Override
            public void onFailure(int statusCode, String result) {
                TLog.error("发送取消的订单失败");
                ApiClientHelper.uploadException("cancelOder","发送取消的订单失败",flowId,null);
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * @param url               ping服务器的地址
     * @param apiClientListener
     * @Description ping服务器
     */
    public static void pingServer(String url, final ApiClientListener apiClientListener) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        // Any URL can be pinged. It still gets the sign parameters, so the target must accept the
        // same signed request as the other endpoints.
        ApiHttpClient.getData(url, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("ping服务器成功");
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                TLog.error("ping服务器失败");
                apiClientListener.errorDo();
            }
        });
    }


    /**
     * @param chatServerToken
     * @param to
     * @param flowId
     * @param from
     * @param translatorId
     * @param reqTimeLong
     * @param apiClientListener
     * @Description 保存本地消息记录
     */
    public static void saveChatHistory(String chatServerToken, String to, String flowId, String from, String translatorId, String
            reqTimeLong, final ApiClientListener apiClientListener) {
    }

    /**
     * @param expTitle          异常标题
     * @param expContent        异常内容
     * @param flowId            所属陪伴ID
     * @param apiClientListener
     * @Description 异常上报
     */
    public static void uploadException(String expTitle, String expContent, String flowId, final ApiClientListener
            apiClientListener) {
        // The listener is optional here because other methods call this with null. On failure it
        // only notifies the listener, so a failed report does not trigger another report.
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("expTitle", expTitle);
        temParamMap.put("expContent", expContent);
        temParamMap.put("flowId", flowId);
        temParamMap.put("appName", IolManager.appName);
        temParamMap.put("userId", IolManager.mUserId);
        ApiHttpClient.getData(APIConfig.HTTPURL_UPLOADEXCEPTION, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * @param flowId            所属陪伴ID
     * @param apiClientListener
     * @Description 用户、译员保持活动
     */
    public static void keepAliveByMsg(String flowId, final ApiClientListener apiClientListener) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("flowId", flowId);
        ApiHttpClient.getData(APIConfig.HTTPURL_KEEPALIVE_BY_MSG, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                // Any successful keep-alive clears the dialogue flag, whether or not a listener
                // was given.
                AgoraVoiceManage.getInstance().isDialogue = false;
                if (apiClientListener != null) {
                    // The keep-alive flag that call clears is set back to true only when a
                    // listener was passed.
                    IolManager.isKeepAlive = true;
                    apiClientListener.successDo(result, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }


    /**
     * @param flowId            所属陪伴ID
     * @param apiClientListener
     * @Description 通知服务器，用户确认通话
     */
    public static void userReceive(String flowId, final ApiClientListener apiClientListener,final ApiClientListener listener) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("flowId", flowId);
        ApiHttpClient.getData(APIConfig.HTTPURL_USER_RECEIVE, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject object = obj.getJSONObject("data");
                    String s = obj.getString("result");
                    // The reply needs a data object and a top-level result. Only result "1" sets
                    // the dialogue flag and reports success. Any other value, or a parse error,
                    // reports errorDo to both listeners.
                    if ("1".equals(s)) {
                        AgoraVoiceManage.getInstance().isDialogue = true;
                        if (apiClientListener != null) {
                            apiClientListener.successDo(result, statusCode);
                            // The second listener is reached only inside the null check on
                            // apiClientListener, so it is notified only when the first listener is
                            // non-null.
                            listener.successDo(result,statusCode);
                        }
                    } else if (apiClientListener != null) {
                        apiClientListener.errorDo();
                        listener.errorDo();
                    }
                } catch (JSONException e) {
                    apiClientListener.errorDo();
                    listener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                    listener.errorDo();
                }
            }
        });
    }

    /**
     * @param apiClientListener
     * @Description 用户发送消息之前先check回调地址
     */
    public static void checkUserCallback(final ApiClientListener apiClientListener){
        Map<String, String> temParamMap = HttpCore.getSignParam();
        ApiHttpClient.getData(APIConfig.HTTPURL_CHECK_USER_CALLBACK, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                // A successful callback check also clears the dialogue flag.
                AgoraVoiceManage.getInstance().isDialogue = false;
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 以当前flowId开始服务
     */
    public static void startService(final ApiClientListener apiClientListener) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        // Uses IolManager.flowId, so it depends on an earlier successful call having stored the
        // flow id.
        temParamMap.put("flowId", IolManager.flowId);
        ApiHttpClient.getData(APIConfig.HTTPURL_START, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 根据当前flowId获取接单的译员信息
     */
    public static void getTranslatorByFlowId(final ApiClientListener apiClientListener) {
        Map<String, String> temParamMap = HttpCore.getSignParam();
        TLog.log("getTranslatorByFlowId  = "+IolManager.flowId);
        // Like startService, this reads the flow id that call stored. Before any call it sends
        // whatever IolManager.flowId holds.
        temParamMap.put("flowId", IolManager.flowId);
        ApiHttpClient.getData(APIConfig.HTTPURL_GETTRANSLATORBYFLOWID, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }
    /**
     * 会话过程中切换模式
     * @param flowId
     */
    public static void switchCallMode(String flowId,final ApiClientListener apiClientListener){
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("flowId", flowId);
        // The mode sent is always "1", whatever the current mode is.
        temParamMap.put("conversationMode", "1");
        ApiHttpClient.getData(APIConfig.HTTPURL_SWITCHCALLMODE, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.log("switchCallMode 调用成功");
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 发送消息前检测敏感词汇
     * @param message
     * @param messageId
     * @param apiClientListener
     */
    public static void checkSensitiveWords(Message message,String messageId,final ApiClientListener apiClientListener){
        Map<String, String> temParamMap = HttpCore.getSignParam();
        // Sends the message body as contents for checking. This overload reads the body from the
        // message object, and the one below takes the text directly.
        temParamMap.put("contents",message.getBody());
        temParamMap.put("messageId",messageId);
        ApiHttpClient.getData(APIConfig.HTTPURL_CHECKSENDITICEWORDS, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 发送消息前检测敏感词汇
     * @param apiClientListener
     */
    public static void checkSensitiveWords(String contents,String messageId,final ApiClientListener apiClientListener){
        Map<String, String> temParamMap = HttpCore.getSignParam();
        temParamMap.put("contents",contents);
        // Concatenating with an empty string turns a null messageId into the text "null" instead
        // of leaving the value null.
        temParamMap.put("messageId",messageId+"");
        ApiHttpClient.getData(APIConfig.HTTPURL_CHECKSENDITICEWORDS, temParamMap, new HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取上传token
     */
    public static void getUptoken(final ApiClientListener listener){
    }

    public static void upLoadImage(final String token, final String fileType, String filePath, final ApiProgressListener apiClientListener){
        RequestParams params = new RequestParams();
        params.put("token", token);
        // File length 0 also covers a missing file. That check only affects params; the map and
        // the thread below are built either way.
        File file = new File(filePath);
        if (file != null && file.length() > 0) {   //判断文件是否为空
            try {
                params.put("fileBinaryData", file);
                if (FileType.VOICE.equals(fileType)) {
                    params.put("key", IolManager.mUserId + UUID.randomUUID().toString().replace("-", "") + ".mp3");
                } else {
                    params.put("key", IolManager.mUserId + UUID.randomUUID().toString().replace("-", ""));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The multipart text fields: token, the local file name, and a storage key. The key is the
        // user id followed by the 32 hex characters of a UUID with its hyphens removed, plus
        // ".mp3" for voice; other types get no extension.
        map = new HashMap<>();
        map.put("token", token);
        map.put("file",file.getName());
        if (FileType.VOICE.equals(fileType)) {
            map.put("key", IolManager.mUserId + UUID.randomUUID().toString().replace("-", "") + ".mp3");
        } else {
            map.put("key", IolManager.mUserId + UUID.randomUUID().toString().replace("-", ""));
        }
        filMap = new HashMap<>();
        filMap.put("fileBinaryData",file);
        // Final local copies that the thread captures, so a later upload that reassigns the static
        // fields cannot change this upload's body.
        final Map<String, String> upMap = map;
        final Map<String, File> upFiles = filMap;
        // post blocks on network I/O, so it runs on its own thread. Android forbids network access
        // on the main thread. As a result, progress, success and error callbacks reach the
        // listener on this background thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    post(APIConfig.HTTPURL_UPLOAD, fileType, upMap, upFiles, new ApiProgressListener() {
                        @Override
                        public void successDo(String result, int statusCode, Stanza message) {
                            apiClientListener.successDo(result,statusCode,message);
                        }

                        @Override
                        public void progress(int progress) {
                            apiClientListener.progress(progress);
                        }

                        @Override
                        public void errorDo() {
                            apiClientListener.errorDo();
                        }
                    });
                } catch (IOException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void upLoadText(final String token, final String fileType, String filePath, final ApiProgressListener apiClientListener){
        RequestParams params = new RequestParams();
        params.put("token", token);
        File file = new File(filePath);
        // Same flow as upLoadImage, but the sent key is a hyphen-free UUID plus ".txt", with no
        // user id prefix.
        if (file != null && file.length() > 0) {   //判断文件是否为空
            try {
                params.put("fileBinaryData", file);
                params.put("key", UUID.randomUUID().toString().replace("-", ""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        map = new HashMap<>();
        map.put("token", token);
        map.put("file",file.getName());
        map.put("key",  UUID.randomUUID().toString().replace("-","")+".txt");
        filMap = new HashMap<>();
        filMap.put("fileBinaryData",file);
        final Map<String, String> upMap = map;
        final Map<String, File> upFiles = filMap;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    post(APIConfig.HTTPURL_UPLOAD, fileType, upMap, upFiles, new ApiProgressListener() {
                        @Override
                        public void successDo(String result, int statusCode, Stanza message) {
                            apiClientListener.successDo(result,statusCode,message);
                        }

                        @Override
                        public void progress(int progress) {
                            apiClientListener.progress(progress);
                        }

                        @Override
                        public void errorDo() {
                            apiClientListener.errorDo();
                        }
                    });
                } catch (IOException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Sends params and files as one multipart/form-data POST with the fixed boundary "frontier".
     * Each part starts with "--frontier" and the body ends with "--frontier--". The first line of
     * a 200 reply goes to successDo. Any other status that does not throw goes to errorDo.
     */
    public static String post(String url, String fileType,Map<String, String> params, Map<String, File> files, ApiProgressListener apiClientListener) throws IOException {
        String BOUNDARY = "frontier";
        String enctype = "UTF-8";
        String MP_BOUNDARAY = "--" + BOUNDARY;
        String MPE_BOUNDARAY = "--" + BOUNDARY + "--";
        URL uri = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        // Only the read timeout is set here, at 5 s.
        conn.setReadTimeout(5 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        // 设置请求数据的格式
        conn.setRequestProperty("Content-Type", "multipart/form-data"
                + ";boundary=" + BOUNDARY);
        // 创建请求实体对象
        StringBuilder sbParams = new StringBuilder();

        // 遍历集合拼接参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each text field becomes its own part: the boundary line, a form-data header naming
            // the field, plain-text headers, a blank line, the value, then CRLF.
            sbParams.append(MP_BOUNDARAY);
            sbParams.append("\r\n");
            sbParams.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
            sbParams.append("Content-Type: text/plain; charset=" + enctype + "\r\n");
            sbParams.append("Content-Transfer-Encoding: 8bit" + "\r\n");
            sbParams.append("\r\n");
            sbParams.append(entry.getValue());
            sbParams.append("\r\n");

        }
        // The text parts are written before any file bytes, so the server sees the fields first.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        out.write(sbParams.toString().getBytes());
        // 遍历集合拼接文件
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                StringBuilder sbEnd = new StringBuilder();
                sbEnd.append(MP_BOUNDARAY);
                sbEnd.append("\r\n");
                // The filename in the part header is the map key (for example "fileBinaryData"),
                // not the file's own name. The file's own name travels in the separate "file" text
                // field.
                sbEnd.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getKey() + "\"" + "\r\n");
                // The part's content type comes from fileType: IMAGE is sent as image/jpeg, VOICE
                // as audio/mp3, TEXT as text/plain, and anything else as application/octet-stream.
                if (FileType.IMAGE.equals(fileType)) {
                    sbEnd.append("Content-Type: image/jpeg" + "\r\n");
                }else if(FileType.VOICE.equals(fileType)){
                    sbEnd.append("Content-Type: audio/mp3" + "\r\n");
                }else if(FileType.TEXT.equals(fileType)){
                    sbEnd.append("Content-Type: text/plain" + "\r\n");
                }else {
                    sbEnd.append("Content-Type: application/octet-stream; charset=" + enctype + "\r\n");
                }

                sbEnd.append("\r\n");
                out.write(sbEnd.toString().getBytes());

                InputStream is = new FileInputStream(entry.getValue());
                byte[] buffer = new byte[1024];
                int len;
                int total=0;
                // The total size is read once, from available(), before any bytes are read.
                // Progress is measured against that size.
                int totalLength = is.available();

                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    total +=len;
                    // The float cast keeps the percentage from dropping to 0 through integer
                    // division. For example, with a 2560-byte file, reads of 1024, 1024 and 512
                    // bytes report 40, 80 and 100.
                    int progess = (int) (((float) total / totalLength) * 100);
                    TLog.log("进度 = "+progess);
                    apiClientListener.progress((int) (((float)total / totalLength) * 100));
                }
                is.close();
                out.write("\r\n".getBytes());
            }
        }


        // 请求结束标记
        out.write((MPE_BOUNDARAY + "\r\n").getBytes());
        // The closing boundary must be written and flushed before the status is read, because
        // getResponseCode sends the request and waits for the reply.
        out.flush();

        // 得到响应码
        int res = conn.getResponseCode();
        // For status 400 and above, HttpURLConnection throws IOException here, so such replies
        // reach the caller's catch block rather than the else branch below.
        InputStream in = conn.getInputStream();
        InputStreamReader isReader = new InputStreamReader(in);
        BufferedReader bufReader = new BufferedReader(isReader);
        // 读取响应的第一行
        String line = bufReader.readLine();
        // successDo gets only the first line of the reply. The rest is read into sb2 afterwards
        // and then discarded.
        if (res == 200) {
            apiClientListener.successDo(line,res,null);
            int ch;
            StringBuilder sb2 = new StringBuilder();
            while ((ch = in.read()) != -1) {
                sb2.append((char) ch);
            }
        }else {
            apiClientListener.errorDo();
        }
        // The output stream is closed and the connection dropped only after the reply has been
        // handled, so the listener callbacks above run while the connection is still open.
        out.close();
        conn.disconnect();

        return in.toString();
    }

}
