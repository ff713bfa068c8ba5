/*
 * Keeps the app's storage folders in static fields that stay null until initAPPFilePath runs on
 * the single shared instance. The voice, photo and compress paths end with a separator, so a file
 * name can be appended as it is.
 */
package com.brarilin.framework;

import android.content.Context;

import java.io.File;

/**
 * The app's file folders. initAPPFilePath fills them once the storage can be used.
 */
public class AppConfig {

    public static String EXTERNALSTORAGE_PATH;
    public static String VOICE_PATH;
    public static String PHOTO_PATH;
    public static String COMPRESS_PHOTO_PATH;

    private static AppConfig sAppConfig = new AppConfig();

    protected AppConfig() {
    }

    public static AppConfig getInstance() {
        return sAppConfig;
    }

    public void initAPPFilePath(Context context) {
        File root = context.getExternalFilesDir(null);
        // External storage can be unavailable and then gives null, so the app's internal files
        // folder is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        EXTERNALSTORAGE_PATH = root.getAbsolutePath();
        VOICE_PATH = mkdirs(root, "voice");
        PHOTO_PATH = mkdirs(root, "photo");
        COMPRESS_PHOTO_PATH = mkdirs(root, "compress");
    }

    private static String mkdirs(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
