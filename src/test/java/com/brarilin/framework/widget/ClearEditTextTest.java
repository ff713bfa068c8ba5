/*
 * Checks that ClearEditText shows a right-side compound drawable as its clear button only while it
 * holds text, and that a touch on that drawable clears the text while a touch elsewhere does not.
 * tap sends a down and an up at one point and then runs the main looper, so any work they post is
 * done before the assertions.
 */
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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    /**
     * The button shows once there is text; a tap on the text keeps it, a tap on the button
     * empties the field and hides the button.
     */
    @Test
    public void tapOnClearButtonEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText editText = new ClearEditText(activity, null);
        // A fixed width of 400 gives the view a real size, so the button's position can be worked
        // out from it.
        activity.setContentView(editText, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending layout pass, so getWidth and the drawable bounds have values.
        shadowOf(getMainLooper()).idle();
        // Index 2 of getCompoundDrawables is the right drawable (left, top, right, bottom), used
        // here as the clear button.
        assertNull(editText.getCompoundDrawables()[2]);

        editText.setText("user@example.com");
        shadowOf(getMainLooper()).idle();
        assertNotNull(editText.getCompoundDrawables()[2]);

        // x = 20 lies over the text near the left edge, far from the button.
        tap(editText, 20);
        assertEquals("user@example.com", editText.getText().toString());

        int buttonWidth = editText.getCompoundDrawables()[2].getBounds().width();
        // Aims at the button's centre: the width, less the right padding, less half the button's
        // width.
        tap(editText, editText.getWidth() - editText.getPaddingRight() - buttonWidth / 2f);
        assertEquals("", editText.getText().toString());
        assertNull(editText.getCompoundDrawables()[2]);
    }

    private static void tap(View view, float x) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // The up comes 50 ms after the down at the same point, so the pair is a tap and not a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }
}
