/*
 * Each method returns a string computed by the native library te. The class cannot be used if that
 * library fails to load.
 */
package com.te.iol8.telibrary.telibrary;

/**
 * The service's API URLs and request paths, answered by the native library te.
 */
public class JniUtils {

    static {
        // Runs once, in static initialization, before any native method here is called.
        System.loadLibrary("te");
    }

    public native String getHttpUrl_SENDTRANSLATORSTATE();

    public native String getHttpUrl_CANCELCALL();

    public native String getHttpUrl_PING();

    public native String getHttpUrl_REJECTCALL();

    public native String getHttpUrl_CONVERSATION_INIT();

    public native String getHttpUrl_LOGIN();

    public native String getHttpUrl_GETLANGUAGELIST();

    public native String getHttpUrl_CALL();

    public native String getHttpUrl_HANGCALL();

    public native String getHttpUrl_UPLOADEXCEPTION();

    public native String getApiUrl_130s();

    public native String getApiUrl_130();
}
