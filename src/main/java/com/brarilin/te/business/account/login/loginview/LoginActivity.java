/*
 * Hosts the login fragments in one container and routes their requests through AccountLogic. An
 * A/B flag chooses the first page. The new page can lead to the identify-code page when a password
 * login finds no account, or to the bind-phone page when a third-party account has no phone.
 * Fragments read the public fields for the current login data, the last code result and the user
 * to bind, and call the public switch methods, which hide or remove the current page and show or
 * add the next. Pending requests are cancelled on destroy, and mDestroyed keeps a late captcha
 * download from opening a dialog.
 */
package com.brarilin.te.business.account.login.loginview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.bean.NewIdentifyBean;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.inter.LoginListener;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.LoadingDialog;
import com.dorraria.base.utils.ToastUtil;

/**
 * 登录页：放各个登录 Fragment。A 版是验证码快速登录（可换成旧版的账号密码登录），B 版是新登录页
 * （账号密码、第三方登录；账号还不存在时发验证码，用验证码登录并新建账号；第三方账号没有手机号时先绑定手机）。
 * 通过 AccountLogic 登录（它保存用户），成功后关闭，回到打开登录页的页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * 服务器的结果码：账号不存在
     */
    private static final int RESULT_NO_ACCOUNT = -101;

    /**
     * 定位得到的国家，新登录页按它排列第三方登录、校验手机号
     */
    public String mCurrentCountry;
    /**
     * 正在登录的数据，验证码页和绑定手机页补充后再登录
     */
    public LoginDataBean mLoginDataBean;
    /**
     * 最近一次发送验证码的结果
     */
    public NewIdentifyBean mIdentifyBean;
    /**
     * 要绑定手机的第三方账号
     */
    public String mUserId;

    private FragmentManager mFragmentManager;
    /**
     * Set only when initView picks the new page; the switch methods that go back to it rely on
     * that path.
     */
    private BateNewLoginFragment mBateNewLoginFragment;
    /**
     * Created on first use and reused, so a second visit can restart its countdown instead of
     * building a new page.
     */
    private InputIdentityFragment mInputIdentityFragment;
    private BindPhoneFragment mBindPhoneFragment;
    /**
     * Also created once and reused, in the same way, across moves between the bind-phone page and
     * its code page.
     */
    private BindInputIdentityFragment mBindInputIdentityFragment;
    /**
     * Kept so a new captcha picture can go into a dialog that is still open instead of opening a
     * second one.
     */
    private ImageIdentifyDialog mImageIdentifyDialog;
    /**
     * Set in onDestroy; the captcha download callback checks it on the main thread before showing
     * the dialog.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        // Data comes first because initView needs the fragment manager that initData sets.
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        mCurrentCountry = TeUtil.getTeApplication(this).getCurrentCountry();
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    public void initView() {
        Fragment fragment;
        // A/B 测试：1 是新登录页（B 版），其他是验证码快速登录（A 版）
        if (AdhocTracker.getFlag("login_type", 1) == 1) {
            mBateNewLoginFragment = new BateNewLoginFragment();
            fragment = mBateNewLoginFragment;
        } else {
            fragment = new BateIdentifyLoginFragment();
        }
        // Added with no back stack entry, as is every later switch, so the back key closes the
        // activity rather than undoing a page change.
        mFragmentManager.beginTransaction().add(R.id.account_login_fl, fragment).commit();
    }

    @Override
    public void initDateToView() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从注册页注册成功（已登录）回来时关闭，回到打开登录页的页面；绑定手机时不算
        if (mUserId == null && TeUtil.isLogin(this)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // 关闭后不再处理还没回来的请求
        AccountLogic.cancelLogin();
        AccountLogic.cancelGetIdentify();
        // Set before super.onDestroy so any runnable already posted to the main thread sees it
        // when it runs.
        mDestroyed = true;
        super.onDestroy();
    }

    /**
     * 旧登录接口的登录（验证码快速登录，旧版的账号密码和第三方登录），成功后关闭
     */
    public void login(LoginDataBean loginDataBean, final LoginListener loginListener) {
        // Stored so fragments can read the data being logged in with.
        mLoginDataBean = loginDataBean;
        AccountLogic.login(getApplicationContext(), loginDataBean, new AccountLogic.LoginListener() {
            @Override
            public void onSuccess(UserBean userBean) {
                // The page's listener runs before finish so it can close its loading dialog and
                // record the result.
                loginListener.onSuccess();
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                loginListener.onFail();
                // The activity stays open on failure so the user can try again.
                showLoginFail(code, msg);
            }
        });
    }

    /**
     * 新登录页的登录。账号密码登录的账号不存在时发验证码，到输入验证码页；
     * 第三方账号没有手机号时到绑定手机页；其他成功的登录关闭登录页
     */
    public void newLogin(final LoginDataBean loginDataBean, final LoginListener loginListener) {
        // Kept before the request because a failure may go on to getIdentify, which reads the type
        // and account from this field.
        mLoginDataBean = loginDataBean;
        AccountLogic.login(getApplicationContext(), loginDataBean, new AccountLogic.LoginListener() {
            @Override
            public void onSuccess(UserBean userBean) {
                loginListener.onSuccess();
                // A ThirdParty_ login whose user has no phone keeps the activity open. mUserId
                // marks the bind flow, which onRestart also checks, and the new login page is
                // hidden rather than removed so it can be shown again.
                if (loginDataBean.getLoginType().startsWith("ThirdParty_") && TextUtils.isEmpty(userBean.getPhone())) {
                    mUserId = userBean.getUserId();
                    mBindPhoneFragment = new BindPhoneFragment();
                    switchFragment(mBateNewLoginFragment, mBindPhoneFragment, false);
                } else {
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                loginListener.onFail();
                String loginType = loginDataBean.getLoginType();
                // Only password logins by phone or e-mail turn a missing account (-101) into
                // sign-up by code, starting with an empty captcha. Every other failure, including
                // -101 for any other type, goes to the toast.
                if (code == RESULT_NO_ACCOUNT && ("logintypephone".equals(loginType) || "logintypeemail".equals(loginType))) {
                    getIdentify("");
                } else {
                    showLoginFail(code, msg);
                }
            }
        });
    }

    /**
     * -1 gets the generic network-busy text; any other code shows the server message as it is.
     */
    private void showLoginFail(int code, String msg) {
        if (code == -1) {
            ToastUtil.showMessage(R.string.common_net_busy);
        } else {
            ToastUtil.showMessage(msg);
        }
    }

    /**
     * 给还不存在的账号发验证码，发出后到输入验证码页；要图形验证码时先弹出图形验证码
     */
    private void getIdentify(String imageCode) {
        // Flag 0 from the loading dialog cancels the pending code request; other flags leave it
        // running.
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int flag) {
                if (flag == 0) {
                    AccountLogic.cancelGetIdentify();
                }
            }
        });
        // imageCode is empty on the first try and after a tap on the captcha picture; after
        // confirm it holds the typed captcha.
        AccountLogic.getIdentify(getApplicationContext(), mLoginDataBean.getLoginType(), mLoginDataBean.getUserAccount(),
                imageCode, "", new AccountLogic.IdentifyListener() {
                    @Override
                    public void onSuccess(NewIdentifyBean newIdentifyBean) {
                        dimissTeLoading();
                        mIdentifyBean = newIdentifyBean;
                        // When the server wants a captcha, no code was sent, so the picture is
                        // downloaded and this method runs again from the dialog.
                        if (newIdentifyBean.isNeedImageCode()) {
                            getImageIdentify();
                        } else {
                            // Only logintypeemail gets the e-mail wording; logintypephone and any
                            // other type get the phone wording.
                            if ("logintypeemail".equals(mLoginDataBean.getLoginType())) {
                                ToastUtil.showMessage(R.string.login_your_accept_email_identify_code);
                            } else {
                                ToastUtil.showMessage(R.string.login_your_accept_phone_identify_code);
                            }
                            // The result is stored in mIdentifyBean before switching, so the code
                            // page can read it when it appears.
                            showInputIdentityFragment();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, String account) {
                        dimissTeLoading();
                        // Code 0 carries a message meant for the user; any other code shows the
                        // network-busy text.
                        if (code == 0) {
                            ToastUtil.showMessage(msg);
                        } else {
                            ToastUtil.showMessage(R.string.common_net_busy);
                        }
                    }
                });
    }

    private void getImageIdentify() {
        // The format from UrlConstant is filled with the device's unique number and later prefixed
        // with the host.
        String imageIdentifyUrl = String.format(UrlConstant.HTTPURL_GET_IMAGE_IDENTIFY, DeviceInfo.getUniqueNumber(getApplicationContext()));
        // Each download gets its own file name from the MD5 of the current time, so a new picture
        // does not write over the one a dialog is showing.
        final String imageIdentifyFilePath = AppConfig.PHOTO_PATH + Utils.getMD5String(System.currentTimeMillis() + "android") + ".jpg";
        OkHttpUtils.getOkHttp().fileDownGet(UrlConstant.HOST + imageIdentifyUrl, null, imageIdentifyFilePath, new OKFileCallBack() {
            @Override
            public void success() {
                // runOnUiThread moves the dialog work to the main thread; mDestroyed stops a
                // dialog from opening on a finished activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed) {
                            return;
                        }
                        showImageIdentifyDialog(imageIdentifyFilePath);
                    }
                });
            }

            @Override
            public void fail() {
                ToastUtil.showMessage(R.string.common_net_busy);
            }

            @Override
            public void progress(int progress) {

            }
        });
    }

    private void showImageIdentifyDialog(String imageIdentifyFilePath) {
        // An open dialog only gets the new picture, so repeated taps on the image do not stack
        // dialogs. After confirm or cancel the dialog is closed, and a new one is built with its
        // listener.
        if (mImageIdentifyDialog != null && mImageIdentifyDialog.isShowing()) {
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
        } else {
            mImageIdentifyDialog = new ImageIdentifyDialog(this);
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
            mImageIdentifyDialog.setImageIdentfyCodeListener(new ImageIdentifyDialog.ImageIdentfyCodeListener() {
                @Override
                public void onClickSure(String identifyCode) {
                    // Confirm sends the code request again, now with the typed captcha.
                    getIdentify(identifyCode);
                }

                @Override
                public void onClickImage() {
                    // A tap on the image repeats the request with an empty captcha, which leads
                    // back here through isNeedImageCode while the server still asks for one.
                    getIdentify("");
                }
            });
            mImageIdentifyDialog.show();
        }
    }

    /**
     * 新登录页换成输入验证码页，已经有过时重新倒计时
     */
    private void showInputIdentityFragment() {
        // The page is created once; initRunTime runs only when switchFragment reports it was
        // already added, while a freshly added page is only added.
        if (mInputIdentityFragment == null) {
            mInputIdentityFragment = new InputIdentityFragment();
        }
        if (switchFragment(mBateNewLoginFragment, mInputIdentityFragment, false)) {
            mInputIdentityFragment.initRunTime();
        }
    }

    /**
     * 验证码快速登录换成旧版的账号密码登录
     */
    public void oldUiLogin() {
        // replace removes the quick-login fragment; no reference to the old-style page is kept,
        // and it is not part of the switch methods.
        mFragmentManager.beginTransaction().replace(R.id.account_login_fl, new BateOldLoginFragment()).commit();
    }

    /**
     * 从输入验证码页回到新登录页
     */
    public void showBateNewFragmentHideCurrent(Fragment currentFragment) {
        // The code page is hidden rather than removed, so it keeps its state and
        // showInputIdentityFragment can show it again.
        switchFragment(currentFragment, mBateNewLoginFragment, false);
    }

    /**
     * 从绑定手机页回到新登录页，account 不为空时填进账号（该手机号已绑定其他账号，用它登录）
     */
    public void showBateNewFragmentRemoveCurrent(Fragment currentFragment, String account) {
        // The bind page is removed and its reference dropped; newLogin builds a new one for the
        // next binding.
        switchFragment(currentFragment, mBateNewLoginFragment, true);
        if (currentFragment == mBindPhoneFragment) {
            mBindPhoneFragment = null;
        }
        if (!TextUtils.isEmpty(account)) {
            // An empty or null account leaves the login page's account field as it was.
            mBateNewLoginFragment.setAccount(account);
        }
    }

    /**
     * 绑定手机页换成输入验证码页；isNewCode 表示刚发了新的验证码，已经有过输入验证码页时重新倒计时
     */
    public void showBindInputIdentifyFragmentHideCurrent(Fragment currentFragment, boolean isNewCode) {
        if (mBindInputIdentityFragment == null) {
            mBindInputIdentityFragment = new BindInputIdentityFragment();
        }
        // The countdown restarts only when the page already existed and a new code was just sent.
        // Going back and forth without a new code keeps the countdown already running.
        if (switchFragment(currentFragment, mBindInputIdentityFragment, false) && isNewCode) {
            mBindInputIdentityFragment.initRunTime();
        }
    }

    /**
     * 从绑定手机的输入验证码页回到绑定手机页
     */
    public void showBindPhoneFragmentHideCurrent(Fragment currentFragment) {
        // mBindPhoneFragment must still be set here; it is cleared only when the bind page is
        // removed.
        switchFragment(currentFragment, mBindPhoneFragment, false);
    }

    /**
     * 隐藏（或移除）当前页，显示下一页；下一页已经加过时返回 true
     */
    private boolean switchFragment(Fragment currentFragment, Fragment nextFragment, boolean removeCurrent) {
        // Read before the transaction is built, so the return value reflects the state before this
        // switch.
        boolean added = nextFragment.isAdded();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (removeCurrent) {
            transaction.remove(currentFragment);
        } else {
            transaction.hide(currentFragment);
        }
        // A fragment already in the container is shown again. Adding it a second time would throw,
        // so only a new one is added.
        if (added) {
            transaction.show(nextFragment);
        } else {
            transaction.add(R.id.account_login_fl, nextFragment);
        }
        // commit is carried out later, not at once, and no back stack entry is added.
        transaction.commit();
        return added;
    }
}
