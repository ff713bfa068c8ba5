/*
 * Sends the push client's message broadcasts with content types 1 to 5, one with type 9 and one
 * notification broadcast, and checks that the receiver turns each known type into an EventBus
 * event under its own tag. Each subscriber method appends one line to heard, so the list shows
 * both which events arrived and in what order. The test registers itself on the default bus inside
 * the test and unregisters it in @After, so its subscribers don't hear later tests' events.
 */
package com.fenlera.iol8te.te.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A custom push message, as the push client broadcasts it, becomes the event its content type names. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * The application through which broadcasts reach the receivers registered for the push
     * actions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One line per event heard, in the order the events arrived.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Type 1 messages carry a flowId and an answer, and both appear in the recorded line.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PhotoQuestionAnswer")
    private void answer(PhotoQuestionBean bean) {
        heard.add("answer " + bean.flowId + " " + bean.answer);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PhotoQuestionReceive")
    private void receive(PhotoQuestionBean bean) {
        heard.add("receive " + bean.flowId);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PhotoQuestionNote")
    private void note(Map<String, String> note) {
        // A map without a key gives null here, which the expected line for type 3 relies on, since
        // its message has no langId.
        heard.add("note " + note.get("flowId") + " " + note.get("msg") + " " + note.get("langId"));
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PayWebViewStatus")
    private void pay(Map<String, String> status) {
        heard.add("pay " + status.get("status") + " " + status.get("msg"));
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "LogoActivityView")
    private void logo(Map<String, String> logo) {
        heard.add("logo " + logo.get("widgetData") + " " + logo.get("contentTitle"));
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Idling the main looper after each broadcast lets the MAIN-mode subscribers run before the
     * next push, so heard keeps the push order.
     */
    private void push(String contentType, String message) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachContentTypeBecomesItsEventAndOthersNone() {
        // Registered before the first push, so every event the pushes post is heard.
        EventBus.getDefault().register(this);
        push("1", "{\"flowId\":\"p1\",\"answer\":\"a cat\"}");
        push("2", "{\"flowId\":\"p1\"}");
        push("3", "{\"flowId\":\"p1\",\"msg\":\"blurred\"}");
        push("4", "{\"status\":\"1\",\"msg\":\"paid\"}");
        push("5", "{\"widgetData\":\"w\",\"contentTitle\":\"t\"}");
        // Type 9 and the notification broadcast must add nothing: the expected list has only the
        // five lines of types 1 to 5.
        push("9", "{\"flowId\":\"p1\"}");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        expected.add("answer p1 a cat");
        expected.add("receive p1");
        // "null" is the langId the type 3 message never sent.
        expected.add("note p1 blurred null");
        expected.add("pay 1 paid");
        expected.add("logo w t");
        assertEquals(expected, heard);
    }
}
