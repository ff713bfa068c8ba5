/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so encoded text has no newlines. Decoding
 * malformed input throws IllegalArgumentException.
 */
package com.brarilin.iolht.utils;

/**
 * Base64 without line breaks, on android.util.Base64.
 */
public class Base64 {

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
