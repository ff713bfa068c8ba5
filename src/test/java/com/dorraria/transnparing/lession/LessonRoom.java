package com.dorraria.transnparing.lession;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarilin.iolht.core.StandIn;
import com.dorraria.TranSparringContext;
import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.UserInfoManager;
import com.dorraria.transnparing.api.ApiRequestBody;
import com.dorraria.transnparing.api.ApiUtils;
import com.dorraria.transnparing.bean.ClientParams;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a student of the lesson module started as the app starts it, a lesson booked for
 * that student, the classroom entered from the reservation list, and the teacher played through
 * the backend's control calls and a second Agora engine (the teacher's device).
 */
public final class LessonRoom {

    private static int sStudents;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> teacherEvents = Collections.synchronizedList(new ArrayList<String>());
    public int userId;
    public int lessonId;
    public int teacherId;
    public TranSparringMainActivity main;
    public StudentVideoChatViewActivity room;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private RtcEngine teacherEngine;

    public LessonRoom() {
        StandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TranSparringContext.init(app, "standin-app");
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Forgets the activities started so far. */
    public void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // next
        }
        while (shadowOf(app).getNextStartedActivityForResult() != null) {
            // next
        }
    }

    /** The activity the app started after the last drain, checked for its class. */
    public Intent started(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return intent;
    }

    /**
     * A new student: the first entry leads to the settings screen (no stage and level yet), they
     * are set through the API, and the second entry shows the tabs.
     */
    public LessonRoom student() {
        ClientParams params = new ClientParams("room-" + System.nanoTime() + "-" + ++sStudents, "",
                "1390000" + String.format("%04d", sStudents), "小明");
        // the host app enters from its own screen
        Activity host = start(Activity.class, new Intent());
        drain();
        TranSparringMainActivity.enter(host, params);
        TranSparringMainActivity first = start(TranSparringMainActivity.class, started(TranSparringMainActivity.class));
        await("login", 10000, first::isFinishing);
        started(com.dorraria.transnparing.mine.SettingInfoActivity.class);
        drain();
        userId = UserInfoManager.INSTANCE.getUserInfo().getUserId();
        ApiUtils.INSTANCE.getApi().updateUserInfo(ApiRequestBody.INSTANCE.updateUserInfoRequest(null, null, null, 2, 1))
                .blockingFirst();
        TranSparringMainActivity.enter(host, params);
        main = start(TranSparringMainActivity.class, started(TranSparringMainActivity.class));
        await("tabs", 10000, () -> ((RadioGroup) main.findViewById(R.id.rg_navigation_bar))
                .getCheckedRadioButtonId() == R.id.main_rb_index);
        return this;
    }

    /**
     * Books the free trial or, when paid, a package bought and paid first; a teacher takes it and
     * its start is moved to startsIn seconds from now.
     */
    public LessonRoom book(boolean free, int startsIn) {
        int packageId = 1;
        int topicId = 1;
        if (!free) {
            packageId = 2;
            topicId = 2;
            String orderId = ApiUtils.INSTANCE.getApi().confirmPayOrder(ApiRequestBody.INSTANCE.getBuyDetailRequest(2))
                    .blockingFirst().data.getOrderId();
            control("lesson/order/paid", "orderId", orderId);
        }
        String userPackageId = null;
        JsonObject user = control("lesson/state", "userId", "" + userId).getAsJsonArray("users").get(0).getAsJsonObject();
        for (JsonElement p : user.getAsJsonArray("packages")) {
            if (p.getAsJsonObject().get("packageId").getAsInt() == packageId) {
                userPackageId = p.getAsJsonObject().get("userPackageId").getAsString();
            }
        }
        // tomorrow or later, at the first slot some teacher is free
        for (int i = 0; lessonId == 0 && i < 26 * 12; i++) {
            String when = LocalDate.now().plusDays(1 + i / 26).format(DateTimeFormatter.BASIC_ISO_DATE)
                    + String.format("%02d%02d", 9 + i % 26 / 2, i % 2 * 30);
            String id = ApiUtils.INSTANCE.getApi().commitRevs(ApiRequestBody.INSTANCE.commitRevsRequest(userPackageId, topicId, when))
                    .blockingFirst().data;
            lessonId = id == null ? 0 : Integer.parseInt(id);
        }
        teacherId = control("lesson/teacher/claim", "lessonId", "" + lessonId).getAsJsonObject("lesson").get("teacherId").getAsInt();
        control("lesson/reschedule", "lessonId", "" + lessonId, "startsIn", "" + startsIn);
        return this;
    }

    /** The classroom as the reservation list opens it ("去上课"). */
    public LessonRoom enter() {
        ((View) main.findViewById(R.id.main_rb_association)).performClick();
        final View tab = main.getSupportFragmentManager()
                .findFragmentByTag(com.dorraria.transnparing.reservation.ReservationFragment.class.getName()).getView();
        await("reservation list", 10000, () -> {
            RecyclerView list = tab.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        drain();
        ((RecyclerView) tab.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.btn_go_class).performClick();
        await("enter the lesson", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = started(StudentVideoChatViewActivity.class);
        room = start(StudentVideoChatViewActivity.class, intent);
        return this;
    }

    /** The teacher joins the lesson (control call) and its device joins the channel. */
    public LessonRoom teacherJoins() {
        JsonObject lesson = control("lesson/teacher/join", "lessonId", "" + lessonId).getAsJsonObject("lesson");
        teacherEngine = RtcEngine.create(app, lesson.get("agoraAppId").getAsString(), new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                teacherEvents.add("joined " + uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                teacherEvents.add("offline " + uid);
            }
        });
        teacherEngine.enableVideo();
        teacherEngine.joinChannel(lesson.get("teacherAgoraToken").getAsString(), lesson.get("agoraChannel").getAsString(),
                "", teacherId);
        return this;
    }

    /** Waits until the classroom shows the teacher's name (the chat is attached then). */
    public LessonRoom teacherShown() {
        String teacher = lesson().get("teacherNickname").getAsString();
        await("teacher shown", 5000, () -> teacher.equals(status()));
        return this;
    }

    /** The classroom's status line. */
    public String status() {
        return ((TextView) room.findViewById(R.id.tv_call_status)).getText().toString();
    }

    /** The teacher's chat message: kind text, face or picture. */
    public void say(String kind, String value) {
        control("lesson/teacher/say", "lessonId", "" + lessonId, kind, value);
    }

    /** Waits for a dialog of the type to be shown last. */
    public static Dialog awaitDialog(Class<? extends Dialog> type) {
        await(type.getSimpleName(), 5000, () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The lesson's state at the backend. */
    public JsonObject lesson() {
        for (JsonElement l : control("lesson/state", "userId", "" + userId).getAsJsonArray("lessons")) {
            if (l.getAsJsonObject().get("lessonId").getAsInt() == lessonId) {
                return l.getAsJsonObject();
            }
        }
        throw new AssertionError("no lesson " + lessonId);
    }

    /** The chat contents the teacher received in this lesson. */
    public List<String> teacherReceived() {
        List<String> list = new ArrayList<>();
        for (JsonElement m : control("lesson/teacher/received", "lessonId", "" + lessonId).getAsJsonArray("messages")) {
            list.add(m.getAsJsonObject().get("msgType").getAsInt() + " " + m.getAsJsonObject().get("content").getAsString());
        }
        return list;
    }

    /** The texts of the shown TextViews under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Leaves the teacher's channel and destroys the activities started. */
    public void close() {
        if (teacherEngine != null) {
            teacherEngine.leaveChannel();
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
    }
}
