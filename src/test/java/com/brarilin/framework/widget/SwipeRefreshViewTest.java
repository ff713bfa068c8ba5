package com.brarilin.framework.widget;

import android.app.Application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layout reports a pull when the spinner's view animation has ended, and a view animation
 * advances only while the view is drawn. Robolectric's window draws nothing, so the test uses
 * real graphics and real view animations and draws the frames itself, at the clock's time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A plain application: native graphics run in a sandbox of their own, where the app's native
// library, already loaded by the app's sandbox, cannot be loaded again.
@Config(application = Application.class)
public class SwipeRefreshViewTest {

    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * The package pages' set-up: direction BOTH, a list inside; a pull down refreshes and, once
     * the spinner is stopped, a pull up loads more.
     */
    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        ShadowView.setUseRealViewAnimations(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshView refreshView = new SwipeRefreshView(activity, null) {
            @Override
            public long getDrawingTime() {
                return SystemClock.uptimeMillis();
            }
        };
        refreshView.addView(new SlideRecyclerListView(activity, null));
        activity.setContentView(refreshView, new ViewGroup.LayoutParams(480, 800));
        final List<SwipyRefreshLayoutDirection> directions = new ArrayList<>();
        refreshView.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshView.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                directions.add(direction);
            }
        });
        shadowOf(getMainLooper()).idle();

        drag(refreshView, 100, 700);
        assertEquals(Arrays.asList(SwipyRefreshLayoutDirection.TOP), directions);

        refreshView.setRefreshing(false);
        drawFrames(refreshView);
        drag(refreshView, 700, 100);
        assertEquals(Arrays.asList(SwipyRefreshLayoutDirection.TOP, SwipyRefreshLayoutDirection.BOTTOM), directions);
    }

    /**
     * A finger put down at fromY and moved in steps to toY, then lifted.
     */
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 240, toY, 0));
        drawFrames(view);
    }

    /**
     * Draws a frame every 16 ms for 400 ms, longer than the spinner's animations.
     */
    private static void drawFrames(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 25; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }
}
