/*
 * Runs the student's classroom against a backend, with a fresh LessonRoom for each test. The room
 * creates a new student, books a lesson and enters the classroom from the reservation list. The
 * teacher is played by control calls and a second Agora engine that records join and offline
 * events of other users. The tests cover waiting and hanging up, the teacher-late countdown driven
 * by a TestScheduler, entering too late, chat by text, picture and face, and the end dialogs of
 * free and paid lessons. After each test, RxJava's plugins are reset and the room is closed.
 */
package com.dorraria.transnparing.lession;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.base.floatingeditor.FloatEditorActivity;
import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.coupon.CouponPkgListActivity;
import com.dorraria.transnparing.mine.LessonSumActivity;
import com.dorraria.transnparing.wdiget.PicturePlayActivity;
import com.dorraria.transnparing.wdiget.SystemEndDialog;
import com.dorraria.transnparing.wdiget.TeacherLaterDialog;
import com.lcw.library.imagepicker.ImagePickerActivity;
import com.pciverson.transparing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.dorraria.transnparing.lession.LessonRoom.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video lesson with a teacher: the student enters the classroom from the reservation list, the
 * teacher (control calls and a second Agora engine) joins, and the lesson runs and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentVideoChatViewActivityTest {

    /**
     * Built per test instance; its constructor starts StandIn and grants camera, audio and storage
     * permissions before any activity is started.
     */
    private final LessonRoom r = new LessonRoom();

    @After
    public void close() {
        // This undoes the computation scheduler handler set in teacherLateDialogEndsTheLesson.
        // Without the reset, later tests would keep the replaced scheduler.
        RxJavaPlugins.reset();
        r.close();
    }

    private String status() {
        return r.status();
    }

    /**
     * startsIn 0 makes the lesson due at once, and free chooses the trial or a bought and paid
     * package. The call returns once the status line shows the teacher's nickname.
     */
    private void lessonRuns(boolean free) {
        r.student().book(free, 0).enter().teacherJoins().teacherShown();
    }

    @Test
    public void studentWaitsTeacherJoinsStudentHangsUp() {
        // The lesson starts 60 s from now, so the student arrives early and sees the waiting text.
        r.student().book(true, 60).enter();
        await("waiting", 5000, () -> "老师即将接入，请稍候".equals(status()));
        r.teacherJoins();
        // the student's engine is in the lesson's channel under the user's id
        await("teacher sees the student", 5000, () -> r.teacherEvents.contains("joined " + r.userId));
        r.teacherShown();
        // Once the teacher has joined, the backend reports lesson status 300.
        assertEquals(300, r.lesson().get("status").getAsInt());

        r.room.findViewById(R.id.btn_call).performClick();
        // The dialog is read right after the click, with no wait, so the hang-up button must show
        // it synchronously.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmHungUpDialog && confirm.isShowing());
        confirm.findViewById(R.id.tv_end).performClick();
        assertTrue(r.room.isFinishing());
        await("student left the channel", 5000, () -> r.teacherEvents.contains("offline " + r.userId));
    }

    @Test
    public void teacherLateDialogEndsTheLesson() {
        // the countdown ticks on RxJava's computation scheduler
        TestScheduler clock = new TestScheduler();
        // This is set before the student enters, so the room's countdown is created on the test
        // clock and moves only when the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // 250 s after the planned start: 50 s of the 5 minutes' wait are left
        long booked = System.currentTimeMillis();
        r.student().book(true, -250).enter();
        await("countdown", 5000, () -> "老师即将接入，请稍候".equals(status()));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // the countdown subscribes on an io thread: its ticks come due once it has
        await("first ticks", 5000, () -> {
            clock.triggerActions();
            // 50 s less the seconds the booking and the room took, less one or two ticks
            String left = ((TextView) r.room.findViewById(R.id.tv_time)).getText().toString();
            // Partial seconds round up. If booking and entering took 1.2 s, (1200 + 999) / 1000 =
            // 2, so least is 48 − 2 = 46. The upper bound 49 is 50 less the one tick advanced.
            long least = 48 - (System.currentTimeMillis() - booked + 999) / 1000;
            return left.matches("\\d\\d") && Integer.parseInt(left) >= least && Integer.parseInt(left) <= 49;
        });
        // 60 s is more than the at most 49 s left, so the countdown runs out and the late dialog
        // must appear.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        Dialog late = LessonRoom.awaitDialog(TeacherLaterDialog.class);
        assertEquals("当前老师正忙，请稍后再试", status());
        // The backend status becomes 420 asynchronously, so the test polls the lesson state.
        await("teacher absent", 5000, () -> r.lesson().get("status").getAsInt() == 420);
        late.findViewById(R.id.btn_ok).performClick();
        assertTrue(r.room.isFinishing());
    }

    @Test
    public void chatByTextAndPicture() throws Exception {
        lessonRuns(true);
        // drain empties the started-activity queue so that started() sees the editor opened by the
        // hint.
        r.drain();
        r.room.findViewById(R.id.tv_hint).performClick();
        // Robolectric does not launch started activities by itself, so the queued editor intent is
        // started through the room, which also tracks it for close().
        FloatEditorActivity editor = r.start(FloatEditorActivity.class, r.started(FloatEditorActivity.class));
        ((EditText) editor.findViewById(R.id.et_content)).setText("Good morning!");
        editor.findViewById(R.id.tv_submit).performClick();
        // teacherReceived gives each message as "msgType content", and text arrives as type 0.
        await("teacher got the text", 5000, () -> r.teacherReceived().contains("0 Good morning!"));
        r.say("text", "Well done");
        View list = r.room.findViewById(R.id.recycler_view);
        await("both shown", 5000, () -> texts(list).containsAll(Arrays.asList("Good morning!", "Well done")));

        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = new File(r.app.getCacheDir(), "photo.png");
        // The bytes written here are later compared byte for byte with what the uploaded file's
        // URL serves.
        Files.write(file.toPath(), photo);
        r.drain();
        r.room.findViewById(R.id.iv_select_img).performClick();
        Intent picker = r.started(ImagePickerActivity.class);
        // The picker's result is delivered to the room as if the picker had returned this file's
        // path under selectItems.
        shadowOf(r.room).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(file.getPath()))));
        // Uploaded files are expected under the backend address from the te.backend system
        // property. Picture messages arrive as type 1.
        String files = System.getProperty("te.backend") + "qiniu/files/";
        await("teacher got the picture", 10000, () -> r.teacherReceived().stream().anyMatch(m -> m.startsWith("1 " + files)));
        // substring(2) drops the "1 " type prefix and leaves the file URL.
        String url = r.teacherReceived().stream().filter(m -> m.startsWith("1 ")).findFirst().get().substring(2);
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            assertArrayEquals(photo, out.toByteArray());
        }

        // the teacher's picture shows as a row that opens the picture viewer
        r.say("picture", "");
        RecyclerView rows = (RecyclerView) list;
        View[] last = new View[1];
        await("teacher's picture shown", 5000, () -> {
            // The last adapter position is looked up each time. findViewByPosition gives null
            // until that row is laid out, and rows without iv_left_img do not count.
            last[0] = rows.getLayoutManager().findViewByPosition(rows.getAdapter().getItemCount() - 1);
            return last[0] != null && last[0].findViewById(R.id.iv_left_img) != null
                    && last[0].findViewById(R.id.iv_left_img).isShown();
        });
        // drain empties the queue so that started() sees the viewer opened by the picture click.
        r.drain();
        last[0].findViewById(R.id.iv_left_img).performClick();
        String shown = r.started(PicturePlayActivity.class).getStringArrayListExtra("imagePaths").get(0);
        // The shown path is the failure message, and it must lie under the uploaded files'
        // lesson/chat/ folder.
        assertTrue(shown, shown.startsWith(files + "lesson/chat/"));
    }

    @Test
    public void enteringAfterTheWaitEndsTheLesson() {
        // startsIn −400 puts the start 400 s in the past, more than the 300 s wait, so the room
        // closes itself without a dialog and the backend marks the lesson 420.
        r.student().book(true, -400).enter();
        await("closed", 5000, () -> r.room.isFinishing());
        assertEquals(420, r.lesson().get("status").getAsInt());
    }

    @Test
    public void facesSentAndReceived() {
        lessonRuns(true);
        r.say("face", "[老师点赞]");
        ImageView face = r.room.findViewById(R.id.iv_sending_face);
        await("teacher's face shown", 5000, () -> face.getVisibility() == View.VISIBLE);
        // The teacher's face message must show as the face_zan drawable, checked by the resource
        // id the drawable was created from.
        assertEquals(R.drawable.face_zan, shadowOf(face.getDrawable()).getCreatedFromResId());

        View faces = r.room.findViewById(R.id.rl_face_layout);
        // iv_top opens the face panel, and iv_lsh picks a face and closes the panel again. The
        // teacher then receives that face as a type 0 message.
        r.room.findViewById(R.id.iv_top).performClick();
        assertEquals(View.VISIBLE, faces.getVisibility());
        r.room.findViewById(R.id.iv_lsh).performClick();
        assertEquals(View.GONE, faces.getVisibility());
        await("teacher got the face", 5000, () -> r.teacherReceived().contains("0 [老师好]"));
    }

    @Test
    public void freeLessonEndedByTeacherLeadsToCoupons() {
        lessonRuns(true);
        control("lesson/teacher/end", "lessonId", "" + r.lessonId, "by", "teacher");
        Dialog end = LessonRoom.awaitDialog(ConversationEndFreeDialog.class);
        // The free end dialog must show a duration text of "0 分钟" for a lesson ended right after
        // it began.
        assertTrue(texts(end.getWindow().getDecorView()).contains("0 分钟"));
        r.drain();
        end.findViewById(R.id.tv_end).performClick();
        // Closing the free lesson's end dialog opens the coupon list and finishes the room.
        r.started(CouponPkgListActivity.class);
        assertTrue(r.room.isFinishing());
    }

    @Test
    public void paidLessonEndedBySystemLeadsToSummary() {
        lessonRuns(false);
        control("lesson/teacher/end", "lessonId", "" + r.lessonId, "by", "system");
        Dialog notice = LessonRoom.awaitDialog(SystemEndDialog.class);
        // the student's device left the channel at once
        await("left", 5000, () -> r.teacherEvents.contains("offline " + r.userId));
        notice.findViewById(R.id.btn_ok).performClick();
        // Acknowledging the system notice is followed by the paid lesson's end dialog.
        Dialog end = LessonRoom.awaitDialog(ConversationEndDialog.class);
        r.drain();
        end.findViewById(R.id.tv_end).performClick();
        // The summary screen gets the lesson's id, and the −1 default makes a missing extra fail.
        assertEquals(r.lessonId, r.started(LessonSumActivity.class).getIntExtra("lessonId", -1));
        assertTrue(r.room.isFinishing());
    }
}
