/*
 * Books a free trial for a new client and checks the reservation tab's single row in two states.
 * While the lesson waits to be claimed, the row can be cancelled through a confirm dialog, which
 * sets the lesson's status to 400 and leaves the empty message. Once the teacher side claims the
 * lesson, the row's go-class button starts the student video screen with the lesson's details.
 * After the teacher joins and ends the lesson, a pull-down empties the list. row pulls down and
 * waits twice, so a late answer to the tab's first load cannot replace the row under the test.
 */
package com.dorraria.transnparing.reservation;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.bean.LessionDetailBean;
import com.dorraria.transnparing.lession.StudentVideoChatViewActivity;
import com.dorraria.transnparing.utils.DateTimeUtils;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.dorraria.transnparing.LessonModule.bookFreeTrial;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.next;
import static com.dorraria.transnparing.LessonModule.pullDown;
import static com.dorraria.transnparing.LessonModule.settle;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reservation tab: the booked lessons, cancelling one, entering a class. */
@RunWith(RobolectricTestRunner.class)
public class ReservationFragmentTest {

    private static JsonObject lesson(String clientId) {
        // Each test books one lesson, so the first entry in lessons is that lesson.
        return state(clientId).getAsJsonArray("lessons").get(0).getAsJsonObject();
    }

    /** The list after a pull-down, once its one row shows the text. */
    private static View row(ReservationFragment reservations, String text) {
        RecyclerView list = reservations.getView().findViewById(R.id.recycler_view);
        pullDown(reservations.getView().findViewById(R.id.refresh_layout));
        // settle runs inside the condition so that pending work is done before each check, and the
        // row must be the only child and hold the text.
        await(text, 10000, () -> { settle(); return list.getChildCount() == 1 && texts(list.getChildAt(0)).contains(text); });
        // the load begun when the tab started may still answer: let it land before going on
        long quiet = System.currentTimeMillis() + 1000;
        // quiet is one second ahead, and this wait passes only after that point with the row still
        // correct, so a late reload that changed the list would be seen.
        await(text, 10000, () -> { settle(); return System.currentTimeMillis() > quiet
                && list.getChildCount() == 1 && texts(list.getChildAt(0)).contains(text); });
        // The row is read again after the waits, since a reload may have rebound the list's first
        // child.
        return list.getChildAt(0);
    }

    @Test
    public void bookedLessonIsListedAndCancelled() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        bookFreeTrial(main);
        ReservationFragment reservations = fragment(main, ReservationFragment.class);

        // booked a day ahead: more than an hour, so it can still be cancelled
        View row = row(reservations, main.getString(R.string.item_reservation_cancel));
        List<String> texts = texts(row);
        assertTrue(texts.contains("免费体验课"));
        assertTrue(texts.contains("等待领取"));
        assertTrue(texts.contains("等待老师"));
        assertTrue(texts.contains("预约话题:自我介绍"));
        // The expected time is built with DateTimeUtils.formatToTime from the stored
        // plannedStartTime, so it follows whatever time the booking chose.
        assertTrue(texts.contains("预约时间:" + DateTimeUtils.INSTANCE.formatToTime(lesson(clientId).get("plannedStartTime").getAsLong())));
        // Before a teacher claims the lesson, the go-class button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_go_class).getVisibility());

        click(row.findViewById(R.id.tv_cancel));
        // The confirm dialog is the latest one shown, and its message is checked before btn_ok
        // confirms the cancel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.cancel_resv_dialog_message)));
        click(dialog.findViewById(R.id.btn_ok));
        // Status 400 in the client's record marks the cancelled lesson, and the tab must also show
        // its empty message.
        await("cancelled", 10000, () -> lesson(clientId).get("status").getAsInt() == 400
                && texts(reservations.getView()).contains(main.getString(R.string.empty_no_reservation_message)));
    }

    @Test
    public void takenLessonIsEnteredFromTheList() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        bookFreeTrial(main);
        String lessonId = lesson(clientId).get("lessonId").getAsString();
        // After the teacher side claims the lesson, the row reads 预约成功 and its go-class button can
        // be clicked.
        control("lesson/teacher/claim", "lessonId", lessonId);

        ReservationFragment reservations = fragment(main, ReservationFragment.class);
        View row = row(reservations, "预约成功");
        click(row.findViewById(R.id.btn_go_class));
        // The video screen is started asynchronously, so the test polls for a queued intent before
        // next reads it.
        await("entered", 10000, () -> shadowOfApp().peekNextStartedActivity() != null);
        Intent video = next(StudentVideoChatViewActivity.class);
        LessionDetailBean detail = (LessionDetailBean) video.getSerializableExtra("LessionDetailBean");
        // The lesson id is a string in the state and an int in LessionDetailBean, so it is parsed;
        // a non-numeric id would throw NumberFormatException.
        assertEquals(Integer.parseInt(lessonId), detail.getLessonId());
        assertEquals(lesson(clientId).get("teacherNickname").getAsString(), detail.getTeacher().getNickname());

        // the lesson ends: a pull-down empties the list
        control("lesson/teacher/join", "lessonId", lessonId);
        control("lesson/teacher/end", "lessonId", lessonId);
        RecyclerView list = reservations.getView().findViewById(R.id.recycler_view);
        pullDown(reservations.getView().findViewById(R.id.refresh_layout));
        await("emptied", 10000, () -> { settle(); return texts(reservations.getView()).contains(main.getString(R.string.empty_no_reservation_message)); });
        settle();
        // Besides the empty message the list must hold no rows, and settle first lets any pending
        // layout pass run.
        assertEquals(0, list.getChildCount());
    }

    /**
     * The application's shadow, used to peek at the next started activity without removing it from
     * the queue.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
