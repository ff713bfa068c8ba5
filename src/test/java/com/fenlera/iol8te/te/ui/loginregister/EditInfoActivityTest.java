/*
 * Tests profile editing reached from the user centre, whose edit button starts EditInfoActivity
 * for a result. A nickname is rejected when blank, then saved and read back into the centre's
 * header through the activity result. A head photo follows the camera, then crop, then upload
 * path. Each outside step is played by hand: writing a PNG where the intent points, then
 * delivering RESULT_OK. The saved logo URL must hold exactly the cropped bytes.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.util.SelectThePictureUitl;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.user.UserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile from the user centre: a new nickname, and a head photo the camera takes and
 * the crop screen cuts, uploaded to the file storage and saved as the user's logo.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Before
    public void newFolders() throws ReflectiveOperationException {
        // FileProvider keeps the roots it read first, while each test has its own folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened with setAccessible and read with
        // get(null); clearing it before each test makes the provider read the current test's
        // roots.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the user record the control call returns, so checks see what was stored rather than
     * what the screen shows.
     */
    private static com.google.gson.JsonObject backendUser(FenleraTestUser user) {
        return control("fenlera/user", "userId", user.userId).getAsJsonObject("user");
    }

    /** The edit screen the user centre's edit button starts. */
    private static Intent edit(UserActivity centre) {
        centre.findViewById(R.id.iv_user_bianji).performClick();
        idle();
        // The request code 16 is asserted here; the nickname test later hands this same intent
        // back to the centre with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(16, started.requestCode);
        return started.intent;
    }

    /**
     * Writes a size-by-size solid PNG at full quality; the camera step uses 200 and the crop step
     * 80, so the file after cropping differs from the camera's.
     */
    private static void picture(String path, int size) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns -1; only n bytes are written each
     * pass, since a read may fill less than the buffer.
     */
    private static byte[] download(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void aNewNicknameIsSavedAndShownInTheUserCentre() {
        FenleraTestUser user = FenleraTestUser.logIn();
        UserActivity centre = FenleraTestUser.open(UserActivity.class);
        Intent started = edit(centre);
        EditInfoActivity info = FenleraTestUser.open(started);
        // an empty nickname is not sent
        ((EditText) info.findViewById(R.id.edit_info_user_nickName)).setText("  ");
        info.findViewById(R.id.change_info_commit).performClick();
        idle();
        // Two spaces count as an empty nickname: the toast appears and the screen stays open.
        assertEquals(info.getString(R.string.nickname_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        ((EditText) info.findViewById(R.id.edit_info_user_nickName)).setText("Xiaohong");
        info.findViewById(R.id.change_info_commit).performClick();
        // The valid nickname goes out in a request, so the test waits for the screen to finish.
        await("saved", 10000, info::isFinishing);
        assertEquals(info.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Xiaohong", backendUser(user).get("nickName").getAsString());

        // the user centre rebuilds its header from what came back
        shadowOf(centre).receiveResult(started, shadowOf(info).getResultCode(), null);
        // The centre's header must now show the nickname from the result just delivered.
        assertEquals("Xiaohong", ((TextView) centre.findViewById(R.id.tv_user_nickname)).getText().toString());
    }

    @Test
    public void aCameraPhotoIsCroppedUploadedAndSavedAsTheHeadPhoto() throws IOException {
        FenleraTestUser user = FenleraTestUser.logIn();
        EditInfoActivity info = FenleraTestUser.open(edit(FenleraTestUser.open(UserActivity.class)));
        info.findViewById(R.id.edit_info_change_headphoto).performClick();
        idle();
        // The photo choice is a popup held in mPopWindow; its camera entry is in the popup's
        // content view, not the activity's layout.
        assertTrue(info.mPopWindow.isShowing());
        info.mPopWindow.getContentView().findViewById(R.id.change_head_photo_camra).performClick();
        idle();

        // the user's camera app writes its photo where the intent asks
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written before the camera result is delivered, as a camera app would have
        // done by then; the result carries no data intent.
        picture(SelectThePictureUitl.PictureFilePath, 200);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // then the crop screen cuts it in place
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's output Uri must name the camera's file, so cropping writes over it in place.
        assertEquals(new File(SelectThePictureUitl.PictureFilePath).getName(),
                ((android.net.Uri) crop.intent.getParcelableExtra("output")).getLastPathSegment());
        // Rewriting the file at 80 pixels plays the crop's output, so the byte check below can
        // tell the cropped file from the 200-pixel photo.
        picture(SelectThePictureUitl.PictureFilePath, 80);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Upload and save run without the test's help, so it waits up to 15 s until the bean's
        // logo is no longer empty.
        await("head photo saved", 15000, () -> !PApplication.application.mUserBean.logo.isEmpty());
        String logo = PApplication.application.mUserBean.logo;
        assertEquals(logo, backendUser(user).get("logo").getAsString());
        // The bytes served at the logo URL must equal the cropped file, which covers the whole
        // path from crop to storage.
        assertArrayEquals(Files.readAllBytes(new File(SelectThePictureUitl.PictureFilePath).toPath()), download(logo));
    }
}
