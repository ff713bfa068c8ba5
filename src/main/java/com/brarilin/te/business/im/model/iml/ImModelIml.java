/*
 * Connects the call screen to the local message store and to app server requests. Each server
 * method starts from RetrofitUtlis.getDefaultParam and adds its own keys, routing optional values
 * through text() so no map value is null. It then hands the Retrofit observable to request(),
 * which subscribes at once. Collecting and sharing a message both fill the message fields through
 * putMessage. The two dao methods write straight through GreenDaoManager and switch no thread
 * themselves.
 */
package com.brarilin.te.business.im.model.iml;

import android.content.Context;

import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.te.business.im.bean.CallBillingResultBean;
import com.brarilin.te.business.im.bean.CollectTranslatorResultBean;
import com.brarilin.te.business.im.bean.HangCallResult;
import com.brarilin.te.business.im.bean.QueryMyCoinResultBean;
import com.brarilin.te.business.im.bean.ShareImMessageResultBean;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.im.dao.manager.GreenDaoManager;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.http.TeServiceApi;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 通话界面的数据：本地消息库，和应用服务器上的计费、首条内容、收藏和分享。
 * 请求在网络线程发出，结果在主线程交给 FlexObserver
 */
public class ImModelIml {

    /**
     * 保存一条消息到本地库
     */
    public void daoAddMessage(Context context, IMMessage imMessage) {
        GreenDaoManager.getInstance(context).saveIMMessage(imMessage);
    }

    /**
     * 更新本地库里的消息（重发时补上会话id）
     */
    public void daoUpdateMessage(Context context, IMMessage imMessage) {
        // Makes the same saveIMMessage call as daoAddMessage; this class has no separate update
        // path.
        GreenDaoManager.getInstance(context).saveIMMessage(imMessage);
    }

    /**
     * 通话结束后告诉服务器，服务器结算并回答服务单
     */
    public void teServiceHangeup(Context context, ConversationInfo conversationInfo, FlexObserver<HangCallResult> observer) {
        // Each put below adds a key to the default fields or replaces a default of the same name.
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        // Serializing conversationInfo to a tree lets each field be read by its JSON name. Gson
        // leaves null fields out by default, so get() returns null for them and text() sends an
        // empty string. Renaming a field in ConversationInfo changes the key read here.
        JsonObject info = new Gson().toJsonTree(conversationInfo).getAsJsonObject();
        param.put("flowId", text(info.get("flowId")));
        param.put("translatorId", text(info.get("translatorId")));
        param.put("finishReasonType", text(info.get("finishReasonType")));
        param.put("duration", text(info.get("duration")));
        request(api().stopCall(param), observer);
    }

    /**
     * 保存呼叫前发的首条内容（JSON），译员回拨时取回
     */
    public void commitFristContent(Context context, String flowId, String content, FlexObserver<BaseHttpResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        // flowId and content go in without text(), so callers must pass non-null values.
        param.put("flowId", flowId);
        param.put("content", content);
        request(api().saveFirstContent(param), observer);
    }

    /**
     * 通话后增加一次摇一摇机会
     */
    public void addShakeTime(Context context, FlexObserver<BaseHttpResultBean> observer) {
        // Sends only the default fields, with nothing call-specific.
        request(api().addShakeTime(RetrofitUtlis.getDefaultParam(context)), observer);
    }

    /**
     * 译员接通后开始计费
     */
    public void startCall(Context context, String flowId, String translatorId, String srcLanId, String tarLanId,
                          OrderType orderType, String orderTypeString, String callTypeString, String callSource,
                          FlexObserver<CallBillingResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        // Only callSource passes through text(). flowId, translatorId, both language ids and the
        // two type strings go in as given and must be non-null. orderTypeString is sent exactly as
        // the caller wrote it.
        param.put("flowId", flowId);
        param.put("translatorId", translatorId);
        param.put("srcLangId", srcLanId);
        param.put("tarLangId", tarLanId);
        param.put("orderType", orderTypeString);
        param.put("callType", callTypeString);
        param.put("source", text(callSource));
        request(api().startCall(param), observer);
    }

    /**
     * 查询这次通话还能用多久
     */
    public void checkPackge(Context context, OrderType orderType, String callId, FlexObserver<QueryMyCoinResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        param.put("callId", text(callId));
        // OrderType.Voice maps to "VOICE". Every other value, including null, maps to "TEXT".
        param.put("orderType", orderType == OrderType.Voice ? "VOICE" : "TEXT");
        request(api().queryMyTime(param), observer);
    }

    /**
     * 一条翻译消息计费，成功后才显示
     */
    public void itemBilling(Context context, String callId, String srcLanId, String tarLanId, OrderType orderType,
                            String srcType, String tarType, String srcContent, String tarContent,
                            String srcImageFile, String tarImageFile, String srcVoiceFile, String tarVoiceFile,
                            String srcVoiceTime, String tarVoiceTime, FlexObserver<CallBillingResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        // Every string argument goes through text(). A side that does not apply, such as an image
        // file on a text message, is therefore still sent as a key with an empty value.
        param.put("callId", text(callId));
        param.put("srcLangId", text(srcLanId));
        param.put("tarLangId", text(tarLanId));
        param.put("orderType", orderType == OrderType.Voice ? "VOICE" : "TEXT");
        param.put("srcType", text(srcType));
        param.put("tarType", text(tarType));
        param.put("srcContent", text(srcContent));
        param.put("tarContent", text(tarContent));
        param.put("srcImageFile", text(srcImageFile));
        param.put("tarImageFile", text(tarImageFile));
        param.put("srcVoiceFile", text(srcVoiceFile));
        param.put("tarVoiceFile", text(tarVoiceFile));
        param.put("srcVoiceTime", text(srcVoiceTime));
        param.put("tarVoiceTime", text(tarVoiceTime));
        request(api().itemBilling(param), observer);
    }

    /**
     * 是否已经收藏了这个译员
     */
    public void requestHasCollectTransltor(Context context, String translatorId, FlexObserver<CollectTranslatorResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        param.put("translatorId", text(translatorId));
        request(api().checkCollectTranslator(param), observer);
    }

    /**
     * 收藏一条聊天消息
     */
    public void collectMessage(Context context, String flowId, IMMessage imMessage, FlexObserver<BaseHttpResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        param.put("flowId", text(flowId));
        // Adds the message fields after flowId; imMessage must not be null.
        putMessage(param, imMessage);
        request(api().collectMessage(param), observer);
    }

    /**
     * 收藏译员
     */
    public void collectTranslator(Context context, String translatorId, String flowId, FlexObserver<BaseHttpResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        param.put("translatorId", text(translatorId));
        param.put("flowId", text(flowId));
        request(api().collectTranslator(param), observer);
    }

    /**
     * 分享一条聊天消息，服务器回答分享的链接
     */
    public void shareMessage(Context context, String flowId, String translatorId, IMMessage imMessage,
                             FlexObserver<ShareImMessageResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        param.put("flowId", text(flowId));
        param.put("translatorId", text(translatorId));
        // Uses the same message fields as collectMessage, plus translatorId.
        putMessage(param, imMessage);
        request(api().shareMessage(param), observer);
    }

    /**
     * 图文通话转成语音，服务器确认语音时长够用
     */
    public void serviceChangeToVoice(Context context, String callId, String srcLanId, String tarLanId, String translatorId,
                                     FlexObserver<CallBillingResultBean> observer) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        param.put("callId", text(callId));
        param.put("srcLangId", text(srcLanId));
        param.put("tarLangId", text(tarLanId));
        param.put("translatorId", text(translatorId));
        request(api().changeToVoice(param), observer);
    }

    private static TeServiceApi api() {
        // Fetches the service interface from the RetrofitUtlis singleton on every call.
        return RetrofitUtlis.getInstance().getTeServceRetrofit();
    }

    private static <T> void request(Observable<T> observable, FlexObserver<T> observer) {
        // Subscribing starts the request immediately. Work runs on the network scheduler, disposal
        // moves to the io scheduler, and results reach the observer on the Android main thread, so
        // the observer may update views directly.
        observable.subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 消息的类型、内容、原文和文件（收藏和分享共用）
     */
    private static void putMessage(HashMap<String, String> param, IMMessage imMessage) {
        param.put("messageId", text(imMessage.getMessageID()));
        // String.valueOf never returns null, so messageType needs no text() guard.
        param.put("messageType", String.valueOf(imMessage.getMessageType()));
        param.put("textContent", text(imMessage.getTextContent()));
        param.put("srcContent", text(imMessage.getSrcMeesageContent()));
        param.put("imageUrl", text(imMessage.getImageSercviceUrl()));
        param.put("voiceUrl", text(imMessage.getVoiceSercviceUrl()));
        param.put("voiceTime", text(imMessage.getVoiceMessageTime()));
    }

    /** Retrofit refuses null values in a map. */
    private static String text(String value) {
        // Turns only null into an empty string and returns every other value unchanged.
        return value == null ? "" : value;
    }

    private static String text(JsonElement value) {
        // An absent key or a JSON null gives an empty string, and a primitive gives its string
        // form. For example, a duration of 125 arrives here as a number and is sent as "125".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
