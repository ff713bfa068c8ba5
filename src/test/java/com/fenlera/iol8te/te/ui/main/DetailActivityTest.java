/*
 * Starts DetailActivity with an intent carrying a type and its value, then checks what it shows.
 * For text, it checks the visible scroll view and the font size chosen by length; when the text is
 * taller than the window, a replacement TextView at 30sp takes its place. For a photo, it checks
 * an image loaded from a local JPEG or from a server URL. A touch on the shown view, sent as raw
 * down and up events, must finish the activity.
 */
package com.fenlera.iol8te.te.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.FenleraTestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo ("7001") or a text ("7002") full screen, as the rows of the text, photo and chat pages
 * start it; a tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @After
    public void tearDown() {
        FenleraTestUser.cleanUp();
    }

    /**
     * The extra's key depends on the type: textString for text ("7002") and photoUrl for a photo
     * ("7001").
     */
    private DetailActivity start(String type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra(key, value);
        return FenleraTestUser.open(intent);
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (50,50), instead of performClick, so the view's touch
        // handling itself is exercised; idling then runs what the touch posts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the pixel size back into sp by dividing by the pixels in 1sp: on a display scaled by
     * 2, a 140px text size gives 140 / 2 = 70sp.
     */
    private static float sp(TextView v) {
        return v.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                v.getResources().getDisplayMetrics());
    }

    @Test
    public void aTextIsShownLargeAndATapClosesIt() {
        DetailActivity detail = start("7002", "textString", "早上好");
        TextView text = detail.findViewById(R.id.view_text);
        assertEquals("早上好", text.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_text_scroll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.view_photo_ll).getVisibility());
        // A three-character text is shown at 70sp.
        assertEquals(70f, sp(text), 0.1f);
        tap(detail.findViewById(R.id.view_text_scroll));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theTextSizeFollowsTheLength() {
        String twenty = "abcdefghijklmnopqrst";
        // Twenty characters give 60sp and forty give 40sp, so longer texts get smaller sizes.
        assertEquals(60f, sp((TextView) start("7002", "textString", twenty).findViewById(R.id.view_text)), 0.1f);
        assertEquals(40f, sp((TextView) start("7002", "textString", twenty + twenty).findViewById(R.id.view_text)), 0.1f);

        // taller than the window: the 30sp copy stands in its place
        StringBuilder longText = new StringBuilder();
        // Sixty lines of twenty characters, each ended by a newline, make a text taller than the
        // window.
        for (int i = 0; i < 60; i++) {
            longText.append(twenty).append('\n');
        }
        DetailActivity detail = start("7002", "textString", longText.toString());
        // The view swap depends on the laid-out height, so the main looper is idled before the
        // hierarchy is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The original view_text is no longer in the hierarchy; the scroll view's first child is
        // the new view holding the same text.
        assertNull(detail.findViewById(R.id.view_text));
        ScrollView scroll = detail.findViewById(R.id.view_text_scroll);
        TextView shown = (TextView) scroll.getChildAt(0);
        assertEquals(30f, sp(shown), 0.1f);
        assertEquals(longText.toString(), shown.getText().toString());
    }

    @Test
    public void aPhotoIsShownFromAFileOrTheServerAndATapClosesIt() throws Exception {
        // A 40x30 JPEG is written to the cache directory, so the photo path names a real file the
        // activity can decode.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DetailActivity detail = start("7001", "photoUrl", file.getAbsolutePath());
        assertEquals(View.GONE, detail.findViewById(R.id.view_text_scroll).getVisibility());
        ImageView photo = detail.findViewById(R.id.view_photo);
        // A bitmap width of 40 shows that the written file itself was decoded and drawn.
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        tap(detail.findViewById(R.id.view_photo_ll));
        assertTrue(detail.isFinishing());

        // The image from this URL arrives over the network after the open, so the test waits up to
        // ten seconds for a bitmap to be drawn.
        DetailActivity remote = start("7001", "photoUrl", Conf.Constant.ShareIconUrl);
        ImageView remotePhoto = remote.findViewById(R.id.view_photo);
        await("the photo from the server", 10000, () -> remotePhoto.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) remotePhoto.getDrawable()).getBitmap() != null);
        // Loading fills the existing ImageView rather than putting a new view in its place.
        assertSame(remotePhoto, remote.findViewById(R.id.view_photo));
    }
}
