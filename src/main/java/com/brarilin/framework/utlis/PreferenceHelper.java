/*
 * Static wrappers around SharedPreferences in which each call opens the named file in MODE_PRIVATE
 * and does one read or change. Writes, remove and clean call commit, which saves synchronously and
 * blocks the calling thread until the data is stored; its success result is ignored. Reads without
 * a default return 0, false or null for a missing key, and the overloads that take a default
 * return that value instead.
 */
package com.brarilin.framework.utlis;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Reading this key later with a getter of another type makes SharedPreferences throw
     * ClassCastException, so each key should keep one type.
     */
    public static void write(Context context, String file, String key, int value) {
        SharedPreferences.Editor settings = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        settings.putInt(key, value);
        settings.commit();
    }

    public static void write(Context context, String file, String key, boolean value) {
        SharedPreferences.Editor settings = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        settings.putBoolean(key, value);
        settings.commit();
    }

    public static void write(Context context, String file, String key, String value) {
        SharedPreferences.Editor settings = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        settings.putString(key, value);
        settings.commit();
    }

    public static void write(Context context, String file, String key, long value) {
        SharedPreferences.Editor settings = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        settings.putLong(key, value);
        settings.commit();
    }

    /**
     * A stored 0 and a missing key both return 0 here; use the overload with a default to tell
     * them apart.
     */
    public static int readInt(Context context, String file, String key) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    public static int readInt(Context context, String file, String key, int def) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getInt(key, def);
    }

    public static boolean readBoolean(Context context, String file, String key) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean def) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getBoolean(key, def);
    }

    public static long readLong(Context context, String file, String key) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }


    public static String readString(Context context, String file, String key) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    public static String readString(Context context, String file, String key, String def) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getString(key, def);
    }


    public static void remove(Context context, String file, String key) {
        SharedPreferences.Editor settings = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        settings.remove(key);
        settings.commit();
    }

    /**
     * Removes every key in the named file, not only those written through this class.
     */
    public static void clean(Context context, String file) {
        SharedPreferences.Editor settings = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        settings.clear();
        settings.commit();
    }
}
