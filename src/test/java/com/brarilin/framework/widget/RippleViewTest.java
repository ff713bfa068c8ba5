package com.brarilin.framework.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RippleViewTest {

    /**
     * A tap calls the click listener at once and the ripple listener when the ripple has run; a
     * second tap during the ripple is clicked but reported by the ripple listener only once.
     */
    @Test
    public void tapReportsCompleteAfterTheRipple() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RippleView rippleView = new RippleView(activity, null);
        activity.setContentView(rippleView, new ViewGroup.LayoutParams(200, 100));
        shadowOf(getMainLooper()).idle();
        // Once laid out, animation frames come only as the test moves the clock on.
        ShadowChoreographer.setPaused(true);
        final int[] clicks = new int[1];
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        final List<RippleView> completed = new ArrayList<>();
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                completed.add(view);
            }
        });

        tap(rippleView);
        assertEquals(1, clicks[0]);
        assertTrue(completed.isEmpty());

        tap(rippleView);
        // One frame every 16 ms for a second, longer than the ripple.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(2, clicks[0]);
        assertEquals(Collections.singletonList(rippleView), completed);
    }

    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(getMainLooper()).idle();
    }
}
