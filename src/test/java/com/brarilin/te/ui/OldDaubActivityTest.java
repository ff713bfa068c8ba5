/*
 * A Robolectric test of DaubActivity started by its plain intent. It answers the album button's
 * ACTION_PICK with a generated JPEG, wipes the ErasureView laid over the picture with one touch
 * stroke, and presses send. The send is checked by comparing the file names in the
 * compressed-photo folder before and after the click, so only a file that the click added,
 * non-empty and ending in .jpg, passes. photo() seeds its random source, so every run gets the
 * same pixels.
 */
package com.brarilin.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.widget.ErasureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older daub screen, started by its intent: a picture from the album under the mask, a
 * stroke wiping it, and the send writing the rendered picture among the compressed photos.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDaubActivityTest {

    /**
     * Kept in a field so tearDown can drive the activity through pause, stop and destroy; it stays
     * null when a test fails before building it.
     */
    private ActivityController<DaubActivity> controller;

    @Before
    public void setUp() {
        Accounts.enableClicks();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static File photo() throws IOException {
        // 240 by 180 RGB image; every pixel comes from a Random seeded with 3, with
        // nextInt(0xffffff) giving values from 0 to 0xfffffe.
        BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(3);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 180; y++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        // The nanoTime suffix keeps files from earlier runs in the app's external files folder
        // from being reused.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "album" + System.nanoTime() + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void aPictureFromTheAlbumIsWipedAndSentAsARenderedPicture() throws IOException {
        controller = Robolectric.buildActivity(DaubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DaubActivity.class)).setup().visible();
        DaubActivity activity = controller.get();
        // Runs the main looper's pending tasks so the screen finishes its setup before any click.
        shadowOf(Looper.getMainLooper()).idle();

        // The read permission is granted before the album click that needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.daub_tv_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick request with RESULT_OK and the photo's file Uri as data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup area = (ViewGroup) activity.findViewById(R.id.daub_rl_picture);
        // The mask is expected to be the picture area's last child; the next assertion confirms it
        // is an ErasureView.
        View mask = area.getChildAt(area.getChildCount() - 1);
        assertTrue(mask instanceof ErasureView);
        long t = SystemClock.uptimeMillis();
        // One stroke: all three events share down time t; the finger goes down at (10,10), moves
        // to (60,40) 50 ms later and lifts there at 100 ms.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        // Once a stroke has been drawn, the tips view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.dlub_ll_tips).getVisibility());

        // Snapshot of the names already present, taken just before the send.
        Set<String> before = new HashSet<>(Arrays.asList(new File(AppConfig.COMPRESS_PHOTO_PATH).list()));
        activity.findViewById(R.id.daub_iv_send).performClick();
        File sent = null;
        // Any name missing from the snapshot was written by the send; if several are new, the last
        // one listed is kept.
        for (File f : new File(AppConfig.COMPRESS_PHOTO_PATH).listFiles()) {
            if (!before.contains(f.getName())) {
                sent = f;
            }
        }
        assertTrue(sent != null && sent.getName().endsWith(".jpg") && sent.length() > 0);
    }
}
