/*
 * Robolectric tests of the favourites screen, reached by clicking the user centre's favourites
 * entry. The list loads asynchronously, so each check awaits the activity's datas list or a view's
 * visibility. collect() makes real favourites: it translates a text, then passes the translation's
 * flowId to MainActivity.addCollection. swipeAndDelete() lays out the ListView and sends raw touch
 * events to it, which opens a row's menu. cleanUp after each test resets the logged-in user
 * through FenleraTestUser.
 */
package com.fenlera.iol8te.te.ui.user;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.brarilin.te.R;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.jsoft.jfk.call.JCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static com.fenlera.iol8te.te.ui.recharge.BuyPackageActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites from the user centre: the collected translations, newest first, and a row swiped
 * to the left deleted by its menu; with none the screen shows its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    private static void idle() {
        // Runs the main looper's queued tasks, such as the activity start a click posts, so
        // started() can find its intent afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A typed text translated and collected, as the text page's row menu collects it; its flowId. */
    private static String collect(FenleraTestUser user, String text) {
        // The default params carry the session fields. Language ids 1 and 2 plus the issue text
        // make up the translation request. Success and error both land in the same
        // AtomicReference, so the await ends either way.
        Map<String, Object> param = HttpCore.getDefaultParam(PApplication.application);
        param.put("srcLangId", "1");
        param.put("tarLangId", "2");
        param.put("issue", text);
        AtomicReference<Object> answer = new AtomicReference<>();
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SUBMIT_TEXT_NEW),
                JSON.toJSONString(param), JSONObject.class, answer::set, answer::set);
        await("translated", 10000, () -> answer.get() != null);
        // The translation's flowId is what the favourite is keyed on, and this method returns it.
        String flowId = ((JSONObject) answer.get()).getJSONObject("data").getString("flowId");
        AtomicReference<String> collected = new AtomicReference<>();
        // addCollection needs a context, so the user centre is opened for it. collectError stores
        // the server's message, so a failed collect shows that message in the assertion below.
        MainActivity.addCollection(flowId, user.userId, FenleraTestUser.open(UserActivity.class),
                new MainActivity.CollectEndCallBack() {
                    @Override
                    public void collectSuccess() {
                        collected.set("ok");
                    }

                    @Override
                    public void collectError(String msg) {
                        collected.set(msg);
                    }
                });
        await("collected", 10000, () -> collected.get() != null);
        assertEquals("ok", collected.get());
        return flowId;
    }

    private static MyCollectActivity fromTheUserCentre() {
        // The click only posts the start of the favourites screen. After idle, started() yields
        // its intent and FenleraTestUser.open builds the activity from it.
        FenleraTestUser.open(UserActivity.class).findViewById(R.id.tv_user_purchased_wodeshoucang).performClick();
        idle();
        return FenleraTestUser.open(started(MyCollectActivity.class));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is dispatched to the list, not the row, so the list's own touch handling sees
        // the swipe. recycle returns the event to MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void layOut(View list) {
        // The views here have no real positions until measured and laid out, so the list is sized
        // exactly 720x1280. The menu check in swipeAndDelete compares against this 720 width.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    @Test
    public void aRowSwipedToTheLeftIsDeletedByItsMenu() {
        FenleraTestUser user = FenleraTestUser.logIn();
        // Two favourites are collected in order and the list shows the newest first. So "谢谢" is at
        // position 0, and first's flowId belongs to position 1.
        String first = collect(user, "早上好");
        collect(user, "谢谢");
        MyCollectActivity favourites = fromTheUserCentre();
        await("listed", 10000, () -> favourites.datas.size() == 2);
        assertEquals("谢谢", favourites.datas.get(0).issue);

        // Deleting position 1 removes the earliest favourite. The backend should then hold one
        // collect whose flowId is not first's.
        swipeAndDelete(favourites, 1);
        await("deleted", 10000, () -> favourites.datas.size() == 1);
        assertEquals(favourites.getString(R.string.delect_success), ShadowToast.getTextOfLatestToast());
        assertEquals("谢谢", favourites.datas.get(0).issue);
        // control reads the user's record on the backend, so this checks that the delete reached
        // the server and not only the adapter.
        JsonArray left = control("fenlera/user", "userId", user.userId).getAsJsonObject("user").getAsJsonArray("collects");
        assertEquals(1, left.size());
        assertNotEquals(first, left.get(0).getAsJsonObject().get("flowId").getAsString());

        // deleted meanwhile on another device: the server refuses, and the row stays
        post("collect/delete", "{\"userId\":\"" + user.userId + "\",\"collectionId\":\"" + favourites.datas.get(0).id + "\"}");
        swipeAndDelete(favourites, 0);
        // The server's refusal reaches the user only as a toast, which is awaited; the adapter
        // keeps its single row.
        await("refused", 10000, () -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favourites.datas.size());
    }

    /** The row at a position swiped to the left, and the one button of its menu tapped. */
    private static void swipeAndDelete(MyCollectActivity favourites, int position) {
        ListView list = favourites.findViewById(R.id.collect_list);
        layOut(list);
        // ListView children cover only the visible rows, headers included. The child index is
        // therefore header count + position − first visible position; for example, one header,
        // position 1 and first visible 0 give child 2.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
        // The touches go to the row's vertical centre, so the list attributes the swipe to this
        // row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Down at x 650, moves to 500 and then 200, and up at 200: a 450-pixel leftward drag made
        // in two steps.
        touch(list, MotionEvent.ACTION_DOWN, 650, y);
        touch(list, MotionEvent.ACTION_MOVE, 500, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_UP, 200, y);
        // idle lets any scroll posted by the swipe finish. The second layout places the menu where
        // the swipe left it.
        idle();
        layOut(list);
        // the menu slid in: its one button deletes the row
        View menu = row.getChildAt(1);
        // The menu is fully open when its left edge sits at the list width minus its own width; a
        // 180-wide menu, for example, sits at 540.
        assertEquals(720 - menu.getWidth(), menu.getLeft());
        ((ViewGroup) menu).getChildAt(0).performClick();
    }

    @Test
    public void withNoFavouritesTheHintShows() {
        FenleraTestUser.logIn();
        MyCollectActivity favourites = fromTheUserCentre();
        // The await ends once loading shows the hint, and the list must then be hidden.
        await("loaded", 10000, () -> favourites.findViewById(R.id.collect_buy_no_pakage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, favourites.findViewById(R.id.collect_list).getVisibility());
    }
}
