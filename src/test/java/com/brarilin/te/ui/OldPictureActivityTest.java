/*
 * Tests the older full-screen picture viewer with an intent shaped like the dialogue's:
 * comma-joined local paths plus the index of the tapped picture. Two generated JPEGs are written
 * to the app's external files folder. The test checks that the viewer opens on the tapped picture.
 * It then long-presses the page on screen, taps save in the popup, and compares the file that
 * lands in the album with the source. The activity controller is kept so tearDown can close the
 * activity.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older picture viewer as a picture of the dialogue opens it (DialogueAdapter's intent: the
 * dialogue's local picture paths and the one tapped), and saving the shown picture to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPictureActivityTest {

    /**
     * Set once the activity is built; stays null if the test fails before that, which tearDown
     * checks.
     */
    private ActivityController<PictureActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity through its shutdown lifecycle so it does not outlive the test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Writes a 200 by 150 JPEG of random pixels seeded by the name's hash, so the same name always
     * gives the same pixels, into the app's external files folder.
     */
    private static File picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(name.hashCode());
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void theTappedPictureShowsAndALongPressSavesItToTheAlbum() throws IOException {
        // the app's photo folders, made once it may read the storage
        AppConfig.getInstance().initAPPFilePath(RuntimeEnvironment.getApplication());
        // nanoTime makes each name unique, so a file saved to the album by an earlier run cannot
        // match this one.
        File first = picture("first" + System.nanoTime() + ".jpg");
        File second = picture("second" + System.nanoTime() + ".jpg");
        // Position 1 is zero-based and points at the second path, which is therefore the picture
        // expected on screen and in the album.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putExtra("position", 1)
                .putExtra("image_url", first.getPath() + "," + second.getPath());
        controller = Robolectric.buildActivity(PictureActivity.class, intent).setup();
        PictureActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.picture_vp);
        assertEquals(1, pager.getCurrentItem());

        // the page on the screen
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performLongClick();
            }
        }
        // The long press opens a popup, fetched here as the last popup the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.save_picture_tv).performClick();
        File saved = new File(AppConfig.SYSTEM_PHOTO_PATH + second.getName());
        // Saving happens off the click, so the success toast is awaited before the file is
        // examined.
        await("saved", 5000, () -> activity.getString(R.string.save_to_album_success).equals(Accounts.toast()));
        // Same length as the second source file shows the shown picture, not the first one, was
        // saved.
        assertEquals(second.length(), saved.length());
    }
}
