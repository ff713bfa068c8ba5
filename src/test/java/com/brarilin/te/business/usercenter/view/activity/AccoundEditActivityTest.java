/*
 * Checks that a new head picture reaches the backend and the user centre by two paths: the account
 * screen's album pick with a crop, and the user centre's camera photo without one. Each test plays
 * the outside picker screens itself: it takes the intent started for a result, writes a JPEG to
 * the file that intent names, and feeds a result back. After the saved toast, it compares the
 * backend's image address with the in-memory user, downloads that address and compares the bytes
 * with the written file. It then waits for the head view to show a loaded picture.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarilin.framework.AppConfig;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the head picture: from the account screen (the album's picture, cropped) and from the
 * user centre's head (the camera's photo); the picture goes to the file storage with the backend's
 * upload token, becomes the user's image there, and the user centre shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccoundEditActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() throws ReflectiveOperationException {
        // each test has its own folders, while FileProvider keeps the roots it read first
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection opens it, and get(null) reads it from
        // the class.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Accounts.newProcess(app);
        Accounts.newDevice(app);
        Accounts.enableClicks();
        // Set before any screen is built, so the strings the test compares come from the English
        // resources.
        app.setAppLanguage("en");
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent this activity started, or null if there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks an item of the camera-or-album question. */
    private static void choose(int item) {
        // The camera-or-album question must be the latest dialog and an AlertDialog with a list;
        // any other dialog fails the cast.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a view, so the adapter builds one for the item. Position and id
        // are both the item index: 0 is the camera and 1 the album, as the tests use them.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle();
    }

    /**
     * Writes a solid-colour JPEG of the given size at quality 90, so the upload has real bytes to
     * compare.
     */
    private static File photo(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The file a picker screen writes to: the one its intent shares. */
    private static File output(Intent intent) {
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the URI's last segment is kept and joined to PHOTO_PATH, so a URI ending in
        // /head.jpg gives PHOTO_PATH/head.jpg; this matches only while the shared file lies
        // directly in that folder.
        return new File(AppConfig.PHOTO_PATH, uri.getLastPathSegment());
    }

    private static byte[] download(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole response in 8 KB chunks until read returns -1.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The user's image on the backend. */
    private static String image(UserBean user) {
        // Scans the backend's user list for this id. A missing image or a JSON null gives an empty
        // string instead of failing.
        for (JsonElement u : control("app/users").getAsJsonArray("users")) {
            if (user.getUserId().equals(u.getAsJsonObject().get("userId").getAsString())) {
                JsonElement image = u.getAsJsonObject().get("image");
                return image == null || image.isJsonNull() ? "" : image.getAsString();
            }
        }
        // Reached only when the id is not in the list.
        throw new AssertionError("no user " + user.getUserId());
    }

    /** The user centre's head shows a downloaded picture, not its head icon. */
    private static boolean showsPicture(ImageView head) {
        Drawable drawable = head.getDrawable();
        // Any drawable not created from the head_icon resource counts as a loaded picture.
        return drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.head_icon;
    }

    @Test
    public void albumPictureIsCroppedUploadedAndShownInTheUserCentre() throws IOException {
        UserBean user = logIn(app, newPhone(), "secret12");
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class).setup();
        ImageView head = centre.get().findViewById(R.id.img_user_head);
        centre.get().findViewById(R.id.common_title_rv_right).performClick();
        // One second of looper time lets the click's start land before next takes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(centre.get())).setup().get();
        // The centre is stopped as it would be under settings, so the restart below takes it
        // through start and resume again.
        centre.pause().stop();
        settings.findViewById(R.id.setting_tv_account_manager).performClick();
        idle();
        AccoundEditActivity account = Robolectric.buildActivity(AccoundEditActivity.class, next(settings)).setup().get();

        account.findViewById(R.id.setting_head_layout).performClick();
        idle();
        // Item 1 picks the album.
        choose(1);
        Intent album = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File chosen = photo(new File(AppConfig.PHOTO_PATH, "album.jpg"), 64, 48);
        // Answers the album request with the written file's URI, as a picker would.
        shadowOf(account).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // the chosen picture is cropped first; the cropped one is uploaded
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is written 48 by 48, unlike the 64 by 48 album picture, so the byte check below
        // shows which of the two was uploaded.
        File cropped = photo(output(crop), 48, 48);
        // The crop result carries no data; the app reads the file its crop intent named.
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
        await("head saved", 15000, () -> app.getString(R.string.setting_head_tip).equals(Accounts.toast()));

        String image = image(user);
        assertEquals(image, app.getUserBean().getImage());
        // The address stored on the backend must match the in-memory user's, and its bytes must be
        // the cropped file's.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(image));

        account.finish();
        settings.finish();
        // Before the centre comes back it still shows the head icon, so the wait below shows that
        // the refresh comes from resuming.
        assertFalse(showsPicture(head));
        centre.restart().start().resume();
        await("the new head shown", 15000, () -> showsPicture(head));
    }

    @Test
    public void cameraPhotoFromTheUserCentreHeadIsUploadedUncropped() throws IOException {
        // Granted beforehand, so no permission prompt stands before the camera choice.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UserBean user = logIn(app, newPhone(), "secret12");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ImageView head = centre.findViewById(R.id.img_user_head);
        head.performClick();
        idle();
        // Item 0 picks the camera.
        choose(0);
        Intent camera = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File taken = photo(output(camera), 64, 48);
        // The capture result carries no data; the app reads the photo from the file its intent
        // shared.
        shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null);
        await("head saved", 15000, () -> app.getString(R.string.setting_head_tip).equals(Accounts.toast()));
        await("the new head shown", 15000, () -> showsPicture(head));
        // The photo was taken 64 by 48 and is compared byte for byte, so an uncropped upload is
        // what passes.
        assertEquals(app.getUserBean().getImage(), image(user));
        assertArrayEquals(Files.readAllBytes(taken.toPath()), download(image(user)));
        // no crop was asked for
        assertNull(shadowOf(centre).getNextStartedActivityForResult());
    }
}
