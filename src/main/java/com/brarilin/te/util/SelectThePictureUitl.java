package com.brarilin.te.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brarilin.framework.AppConfig;

import java.io.File;

/**
 * 选头像：拍照(结果请求码3022，界面再调系统裁剪)或从相册选图并裁剪(结果请求码3023)；图片存到PictureFilePath
 */
public class SelectThePictureUitl {

    public static final int REQUEST_CAMERA = 3022;
    public static final int REQUEST_GALLERY_CROP = 3023;

    /**
     * 拍照或裁剪输出的文件路径
     */
    public static String PictureFilePath;

    private static File newPictureFile() {
        File dir = new File(AppConfig.PHOTO_PATH);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        PictureFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * An address another app can write file through: from Android 7 on, the FileProvider's, with
     * the write grant added to intent; before that, the file's own.
     */
    private static Uri writableUri(Activity activity, Intent intent, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 调起相机，照片存到PictureFilePath
     */
    public static void takePhotoFromCamera(Activity activity) {
        File file = newPictureFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, writableUri(activity, intent, file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选图并裁剪成1:1，裁剪结果存到PictureFilePath
     */
    public static void doPickPhotoFromGalleryWithCrop(Activity activity) {
        File file = newPictureFile();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        Uri uri = writableUri(activity, intent, file);
        // Only the camera's EXTRA_OUTPUT is copied into the clip data by the system, so the grant
        // reaches the crop's output through a clip of its own.
        intent.setClipData(ClipData.newRawUri("output", uri));
        intent.putExtra("output", uri);
        activity.startActivityForResult(intent, REQUEST_GALLERY_CROP);
    }
}
