/*
 * Tests how BaseSelectPictureActivity gets pictures from the camera, the album and the crop app,
 * and hands each result or cancel to the subclass callbacks. PictureScreen turns those callbacks
 * into strings in results, so each test can compare them. getNextStartedActivityForResult takes
 * the intent the screen sent, and receiveResult plays the other app's answer back to it. setUp
 * needs its order: clear FileProvider's cached roots, set the app's file paths, then build the
 * screen that uses them.
 */
package com.brarilin.framework.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brarilin.framework.AppConfig;
import com.brarilin.framework.manager.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseSelectPictureActivityTest {

    private ActivityController<TestScreens.PictureScreen> controller;
    private TestScreens.PictureScreen screen;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        // Each test has its own folders, while FileProvider keeps the roots it read first.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection has to make it readable before it can be
        // cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application application = RuntimeEnvironment.getApplication();
        // Sets AppConfig.PHOTO_PATH, which the screen writes into and picture() creates files in,
        // so it must run before the screen is built.
        AppConfig.getInstance().initAPPFilePath(application);
        controller = Robolectric.buildActivity(TestScreens.PictureScreen.class).setup();
        screen = controller.get();
        shadow = shadowOf(screen);
    }

    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * Writes a three-byte file under PHOTO_PATH so the URIs given back point to real files; the
     * bytes are not an image, and the tests only check the paths.
     */
    private static File picture(String name) throws IOException {
        File file = new File(AppConfig.PHOTO_PATH, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    @Test
    public void cameraAsksForPermissionThenHandsBackThePhotoPath() {
        // With CAMERA denied, selectPictureFromCamera asks for the permission instead of starting
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        screen.selectPictureFromCamera();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // -1 is PackageManager.PERMISSION_DENIED, and the screen reports it as a cancel of the
        // Camera source.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("[cancel:Camera]", screen.results.toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED, so this time the screen goes on and starts the image capture
        // intent.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries no data, so the reported path must be the output file the screen
        // chose under PHOTO_PATH before it started the camera.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        String result = screen.results.get(1);
        assertTrue(result, result.startsWith("Camera:" + AppConfig.PHOTO_PATH));
    }

    @Test
    public void albumHandsBackEachChosenPictureOrACancel() throws IOException {
        screen.selectPictureFromAlum();
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // The album intent allows several picks; each of the two ClipData items becomes its own
        // "Alum*:" entry, in item order.
        assertTrue(album.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent data = new Intent();
        data.setClipData(new ClipData("pictures", new String[]{"image/*"},
                new ClipData.Item(Uri.fromFile(picture("a.jpg")))));
        data.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture("b.jpg"))));
        shadow.receiveResult(album, Activity.RESULT_OK, data);

        screen.selectPictureFromAlum();
        // A cancelled album result reaches cancleSelectPicture and is recorded as "cancel:Alum".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals("[Alum*:" + AppConfig.PHOTO_PATH + "a.jpg, Alum*:" + AppConfig.PHOTO_PATH
                + "b.jpg, cancel:Alum]", screen.results.toString());
    }

    @Test
    public void cropHandsBackTheCroppedFile() throws IOException {
        screen.cropPicture(picture("c.jpg").getAbsolutePath());
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop request uses this intent action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        String result = screen.results.get(0);
        // The cropped output is a file under PHOTO_PATH whose name ends in "_crop.jpg".
        assertTrue(result, result.startsWith("CropImage:" + AppConfig.PHOTO_PATH) && result.endsWith("_crop.jpg"));

        // the screen recreated (turned) while the crop app is open still knows the file it writes
        screen.cropPicture(picture("d.jpg").getAbsolutePath());
        // recreate() replaces the screen with a new instance, and the result goes straight to that
        // new instance with no data intent. It must still report a "_crop.jpg" path.
        TestScreens.PictureScreen recreated = controller.recreate().get();
        recreated.onActivityResult(PictureSelector.REQUEST_CROP, Activity.RESULT_OK, null);
        assertTrue(recreated.results.toString(), recreated.results.get(0).endsWith("_crop.jpg"));
    }
}
