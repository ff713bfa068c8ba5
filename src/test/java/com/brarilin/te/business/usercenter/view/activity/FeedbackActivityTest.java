/*
 * Checks the feedback screen for a logged-in phone user. A three-character message is refused with
 * a toast and nothing is sent. A longer message finishes the screen with a success toast and
 * appears in the backend's feedback list with the sender's id and phone. Setup resets device and
 * process state and enables clicks, and teardown closes the tracked activities and logs out.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Looper;
import android.widget.EditText;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.google.gson.JsonElement;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        Accounts.newProcess(RuntimeEnvironment.getApplication());
        Accounts.enableClicks();
    }

    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    @Test
    public void feedbackReachesTheBackendAndTooShortIsRefused() {
        TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
        String phone = Accounts.newPhone();
        String userId = Accounts.logIn(app, phone, "").getUserId();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.et_content);

        // Three characters makes submit show the input_cant_less_than toast. The toast is checked
        // right after idling, because this refusal happens on the device and no request is
        // awaited.
        content.setText("abc");
        feedback.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.input_cant_less_than), Accounts.toast());

        // Adding the user id makes the text unique, so it can be picked out from other entries in
        // the backend list.
        String text = "翻译很好 " + userId;
        content.setText(text);
        // Clicks are enabled again before the second submit, as these tests do before each
        // repeated tap.
        Accounts.enableClicks();
        feedback.findViewById(R.id.tv_submit).performClick();
        // The screen finishing shows the send has ended. The success toast and the backend entry
        // are checked only after that.
        await("feedback sent", 10000, feedback::isFinishing);
        assertEquals(app.getString(R.string.feedback_success), Accounts.toast());
        boolean found = false;
        // Every entry with exactly this text must carry this user's id and phone. The found flag
        // then requires that at least one such entry exists.
        for (JsonElement e : control("app/feedback").getAsJsonArray("feedback")) {
            if (text.equals(e.getAsJsonObject().get("content").getAsString())) {
                assertEquals(userId, e.getAsJsonObject().get("userId").getAsString());
                assertEquals(phone, e.getAsJsonObject().get("phone").getAsString());
                found = true;
            }
        }
        assertTrue(found);
    }
}
