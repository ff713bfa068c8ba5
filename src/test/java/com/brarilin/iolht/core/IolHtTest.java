/*
 * Exercises the call SDK end to end through IolHt against a backend started once per class by
 * StandIn.start, which the tests steer and inspect through control calls that accept, hang up or
 * silence the translator and return the server's conversation records. Before each test the
 * permissions are granted, the SDK initialised and a fresh user logged in; after it, any call
 * still waiting or running is hung up before logout, since logout is refused during a
 * conversation. Calls turns each call callback into an entry in the shared events list or a
 * volatile field, which the tests poll with await. Helpers place a call and fetch its flowId, have
 * it accepted, write files and count stored messages.
 */
package com.brarilin.iolht.core;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.brarilin.iolht.CallTranslatorException;
import com.brarilin.iolht.agora.CallEngineEventHandler;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.iolht.bean.RecommendationBean;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.bean.TranslatorStatusBean;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.iolht.core.enums.ConnectStatus;
import com.brarilin.iolht.core.enums.ConversationMode;
import com.brarilin.iolht.core.enums.MsgSendStatus;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.iolht.core.message.InComingMessage;
import com.brarilin.iolht.core.message.IolInComingMessageListener;
import com.brarilin.iolht.core.message.MessageBuilder;
import com.brarilin.iolht.core.message.MsgTypeConstants;
import com.brarilin.iolht.http.HttpResponseSubscriber;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.iolht.utils.log.UploadLogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.packet.Message;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call SDK's jobs, through IolHt's public calls in the order the app makes them, against the
 * stand-in backend (the call service, prosody, the translator played through control calls).
 */
@RunWith(RobolectricTestRunner.class)
public class IolHtTest {

    /**
     * Counter appended to each generated user id, so ids differ even when two logins read the same
     * nanoTime remainder.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    /**
     * Obtained through getInstance for every test instance; the tests rely on logOut to end calls
     * and log out, so the next test starts logged out.
     */
    private final IolHt iolHt = IolHt.getInstance();
    /**
     * Ordered record of call callbacks as short strings; callbacks add to it while await polls it,
     * hence the synchronized list, and assertions compare its toString, e.g. "[called, answered,
     * hungUp 0, ended]".
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final Calls calls = new Calls();
    private String userId;

    /** Records every callback of a call, as the app's presenter receives them. */
    private class Calls implements IolCallTranslatorCallback {
        /**
         * Volatile so the await loops see values written in callbacks; each stays null or 0 until
         * its callback runs.
         */
        volatile TranslatorInfoBean translator;
        volatile ConversationInfo conversation;
        volatile CallTranslatorException error;
        volatile long waited;

        @Override
        public void onError(CallTranslatorException e) {
            error = e;
            events.add("error " + e.getErrorCode());
        }

        @Override
        public void onCallFailed(String message) {
            events.add("failed " + message);
        }

        @Override
        public void onCallSuc() {
            events.add("called");
        }

        @Override
        public void onAnswerWaiting(long time) {
            // Keeps only the latest waiting time; the IM test waits until it reaches at least 1 to
            // know the waiting ticks are arriving.
            waited = time;
        }

        @Override
        public void onAnswerSuc(TranslatorInfoBean translatorInfo) {
            translator = translatorInfo;
            events.add("answered");
        }

        @Override
        public void onHungUp(int reason) {
            events.add("hungUp " + reason);
        }

        @Override
        public void onConversationEnd(ConversationInfo info) {
            conversation = info;
            events.add("ended");
        }
    }

    /**
     * Runs once for the class, so every test shares one backend and uses its own user and flowId.
     */
    @BeforeClass
    public static void startBackend() {
        StandIn.start();
    }

    @Before
    public void logIn() {
        Application application = RuntimeEnvironment.getApplication();
        // Audio and storage permissions are granted before init, covering the voice call and the
        // log file written under external storage.
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        iolHt.init(application, "standin-app", "standin-secret");
        // Built by string concatenation, not addition: with nanoTime % 100000 = 4217 and the
        // counter at 3 the id is "u42173".
        userId = "u" + System.nanoTime() % 100000 + USERS.incrementAndGet();
        login();
    }

    /**
     * Logs userId in and waits up to 15000 ms for either callback; the error path stores
     * e.toString(), so a failed login shows the exception in the assertEquals message.
     */
    private void login() {
        final AtomicReference<String> login = new AtomicReference<>();
        iolHt.iolLogin(userId, new IolLoginCallback() {
            @Override
            public void onLoginSuc() {
                login.set("ok");
            }

            @Override
            public void onLoginError(Throwable e) {
                login.set(e.toString());
            }
        });
        await("login", 15000, () -> login.get() != null);
        assertEquals("ok", login.get());
    }

    @After
    public void logOut() {
        // Removes any computation scheduler handler a test installed, so a TestScheduler does not
        // freeze timers in later tests.
        RxJavaPlugins.reset();
        // A call still waiting or in progress is hung up and awaited first, because iolLogout is
        // refused during a conversation, as the IM call test shows.
        if (iolHt.isConversation() || iolHt.isStartCallAndWait()) {
            iolHt.hangUpCall();
            await("hang-up", 10000, () -> !iolHt.isConversation() && !iolHt.isStartCallAndWait());
        }
        // The Calls object belongs to this test instance and must not receive the next test's
        // callbacks.
        iolHt.removeCallTranslatorCallback();
        iolHt.iolLogout();
    }

    /**
     * Places a call from zh to en with the given mode and answer timeout, waits for the first
     * callback and requires it to be exactly onCallSuc; any other first event, such as an error,
     * fails here.
     */
    private String call(ConversationMode mode, int waitAnswerTimeout) {
        iolHt.setCallParams(new CallParams.Builder().setSrcLangCode("zh").setTarLangCode("en").setMode(mode)
                .setServiceType(CallType.All_Translator_Match_P10F).setWaitAnswerTimeout(waitAnswerTimeout).create());
        iolHt.callTranslator(calls);
        await("call", 10000, () -> events.contains("called") || events.size() > 0);
        assertEquals("[called]", events.toString());
        // Asked without a flowId, the conversation control call's reply is read as the call just
        // placed, and its flowId keys every later control call.
        return control("conversation").getAsJsonObject("conversation").get("flowId").getAsString();
    }

    /**
     * Calls with an answer timeout of 120, has the translator accept, and waits until onAnswerSuc
     * has delivered the translator and the SDK reports a conversation.
     */
    private String answeredCall(ConversationMode mode) {
        String flowId = call(mode, 120);
        control("translator/accept", "flowId", flowId);
        await("answer", 10000, () -> calls.translator != null && iolHt.isConversation());
        return flowId;
    }

    /**
     * Reads the server's record of one conversation, where tests check mode, end reason, status
     * and evaluation.
     */
    private JsonObject conversation(String flowId) {
        return control("conversation", "flowId", flowId).getAsJsonObject("conversation");
    }

    @Test
    public void logsInAndOutAndKnowsItsState() {
        assertTrue(iolHt.isLogin());
        assertTrue(iolHt.isConnected());
        assertTrue(iolHt.isImAvailable());
        assertEquals(ConnectStatus.Logined, iolHt.getConnectStatus());

        // With no call running, logout succeeds at once, so the state is checked without an await.
        iolHt.iolLogout();
        assertFalse(iolHt.isLogin());
        assertFalse(iolHt.isConnected());
    }

    @Test
    public void imCallWaitsIsAnsweredAndHungUpAndLogoutIsRefusedMeanwhile() {
        String flowId = call(ConversationMode.IM, 120);
        // Waiting ticks reach onAnswerWaiting before anyone answers, and meanwhile the SDK reports
        // a started-and-waiting call.
        await("waiting ticks", 5000, () -> calls.waited >= 1);
        assertTrue(iolHt.isStartCallAndWait());

        control("translator/accept", "flowId", flowId);
        await("answer", 10000, () -> calls.translator != null && iolHt.isConversation());
        assertEquals(flowId, calls.translator.getFlowId());
        assertEquals("IM", calls.translator.getConversationMode());
        assertTrue(iolHt.isConversation());
        assertFalse(iolHt.isStartCallAndWait());
        // The user's start flag is set on the server asynchronously after the answer, so it is
        // polled.
        await("the user's start", 5000, () -> conversation(flowId).get("userConfirmed").getAsBoolean());

        // Logout during a conversation is refused: the user stays logged in.
        iolHt.iolLogout();
        assertTrue(iolHt.isLogin());

        iolHt.hangUpCall();
        await("end", 10000, () -> calls.conversation != null);
        // A hang-up by the user reports reason 0, against 1 when the translator hangs up, and the
        // end callback comes last.
        assertEquals("[called, answered, hungUp 0, ended]", events.toString());
        assertTrue(calls.conversation.toString(), calls.conversation.toString().contains(flowId));
        assertEquals("UserComplete", conversation(flowId).get("finishReasonType").getAsString());
        assertFalse(iolHt.isConversation());
    }

    @Test
    public void voiceCallJoinsTheChannelSwitchesModeMutesAndReportsEngineEvents() {
        final List<String> engine = Collections.synchronizedList(new ArrayList<String>());
        iolHt.setCallEngineEventHandler(new EngineEvents(engine));
        String flowId = answeredCall(ConversationMode.VoiceChat);
        // The engine joins a channel named by the MD5 string of the flowId, not by the flowId
        // itself.
        await("join", 5000, () -> engine.contains("join " + Utils.getMD5String(flowId)));

        iolHt.setSpeaker(true);
        iolHt.setMute(true);
        // Only the route event is awaited, since EngineEvents records nothing but joins and route
        // changes.
        await("speaker", 5000, () -> engine.contains("route 3"));

        final AtomicReference<ConversationMode> mode = new AtomicReference<>();
        // Each switchCallMode flips between IM and VoiceChat and hands the new mode to the
        // callback; the server record then shows IM as 0 and VoiceChat as 1.
        iolHt.switchCallMode(mode::set);
        await("switch to IM", 10000, () -> mode.get() == ConversationMode.IM);
        assertEquals(0, conversation(flowId).get("conversationMode").getAsInt());
        assertEquals(ConversationMode.IM, iolHt.getCurrentCallMode());

        iolHt.switchCallMode(mode::set);
        await("switch to voice", 10000, () -> mode.get() == ConversationMode.VoiceChat);
        assertEquals(1, conversation(flowId).get("conversationMode").getAsInt());
    }

    @Test
    public void noAnswerInTimeEndsTheCall() {
        // An answer timeout of 2, against 120 elsewhere, lets the unanswered call end within the
        // 10000 ms await; the server records the same end reason as a user cancel.
        String flowId = call(ConversationMode.IM, 2);
        await("timeout", 10000, () -> calls.error != null && calls.conversation != null);
        assertEquals(60006, calls.error.getErrorCode());
        assertEquals("UserCancle", conversation(flowId).get("finishReasonType").getAsString());
    }

    @Test
    public void cancelWhileWaitingTellsTheService() {
        String flowId = call(ConversationMode.IM, 120);
        iolHt.hangUpCall();
        await("end", 10000, () -> calls.conversation != null);
        // Cancelled before any answer, so neither answered nor hungUp is reported, only the call
        // and its end.
        assertEquals("[called, ended]", events.toString());
        assertEquals("ended", conversation(flowId).get("status").getAsString());
        assertEquals("UserCancle", conversation(flowId).get("finishReasonType").getAsString());
    }

    @Test
    public void translatorHangsUp() {
        String flowId = answeredCall(ConversationMode.IM);
        control("translator/hangup", "flowId", flowId);
        await("end", 10000, () -> calls.conversation != null);
        assertEquals("[called, answered, hungUp 1, ended]", events.toString());
        assertEquals("TransComplete", conversation(flowId).get("finishReasonType").getAsString());
    }

    @Test
    public void callEndsWhenTheTranslatorsHeartbeatStops() {
        // Installed before the call starts, so timers the SDK schedules on RxJava's computation
        // scheduler advance only with clock.advanceTimeBy; logOut resets it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        String flowId = answeredCall(ConversationMode.IM);
        control("translator/heartbeat/stop", "flowId", flowId);
        // 29 virtual seconds without heartbeats keep the call alive and 31 end it, so the SDK's
        // limit lies between the two.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        await("still talking", 300, () -> true);
        assertTrue(iolHt.isConversation());

        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        await("end", 10000, () -> calls.conversation != null);
        assertEquals(60004, calls.error.getErrorCode());
        assertEquals("UserSensorTransOffLine", conversation(flowId).get("finishReasonType").getAsString());
    }

    @Test
    public void loginElsewhereKicksTheUserOutAndEndsTheCall() {
        final AtomicReference<String> kicked = new AtomicReference<>();
        iolHt.setOnKitOutListener(() -> kicked.set("out"));
        String flowId = answeredCall(ConversationMode.IM);

        // The backend reports the user logged in on another client; the SDK must both fire the
        // kick-out listener and end the running call.
        control("user/loginElsewhere", "clientId", userId);
        await("kick", 15000, () -> kicked.get() != null && calls.conversation != null);
        assertEquals(60007, calls.error.getErrorCode());
        assertEquals("UserIMOffLine", conversation(flowId).get("finishReasonType").getAsString());
    }

    @Test
    public void sendsAndReceivesTextPictureAndVoice() throws IOException {
        final List<IolMessage> sent = Collections.synchronizedList(new ArrayList<IolMessage>());
        final List<Double> progress = Collections.synchronizedList(new ArrayList<Double>());
        final List<InComingMessage> received = Collections.synchronizedList(new ArrayList<InComingMessage>());
        // Registered statically on MsgEmitter; TIPS results are skipped so the list counts only
        // the three messages sent below.
        MsgEmitter.registerMsgEmitterCallback(new MsgEmitter.MsgEmitterCallback() {
            @Override
            public void onResult(IolMessage iolMessage) {
                if (iolMessage.getType() != Type.TIPS) {
                    sent.add(iolMessage);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        // Records upload progress; at least one step must be reported across the picture and voice
        // uploads.
        MsgEmitter.setMsgProgressCallback((message, percent) -> progress.add(percent));
        // Set before logging in again, as the comment on setIolInComingMessageListener allows.
        iolHt.iolLogout();
        iolHt.setIolInComingMessageListener(new IolInComingMessageListener() {
            @Override
            public void onReceive(InComingMessage message) {
                received.add(message);
            }
        });
        login();
        String flowId = answeredCall(ConversationMode.IM);
        // Messages go to the translator's user id from the answer, within the answered flowId.
        String translator = calls.translator.getUserid();

        MsgEmitter.sendMsg(MessageBuilder.build().setType(Type.TEXT).setFlowId(flowId).setSendTo(translator)
                .setMsgText("你好").create());
        MsgEmitter.sendMsg(MessageBuilder.build().setType(Type.IMAGE).setFlowId(flowId).setSendTo(translator)
                .setMsgImage(file("photo.jpg", 2048)).create());
        MsgEmitter.sendMsg(MessageBuilder.build().setType(Type.VOICE).setFlowId(flowId).setSendTo(translator)
                .setMsgVoice(file("voice.mp3", 1024), "3").create());
        await("sent", 15000, () -> sent.size() == 3);
        for (IolMessage message : sent) {
            // Each sent message must end in SEND_SUC; its body is the assertion message, so a
            // failing one is named.
            assertEquals(message.getBodyContent(), MsgSendStatus.SEND_SUC, message.getSendState());
        }
        assertFalse(progress.isEmpty());
        String backend = System.getProperty("te.backend");
        String picture = null;
        for (IolMessage message : sent) {
            if (message.getType() == Type.IMAGE) {
                picture = message.getBodyContent();
            }
        }
        // After upload the image body is the file's address under the backend's qiniu/files/ path,
        // with the backend read from the te.backend system property.
        assertTrue(picture, picture.startsWith(backend + "qiniu/files/"));
        final String uploaded = picture;
        await("the translator's copies", 10000, () -> {
            String bodies = control("translator/received", "flowId", flowId).getAsJsonArray("messages").toString();
            // The translator's side must hold all three: the text itself, the uploaded picture
            // address and a voice body carrying voiceSize.
            return bodies.contains("你好") && bodies.contains(uploaded) && bodies.contains("voiceSize");
        });

        control("translator/text", "flowId", flowId, "text", "hello");
        // The translator sends the uploaded picture back by its key: with backend B and body B +
        // "qiniu/files/k1", the substring is "k1".
        control("translator/picture", "flowId", flowId, "key", picture.substring((backend + "qiniu/files/").length()));
        control("translator/voice", "flowId", flowId, "text", "hello", "lang", "en");
        await("received", 15000, () -> received.size() == 3);
        // each kind is delivered on its own, so they may arrive in any order
        Map<Integer, String> byType = new HashMap<>();
        for (InComingMessage message : received) {
            // Keyed by message type; each of the three types arrives once, so none overwrites
            // another.
            byType.put(message.getMsgType(), message.getSrcContent());
        }
        assertEquals("hello", byType.get(MsgTypeConstants.MSG_TYPE_TEXT));
        assertEquals(picture, byType.get(MsgTypeConstants.MSG_TYPE_IMAGE));
        assertTrue(byType.get(MsgTypeConstants.MSG_TYPE_VOICE).startsWith(backend));
    }

    @Test
    public void historyComesFromTheServerOnceThenFromTheStore() {
        String flowId = answeredCall(ConversationMode.IM);
        // The translator's line is sent during the call, so the history loaded after the end holds
        // exactly it.
        control("translator/text", "flowId", flowId, "text", "first words");
        iolHt.hangUpCall();
        await("end", 10000, () -> calls.conversation != null);

        final AtomicReference<List<IolMessage>> history = new AtomicReference<>();
        IolMessageHistoryListCallback callback = new IolMessageHistoryListCallback() {
            @Override
            public void onLoadAllMessages(List<IolMessage> messages) {
                history.set(messages);
            }

            @Override
            public void onLoadError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        };
        // First load: the history comes back with the translator's line first, and the SDK's store
        // holds one row for the flow.
        iolHt.loadConversationChat(flowId, callback);
        await("history", 10000, () -> history.get() != null);
        assertEquals("first words", history.get().get(0).getBodyContent());
        assertEquals(1, storedMessages(flowId));

        history.set(null);
        // A second load still returns one message and leaves one stored row, so loading again does
        // not duplicate the history.
        iolHt.loadConversationChat(flowId, callback);
        await("history again", 10000, () -> history.get() != null);
        assertEquals(1, history.get().size());
        assertEquals(1, storedMessages(flowId));
    }

    @Test
    public void recommendsTranslatorsTellsTheirStatusAndTakesAnEvaluation() {
        final AtomicReference<RecommendationBean> recommended = new AtomicReference<>();
        // Answer keeps only a successful reply; a failure leaves the reference null and the
        // await's condition never holds.
        iolHt.getCommendTranslators("zh", "en", new Answer<RecommendationBean>(recommended));
        await("recommended", 10000, () -> recommended.get() != null);
        String translatorId = recommended.get().getList().get(0).getTranslatorId();

        final AtomicReference<TranslatorStatusBean> status = new AtomicReference<>();
        iolHt.getTranslatorStatus(translatorId, new Answer<TranslatorStatusBean>(status));
        await("status", 10000, () -> status.get() != null);
        // The status map is keyed by translator id, and the first recommended translator is
        // expected online.
        assertEquals("online", status.get().getStatusMap().get(translatorId));

        String flowId = answeredCall(ConversationMode.IM);
        iolHt.hangUpCall();
        await("end", 10000, () -> calls.conversation != null);
        final AtomicReference<String> evaluated = new AtomicReference<>();
        // The evaluation is sent after the call has ended, with 5 stars and a comment, which the
        // server record must then show.
        iolHt.evaluateOrder(flowId, calls.translator.getUserid(), 5, "very clear", new Answer<String>(evaluated));
        await("evaluation", 10000, () -> evaluated.get() != null);
        assertEquals(5, conversation(flowId).get("star").getAsInt());
        assertEquals("very clear", conversation(flowId).get("evaluateContent").getAsString());
    }

    @Test
    public void writesAndUploadsTheSdkLog() {
        UploadLogUtils.writeLog("standin log line");
        // The SDK log lives at iol_log/iol_sdk.log under external storage; the write is awaited
        // since the file may grow after writeLog returns.
        File log = new File(Environment.getExternalStorageDirectory(), "iol_log/iol_sdk.log");
        await("log written", 5000, () -> log.length() > 0);

        UploadLogUtils.uploadLogFile();
        // The backend's logs list must name the uploaded file.
        await("log uploaded", 15000, () -> control("logs").toString().contains("iol_sdk.log"));
    }

    @Test
    public void languageCodesMapToIdsAndBack() {
        String id = LangCodeUtils.getLangId("en");
        assertNotNull(id);
        // The id found for en must map back to en.
        assertEquals("en", LangCodeUtils.getLangCode(id));
    }

    @Test
    public void aMessageWithoutAnIdDoesNotStopTheMessagesAfterIt() {
        AcceptStanzaFilter filter = new AcceptStanzaFilter();
        // A message whose stanza id is null is accepted and does not stop the filter from
        // accepting the next message, left with its id as constructed.
        Message noId = new Message();
        noId.setStanzaId(null);
        noId.setSubject(Type.TEXT.getDes());
        assertTrue(filter.accept(noId));
        Message next = new Message();
        next.setSubject(Type.TEXT.getDes());
        assertTrue(filter.accept(next));
    }

    private static File fileIn(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /**
     * Writes size zero bytes to a file in the app's files directory and returns its absolute path,
     * e.g. 2048 bytes for photo.jpg.
     */
    private static String file(String name, int size) throws IOException {
        File file = fileIn(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file.getAbsolutePath();
    }

    /** The SDK's message store holds the history loaded for a conversation. */
    private long storedMessages(String flowId) {
        try {
            // Reads IolHt's private iolMessageDao field by reflection and counts rows whose FlowId
            // equals flowId; if that field is renamed, this throws an AssertionError.
            Field dao = IolHt.class.getDeclaredField("iolMessageDao");
            dao.setAccessible(true);
            return ((IolMessageDao) dao.get(iolHt)).queryBuilder()
                    .where(IolMessageDao.Properties.FlowId.eq(flowId)).count();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * HTTP subscriber that stores only the successful result in the given reference, for a test to
     * poll.
     */
    private static class Answer<T> extends HttpResponseSubscriber<T> {
        private final AtomicReference<T> result;

        Answer(AtomicReference<T> result) {
            this.result = result;
        }

        @Override
        public void onSuccess(T t) {
            result.set(t);
        }
    }

    /**
     * Engine handler that records only channel joins as "join <channel>" and audio route changes
     * as "route <n>"; every other engine callback is ignored.
     */
    private static class EngineEvents implements CallEngineEventHandler {
        private final List<String> events;

        EngineEvents(List<String> events) {
            this.events = events;
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            events.add("join " + channel);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            events.add("route " + routing);
        }

        @Override
        public void onWarning(int warn) {
        }

        @Override
        public void onError(int err) {
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        }

        @Override
        public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }
    }
}
