/*
 * Runs the photo answer feed of MainActivity's photo fragment against the backend in Robolectric.
 * In setUp each test logs in, opens MainActivity and taps the photo tab. Questions are then
 * created through ask, which writes a cache JPEG and drives the fragment's send and MainActivity's
 * upload, as a returned PhotoActivity result would. Backend events are raised with control calls
 * and awaited on page.photoList, where row finds question rows by type "1" and answer rows by type
 * "2". shown lays the list out so that a row's view can be long-pressed for the popup that menu
 * returns. tearDown unhooks the fragment's listener and timer and clears the share property.
 */
package com.fenlera.iol8te.te.ui.main.photo;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.PackageBean;
import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.personal.Notification;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;
import com.brarilin.te.widget.MyWebView;
import com.fenlera.iol8te.te.widge.listview.XListView;
import com.google.gson.JsonObject;
import com.jsoft.jfk.utils.JTokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo answer feed: an interpreter's take, note and answer reach the rows (by chat command
 * and push, notified while the app is in the background), rating, sharing and deleting a row, and
 * the free offer page of a free question.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {

    private FenleraTestUser user;
    private MainActivity main;
    /**
     * Made fresh in setUp for each test; page is the fragment held by main, and tearDown cleans it
     * up.
     */
    private PhotoFragment page;

    @Before
    public void setUp() {
        user = FenleraTestUser.logIn();
        main = FenleraTestUser.open(MainActivity.class);
        page = main.photoFragment;
        PhotoActivityTest.click(main.findViewById(R.id.fenlera_main_tab_photo));
    }

    @After
    public void tearDown() throws Exception {
        // Cleared even in tests that never set it, so a share setting cannot reach later tests in
        // the same JVM.
        System.clearProperty("te.sharesdk.Wechat");
        PhotoActivityTest.unregister(page);
        page.stopTimer();
        FenleraTestUser.cleanUp();
    }

    /** A question on a picture in the image cache, as MainActivity sends what PhotoActivity returns. */
    private PhotoQuestionBean ask(String issue) throws Exception {
        // The file name is a token with its dashes removed plus .jpg; a second token, dashes kept,
        // is the local id shared by both send calls.
        String filename = JTokenUtils.getToken().replace("-", "") + ".jpg";
        // The cache path and the name are joined with no separator, so the picture lands in the
        // folder the upload reads from.
        PhotoActivityTest.picture(PApplication.application.sdCardImageCachePath + filename);
        String local = JTokenUtils.getToken();
        // The local row is added first, and uploadPhotoQuestion then sends the same local id, file
        // and issue; because rows are matched by text, questions within one test need distinct
        // issues.
        page.sendPhotoQuestion(issue, filename, local, "");
        main.uploadPhotoQuestion(local, filename, issue);
        // row is called twice since it returns null until the row exists; the p prefix of flowId
        // marks the server's id.
        await("question sent", 20000, () -> page.canSendPhoto && row("1", issue) != null && row("1", issue).flowId.startsWith("p"));
        return row("1", issue);
    }

    /**
     * Returns the first row whose type and issue both match, or null; equals is called on the
     * arguments, so rows with a null type or issue are skipped instead of throwing.
     */
    private PhotoQuestionBean row(String type, String issue) {
        for (PhotoQuestionBean b : page.photoList) {
            if (type.equals(b.type) && issue.equals(b.issue)) {
                return b;
            }
        }
        return null;
    }

    /** The shown view of a row of the list. */
    private View shown(PhotoQuestionBean bean) {
        XListView list = main.findViewById(R.id.main_photo_list_recycler_listview);
        // Idling 200 ms lets pending list updates run before the position is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // a reload (the heartbeat's, after an answer) replaces the rows with equal ones
        int position = page.photoList.indexOf(row(bean.type, bean.issue));
        // setSelection takes adapter positions, which count the header views first, hence the
        // offset.
        list.setSelection(position + list.getHeaderViewsCount());
        // A fixed 480 by 800 measure and layout make the list build its visible child views
        // without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt counts only visible children, so the first visible position is subtracted:
        // for position 2 with one header and first visible position 3, it returns child 0.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private PhotoQuestionBean answered(String issue, String answer) {
        // Has the backend answer the question's flow id, then waits up to 15000 ms for the type
        // "2" row with the same issue.
        control("fenlera/photo/answer", "flowId", row("1", issue).flowId, "answer", answer);
        await("answer shown", 15000, () -> row("2", issue) != null);
        return row("2", issue);
    }

    private View menu(View anchor, int item) {
        // The long-press opens a popup; after idling, the latest popup must be showing, and the
        // wanted item is found by id in its content.
        anchor.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(item);
    }

    @Test
    public void interpreterTakesNotesAndAnswersAQuestionNotifiedInTheBackground() throws Exception {
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The one process entry set here decides whether the app counts as in the foreground; its
        // importance is switched to background before the answer.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        PhotoQuestionBean asked = ask("Which line goes to the airport?");

        control("fenlera/photo/receive", "flowId", asked.flowId, "feedback", "Looking at it");
        await("taken", 15000, () -> "2".equals(row("1", asked.issue).status));
        // The note lands in the question row's msg field rather than in a new row.
        control("fenlera/photo/note", "flowId", asked.flowId, "msg", "Please wait two minutes");
        await("noted", 15000, () -> "Please wait two minutes".equals(row("1", asked.issue).msg));
        // in the foreground the page shows it without a notification
        assertEquals(0, shadowOf(notifications).size());

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        PhotoQuestionBean answer = answered(asked.issue, "Take the blue line");
        assertEquals("Take the blue line", answer.answer);
        assertEquals("3", row("1", asked.issue).status);
        // Exactly one notification: the take and the note came in the foreground and posted none,
        // and the answer in the background adds one.
        assertEquals(1, shadowOf(notifications).size());
        android.app.Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.new_notification_answer), shadowOf(posted).getContentTitle());
        // The notification's PendingIntent opens MainActivity with the photo answer type as
        // notificationType, so a tap leads back to this page.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Notification.PHOTO_FRAGMENT_ANSWER, opened.getStringExtra("notificationType"));

        // the heartbeat finds what no message told: a chat logged out and no push
        com.easemob.chat.EMChatManager.getInstance().logout();
        cn.jpush.android.api.JPushInterface.stopPush(main);
        PhotoQuestionBean second = ask("And the last train?");
        control("fenlera/photo/answer", "flowId", second.flowId, "answer", "At 23:40");
        // With chat logged out and push stopped, only this explicit loadHeartData call can fetch
        // the answer just set through control.
        page.loadHeartData();
        await("heartbeat reload", 15000, () -> row("2", second.issue) != null);
        // push stays stopped (the next test has a new device): resumed, it would hand this answer's push to a page gone by then
    }

    @Test
    public void ratesAnAnswerOnce() throws Exception {
        ask("What does the sign say?");
        PhotoQuestionBean answer = answered("What does the sign say?", "No parking");
        PhotoActivityTest.click(menu(shown(answer).findViewById(R.id.main_photo_answer_view_answer), R.id.longpress_menu_read));
        assertEquals(View.VISIBLE, page.commentLayout.getVisibility());
        // Submitting with no star chosen shows only the please-select toast and leaves the rating
        // bar open.
        PhotoActivityTest.click(page.mCommitComment);
        assertEquals(main.getString(R.string.please_select_grade), ShadowToast.getTextOfLatestToast());
        // Child 3 of the bar is the fourth star, which the backend stores as star "4".
        PhotoActivityTest.click(page.myRatingBar.getChildAt(3));
        PhotoActivityTest.click(page.mCommitComment);
        await("rated", 10000, () -> page.commentLayout.getVisibility() == View.GONE);
        JsonObject q = control("fenlera/photo/list", "userId", user.userId).getAsJsonArray("questions").get(0).getAsJsonObject();
        assertEquals("4", q.get("star").getAsString());
        // rated once: the bar shows the stars and only closes
        page.showComment(answer);
        assertEquals(4, page.myRatingBar.getStar());
        assertEquals(main.getString(R.string.cofirm), page.mCommitComment.getText().toString());
    }

    @Test
    public void sharesAnAnswerForAPictureQuestion() throws Exception {
        ask("Is this vegetarian?");
        PhotoQuestionBean answer = answered("Is this vegetarian?", "Yes");
        // Set before the share tap so the setting is in place when the click runs; tearDown clears
        // it.
        System.setProperty("te.sharesdk.Wechat", "wx001,Xiao Ming");
        // Packages are counted before sharing; the reward is one new package at index before, with
        // the answered question's language.
        int before = PApplication.application.mUserBean.packages.size();
        PhotoActivityTest.click(menu(shown(answer).findViewById(R.id.main_photo_answer_view_answer), R.id.longpress_menu_share));
        await("rewarded", 10000, () -> PApplication.application.mUserBean.packages.size() == before + 1);
        PackageBean gift = PApplication.application.mUserBean.packages.get(before);
        assertEquals(answer.langId, gift.langId);
    }

    @Test
    public void deletesAQuestionRow() throws Exception {
        ask("How much is it?");
        // the row the app adds while sending has no id of the server's: it gets one when the list loads
        page.loadPhotoDataByTime();
        await("loaded", 10000, () -> row("1", "How much is it?").id != null);
        PhotoQuestionBean asked = row("1", "How much is it?");
        // The question view's long-press menu holds the delete item; the row leaves the list at
        // once, and the server then confirms with a toast.
        PhotoActivityTest.click(menu(shown(asked).findViewById(R.id.main_photo_ask_view_question), R.id.longpress_menu_delect));
        assertNull(row("1", asked.issue));
        await("deleted", 10000, () -> main.getString(R.string.delect_success).equals(ShadowToast.getTextOfLatestToast()));
        // An empty list after a reload and two idle seconds shows that the server deleted the
        // question, not just the local row.
        page.loadPhotoDataByTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await("reloaded", 10000, () -> page.photoList.isEmpty());
    }

    @Test
    public void aFreeQuestionOpensTheFreeOfferPage() throws Exception {
        // a language without a package: the question goes free
        PApplication.application.langPicId = "3";
        PhotoQuestionBean asked = ask("Where is the exit?");
        // isFree "1" marks a free question, whose row shows the free view that is checked next.
        assertEquals("1", asked.isFree);
        View free = shown(asked).findViewById(R.id.main_photo_ask_view_free);
        assertEquals(View.VISIBLE, free.getVisibility());
        PhotoActivityTest.click(free);
        await("offer page", 10000, () -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
                && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow offer = shadowOf(main.getApplication()).getLatestPopupWindow();
        MyWebView web = offer.getContentView().findViewById(R.id.common_webview_photoadapter);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is also passed as the assert message, so a failure shows it; it must start with
        // the te.backend property plus fenlera/page/free and carry the user id.
        assertTrue(url, url.startsWith(System.getProperty("te.backend") + "fenlera/page/free"));
        assertTrue(url, url.contains("userId=" + user.userId));
        // the page's buy button (adf.gotoBuyPackage) closes it and opens the packages
        ((PhotoAdapter) shadowOf(web).getJavascriptInterface("adf")).gotoBuyPackage();
        // Idling lets the main looper finish the call's UI work before the closed popup and the
        // started BuyPackageActivity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertNotNull(started(BuyPackageActivity.class));
    }
}
