/*
 * Checks the nickname editor that the account screen's nickname row opens. The logged-in user's
 * stored nickname is set longer than 20 characters before the screens are built, so the editor
 * shows the name already cut. Typed text then passes through the field's filters, and the saved
 * result is checked in both the app's user and the backend's user list.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the nickname from the account screen: the field takes 20 characters at most and the
 * saved name reaches the backend and the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ModBaeInfoActivityTest {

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

    @Test
    public void nicknameIsCutTo20AndSaved() {
        // The password given here plays no part in this test. Only the user id is used later.
        UserBean user = logIn(app, newPhone(), "secret12");
        // This sets the nickname on the in-memory user before the account screen is built, so the
        // editor opens with it. The name is 24 characters, and the first 20 are
        // "StoredNickname123456".
        app.getUserBean().setNickName("StoredNickname1234567890");
        AccoundEditActivity account = Robolectric.buildActivity(AccoundEditActivity.class).setup().get();
        account.findViewById(R.id.setting_nickname_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor is built from the intent the row's tap recorded, so it receives the same
        // extras.
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(ModBaeInfoActivity.class.getName(), intent.getComponent().getClassName());
        ModBaeInfoActivity activity = Robolectric.buildActivity(ModBaeInfoActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_setting_nickname);
        // a stored nickname longer than the filter allows opens cut to 20
        assertEquals("StoredNickname123456", name.getText().toString());
        // Clearing the field first means the appends below start from an empty text.
        name.setText("");
        // append goes through the field's input filters, like typing. "Nick name" has 9 characters
        // and becomes "Nickname", 8 characters.
        name.append("Nick name");
        assertEquals("Nickname", name.getText().toString());
        // Adding 16 characters to the 8 already there would make 24. The filter keeps 20:
        // "Nickname", then "1234567890", then "AB".
        name.append("1234567890ABCDEF");
        // spaces are taken out as typed; the filter keeps the first 20 characters
        assertEquals("Nickname1234567890AB", name.getText().toString());
        // Submit sends the edited name, and the screen finishing marks the end of the save.
        activity.findViewById(R.id.tv_setting_submit).performClick();
        await("saved", 10000, activity::isFinishing);
        assertEquals("Nickname1234567890AB", app.getUserBean().getNickName());
        // The check matches raw JSON text and needs nickName to come directly after this user's
        // userId in the record.
        assertTrue(control("app/users").toString().contains("\"userId\":\"" + user.getUserId() + "\",\"nickName\":\"Nickname1234567890AB\""));
    }
}
