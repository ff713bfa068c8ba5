package com.te.iol8.telibrary.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * The folder cacheDir on the external storage, or in the app's cache when that can't be used.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        return StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }

    /**
     * 追加写入文件
     */
    public static void write(File file, String content) {
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
