/*
 * Decodes, compresses, saves and copies images. compressToAssignSize runs the private compress on
 * a new thread and posts the result to the main thread. compress decodes with decodeSampled,
 * scales to a 1280 px long side, lowers JPEG quality until the result is under 200 KB, and writes
 * a timestamp-named file. File writes go through FileUtil.saveFile, which logs errors instead of
 * reporting them, so the save methods judge success by checking the file afterwards.
 */
package com.brarilin.framework.utlis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.brarilin.framework.AppConfig;
import com.brarilin.framework.interf.ImageCompressCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    //压缩后的最长边(px)
    private static final int MAX_SIDE = 1280;
    //压缩后的文件大小上限(字节)
    private static final int MAX_SIZE = 200 * 1024;

    /**
     * 在后台把图片缩到最长边不超过1280px、JPEG不超过200KB，存进目录savePath，在主线程回调新文件路径
     */
    public static void compressToAssignSize(Context context, final String filePath, final String savePath,
                                            final ImageCompressCallBack callBack) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread calls
        // this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = compress(filePath, savePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.success(result);
                        } else {
                            callBack.fail("compress failed: " + filePath);
                        }
                    }
                });
            }
        }).start();
    }

    //压缩并保存，失败时为null
    private static String compress(String filePath, String savePath) {
        Bitmap bitmap = decodeSampled(filePath, MAX_SIDE, MAX_SIDE);
        // Null means the file could not be decoded or no save folder was given; the callback then
        // receives fail.
        if (bitmap == null || savePath == null) {
            return null;
        }
        // Example: a 4000x3000 photo is sampled by 2 to 2000x1500, then a scale of 1280/2000 =
        // 0.64 gives 1280x960; images already within 1280 px are not enlarged.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality steps 90, 80 and so on down to 10, and stops there even if the JPEG is still
        // over 200 KB.
        while (bos.size() > MAX_SIZE && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // The encoded bytes are already in bos, so the bitmap can be freed before the file write.
        bitmap.recycle();
        File dir = new File(savePath);
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bos.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.getAbsolutePath();
    }

    /**
     * 读取图片文件，按屏幕大小缩小采样；文件不存在或不能解码时为null
     */
    public static Bitmap getBitmapFromFile(Context context, String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        DisplayMetrics dm = DeviceInfo.getDisplayMetrics(context);
        return decodeSampled(filePath, dm.widthPixels, dm.heightPixels);
    }

    //按2的幂采样，使图片不小于reqWidth x reqHeight的前提下尽量小
    private static Bitmap decodeSampled(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Zero sizes mean the bounds-only pass could not read the file as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles while both halved sides still reach the target. Example: a 4000x3000 image on a
        // 1080x1920 screen: 3000/2 = 1500 is under 1920, so the sample size stays 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 同步压缩图片到AppConfig.COMPRESS_PHOTO_PATH，返回新文件路径；压缩失败时返回原路径
     */
    public static String compress(Context context, String filePath) {
        String result = compress(filePath, AppConfig.COMPRESS_PHOTO_PATH);
        // Callers always get a usable path, falling back to the original file when compression
        // fails.
        return result != null ? result : filePath;
    }

    /**
     * 把图片以PNG存到filePath，缺少的目录会被创建
     */
    public static void saveBitmapToLocal(String filePath, Bitmap bitmap) {
        if (filePath == null || bitmap == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        FileUtil.saveFile(filePath, bos.toByteArray());
    }

    /**
     * 把图片srcPath复制到相册文件tarPath，成功时为true
     */
    public static boolean movePictureToAlbum(String srcPath, String tarPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        // Reads the whole file into memory; the loop repeats because one read may fill only part
        // of the array.
        byte[] data = new byte[(int) src.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(src);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileUtil.saveFile(tarPath, data);
        // saveFile reports no errors, so a copy counts as done only when the target's length
        // matches the bytes read.
        return new File(tarPath).length() == data.length;
    }

    /**
     * 把view中(x, y)起width x height的区域画成图片
     */
    public static Bitmap viewToBitmap2(View view, int x, int y, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by -x, -y puts (x, y) at the bitmap's origin; anything outside width x height
        // is clipped.
        canvas.translate(-x, -y);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 把图片以JPEG存进文件file；file是目录时存成其中的新文件。成功时为true
     */
    public static boolean saveBitmap2file(Bitmap bitmap, File file) {
        if (file.isDirectory()) {
            file = new File(file, System.currentTimeMillis() + ".jpg");
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos)) {
            return false;
        }
        FileUtil.saveFile(file.getAbsolutePath(), bos.toByteArray());
        // Success is judged only by the file existing after saveFile.
        return file.exists();
    }

    /**
     * 按原尺寸解码图片文件；不能解码时为null
     */
    public static Bitmap getBitmapByFile(File file) {
        // Decodes at full size without sampling, so a large image takes its full pixel memory.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 通知媒体库扫描图片文件，使它出现在相册里
     */
    public static void scanPhoto(Context context, String filePath) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }
}
