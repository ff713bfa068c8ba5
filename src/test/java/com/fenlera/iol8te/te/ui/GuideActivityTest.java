/*
 * Builds GuideActivity through FenleraTestUser.open and checks its three-page pager, its page dots
 * and where each button leads, from the login and register buttons to trying the app from the last
 * page or the top link. click idles the main looper after each click, so work the click posts has
 * run and started can find the started screen. cleanUp in @After destroys every screen built.
 */
package com.fenlera.iol8te.te.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.loginregister.PhoneRegisterActivity_New;
import com.fenlera.iol8te.te.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide: its three pages and where each of its buttons leads. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    /**
     * Runs the main looper's queued work after the click, so a screen start or finish it posts has
     * taken place.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGuidePagesLeadToTheLoginAsAGuidedStart() {
        GuideActivity guide = FenleraTestUser.open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        LinearLayout dots = guide.findViewById(R.id.guide_dots);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 of the 3 pages is the last one; its dot, tagged "dotTag2", turns red and the
        // first dot shows as normal.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.circle_red, shadowOf(dots.findViewWithTag("dotTag2").getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.circle_normal, shadowOf(dots.findViewWithTag("dotTag0").getBackground()).getCreatedFromResId());

        click(guide.findViewById(R.id.tv_guide_login));
        Intent login = started(LoginActivity.class);
        assertTrue(login.getBooleanExtra("isGuide", false));
        // The guide stays open right after starting the login, and only after a second of the main
        // looper's clock is it finishing, so its finish is delayed.
        assertFalse(guide.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theLastPageSignsUpOrTriesTheAppAndTheTopLinkTriesItToo() {
        GuideActivity guide = FenleraTestUser.open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last page shows its register button, so the loop picks the child by that button
        // rather than by its place among the pager's children.
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.guide_item_register).getVisibility() == View.VISIBLE) {
                last = pager.getChildAt(i);
            }
        }
        click(last.findViewById(R.id.guide_item_register));
        assertTrue(started(PhoneRegisterActivity_New.class).getBooleanExtra("isGuide", false));
        assertTrue(guide.isFinishing());

        click(last.findViewById(R.id.guide_item_custom));
        // The custom button passes "isGuide" as the string "true", unlike the boolean extras that
        // the login and register screens get.
        assertEquals("true", started(MainActivity.class).getStringExtra("isGuide"));

        // A second guide screen is built because the first one is already finishing after the
        // register click.
        GuideActivity again = FenleraTestUser.open(GuideActivity.class);
        click(again.findViewById(R.id.tv_guide_experience));
        started(MainActivity.class);
        assertTrue(again.isFinishing());
    }
}
