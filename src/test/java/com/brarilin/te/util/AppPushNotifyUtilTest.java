package com.brarilin.te.util;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app banners the main screen checks for as it comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPushNotifyUtilTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newDevice(app);
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
        await("service config", 10000, () -> app.getConfigDataBean() != null);
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aLoggedOutUserSeesTheRegisterBannerOnceADayAndItsTapOpensLogin() {
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        root.findViewById(R.id.iv_xwb).performClick();
        Robolectric.buildActivity(NewMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        PopupWindow banner = shadowOf(app).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        View content = banner.getContentView();
        String title = ((TextView) content.findViewById(R.id.app_push_tv_content_1)).getText().toString();
        String text = ((TextView) content.findViewById(R.id.app_push_tv_content_2)).getText().toString();
        assertTrue(title, title.equals("Sign up for coins") || title.equals("注册领巴币"));
        assertTrue(text, text.equals("Sign up and get coins to call a translator") || text.equals("注册后即可获得巴币，马上呼叫译员"));

        tap(content);
        assertFalse(banner.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // the day's register banner is used up: the main screen coming back shows none
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertSame(banner, shadowOf(app).getLatestPopupWindow());
    }
}
