package com.brarilin.te.ui;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.SPContant;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.kymjs.kjframe.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.ui.OldLoginActivityTest.ripple;
import static com.brarilin.te.ui.OldLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older register screens against the older app API: by phone (the code filled from the SMS
 * inbox) and by e-mail, each in two steps (account and code, then the password).
 */
@RunWith(RobolectricTestRunner.class)
public class OldRegisterActivityTest {

    /**
     * Cast to AppContext so the tests can read the logged-in user from app.user.
     */
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    /** The phone's SMS inbox: newest message first. */
    public static class Inbox extends ContentProvider {
        /**
         * Bodies in insertion order; query walks them backwards, so the newest comes first.
         */
        private final List<String> bodies = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Nothing to prepare; returning true lets the provider be used.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single body column; the projection, selection and sort arguments are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            for (int i = bodies.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{bodies.get(i)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            bodies.add(values.getAsString("body"));
            // The change notification lets a screen observing the SMS store react to the new
            // message.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // The operations below are not used by these tests and do nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void newDevice() {
        // A fresh device per test, so no user or stored code carries over.
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    /** The code sent to the account, once the screen has it. */
    private String code(String account) {
        await("code", 10000, () -> PreferenceHelper.readString(app, SPContant.FILENAME, SPContant.IDENTIFYCODE, "")
                .endsWith("&" + account));
        return control("old/app/code", "account", account).get("code").getAsString();
    }

    private static boolean shown(RegisterActivity activity, int id) {
        // True when the view with the given id is visible, used to tell which step is showing.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void registersByPhoneWithTheCodeFromTheSms() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(Inbox.class, "sms");
        String phone = Accounts.newPhone();
        PhoneRegistActivity regist = Robolectric.buildActivity(PhoneRegistActivity.class).setup().get();
        type(regist, R.id.regist_et_account, phone);
        ripple(regist, R.id.regist_tv_getcode);
        String code = code(phone);
        ContentValues sms = new ContentValues();
        sms.put("body", "Your code is " + code + ", valid for 10 minutes");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        // The observer runs on the main thread, so the looper is idled before the code field is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) regist.findViewById(R.id.regist_et_code)).getText().toString());

        ripple(regist, R.id.regist_bt_next);
        // The next button moves to the password step.
        assertTrue(shown(regist, R.id.phone_register_LL_register));
        type(regist, R.id.cet_register_password, "secret1");
        ripple(regist, R.id.btn_register_register);
        await("registered", 10000, regist::isFinishing);
        // A finished registration opens the main tabs.
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, app.user.phone);
        // Logging in to the call service follows the registration asynchronously, hence the longer
        // wait.
        await("call service", 20000, () -> IolManager.getInstance().isLogin());
    }

    @Test
    public void registersByEmail() {
        // nanoTime keeps each run's address unregistered.
        String email = "mail" + System.nanoTime() + "@example.com";
        EmailRegistActivity regist = Robolectric.buildActivity(EmailRegistActivity.class).setup().get();
        type(regist, R.id.regist_et_account, email);
        ripple(regist, R.id.regist_tv_getcode);
        type(regist, R.id.regist_et_code, code(email));
        ripple(regist, R.id.regist_bt_next);
        type(regist, R.id.cet_register_password, "secret1");
        ripple(regist, R.id.btn_register_register);
        await("registered", 10000, regist::isFinishing);
        assertEquals(email, app.user.email);
    }

    /** The code must be the one sent to this account; the password 6 to 16 bytes. */
    @Test
    public void keepsTheFirstStepForAnotherAccountsCodeAndThePasswordStepForAShortPassword() {
        String email = "mail" + System.nanoTime() + "@example.com";
        EmailRegistActivity regist = Robolectric.buildActivity(EmailRegistActivity.class).setup().get();
        type(regist, R.id.regist_et_account, email);
        ripple(regist, R.id.regist_tv_getcode);
        String code = code(email);
        // The code was sent to one address but is entered with another, so the first step must
        // refuse it.
        type(regist, R.id.regist_et_account, "other" + email);
        type(regist, R.id.regist_et_code, code);
        ripple(regist, R.id.regist_bt_next);
        assertFalse(shown(regist, R.id.phone_register_LL_register));
        assertEquals(app.getString(R.string.code_invalid), Accounts.toast());

        // Restoring the original address lets the same code through without asking for a new one.
        type(regist, R.id.regist_et_account, email);
        ripple(regist, R.id.regist_bt_next);
        assertTrue(shown(regist, R.id.phone_register_LL_register));
        // Five characters fall below the minimum of six.
        type(regist, R.id.cet_register_password, "12345");
        ripple(regist, R.id.btn_register_register);
        assertEquals(app.getString(R.string.input_longinpassword_hint), Accounts.toast());
        assertFalse(regist.isFinishing());
        // No user was created by the refused attempt.
        assertNull(app.user);
    }
}
