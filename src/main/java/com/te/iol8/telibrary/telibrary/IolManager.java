/*
 * Central entry point of the SDK, kept as one shared instance with most session state in static
 * fields. init stores app and device data and wraps reconnect events. iolLogin saves the listeners
 * and calls LoginToServers, which loads the token and XMPP host data, then posts message 21 so the
 * handler connects and logs in to IM through ConnectionManager. Calls go out through
 * ApiClientHelper, and incoming tips messages pass through a wrapper filtered by flowId and the
 * dialogue flag. Handler codes 23, 17 and 24 then mark the user busy, hang up after a late cancel,
 * or retry the translator lookup. isCancel, isKeepAlive, flowId and AgoraVoiceManage.translatorId
 * are shared by every step.
 */
package com.te.iol8.telibrary.telibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brarilin.framework.utlis.DeviceInfo;
import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.bean.LoginInfo;
import com.te.iol8.telibrary.bean.UserState;
import com.te.iol8.telibrary.interf.AVChatCallback;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.CallbackListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.LoginCallBack;
import com.te.iol8.telibrary.interf.MessageCheckListener;
import com.te.iol8.telibrary.interf.ReCallUserListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.result.TranslatorByFlowId;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TLog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des ${IOL接讯服务}
 */
public class IolManager {
    /**
     * Created lazily by getInstance and returned on every later call.
     */
    private static IolManager iolManager;
    /**
     * Tracks network transitions in isNetDis and sends message 21 only when a recorded loss is
     * followed by a connection. Message 21 connects and logs in to IM again.
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Both mobile and wifi are down. Starting from -1 (unknown) or 1 (restored), the state
            // becomes 0 (lost).
            if (!gprs.isConnected() && !wifi.isConnected()) {
                if (isNetDis == -1 || isNetDis == 1) {
                    isNetDis = 0;
                }
            } else {
                // Only a connection after a recorded loss counts. Trace: -1, then disconnect gives
                // 0, then connect gives 1 and sends 21. A connect event while still at -1 changes
                // nothing.
                if (isNetDis == 0) {
                    isNetDis = 1;
                    handler.sendEmptyMessage(21);
                }
            }
        }
    };
    private CallbackListener mCallbackListener;
    /**
     * Compared with NIM, ChatWithAgora, TWILIO and ChatWithTwilio to choose the hang-up path and
     * the translator-info handling.
     */
    public static String linkType = "";
    public static boolean isCalling = false;
    /**
     * Id of the current order. Incoming tips messages whose thread differs from it are ignored.
     * Both hang-up methods reset it to "".
     */
    public static String flowId = "";
    public static String systemLanguage = "zh_CN";//当前系统语言

    public final static String ChatWithTwilio = "ChatWithTwilio";

    public final static String ChatWithAgora = "ChatWithAgora";

    public final static String TWILIO = "twilio";

    public final static String NIM = "agora";

    public static ArrayList<String> HOSTLIST;

    public static String mAppKey = "";
    public static String mAppSecret = "";
    /**
     * Starts as local epoch millis taken when the class loads. LoginToServers replaces it with the
     * server value and stores the local time of that moment in currentTimestamp.
     */
    public static String utcTimestamp = System.currentTimeMillis() + "";
    public static String currentTimestamp = "";
    public static String mUserId = "";
    public static String mAccout = "";
    public static Context mContext;
    public static String appVersion = "";//用户客户端版本名称
    public static String appVersionB = "";//用户客户端版本代码
    public static String SDKVersion = "";
    public static String udid = "";//设备唯一标识
    public static String appName = "";//app名称
    public static String appPackageName = "";//app包名
    public static String ip = "";
    public static String token = "";
    public static String qiNiuToken = "";
    public static String qiNiuBaseUrl = "";
    public static String qiNiuUploadImageUrl = "";
    public static String xmppHost = "";
    public static String xmppPort = "";
    public static String xmppDomain = "";
    public static String countryId = "";

    public static ApiReConnectListener mApiReConnectListener;
    public static IolKickOutListener mIolKickOutListener;
    public IolInComingMessageLister collectTransOnLineListner;

    public static IolInComingMessageLister mIncomingCallListner;
    public static TipsMessageInterface mIolAcceptTeleListener;
    public IolAcceptTeleListener mIolAcceptTeleListenerN;

    /**
     * Created anew on each init call.
     */
    public static JniUtils jniUtils;
    /**
     * Set by the first listener registration and cleared by callincomingCallListener. A second
     * registration while it is set only logs a message, but the listener is still added.
     */
    public static boolean isRegisterincomingCall = false;
    /**
     * Becomes true once userReceive succeeds. While set, repeated start handling in
     * transnerInfoJsonStr and onUserJoined is skipped, and the admin-cancel reply is suppressed.
     */
    public static boolean isKeepAlive = false;
    /**
     * Cached translator lookup. getTranslatorByFlowId queries only while this is null, and
     * regetTranslatorByFlowId resets it to null.
     */
    public static TranslatorByFlowId translatorByFlowId;
    public static String ANDROID_LOG;
    /**
     * Read at class load and read again by each iolLogin. LoginToServers strips the scheme and
     * "/%s" from it to get the host passed to loginIol.
     */
    public static String pingUrl = APIConfig.API_URL;
    /**
     * Lets the in-dialogue branch of transnerInfoJsonStr start the order once. It is set only for
     * the ChatWithAgora and ChatWithTwilio link types.
     */
    public static boolean isHasReciveTransInfo = false;
    public static String userID = "";
    /**
     * Set when the user cancels. accepeTele, handler message 17, the hang-up methods and the
     * translator lookup read it to abandon or end the call.
     */
    public static boolean isCancel = false;

    /**
     * 忙碌
     */
    public static final String BUSY = "2";
    /**
     * 在线
     */
    public static final String ONLINE = "1";
    /**
     * 离线
     */
    public static final String OFFLINE = "0";

    /**
     * Creates the instance on first use. Its Handler field binds to the Looper of the creating
     * thread.
     */
    public static IolManager getInstance() {
        if (iolManager == null) {
            iolManager = new IolManager();
        }
        return iolManager;
    }

    /**
     * 账户登出
     */
    public void logout() {
        // Only disconnects through ConnectionManager. The static session fields keep their values.
        ConnectionManager.getInstance().disConnect();
    }

    /**
     * Builds the log directory path from the app's own cache directory plus "iol8/", then
     * "/android_log_user/", and creates the directories when they are missing.
     */
    public void creatSaveFile(Context mContext) {
        ANDROID_LOG = FileUtil.getOwnCacheDirectory(mContext, "iol8/").getAbsolutePath() + "/android_log_user/";
        File logFile = new File(ANDROID_LOG);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
    }

    /**
     * Sets the environment first and then re-inits APIConfig so its URLs follow the new
     * environment. pingUrl picks up the change only on the next iolLogin.
     */
    public void changeUrl(APIConfig.EnvType envType) {
        APIConfig.setEnvType(envType);
        APIConfig.init();
    }

    /**
     * Same as changeUrl, but sets the environment through setEnvTypeForOther.
     */
    public void changeUrlForCOCO(APIConfig.EnvType envType) {
        APIConfig.setEnvTypeForOther(envType);
        APIConfig.init();
    }

    /**
     * 获取app名称
     *
     * @param context
     * @return
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 初始化SDK
     */
    public static void init(Context context, String appkey, String appsecret) {
        mContext = context;
        IolManager.jniUtils = new JniUtils();
        IolManager.mAppKey = appkey;
        IolManager.mAppSecret = appsecret;
        IolManager.appVersion = DeviceInfo.getVersionName(mContext);
        IolManager.appVersionB = DeviceInfo.getVersionCode(mContext) + "";
        // Fixed version string reported by the SDK.
        IolManager.SDKVersion = "1.5.0";
        IolManager.udid = DeviceInfo.getUniqueNumber(mContext);
        IolManager.appName = getApplicationName(mContext);
        IolManager.appPackageName = context.getPackageName();//包名
        ApiClientHelper.init(mContext);
        getInstance().creatSaveFile(mContext);
        ConnectionManager.getInstance().setmApiReConnectListener(new ApiReConnectListener() {
            @Override
            public void reConnectSuccess() {
                // Re-adds the packet listeners using the listeners last stored by iolLogin or
                // setincomingCallListner. It runs before the app is told about the reconnect, so
                // the app sees restored listeners.
                getInstance().setincomingCallListner(mIncomingCallListner, mIolAcceptTeleListener);
                ConnectionManager.getInstance().addConnectionListener(mIolKickOutListener);
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnectSuccess();
                }
            }

            @Override
            public void reConnect30sFail() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnect30sFail();
                }
            }

            @Override
            public void reConnecting() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnecting();
                }
            }

            @Override
            public void connectingLost() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.connectingLost();
                }
            }
        });
    }

    /**
     * Writes the static field, so the last listener set from any instance receives the forwarded
     * reconnect events.
     */
    public void setmApiReConnectListener(ApiReConnectListener apiReConnectListener) {
        this.mApiReConnectListener = apiReConnectListener;
    }

    /**
     * Hands the listener to ConnectionManager. No state is kept here.
     */
    public void setReCallUserListener(ReCallUserListener reCallUserListener) {
        ConnectionManager.getInstance().addReCallUserListener(reCallUserListener);
    }

    /**
     * 添加被踢下线监听
     *
     * @param iolKickOutListener
     */
    public void setiolKickOutListener(IolKickOutListener iolKickOutListener) {
        ConnectionManager.getInstance().addConnectionListener(iolKickOutListener);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered. That
     * case is only logged.
     */
    public void unRegisterListener() {
        try {
            mContext.unregisterReceiver(mNetworkStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means no state seen yet, 0 means the network was lost, 1 means it was restored after a
     * loss.
     */
    public int isNetDis = -1;

    /**
     * Subscribes mNetworkStateReceiver to connectivity broadcasts. unRegisterListener undoes this
     * through mContext.
     */
    private void registerListener(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetworkStateReceiver, intentFilter);

    }

    /**
     * Single slot; a new listener replaces the old one. transnerInfoJsonStr calls it for admin
     * messages whose callBackType is "1".
     */
    public void addCallbackListener(CallbackListener mCallbackListener) {
        this.mCallbackListener = mCallbackListener;
    }

    /**
     * 设置来电消息监听
     *
     * @param mIncomingCallListner
     */
    public void setincomingCallListner(final IolInComingMessageLister mIncomingCallListner, final TipsMessageInterface tipsMessageInterface) {
        IolManager.mIncomingCallListner = mIncomingCallListner;
        IolManager.mIolAcceptTeleListener = tipsMessageInterface;
        ConnectionManager.getInstance().addPacketListener(new TipsMessageInterface() {

            @Override
            public void iHungUpTheCall() {
                if (tipsMessageInterface != null) {
                    // Sends an IHungUpTheCall tip left pending while there was no network, then
                    // clears the flag so the tip goes out once before the app is told.
                    if (ConnectionManager.getInstance().isNoNetWorkMsg) {
                        ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
                        ConnectionManager.getInstance().isNoNetWorkMsg = false;
                    }
                    tipsMessageInterface.iHungUpTheCall();
                }
            }

            @Override
            public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message message) {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.transerIsCallingTheUser(message);
                }
            }


            @Override
            public void sendFlowIdToTransner(org.jivesoftware.smack.packet.Message message) {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.sendFlowIdToTransner(message);
                }

            }

            @Override
            public void builldCallLineError() {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.builldCallLineError();
                }

            }

            @Override
            public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message) {
                // Drops messages from other orders. While flowId is "" after a hang-up, only a
                // message with an empty thread passes.
                if (flowId.equals(message.getThread())) {
                    // Outside a dialogue only admin messages count. Their body, without the
                    // "TransnerInfoJsonStr:" prefix, is parsed as JSON. With a userid,
                    // callBackType "1" and a callback listener set, the JSON goes to that
                    // listener; otherwise that user is told the order was cancelled, unless
                    // keep-alive is on. A missing callBackType key throws JSONException, which is
                    // only logged, and nothing is sent.
                    if (!AgoraVoiceManage.getInstance().isDialogue) {
                        //非对话中,只处理admin发来的消息
                        if ("admin".equals(message.getFrom().toString().split("@")[0])) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(message.getBody().replace("TransnerInfoJsonStr:", ""));
                                if (jsonObject.has("userid")) {
                                    String userid = jsonObject.getString("userid");
                                    if (jsonObject.getString("callBackType").equals("1") && mCallbackListener != null) {
                                        mCallbackListener.callbackInfo(jsonObject, flowId);

                                    } else {
                                        if (!isKeepAlive) {
                                            ConnectionManager.getInstance().sendTipsMessage(userid, flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (!isHasReciveTransInfo) {
                        if (ChatWithAgora.equals(linkType) || ChatWithTwilio.equals(linkType)) {
                            isHasReciveTransInfo = true;
                            if (!isKeepAlive) {
                                handler.sendEmptyMessage(23);
                            }
                        }
                        // In voice mode the call is accepted without user action. The listener
                        // used is the one saved by the eleven-argument callTranslator.
                        if (!isKeepAlive && mConversationMode == ConversationMode.VoiceChat) {
                            getInstance().accepeTele(mIolAcceptTeleListenerN);
                        }
                        if (tipsMessageInterface != null) {
                            tipsMessageInterface.transnerInfoJsonStr(message);
                        }
                    }
                }

            }

            @Override
            public void orderMsg(org.jivesoftware.smack.packet.Message message) {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.orderMsg(message);
                }
            }

            @Override
            public void timeoutStartCancel() {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.timeoutStartCancel();
                }
            }

            @Override
            public void finishabNormalCall(ConnectionManager.FinshType finshType) {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.finishabNormalCall(finshType);
                }
            }

            @Override
            public void Iam30sTimeOut() {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.Iam30sTimeOut();
                }
            }

            @Override
            public void IkillTheApp() {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.IkillTheApp();
                }
            }

            @Override
            public void isSupportVoice(org.jivesoftware.smack.packet.Message message) {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.isSupportVoice(message);
                }
            }

            // Both the tips listener and the separately set collectTransOnLineListner get the
            // message. The latter is read when the message arrives, so it can be set after
            // registration.
            @Override
            public void collectTransOnLine(org.jivesoftware.smack.packet.Message message) {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.collectTransOnLine(message);
                }
                if (collectTransOnLineListner != null) {
                    collectTransOnLineListner.onEvent(message, null);
                }
            }

        }, mIncomingCallListner);
        // The flag only records that a registration exists. The listener is added again on every
        // call.
        if (isRegisterincomingCall) {
            TLog.log("重复注册incomingCall");
        } else {
            isCancel = false;
            isRegisterincomingCall = true;
        }
    }

    /**
     * 设置接讯消息监听
     *
     * @param incomingMessageLister
     */
    public void setincomingCallListner(final IolInComingMessageLister incomingMessageLister) {
        ConnectionManager.getInstance().addPacketListener(incomingMessageLister);
        if (isRegisterincomingCall) {
            TLog.log("重复注册incomingCall");
        } else {
            isCancel = false;
            isRegisterincomingCall = true;
        }
    }

    /**
     * 设置collectTransOnLine消息监听
     *
     * @param incomingMessageLister
     */
    public void setCollectTransOnLineListner(final IolInComingMessageLister incomingMessageLister) {
        this.collectTransOnLineListner = incomingMessageLister;
    }

    /**
     * 取消来电监听
     */
    public void callincomingCallListener() {
        if (!isRegisterincomingCall) {
            TLog.log("未注册来电监听");
        } else {
            ConnectionManager.getInstance().removePacketListener();
            isRegisterincomingCall = false;
            return;
        }

    }

    /**
     * 接听来电
     *
     * @param listener
     */
    private void iolAcceptTele(IolAcceptTeleListener listener) {
        accepeTele(listener);
    }

    /**
     * 登录IM服务器,设置监听
     *
     * @param iolKickOutListener
     * @param apiClientListener
     * @param iolAcceptTeleListener
     * @param accout
     */
    public void connectIM(final IolKickOutListener iolKickOutListener, final ApiClientListener apiClientListener, final TipsMessageInterface iolAcceptTeleListener, final IolInComingMessageLister incomingCallListner, final String accout) {
        ConnectionManager.getInstance().login(mUserId, mUserId, new LoginCallBack() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (iolKickOutListener != null) {
                    setiolKickOutListener(iolKickOutListener);
                }
                if (incomingCallListner != null) {
                    setincomingCallListner(incomingCallListner, iolAcceptTeleListener);
                }
                apiClientListener.successDo(accout, 0);
            }

            @Override
            public void onFailed(Throwable throwable) {
                TLog.error("IM登录界面登录失败");
                handler.sendEmptyMessage(20);
                apiClientListener.errorDo();
            }

        });
    }

    /**
     * Counts scheduled translator-lookup retries. It is reset by a successful lookup or when it
     * reaches 10.
     */
    int regetTimes = 0;

    /**
     * 接讯服务登录,建立连接(侧重建立连接)
     *
     * @param accout
     * @param iolAcceptTeleListener
     * @param incomingCallListner
     * @param apiClientListener
     */
    public void iolLogin(String accout, final TipsMessageInterface iolAcceptTeleListener, final IolInComingMessageLister incomingCallListner, final IolKickOutListener iolKickOutListener, final ApiClientListener apiClientListener) {
        userID = accout;
        mIolAcceptTeleListener = iolAcceptTeleListener;
        mIncomingCallListner = incomingCallListner;
        mIolKickOutListener = iolKickOutListener;
        mApiClientListener = apiClientListener;
        pingUrl = APIConfig.API_URL;
        if (APIConfig.ConfEnvType == APIConfig.EnvType.Product) {
            LoginToServers("1", null);
        } else {
            LoginToServers("1", null);
        }
    }

    public void LoginToServers(String type, final ApiClientListener apiClientListener) {
        String url = "";
        if (pingUrl.contains("https")) {
            url = pingUrl.replace("https://", "").replace("/%s", "");
        } else {
            url = pingUrl.replace("http://", "").replace("/%s", "");
        }
        Log.e("LoginToServers", "pingUrl :" + pingUrl);
        Log.e("LoginToServers", "url :" + url);
        final String finalUrl = url;
        ApiClientHelper.loginIol(userID, finalUrl, type, new ApiClientListener() {
            @Override
            public void successDo(String infoFromServer, int returnCode) {
                TLog.log("初始化SDK成功");
                try {
                    JSONObject jsonObject = new JSONObject(infoFromServer);
                    // Any missing key throws JSONException and jumps to the error branch. Fields
                    // assigned before that key keep their new values.
                    jsonObject = jsonObject.getJSONObject("data");
                    ip = jsonObject.getString("ip");
                    utcTimestamp = jsonObject.getString("utcTimestamp");
                    currentTimestamp = System.currentTimeMillis() + "";
                    mUserId = jsonObject.getString("userId");
                    token = jsonObject.getString("token");
                    qiNiuToken = jsonObject.getString("qiNiuToken");
                    qiNiuUploadImageUrl = jsonObject.getString("qiNiuUploadImageUrl");
                    qiNiuBaseUrl = jsonObject.getString("qiNiuBaseUrl");
                    // Upload base URL is copied into APIConfig so other requests use the same
                    // value.
                    APIConfig.HTTPURL_QINIUSAVA = qiNiuBaseUrl;
                    xmppHost = jsonObject.getString("xmppHost");
                    xmppPort = jsonObject.getString("xmppPort");
                    // Stored with a leading "@", so "d" becomes "@d", ready to append to a user id
                    // when building an address.
                    xmppDomain = "@" + jsonObject.getString("xmppDomain");

                    // ConnectionManager receives the host, port and domain before message 21 is
                    // posted, so that connect uses the new values.
                    ConnectionManager.Domain = xmppDomain;
                    ConnectionManager.HOST = xmppHost;
                    ConnectionManager.PORT = Integer.parseInt(xmppPort);
                    Log.e("openfireHost:", ConnectionManager.HOST + "");
                    Log.e("openfirePort:", ConnectionManager.PORT + "");
                    if (apiClientListener != null) {
                        apiClientListener.successDo(infoFromServer, returnCode);
                    }
                    // Posts 21 to connect and log in to IM. The same message is posted when the
                    // network comes back.
                    handler.sendEmptyMessage(21);
                    ApiClientHelper.getCountryByIp(ip);
                } catch (JSONException e) {
                    mApiClientListener.errorDo();
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void successDo(String infoFromServer, int returnCode, Stanza result) {

            }

            // Notifies the optional per-call listener first, then the listener saved by iolLogin.
            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
                TLog.log("初始化SDK失败");
                mApiClientListener.errorDo();
            }
        });
    }

    /**
     * 用于通断请求
     *
     * @param url
     * @return
     */
    public String Ping(String url) {
        String str = "failed";
        try {
            Process ping = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "2", url});
            int mExitValue = ping.waitFor();
            InputStream input = ping.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            System.out.println("Return ============" + stringBuffer.toString());
            if (mExitValue == 0) {
                str = "success";
            } else {
                str = "faild";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Fastest ping time seen so far. It starts at the current epoch time, so the first successful
     * ping, which takes only milliseconds, always replaces it.
     */
    private long time = System.currentTimeMillis();
    /**
     * Copies xmppHost as it is when the instance is created.
     */
    private String xmmppHostUrl = xmppHost;

    /**
     * 通过ping值获取ip节点的接口地址
     *
     * @param StringArr
     * @return
     */
    private String getXmppHostUrl(JSONArray StringArr) throws JSONException {
        if (StringArr != null && StringArr.length() > 0) {
            if (StringArr.length() == 1) {
                return StringArr.getString(0);
            } else {
                ArrayList<String> hostsList = new ArrayList<String>();
                for (int i = 0; i < StringArr.length(); i++) {
                    hostsList.add(StringArr.getString(i));
                }
                Log.e("hosttag", "" + hostsList.size());
                for (int i = 0; i < StringArr.length(); i++) {
                    final String tmpUrl = StringArr.getString(i);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long starttime = System.currentTimeMillis();
                            String url = "";
                            try {
                                // Each entry is a format string whose %s is filled with
                                // APIConfig.HTTPURL_PING. A bad format leaves url as "", so the
                                // ping fails.
                                url = String.format(tmpUrl, APIConfig.HTTPURL_PING);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (Ping(url).equals("success")) {
                                long subtime = System.currentTimeMillis() - starttime;
                                TLog.log("subtime11 = " + time);
                                TLog.log("subtime22 = " + subtime);

                                // With time at 120 ms, a host answering in 80 ms replaces the
                                // stored host and time becomes 80. A host answering in 150 ms does
                                // not. A negative duration, caused by a clock step back, is
                                // ignored.
                                if (subtime <= time && subtime >= 0) {
                                    time = subtime;
                                    xmmppHostUrl = url;
                                    TLog.analytics("getXmppHostUrl = " + xmmppHostUrl);
                                }
                            }
                        }
                    }).start();

                }
            }
        }
        return xmmppHostUrl;
    }

    public boolean isLogin() {
        return ConnectionManager.getInstance().isLogin();
    }

    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnect();
    }


    /**
     * Clears isCancel before calling so a cancel from an earlier order cannot end this one. No
     * remark or params are passed.
     */
    public static void callTranslator(String currentContryId, String languageId, String translatelanguagId, final String flowId, final IolAcceptTeleListener iolAcceptTeleListener, final ApiClientListener apiClientListener) {
        isCancel = false;
        ApiClientHelper.call(currentContryId, languageId, translatelanguagId, flowId, null, null, iolAcceptTeleListener, apiClientListener);
    }

    /**
     * Like the six-argument form, with the conversation mode passed on and empty judge values.
     */
    public static void callTranslator(String currentContryId, String languageId, String translatelanguagId, final ConversationMode mConversationMode, final String flowId, final IolAcceptTeleListener iolAcceptTeleListener, final ApiClientListener apiClientListener) {
        isCancel = false;
        ApiClientHelper.call(currentContryId, languageId, translatelanguagId, mConversationMode, flowId, null, null, iolAcceptTeleListener, apiClientListener, "", "");
    }

    /**
     * 拨打翻译
     *
     * @param currentContryId
     * @param languageId
     * @param translatelanguagId
     * @param flowId
     * @param remark
     * @param params
     * @param apiClientListener
     * @param iolAcceptTeleListener
     */
    public void callTranslator(String currentContryId, String languageId, final String translatelanguagId, final String flowId, String remark, Map<String, String> params, final ApiClientListener apiClientListener, final IolAcceptTeleListener iolAcceptTeleListener) {
        params.put("callerIcon", mCallerIcon);
        params.put("callerName", mCallerName);
        isCancel = false;
        ApiClientHelper.call(currentContryId, languageId, translatelanguagId, flowId, remark, params, iolAcceptTeleListener, new ApiClientListener() {
            @Override
            public void successDo(String infoFromServer, int returnCode) {
                apiClientListener.successDo(infoFromServer, returnCode);
            }

            @Override
            public void successDo(String infoFromServer, int returnCode, Stanza result) {

            }

            @Override
            public void errorDo() {
                apiClientListener.errorDo();
            }

        });
    }


    /**
     * Saves the mode and the accept listener because transnerInfoJsonStr later auto-accepts voice
     * calls with them. On success it marks the voice manager as in dialogue, which switches the
     * tips filter to its in-dialogue branch.
     */
    public void callTranslator(String currentContryId, String languageId, ConversationMode mConversationMode, final String translatelanguagId, final String flowId, String remark, Map<String, String> params, final ApiClientListener apiClientListener, final IolAcceptTeleListener mIolAcceptTeleListener, String judge, String judge1) {
        params.put("callerIcon", mCallerIcon);
        params.put("callerName", mCallerName);
        isCancel = false;
        this.mConversationMode = mConversationMode;
        this.mIolAcceptTeleListenerN = mIolAcceptTeleListener;
        ApiClientHelper.call(currentContryId, languageId, translatelanguagId, mConversationMode, flowId, remark, params, mIolAcceptTeleListener, new ApiClientListener() {
            @Override
            public void successDo(String infoFromServer, int returnCode) {
                AgoraVoiceManage.getInstance().isDialogue = true;
                apiClientListener.successDo(infoFromServer, returnCode);
            }

            @Override
            public void successDo(String infoFromServer, int returnCode, Stanza result) {

            }

            @Override
            public void errorDo() {
                apiClientListener.errorDo();
            }

        }, judge, judge1);
    }

    /**
     * Delegates with empty judge values.
     */
    public void callTranslator(String currentContryId, String languageId, ConversationMode mConversationMode, final String translatelanguagId, final String flowId, String remark, Map<String, String> params, final ApiClientListener apiClientListener, final IolAcceptTeleListener mIolAcceptTeleListener) {
        callTranslator(currentContryId, languageId, mConversationMode, translatelanguagId, flowId, remark, params, apiClientListener, mIolAcceptTeleListener, "", "");
    }

    /**
     * Same parameter handling as callTranslator, but goes through ApiClientHelper.reCall with a
     * callReason. It does not set the dialogue flag on success.
     */
    public void reCallTranslator(String currentContryId, String languageId, final String translatelanguagId, final String flowId, ConversationMode mConversationMode, String remark, String callReason, Map<String, String> params, final IolAcceptTeleListener iolAcceptTeleListener, final ApiClientListener apiClientListener) {
        params.put("callerIcon", mCallerIcon);
        params.put("callerName", mCallerName);
        isCancel = false;
        ApiClientHelper.reCall(currentContryId, languageId, translatelanguagId, flowId, mConversationMode, remark, callReason, params, iolAcceptTeleListener, new ApiClientListener() {
            @Override
            public void successDo(String infoFromServer, int returnCode) {
                apiClientListener.successDo(infoFromServer, returnCode);
            }

            @Override
            public void successDo(String infoFromServer, int returnCode, Stanza result) {

            }

            @Override
            public void errorDo() {
                apiClientListener.errorDo();
            }

        });
    }

    public void checkUserCallback(ApiClientListener checkUserCallbackListener) {
        ApiClientHelper.checkUserCallback(checkUserCallbackListener);
    }

    /**
     * Stored values are inserted into params by every call and recall that takes a params map.
     * Both default to "".
     */
    public void setCallNameAndIcon(String callerName, String callerIcon) {
        this.mCallerName = callerName;
        this.mCallerIcon = callerIcon;
    }

    public String mCallerName = "";
    public String mCallerIcon = "";

    /**
     * 用户取消接单/打电话
     */
    public void cancelCall() {
        isCancel = true;
        AgoraVoiceManage.getInstance().isDialogue = false;
        AgoraVoiceManage.getInstance().leaveChannel(null);
        if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
            getTranslatorByFlowId(new ApiClientListener() {
                @Override
                public void successDo(String infoFromServer, int returnCode) {
                    TLog.log("cancelCall translatorId = " + AgoraVoiceManage.translatorId);
                    ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
                    AgoraVoiceManage.translatorId = null;
                }

                @Override
                public void successDo(String infoFromServer, int returnCode, Stanza result) {

                }

                @Override
                public void errorDo() {

                }

            });
        } else {
            // Translator already known: the cancel tip goes out at once, the heartbeat stops, and
            // the id is cleared so a later order looks its translator up again.
            ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
            getInstance().stopHeartBeat();
            AgoraVoiceManage.translatorId = null;
        }
    }

    /**
     * 挂断电话
     *
     * @param flowId
     * @param hangUpListener
     */
    public void hangUpCallByTr(String flowId, final IolHangupCallListener hangUpListener) {
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        isCalling = false;
        // From here on, tips messages carrying the old thread id fail the flowId check and are
        // ignored.
        IolManager.flowId = "";
        if (NIM.equals(linkType) || ChatWithAgora.equals(linkType)) {
            if (isCancel) {
                ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String infoFromServer, int returnCode) {
                        if (hangUpListener != null) {
                            hangUpListener.successDo(infoFromServer, returnCode);
                        }
                        TLog.log("devtag", "挂断 = " + infoFromServer);
                    }

                    @Override
                    public void successDo(String infoFromServer, int returnCode, Stanza result) {

                    }

                    @Override
                    public void errorDo() {
                        TLog.log("devtag", "挂断 = errorDo");
                        if (hangUpListener != null) {
                            hangUpListener.errorDo();
                        }
                    }

                });
            } else {
                ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String infoFromServer, int returnCode) {
                        if (hangUpListener != null) {
                            hangUpListener.successDo(infoFromServer, returnCode);
                        }
                        TLog.log("devtag", "挂断 = " + infoFromServer);
                    }

                    @Override
                    public void successDo(String infoFromServer, int returnCode, Stanza result) {

                    }

                    @Override
                    public void errorDo() {
                        TLog.log("devtag", "挂断 = errorDo");
                        if (hangUpListener != null) {
                            hangUpListener.errorDo();
                        }
                    }

                });
                getInstance().stopHeartBeat();
            }

        } else if (TWILIO.equals(linkType) || ChatWithTwilio.equals(linkType)) {
        }
    }

    /**
     * 挂断电话
     */
    public void hangUpCall(final String flowId, final IolHangupCallListener hangupCallListener) {
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        isCalling = false;
        IolManager.flowId = "";
        /**
         * 当前用户主动挂断电话
         */
        if (NIM.equals(linkType) || ChatWithAgora.equals(linkType)) {
            if (isCancel) {
                ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String infoFromServer, int returnCode) {
                        if (hangupCallListener != null) {
                            hangupCallListener.successDo(infoFromServer, returnCode);
                        }
                        TLog.log("devtag", "挂断 = " + infoFromServer);
                    }

                    @Override
                    public void successDo(String infoFromServer, int returnCode, Stanza result) {

                    }

                    @Override
                    public void errorDo() {
                        TLog.log("devtag", "挂断 = errorDo");
                        if (hangupCallListener != null) {
                            hangupCallListener.errorDo();
                        }
                    }

                });
            } else {
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
                getInstance().stopHeartBeat();
                if (AgoraVoiceManage.getInstance().isCalling) {
                    AgoraVoiceManage.getInstance().leaveChannel(new AVChatCallback() {
                        @Override
                        public void onSuccess() {
                            ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                                @Override
                                public void successDo(String infoFromServer, int returnCode) {
                                    if (hangupCallListener != null) {
                                        hangupCallListener.successDo(infoFromServer, returnCode);
                                    }
                                    TLog.log("devtag", "挂断 = " + infoFromServer);
                                }

                                @Override
                                public void successDo(String infoFromServer, int returnCode, Stanza result) {

                                }

                                @Override
                                public void errorDo() {
                                    TLog.log("devtag", "挂断 = errorDo");
                                    if (hangupCallListener != null) {
                                        hangupCallListener.errorDo();
                                    }
                                }

                            });
                        }

                        @Override
                        public void onFailed(int code) {
                            if (hangupCallListener != null) {
                                hangupCallListener.errorDo();
                            }
                        }
                    });
                } else {
                    ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                        @Override
                        public void successDo(String infoFromServer, int returnCode) {
                            if (hangupCallListener != null) {
                                hangupCallListener.successDo(infoFromServer, returnCode);
                            }
                            TLog.log("devtag", "挂断 = " + infoFromServer);
                        }

                        @Override
                        public void successDo(String infoFromServer, int returnCode, Stanza result) {

                        }

                        @Override
                        public void errorDo() {
                            TLog.log("devtag", "挂断 = errorDo");
                            if (hangupCallListener != null) {
                                hangupCallListener.errorDo();
                            }
                        }

                    });
                }
            }

        } else if (TWILIO.equals(linkType) || ChatWithTwilio.equals(linkType)) {
        }

    }

    /**
     * 心跳包启动
     *
     * @param toId
     * @param apiClientListener
     */
    public void keepAliveByMsg(final String toId, final ApiClientListener apiClientListener) {
        ApiClientHelper.keepAliveByMsg(toId, apiClientListener);
    }

    /**
     * 用户已接听
     *
     * @param toId
     * @param acceptTeleListener
     */

    public void userReceive(final String toId, final ApiClientListener acceptTeleListener) {
        ApiClientHelper.userReceive(toId, acceptTeleListener, new ApiClientListener() {


            @Override
            public void successDo(String infoFromServer, int returnCode) {
                isKeepAlive = true;
                handler.sendEmptyMessage(23);
                handler.sendEmptyMessageDelayed(17, 3000);
                if (sAVConnectionListener != null) {
                    sAVConnectionListener.onUserJoined(mUid, mElapsed);
                }
            }

            @Override
            public void successDo(String infoFromServer, int returnCode, Stanza result) {

            }

            @Override
            public void errorDo() {

            }


        });
    }

    /**
     * 敏感词检测
     *
     * @param toFlowId
     * @param content
     * @param checkSensitiveWordsListener
     */
    public void checkSensitiveWords(String toFlowId, String content, final MessageCheckListener checkSensitiveWordsListener) {
        ConnectionManager.getInstance().checkSensitiveWords(content, toFlowId, checkSensitiveWordsListener);
    }

    /**
     * 发送文字信息
     *
     * @param toId
     * @param flowId
     * @param message
     * @param sendListener
     * @param checkSensitiveWordsListener
     */
    public void sendTextMessage(final String toId, final String flowId, final String message, final ApiClientListener sendListener, final MessageCheckListener checkSensitiveWordsListener) {
        ConnectionManager.getInstance().sendMessage(toId, message, "", ConnectionManager.MessageType.Text, sendListener);
        ConnectionManager.getInstance().checkSensitiveWords(message, flowId, checkSensitiveWordsListener);
    }

    /**
     * 发送文字信息给消息的接收人(userId)
     */
    public void sendTextMessage(IolIMMessage message, ApiClientListener sendListener) {
        sendTextMessage(message.getUserId(), flowId, message.getMessagecontent(), sendListener, null);
    }

    /**
     * 发送图片
     *
     * @param toId
     * @param flowId
     * @param picPath
     * @param sendListener
     */
    public void sendImageMessage(final String toId, final String flowId, final String picPath, final ApiProgressListener sendListener) {
        ConnectionManager.getInstance().sendPicMessage(toId, picPath, "", sendListener);
    }

    /**
     * 发送图片(localImageUrl)给消息的接收人(userId)
     */
    public void sendImageMessage(IolIMMessage message, ApiProgressListener sendListener) {
        // Uses the message's user id as recipient and its local image path as the file.
        sendImageMessage(message.getUserId(), flowId, message.getLocalImageUrl(), sendListener);
    }

    /**
     * 语音上传
     *
     * @param toId
     * @param flowId
     * @param duration
     * @param voicePath
     * @param sendListener
     */
    public void sendVoiceMessage(final String toId, final String flowId, final String duration, final String voicePath, final ApiProgressListener sendListener) {
        ConnectionManager.getInstance().sendVoiceMessage(toId, voicePath, duration, "", sendListener);
    }

    public void getLanguageList(ApiClientListener apiClientListener) {
        ApiClientHelper.getLanguageList(apiClientListener);
    }

    /**
     * 设置语音连接监听
     *
     * @param mAVConnectionListener
     */
    public void addAVConnectionListener(final AVConnectionListener mAVConnectionListener) {
        // A null listener detaches the one registered before.
        if (mAVConnectionListener == null) {
            AgoraVoiceManage.getInstance().addAVConnectionListener(null);
            return;
        }
        AgoraVoiceManage.getInstance().addAVConnectionListener(new AVConnectionListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                mAVConnectionListener.onJoinChannelSuccess(channel, uid, elapsed);
            }

            @Override
            public void onWarning(int warn) {
                mAVConnectionListener.onWarning(warn);
            }

            @Override
            public void onError(int err) {
                mAVConnectionListener.onError(err);
            }

            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
                mAVConnectionListener.onAudioQuality(uid, quality, delay, lost);
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                getInstance().stopHeartBeat();
                mAVConnectionListener.onLeaveChannel(stats);
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                mAVConnectionListener.onNetworkQuality(uid, txQuality, rxQuality);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                // Saved so userReceive can replay the join once the server confirms the call.
                mUid = uid;
                mElapsed = elapsed;
                sAVConnectionListener = mAVConnectionListener;
                // Before keep-alive, the join itself starts the order: 23 sets busy and sends the
                // start tip, and 17 after 3 s hangs up if the user cancelled meanwhile.
                if (!isKeepAlive) {
                    TLog.error("接听成功 onUserJoined");
                    handler.sendEmptyMessage(23);
                    handler.sendEmptyMessageDelayed(17, 3000);
                    mAVConnectionListener.onUserJoined(uid, elapsed);
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                mAVConnectionListener.onUserOffline(uid, reason);
            }

            @Override
            public void onConnectionLost() {
                mAVConnectionListener.onConnectionLost();
            }
        });
    }

    /**
     * Ends the call locally and tells the translator. It does not report the hang-up to the
     * server, and the leave result is ignored.
     */
    public void hangupByWY() {

        isCalling = false;
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
        AgoraVoiceManage.getInstance().leaveChannel(new AVChatCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int code) {

            }
        });
    }

    /**
     * 接听电话
     *
     * @param iolAcceptTeleListener
     */
    public void accepeTele(final IolAcceptTeleListener iolAcceptTeleListener) {
        //用户已经点了取消(主动挂断)
        if (isCancel) {
            isCancel = false;
            hangupByWY();
        } else {
            AgoraVoiceManage.getInstance().joinChannel(flowId, new AVChatCallback() {
                @Override
                public void onSuccess() {
                    TLog.error("接听成功");
                    handler.sendEmptyMessageDelayed(17, 3000);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("accout", mUserId);
                    message.setData(bundle);
                    message.what = 16;
                    handler.sendMessageDelayed(message, 2000);
                    iolAcceptTeleListener.onSuccess();
                }

                @Override
                public void onFailed(int code) {
                    TLog.error("接听失败");
                    ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.BuilldCallLineError);
                    iolAcceptTeleListener.onFailed(code);
                }
            });
        }
    }

    /**
     * 开始语音对话
     *
     * @param iolAcceptTeleListener
     */
    public void startVoice(final IolAcceptTeleListener iolAcceptTeleListener) {

        AgoraVoiceManage.getInstance().joinChannel(flowId, new AVChatCallback() {
            @Override
            public void onSuccess() {
                TLog.error("接听成功");
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("accout", mUserId);
                message.setData(bundle);
                message.what = 16;
                handler.sendMessageDelayed(message, 2000);
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.UserUseVoiceCallingTranslator);
                iolAcceptTeleListener.onSuccess();
            }

            @Override
            public void onFailed(int code) {
                TLog.error("接听失败");
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.BuilldCallLineError);
                iolAcceptTeleListener.onFailed(code);
            }
        });
    }

    public void addInputingListener(IolInputingListener listener) {
        ConnectionManager.getInstance().addInputingListener(listener);
    }

    /**
     * ConnectionManager takes flowId before toId, so the arguments are passed in swapped order on
     * purpose.
     */
    public void sendChatStateMessage(String toId, String flowId, ChatState state, ApiClientListener listener) {
        ConnectionManager.getInstance().sendChatStateMessage(flowId, toId, state, listener);
    }

    /**
     * Delegates to the voice manager.
     */
    public void setMute(boolean mute) {
        AgoraVoiceManage.getInstance().setMute(mute);
    }

    public void setSpeaker(boolean speaker) {
        AgoraVoiceManage.getInstance().setSpeaker(speaker);
    }

    /**
     * Chosen per call. VoiceChat makes transnerInfoJsonStr accept the call automatically, and
     * getLabel gives 0 for IM and 1 for VoiceChat.
     */
    public enum ConversationMode {
        /**
         * IM
         */
        IM(0),

        /**
         * 语音对话
         */
        VoiceChat(1);

        private int label;

        private ConversationMode(int label) {
            this.label = label;
        }

        public int getLabel() {
            return label;
        }
    }

    /**
     * Set by the AV wrapper's onUserJoined and used by userReceive to replay the join.
     */
    public AVConnectionListener sAVConnectionListener;
    /**
     * Set by the eleven-argument callTranslator and read when translator info arrives.
     */
    public ConversationMode mConversationMode;
    /**
     * Static, so the last join's values are visible from any instance.
     */
    public static int mUid;
    public static int mElapsed;


    /**
     * startHeartBeat and stopHeartBeat only test it for null and log.
     */
    public static MyRunnable myRunnable;

    /**
     * The no-argument Handler uses the Looper of the thread that creates the instance, so
     * getInstance must first run on a thread with a Looper. Codes: 24 retries the translator
     * lookup, 23 starts the order, 16 has no action, 17 hangs up after a late cancel, 20 reports
     * an IM login failure, and 21 connects and logs in.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 24) {
                getTranslatorByFlowId(null);
            }
            // Starting the order sets isCalling, switches presence to busy, tells the translator
            // UserStartTheOrder and starts the service.
            if (msg.what == 23) {
                isCalling = true;
                ConnectionManager.getInstance().setPresence(UserState.BUSY);
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.UserStartTheOrder);
                ApiClientHelper.startService(null);
            }
            if (msg.what == 16) {
            }
            // Runs 3 s after a join. If the user cancelled while the join was in progress, the
            // flag is consumed and the call is ended.
            if (msg.what == 17) {
                if (isCancel) {
                    isCancel = false;
                    hangupByWY();
                }
            }

            if (msg.what == 20) {
                ApiClientHelper.uploadException("IM login", "Im登录界面登录失败", flowId, null);
            }
            // If the user is already logged in, nothing happens, so the 21 from login and the 21
            // from a network restore do not log in twice. If the connection exists but there is no
            // login, it logs in with account "". If there is no connection, it inits one first and
            // passes the server string on as the account.
            if (msg.what == 21) {
                if (ConnectionManager.getInstance().isConnect()) {
                    if (!ConnectionManager.getInstance().isLogin()) {
                        connectIM(mIolKickOutListener, mApiClientListener, mIolAcceptTeleListener, mIncomingCallListner, "");
                    }

                } else {
                    ConnectionManager.getInstance().init(new ApiClientListener() {
                                                             @Override
                                                             public void successDo(String infoFromServer, int returnCode) {
                                                                 if (!ConnectionManager.getInstance().isLogin()) {
                                                                     connectIM(mIolKickOutListener, mApiClientListener, mIolAcceptTeleListener, mIncomingCallListner, infoFromServer);
                                                                 }
                                                             }

                                                             @Override
                                                             public void successDo(String infoFromServer, int returnCode, Stanza result) {

                                                             }

                                                             @Override
                                                             public void errorDo() {
                                                                 if (mApiClientListener != null) {
                                                                     mApiClientListener.errorDo();
                                                                 }
                                                             }

                                                         }

                    );
                }


            }
        }

    };
    /**
     * Set by iolLogin and used unchecked by LoginToServers on failure. The handler's 21 path
     * checks it for null only on init failure.
     */
    public ApiClientListener mApiClientListener;

    /**
     * Only logs while myRunnable is null and schedules nothing.
     */
    public void startHeartBeat(String accout, final String flowId) {

        if (myRunnable == null) {
            TLog.log("开始心跳");

        }
    }

    /**
     * Reruns the server login with type "0". On success the token and server fields are refreshed,
     * and 21 is posted again.
     */
    public void startgetToken(ApiClientListener apiClientListener) {
        LoginToServers("0", apiClientListener);
    }


    /**
     * Only logs while myRunnable is set; nothing is cancelled here.
     */
    public void stopHeartBeat() {
        if (myRunnable != null) {
            TLog.log("停止心跳");
        }
    }


    /**
     * Does nothing while a result is cached, so listener is then never called. A "1" result caches
     * the translator, sets the SDK version and the voice manager's translator id. It then either
     * retries on an empty id or, after handling a pending cancel, hands a generated
     * TransnerInfoJsonStr message straight to mIolAcceptTeleListener, skipping the flowId filter.
     * Other results and parse errors retry. listener success follows every path except the
     * empty-id return.
     */
    public void getTranslatorByFlowId(final ApiClientListener listener) {
        if (translatorByFlowId == null) {
            ApiClientHelper.getTranslatorByFlowId(new ApiClientListener() {
                @Override
                public void successDo(String infoFromServer, int returnCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(infoFromServer);
                        // "data" is read before "result" is checked. A failed result without data
                        // throws, and the catch retries the same way.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if ("1".equals(jsonObject.getString("result"))) {
                            regetTimes = 0;
                            translatorByFlowId = new TranslatorByFlowId();
                            translatorByFlowId.data.translatorId = data.getString("translatorId");
                            translatorByFlowId.data.translatorName = data.getString("translatorName");
                            translatorByFlowId.data.translatorIcon = data.getString("translatorIcon");
                            ConnectionManager.getInstance().sdkVersion = data.getString("version");
                            AgoraVoiceManage.translatorId = translatorByFlowId.data.translatorId;

                            if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {//没有翻译
                                regetTranslatorByFlowId();
                                return;
                            } else {
                                if (isCancel) {
                                    cancelCall();
                                }
                                org.jivesoftware.smack.packet.Message message = null;
                                if (mIolAcceptTeleListener != null) {
                                    if (!TextUtils.isEmpty(translatorByFlowId.data.translatorId)) {
                                        // Builds the translator address from its id, the "@"
                                        // domain and ConnectionManager.CORE, so "t1" with domain
                                        // "@d" gives "t1@d" followed by CORE.
                                        String toId = AgoraVoiceManage.translatorId + ConnectionManager.Domain + ConnectionManager.CORE;
                                        message = new org.jivesoftware.smack.packet.Message(ConnectionManager.jid(toId), org.jivesoftware.smack.packet.Message.Type.chat);
                                        JSONObject jsonObject1 = new JSONObject();
                                        try {
                                            jsonObject1.put("userName", translatorByFlowId.data.translatorName);
                                            jsonObject1.put("image", translatorByFlowId.data.translatorIcon);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Uses the same "TransnerInfoJsonStr:" prefix as server
                                        // messages, with userName and image keys.
                                        message.setBody("TransnerInfoJsonStr:" + jsonObject1.toString());
                                        mIolAcceptTeleListener.transnerInfoJsonStr(message);
                                    }
                                }

                            }

                        } else {
                            regetTranslatorByFlowId();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        regetTranslatorByFlowId();
                    }

                    if (listener != null) {
                        listener.successDo(infoFromServer, returnCode);
                    }
                }

                @Override
                public void successDo(String infoFromServer, int returnCode, Stanza result) {

                }

                // Notifies the caller first and then schedules a retry, so the caller may receive
                // several results for one request.
                @Override
                public void errorDo() {

                    if (listener != null) {
                        listener.errorDo();
                    }
                    regetTranslatorByFlowId();
                }

            });
        }
    }

    public void regetTranslatorByFlowId() {
        // No translator was stored, so the retry queries again.
        translatorByFlowId = null;
        // Each call below 10 increments the counter and posts 24 after 5 s. The call that finds 10
        // resets it and schedules nothing. Trace: counts 0 through 9 give 10 retries 5 s apart
        // after the first lookup, and the next failure ends the round.
        if (regetTimes == 10) {
            regetTimes = 0;
        } else {
            regetTimes++;
            handler.sendEmptyMessageDelayed(24, 5 * 1000);
        }
    }

}
