/*
 * Books the free trial from the home page for a new client and checks the result in the app and in
 * the client's state. In the app, the test expects the success toast and the navigation bar left
 * on main_rb_association. In the state, the lesson must be marked as a free trial on 自我介绍, with
 * status 100 and a start time later than now, and the trial package must have no lessons left.
 */
package com.dorraria.transnparing.reservation;

import android.widget.RadioGroup;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorraria.transnparing.LessonModule.bookFreeTrial;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.toast;
import static com.dorraria.transnparing.LessonModule.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The free-trial booking: home button, calendar, time, commit with the trial's own topic. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTimeActivityTest {

    @Test
    public void freeTrialIsBookedFromTheHomePage() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        bookFreeTrial(main);

        assertEquals("预约成功！", toast());
        // After booking the app switches tabs, so main_rb_association is the checked button.
        assertEquals(R.id.main_rb_association,
                ((RadioGroup) main.findViewById(R.id.rg_navigation_bar)).getCheckedRadioButtonId());
        JsonObject lesson = state(clientId).getAsJsonArray("lessons").get(0).getAsJsonObject();
        assertTrue(lesson.get("freeTrial").getAsBoolean());
        assertEquals("自我介绍", lesson.get("topicName").getAsString());
        // Status 100 marks a new booking that is still waiting, against the 400 that
        // ReservationFragmentTest sees after a cancel.
        assertEquals(100, lesson.get("status").getAsInt());
        // plannedStartTime is compared with the clock at run time, so the booking must lie in the
        // future whenever the test runs.
        assertTrue(lesson.get("plannedStartTime").getAsLong() > System.currentTimeMillis());
        JsonObject trial = user(clientId).getAsJsonArray("packages").get(0).getAsJsonObject();
        // The trial package, first in the list, has no lessons left once the trial is booked.
        assertEquals(0, trial.get("remainingTimes").getAsInt());
    }
}
