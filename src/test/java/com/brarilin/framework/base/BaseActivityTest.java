/*
 * Tests, under Robolectric, what BaseActivity gives every screen: each created screen joins the
 * AppManager stack, goActivity starts another screen with one bundle, a loading dialog appears
 * after a delay and reports how it closed, and a popup banner counts down. Listener callbacks
 * append to the shared events list, and each test compares its toString with the order it expects.
 * tearDown finishes all screens, because the stack is reached through a static getInstance and
 * screens left in it would change the next test's counts.
 */
package com.brarilin.framework.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.framework.interf.AppPopupwindowListener;
import com.brarilin.framework.manager.AppManager;
import com.dorraria.base.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Filled by listener callbacks in call order, so an assertion such as "[timeout, dismiss]"
     * checks both which callbacks ran and their order.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Without this, screens from one test would still be on the stack and the size check of 2
        // in the next test would fail.
        AppManager.getInstance().finishAllActivity();
    }

    @Test
    public void stackTracksScreensGivesTheTopOneAndFinishesAll() {
        TestScreens.Screen first = Robolectric.buildActivity(TestScreens.Screen.class).setup().get();
        ActivityController<TestScreens.Screen> second = Robolectric.buildActivity(TestScreens.Screen.class).setup();
        // setup() runs the create cycle, which is when each screen is pushed, so the second one
        // built is on top.
        assertEquals(2, AppManager.getInstance().getStack().size());
        assertSame(second.get(), AppManager.getInstance().getTopActivity());

        // Destroying the top screen takes it off the stack, so the screen below becomes the top
        // again.
        second.pause().stop().destroy();
        assertSame(first, AppManager.getInstance().getTopActivity());

        TestScreens.Screen third = Robolectric.buildActivity(TestScreens.Screen.class).setup().get();
        // Finishes every screen still on the stack and leaves it empty, so getTopActivity then
        // returns null.
        AppManager.getInstance().finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(third.isFinishing());
        assertNull(AppManager.getInstance().getTopActivity());
    }

    @Test
    public void goActivityHandsTheBundleOnAndMayFinish() {
        TestScreens.Screen screen = Robolectric.buildActivity(TestScreens.Screen.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "http://127.0.0.1/page");
        screen.goActivity(TestScreens.PictureScreen.class, bundle, true);

        // Reads the intent the screen started, without launching the target screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestScreens.PictureScreen.class.getName(), next.getComponent().getClassName());
        // The bundle travels as a single extra under BaseActivity.BUNDLE, so the target reads its
        // values from that bundle and not from top-level extras.
        assertEquals("http://127.0.0.1/page", next.getBundleExtra(BaseActivity.BUNDLE).getString("web_url"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingDialogShowsAfterItsDelayAndReportsCancelThenDismiss() {
        TestScreens.Screen screen = Robolectric.buildActivity(TestScreens.Screen.class).setup().get();
        LoadingDialog.MyDismissListener listener = new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int flag) {
                events.add("dismiss" + flag);
            }
        };
        screen.creatTeLoading(true, listener);
        // Nothing is shown right after the call; only after 800 ms of looper time does the dialog
        // exist and show.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A cancel reports flag 0; idle() runs the dismiss callback that was posted to the main
        // looper.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dismiss0]", events.toString());

        screen.creatTeLoading(false, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Closing through dimissTeLoading reports flag 1, so the flag tells a user cancel (0)
        // apart from a close by the screen (1).
        screen.dimissTeLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[dismiss0, dismiss1]", events.toString());
    }

    @Test
    public void bannerTimesOutOrIsClosedEarly() {
        TestScreens.Screen screen = Robolectric.buildActivity(TestScreens.Screen.class).setup().get();
        AppPopupwindowListener listener = new AppPopupwindowListener() {
            @Override
            public void onTimeOut() {
                events.add("timeout");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        };
        // The 5 is a countdown in seconds: after 4 s no callback has run, and at 5 s onTimeOut
        // comes first, then onDismiss.
        screen.addPopupWindow(new TextView(screen), 5, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[timeout, dismiss]", events.toString());

        screen.addPopupWindow(new TextView(screen), 5, listener);
        // Stopping the countdown early gives a single onDismiss and no onTimeOut, even after 6 s,
        // which is past the original 5 s.
        screen.canclePopuCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[timeout, dismiss, dismiss]", events.toString());
    }
}
