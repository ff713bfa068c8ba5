/*
 * Drives the booking of a bought package's lesson through the screens and then checks the
 * backend's record of it. choosePackage goes from the main screen's reservation view through the
 * package list to the package's calendar, and book turns that calendar into the topic screen. Each
 * test makes a new client id and buys a package, so the backend state it reads belongs to that
 * test alone. The first test checks the categories, series and chosen topic, and the second books
 * twice to check that the second booking carries on from the first one's series.
 */
package com.dorraria.transnparing.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dorraria.base.utils.ClickUtils;
import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.reservation.ReservationCalendarActivity;
import com.dorraria.transnparing.reservation.ReservationFragment;
import com.dorraria.transnparing.reservation.SelectPkgListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.dorraria.transnparing.LessonModule.backToMain;
import static com.dorraria.transnparing.LessonModule.book;
import static com.dorraria.transnparing.LessonModule.buyPackage;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.row;
import static com.dorraria.transnparing.LessonModule.settle;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.texts;
import static com.dorraria.transnparing.LessonModule.toast;
import static com.dorraria.transnparing.LessonModule.user;
import static com.dorraria.transnparing.LessonModule.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Booking a lesson of a bought package: package, day, time, topic, commit. */
@RunWith(RobolectricTestRunner.class)
public class SelectTopicActivityTest {

    /** From the reservation tab's "去预约": the package list, then the package's calendar. */
    private static ReservationCalendarActivity choosePackage(TranSparringMainActivity main, String packageText) {
        // Clicks main_rb_association; the next line reads ReservationFragment's view, so this
        // click must come first for that view to be shown.
        click(main.findViewById(R.id.main_rb_association));
        View reservations = fragment(main, ReservationFragment.class).getView();
        // Clicks the right_container of the row that holds the "去预约" text, which must start the
        // SelectPkgListActivity that follow picks up.
        click(row(withText(reservations, "去预约"), R.id.right_container));
        SelectPkgListActivity packages = follow(SelectPkgListActivity.class);
        RecyclerView list = packages.findViewById(R.id.recycler_view);
        // Polls for up to 10 seconds, settling pending work on each poll, until the list holds
        // exactly one row; no row, or more than one, fails the wait.
        await("packages", 10000, () -> { settle(); return list.getChildCount() == 1; });
        // The row's text carries the package's lesson count, such as "4节" on the first booking and
        // "3节" on the next, so it also checks the count the list shows.
        assertTrue(texts(list.getChildAt(0)).contains(packageText));
        click(list.getChildAt(0).findViewById(R.id.btn_look));
        return follow(ReservationCalendarActivity.class);
    }

    /**
     * Reads the index-th entry of the client's "lessons" array in the backend state; an index past
     * its end throws instead of returning null.
     */
    private static JsonObject lesson(String clientId, int index) {
        return state(clientId).getAsJsonArray("lessons").get(index).getAsJsonObject();
    }

    @Test
    public void lessonOfABoughtPackageIsBookedWithTheChosenSeries() {
        // A fresh client id keeps this test's packages and lessons apart from those of every other
        // test.
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        buyPackage(main, clientId, 0);
        // Records the id at index 1 of the user's "packages" array, the same entry whose
        // remainingTimes is checked at the end, so the booked lesson can be tied to it.
        String userPackageId = user(clientId).getAsJsonArray("packages").get(1).getAsJsonObject().get("userPackageId").getAsString();

        SelectTopicActivity topics = book(choosePackage(main, "4节"));
        LinearLayout categories = topics.findViewById(R.id.ll_category_container);
        // Categories load asynchronously, so the test waits for the first one to be added before
        // reading the bar.
        await("topics", 10000, () -> categories.getChildCount() > 0);
        assertEquals(Arrays.asList("日常生活", "旅游出行", "兴趣爱好"), texts(categories));
        // The first category, "日常生活", is selected without a click, and the series below belong to
        // it.
        assertTrue(categories.getChildAt(0).isSelected());
        View series = topics.findViewById(R.id.ll_series_container);
        List<String> shown = texts(series);
        assertTrue(shown.containsAll(Arrays.asList("校园生活", "我的学校", "第1次", "考试季", "第4次", "家庭生活")));

        // Clicking the "家庭生活" series row expands it to show its topic "我的家人", which is then the
        // topic the commit books.
        click(row(withText(series, "家庭生活"), R.id.ll_sery_click));
        assertTrue(texts(series).contains("我的家人"));
        click(topics.findViewById(R.id.btn_commit_revs));
        // A successful commit finishes the topic screen, so isFinishing marks that the booking
        // went through.
        await("booked", 10000, topics::isFinishing);
        assertEquals("预约成功！", toast());
        backToMain();
        JsonObject lesson = lesson(clientId, 0);
        assertEquals("我的家人", lesson.get("topicName").getAsString());
        assertEquals(userPackageId, lesson.get("userPackageId").getAsString());
        // One booking takes the "4节" package from 4 lessons to 3 remaining.
        assertEquals(3, user(clientId).getAsJsonArray("packages").get(1).getAsJsonObject().get("remainingTimes").getAsInt());
    }

    @Test
    public void nextBookingContinuesTheSeries() throws InterruptedException {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        buyPackage(main, clientId, 0);
        // The first booking commits the default choice without picking a series, which sets up the
        // series the next booking must continue.
        SelectTopicActivity first = book(choosePackage(main, "4节"));
        await("topics", 10000, () -> ((LinearLayout) first.findViewById(R.id.ll_category_container)).getChildCount() > 0);
        click(first.findViewById(R.id.btn_commit_revs));
        await("booked", 10000, first::isFinishing);
        backToMain();

        // the title button takes one click a second
        Thread.sleep(ClickUtils.CLICK_TIME);
        // After the first booking the same package is listed as "3节".
        SelectTopicActivity next = book(choosePackage(main, "3节"));
        // The next topic screen shows the category as a "———— 日常生活 ————" heading inside
        // frame_layout rather than as a category bar, so the wait is on that text.
        await("next topic", 10000, () -> texts(next.findViewById(R.id.frame_layout)).contains("———— 日常生活 ————"));
        // The category bar is hidden, since the category follows from the series already started.
        assertEquals(View.GONE, next.findViewById(R.id.hsv_category_container).getVisibility());
        assertTrue(texts(next.findViewById(R.id.frame_layout)).containsAll(Arrays.asList("校园生活", "我的学校", "我的同学")));
        click(next.findViewById(R.id.btn_commit_revs));
        await("booked", 10000, next::isFinishing);
        JsonArray lessons = state(clientId).getAsJsonArray("lessons");
        // The default first booking recorded "我的学校", the first topic of the "校园生活" series, at
        // index 0.
        assertEquals("我的学校", lessons.get(0).getAsJsonObject().get("topicName").getAsString());
        // The second booking continued that series with its next topic, "我的同学".
        assertEquals("我的同学", lessons.get(1).getAsJsonObject().get("topicName").getAsString());
    }
}
