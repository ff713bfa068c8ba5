/*
 * Validates the forgot-password form read from a ForgetPsView and drives ForgetPsModel for phone
 * and email accounts. A get-code call checks the account, shows the loading dialog, and on success
 * stores the server's code and starts the view's countdown. A commit call re-checks the account,
 * compares the typed code with that stored code and checks the password, then sends the password
 * through Utils.getMD5String and closes the view on success. Each validation failure shows one
 * toast and sends nothing; every listener hides the loading dialog first and maps error code 0 to
 * the server's message and any other code to a generic busy message.
 */
package com.brarilin.te.business.account.findpassword.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.R;
import com.brarilin.te.business.account.findpassword.inter.IdentifyListener;
import com.brarilin.te.business.account.findpassword.inter.ModifyPsListener;
import com.brarilin.te.business.account.findpassword.model.ForgetPsModel;
import com.brarilin.te.util.LoginAndRegistUtil;

public class ForgetPsPresenter {
    private Context mContext;
    private ForgetPsView mForgetPsView;
    private ForgetPsModel mFrogetPsModel;
    /**
     * Stays null until a code request succeeds in this presenter instance; a later success
     * overwrites it, so only the newest code is accepted on commit.
     */
    private String mServiceIdentifyCode;//服务器返回的验证码

    public ForgetPsPresenter(Context context, ForgetPsView forgetPsView) {
        mContext = context;
        mForgetPsView = forgetPsView;
        mFrogetPsModel = new ForgetPsModel();
    }

    public void phoneGetIdentify() {
        String accountNum = mForgetPsView.getAccountNum();
        if (TextUtils.isEmpty(accountNum)) {
            ToastUtil.showMessage(R.string.login_quick_login_input_phonenum);
        } else if (!LoginAndRegistUtil.checkPhone(accountNum)) {
            ToastUtil.showMessage(R.string.login_quick_toast_phone_error);
        } else {
            //开始请求
            mForgetPsView.creatLoading();
            mFrogetPsModel.getIdentify(mContext, accountNum, ForgetPsModel.TYPEPHONE, new IdentifyListener() {
                @Override
                public void onSuccess(String identifyCode) {
                    mForgetPsView.dimissLoading();
                    mServiceIdentifyCode = identifyCode;
                    // The countdown starts only after a success, so a failed request leaves the
                    // get-code control usable.
                    mForgetPsView.starTime();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    mForgetPsView.dimissLoading();
                    // 0 comes from ForgetPsModel when the server rejected the request with a
                    // message; -1 and HTTP statuses both show the busy text.
                    if (errorCode == 0)//请求成功
                        ToastUtil.showMessage(errorMsg);
                    else//网络异常
                        ToastUtil.showMessage(R.string.common_net_busy);
                }
            });
        }
    }

    public void phoneCommit() {
        String accountNum = mForgetPsView.getAccountNum();
        String accountIdentify = mForgetPsView.getAccountIdentify();
        String accountPs = mForgetPsView.getAccountPs();
        if (TextUtils.isEmpty(accountNum)) {
            ToastUtil.showMessage(R.string.login_quick_login_input_phonenum);
        } else if (!LoginAndRegistUtil.checkPhone(accountNum)) {
            ToastUtil.showMessage(R.string.login_quick_toast_phone_error);
        } else if (TextUtils.isEmpty(accountIdentify)) {
            ToastUtil.showMessage(R.string.login_old_code_empty);
        } else if (!accountIdentify.equals(mServiceIdentifyCode)) {
            ToastUtil.showMessage(R.string.register_idetify_error);
        } else if (TextUtils.isEmpty(accountPs)) {
            ToastUtil.showMessage(R.string.register_please_input_ps);
        } else if (accountPs.length() < 6 || accountPs.length() > 16) {
            ToastUtil.showMessage(R.string.register_input_password_error_hint);
        } else if (accountPs.contains(" ")) {
            ToastUtil.showMessage(R.string.register_password_contain_space);
        } else {
            //开始请求
            mForgetPsView.creatLoading();
            // The password is sent through Utils.getMD5String, while the verification code is sent
            // as typed.
            mFrogetPsModel.modifyPs(mContext, accountNum, ForgetPsModel.TYPEPHONE, accountIdentify, Utils.getMD5String(accountPs), new ModifyPsListener() {
                @Override
                public void onSuccess() {
                    mForgetPsView.dimissLoading();
                    ToastUtil.showMessage(R.string.forget_ps_modify_success);
                    // Success closes the view through finish after the toast is queued.
                    mForgetPsView.finish();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    mForgetPsView.dimissLoading();
                    if (errorCode == 0)//请求成功
                        ToastUtil.showMessage(errorMsg);
                    else//网络异常
                        ToastUtil.showMessage(R.string.common_net_busy);
                }
            });
        }
    }

    /**
     * Same flow as phoneGetIdentify, but with email prompts, the email format check and the Email
     * type.
     */
    public void emailGetIdentify() {
        String accountNum = mForgetPsView.getAccountNum();
        if (TextUtils.isEmpty(accountNum)) {
            ToastUtil.showMessage(R.string.login_new_login_please_input_email);
        } else if (!LoginAndRegistUtil.checkEMAail(accountNum)) {
            ToastUtil.showMessage(R.string.login_old_email_error);
        } else {
            //开始请求
            mForgetPsView.creatLoading();
            mFrogetPsModel.getIdentify(mContext, accountNum, ForgetPsModel.TYPEEMAIL, new IdentifyListener() {
                @Override
                public void onSuccess(String identifyCode) {
                    mForgetPsView.dimissLoading();
                    // Shares mServiceIdentifyCode with the phone flow, so within one presenter the
                    // latest code from either flow is the one accepted.
                    mServiceIdentifyCode = identifyCode;
                    mForgetPsView.starTime();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    mForgetPsView.dimissLoading();
                    if (errorCode == 0)//请求成功
                        ToastUtil.showMessage(errorMsg);
                    else//网络异常
                        ToastUtil.showMessage(R.string.common_net_busy);
                }
            });
        }
    }

    /**
     * Mirror of phoneCommit with email checks; the order of the checks decides which single toast
     * appears when several fields are wrong.
     */
    public void emailCommit() {
        String accountNum = mForgetPsView.getAccountNum();
        String accountIdentify = mForgetPsView.getAccountIdentify();
        String accountPs = mForgetPsView.getAccountPs();
        if (TextUtils.isEmpty(accountNum)) {
            ToastUtil.showMessage(R.string.login_new_login_please_input_email);
        } else if (!LoginAndRegistUtil.checkEMAail(accountNum)) {
            ToastUtil.showMessage(R.string.login_old_email_error);
        } else if (TextUtils.isEmpty(accountIdentify)) {
            ToastUtil.showMessage(R.string.login_old_code_empty);
        } else if (!accountIdentify.equals(mServiceIdentifyCode)) {
            ToastUtil.showMessage(R.string.register_idetify_error);
        } else if (TextUtils.isEmpty(accountPs)) {
            ToastUtil.showMessage(R.string.register_please_input_ps);
        } else if (accountPs.length() < 6 || accountPs.length() > 16) {
            ToastUtil.showMessage(R.string.register_input_password_error_hint);
        } else if (accountPs.contains(" ")) {
            ToastUtil.showMessage(R.string.register_password_contain_space);
        } else {
            //开始请求
            mForgetPsView.creatLoading();
            mFrogetPsModel.modifyPs(mContext, accountNum, ForgetPsModel.TYPEEMAIL, accountIdentify, Utils.getMD5String(accountPs), new ModifyPsListener() {
                @Override
                public void onSuccess() {
                    mForgetPsView.dimissLoading();
                    ToastUtil.showMessage(R.string.forget_ps_modify_success);
                    mForgetPsView.finish();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    mForgetPsView.dimissLoading();
                    if (errorCode == 0)//请求成功
                        ToastUtil.showMessage(errorMsg);
                    else//网络异常
                        ToastUtil.showMessage(R.string.common_net_busy);
                }
            });
        }
    }

    //取消请求
    public void cancelRequest() {
        // Cancels both request kinds because the loading dialog may be covering either one; each
        // cancel ignores an absent call.
        mFrogetPsModel.cancleGetIdentify();
        mFrogetPsModel.cancleModifyPs();
    }

}
