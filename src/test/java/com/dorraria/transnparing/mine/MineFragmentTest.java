/*
 * Buys a package and finishes the free trial for one new client, then checks the single row in
 * each of the Mine tab's two lists. The practice record must show the lesson id, teacher, topic,
 * state and the three action texts. After switching to the second tab, the order must show the
 * package name, the amount paid, its state and the lesson count.
 */
package com.dorraria.transnparing.mine;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.dorraria.transnparing.LessonModule.buyPackage;
import static com.dorraria.transnparing.LessonModule.finishedTrial;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.minePage;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.settle;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab: practice records and order records. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Asserts that the list holds exactly one row before returning it, so a duplicated or leftover
     * record fails here rather than in the text checks.
     */
    private static View firstRow(android.support.v4.app.Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    @Test
    public void finishedLessonAndBoughtPackageAreListed() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        // The package is bought before the trial is finished, so both lists have a row by the time
        // the page is read.
        buyPackage(main, clientId, 0);
        String lessonId = finishedTrial(main, clientId);

        List<String> practice = texts(firstRow(minePage(main, PracticeListFragment.class)));
        // The teacher is read from the client's state, because the trial's teacher is not set by
        // the test.
        String teacher = state(clientId).getAsJsonArray("lessons").get(0).getAsJsonObject().get("teacherNickname").getAsString();
        // containsAll ignores order and extra texts, so the row may show more than these texts and
        // still pass.
        assertTrue(practice.containsAll(Arrays.asList("课程ID:" + lessonId, teacher, "话题：自我介绍",
                "上课状态：已完成", "去评价", main.getString(R.string.item_practice_class_summary), main.getString(R.string.item_practice_replay))));

        TabLayout tabs = fragment(main, MineFragment.class).getView().findViewById(R.id.tab_layout);
        // Selecting tab 1 switches to the order list, and settle lets it load before minePage
        // looks up PackageListFragment.
        tabs.getTabAt(1).select();
        settle();
        List<String> orders = texts(firstRow(minePage(main, PackageListFragment.class)));
        assertTrue(orders.containsAll(Arrays.asList("入门套餐", "实付款169.00", "使用中", "4节")));
    }
}
