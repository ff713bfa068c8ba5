/*
 * Declares the app server's endpoints as a Retrofit interface; RetrofitUtlis.getTeServceRetrofit
 * builds the implementation and callers fill the maps. Methods returning Call are enqueued by
 * callers such as AccountLogic and answer on the main thread, while methods returning Observable
 * send nothing until subscribed and run on the caller's schedulers. Every method is a form-encoded
 * POST with at least one field map; methods taking @Url get their path per call, resolved against
 * the base URL, instead of from a constant. Answer classes are parsed by Gson and live in the
 * beans and screens that use them.
 */
package com.brarilin.te.common.http;

import com.brarilin.te.business.account.login.bean.OldIdentifyResultBean;
import com.brarilin.te.business.account.login.bean.UserResultBean;
import com.brarilin.te.business.im.bean.CallBillingResultBean;
import com.brarilin.te.business.im.bean.CollectTranslatorResultBean;
import com.brarilin.te.business.callrecord.view.activity.RecordListActivity;
import com.brarilin.te.business.collection.view.activity.CollectionActivity;
import com.brarilin.te.business.im.bean.FristContentRestultBean;
import com.brarilin.te.business.im.bean.HangCallResult;
import com.brarilin.te.business.im.bean.QueryMyCoinResultBean;
import com.brarilin.te.business.im.bean.ShareImMessageResultBean;
import com.brarilin.te.business.main.bean.NewUserStatiscticsReslutBean;
import com.brarilin.te.business.mypackage.data.model.DrivingEntity;
import com.brarilin.te.business.mypackage.data.model.InsuranceEntity;
import com.brarilin.te.business.mypackage.data.model.TravelEntity;
import com.brarilin.te.business.mypackage.domain.ShopUsecase;
import com.brarilin.te.business.redpackage.data.model.RedPacketEntity;
import com.brarilin.te.business.shake.view.ShakeActivity;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.business.usercenter.view.activity.PingDataActivity;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.bean.CheckUpdataApkReusltBean;
import com.brarilin.te.common.bean.OrderCouponResultBean;
import com.brarilin.te.common.bean.PushRecommendAritcalReusltBean;
import com.brarilin.te.common.bean.QiNiuToken;
import com.brarilin.te.common.bean.TextBelongLanguageResult;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.MachineTranslateUtil;
import com.brarilin.te.util.TeInitDataUtil;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app server's API (base URL UrlConstant.HOST). Each call sends the default parameters of
 * RetrofitUtlis.getDefaultParam: as the form when it is the only map, as the query when the call
 * has a second map of its own fields. Every answer is a BaseHttpResultBean: result 1 is success.
 */
public interface TeServiceApi {

    // ---------------------------------------------------------------------------------------
    // Start data: service config, language lists, splash ads

    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_SERVICE_CONFIG)
    Call<TeInitDataUtil.ConfigResultBean> getServiceConfig(@FieldMap Map<String, String> param);

    /**
     * Same shape as getServiceConfig: one map sent as the form body, and a Call that can be
     * enqueued or executed only once. For a non-2xx status Retrofit still calls onResponse, with a
     * null body, instead of onFailure, so a caller must handle both paths; AccountLogic, for
     * example, maps a null body to code -1. The answer class is nested in TeInitDataUtil.
     */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_LANGUAGE_ABLE)
    Call<TeInitDataUtil.LanguageResultBean> getLanguageList(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_AD_CONTENT)
    Call<TeInitDataUtil.ADResultBean> getADContent(@FieldMap Map<String, String> param);

    // ---------------------------------------------------------------------------------------
    // Account: codes, login, register

    /** 发送验证码（不要图形验证码）：phone 或 email，type 是用途（""、"Find"、"Register"） */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_OLD_GETVERIFYCODE)
    Call<OldIdentifyResultBean> oldGetIdentify(@QueryMap Map<String, String> param,
                                               @FieldMap Map<String, String> localParam);

    /** 发送验证码：phone 或 email，imageCode，scene；同一设备发得太频繁时要图形验证码 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_NEW_GETVERIFYCODE)
    Call<OldIdentifyResultBean> getIdentify(@QueryMap Map<String, String> param,
                                            @FieldMap Map<String, String> localParam);

    /** 登录，url 按登录方式选（UrlConstant 的各个 login 地址） */
    @FormUrlEncoded
    @POST
    Call<UserResultBean> login(@Url String url, @QueryMap Map<String, String> param,
                               @FieldMap Map<String, String> localParam);

    /** 用保存的 userId 和 token 自动登录 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_AUTO_LOGIN)
    Call<UserResultBean> autoLogin(@QueryMap Map<String, String> param,
                                   @FieldMap Map<String, String> localParam);

    /** 注册：userAccount（手机号或邮箱）、password（md5）、identifyingCode */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_REGISTER)
    Call<UserResultBean> register(@QueryMap Map<String, String> param,
                                  @FieldMap Map<String, String> localParam);

    /** 找回密码：phone 或 email，type（Phone/Email），verifyCode，pwd */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_FIND)
    Call<UserResultBean> findAccount(@QueryMap Map<String, String> param,
                                     @FieldMap Map<String, String> localParam);

    // ---------------------------------------------------------------------------------------
    // Machine translation and text language

    /** 文字机器翻译：srcLangId、tarLangId、text */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_TEXT_MACHINE)
    Call<MachineTranslateUtil.TranslateResultBean> translateText(@FieldMap Map<String, String> param);

    /** 一段文字（text）属于哪个语种 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_TEXT_LANGUAGE)
    Call<TextBelongLanguageResult> textBelongLanguage(@FieldMap Map<String, String> param);

    // ---------------------------------------------------------------------------------------
    // User data, coupons, articles, update, first content, feedback, share

    @FormUrlEncoded
    @POST
    Observable<UserStaticsEntity> getUserStatics(@Url String url, @FieldMap Map<String, String> param);

    /**
     * RxJava2CallAdapterFactory.create() makes synchronous Observables, so the request runs on the
     * thread that subscribes; a caller must subscribeOn a background scheduler, since Android
     * refuses network access on the main thread. Each subscription sends a fresh request. Unlike
     * getUserStatics just above, whose path the caller passes, this one posts to the fixed
     * user-statistics path.
     */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_USER_STATISTICS)
    Observable<NewUserStatiscticsReslutBean> getNewUserStatistics(@FieldMap Map<String, String> param);

    /**
     * For a non-2xx status this Observable signals onError with an HttpException instead of
     * emitting a body, so the Observable methods report HTTP errors differently from the Call
     * methods above. An emitted OrderCouponResultBean can still carry a failing result code, and
     * its data and newList may be null. The only map is the form body, so any extra field must be
     * put into that map before the call.
     */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_ORDER_COUPON_LIST)
    Observable<OrderCouponResultBean> getOrderCoupon(@FieldMap Map<String, String> param);

    /**
     * Disposing the subscription cancels the underlying HTTP call, so a screen that disposes on
     * exit stops its waiting request. Because a request is made per subscription, retry() sends a
     * new HTTP request each time. The emitted bean's data holds up to three articles, each
     * possibly null, and is what PushRecommendArticalListener receives on success.
     */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_PUSH_RECOMMEND_ARTICALS)
    Observable<PushRecommendAritcalReusltBean> getPushRecommendArticals(@FieldMap Map<String, String> param);

    /**
     * The default map already carries appVersion and appVersionB, the installed version name and
     * code, so the installed version reaches the server without extra fields. The path is a
     * constant, so changing UrlConstant.HTTPURL_CHECK_UPDATE_APK moves this endpoint for every
     * caller at once.
     */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_CHECK_UPDATE_APK)
    Observable<CheckUpdataApkReusltBean> getApkUpdataData(@FieldMap Map<String, String> param);

    /** 和译员的首条内容：flowId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_REQUST_FRIST_CONTENT)
    Observable<FristContentRestultBean> questFirstContent(@FieldMap Map<String, String> param);

    /** 意见反馈：content、phone */
    @FormUrlEncoded
    @POST
    Observable<BaseHttpResultBean> addFeedback(@Url String url, @FieldMap Map<String, String> param,
                                               @Field("content") String content, @Field("phone") String phone);

    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_SHARE_APP_SUCCESS)
    Observable<BaseHttpResultBean> shareAppSuccess(@FieldMap Map<String, String> param);

    // ---------------------------------------------------------------------------------------
    // Other groups' calls go below, each group in its own section.

    // ---------------------------------------------------------------------------------------
    // Group C (call hub and IM): billing of a call, first content, favourites, sharing a message

    /** 开始计费：flowId、translatorId、srcLangId、tarLangId、orderType（TEXT/IMAGE/VOICE）、callType（RANDOM/DIRECT）、source */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_START_CALL)
    Observable<CallBillingResultBean> startCall(@FieldMap Map<String, String> param);

    /** 一条翻译消息计费：callId、orderType、原文和译文的类型（TEXT/IMAGE/VOICE）、内容、文件和时长 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_ITEM_BILLING)
    Observable<CallBillingResultBean> itemBilling(@FieldMap Map<String, String> param);

    /** 通话中剩余可用时长：callId、orderType */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_QUERY_MYCOIN)
    Observable<QueryMyCoinResultBean> queryMyTime(@FieldMap Map<String, String> param);

    /** 图文通话转语音：callId、srcLangId、tarLangId、translatorId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_CHAGE_TO_VOICE)
    Observable<CallBillingResultBean> changeToVoice(@FieldMap Map<String, String> param);

    /** 结束通话：flowId、translatorId、finishReasonType、duration（秒） */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_CALLPROCESS)
    Observable<HangCallResult> stopCall(@FieldMap Map<String, String> param);

    /** 保存呼叫前的首条内容：flowId、content（FristContentDataBean 列表的 JSON） */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_SAVE_FRIST_CONTENT)
    Observable<BaseHttpResultBean> saveFirstContent(@FieldMap Map<String, String> param);

    /** 通话后多给一次摇一摇机会 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_SHAKE_TIME)
    Observable<BaseHttpResultBean> addShakeTime(@FieldMap Map<String, String> param);

    /** 是否已收藏译员：translatorId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_CHECK_COLLECT_TRANSLATOR)
    Observable<CollectTranslatorResultBean> checkCollectTranslator(@FieldMap Map<String, String> param);

    /** 收藏译员：translatorId、flowId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_COLLECT_TRANSLATOR)
    Observable<BaseHttpResultBean> collectTranslator(@FieldMap Map<String, String> param);

    /** 收藏一条聊天消息：flowId、messageId、messageType、内容、原文、文件地址和时长 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_COLLECT_MESSAGE)
    Observable<BaseHttpResultBean> collectMessage(@FieldMap Map<String, String> param);

    /** 分享一条聊天消息：flowId、translatorId 和消息的内容，回答分享的链接 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_SHARE_CHAT)
    Observable<ShareImMessageResultBean> shareMessage(@FieldMap Map<String, String> param);

    // Group D: user centre, packages, favourites, call records, red packets, shake, orders

    /** 七牛上传凭证（头像），url 是 UrlConstant.HTTPURL_GET_QINIU_TOKEN */
    @FormUrlEncoded
    @POST
    Observable<QiNiuToken> getQiNiuToken(@Url String url, @FieldMap Map<String, String> param);

    /** 修改资料：image（头像地址，空串不改）、nickName */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_USER_UPDATEBASEINFO)
    Observable<BaseHttpResultBean> updateBaseInfo(@FieldMap Map<String, String> param);

    /** 修改密码：phone、identifyingCode、password（md5） */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_USER_UPDATE_PWD)
    Observable<BaseHttpResultBean> updatePassword(@FieldMap Map<String, String> param);

    /** 绑定手机：phone、identifyingCode，password（md5，可空）同时设置密码 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_USER_BIND_PHONE)
    Observable<BaseHttpResultBean> bindPhone(@FieldMap Map<String, String> param);

    /** 绑定邮箱：email、identifyingCode */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_USER_BIND_EMAIL)
    Observable<BaseHttpResultBean> bindEmail(@FieldMap Map<String, String> param);

    /** 司机套餐列表：pageNo（从1开始）、pageSize */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_DRIVING_LIST)
    Observable<DrivingEntity> getDrivingList(@FieldMap Map<String, String> param);

    /** 一个司机套餐：id */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_DRIVING_ITEM)
    Observable<DrivingEntity.DrivingItemEntity> getDrivingItem(@FieldMap Map<String, String> param);

    /** 使用司机套餐：id、name、phone、licenseNo；url 是 UrlConstant.HTTPURL_USE_DRIVING_PACKAGE */
    @FormUrlEncoded
    @POST
    Observable<BaseHttpResultBean> useDrivingPackage(@Url String url, @FieldMap Map<String, String> param);

    /** 保险套餐列表：pageNo、pageSize */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_INSURANCE_LIST)
    Observable<InsuranceEntity> getInsuranceList(@FieldMap Map<String, String> param);

    /** 一个保险套餐：id */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_INSURANCE_ITEM)
    Observable<InsuranceEntity.InsuranceItemEntity> getInsuranceItem(@FieldMap Map<String, String> param);

    /** 旅游（流量）套餐列表：pageNo、pageSize */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_TRAVEL_LIST)
    Observable<TravelEntity> getTravelList(@FieldMap Map<String, String> param);

    /** 商品下单：goodsId、payType，返回订单号 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_CREATE_ORDER)
    Observable<ShopUsecase.OrderResultBean> createOrder(@FieldMap Map<String, String> param);

    /** 收藏的译员：pageNo、pageSize */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_COLLECT_TRANSLATOR_LIST)
    Observable<CollectionActivity.TranslatorListResultBean> getFavoriteTranslators(@FieldMap Map<String, String> param);

    /** 取消收藏译员：translatorId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_DISABLE_COLLECT_TRANSLATOR)
    Observable<BaseHttpResultBean> unFavoriteTranslator(@FieldMap Map<String, String> param);

    /** 收藏的消息：pageNo、pageSize */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_COLLECT_CHAT_LIST)
    Observable<CollectionActivity.ChatListResultBean> getFavoriteChats(@FieldMap Map<String, String> param);

    /** 取消收藏消息：chartId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_CANCEL_CHAT_LIST)
    Observable<BaseHttpResultBean> unFavoriteChat(@FieldMap Map<String, String> param);

    /** 分享收藏的消息：chartId，返回分享的地址和文字 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_SHARE_CHAT)
    Observable<CollectionActivity.ShareResultBean> shareFavoriteChat(@FieldMap Map<String, String> param);

    /** 通话记录：pageNo、pageSize */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_CALL_LIST)
    Observable<RecordListActivity.RecordListResultBean> getCallRecords(@FieldMap Map<String, String> param);

    /** 删除通话记录：flowId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_UPDATE_CALL_LIST)
    Observable<BaseHttpResultBean> deleteCallRecord(@FieldMap Map<String, String> param);

    /** 用户的红包，url 是 UrlConstant.HTTPURL_GET_RED_PACKAGE */
    @FormUrlEncoded
    @POST
    Observable<RedPacketEntity> getRedPacket(@Url String url, @FieldMap Map<String, String> param);

    /** 摇一摇抽奖（用掉一次机会） */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_LOTTERY)
    Observable<ShakeActivity.ShakeResultBean> shakeLottery(@FieldMap Map<String, String> param);

    /** 领取摇到的奖品：prizeId */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_RECEIVE)
    Observable<BaseHttpResultBean> shakeReceive(@FieldMap Map<String, String> param);

    /** 测服务器：返回服务器时间 */
    @FormUrlEncoded
    @POST(UrlConstant.HTTPURL_PING_SERVICE)
    Observable<PingDataActivity.PingResultBean> ping(@FieldMap Map<String, String> param);
}
