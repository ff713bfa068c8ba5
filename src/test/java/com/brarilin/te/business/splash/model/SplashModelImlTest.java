/*
 * Checks the coupon reminder scheduled after an automatic login at start. The test logs a new
 * account in and clears the in-memory user, so the splash logs in from the saved data. It then
 * advances the main looper an hour at a time until a notification with the coupon text is posted,
 * and checks how many hours of looper time that took.
 */
package com.brarilin.te.business.splash.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.splash.SplashActivity;
import com.brarilin.te.util.TeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminders of a new account's coupon that the splash schedules after the saved login.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashModelImlTest {

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Returns the text of the first notification whose text contains the coupon marker, or null;
     * notifications without text are skipped.
     */
    private static String latestText(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null && text.toString().contains("9折")) {
                return text.toString();
            }
        }
        return null;
    }

    @Test
    public void theSplashSchedulesTheRegisterCouponReminderTwoDaysBeforeItExpires() {
        TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
        // Both flags are false, so the splash goes on without a dialog or the guide.
        PreferenceHelper.write(app, "sp_app_config", "show_guide_act", false);
        PreferenceHelper.write(app, "sp_app_config", "isShowPrivacy", false);
        Accounts.newDevice(app);
        Accounts.logIn(app, Accounts.newPhone(), "");
        // the next start: nothing in memory, the login saved
        app.setUserBean(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await("auto login", 10000, () -> TeUtil.isLogin(app));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Under Robolectric, uptime moves with the looper's idled time, so the difference below
        // counts the hours idled, not real time.
        long start = SystemClock.uptimeMillis();
        // the 7-day coupon with 2 days left to remind: the first notice 2 days on
        await("coupon reminder", 15000, () -> {
            // Each poll idles one hour of looper time; the 15 s limit bounds real time only.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            return latestText(manager) != null;
        });
        // Whole hours, rounded down (49.5 h counts as 49). The window from 48 to under 60 leaves
        // room for the hourly steps.
        long hours = (SystemClock.uptimeMillis() - start) / 3600000L;
        assertTrue("after " + hours + " h", hours >= 48 && hours < 60);
    }
}
