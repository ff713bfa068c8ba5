/*
 * Declares the server calls as a Retrofit interface. Each method is a POST whose JSON body comes
 * in as a RequestBody, such as those built by ApiParams, and whose reply arrives as an RxJava
 * Observable. Most replies are wrapped in BaseResponse with a typed data bean, while the file
 * upload returns the raw body. ApiUtils.getApi supplies the implementation.
 */
package com.dorraria.transnparing.api

import com.dorraria.base.http.response.BaseResponse
import com.dorraria.transnparing.bean.ALLStageAndLevelBean
import com.dorraria.transnparing.bean.AppointDateTimeBean
import com.dorraria.transnparing.bean.AvailablePackageBeanList
import com.dorraria.transnparing.bean.BrowsePriceBean
import com.dorraria.transnparing.bean.BuyOrderDetailBean
import com.dorraria.transnparing.bean.CanReservationDateBean
import com.dorraria.transnparing.bean.CouponBean
import com.dorraria.transnparing.bean.FinishedLessonsListBean
import com.dorraria.transnparing.bean.HomePageInfoBean
import com.dorraria.transnparing.bean.LessionDetailBean
import com.dorraria.transnparing.bean.LessonEvalationBean
import com.dorraria.transnparing.bean.LessonSummaryDetailBean
import com.dorraria.transnparing.bean.PayInfoBean
import com.dorraria.transnparing.bean.PayResultBean
import com.dorraria.transnparing.bean.QiNiuTokenBean
import com.dorraria.transnparing.bean.RevsClassBeanList
import com.dorraria.transnparing.bean.TopicDetailInfoBean
import com.dorraria.transnparing.bean.UserInfoBean
import com.dorraria.transnparing.bean.VideoUrlBean
import io.reactivex.Observable
import kotlin.jvm.JvmField
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface TranSparringServiceApi {

    companion object {
        /**
         * JvmField exposes the constant as a plain static field, so Java code can read it without
         * a getter.
         */
        @JvmField
        val BASE_URL: String = "https://api.example/"
    }

    /**
     * Both the wrapper and its data are nullable here, as in most methods below, so subscribers
     * must check each before use.
     */
    @POST("transparring/user/login")
    fun login(@Body params: RequestBody): Observable<BaseResponse<UserInfoBean?>?>

    /**
     * Unlike the other calls, the BaseResponse itself is declared non-null; only its data may be
     * null.
     */
    @POST("transparring/package/goHomePage")
    fun homePageInfo(@Body params: RequestBody): Observable<BaseResponse<HomePageInfoBean?>>

    @POST("transparring/order/browsePrice")
    fun browsePrice(@Body params: RequestBody): Observable<BaseResponse<BrowsePriceBean?>?>

    /**
     * 获取可用的用户套餐列表
     */
    @POST("transparring/package/getUserPackages")
    fun getAvailableUserPackages(@Body params: RequestBody): Observable<BaseResponse<AvailablePackageBeanList?>?>

    @POST("transparring/order/confirmOrder")
    fun confirmPayOrder(@Body params: RequestBody): Observable<BaseResponse<BuyOrderDetailBean?>?>

    @POST("transparring/order/prepayment")
    fun getPayInfo(@Body params: RequestBody): Observable<BaseResponse<PayInfoBean?>?>

    @POST("transparring/user/getALLStageAndLevel")
    fun getALLStageAndLevel(@Body params: RequestBody): Observable<BaseResponse<ALLStageAndLevelBean?>?>

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to any path inside the base URL.
     */
    @POST("/transparring/user/getUserInfo")
    fun getUserInfo(@Body params: RequestBody): Observable<BaseResponse<UserInfoBean?>?>

    /**
     * Calls that only report success, such as this one, carry a String as their data.
     */
    @POST("transparring/user/updateUserInfo")
    fun updateUserInfo(@Body params: RequestBody): Observable<BaseResponse<String?>?>

    @POST("transparring/user/getQiNiuToken")
    fun getQiNiuToken(@Body buildParams: RequestBody): Observable<BaseResponse<QiNiuTokenBean?>?>

    @POST
    fun uploadFileToQiNiu(@Url url: String, @Body multipartBody: MultipartBody): Observable<ResponseBody?>

    @POST("transparring/order/getPaymentResult")
    fun getPaymentResult(@Body params: RequestBody): Observable<BaseResponse<PayResultBean?>?>

    @POST("transparring/user/userCouponSummary")
    fun loadCouponPkgList(@Body buildParams: RequestBody): Observable<BaseResponse<CouponBean?>?>

    @POST("transparring/lesson/getUserAppointedLessons")
    fun getReservationList(@Body params: RequestBody): Observable<BaseResponse<RevsClassBeanList?>?>

    @POST("transparring/lesson/getAvailableAppointDate")
    fun getAvailableAppointDate(@Body params: RequestBody): Observable<BaseResponse<CanReservationDateBean?>?>

    @POST("transparring/lesson/choiceAppointDatetime")
    fun choiceAppointDatetime(@Body params: RequestBody): Observable<BaseResponse<AppointDateTimeBean?>?>

    @POST("transparring/lesson/doAppointment")
    fun commitRevs(@Body params: RequestBody): Observable<BaseResponse<String?>?>

    @POST("transparring/lesson/cancelAppointment")
    fun cancelAppointment(@Body params: RequestBody): Observable<BaseResponse<String?>?>

    @POST("transparring/lesson/getFinishedLessons")
    fun getFinishedLessons(@Body params: RequestBody): Observable<BaseResponse<FinishedLessonsListBean?>?>

    @POST("transparring/lesson/getLessonRecord")
    fun loadVideoUrl(@Body cancelAppointmentRequest: RequestBody): Observable<BaseResponse<VideoUrlBean?>?>

    @POST("transparring/lesson/choiceLessonTopic")
    fun queryToSelectTopics(@Body params: RequestBody): Observable<BaseResponse<TopicDetailInfoBean?>?>

    @POST("transparring/lesson/enterLesson")
    fun enterLesson(@Body params: RequestBody): Observable<BaseResponse<LessionDetailBean?>?>

    @POST("transparring/lesson/addLessonEvaluation")
    fun commitEvalation(@Body params: RequestBody): Observable<BaseResponse<String?>?>

    @POST("transparring/lesson/checkLessonEvaluation")
    fun checkLessonEvaluation(@Body params: RequestBody): Observable<BaseResponse<LessonEvalationBean?>?>

    /**
     * This path sits under teacher, while the neighbouring lesson calls use transparring/lesson.
     */
    @POST("transparring/teacher/checkLessonSummary")
    fun checkLessonSummary(@Body params: RequestBody): Observable<BaseResponse<LessonSummaryDetailBean?>?>

    /**
     * The data is an Int rather than a bean, and it may be null just like the wrapper.
     */
    @POST("transparring/lesson/forceEndLesson")
    fun forceFinishLesson(@Body lessonSummaryRequest: RequestBody): Observable<BaseResponse<Int?>?>
}
