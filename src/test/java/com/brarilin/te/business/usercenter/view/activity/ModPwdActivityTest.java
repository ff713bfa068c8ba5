/*
 * Checks the password-change screen reached from the account screen's password row. The user logs
 * in with a first password and requests a code for the phone. The submit is then tried three
 * times: first with a confirmation that does not match, then with a wrong code, and finally with
 * the real code. After the screen finishes, two direct logins through AccountLogic show that the
 * new password works and the old one does not. Setup and teardown reset the device and process and
 * log out around each test.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.common.logic.AccountLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.code;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static com.brarilin.te.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the password from the account screen with the code sent to the user's phone, then
 * logging in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ModPwdActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newProcess(RuntimeEnvironment.getApplication());
        Accounts.newDevice(app);
        Accounts.enableClicks();
        app.setAppLanguage("en");
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Replaces the field's whole text with the given text, not appending to it.
     */
    private static void type(ModPwdActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in without any screen and waits until one of the callbacks has fired. It returns the
     * UserBean on success or the failure message otherwise, so callers use instanceof to tell the
     * two apart.
     */
    private Object passwordLogin(String phone, String password) {
        // The callback may run on another thread, and the AtomicReference lets the waiting thread
        // see the value it set.
        AtomicReference<Object> result = new AtomicReference<>();
        // The password is sent as its MD5 string, and the phone serves as the login name.
        AccountLogic.login(app, new LoginDataBean(0, "LoginName", phone, Utils.getMD5String(password), "", "", "", "", ""),
                new AccountLogic.LoginListener() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        result.set(userBean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        result.set(msg);
                    }
                });
        await("password login", 10000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        String phone = newPhone();
        // The account starts with "secret12", which is the password that must stop working at the
        // end.
        logIn(app, phone, "secret12");
        AccoundEditActivity account = Robolectric.buildActivity(AccoundEditActivity.class).setup().get();
        account.findViewById(R.id.setting_pwd_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(ModPwdActivity.class.getName(), intent.getComponent().getClassName());
        ModPwdActivity activity = Robolectric.buildActivity(ModPwdActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_verification_tip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code arrives asynchronously. The test waits until the control view holds one for
        // this phone before code(phone) reads it.
        await("code sent", 10000, () -> control("app/code", "account", phone).has("code"));
        type(activity, R.id.et_setting_pwd, "newpass34");
        // The two entries differ only in their last digit, 34 against 35. The mismatch is caught
        // on the device, so the toast below is checked right after idling.
        type(activity, R.id.et_pwd_confirm, "newpass35");
        type(activity, R.id.et_setting_verification, code(phone));
        activity.findViewById(R.id.tv_setting_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting_nickname_tip2), toast());
        // a wrong code is refused and the screen stays
        type(activity, R.id.et_pwd_confirm, "newpass34");
        // This always picks a code that differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(activity, R.id.et_setting_verification, "000000".equals(code(phone)) ? "111111" : "000000");
        activity.findViewById(R.id.tv_setting_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wrong code is rejected by the backend, so the test waits for the toast instead of
        // checking it at once.
        await("wrong code", 10000, () -> app.getString(R.string.setting_verification_fail_tip).equals(toast()));
        assertFalse(activity.isFinishing());

        // The same code that was requested earlier is now entered, after the wrong one was
        // rejected.
        type(activity, R.id.et_setting_verification, code(phone));
        activity.findViewById(R.id.tv_setting_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("changed", 10000, activity::isFinishing);
        // A successful login with the new password returns a UserBean.
        assertTrue(passwordLogin(phone, "newpass34") instanceof UserBean);
        // The old password now leads to onFail, so the result is its message, not a UserBean.
        assertFalse(passwordLogin(phone, "secret12") instanceof UserBean);
    }
}
