/*
 * Drives LoginActivity through Robolectric against a backend that the tests also read and steer
 * through control calls. The flows covered are phone-and-password login confirmed by a code, email
 * login, the code-login layout chosen by the adhoc.login_type system property, the older
 * account-and-password layout, the image code after repeated code requests, and third-party
 * sign-in followed by phone binding. newDevice gives each test a fresh device id and English
 * strings. closeAll finishes every activity, logs the core SDK out and clears both system
 * properties, so no layout choice or third-party identity carries over into the next test. The
 * helpers type text directly, click and then drain the main looper, and use await to poll for up
 * to ten seconds whenever a result comes back asynchronously.
 */
package com.brarilin.te.business.account.login.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.findpassword.view.ForgetPasswordActivity;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.register.RegisterActivity;
import com.brarilin.te.util.TeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.code;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static com.brarilin.te.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's layouts against the stand-in backend: password, code, third-party and image
 * code logins, and binding a phone to a third-party account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The Robolectric application, cast to TeApplication; every test uses it for string resources,
     * login state and the current UserBean.
     */
    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
    /**
     * Device id from newDevice; the image code test looks up the expected image code under it.
     */
    private String udid;

    @Before
    public void newDevice() {
        udid = Accounts.newDevice(app);
        Accounts.enableClicks();
        // Fixes the language for every test, because some assertions compare toasts with English
        // literals such as "Wrong password".
        app.setAppLanguage("en");
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
        // Without this, open() in a later test would keep the code-login layout, and the next
        // third-party tap would reuse the identity set by a binding test.
        System.clearProperty("adhoc.login_type");
        System.clearProperty("te.sharesdk.Facebook");
    }

    private static LoginActivity open() {
        // setup() runs create, start, resume and the first layout, so views can be found and
        // clicked right away.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets the text directly, with no key events; any text watcher on the field still fires, and
     * the code-login test relies on that.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the looper only runs work already posted by the click; replies from the backend
        // still need await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A RippleView reports its click when the ripple has run. */
    private static void ripple(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Advancing the clock one second lets the ripple animation finish, and only then does the
        // view deliver its click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown is true only when the view and all its ancestors are visible; the null check
        // covers layouts that lack this id.
        return view != null && view.isShown();
    }

    private void awaitLoggedIn(Activity login) {
        // Both parts are needed: the activity finishes after success, and TeUtil.isLogin confirms
        // that the session was actually stored.
        await("logged in", 10000, () -> login.isFinishing() && TeUtil.isLogin(app));
    }

    private String awaitToast(String text) {
        // Returns the text so a caller can reuse it; await fails the test after ten seconds if
        // that toast never becomes the latest one.
        await(text, 10000, () -> text.equals(toast()));
        return text;
    }

    @Test
    public void phonePasswordLoginMakesAnUnknownAccountWithACodeAndRefusesAWrongPassword() {
        LoginActivity login = open();
        click(login, R.id.new_login_bt_next);
        // An empty phone field is refused at once, with no request, so the toast is already there
        // after the looper drains.
        assertEquals(app.getString(R.string.login_old_phone_empty), toast());

        String phone = newPhone();
        type(login, R.id.new_login_et_phone, phone);
        type(login, R.id.new_login_et_password, "secret1");
        click(login, R.id.new_login_bt_next);
        // An unknown phone with a password leads to the code page instead of a login, and the
        // account is made once the code is confirmed.
        await("code page", 10000, () -> shown(login, R.id.identify_bt_next));
        awaitToast(app.getString(R.string.login_your_accept_phone_identify_code));
        String code = code(phone);
        // Types whichever of "0000" and "1111" differs from the real code, so this entry is always
        // wrong; for example, a real code of "0000" gives "1111".
        type(login, R.id.identify_et_input_identify, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.identify_bt_next);
        assertEquals(app.getString(R.string.login_code_invalid), toast());
        type(login, R.id.identify_et_input_identify, code);
        click(login, R.id.identify_bt_next);
        awaitLoggedIn(login);
        assertEquals(phone, app.getUserBean().getPhone());

        // After logout, a new login screen starts with the last phone already filled in, so only
        // the password is typed.
        TeUtil.loginOut(app);
        LoginActivity again = open();
        assertEquals(phone, ((EditText) again.findViewById(R.id.new_login_et_phone)).getText().toString());
        type(again, R.id.new_login_et_password, "secret2");
        click(again, R.id.new_login_bt_next);
        awaitToast("Wrong password");
        // A wrong password leaves the screen open for another try.
        assertFalse(again.isFinishing());
        type(again, R.id.new_login_et_password, "secret1");
        click(again, R.id.new_login_bt_next);
        awaitLoggedIn(again);
    }

    @Test
    public void outsideChinaTheMessageTileSwitchesToEmailPasswordLogin() {
        // nanoTime makes the address unique, so the account created next is always new.
        String email = "u" + System.nanoTime() + "@example.com";
        logIn(app, email, "mailpass1");
        TeUtil.loginOut(app);

        LoginActivity login = open();
        GridView platforms = login.findViewById(R.id.new_login_gv_third_login);
        // Position 2 of the platform grid switches the phone field to email input, as its new hint
        // shows; the same field then takes the address.
        platforms.performItemClick(null, 2, 2);
        assertEquals(app.getString(R.string.login_new_login_please_input_email),
                ((EditText) login.findViewById(R.id.new_login_et_phone)).getHint().toString());
        type(login, R.id.new_login_et_phone, email);
        type(login, R.id.new_login_et_password, "mailpass1");
        click(login, R.id.new_login_bt_next);
        awaitLoggedIn(login);
        assertEquals(email, app.getUserBean().getEmail());
    }

    /** The code-login layout (A) after the code was sent to the phone. */
    private static LoginActivity codeLoginWithCodeSentTo(String phone) {
        // "0" selects the code-login layout; closeAll clears the property again after the test.
        System.setProperty("adhoc.login_type", "0");
        LoginActivity login = open();
        type(login, R.id.identity_login_et_phone_num, phone);
        click(login, R.id.identity_login_bt_next);
        // quick_login_ll_two is the code-entry half of this layout, shown once the code request is
        // answered.
        await("code page", 10000, () -> shown(login, R.id.quick_login_ll_two));
        return login;
    }

    @Test
    public void codeLoginLayoutSendsACodeCountsDownAndLogsInWithTheTypedCode() {
        String phone = newPhone();
        LoginActivity login = codeLoginWithCodeSentTo(phone);
        TextView time = login.findViewById(R.id.quick_login_tv_time);
        assertEquals(String.format(app.getString(R.string.login_quick_login_resend), "30"), time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The resend countdown starts at 30 and shows 29 after one simulated second, so it ticks
        // from the main looper's clock.
        assertEquals(String.format(app.getString(R.string.login_quick_login_resend), "29"), time.getText().toString());

        String code = code(phone);
        type(login, R.id.quick_login_sinet, code.equals("0000") ? "1111" : "0000");
        // No click follows the typing: the code is checked as soon as the field holds it, and a
        // wrong one toasts synchronously.
        assertEquals(app.getString(R.string.login_indentify_code_invalid), toast());
        assertFalse(login.isFinishing());
        type(login, R.id.quick_login_sinet, code);
        awaitLoggedIn(login);
        assertEquals(phone, app.getUserBean().getPhone());
    }

    @Test
    public void codeLoginLayoutGoesBackToTheSentCodeUntilItExpiresThenSendsANewOne() {
        String phone = newPhone();
        LoginActivity login = codeLoginWithCodeSentTo(phone);
        // sentAt is the backend's record of when the last code went out; the later checks compare
        // against it to tell a reuse from a resend.
        long sentAt = control("app/code", "account", phone).get("sentAt").getAsLong();

        click(login, R.id.identity_login_iv_back);
        click(login, R.id.identity_login_bt_next);
        assertTrue(shown(login, R.id.quick_login_ll_two));
        // Going back and forward within the countdown reuses the sent code, so sentAt stays
        // unchanged and no request goes out.
        assertEquals(sentAt, control("app/code", "account", phone).get("sentAt").getAsLong());

        click(login, R.id.identity_login_iv_back);
        // 31 seconds passes the 30-second countdown, so the label switches to the plain resend
        // text and the next tap must request a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(app.getString(R.string.login_resend),
                ((TextView) login.findViewById(R.id.quick_login_tv_time)).getText().toString());
        click(login, R.id.identity_login_bt_next);
        await("a new code", 10000, () -> shown(login, R.id.quick_login_ll_two)
                && control("app/code", "account", phone).get("sentAt").getAsLong() > sentAt);
    }

    @Test
    public void olderLayoutLogsInByAccountAndPasswordAndLinksToRegisterAndFindPassword() {
        String email = "o" + System.nanoTime() + "@example.com";
        logIn(app, email, "oldpass1");
        TeUtil.loginOut(app);
        System.setProperty("adhoc.login_type", "0");
        LoginActivity login = open();
        click(login, R.id.identity_login_rl_old_user_login);
        // The older layout shows the row for the property-driven platform and hides the other one.
        assertTrue(shown(login, R.id.login_rv_facebook));
        assertFalse(shown(login, R.id.login_rv_weixin));

        ripple(login, R.id.login_bt_regist);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ripple(login, R.id.login_rv_findpassword);
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        type(login, R.id.login_et_account, email);
        type(login, R.id.login_et_password, "oldpass1");
        ripple(login, R.id.login_bt_login);
        awaitLoggedIn(login);
        assertEquals(email, app.getUserBean().getEmail());
    }

    @Test
    public void afterThreeCodesTheServerAsksForTheImageCodeWhichSendsTheNextOne() {
        LoginActivity login = open();
        String phone = newPhone();
        type(login, R.id.new_login_et_phone, phone);
        type(login, R.id.new_login_et_password, "secret1");
        click(login, R.id.new_login_bt_next);
        await("code page", 10000, () -> shown(login, R.id.identify_bt_next));
        // The first code went out when the code page opened, so this loop makes the second and
        // third requests; each waits until the sent value changes and the activity's mIdentifyBean
        // holds that same code.
        for (int send = 2; send <= 3; send++) {
            String before = sent(phone);
            click(login, R.id.identify_tv_repeat_identify);
            await("code " + send, 10000, () -> !before.equals(sent(phone))
                    && code(phone).equals(login.mIdentifyBean.getIdentifyingCode()));
        }

        String before = sent(phone);
        click(login, R.id.identify_tv_repeat_identify);
        // The fourth request is answered with an image-code dialog instead of a code, so the sent
        // value must stay as it was.
        await("image code", 10000, () -> ShadowDialog.getLatestDialog() instanceof ImageIdentifyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, sent(phone));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The challenge image has been loaded into the dialog as a bitmap.
        assertTrue(((ImageView) dialog.findViewById(R.id.image_identify_iv_image)).getDrawable() instanceof BitmapDrawable);
        ((EditText) dialog.findViewById(R.id.image_identify_et_code))
                .setText(control("app/imageCode", "udid", udid).get("code").getAsString());
        // Confirming with the right image code releases the held request, so a new code is sent
        // and the value differs from before.
        click(dialog, R.id.image_identify_tv_sure);
        await("code sent with the image code", 10000, () -> code(phone).equals(login.mIdentifyBean.getIdentifyingCode()));
        assertFalse(before.equals(sent(phone)));
        type(login, R.id.identify_et_input_identify, code(phone));
        click(login, R.id.identify_bt_next);
        awaitLoggedIn(login);
    }

    /** The last code sent to the account and when. */
    private static String sent(String account) {
        // Joins the code and its send time, so a resend is detected even when the new code equals
        // the old one; for example, code 1234 sent at 5 gives "1234@5".
        return code(account) + "@" + control("app/code", "account", account).get("sentAt");
    }

    /**
     * Dialog overload of click: the same click-then-drain step, for views that live in a dialog
     * window.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thirdPartySignInWithoutAPhoneBindsOneWithACode() {
        LoginActivity login = open();
        GridView platforms = login.findViewById(R.id.new_login_gv_third_login);
        // Twitter's client app is not installed: nothing happens
        platforms.performItemClick(null, 1, 1);
        // Draining the looper shows that the tap at position 1 neither logged in nor opened the
        // binding page.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TeUtil.isLogin(app));
        assertFalse(shown(login, R.id.bind_phone_bt_next));

        // The part after the comma comes back as the nickname, as the assertion below shows;
        // nanoTime makes the id new for each run.
        System.setProperty("te.sharesdk.Facebook", "fb" + System.nanoTime() + ",Face Book");
        platforms.performItemClick(null, 0, 0);
        await("bind phone page", 10000, () -> shown(login, R.id.bind_phone_bt_next));
        // A UserBean for the third-party account exists before any phone is bound; later
        // assertions compare its user id with the one after binding.
        UserBean thirdParty = app.getUserBean();
        assertEquals("Face Book", thirdParty.getNickName());

        String phone = newPhone();
        type(login, R.id.bind_phone_et_input_identify, phone);
        click(login, R.id.bind_phone_bt_next);
        await("code page", 10000, () -> shown(login, R.id.identify_bt_next));
        type(login, R.id.identify_et_input_identify, code(phone));
        click(login, R.id.identify_bt_next);
        awaitLoggedIn(login);
        // Binding keeps the same user id and adds the phone and a token, so no second account is
        // created.
        assertEquals(thirdParty.getUserId(), app.getUserBean().getUserId());
        assertEquals(phone, app.getUserBean().getPhone());
        assertNotNull(app.getUserBean().getToken());
    }

    @Test
    public void bindingAPhoneOfAnotherAccountOffersToLogInWithThatPhone() {
        String phone = newPhone();
        // Registers the phone to another account first, so binding it below is refused.
        logIn(app, phone, "");
        TeUtil.loginOut(app);
        LoginActivity login = open();
        System.setProperty("te.sharesdk.Facebook", "fb" + System.nanoTime() + ",Face Book");
        ((GridView) login.findViewById(R.id.new_login_gv_third_login)).performItemClick(null, 0, 0);
        await("bind phone page", 10000, () -> shown(login, R.id.bind_phone_bt_next));

        type(login, R.id.bind_phone_et_input_identify, phone);
        click(login, R.id.bind_phone_bt_next);
        await("already bound", 10000, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The right button of the already-bound dialog leads to the phone login page with that
        // phone filled in.
        click(ShadowDialog.getLatestDialog(), R.id.common_dialog_tv_right);
        assertTrue(shown(login, R.id.new_login_bt_next));
        assertEquals(phone, ((EditText) login.findViewById(R.id.new_login_et_phone)).getText().toString());
    }

    @Test
    public void olderLayoutThirdPartyRowSignsIn() {
        // Both properties are set before open(), so the screen is built with the older layout
        // reachable and with this third-party nickname.
        System.setProperty("adhoc.login_type", "0");
        System.setProperty("te.sharesdk.Facebook", "fb" + System.nanoTime() + ",Old Face");
        LoginActivity login = open();
        click(login, R.id.identity_login_rl_old_user_login);
        ripple(login, R.id.login_rv_facebook);
        awaitLoggedIn(login);
        assertEquals("Old Face", app.getUserBean().getNickName());
    }
}
