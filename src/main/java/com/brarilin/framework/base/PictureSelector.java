/*
 * Builds the intents for the camera, the album and the crop, and turns their results into local
 * file paths for a Callback. The camera and the crop write into a new file under
 * AppConfig.PHOTO_PATH that is shared through a FileProvider. That file is the one piece of state:
 * it is set when the intent is built and read when the result arrives, so save and restore must
 * carry it across recreation. Album pictures given as content Uris are copied into that folder, so
 * callers receive file paths.
 */
package com.brarilin.framework.base;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brarilin.framework.AppConfig;
import com.brarilin.framework.bean.PictureFromType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * What BaseSelectPictureActivity and BaseSelectPictureFragment share: the intents for the camera,
 * the album and the crop, and turning their results into file paths for the screen's callbacks.
 */
class PictureSelector {

    /**
     * Distinct request codes let onActivityResult pick out its own results and ignore the screen's
     * other requests.
     */
    static final int REQUEST_CAMERA = 0x701;
    static final int REQUEST_ALBUM = 0x702;
    static final int REQUEST_ALBUM_MULTIPLE = 0x703;
    static final int REQUEST_CROP = 0x704;
    static final int REQUEST_CAMERA_PERMISSION = 0x705;
    static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String OUT_FILE = "pictureSelectorOutFile";

    interface Callback {
        void selectPictureFilePath(String filePath, PictureFromType pictureFromType);

        void selectPicturesFilePath(List<PhotoInfo> photoInfos, PictureFromType pictureFromType);

        void cancleSelectPicture(PictureFromType pictureFromType);
    }

    private final Context mContext;
    /**
     * Output file of the latest camera or crop intent; each new intent of either kind replaces it,
     * so only one can be pending.
     */
    private File mOutFile;

    PictureSelector(Context context) {
        mContext = context;
    }

    Intent cameraIntent() {
        mOutFile = newFile(".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to this file through EXTRA_OUTPUT, and the write
        // grant lets the camera app use the content Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mOutFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** Keeps the file the camera or the crop writes over the screen being recreated meanwhile. */
    void save(Bundle outState) {
        outState.putSerializable(OUT_FILE, mOutFile);
    }

    void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(OUT_FILE)) {
            mOutFile = (File) savedInstanceState.getSerializable(OUT_FILE);
        }
    }

    static Intent albumIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With multiple true, the picker may return several items in the ClipData, which
        // onActivityResult reads.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }

    Intent cropIntent(String filePath) {
        mOutFile = newFile("_crop.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(new File(filePath)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Asks the crop app for a square 300 by 300 picture, saved to the output file instead of
        // returned in the intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mOutFile));
        return intent;
    }

    /**
     * Hands a result of one of the requests above to the callback; returns false for other requests.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data, Callback callback) {
        PictureFromType type;
        switch (requestCode) {
            case REQUEST_CAMERA:
                type = PictureFromType.Camera;
                break;
            case REQUEST_ALBUM:
            case REQUEST_ALBUM_MULTIPLE:
                type = PictureFromType.Alum;
                break;
            case REQUEST_CROP:
                type = PictureFromType.CropImage;
                break;
            default:
                return false;
        }
        // Any result other than RESULT_OK, such as the user backing out, is reported as a cancel
        // of that source.
        if (resultCode != Activity.RESULT_OK) {
            callback.cancleSelectPicture(type);
            return true;
        }
        try {
            if (requestCode == REQUEST_ALBUM_MULTIPLE) {
                List<PhotoInfo> photoInfos = new ArrayList<>();
                ClipData clipData = data.getClipData();
                // A single choice may come only in getData without ClipData; both cases end up as
                // a list.
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        photoInfos.add(photoInfo(copyToFile(clipData.getItemAt(i).getUri())));
                    }
                } else {
                    photoInfos.add(photoInfo(copyToFile(data.getData())));
                }
                callback.selectPicturesFilePath(photoInfos, type);
            } else if (requestCode == REQUEST_ALBUM) {
                callback.selectPictureFilePath(copyToFile(data.getData()), type);
            } else {
                // Camera and crop return no data of their own; the picture is in mOutFile, which
                // restore must have set if the screen was recreated.
                callback.selectPictureFilePath(mOutFile.getAbsolutePath(), type);
            }
        } catch (IOException e) {
            // A picture that cannot be read or copied turns the whole result into a cancel.
            callback.cancleSelectPicture(type);
        }
        return true;
    }

    private static PhotoInfo photoInfo(String path) {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPhotoPath(path);
        return photoInfo;
    }

    private File newFile(String suffix) {
        // The name is the current time in milliseconds plus the suffix, as 12345.jpg or
        // 12345_crop.jpg; it relies on initAPPFilePath having set the folder.
        return new File(AppConfig.PHOTO_PATH, System.currentTimeMillis() + suffix);
    }

    private Uri uriOf(File file) {
        // The authority is the package name plus .fileprovider, so a FileProvider with that
        // authority must cover the photo folder, or getUriForFile throws.
        return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
    }

    /**
     * The album hands back a content Uri; the picture is copied into the photo folder so that the
     * screen gets a file path.
     */
    private String copyToFile(Uri uri) throws IOException {
        // A file Uri already names a path, so that path is handed back without a copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = newFile(".jpg");
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB blocks until read returns -1 at the end of the stream.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
