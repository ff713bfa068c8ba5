/*
 * Robolectric tests that drive IolManager through login, reconnection, calls, messages, hang-up
 * and the voice channel. Conversations and the translator's side are read and scripted through
 * backend control calls under old/. Every screen-side listener appends a string to the shared
 * events list, and tests await those strings or backend state rather than sleeping. logIn runs
 * before each test and leaves events empty after asserting a single successful login. logOut hangs
 * up a live call, resets regetTimes and the listeners, and logs out. call and answeredCall build
 * the common starting states: a ringing call, and one the translator has accepted.
 */
package com.te.iol8.telibrary.telibrary;

import android.app.Application;

import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older call SDK's jobs through IolManager, in the order the older screens call it (AppLogic's
 * login, DialogueActivity / PictureDialogueActivity and their fragments), against the stand-in
 * backend: the SDK's service under iol8/, prosody, the translator played through control/old/.
 */
@RunWith(RobolectricTestRunner.class)
public class IolManagerTest {

    /**
     * A singleton, so its state outlives each test; logOut resets what later tests rely on.
     */
    private final IolManager iolManager = IolManager.getInstance();
    /** What the screen's listeners heard, in order. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String userId;

    /** AppLogic's listener of the IM login. */
    private final ApiClientListener loginListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            events.add("logged in");
        }

        @Override
        public void errorDo() {
            events.add("login failed");
        }
    };

    /** The call screens' message and tips listeners (in the form they implement). */
    private final IolInComingMessageLister incoming = new IolInComingMessageLister() {
        @Override
        public void onEvent(Message message) {
            // Entries take the form "subject body"; a translator text "follow me" with subject
            // Text, for example, becomes "Text follow me".
            events.add(message.getSubject() + " " + message.getBody());
        }
    };

    private final TipsMessageInterface tips = new TipsMessageInterface() {
        @Override
        public void transnerInfoJsonStr(Message message) {
            events.add("translator info");
        }

        @Override
        public void orderMsg(Message message) {
        }

        @Override
        public void finishabNormalCall(ConnectionManager.FinshType finshType) {
            // The finish type is recorded after the word, so tests can tell the kinds apart.
            events.add("finish " + finshType);
        }

        @Override
        public void IkillTheApp() {
        }

        @Override
        public void Iam30sTimeOut() {
        }

        @Override
        public void timeoutStartCancel() {
            events.add("no translator in time");
        }

        @Override
        public void iHungUpTheCall() {
            events.add("translator hung up");
        }

        @Override
        public void builldCallLineError() {
        }

        @Override
        public void transerIsCallingTheUser(Message message) {
        }

        @Override
        public void sendFlowIdToTransner(Message message) {
        }
    };

    /** The call screens' accept listener. */
    private final IolAcceptTeleListener accept = new IolAcceptTeleListener() {
        @Override
        public void onSuccess() {
            events.add("joined");
        }

        @Override
        public void onFailed(int code) {
            events.add("join failed " + code);
        }

        @Override
        public void onException(Throwable exception) {
        }
    };

    @BeforeClass
    public static void startBackend() {
        // The backend is started once for the class, before any logIn runs.
        com.brarilin.iolht.core.StandIn.start();
    }

    /** AppLogic's login: the app's account, then the SDK's service as that user. */
    @Before
    public void logIn() {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.newDevice(app);
        // A new phone makes a new account per test; its id is reused for the SDK login and for
        // every control call.
        userId = Accounts.logIn(app, Accounts.newPhone(), "").getUserId();
        // The newer SDK logged in with the same XMPP account and resource as this one.
        IolHt.getInstance().iolLogout();
        IolManager.init(app, "standin-app", "standin-secret");
        iolManager.changeUrl(APIConfig.EnvType.Test130);
        // Uploads are sent to the te.backend base url, overriding the Test130 environment's upload
        // address.
        APIConfig.HTTPURL_UPLOAD = System.getProperty("te.backend");
        // The runnable is the kicked-out callback that kickedOutWhenTheUserLogsInElsewhere waits
        // for.
        iolManager.iolLogin(userId, null, null, () -> events.add("kicked out"), loginListener);
        await("login", 20000, () -> events.contains("logged in") || events.contains("login failed"));
        // The await ends on either outcome; this then demands exactly one successful login and
        // nothing else.
        assertEquals("[logged in]", events.toString());
        // Cleared so each test sees only its own events.
        events.clear();
    }

    @After
    public void logOut() {
        // An empty flowId means no call was made. Only the four live statuses need hanging up, and
        // the hang-up is awaited on either outcome.
        if (!IolManager.flowId.isEmpty() && conversation(IolManager.flowId).get("status").getAsString().matches("ringing|waiting|accepted|started")) {
            // its answer clears the SDK's translator, which must not reach the next test's call
            iolManager.hangUpCall(IolManager.flowId, hangUp());
            await("hung up", 10000, () -> events.contains("hung up") || events.contains("hang-up failed"));
        }
        // Zeroed so the next test's first-lookup waits, "== 1" and "> 0", count from a fresh
        // start.
        iolManager.regetTimes = 0;
        iolManager.addAVConnectionListener(null);
        iolManager.setincomingCallListner(null, null);
        iolManager.setmApiReConnectListener(null);
        iolManager.logout();
    }

    private JsonObject conversation(String flowId) {
        return control("old/conversation", "flowId", flowId).getAsJsonObject("conversation");
    }

    private JsonArray received(String flowId) {
        return control("old/translator/received", "flowId", flowId).getAsJsonArray("messages");
    }

    private boolean received(String flowId, String what) {
        // Matches on the message's JSON text containing the fragment; false when the translator
        // received nothing.
        for (JsonElement m : received(flowId)) {
            if (m.toString().contains(what)) {
                return true;
            }
        }
        return false;
    }

    /** DialogueActivity / PictureDialogueActivity: the listeners, then the call as the screen makes it. */
    private String call(IolManager.ConversationMode mode) {
        iolManager.setincomingCallListner(incoming, tips);
        final AtomicReference<String> result = new AtomicReference<>();
        // Fixed language ids "1" and "2", the given mode and fixed remaining arguments. The
        // reply's JSON, or "error", goes to the reference, and accept hears the channel join.
        iolManager.callTranslator("1", "2", mode, "", "4", "0", new HashMap<String, String>(), new ApiClientListener() {
            @Override
            public void successDo(String json, int statusCode) {
                result.set(json);
            }

            @Override
            public void errorDo() {
                result.set("error");
            }
        }, accept);
        await("call", 10000, () -> result.get() != null);
        // The reply must carry code "300000"; on failure the assertion message is the whole reply.
        assertTrue(result.get(), result.get().contains("\"code\":\"300000\""));
        // The SDK keeps the new call's id in the static flowId, which logOut also reads.
        return IolManager.flowId;
    }

    private String answeredCall(IolManager.ConversationMode mode) {
        String flowId = call(mode);
        // the SDK looks the translator up at once and keeps what it finds, none before he accepts
        await("the first lookup", 10000, () -> iolManager.regetTimes > 0);
        // Accepting only after the first lookup keeps that lookup empty, so every test starts from
        // the same retry state.
        control("old/translator/accept", "flowId", flowId);
        // the SDK tells the listener first, then keeps the sender as the call's translator
        await("translator info", 10000, () -> events.contains("translator info") && !AgoraVoiceManage.translatorId.isEmpty());
        return flowId;
    }

    @Test
    public void logsInToTheCallServiceAndItsImServerAndReconnectsAfterTheConnectionIsLost() throws Exception {
        // logIn has already succeeded, so the SDK is logged in, connected and holds this account's
        // id.
        assertTrue(iolManager.isLogin());
        assertTrue(iolManager.isConnected());
        assertEquals(userId, IolManager.mUserId);
        iolManager.setmApiReConnectListener(new ApiReConnectListener() {
            @Override
            public void reConnectSuccess() {
                events.add("back");
            }

            @Override
            public void reConnect30sFail() {
            }

            @Override
            public void reConnecting() {
            }

            @Override
            public void connectingLost() {
                events.add("lost");
            }
        });
        // The network drops: the socket under the XMPP connection breaks.
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((java.net.Socket) socket.get(ConnectionManager.getInstance().getmXmppConnection())).close();
        await("lost", 10000, () -> events.contains("lost"));
        assertFalse(iolManager.isConnected());
        // Smack's reconnection logs in again and the screen hears it.
        await("back", 40000, () -> events.contains("back"));
        assertTrue(iolManager.isConnected());
    }

    @Test
    public void imCallWaitsIsAcceptedAndTheTranslatorLookupIsRetriedUntilOneTakesIt() {
        String flowId = call(IolManager.ConversationMode.IM);
        assertEquals("ringing", conversation(flowId).get("status").getAsString());
        // The lookup right after the call finds no translator yet and schedules a retry in 5 s.
        await("first lookup", 10000, () -> iolManager.regetTimes == 1);

        control("old/translator/accept", "flowId", flowId);
        await("translator info", 10000, () -> events.contains("translator info"));
        assertTrue(conversation(flowId).get("status").getAsString().matches("accepted|started"));

        // Advances the main looper's clock by 5 s, so the retry scheduled there runs without real
        // waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The retry succeeds when the SDK's translatorByFlowId names the backend's translator, and
        // the retry count returns to 0.
        await("the retry finds the translator", 10000, () -> IolManager.translatorByFlowId != null
                && conversation(flowId).get("translatorId").getAsString().equals(IolManager.translatorByFlowId.data.translatorId));
        assertEquals(0, iolManager.regetTimes);
    }

    @Test
    public void noTranslatorInTimeThenTheUserCallsAgain() {
        String flowId = call(IolManager.ConversationMode.IM);
        // The backend ends the conversation unanswered; the SDK tells tips through
        // timeoutStartCancel.
        control("old/translator/timeout", "flowId", flowId);
        await("timeout", 10000, () -> events.contains("no translator in time"));
        assertEquals("ended", conversation(flowId).get("status").getAsString());

        // A call made after the timeout gets a new flowId and rings afresh.
        String again = call(IolManager.ConversationMode.IM);
        assertFalse(flowId.equals(again));
        assertEquals("ringing", conversation(again).get("status").getAsString());
    }

    @Test
    public void typingStateGoesBothWays() {
        String flowId = answeredCall(IolManager.ConversationMode.IM);
        iolManager.addInputingListener(new IolInputingListener() {
            @Override
            public void inputComposing() {
                events.add("composing");
            }

            @Override
            public void inputPause() {
                events.add("paused");
            }
        });
        // The translator's typing states reach the inputing listener in order: composing, then
        // paused.
        control("old/translator/typing", "flowId", flowId, "state", "composing");
        await("composing", 10000, () -> events.contains("composing"));
        control("old/translator/typing", "flowId", flowId, "state", "paused");
        await("paused", 10000, () -> events.contains("paused"));

        // The user's typing state goes to the translator answeredCall recorded, under this flowId.
        iolManager.sendChatStateMessage(AgoraVoiceManage.translatorId, flowId, ChatState.composing, null);
        await("the translator sees the user typing", 10000, () -> received(flowId, "\"chatState\":\"composing\""));
    }

    @Test
    public void sendsAndReceivesTextPicturesAndVoice() throws IOException {
        String flowId = answeredCall(IolManager.ConversationMode.IM);
        // Read once, because every message below is addressed to this translator.
        String translatorId = AgoraVoiceManage.translatorId;

        IolIMMessage text = new IolIMMessage();
        text.setUserId(translatorId);
        text.setMessagecontent("where is the station");
        text.setUuid(UUID.randomUUID().toString());
        iolManager.sendTextMessage(text, new ApiClientListener() {
            @Override
            public void successDo(String result, int code) {
                events.add("text sent");
            }

            @Override
            public void errorDo() {
                events.add("text failed");
            }
        });
        // Both the translator's receipt and the listener's success are checked, so neither side
        // alone can pass the test.
        await("text", 10000, () -> received(flowId, "\"body\":\"where is the station\""));
        assertTrue(events.toString(), events.contains("text sent"));

        IolIMMessage picture = new IolIMMessage();
        picture.setUserId(translatorId);
        // A tiny file in the cache dir; the translator gets it as a message with subject Image.
        picture.setLocalImageUrl(file("picture.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3}).getPath());
        picture.setUuid(UUID.randomUUID().toString());
        iolManager.sendImageMessage(picture, progress("picture"));
        await("picture", 15000, () -> received(flowId, "\"subject\":\"Image\""));
        assertTrue(events.toString(), events.contains("picture sent"));

        // The voice file reaches the translator as a message whose text contains CustomJsonStr.
        iolManager.sendVoiceMessage(translatorId, flowId, "3", file("voice.mp3", new byte[]{1, 2, 3, 4}).getPath(), progress("voice"));
        await("voice", 15000, () -> received(flowId, "CustomJsonStr"));
        assertTrue(events.toString(), events.contains("voice sent"));

        control("old/translator/text", "flowId", flowId, "text", "follow me");
        await("translator's text", 10000, () -> events.contains("Text follow me"));
        String pictureUrl = "";
        // The uploaded picture's url is taken from the Image message the translator received; only
        // one picture was sent.
        for (JsonElement m : received(flowId)) {
            if ("Image".equals(m.getAsJsonObject().get("subject").getAsString())) {
                pictureUrl += m.getAsJsonObject().get("body").getAsString();
            }
        }
        final String url = pictureUrl;
        // The key is everything after the "qiniu/files/" marker in that url; the translator sends
        // the same key back.
        String key = url.substring(url.indexOf("qiniu/files/") + "qiniu/files/".length());
        control("old/translator/picture", "flowId", flowId, "key", key);
        // The returned picture reaches the incoming listener as "Image " followed by the same url.
        await("translator's picture", 10000, () -> events.contains("Image " + url));
        control("old/translator/voice", "flowId", flowId, "text", "ni hao", "lang", "zh");
        // Only the prefix of the translator's voice message is checked.
        await("translator's voice", 20000, () -> events.toString().contains("Voice CustomJsonStr:"));
    }

    private ApiProgressListener progress(final String what) {
        return new ApiProgressListener() {
            @Override
            public void progress(int progress) {
            }

            @Override
            public void successDo(String result, int code) {
                events.add(what + " sent");
            }

            @Override
            public void errorDo() {
                events.add(what + " failed");
            }
        };
    }

    private File file(String name, byte[] data) throws IOException {
        // The nanoTime prefix keeps file names distinct across calls and tests sharing the cache
        // dir.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void imCallSwitchesToVoice() {
        String flowId = answeredCall(IolManager.ConversationMode.IM);
        // In IM mode no channel has been joined before startVoice.
        assertFalse(events.contains("joined"));
        iolManager.startVoice(accept);
        await("joined", 5000, () -> events.contains("joined"));
        await("the translator is told", 10000, () -> received(flowId, "UserUseVoiceCallingTranslator"));
    }

    @Test
    public void hangsUpACall() {
        String flowId = answeredCall(IolManager.ConversationMode.IM);
        iolManager.hangUpCall(flowId, hangUp());
        await("hung up", 10000, () -> events.contains("hung up"));
        // The backend records UserHangUp as the finish reason, and the translator receives
        // IHungUpTheCall.
        assertEquals("UserHangUp", conversation(flowId).get("finishReasonType").getAsString());
        await("the translator is told", 10000, () -> received(flowId, "IHungUpTheCall"));
    }

    @Test
    public void cancelsWhileWaiting() {
        String flowId = call(IolManager.ConversationMode.VoiceChat);
        // cancelCall comes before hangUpCall while the call still waits; the backend then records
        // UserCancle.
        iolManager.cancelCall();
        iolManager.hangUpCall(flowId, hangUp());
        await("hung up", 10000, () -> events.contains("hung up"));
        assertEquals("UserCancle", conversation(flowId).get("finishReasonType").getAsString());
    }

    private IolHangupCallListener hangUp() {
        return new IolHangupCallListener() {
            @Override
            public void errorDo() {
                events.add("hang-up failed");
            }

            @Override
            public void successDo(String result, int code) {
                events.add("hung up");
            }
        };
    }

    @Test
    public void kickedOutWhenTheUserLogsInElsewhere() {
        // The backend logs the user in elsewhere; the kicked-out callback from logIn fires and the
        // connection drops.
        control("old/user/loginElsewhere", "userId", userId);
        await("kicked", 15000, () -> events.contains("kicked out"));
        assertFalse(iolManager.isConnected());
    }

    @Test
    public void uploadsItsLogFilesOnTheAdminsCommand() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // the login's presence is logged after its listener has heard of the login
        File sent = new File(IolManager.ANDROID_LOG + userId + "_sendTips_" + day + ".txt");
        await("the day's log of sent tips", 10000, sent::exists);
        // The call screens' listeners hear the admin's commands.
        iolManager.setincomingCallListner(incoming, tips);
        control("old/admin/uploadLog", "userId", userId, "kind", "send");
        await("log uploaded", 15000, () -> control("old/admin/received", "userId", userId).toString().contains("qiniu/files/"));

        // A day with no log file makes the SDK answer NoSuchFile to the admin.
        control("old/admin/uploadLog", "userId", userId, "kind", "send", "day", "19990101");
        await("no such file", 15000, () -> control("old/admin/received", "userId", userId).toString().contains("NoSuchFile"));
    }

    @Test
    public void voiceCallIsAcceptedJoinsTheChannelAndTheEngineEventsReachTheScreen() throws Exception {
        // Events this listener hears are prefixed "screen".
        iolManager.addAVConnectionListener(new Engine("screen"));
        String flowId = answeredCall(IolManager.ConversationMode.VoiceChat);
        await("joined", 5000, () -> events.contains("joined"));
        // A VoiceChat call reaches started on the backend once the channel is joined.
        await("started", 10000, () -> "started".equals(conversation(flowId).get("status").getAsString()));

        // The translator's device joins the same channel.
        List<String> translatorSide = Collections.synchronizedList(new ArrayList<String>());
        // A second RtcEngine on the channel named by flowId plays the translator's device; its
        // handler records mute changes it hears.
        RtcEngine translator = RtcEngine.create(RuntimeEnvironment.getApplication(), "standin-agora", new IRtcEngineEventHandler() {
            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                translatorSide.add("muted " + muted);
            }
        });
        translator.joinChannel(null, flowId, "", 0);
        await("user joined", 5000, () -> events.contains("screen user joined"));

        // The user's mute reaches the other side as onUserMuteAudio with muted true.
        iolManager.setMute(true);
        await("mute", 5000, () -> translatorSide.contains("muted true"));
        iolManager.setSpeaker(true);
        // mRtcEngine is private, so it is read by reflection to confirm setSpeaker reached the
        // engine.
        Field engine = AgoraVoiceManage.class.getDeclaredField("mRtcEngine");
        engine.setAccessible(true);
        assertTrue(((RtcEngine) engine.get(AgoraVoiceManage.getInstance())).isSpeakerphoneEnabled());

        translator.leaveChannel();
        await("user left", 5000, () -> events.contains("screen user offline"));
    }

    @Test
    public void aClosedScreensEngineListenerHearsNoMore() throws Exception {
        iolManager.addAVConnectionListener(new Engine("closed screen"));
        // The call screen's onDestroy.
        iolManager.addAVConnectionListener(null);
        String flowId = answeredCall(IolManager.ConversationMode.VoiceChat);
        await("joined", 5000, () -> events.contains("joined"));
        List<String> translatorSide = Collections.synchronizedList(new ArrayList<String>());
        RtcEngine translator = RtcEngine.create(RuntimeEnvironment.getApplication(), "standin-agora", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                translatorSide.add("user joined");
            }
        });
        translator.joinChannel(null, flowId, "", 0);
        await("the translator hears the user", 5000, () -> translatorSide.contains("user joined"));
        // An absence cannot be awaited, so the sleep and idle give callbacks posted for the join
        // and leave time to run before the check.
        Thread.sleep(500);
        translator.leaveChannel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(events.toString(), events.toString().contains("closed screen"));
    }

    /** The screen's engine listener: records the events it hears under its name. */
    private class Engine implements AVConnectionListener {
        private final String name;

        Engine(String name) {
            this.name = name;
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onWarning(int warn) {
        }

        @Override
        public void onError(int err) {
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            events.add(name + " user joined");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            events.add(name + " user offline");
        }

        @Override
        public void onConnectionLost() {
        }
    }
}
