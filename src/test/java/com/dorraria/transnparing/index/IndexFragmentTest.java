/*
 * Follows a new client's home tab through three states. First it shows the sale list with no
 * recent class. After a free trial is booked, the recent class appears but cannot be entered yet.
 * After a backend control call has a teacher claim the lesson, a pull-down reload makes it
 * enterable. Along the way it checks the product description link and that the reload keeps
 * exactly three sale rows.
 */
package com.dorraria.transnparing.index;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.reservation.SelectPkgListActivity;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.dorraria.transnparing.LessonModule.bookFreeTrial;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.next;
import static com.dorraria.transnparing.LessonModule.pullDown;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home page: free-trial entry, recent class, sale list, reloads. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    @Test
    public void homeShowsSaleListThenTheBookedTrialAndPullToRefreshReloads() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        View home = fragment(main, IndexFragment.class).getView();
        LinearLayout sale = home.findViewById(R.id.ll_buy_list);
        // The sale list loads after the screen opens, so the test waits until all three rows are
        // added.
        await("sale list", 10000, () -> sale.getChildCount() == 3);
        // containsAll ignores order and any extra texts in the row. Only name, description, price
        // and times must be present.
        assertTrue(texts(sale.getChildAt(0)).containsAll(java.util.Arrays.asList(
                "入门套餐", "4次一对一陪练，每次25分钟", "¥199.00", "4次")));
        // Before any booking the recent-class block is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.cl_recent_list).getVisibility());

        // booking the trial posts the reload event: the trial is used and shows as the recent class
        bookFreeTrial(main);
        Button enter = home.findViewById(R.id.btn_enter_class);
        // The recent class appears on the home view already shown, with no user action, once the
        // booking has posted its reload.
        await("recent class", 10000, () -> home.findViewById(R.id.cl_recent_list).getVisibility() == View.VISIBLE);
        assertEquals("话题：自我介绍", ((TextView) home.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("等待领取", enter.getText().toString());
        // Until a teacher claims the lesson, the enter button shows a waiting label and is
        // disabled.
        assertFalse(enter.isEnabled());
        assertEquals("立即预约", ((Button) home.findViewById(R.id.btn_free_listen)).getText().toString());
        click(home.findViewById(R.id.tv_product_des));
        // The description link passes TitleType 1, and the 0 default makes a missing extra fail.
        assertEquals(1, next(ProductDesActivity.class).getIntExtra("TitleType", 0));

        // a teacher takes it; back on the home tab, pulling down shows it can be entered
        click(main.findViewById(R.id.main_rb_index));
        // The client's first lesson in backend state is the booked trial. Its id is what the claim
        // control call needs.
        JsonObject lesson = state(clientId).getAsJsonArray("lessons").get(0).getAsJsonObject();
        control("lesson/teacher/claim", "lessonId", lesson.get("lessonId").getAsString());
        // The claim changes backend state only, so the test pulls down to reload and then waits
        // until the enter button becomes enabled.
        pullDown(home.findViewById(R.id.refresh_layout));
        await("claimed", 10000, enter::isEnabled);
        assertEquals("进入课堂", enter.getText().toString());
        // The reload still leaves three sale rows, so reloading must not append the rows a second
        // time.
        assertEquals(3, sale.getChildCount());
    }
}
