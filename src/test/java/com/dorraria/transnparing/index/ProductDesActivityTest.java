/*
 * Opens the product description from a new client's home page and follows its button to the
 * reservation calendar. The test then checks that the calendar receives the client's free-trial
 * user package and topic 1.
 */
package com.dorraria.transnparing.index;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.reservation.ReservationCalendarActivity;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.await;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.next;
import static com.dorraria.transnparing.LessonModule.texts;
import static com.dorraria.transnparing.LessonModule.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product description, opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class ProductDesActivityTest {

    @Test
    public void productDescriptionLeadsToTheFreeTrialCalendar() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        View home = fragment(main, IndexFragment.class).getView();
        Button free = home.findViewById(R.id.btn_free_listen);
        // The test waits until the home page's free button shows the trial label, which the
        // description screen's button must then repeat.
        await("free trial", 10000, () -> "免费领取试听课程".equals(free.getText().toString()));

        click(home.findViewById(R.id.tv_product_des));
        ProductDesActivity des = follow(ProductDesActivity.class);
        // The heading is searched among all texts under the window's decor view, so its place in
        // the layout does not matter.
        assertTrue(texts(des.getWindow().getDecorView()).contains("了解陪你说"));
        Button get = des.findViewById(R.id.btn_get);
        assertEquals("免费领取试听课程", get.getText().toString());

        click(get);
        Intent calendar = next(ReservationCalendarActivity.class);
        // The client's first backend package is the trial with packageId 1. The calendar gets that
        // package's userPackageId, not the 1, under its packageId extra.
        JsonObject trial = user(clientId).getAsJsonArray("packages").get(0).getAsJsonObject();
        assertEquals(1, trial.get("packageId").getAsInt());
        assertEquals(trial.get("userPackageId").getAsString(), calendar.getStringExtra("packageId"));
        assertEquals("1", calendar.getStringExtra("topicId"));
    }
}
