/*
 * Registers a new phone account through RegisterActivity, checks the password rule, the code
 * countdown and the automatic login, then tries the same number again and expects a refusal. fill
 * performs one whole attempt: it enters the phone, requests a code, waits for the code-sent toast,
 * reads the code for that phone, fills in the nickname and password, presses register and drains
 * the main looper. Unlike the login tests, this one sets the language to zh, and closeAll only
 * finishes activities and logs the core SDK out.
 */
package com.brarilin.te.business.account.register;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.util.TeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.te.Accounts.code;
import static com.brarilin.te.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with a phone number: the code, the password rule, the new account logged in, and a
 * second registration of the same number refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Leaves any result that comes back asynchronously to the caller; only toasts posted
     * synchronously are certain to be present on return.
     */
    private void fill(RegisterActivity register, String phone, String password) {
        ((EditText) register.findViewById(R.id.register_et_account)).setText(phone);
        register.findViewById(R.id.register_tv_get_code).performClick();
        // The code request is asynchronous, so the code is read only after the code-sent toast,
        // once the backend has one to return.
        await("code sent", 10000, () -> app.getString(R.string.login_your_accept_phone_identify_code).equals(toast()));
        ((EditText) register.findViewById(R.id.register_et_code)).setText(code(phone));
        ((EditText) register.findViewById(R.id.register_et_nick_name)).setText("Xiao Ming");
        ((EditText) register.findViewById(R.id.register_et_password)).setText(password);
        register.findViewById(R.id.register_bt_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersAPhoneAccountWhichIsThenLoggedIn() {
        Accounts.newDevice(app);
        // Chinese is set here because the refusal further down is compared with a Chinese literal
        // rather than a string resource.
        app.setAppLanguage("zh");
        String phone = Accounts.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, phone, "abc12");
        assertEquals(String.format(app.getString(R.string.login_repeate_get_identify_code_runtime), "60"),
                ((TextView) register.findViewById(R.id.register_tv_get_code)).getText().toString());
        // "abc12" has five characters and is refused on the spot by the password rule; the
        // get-code label meanwhile shows its countdown from 60.
        assertEquals(app.getString(R.string.register_input_password_error_hint), toast());

        ((EditText) register.findViewById(R.id.register_et_password)).setText("abc123");
        register.findViewById(R.id.register_bt_register).performClick();
        // The corrected six-character password succeeds; the activity finishes and the new account
        // is logged in.
        await("registered", 10000, () -> register.isFinishing() && TeUtil.isLogin(app));
        assertEquals(app.getString(R.string.account_register_success), toast());
        assertEquals(phone, app.getUserBean().getPhone());
        assertEquals("Xiao Ming", app.getUserBean().getNickName());

        TeUtil.loginOut(app);
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(again, phone, "abc123");
        // The second attempt gets the code and passes the password rule, so only the backend's
        // duplicate check can stop it.
        await("refused", 10000, () -> "该账号已注册".equals(toast()));
        assertFalse(again.isFinishing());
        // A refused registration keeps the screen open and logs nobody in.
        assertFalse(TeUtil.isLogin(app));
    }
}
