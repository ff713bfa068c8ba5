/*
 * Sends the two password-recovery requests through the shared Retrofit service and turns each
 * reply into a listener call. getIdentify asks for a verification code for a phone number or
 * email, and modifyPs submits the account, code and new password; both run asynchronously via
 * enqueue. Failures reach the listener with a numeric code: 0 when the server answered with a
 * non-1 result and a message, -1 when the call itself failed, and otherwise the HTTP status. Each
 * pending call is kept in a field so the matching cancel method can stop it.
 */
package com.brarilin.te.business.account.findpassword.model;

import android.content.Context;

import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.business.account.findpassword.inter.IdentifyListener;
import com.brarilin.te.business.account.findpassword.inter.ModifyPsListener;
import com.brarilin.te.business.account.login.bean.OldIdentifyResultBean;
import com.brarilin.te.business.account.login.bean.UserResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPsModel {

    /**
     * Type values the presenter passes in; any type other than TYPEPHONE is sent as an email
     * account.
     */
    public static final String TYPEPHONE = "Phone";
    public static final String TYPEEMAIL = "Email";
    /**
     * Only the most recent call of each kind is held, so starting a second request before the
     * first ends leaves the first one out of reach of the cancel methods.
     */
    private Call<OldIdentifyResultBean> mOldIdentifyResultBeanCall;
    private Call<UserResultBean> mModifyPsCall;

    public void getIdentify(Context context, String accountNum, String type, final IdentifyListener identifyListener) {
        HashMap<String, String> localParam = new HashMap<>();
        if (TYPEPHONE.equals(type))
            localParam.put("phone", accountNum);
        else
            localParam.put("email", accountNum);
        // The code request always sends the fixed type "Find", unlike modifyPs, which forwards the
        // Phone or Email type it was given.
        localParam.put("type", "Find");
        mOldIdentifyResultBeanCall = RetrofitUtlis.getInstance().getTeServceRetrofit().
                oldGetIdentify(RetrofitUtlis.getDefaultParam(context), localParam);
        mOldIdentifyResultBeanCall.enqueue(new Callback<OldIdentifyResultBean>() {
            @Override
            public void onResponse(Call<OldIdentifyResultBean> call, Response<OldIdentifyResultBean> response) {
                OldIdentifyResultBean oldIdentifyResultBean = response.body();
                if (oldIdentifyResultBean != null) {
                    int result = oldIdentifyResultBean.getResult();
                    if (1 == result) {
                        String identifyingCode = oldIdentifyResultBean.data.getIdentifyingCode();
                        // Outside the production environment the received code is also written to
                        // the log.
                        if (AppConfig.envType != AppConfig.EnvType.Product)
                            ToastUtil.showLog(identifyingCode);
                        identifyListener.onSuccess(identifyingCode);
                    } else {
                        identifyListener.onFail(0, oldIdentifyResultBean.getMsg());
                    }
                } else {
                    // No body, as Retrofit returns for an unsuccessful reply, so the HTTP status
                    // is passed as the error code with an empty message.
                    identifyListener.onFail(response.code(), "");
                }
            }

            @Override
            public void onFailure(Call<OldIdentifyResultBean> call, Throwable t) {
                //网络异常
                identifyListener.onFail(-1, "");
            }
        });
    }

    public void modifyPs(Context context, String accountNum, String type, String identify, String password, final ModifyPsListener modifyPsListener) {
        HashMap<String, String> localParam = new HashMap<>();
        if (TYPEPHONE.equals(type))
            localParam.put("phone", accountNum);
        else
            localParam.put("email", accountNum);
        localParam.put("type", type);
        localParam.put("verifyCode", identify);
        localParam.put("pwd", password);
        mModifyPsCall = RetrofitUtlis.getInstance().getTeServceRetrofit().
                findAccount(RetrofitUtlis.getDefaultParam(context), localParam);
        mModifyPsCall.enqueue(new Callback<UserResultBean>() {
            @Override
            public void onResponse(Call<UserResultBean> call, Response<UserResultBean> response) {
                // Only status 200 is read as a server answer; any other status, including other
                // 2xx codes, goes to onFail with that status.
                if (response.code() == 200) {
                    UserResultBean userResultBean = response.body();
                    int result = userResultBean.getResult();
                    if (1 == result) {
                        modifyPsListener.onSuccess();
                    } else {
                        modifyPsListener.onFail(0, userResultBean.getMsg());
                    }
                } else {
                    //网络异常
                    modifyPsListener.onFail(response.code(), "");
                }
            }

            @Override
            public void onFailure(Call<UserResultBean> call, Throwable t) {
                //网络异常
                modifyPsListener.onFail(-1, "");
            }
        });
    }

    /**
     * Does nothing when no call is held, and clearing the field makes a repeated call a no-op.
     */
    public void cancleGetIdentify() {
        if (mOldIdentifyResultBeanCall != null) {
            mOldIdentifyResultBeanCall.cancel();
            mOldIdentifyResultBeanCall = null;
        }
    }

    public void cancleModifyPs() {
        if (mModifyPsCall != null) {
            mModifyPsCall.cancel();
            mModifyPsCall = null;
        }
    }
}
