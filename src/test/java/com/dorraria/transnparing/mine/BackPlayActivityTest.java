/*
 * Drives one lesson through LessonRoom from booking until the teacher ends it. It then opens the
 * back-play screen with that lesson's id and checks that it lists the same chat lines. Last, its
 * record button must start the video screen on the lesson's recordUrl, and that screen's player
 * must use the same address. The room is built for each test instance and closed after each test,
 * so each run starts with a new lesson.
 */
package com.dorraria.transnparing.mine;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.dorraria.transnparing.lession.LessonRoom;
import com.dorraria.transnparing.video.VideoDetailActivity;
import com.pciverson.transparing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.dorraria.transnparing.lession.LessonRoom.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Back-play of a finished lesson: its chat as kept on the device, and the lesson's record. */
@RunWith(RobolectricTestRunner.class)
public class BackPlayActivityTest {

    private final LessonRoom r = new LessonRoom();

    @After
    public void close() {
        r.close();
    }

    @Test
    public void finishedLessonShowsItsChatAndPlaysTheRecord() {
        // The student books and enters, and the teacher joins and is shown before anything is
        // said, so the chat checked below can hold both the sent line and the bracketed line.
        r.student().book(true, 0).enter().teacherJoins().teacherShown();
        r.say("text", "See you next time");
        // The iv_lsh click comes before recycler_view is read, and that list's texts are then
        // polled for up to five seconds until both lines are in it.
        r.room.findViewById(R.id.iv_lsh).performClick();
        View chat = r.room.findViewById(R.id.recycler_view);
        await("chat shown", 5000, () -> texts(chat).containsAll(Arrays.asList("See you next time", "[老师好]")));
        // The lesson is ended from the teacher side before back-play opens, and the awaited dialog
        // is the sign that the end has reached the room.
        control("lesson/teacher/end", "lessonId", "" + r.lessonId);
        LessonRoom.awaitDialog(com.dorraria.transnparing.lession.ConversationEndFreeDialog.class);

        // the practice record's "回放" button
        BackPlayActivity back = r.start(BackPlayActivity.class,
                new Intent(r.app, BackPlayActivity.class).putExtra("lessonId", r.lessonId));
        View history = back.findViewById(R.id.recycler_view);
        await("history shown", 5000, () -> texts(history).containsAll(Arrays.asList("See you next time", "[老师好]")));
        r.drain();
        back.findViewById(R.id.right_container_right_image).performClick();
        // peekNextStartedActivity only looks at the queued intent and leaves it in place, so
        // r.started can still read it on the next line.
        await("player started", 5000, () -> shadowOf(r.app).peekNextStartedActivity() != null);
        Intent play = r.started(VideoDetailActivity.class);
        // The expected address comes from r.lesson() rather than a fixed string, and it must match
        // both the intent's url extra and the URI the VideoView was given.
        String record = r.lesson().get("recordUrl").getAsString();
        assertEquals(record, play.getStringExtra("url"));
        VideoDetailActivity video = r.start(VideoDetailActivity.class, play);
        assertEquals(record, shadowOf((VideoView) video.findViewById(R.id.dorraria_video_view)).getVideoURIString());
    }
}
