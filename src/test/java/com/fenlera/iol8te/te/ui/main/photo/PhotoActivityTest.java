/*
 * Drives a logged-in user's photo question from end to end in Robolectric. The test taps the photo
 * tab in MainActivity, answers the gallery and crop requests by hand with generated JPEG files,
 * and opens the ask intent that follows as its own PhotoActivity. It then plays a touch stroke, a
 * quick-question pick and a submit on that activity, and feeds the activity's result back into
 * MainActivity. It ends by checking the fragment's row and the question and image the backend
 * stored. The main field ties the test to tearDown, which unhooks the fragment's listener and
 * timer.
 */
package com.fenlera.iol8te.te.ui.main.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brarilin.te.R;
import com.easemob.chat.EMChatManager;
import com.easemob.EMEventListener;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking about a photo: a picture from the gallery, cropped, drawn over in PhotoActivity with a quick
 * question, uploaded by MainActivity and submitted as the user's photo question.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * Set once MainActivity opens; tearDown skips the fragment cleanup while it is still null, as
     * when logIn or open throws first.
     */
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            // Unregistering and stopping the timer both act on main.photoFragment, so they need
            // the activity this test opened, and they run before cleanUp.
            unregister(main.photoFragment);
            main.photoFragment.stopTimer();
        }
        FenleraTestUser.cleanUp();
    }

    /** The photo page's chat listener stays registered with the SDK after the page is gone. */
    static void unregister(PhotoFragment fragment) throws Exception {
        // The listener field is private, so it is read by reflection; without setAccessible, get
        // would throw IllegalAccessException.
        Field f = PhotoFragment.class.getDeclaredField("emEventListener");
        f.setAccessible(true);
        EMChatManager.getInstance().unregisterEventListener((EMEventListener) f.get(fragment));
    }

    static void click(View view) {
        // Draining the main looper after the click runs whatever the click posted, so callers can
        // check the UI at once.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void picture(String path) throws Exception {
        // Writes a new 120 by 90 ARGB bitmap as JPEG at quality 90, replacing any file at path;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void asksAQuickQuestionAboutADrawnGalleryPhoto() throws Exception {
        FenleraTestUser user = FenleraTestUser.logIn();
        main = FenleraTestUser.open(MainActivity.class);
        click(main.findViewById(R.id.fenlera_main_tab_photo));
        click(main.findViewById(R.id.main_photo_view_gallery));
        // getNextStartedActivityForResult hands back requests in start order, so this is the
        // gallery pick; the later calls get the crop and then the ask page.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(main.getCacheDir(), "picked.jpg");
        picture(picked.getPath());
        // Passing the gallery request's own intent lets Robolectric match the pending request and
        // deliver RESULT_OK with the file Uri to onActivityResult.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the crop writes the picture to its output
        picture(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        // The data intent can be null because the crop's result is the file named in its output
        // extra, written just above.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        // The ask page runs as a separate activity, so its result must be carried back to main by
        // hand after submit.
        PhotoActivity photo = FenleraTestUser.open(ask.intent);

        // a finger drawn over the photo turns the camera button into "draw again"
        View erasure = photo.daubPhotoLayout.getChildAt(photo.daubPhotoLayout.getChildCount() - 1);
        // Both events share t as their down time; the move comes 50 ms later and goes from (10,
        // 10) to (60, 40), a 50 by 30 px stroke.
        long t = SystemClock.uptimeMillis();
        erasure.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        erasure.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        assertEquals(photo.getString(R.string.recoat), ((Button) photo.findViewById(R.id.main_photo_daub_goCamera)).getText());

        click(photo.findViewById(R.id.main_photo_goQucikAsk));
        // The popup is polled for up to 10000 ms instead of being checked after one idle pass.
        await("quick questions", 10000, () -> shadowOf(photo.getApplication()).getLatestPopupWindow() != null
                && shadowOf(photo.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow quick = shadowOf(photo.getApplication()).getLatestPopupWindow();
        ListView list = quick.getContentView().findViewById(R.id.quick_question_listview);
        // Position 1 is the second entry, so the list needs at least two quick questions; its
        // toString is the text expected in the question box.
        String question = list.getAdapter().getItem(1).toString();
        // A freshly built row view and id 1 for position 1 fire the list's item listener as a tap
        // would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(question, ((EditText) photo.findViewById(R.id.main_photo_customerAsk)).getText().toString());

        click(photo.findViewById(R.id.main_photo_submit));
        // Submit finishes the page with a result; the shadow's result code and intent go to main,
        // which then sends the question.
        assertTrue(photo.isFinishing());
        shadowOf(main).receiveResult(ask.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        PhotoFragment page = main.photoFragment;
        // A flowId starting with p marks the row the server returned; canSendPhoto must also be
        // true again before the row is read.
        await("question sent", 20000, () -> page.canSendPhoto && !page.photoList.isEmpty()
                && page.photoList.get(page.photoList.size() - 1).flowId.startsWith("p"));
        PhotoQuestionBean row = page.photoList.get(page.photoList.size() - 1);
        assertEquals(question, row.issue);
        assertEquals("", row.precent);
        // The backend must list exactly one question for this user, with the row's flow id, text
        // and the app's picture language id.
        JsonArray asked = control("fenlera/photo/list", "userId", user.userId).getAsJsonArray("questions");
        assertEquals(1, asked.size());
        JsonObject q = asked.get(0).getAsJsonObject();
        assertEquals(row.flowId, q.get("flowId").getAsString());
        assertEquals(question, q.get("issue").getAsString());
        assertEquals(PApplication.application.langPicId, q.get("langId").getAsString());
        // A plain HttpURLConnection checks that photoUrl is reachable and served as image/jpeg;
        // getResponseCode opens the connection.
        HttpURLConnection stored = (HttpURLConnection) new URL(q.get("photoUrl").getAsString()).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertEquals("image/jpeg", stored.getContentType());
    }
}
