/*
 * Follows a finished free trial from the Mine page's practice list into the comment screen. The
 * test changes one score and the text, sends the comment, and then reopens the same row to read it
 * back. Both visits go through the first row's tv_comment button. The first visit shows an
 * editable form with a default text and full scores, and the second shows the saved values with
 * the commit button hidden. Between the two visits, state(clientId) confirms that the lesson is
 * marked evaluated.
 */
package com.dorraria.transnparing.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.base.floatingeditor.FloatEditorActivity;
import com.dorraria.transnparing.TranSparringMainActivity;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.await;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.finishedTrial;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.minePage;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.next;
import static com.dorraria.transnparing.LessonModule.settle;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.texts;
import static com.dorraria.transnparing.LessonModule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Commenting on a finished lesson from its practice record, then reading the comment. */
@RunWith(RobolectricTestRunner.class)
public class LessonCommentActivityTest {

    /**
     * Reads a score row's number from its last child, the text after the stars; a row with no
     * children would ask for index -1 and make the check fail.
     */
    private static String score(LessonCommentActivity comment, int row) {
        LinearLayout stars = comment.findViewById(row);
        return ((TextView) stars.getChildAt(stars.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void commentIsSentThenReadBackFromTheRecord() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        finishedTrial(main, clientId);
        RecyclerView list = minePage(main, PracticeListFragment.class).getView().findViewById(R.id.recycler_view);

        click(list.getChildAt(0).findViewById(R.id.tv_comment));
        LessonCommentActivity comment = follow(LessonCommentActivity.class);
        View commit = comment.findViewById(R.id.btn_commit_evalation);
        assertEquals(View.VISIBLE, commit.getVisibility());
        assertEquals("陪练老师态度很好，对话很有意思，还想再多聊一会儿。",
                ((TextView) comment.findViewById(R.id.et_ly)).getText().toString());
        // A new comment starts at 10, which is five stars at two points each.
        assertEquals("10", score(comment, R.id.ll_voice));
        // the third star: 6
        click(((LinearLayout) comment.findViewById(R.id.ll_voice)).getChildAt(3));
        assertEquals("6", score(comment, R.id.ll_voice));
        // the text is written in the floating editor, which opens with it
        click(comment.findViewById(R.id.et_ly));
        // turned while it is open, the editor still hands its text back
        FloatEditorActivity editor = Robolectric.buildActivity(FloatEditorActivity.class, next(FloatEditorActivity.class))
                .setup().recreate().get();
        EditText box = editor.findViewById(R.id.et_content);
        assertEquals("陪练老师态度很好，对话很有意思，还想再多聊一会儿。", box.getText().toString());
        box.setText("Emma listens well");
        click(editor.findViewById(R.id.tv_submit));
        assertTrue(editor.isFinishing());
        // commit was looked up before the editor opened, and the same view is clicked once the
        // editor has closed.
        click(commit);
        // Sending is asynchronous, so the test polls for up to ten seconds for the screen to
        // finish before it checks the success toast.
        await("sent", 10000, comment::isFinishing);
        assertEquals("评价成功", toast());
        JsonObject lesson = state(clientId).getAsJsonArray("lessons").get(0).getAsJsonObject();
        assertTrue(lesson.get("evaluated").getAsBoolean());

        // settle lets the list refresh after the comment screen closes, so the row's button text
        // has changed from 去评价 to 查看评价.
        settle();
        assertTrue(texts(list.getChildAt(0)).contains("查看评价"));
        click(list.getChildAt(0).findViewById(R.id.tv_comment));
        LessonCommentActivity read = follow(LessonCommentActivity.class);
        // The read screen loads the saved comment, so waiting for the changed score 6 also covers
        // the other fields, and ll_lc stays at its untouched 10.
        await("comment", 10000, () -> "6".equals(score(read, R.id.ll_voice)));
        assertEquals("10", score(read, R.id.ll_lc));
        assertEquals("Emma listens well", ((TextView) read.findViewById(R.id.et_ly)).getText().toString());
        // With the comment saved, the commit button is gone and the screen only displays the
        // comment.
        assertEquals(View.GONE, read.findViewById(R.id.btn_commit_evalation).getVisibility());
    }
}
