package com.dorraria.base.utils;

import com.tencent.mmkv.MMKV;

/**
 * Key-value storage of the lesson module in MMKV's default store. MMKV.initialize must have run
 * (TranSparringContext.init).
 */
public class SpUtil {

    public static void encode(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String decodeString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    public static void removeKey(String key) {
        MMKV.defaultMMKV().removeValueForKey(key);
    }
}
