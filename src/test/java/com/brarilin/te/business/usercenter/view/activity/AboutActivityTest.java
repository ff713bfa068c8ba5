/*
 * Opens the about screen through the settings screen for a newly logged-in account and checks its
 * controls: the version label, sharing, copying the id to the clipboard, the ping screen opened by
 * the sixth tap on the picture, and calling for help. Each setUp starts a fresh process and device
 * state and logs a new phone number in; tearDown closes all activities and logs out.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.im.view.IMActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private TeApplication app;
    private String userId;

    @Before
    public void setUp() {
        Accounts.newProcess(RuntimeEnvironment.getApplication());
        app = (TeApplication) RuntimeEnvironment.getApplication();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        userId = Accounts.logIn(app, Accounts.newPhone(), "").getUserId();
    }

    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * The settings tap queues the about screen's intent, and started(...) supplies the intent the
     * activity is built from, so the screen is reached the way a user reaches it.
     */
    private AboutActivity about() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_tv_about).performClick();
        return Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
    }

    /**
     * enableClicks runs before every tap, not only in setUp, and the looper idles afterwards, so
     * the toasts and starts caused by the click are in place before the checks.
     */
    private void click(AboutActivity about, int id) {
        Accounts.enableClicks();
        about.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheVersionSharesCopiesTheIdsAndOpensPingAfterSixTaps() throws Exception {
        AboutActivity about = about();
        // The label is about_version_label formatted with the version 7.0.0.
        assertEquals(app.getString(R.string.about_version_label, "7.0.0"),
                ((TextView) about.findViewById(R.id.about_version_label)).getText().toString());

        // 分享的客户端装不上：提示安装
        click(about, R.id.iv_weixin_share);
        assertEquals(app.getString(R.string.please_install_app), Accounts.toast());

        click(about, R.id.wx_layout);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.about_weixin_id), cm.getText().toString());
        assertEquals(app.getString(R.string.copy_tip), Accounts.toast());

        // Five taps start nothing. The peek leaves the queue untouched, so the sixth tap's start
        // is the one taken below.
        for (int i = 0; i < 5; i++) {
            click(about, R.id.about_iv_erweima);
        }
        assertNull(shadowOf(app).peekNextStartedActivity());
        click(about, R.id.about_iv_erweima);
        PingDataActivity ping = Robolectric.buildActivity(PingDataActivity.class, started(PingDataActivity.class))
                .setup().get();
        TextView result = ping.findViewById(R.id.ping_tv_result);
        // The ping answers asynchronously; the result text stays empty until then.
        await("ping answered", 10000, () -> result.getText().length() > 0);
        // Only the part of ping_result_ok before its first colon (full-width or ASCII) is
        // compared, so the numbers after it may differ.
        assertTrue(result.getText().toString(), result.getText().toString().startsWith(
                app.getString(R.string.ping_result_ok, 1, 0).split("[：:]")[0]));
    }

    @Test
    public void callHelpCallsATranslator() {
        control("app/coins/add", "userId", userId, "coin", "100");
        AboutActivity about = about();
        click(about, R.id.tv_call_help);
        // This test has no assertion of its own; it relies on started(IMActivity.class) finding
        // the start caused by the tap.
        started(IMActivity.class);
    }
}
