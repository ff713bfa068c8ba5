package com.brarilin.framework.utlis;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 路径或网址最后一个"/"之后的文件名
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 目录dir下名为fileName的文件；目录和文件不存在时先创建(创建失败时仍返回该File)
     */
    public static File createFile(String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        if (!file.exists()) {
            try {
                // If creation fails, the error is logged and the File is still returned, so
                // callers must check that it exists.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 把数据写入文件(覆盖)，缺少的目录会被创建
     */
    public static void saveFile(String filePath, byte[] data) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opening a FileOutputStream truncates an existing file, so old contents are replaced,
            // not appended to.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uri对应的文件：file://直接取路径；content://先查_data列，查不到时把内容复制到缓存目录。取不到时为null
     */
    public static File getFileByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Schemes other than file and content give null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The projection has one column, so index 0 is _data; a null path or a query error
                // falls through to copying the content.
                String path = cursor.getString(0);
                if (path != null) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Collects the whole content in memory before saving.
            while ((n = in.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            // Named after the last segment of the Uri path, so two Uris ending in the same segment
            // write to one cache file.
            File file = new File(context.getCacheDir(), getFileName(uri.getPath()));
            saveFile(file.getAbsolutePath(), bos.toByteArray());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
