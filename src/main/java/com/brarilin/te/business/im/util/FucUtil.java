/*
 * Reads whole asset files. readFile decodes the bytes with the given charset name and returns ""
 * if anything fails; readAudioFile returns the raw bytes, or null on an IOException. Both size
 * their buffer from available() and make a single read.
 */
package com.brarilin.te.business.im.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取Asset目录下文件。
 */
public class FucUtil {
    public static String readFile(Context mContext, String file, String code) {
        String text = "";
        InputStream inputStream;
        try {
            inputStream = mContext.getAssets().open(file);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            text = new String(buffer, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    public static byte[] readAudioFile(Context mContext, String file) {
        InputStream inputStream;
        byte[] buffer = null;
        try {
            inputStream = mContext.getAssets().open(file);
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
