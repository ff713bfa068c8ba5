/*
 * Checks that StatusBarCompat turns the system UI visibility flags on the window's decor view on
 * and off. Each assertion masks the flags it is about, so bits that Robolectric or other calls
 * leave set do not affect the result.
 */
package com.brarilin.framework.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarCompatTest {

    /**
     * Hide the navigation and status bars and keep them hidden in sticky immersive mode.
     */
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Let the content lay out under the system bars, and keep that layout stable when the bars
     * change.
     */
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * Reads the current flag word from the decor view, where the flags are stored.
     */
    private static int visibility(Window window) {
        return window.getDecorView().getSystemUiVisibility();
    }

    @Test
    public void lightModeSetsAndDarkModeClearsTheLightStatusBarFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();

        StatusBarCompat.setStatusBarLightMode(activity);
        // Masking leaves just the light status bar bit: the flag value when set, 0 when cleared.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, visibility(window) & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        StatusBarCompat.setStatusBarDarkMode(activity);
        assertEquals(0, visibility(window) & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void immersiveModeIsSetAndRemoved() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();

        StatusBarCompat.setImmersiveMode(window);
        // All six hide and layout flags must be set together.
        assertEquals(HIDE_FLAGS | LAYOUT_FLAGS, visibility(window) & (HIDE_FLAGS | LAYOUT_FLAGS));

        // With both arguments false, every one of the six flags is cleared.
        StatusBarCompat.removeImmersiveMode(window, false, false);
        assertEquals(0, visibility(window) & (HIDE_FLAGS | LAYOUT_FLAGS));
    }

    @Test
    public void removingImmersiveModeOverATransparentBarKeepsTheLayoutAndSetsTheTextMode() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        StatusBarCompat.setImmersiveMode(window);

        // With both arguments true, the hide flags go, the two layout flags stay and the light
        // status bar flag is set, as checked below.
        StatusBarCompat.removeImmersiveMode(window, true, true);

        assertEquals(LAYOUT_FLAGS, visibility(window) & (HIDE_FLAGS | LAYOUT_FLAGS));
        assertTrue((visibility(window) & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
