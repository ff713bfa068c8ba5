/*
 * Walks through the app's first start under Robolectric, printing each screen and dialog with its
 * visible texts instead of asserting anything. It opens the splash and agrees to the privacy
 * dialog when that shows. When the guide shows, it pages to the end of it, and it follows the
 * splash once more if the splash is still current. follow moves on by building whatever activity
 * the previous one started.
 */
package com.brarilin.te;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.te.business.guide.GuideActivity;
import com.brarilin.te.business.splash.SplashActivity;
import com.brarilin.te.common.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app under Robolectric from TeApplication and the launcher,
 * against the stand-in backend, as a new user starts it, and prints each screen that shows with its
 * visible texts. Not one of the tests (its name is outside the test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks isShowing as well, since the latest dialog may already have been dismissed.
        if (dialog instanceof PrivacyDialog && dialog.isShowing()) {
            print("the privacy dialog", dialog.getWindow().getDecorView());
            System.out.println("-> the new user agrees");
            dialog.findViewById(R.id.tv_ok).performClick();
            screen = follow(screen);
        }
        if (screen instanceof GuideActivity) {
            ViewPager pages = screen.findViewById(R.id.guide_vp);
            // Jumps straight to the last page, without the smooth scroll that would need more
            // looper time.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
            idle();
            System.out.println("-> the new user reads the guide pages and taps the last one");
            // The pager holds several page views at once, so every attached child is clicked, and
            // the last page's view is among them.
            for (int i = 0; i < pages.getChildCount(); i++) {
                pages.getChildAt(i).performClick();
            }
            screen = follow(screen);
        }
        // A splash that is still current after the dialog and guide steps is followed once more.
        if (screen instanceof SplashActivity) {
            screen = follow(screen);
        }
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Nothing was started, so the current screen is printed as staying and returned unchanged.
        if (next == null) {
            System.out.println("(" + from.getClass().getSimpleName() + " stays)");
            return from;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            idle();
            print(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms, running the posts due within that time as
        // well as those already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void print(Activity screen) {
        print(screen.getClass().getName(), screen.getWindow().getDecorView());
    }

    private static void print(String what, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Screen: " + what);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts are listed as well,
        // in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
