package com.brarilin.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.LinkedType;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import android.widget.EditText;

import com.brarilin.te.dao.entity.ImMessage;
import com.brarilin.te.dao.manage.GreenDaoManager;
import com.brarilin.te.fragment.PictureDialogueFragment;
import com.te.iol8.telibrary.telibrary.AgoraVoiceManage;
import org.robolectric.shadows.ShadowDialog;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.Accounts;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.SPContant;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static com.brarilin.te.ui.OldTestUser.startedLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older picture (IM) dialogue: from the main tab's call button in picture mode through the
 * search, the dialogue with the translator (played through control/old/...), and the hang-up.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPictureDialogueActivityTest {

    /**
     * Filled by `start`; tearDown destroys every controller in it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; every test uses the same backend.
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        // A fresh device identity per test, and clicks enabled for the UI steps.
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        Accounts.enableClicks();
    }

    @After
    public void tearDown() {
        // AppManager's activities are finished first, then each recorded controller is run through
        // pause, stop and destroy.
        AppManager.getInstance().finishAllActivity();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // IolManager.flowId is empty when no call was placed; otherwise a call the backend still
        // shows as ringing, waiting, accepted or started is hung up so it cannot reach the next
        // test.
        if (!IolManager.flowId.isEmpty() && control("old/conversation", "flowId", IolManager.flowId)
                .getAsJsonObject("conversation").get("status").getAsString().matches("ringing|waiting|accepted|started")) {
            IolManager.getInstance().hangUpCall(IolManager.flowId, null);
        }
        // IolManager is a singleton that outlives the test, so its listeners and login are cleared
        // here.
        IolManager.getInstance().addAVConnectionListener(null);
        IolManager.getInstance().setincomingCallListner(null, null);
        IolManager.getInstance().logout();
    }

    /**
     * Builds the activity, records its controller for tearDown, and returns it after create, start
     * and resume.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        return c.setup().get();
    }

    /** The dialogue fragment once the activity shows it. */
    private static PictureDialogueFragment dialogueOf(PictureDialogueActivity activity) {
        // Returns the first PictureDialogueFragment that already has a view, or null, so callers
        // can await it.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PictureDialogueFragment && f.getView() != null) {
                return (PictureDialogueFragment) f;
            }
        }
        return null;
    }

    private static boolean received(String flowId, String what) {
        // Checks whether the JSON text of what the translator received on this flow contains the
        // given string.
        return control("old/translator/received", "flowId", flowId).getAsJsonArray("messages").toString().contains(what);
    }

    /** The right button of the dialog showing last (DialogUtils' dialogs). */
    private static void confirm() {
        // The click may post work to the main thread, so the main looper is idled to let it run.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturesAndTextGoBothWaysThenTheUserHangsUp() {
        // A bare activity is enough as the context for registering.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String userId = OldTestUser.registerAndAwaitCallService(host, Accounts.newPhone(), "secret12", "Xiao Ming");
        // the main tabs the register screen opens are not followed: the splash's start of them is awaited later
        OldTestUser.forgetStartedActivities();
        // 30 minutes, so the call has time available and is paid from them.
        control("old/app/minutes/add", "userId", userId, "minutes", "30");
        // the older splash of a user who has seen the guide and chose languages opens the main tabs
        PreferenceHelper.write(host, SPContant.FILENAME, SPContant.HASGUIDE, true);
        PreferenceHelper.write(host, SPContant.FILENAME, SPContant.SET_LAN_TIME, System.currentTimeMillis());
        // The splash starts the main tabs; startedLater supplies that intent, which is then built
        // as a real activity.
        start(SplashActivity.class, new Intent());
        MainActivity main = start(MainActivity.class, startedLater(MainActivity.class));
        // Toggles the call type; the backend later records this call with conversationMode 0.
        main.findViewById(R.id.main_iv_call_type).performClick();
        View call = main.findViewById(R.id.main_call_bt);
        // The call button stays disabled until the screen is ready, which can take up to the 15
        // seconds allowed here.
        await("call button", 15000, call::isEnabled);
        // the user let the app record sound before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        OldTestUser.forgetLookups();
        call.performClick();
        PictureDialogueActivity dialogue = start(PictureDialogueActivity.class, startedLater(PictureDialogueActivity.class));
        // flowId is filled once the backend has created the call.
        await("call", 10000, () -> !dialogue.flowId.isEmpty());
        String flowId = dialogue.flowId;
        assertEquals(0, control("old/conversation", "flowId", flowId).getAsJsonObject("conversation").get("conversationMode").getAsInt());

        // The translator side accepts, after which the activity shows the dialogue fragment.
        OldTestUser.accept(flowId);
        await("dialogue", 15000, () -> dialogueOf(dialogue) != null);
        PictureDialogueFragment fragment = dialogueOf(dialogue);
        View root = fragment.getView();
        ((EditText) root.findViewById(R.id.dialogue_et_edittext)).setText("where is the station");
        root.findViewById(R.id.dialogue_bt_send).performClick();
        await("the translator reads it", 10000, () -> received(flowId, "where is the station"));

        control("old/translator/text", "flowId", flowId, "text", "follow me");
        // Two items: the user's text and the translator's reply.
        await("the translator's text", 10000, () -> fragment.mAdapter.getItemCount() == 2);
        // the local history with this translator ends with both
        List<ImMessage> history = GreenDaoManager.getInstance(dialogue).getUserMessage(
                AgoraVoiceManage.translatorId, 2, System.currentTimeMillis() + 1);
        assertEquals("where is the station", history.get(0).getMessagecontent());
        assertEquals("follow me", history.get(1).getMessagecontent());

        // the user sends a picture from the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picture button starts an ACTION_PICK activity for a result, answered here with a
        // file URI of a generated photo.
        root.findViewById(R.id.dialogue_ll_picture).performClick();
        Intent pick = shadowOf(dialogue).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(dialogue).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(dialogue))));
        // A sent picture reaches the translator as a message whose subject is Image.
        await("the translator sees the picture", 15000, () -> received(flowId, "\"subject\":\"Image\""));
        // and the translator sends one back
        String url = "";
        // The body of the Image message holds the uploaded picture's URL; the last matching
        // message wins.
        for (JsonElement m : control("old/translator/received", "flowId", flowId).getAsJsonArray("messages")) {
            if (m.toString().contains("\"subject\":\"Image\"")) {
                url = m.getAsJsonObject().get("body").getAsString();
            }
        }
        // The translator sends a picture back by its key, the part of the URL after qiniu/files/.
        control("old/translator/picture", "flowId", flowId, "key", url.substring(url.indexOf("qiniu/files/") + "qiniu/files/".length()));
        // Four items: the two texts, the user's picture and the translator's picture.
        await("the translator's picture", 10000, () -> fragment.mAdapter.getItemCount() == 4);

        // The stop button asks for confirmation before hanging up, hence confirm().
        root.findViewById(R.id.dialogue_iv_open_stopcall).performClick();
        confirm();
        await("hung up", 10000, dialogue::isFinishing);
        JsonObject conversation = control("old/conversation", "flowId", flowId).getAsJsonObject("conversation");
        assertEquals("UserHangUp", conversation.get("finishReasonType").getAsString());
        // the minute begun is paid from the user's minutes, so there is nothing to pay
        JsonObject account = control("old/app/account", "userId", userId).getAsJsonObject("account");
        assertEquals(account.toString(), 1, account.get("usedMinutes").getAsInt());
        assertEquals(0, account.getAsJsonArray("orders").size());
    }

    /** The picture dialogue as MainFragment.gotoCall starts it, the translator has taken the call. */
    private PictureDialogueFragment answered(PictureDialogueActivity[] screen) {
        // Registers a new user; screen[0] hands the started activity back to the caller, since the
        // method returns the fragment.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OldTestUser.registerAndAwaitCallService(host, Accounts.newPhone(), "secret12", "Xiao Ming");
        // the main tabs the register screen opens are not followed: the splash's start of them is awaited later
        OldTestUser.forgetStartedActivities();
        Bundle bundle = new Bundle();
        // Languages 1 to 2, 30 usable minutes and the General service, as the main tab would pass
        // them.
        bundle.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.FIRSTPARTTHENFULL);
        bundle.putString("srclan_id", "1");
        bundle.putString("tarlan_id", "2");
        bundle.putInt(ActToActExtra.ABLE_USER_TIME, 30);
        bundle.putString(ActToActExtra.USER_SERVICE_TYPE, "General");
        bundle.putString(ActToActExtra.USER_SERVICE_NAME, "General");
        OldTestUser.forgetLookups();
        PictureDialogueActivity dialogue = start(PictureDialogueActivity.class,
                new Intent(host, PictureDialogueActivity.class).putExtra(APIConfig.Constant.BUNDLE, bundle));
        screen[0] = dialogue;
        await("call", 10000, () -> !dialogue.flowId.isEmpty());
        OldTestUser.accept(dialogue.flowId);
        await("dialogue", 15000, () -> dialogueOf(dialogue) != null);
        return dialogueOf(dialogue);
    }

    @Test
    public void switchedToVoiceTheScreenGoesDarkAtTheEarAndLightsAgainAwayFromIt() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor has to exist before the dialogue registers for it, so it is added
        // before the call starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        PictureDialogueActivity[] screen = new PictureDialogueActivity[1];
        PictureDialogueFragment fragment = answered(screen);
        // This button switches the running picture dialogue to voice, which sets currentMode to 1.
        fragment.getView().findViewById(R.id.dialogue_iv_pic_call).performClick();
        await("voice", 10000, () -> fragment.currentMode == 1);
        // The switch is announced to the translator as a UserUseVoiceCallingTranslator message.
        await("the translator is told", 10000, () -> received(screen[0].flowId, "UserUseVoiceCallingTranslator"));

        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A reading of 0 means near, and the screen's wake lock is then held; a reading of 5 means
        // away, and it is released.
        SensorEvent near = SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(near);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        SensorEvent away = SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{5f}).build();
        shadowOf(sensors).sendSensorEventToListeners(away);
        assertFalse(lock.isHeld());
    }

    @Test
    public void inTheBackgroundAMessageNotifiesAndItsTapReturnsToThePictureDialogue() throws Exception {
        PictureDialogueActivity[] screen = new PictureDialogueActivity[1];
        answered(screen);
        // the screen goes off
        screen[0].sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // A message that arrives while in the background posts a notification whose content is the
        // message text.
        control("old/translator/text", "flowId", screen[0].flowId, "text", "are you there");
        NotificationManager notifications = (NotificationManager) screen[0].getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", 10000, () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("are you there", shadowOf(notification).getContentText().toString());

        // Firing the notification's intent must bring back the picture dialogue, not some other
        // screen.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureDialogueActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A photo in the album (a JPEG of noise, as a camera makes). */
    private static File photo(Activity activity) {
        // Writes a 320 by 240 JPEG of random pixels with a fixed seed to the activity's external
        // files folder, under a unique name.
        try {
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            java.util.Random random = new java.util.Random(7);
            for (int x = 0; x < 320; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, random.nextInt(0xffffff));
                }
            }
            File file = new File(activity.getExternalFilesDir(null), "album" + System.nanoTime() + ".jpg");
            ImageIO.write(image, "jpg", file);
            return file;
        } catch (java.io.IOException e) {
            // An IOException fails the test as an AssertionError, so callers need not declare it.
            throw new AssertionError(e);
        }
    }
}
