/*
 * Declares the SDK's HTTP endpoints for Retrofit with RxJava. Every call takes its address through
 * @Url, which Retrofit uses as is when absolute or resolves against the base URL when relative.
 * Form calls send their @Field values as a URL-encoded POST body and return an Observable of
 * BaseResponse for HttpResponseSubscriber.
 */
package com.brarilin.iolht.http.api;

import com.brarilin.iolht.bean.CallInfoBean;
import com.brarilin.iolht.bean.ChatBean;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.iolht.bean.RecommendationBean;
import com.brarilin.iolht.bean.TranslatorStatusBean;
import com.brarilin.iolht.bean.TwilioTokenBean;
import com.dorraria.base.http.response.BaseResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Some field names on the wire differ from the Java parameter names. switchMode sends its clientId
 * argument as flowId, and getCommendTranslators sends srcLangCode and tarLangCode as srcLang and
 * tarLang. With Retrofit's RxJava adapter, a request is sent only when the returned Observable is
 * subscribed. loadConversationTextFile is a plain GET returning the raw ResponseBody, so it has no
 * BaseResponse envelope and cannot feed HttpResponseSubscriber.
 */
public interface IolHtService {
    /**
     * 获取twilio_token
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<TwilioTokenBean>> getTwilioToken(@Url String url, @Field("isInit") int isInit, @Field("clientId") String clientId, @Field("coreHost") String coreHost);

    /**
     * 呼叫翻译
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<CallInfoBean>> callTranslator(@Url String url, @Field("sourceLanguageId") String sourceLanguageId, @Field("targetLanguageId") String targetLanguageId, @Field("translatorId") String translatorId, @Field("conversationMode") int conversationMode, @Field("judgeTransId") String judgeTransId, @Field("serviceType") String serviceType, @Field("extraParams") String extraParams);

    /**
     * 上传异常日志
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> uploadLog(@Url String url, @Field("flowId") String flowId, @Field("userId") String userId, @Field("expTitle") String expTitle, @Field("expContent") String expContent);

    /**
     * 获取推荐翻译例表
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<RecommendationBean>> getCommendTranslators(@Url String url, @Field("srcLang") String srcLangCode, @Field("tarLang") String tarLangCode);

    /**
     * 获取翻译员状态
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<TranslatorStatusBean>> getTranslatorsStatus(@Url String url, @Field("translatorIdStr") String translatorIdStr);

    /**
     * 获取七牛token
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> getQiNiuToken(@Url String url, @Field("clientId") String clientId);

    /**
     * 切换模式
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> switchMode(@Url String url, @Field("flowId") String clientId, @Field("conversationMode") int conversationMode);

    /**
     * 评价订单
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> evaluateOrder(@Url String url, @Field("flowId") String flowId, @Field("evaluateContent") String evaluateContent, @Field("star") int star, @Field("translatorId") String translatorId);

    /**
     * 挂断电话
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<ConversationInfo>> hangupCall(@Url String baseUrl, @Field("flowId") String flowId, @Field("finishReasonType") String finishReasonType);

    /**
     * 获取聊天内容
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<ChatBean>> getConversationTextList(@Url String url, @Field("flowId") String flowId);

    /**
     * 获取通话文本文件
     */
    @GET()
    Observable<ResponseBody> loadConversationTextFile(@Url String url);
}
