/*
 * Checks PermissionUtil against permissions set through Robolectric's shadows. The four checks
 * follow the denied and then granted state, requestPermission passes its permissions and request
 * code through to the activity, and the record check is made with a stereo-aware AudioRecord
 * shadow so that recording can start.
 */
package com.brarilin.framework.utlis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void checksFollowGrantedAndDeniedPermissions() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(application);

        // The same four permissions are first denied and then granted, so each check has to follow
        // the current state and not return a fixed value.
        shadow.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        assertFalse(PermissionUtil.isHasCameraPermission(application));
        assertFalse(PermissionUtil.isHasExternal_storage(application));
        assertFalse(PermissionUtil.isHasLocalPermission(application));
        assertFalse(PermissionUtil.isContactsPermission(application));

        shadow.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        assertTrue(PermissionUtil.isHasCameraPermission(application));
        assertTrue(PermissionUtil.isHasExternal_storage(application));
        assertTrue(PermissionUtil.isHasLocalPermission(application));
        assertTrue(PermissionUtil.isContactsPermission(application));
    }

    @Test
    public void requestPermissionAsksTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

        // The permissions and the request code 7 should arrive at the activity unchanged.
        PermissionUtil.requestPermission(activity, permissions, 7);

        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals(7, request.requestCode);
    }

    /**
     * Robolectric's own AudioRecord shadow leaves the channel count out of the minimum buffer size
     * for 16-bit PCM, so a stereo buffer is not a whole number of frames and AudioRecord refuses
     * it. This one counts the channels, as a device does.
     */
    @Implements(AudioRecord.class)
    public static class ShadowStereoAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
            // For example 16000 Hz stereo gives 16000 / 4 * 2 * 2 = 16000 bytes, a whole number of
            // 4-byte stereo frames.
            return sampleRateInHz / 4 * channelCount * 2;
        }
    }

    @Test
    @Config(shadows = ShadowStereoAudioRecord.class)
    public void recordPermissionIsFoundByRecording() {
        // Needs the shadow above from the test's Config; nothing is granted first.
        assertTrue(PermissionUtil.isHasRecordPermission(RuntimeEnvironment.getApplication()));
    }
}
