/*
 * Exercises AdActivity, the splash poster screen. The skip control opens MainActivity and finishes
 * at once. A poster tap with an empty url_add starts nothing, and the main screen follows only
 * after four seconds. A poster tap with a link opens DetailWebviewActivity with that link as its
 * content, and no main screen comes later. filename is emptied before each test and isClickAdd
 * cleared after it, since both are static.
 */
package com.fenlera.iol8te.te.ui.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.jsoft.jfk.utils.JSPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The poster ad: skipped, opened, or left to pass after four seconds. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noPoster() {
        // filename is static and shared by every open, so it is emptied before each test.
        AdActivity.filename = "";
    }

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
        // isClickAdd is static; clearing it keeps one test's poster tap from reaching the next.
        AdActivity.isClickAdd = false;
    }

    @Test
    public void skipOpensTheMainScreenAtOnce() {
        AdActivity ad = FenleraTestUser.open(AdActivity.class);
        ad.findViewById(R.id.icon_logo_pass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void thePosterOpensItsPageOnlyWithALinkAndElseTheMainScreenFollowsAfterFourSeconds() throws Exception {
        // An empty url_add means the poster has no link, so the tap must start no activity and
        // must not finish the screen.
        JSPUtils.put(app, "url_add", "");
        long start = System.currentTimeMillis();
        AdActivity ad = FenleraTestUser.open(AdActivity.class);
        ad.findViewById(R.id.icon_splash2).performClick();
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(ad.isFinishing());
        started(MainActivity.class);
        // At least 4000 ms must have passed since the open, so MainActivity came from the timer
        // and not from the tap.
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertTrue(ad.isFinishing());

        String page = System.getProperty("te.backend") + "fenlera/page/campaign?id=1";
        JSPUtils.put(app, "url_add", page);
        AdActivity linked = FenleraTestUser.open(AdActivity.class);
        linked.findViewById(R.id.icon_splash2).performClick();
        Intent web = started(DetailWebviewActivity.class);
        // The web screen gets the link inside its jsonStr extra, as the content field of a JSON
        // object.
        assertEquals(page, new JSONObject(web.getStringExtra("jsonStr")).getString("content"));
        assertTrue(linked.isFinishing());
        // the four seconds pass: no main screen after the page
        Thread.sleep(4500);
        // After sleeping past the four-second mark, idling runs any timer work that fell due, so a
        // pending main-screen start would show up here.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
