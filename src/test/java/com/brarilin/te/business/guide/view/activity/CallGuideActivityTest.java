/*
 * Follows a new user under Robolectric from the root screen, through the main screen's first-call
 * banner, to CallGuideActivity and on to the voice call placed from it. newDevice prepares the
 * device, grants location and waits for the language list; closeAll finishes every activity, hangs
 * up any call still placed or in conversation, and logs out. awaitStarted links the screens: it
 * waits until the next started intent names the wanted screen and hands that intent on. Each
 * Robolectric.buildActivity here therefore builds the screen that the previous click started.
 */
package com.brarilin.te.business.guide.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.Accounts;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.common.basecall.bean.OrderType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-call guide a new user reaches from the main screen's first-call banner.
 */
@RunWith(RobolectricTestRunner.class)
public class CallGuideActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newDevice(app);
        Accounts.enableClicks();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
        // Screens start only after the application's language list is non-empty.
        await("language lists", 10000, () -> !app.getLanguageBeanArrayList().isEmpty());
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        // A call still placed or already in conversation is hung up and awaited until it no longer
        // waits, so the next test doesn't start beside a live call.
        if (IolHt.getInstance().isStartCallAndWait() || IolHt.getInstance().isConversation()) {
            IolHt.getInstance().hangUpCall();
            await("hang-up", 10000, () -> !IolHt.getInstance().isStartCallAndWait());
        }
        IolHt.getInstance().removeCallTranslatorCallback();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Peeks rather than pops until the head of the started-activity queue names the screen, then
     * pops that intent. The wanted screen must be next in the queue, because an intent for another
     * screen ahead of it is never removed here.
     */
    private Intent awaitStarted(Class<?> screen) {
        await(screen.getSimpleName(), 10000, () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && screen.getName().equals(started.getComponent().getClassName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theFirstCallBannerOpensTheGuideWhoseConnectCallsAnyTranslatorByVoice() {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        // The account gets 10 coins, the number the guide's text must contain below.
        control("app/coins/add", "userId", user.getUserId(), "coin", "10");
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        // Clicking iv_xwb on the root screen starts the main screen, whose intent is taken from
        // the queue at once and built.
        root.findViewById(R.id.iv_xwb).performClick();
        Robolectric.buildActivity(NewMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // the statistics say the user never called: the first-call banner comes first
        await("first-call banner", 10000, () -> {
            // The latest popup counts as the first-call banner only while it is showing and holds
            // the notifycation_ll view.
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.notifycation_ll) != null;
        });
        View banner = shadowOf(app).getLatestPopupWindow().getContentView();
        String title = ((TextView) banner.findViewById(R.id.app_push_tv_content_1)).getText().toString();
        // Either the English or the Chinese text of the offer passes.
        assertTrue(title, title.equals("First call offer") || title.equals("首呼优惠"));
        // A down and an up 50 ms apart at (10, 10), then one simulated second, so the tap's posted
        // start of the guide runs.
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        CallGuideActivity guide = Robolectric.buildActivity(CallGuideActivity.class, awaitStarted(CallGuideActivity.class)).setup().get();
        String content = ((TextView) guide.findViewById(R.id.tv_content)).getText().toString();
        // The 10 coins given above must appear in the guide's text.
        assertTrue(content, content.contains("10"));

        guide.findViewById(R.id.tv_connect).performClick();
        // idle runs what the connect click posted, such as the start of the call screen, before
        // the queue is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The call parameters travel in the bundle under BaseActivity.BUNDLE: the guide asks for a
        // voice call matched with any translator.
        Bundle call = awaitStarted(IMActivity.class).getBundleExtra(BaseActivity.BUNDLE);
        assertEquals(OrderType.Voice, call.getSerializable("order_type"));
        assertEquals(CallType.All_Translator_Match_P10F, call.getSerializable("call_type"));
    }
}
