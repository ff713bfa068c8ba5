/*
 * Opens the chat's picture viewer on a single picture URL taken from the backend's lesson state,
 * long-presses its page to raise SavePictureDialog, confirms the save and compares the file
 * written under external storage's "migu" folder byte for byte with what the URL serves. The
 * LessonRoom field starts the screens and runs their pending work, and the @After method closes it
 * after each test.
 */
package com.dorraria.transnparing.wdiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorraria.transnparing.lession.LessonRoom;
import com.pciverson.transparing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The chat's picture viewer: a long press offers to save the picture, which is then written out. */
@RunWith(RobolectricTestRunner.class)
public class PicturePlayActivityTest {

    /**
     * A new LessonRoom per test instance; close releases it after the test.
     */
    private final LessonRoom r = new LessonRoom();

    @After
    public void close() {
        r.close();
    }

    @Test
    public void longPressSavesThePicture() throws Exception {
        // a picture on the backend: a teacher's head icon
        String url = control("lesson/state").getAsJsonArray("teachers").get(0).getAsJsonObject().get("headIcon").getAsString();
        // A plain Activity is the context that browsBigPic starts the viewer from, and drain runs
        // its pending work first.
        Activity chat = r.start(Activity.class, new Intent());
        r.drain();
        // A one-element list with start index 0; r.started returns the intent this starts, and
        // r.start builds the viewer from it.
        PicturePlayActivity.browsBigPic(chat, new ArrayList<>(Collections.singletonList(url)), 0);
        PicturePlayActivity viewer = r.start(PicturePlayActivity.class, r.started(PicturePlayActivity.class));
        // The indicator reads position 1 of 1 picture.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_indicator)).getText().toString());

        ((ViewPager) viewer.findViewById(R.id.view_pager)).getChildAt(0).performLongClick();
        Dialog save = LessonRoom.awaitDialog(SavePictureDialog.class);
        save.findViewById(R.id.tv_txt_trans).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "migu");
        // The save finishes asynchronously; its toast text marks that the file has been written.
        await("saved", 10000, () -> ShadowToast.getLatestToast() != null
                && "已保存到相册".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        File[] saved = dir.listFiles();
        // Exactly one file must be in the folder; if the folder was never created, listFiles
        // returns null and this line throws.
        assertEquals(1, saved.length);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The expected bytes are read from the URL itself, so the saved file must be the served
        // content unchanged, not a re-encoded image.
        try (InputStream in = new URL(url).openStream()) {
            for (int b; (b = in.read()) != -1; ) {
                expected.write(b);
            }
        }
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(saved[0].toPath()));
    }
}
