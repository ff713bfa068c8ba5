/*
 * Builds the request bodies for individual calls. Each function feeds its arguments to one
 * ApiParams.Builder under fixed keys and returns the built body. Every result therefore also
 * carries the default fields and the sign that ApiParams adds.
 */
package com.dorraria.transnparing.api

import okhttp3.RequestBody

object ApiRequestBody {

    /**
     * Empty strings are kept as they are, since ApiParams removes only null values, so a blank
     * nickName or headIcon is still sent.
     */
    fun loginRequest(clientId: String, mobile: String, nickName: String, headIcon: String): RequestBody {
        return ApiParams.Builder()
                .addParam("clientId", clientId)
                .addParam("mobile", mobile)
                .addParam("nickName", nickName)
                .addParam("headIcon", headIcon)
                .build()
    }

    /**
     * Int arguments such as packageId go into the JSON as numbers, while String ids stay quoted
     * strings.
     */
    fun getBuyDetailRequest(packageId: Int): RequestBody {
        return ApiParams.Builder().addParam("packageId", packageId).build()
    }

    fun getPkgListRequest(userPackageStatus: Int): RequestBody {
        return ApiParams.Builder().addParam("userPackageStatus", userPackageStatus).build()
    }
    fun getPaymentResultRequest(orderId: String): RequestBody {
        return ApiParams.Builder().addParam("orderId", orderId).build()
    }

    fun getUserInfoRequest(userId: Int): RequestBody {
        return ApiParams.Builder().addParam("userId", userId).build()
    }

    /**
     * Every field is optional because null entries are stripped before signing. For example,
     * mobile=null, nickName="name", headIcon=null, userStageId=3, userLevelId=null sends only
     * nickName and userStageId besides the defaults.
     */
    fun updateUserInfoRequest(
            mobile: String?, nickName: String?, headIcon: String?, userStageId: Int?, userLevelId: Int?
    ): RequestBody {
        return ApiParams.Builder()
                .addParam("mobile", mobile)
                .addParam("nickName", nickName)
                .addParam("headIcon", headIcon)
                .addParam("userStageId", userStageId)
                .addParam("userLevelId", userLevelId)
                .build()
    }

    fun prePayInfo(orderId: String, paymentMethod: String): RequestBody {
        return ApiParams.Builder()
                .addParam("orderId", orderId)
                .addParam("paymentMethod", paymentMethod)
                .build()
    }

    fun queryCanReservationDateRequest(userPackageId: String): RequestBody {
        return ApiParams.Builder()
                .addParam("userPackageId", userPackageId)
                .build()
    }

    /**
     * Uses the same userPackageId key as queryCanReservationDateRequest and adds appointDate,
     * passed as a plain String without reformatting.
     */
    fun queryCanReservationPointTimeRequest(userPackageId: String, appointDate: String): RequestBody {
        return ApiParams.Builder()
                .addParam("userPackageId", userPackageId)
                .addParam("appointDate", appointDate)
                .build()
    }

    /**
     * appointDatetime is sent exactly as given; no date parsing or formatting happens here.
     */
    fun commitRevsRequest(userPackageId: String, topicId: Int, appointDatetime: String): RequestBody {
        return ApiParams.Builder()
                .addParam("userPackageId", userPackageId)
                .addParam("topicId", topicId)
                .addParam("appointDatetime", appointDatetime)
                .build()
    }

    /**
     * lessonId is an Int here but a String in enterLessonRequest, so the JSON value type for the
     * same key differs between these bodies.
     */
    fun cancelAppointmentRequest(lessonId: Int): RequestBody {
        return ApiParams.Builder()
                .addParam("lessonId", lessonId)
                .build()
    }

    fun enterLessonRequest(studentId: Int, lessonId: String): RequestBody{
        return ApiParams.Builder()
                .addParam("studentId", studentId)
                .addParam("lessonId", lessonId)
                .build()
    }

    fun commitEvalationRequest(lessonId: Int, qualityScore: Int, attitudeScore: Int, lessonComments: String): RequestBody {
        return ApiParams.Builder()
                .addParam("lessonId", lessonId)
                .addParam("qualityScore", qualityScore)
                .addParam("attitudeScore", attitudeScore)
                .addParam("lessonComments", lessonComments)
                .build()
    }
}
