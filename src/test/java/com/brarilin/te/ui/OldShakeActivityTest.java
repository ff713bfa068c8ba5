/*
 * Robolectric tests of ShakeActivity against the backend. Each test registers a new phone user,
 * adds a shadow accelerometer, and makes a shake by feeding it two readings, then waits on the
 * dialog the screen shows. One test queues a 5-minute prize through control() and checks that
 * receiving it leaves presentMinutes at 35. The other spends the user's chances through the older
 * API's lottery and receive calls, then checks that the shake_fail text is shown.
 */
package com.brarilin.te.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older shake for gifts: a shake wins a prize that is received; no chance left. */
@RunWith(RobolectricTestRunner.class)
public class OldShakeActivityTest {

    /**
     * Set in setUp to the user registered for this test, so control() calls address that account.
     */
    private String userId;
    /**
     * Shadow of the application's SensorManager; readings sent through it reach every listener the
     * activity registered.
     */
    private ShadowSensorManager sensors;
    /**
     * Added to the shadow manager in setUp so the activity finds an accelerometer when it
     * registers its listener.
     */
    private Sensor accelerometer;

    @BeforeClass
    public static void startBackend() {
        // Runs once per class, before any setUp, because registration in setUp already calls the
        // backend.
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        OldTestUser.startOnNewDevice();
        userId = OldTestUser.registerNewPhoneUser();
        // The cast is needed because getSystemService returns Object, and shadowOf needs the typed
        // SensorManager.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        OldTestUser.cleanUp();
    }

    /**
     * The phone at rest, then jerked sideways: the accelerometer's two readings. The screen measures
     * the jerk's speed by the wall clock, so the second comes within 120 ms of the first.
     */
    private void shake() throws InterruptedException {
        // Wall-clock time taken just before the rest reading; the loop retries until the 80 ms
        // sleep after it stays within 120 ms.
        long rest;
        do {
            rest = System.currentTimeMillis();
            reading(0);
            Thread.sleep(80);
        } while (System.currentTimeMillis() - rest > 120);
        // An x of 40 against the rest reading's 0 is the sideways jerk; z stays at 9.8 for gravity
        // in both readings.
        reading(40);
        Thread.sleep(80);
    }

    private void reading(float x) {
        // Timestamped with nanoTime so each event carries the moment it was sent.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 9.8f})
                .setTimestamp(System.nanoTime()).build());
    }

    /** The text of the latest dialog; none while the progress dialog is the latest. */
    private static String dialogText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_context);
        // While the progress dialog is the latest it has no tv_dialog_context, so this returns an
        // empty string and the await predicates can call contains() on it.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void aShakeWinsMinutesThatAreReceived() throws Exception {
        // Fixes the prize of this user's next shake: 5 minutes of the UserTimes type.
        control("old/app/shake/next", "userId", userId, "type", "UserTimes", "num", "5");
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shake();
        // The prize dialog is recognised by the 5 in its text; the null check covers the time
        // before any dialog shows.
        await("prize", 10000, () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("5"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        await("received", 10000, () -> activity.getString(R.string.receive_success).equals(Accounts.toast()));
        // 35 expects the prize's 5 minutes on top of the minutes the account held after
        // registration.
        assertEquals(35, control("old/app/account", "userId", userId).getAsJsonObject("account").get("presentMinutes").getAsInt());
    }

    @Test
    public void noChanceLeftSaysTheShakeFailed() throws Exception {
        // A lottery answer with result "1" is a win; it is received so that the next draw spends
        // another chance, and the loop stops at the first answer without it.
        while (OldTestUser.post("shake/lottery", "userId=" + userId).contains("\"result\":\"1\"")) {
            OldTestUser.post("shake/receive", "userId=" + userId);
        }
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shake();
        await("refused", 10000, () -> ShadowDialog.getLatestDialog() != null
                && activity.getString(R.string.shake_fail).equals(dialogText()));
    }
}
