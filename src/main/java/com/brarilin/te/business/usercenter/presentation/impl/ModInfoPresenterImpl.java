/*
 * Turns server results from the profile requests into page codes or toasts. Verification codes go
 * through AccountLogic.getIdentify. Password recovery calls Retrofit directly with enqueue and
 * reads the raw result. Binding a phone, changing the password and changing the nickname go
 * through UserInfoModCase and share ResultObserver. Server code -103 becomes CODE_IDENTIFY_ERROR
 * in every path. Some failures become toasts and never reach the view.
 */
package com.brarilin.te.business.usercenter.presentation.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.NewIdentifyBean;
import com.brarilin.te.business.account.login.bean.UserResultBean;
import com.brarilin.te.business.usercenter.domain.UserInfoModCase;
import com.brarilin.te.business.usercenter.presentation.ModInfoPresenter;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.te.constant.UrlConstant;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改用户资料的 Presenter：把服务器的结果换成页面的结果码
 */
public class ModInfoPresenterImpl implements ModInfoPresenter.Presenter {

    /**
     * 服务器的结果码：验证码不正确
     */
    private static final int RESULT_WRONG_CODE = -103;

    private final ModInfoPresenter.View mView;

    /**
     * Registers itself with the view, so the view can call back into this presenter as soon as it
     * is built.
     */
    public ModInfoPresenterImpl(ModInfoPresenter.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    private static Context context() {
        return AndroidContext.instance().get();
    }

    @Override
    public void getCode(String phone, final String picCode, String scene) {
        // The account type is fixed to phone. picCode is passed on as the user typed it, and it is
        // read again in onFail.
        AccountLogic.getIdentify(context(), "logintypephone", phone, picCode, scene, new AccountLogic.IdentifyListener() {
            @Override
            public void onSuccess(NewIdentifyBean newIdentifyBean) {
                // Only a required image code produces a visible result on success. Appending the
                // timestamp makes each URL different, so the image is loaded fresh rather than
                // from a cache.
                if (newIdentifyBean != null && newIdentifyBean.isNeedImageCode()) {
                    // 时间戳让图片不用缓存，每次都是新的图形验证码
                    String url = UrlConstant.HOST + String.format(UrlConstant.HTTPURL_GET_IMAGE_IDENTIFY,
                            DeviceInfo.getUniqueNumber(context())) + "?t=" + System.currentTimeMillis();
                    mView.showPicCode(url);
                }
            }

            @Override
            public void onFail(int code, String msg, String account) {
                // The checks run in this order. For example, with code -5 and picCode "ab12", the
                // failure is reported as CODE_PIC_CODE_ERROR; with an empty picCode, the server's
                // msg is shown as a toast. A code of -1 always shows the network-busy toast.
                if (code == AccountLogic.RESULT_PHONE_BOUND) {
                    mView.showMessage(ModInfoPresenter.CODE_PHONE_BOUND);
                } else if (code == -1) {
                    ToastUtil.showMessage(R.string.common_net_busy);
                } else if (!TextUtils.isEmpty(picCode)) {
                    mView.showMessage(ModInfoPresenter.CODE_PIC_CODE_ERROR);
                } else {
                    ToastUtil.showMessage(msg);
                }
            }
        });
    }

    @Override
    public void bindPhoneNumber(String phone, String code, String pwdMd5) {
        // false: a network failure while binding a phone shows a toast instead of a code.
        UserInfoModCase.getInstance().bindPhone(phone, code, pwdMd5, new ResultObserver(false));
    }

    @Override
    public void modifyPs(String phone, String code, String pwdMd5) {
        // This endpoint takes its own field names (verifyCode, pwd, type "Phone"). They are sent
        // as a second map alongside the default parameters instead of being merged into them.
        HashMap<String, String> localParam = new HashMap<>();
        localParam.put("phone", phone);
        localParam.put("type", "Phone");
        localParam.put("verifyCode", code);
        localParam.put("pwd", pwdMd5);
        RetrofitUtlis.getInstance().getTeServceRetrofit()
                .findAccount(RetrofitUtlis.getDefaultParam(context()), localParam)
                .enqueue(new Callback<UserResultBean>() {
                    @Override
                    public void onResponse(Call<UserResultBean> call, Response<UserResultBean> response) {
                        // Retrofit gives a null body for non-2xx responses, so an HTTP error ends
                        // here as a network-busy toast, not in onFailure.
                        UserResultBean bean = response.body();
                        if (bean == null) {
                            ToastUtil.showMessage(R.string.common_net_busy);
                        } else if (1 == bean.getResult()) {
                            mView.modifySuccess();
                        } else if (RESULT_WRONG_CODE == bean.getResult()) {
                            mView.showMessage(ModInfoPresenter.CODE_IDENTIFY_ERROR);
                        } else {
                            ToastUtil.showMessage(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResultBean> call, Throwable t) {
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }

    @Override
    public void modPwd(String phone, String pwdMd5, String code) {
        UserInfoModCase.getInstance().modPassword(phone, pwdMd5, code, new ResultObserver(false));
    }

    @Override
    public void modNick(String image, String nickName) {
        // true: a network failure while changing the nickname reaches the view as
        // CODE_PIC_CODE_ERROR.
        UserInfoModCase.getInstance().modUserInfo(image, nickName, new ResultObserver(true));
    }

    /**
     * 1 是成功，验证码错、手机号已绑定各有结果码；其他拒绝提示服务器的原因
     */
    private class ResultObserver extends FlexObserver<BaseHttpResultBean> {

        /**
         * 网络失败时给页面 1007（改昵称），否则提示网络繁忙
         */
        private final boolean mNetErrorToView;

        ResultObserver(boolean netErrorToView) {
            mNetErrorToView = netErrorToView;
        }

        @Override
        public void onNext(BaseHttpResultBean bean) {
            // RxJava 2 never passes null to onNext, so bean can be read directly. The checks run
            // in order: 1, then -103, then phone already bound; anything else shows the server's
            // message.
            if (1 == bean.getResult()) {
                mView.showMessage(ModInfoPresenter.CODE_SUCCESS);
            } else if (RESULT_WRONG_CODE == bean.getResult()) {
                mView.showMessage(ModInfoPresenter.CODE_IDENTIFY_ERROR);
            } else if (AccountLogic.RESULT_PHONE_BOUND == bean.getResult()) {
                mView.showMessage(ModInfoPresenter.CODE_PHONE_BOUND);
            } else {
                ToastUtil.showMessage(bean.getMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            if (mNetErrorToView) {
                mView.showMessage(ModInfoPresenter.CODE_PIC_CODE_ERROR);
            } else {
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        }
    }
}
