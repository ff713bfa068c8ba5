/*
 * Drives a SquareInputEditView in a Robolectric activity with real key events and checks when its
 * completion listener fires and what text it keeps; each batch of keys is followed by idling the
 * main looper so queued work runs before the assertions.
 */
package com.brarilin.framework.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareInputEditViewTest {

    /**
     * Digits typed one by one: nothing is reported until the last box is filled, then the whole
     * code is reported once; a further digit does not fit.
     */
    @Test
    public void reportsTheCodeWhenAllBoxesAreFilled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SquareInputEditView inputView = new SquareInputEditView(activity, null);
        activity.setContentView(inputView, new ViewGroup.LayoutParams(400, 100));
        final List<String> codes = new ArrayList<>();
        inputView.setInputCompliteListener(new SquareInputEditView.InputCompliteListener() {
            @Override
            public void onCompliteInput(String content) {
                codes.add(content);
            }
        });
        // Focus is requested and the looper idled before typing, so the view is settled when the
        // first key arrives.
        inputView.requestFocus();
        shadowOf(getMainLooper()).idle();

        type(inputView, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_7);
        // Three digits leave the code unfinished, so the listener has not been called yet.
        assertTrue(codes.isEmpty());

        type(inputView, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9);
        // Five digits were typed, 3, 0, 7, 1, 9, yet the listener got "3071" once and the text
        // stays "3071": four digits fill the boxes and the fifth is dropped.
        assertEquals(Collections.singletonList("3071"), codes);
        assertEquals("3071", inputView.getText().toString());
    }

    /**
     * Sends each key code as a down then an up event, the pair a keyboard would produce.
     */
    private static void type(SquareInputEditView view, int... keyCodes) {
        for (int keyCode : keyCodes) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        shadowOf(getMainLooper()).idle();
    }
}
