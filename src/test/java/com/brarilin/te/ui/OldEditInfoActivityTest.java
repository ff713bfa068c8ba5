/*
 * Robolectric tests of EditInfoActivity, each on a fresh device with a user registered through the
 * older API. The first types a nickname, chooses the album from the head-picture popup, writes a
 * small PNG where the crop would put it, returns the result and waits for the screen to save and
 * finish. It then checks the user's nickname and that the image URL starts with the upload host's
 * prefix and answers HTTP 200. The second opens EditPhoneActivity and EditEmailActivity from the
 * editor's result requests, reads each code that the screen stored through code(), commits it, and
 * hands each screen's result code back to the editor.
 */
package com.brarilin.te.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.util.SelectThePictureUitl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.te.ui.OldLoginActivityTest.ripple;
import static com.brarilin.te.ui.OldLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older profile editor: a head picture from the album (cropped, uploaded to the Qiniu-style
 * upload) with the nickname, and binding a phone and an e-mail by a code.
 */
@RunWith(RobolectricTestRunner.class)
public class OldEditInfoActivityTest {

    /**
     * The test application cast to AppContext, read for its current user.
     */
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() throws ReflectiveOperationException {
        // each test has its own folders, while FileProvider keeps the roots it read first
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache is a static map, hence get(null), and is emptied before each test.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    /**
     * Idles the main looper after the click so work the click posted has run before the test goes
     * on.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code the screen got for the account. */
    private String code(String account) {
        await("code", 10000, () -> PreferenceHelper.readString(app, SPContant.FILENAME, SPContant.IDENTIFYCODE, "")
                .endsWith("&" + account));
        String stored = PreferenceHelper.readString(app, SPContant.FILENAME, SPContant.IDENTIFYCODE);
        return stored.substring(0, stored.indexOf(';'));
    }

    @Test
    public void uploadsAHeadPictureFromTheAlbumWithTheNickname() throws Exception {
        // Registers a new phone account with password secret1.
        OldTestUser.registerThroughOlderApi(Accounts.newPhone(), "secret1", "");
        // The album and camera permissions are granted up front so the picture flow can go on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<EditInfoActivity> controller = Robolectric.buildActivity(EditInfoActivity.class).setup();
        EditInfoActivity edit = controller.get();
        // The nickname is typed first; the picture result leads to the save, which the wait on
        // isFinishing then catches.
        type(edit, R.id.edit_info_user_nickName, "Xiao Ming");
        click(edit, R.id.edit_info_change_headphoto);
        // The head-picture choice comes up as a popup window; its gallery entry starts the album
        // request.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.change_head_photo_gally).performClick();
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // The album's crop writes the picture to the output file.
        try (FileOutputStream out = new FileOutputStream(SelectThePictureUitl.PictureFilePath)) {
            // An 80 by 80 PNG, written at full quality, is enough for the upload to carry real
            // bytes.
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, since the picture is already at the output path.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, null);
        await("saved", 15000, edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Xiao Ming", app.user.nickName);
        // The image URL doubles as the failure message, so a wrong host shows up in the report.
        assertTrue(app.user.image, app.user.image.startsWith(APIConfig.Constant.HTTPURL_QINIUSAVA));
        // Fetching the URL checks that the upload can actually be read back.
        HttpURLConnection picture = (HttpURLConnection) new URL(app.user.image).openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void bindsAPhoneAndAnEmailByACode() {
        // The account is an e-mail address made unique by nanoTime, so phone and e-mail are bound
        // to a user registered by e-mail.
        OldTestUser.registerThroughOlderApi("mail" + System.nanoTime() + "@example.com", "secret1", "");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();

        click(edit, R.id.edit_info_user_phone);
        ShadowActivity.IntentForResult toPhone = shadowOf(edit).getNextStartedActivityForResult();
        // The phone editor is requested with request code 16.
        assertEquals(16, toPhone.requestCode);
        // Robolectric does not launch the requested activity, so it is built here from the intent
        // the editor started.
        EditPhoneActivity phone = Robolectric.buildActivity(EditPhoneActivity.class, toPhone.intent).setup().get();
        String number = Accounts.newPhone();
        type(phone, R.id.edit_phone, number);
        click(phone, R.id.edit_phone_getcode);
        type(phone, R.id.edit_phone_code, code(number));
        ripple(phone, R.id.edit_phone_commit_rl);
        await("phone bound", 10000, phone::isFinishing);
        // The phone screen's result code is handed back to the editor by hand, which is what
        // updates its phone field.
        shadowOf(edit).receiveResult(toPhone.intent, shadowOf(phone).getResultCode(), null);
        assertEquals(number, ((TextView) edit.findViewById(R.id.edit_info_user_phone)).getText().toString());

        click(edit, R.id.edit_info_user_email);
        ShadowActivity.IntentForResult toEmail = shadowOf(edit).getNextStartedActivityForResult();
        EditEmailActivity email = Robolectric.buildActivity(EditEmailActivity.class, toEmail.intent).setup().get();
        String address = "new" + System.nanoTime() + "@example.com";
        type(email, R.id.edit_email, address);
        click(email, R.id.edit_email_getcode);
        type(email, R.id.edit_email_code, code(address));
        ripple(email, R.id.edit_email_commit_rl);
        await("e-mail bound", 10000, email::isFinishing);
        shadowOf(edit).receiveResult(toEmail.intent, shadowOf(email).getResultCode(), null);
        assertEquals(address, ((TextView) edit.findViewById(R.id.edit_info_user_email)).getText().toString());
        // After both bindings the user object still holds the bound phone.
        assertEquals(number, app.user.phone);
    }
}
