package com.brarilin.te.common.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The hold-to-talk button of the conversation screen: a press held over a second ends the
 * recording, unless the finger slid up more than 50 from where the press began.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordButtonTest {

    private final List<String> calls = new ArrayList<>();

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Presses at downY, moves to upY and lets go there after 1.1 s. */
    private static void press(View button, float downY, float upY) throws InterruptedException {
        touch(button, MotionEvent.ACTION_DOWN, downY);
        Thread.sleep(1100);
        touch(button, MotionEvent.ACTION_MOVE, upY);
        touch(button, MotionEvent.ACTION_UP, upY);
    }

    @Test
    public void slidingUpFromThePressCancelsAndTheNextPressRecordsAgain() throws InterruptedException {
        RecordButton button = new RecordButton(RuntimeEnvironment.getApplication());
        button.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void maxTimeRunOut() {
                calls.add("max");
            }

            @Override
            public void recordStart(View view) {
                calls.add("start");
            }

            @Override
            public void recordFail() {
                calls.add("fail");
            }

            @Override
            public void recordEnd(View view) {
                calls.add("end");
            }
        });
        press(button, 300, 240);
        press(button, 300, 290);
        assertEquals("[start, fail, start, end]", calls.toString());
    }
}
