package com.brarilin.te.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.brarilin.te.MainActivity;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.ui.OldTestUser;
import com.brarilin.te.ui.SplashActivity;
import com.brarilin.te.widget.wheelview.LoopView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the older generation's main tabs as a returning user reaches them (the older splash
 * loads languages, config and categories, then opens MainActivity), a tab's fragment, a pull on a
 * refresh layout and a drag on a view.
 */
public final class OldTabs {

    /** What open() and show() built; close() destroys them. */
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();

    private OldTabs() {
    }

    /** Builds and shows the activity; close() destroys it. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        BUILT.add(c);
        return c.setup().get();
    }

    /**
     * Destroys what open() and show() built (call in @After), so that their fragments unregister from
     * EventBus' default bus, which stays for the JVM.
     */
    public static void close() {
        for (ActivityController<?> c : BUILT) {
            c.pause().stop().destroy();
        }
        BUILT.clear();
    }

    /** Starts the older splash for a user who has seen the guide; the MainActivity it opens, shown. */
    public static MainActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.write(app, SPContant.FILENAME, SPContant.HASGUIDE, true);
        show(SplashActivity.class, null);
        MainActivity activity = show(MainActivity.class, OldTestUser.startedLater(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** What a pull on the refresh layout reports to its listener (up at the end: BOTTOM). */
    public static void pull(SwipyRefreshLayout layout, SwipyRefreshLayoutDirection direction) {
        try {
            Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(direction);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger moving slowly down (dir 1) or up (-1) over the wheel until its next item is in the middle. */
    public static void dragOneItem(LoopView wheel, int dir) {
        int start = wheel.getSelectedItem();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = 0;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        while (wheel.getSelectedItem() == start) {
            t += 100;
            y += dir;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
