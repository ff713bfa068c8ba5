/*
 * Round-trips an int, a boolean, a long and a string through PreferenceHelper in the one
 * preferences file "sp_app_config". It then checks that remove drops only the named key and that
 * clean empties the file, so later reads return their defaults.
 */
package com.brarilin.framework.utlis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void storesReadsRemovesAndCleans() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.write(context, "sp_app_config", "total_call_time", 42);
        PreferenceHelper.write(context, "sp_app_config", "first_start", true);
        PreferenceHelper.write(context, "sp_app_config", "app_push_show_shake_push", 1234567890123L);
        PreferenceHelper.write(context, "sp_app_config", "show_call_guide_time", "1700000000000");

        // Each reader, called without a default, returns the value written under its key.
        assertEquals(42, PreferenceHelper.readInt(context, "sp_app_config", "total_call_time"));
        assertTrue(PreferenceHelper.readBoolean(context, "sp_app_config", "first_start"));
        assertEquals(1234567890123L, PreferenceHelper.readLong(context, "sp_app_config", "app_push_show_shake_push"));
        assertEquals("1700000000000", PreferenceHelper.readString(context, "sp_app_config", "show_call_guide_time"));

        PreferenceHelper.remove(context, "sp_app_config", "show_call_guide_time");
        // Once the key is removed, the given default comes back.
        assertEquals("def", PreferenceHelper.readString(context, "sp_app_config", "show_call_guide_time", "def"));
        // The other keys in the same file are left alone by remove.
        assertEquals(42, PreferenceHelper.readInt(context, "sp_app_config", "total_call_time"));

        PreferenceHelper.clean(context, "sp_app_config");
        // After clean, even the int that was kept gives the default -1.
        assertEquals(-1, PreferenceHelper.readInt(context, "sp_app_config", "total_call_time", -1));
        // Without a stored value, readBoolean with no default gives false and readString with no
        // default gives null.
        assertFalse(PreferenceHelper.readBoolean(context, "sp_app_config", "first_start"));
        assertNull(PreferenceHelper.readString(context, "sp_app_config", "show_call_guide_time"));
    }
}
