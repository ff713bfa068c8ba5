/*
 * Sends the user-profile change requests. Each public method starts from the default parameter map
 * for the application context, adds its own fields, and passes the matching TeServiceApi call to
 * subscribe. subscribe runs the request on the network scheduler and delivers the result to the
 * caller's FlexObserver on the main thread. One lazily created instance is shared by all callers.
 */
package com.brarilin.te.business.usercenter.domain;

import android.content.Context;

import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.bean.QiNiuToken;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.http.TeServiceApi;
import com.brarilin.te.constant.UrlConstant;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改用户资料：头像上传凭证、昵称和头像、密码、绑定手机和邮箱。
 * 请求在网络线程，结果在主线程交给 observer
 */
public class UserInfoModCase {

    private static UserInfoModCase sUserInfoModCase;

    private UserInfoModCase() {
    }

    /**
     * synchronized so that two threads making the first call at once still end up with a single
     * instance.
     */
    public static synchronized UserInfoModCase getInstance() {
        if (sUserInfoModCase == null) {
            sUserInfoModCase = new UserInfoModCase();
        }
        return sUserInfoModCase;
    }

    /**
     * 取七牛的上传凭证，拿到后由 observer 上传头像
     */
    public void uploadImg(FlexObserver<QiNiuToken> observer) {
        subscribe(api().getQiNiuToken(UrlConstant.HTTPURL_GET_QINIU_TOKEN, defaultParam()), observer);
    }

    /**
     * 修改头像和昵称；imageUrl 为空串时头像不变
     */
    public void modUserInfo(String imageUrl, String nickName, FlexObserver<BaseHttpResultBean> observer) {
        HashMap<String, String> param = defaultParam();
        // A null image is sent as "", which the server treats like an empty string: the avatar
        // stays as it is.
        param.put("image", imageUrl == null ? "" : imageUrl);
        param.put("nickName", nickName == null ? "" : nickName);
        subscribe(api().updateBaseInfo(param), observer);
    }

    /**
     * 用发到手机的验证码修改密码，pwdMd5 是新密码的 md5
     */
    public void modPassword(String phone, String pwdMd5, String code, FlexObserver<BaseHttpResultBean> observer) {
        HashMap<String, String> param = defaultParam();
        param.put("phone", phone == null ? "" : phone);
        // Unlike phone, the password and code are put in unchanged, null included.
        param.put("password", pwdMd5);
        param.put("identifyingCode", code);
        subscribe(api().updatePassword(param), observer);
    }

    /**
     * 绑定手机；pwdMd5 不为空时同时设置密码
     */
    public void bindPhone(String phone, String code, String pwdMd5, FlexObserver<BaseHttpResultBean> observer) {
        HashMap<String, String> param = defaultParam();
        param.put("phone", phone);
        param.put("identifyingCode", code);
        // An empty password field means the phone is bound without setting a password.
        param.put("password", pwdMd5 == null ? "" : pwdMd5);
        subscribe(api().bindPhone(param), observer);
    }

    /**
     * 用发到邮箱的验证码绑定邮箱
     */
    public void bindEmail(String email, String code, FlexObserver<BaseHttpResultBean> observer) {
        HashMap<String, String> param = defaultParam();
        param.put("email", email);
        param.put("identifyingCode", code);
        subscribe(api().bindEmail(param), observer);
    }

    private static TeServiceApi api() {
        return RetrofitUtlis.getInstance().getTeServceRetrofit();
    }

    private static HashMap<String, String> defaultParam() {
        // The context comes from AndroidContext rather than from a parameter, so these methods can
        // be called without an Activity.
        Context context = AndroidContext.instance().get();
        return RetrofitUtlis.getDefaultParam(context);
    }

    private static <T> void subscribe(Observable<T> observable, FlexObserver<T> observer) {
        // unsubscribeOn(io) keeps the disposal off the main thread, and observeOn(main) lets
        // observers touch views directly. No Disposable is kept here, so a request cannot be
        // cancelled through this class.
        observable.subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
