package com.brarilin.te.business.shake.view;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shake for a gift (the screen the shake push opens): a shake of the phone draws a prize at the
 * backend, a won prize is received as coins, a thank-you has nothing to receive, and with no
 * chance left the backend refuses until the user earns one more.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
    private ShadowSensorManager sensors;
    private UserBean user;

    @Before
    public void logIn() {
        Accounts.newProcess(app);
        Accounts.newDevice(app);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        user = Accounts.logIn(app, Accounts.newPhone(), "");
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    private void accelerate(float x) throws InterruptedException {
        // the screen measures the swing by the wall clock
        Thread.sleep(60);
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The phone at rest, then swung hard (more than 500 ms after the last shake). */
    private void shake() throws InterruptedException {
        Thread.sleep(550);
        // the swing's speed is measured by the wall clock: the hard reading within 300 ms of the rest
        long rest;
        do {
            rest = System.currentTimeMillis();
            accelerate(0);
        } while (System.currentTimeMillis() - rest > 240);
        accelerate(100);
        accelerate(0);
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.common_dialog_tv_content)).getText().toString();
    }

    private static void right(Dialog dialog) {
        dialog.findViewById(R.id.common_dialog_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject account() {
        return control("app/account", "userId", user.getUserId()).getAsJsonObject("account");
    }

    @Test
    public void aShakeWinsThePrizeAndItIsReceivedAsCoins() throws InterruptedException {
        control("app/shake/next", "userId", user.getUserId(), "type", "Coin", "num", "5");
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shake();
        await("the prize", 10000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(content(prize), content(prize).contains("5"));
        assertEquals(app.getString(R.string.shake_times, 0),
                ((TextView) shake.findViewById(R.id.shake_tv_times)).getText().toString());

        // while the prize shows, shaking draws nothing more
        control("app/shake/add", "userId", user.getUserId());
        shake();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(prize, ShadowDialog.getLatestDialog());
        assertEquals(1, account().getAsJsonArray("prizes").size());

        right(prize);
        await("received", 10000, () -> app.getString(R.string.shake_receive_success).equals(Accounts.toast()));
        assertEquals(5, account().get("coin").getAsInt());
    }

    @Test
    public void aThankYouHasNothingToReceiveAndNoChanceLeftIsRefusedUntilOneMore() throws InterruptedException {
        control("app/shake/next", "userId", user.getUserId(), "type", "ThankYou");
        Robolectric.buildActivity(ShakeActivity.class).setup();
        shake();
        await("the thank-you", 10000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog thankYou = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.shake_thank_you), content(thankYou));
        right(thankYou);
        assertTrue(account().get("prizes").toString(), account().get("prizes").toString().contains("ThankYou 0\""));

        // today's one chance is used: the backend says so and the phone may be shaken again
        shake();
        await("the refusal", 10000, () -> String.valueOf(Accounts.toast()).matches(".*(No chances|机会用完).*"));
        assertSame(thankYou, ShadowDialog.getLatestDialog());
        // the next answered call asks for the one more chance the refusal promises
        assertTrue(app.isAddShakeTime());

        control("app/shake/add", "userId", user.getUserId());
        control("app/shake/next", "userId", user.getUserId(), "type", "Coin", "num", "2");
        shake();
        await("the prize", 10000, () -> ShadowDialog.getLatestDialog() != thankYou);
        assertTrue(content(ShadowDialog.getLatestDialog()).contains("2"));
        assertEquals(0, account().get("shakeTimes").getAsInt());
    }
}
