/*
 * Holds two fixed int message codes, 1000 and 1001, as public constants.
 */
package com.te.iol8.telibrary.Constant;

public class MediaMessage {
    public static final int onJoinRes = 1000;
    public static final int onWriteLog = 1001;
}
