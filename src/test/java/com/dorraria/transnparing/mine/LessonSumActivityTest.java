/*
 * Opens the summary screen twice from the first practice-list row of a finished trial. Before the
 * teacher side has sent a summary, the screen shows a not-yet message naming the lesson. After the
 * summary is sent, it shows the four scores, their stars, the comment text and the teacher's name.
 * score reads a row's number, and star reads which drawable a star image was created from. The
 * star checks therefore compare resource ids rather than pixels.
 */
package com.dorraria.transnparing.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.finishedTrial;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.minePage;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lesson summary, opened from a practice record. */
@RunWith(RobolectricTestRunner.class)
public class LessonSumActivityTest {

    private static String score(LessonSumActivity sum, int row) {
        LinearLayout stars = sum.findViewById(row);
        return ((TextView) stars.getChildAt(stars.getChildCount() - 1)).getText().toString();
    }

    /**
     * getCreatedFromResId on the drawable's shadow gives the resource id it was inflated from,
     * which is how full, half and empty stars are told apart.
     */
    private static int star(LessonSumActivity sum, int row, int index) {
        ImageView star = (ImageView) ((LinearLayout) sum.findViewById(row)).getChildAt(index);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void summaryShowsOnceTheTeacherHasWrittenIt() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        String lessonId = finishedTrial(main, clientId);
        View row = ((android.support.v7.widget.RecyclerView) minePage(main, PracticeListFragment.class)
                .getView().findViewById(R.id.recycler_view)).getChildAt(0);

        // The same row view is clicked both times, and the not-yet message must name the lesson id
        // that finishedTrial returned.
        click(row.findViewById(R.id.btn_final_class));
        LessonSumActivity early = follow(LessonSumActivity.class);
        String notYet = "the teacher has not summed up lesson " + lessonId + " yet";
        await("no summary", 10000, () -> texts(early.getWindow().getDecorView()).contains(notYet));

        // The summary is sent only after the first screen has shown its message, so that screen
        // cannot have loaded it; a new screen is then opened to load it.
        control("lesson/teacher/summary", "lessonId", lessonId, "pronunciationScore", "8", "fluencyScore", "7",
                "vocabularyScore", "9", "listeningScore", "6", "lessonComments", "Speaks freely");
        click(row.findViewById(R.id.btn_final_class));
        LessonSumActivity sum = follow(LessonSumActivity.class);
        await("summary", 10000, () -> "Speaks freely".equals(((TextView) sum.findViewById(R.id.et_ly)).getText().toString()));
        // The four scores all differ, so each assertion also pins which row shows which value sent
        // above.
        assertEquals("8", score(sum, R.id.ll_voice));
        assertEquals("7", score(sum, R.id.ll_lc));
        assertEquals("9", score(sum, R.id.ll_wd));
        assertEquals("6", score(sum, R.id.ll_ls));
        // 7: three full stars, a half and an empty one; the total (average 8) four full
        assertEquals(R.drawable.icon_full_star, star(sum, R.id.ll_lc, 3));
        assertEquals(R.drawable.icon_half_full_star, star(sum, R.id.ll_lc, 4));
        assertEquals(R.drawable.icon_none_star, star(sum, R.id.ll_lc, 5));
        assertEquals(R.drawable.icon_full_star, star(sum, R.id.ll_all, 4));
        assertEquals(R.drawable.icon_none_star, star(sum, R.id.ll_all, 5));
        // The teacher's name is compared with the nickname in the client's state, since the test
        // does not choose which teacher takes the trial.
        assertEquals(state(clientId).getAsJsonArray("lessons").get(0).getAsJsonObject().get("teacherNickname").getAsString(),
                ((TextView) sum.findViewById(R.id.tv_teacher_name)).getText().toString());
    }
}
