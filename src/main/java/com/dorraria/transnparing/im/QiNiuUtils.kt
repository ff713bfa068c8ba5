/*
 * Uploads a local file to Qiniu storage, reports back a download URL, and checks whether a message
 * string is such an image URL. The token, upload URL, expiry and download prefix are shared
 * mutable state. uploadFile reuses them while the token has more than a minute left. Otherwise it
 * fetches new values from the app API, which overwrites all four. It then builds a multipart form
 * on an IO thread, posts it to uploadUrl, and delivers the result on the main thread. isPic reads
 * downLoadUrl, so its answer can change after a token refresh.
 */
package com.dorraria.transnparing.im

import android.text.TextUtils
import com.google.gson.Gson
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.brarilin.iolht.utils.log.LogUtils
import com.dorraria.transnparing.api.ApiParams
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.api.FileRequestBody
import com.dorraria.transnparing.api.UploadProgressCallback
import com.dorraria.transnparing.bean.QiNiuResponseBean
import com.dorraria.transnparing.bean.QiNiuTokenBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

object QiNiuUtils {

    var token: String = ""

    /**
     * Expiry of token in epoch milliseconds; it starts at load time, but while token is empty a
     * fetch happens regardless of this value.
     */
    var timeout: Long = System.currentTimeMillis()

    var uploadUrl: String = ""

    var downLoadUrl: String = "https://cdn.example/"

    fun uploadFile(
        filePath: String,
        uploadProgressCallback: UploadProgressCallback,
        uploadCallback: (String?) -> Unit
    ) {
        Observable.just(token)
            // reuse the cached token only while it stays valid for more than one more minute
            .filter {
                // With an empty token the flag stays false, so the value is filtered out and
                // switchIfEmpty fetches a fresh token.
                var isTimeout = false
                if (!TextUtils.isEmpty(token)) {
                    isTimeout = timeout - System.currentTimeMillis() > 1 * 60 * 1000
                }
                isTimeout
            }
            .switchIfEmpty(object : ObservableSource<String> {
                override fun subscribe(emitter: Observer<in String>) {
                    ApiUtils.getApi().getQiNiuToken(ApiParams.buildParams())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : HttpResponseSubscriber<QiNiuTokenBean>() {
                            override fun onSuccess(t: QiNiuTokenBean) {
                                token = t.token
                                uploadUrl = t.uploadUrl
                                // The server timeout is in seconds, so 3600 sets the expiry
                                // 3,600,000 ms from now.
                                timeout = System.currentTimeMillis() + t.timeout * 1000
                                downLoadUrl = t.downloadUrl
                                // Downstream code ignores the emitted value, because flatMap reads
                                // the token field directly.
                                emitter.onNext(token)
                                emitter.onComplete()
                            }

                            override fun onError(errorMsg: String?) {
                                emitter.onError(IllegalStateException(errorMsg))
                            }

                            override fun onFailed(baseResponse: BaseResponse<*>?) {
                                emitter.onError(IllegalStateException(baseResponse?.errorMsg))
                            }
                        })
                }
            })
            .observeOn(Schedulers.io())
            .flatMap {
                val file = File(filePath)
                LogUtils.i("文件大小：${file.length()}")
                val formData = MultipartBody.Builder().setType(MultipartBody.FORM)
                val photoRequestBody =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)
                val progressRequestBody = FileRequestBody(photoRequestBody, uploadProgressCallback)
                formData.addFormDataPart("token", token)
                formData.addFormDataPart("fileName", file.name)
                // The object key is the current millis plus the extension from the last dot, so
                // /sd/a.b/photo.png becomes <millis>.png. A path with no dot makes substring(-1)
                // throw, and that exception reaches onError.
                formData.addFormDataPart(
                    "key",
                    "${System.currentTimeMillis()}${filePath.substring(filePath.lastIndexOf("."))}"
                )
                formData.addFormDataPart("file", file.name, progressRequestBody)
                val body = formData.build()
                ApiUtils.getApi().uploadFileToQiNiu(uploadUrl, body)
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody?> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    // string() consumes the body, so its text is read once and reused for both the
                    // callback and the log.
                    val result = t.string()
                    // Only a content type equal to application/json is parsed for its key and
                    // prefixed with downLoadUrl; any other response text is passed to the callback
                    // unchanged.
                    if (t.contentType() == MediaType.parse("application/json")) {
                        val parseObject = Gson().fromJson(result, QiNiuResponseBean::class.java)
                        uploadCallback("$downLoadUrl${parseObject.key}")
                    } else {
                        uploadCallback(result)
                    }
                    LogUtils.i("UPLOAD", result)
                }

                override fun onError(e: Throwable) {
                    LogUtils.i("UPLOAD", e.message)
                    // Any failure, from the token fetch through the upload, reports null to the
                    // caller on the main thread.
                    uploadCallback(null)
                }
            })
    }

    /**
     * The extension check ignores case, but the prefix must match the current downLoadUrl exactly.
     */
    fun isPic(msg: String?): Boolean = when (msg) {
        null -> false
        "" -> false
        else -> msg.startsWith(downLoadUrl) && (
                msg.endsWith(".jpg", true) ||
                        msg.endsWith(".jpeg", true) ||
                        msg.endsWith(".png", true) ||
                        msg.endsWith(".gif", true)
                )
    }

}
