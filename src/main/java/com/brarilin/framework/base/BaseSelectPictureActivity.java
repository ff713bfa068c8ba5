/*
 * Activity side of picture picking: it asks PictureSelector for the camera, album and crop
 * intents, starts them, and passes each result back through PictureSelector, which calls the
 * screen's Callback methods. Using the camera first checks the permission; when it was missing,
 * the camera is retried after it is granted, or a camera cancel is reported if it is refused. The
 * file the camera or crop writes to is saved with the instance state, so a result that arrives
 * after the screen was recreated still finds it.
 */
package com.brarilin.framework.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.brarilin.framework.bean.PictureFromType;
import com.brarilin.framework.utlis.PermissionUtil;
import com.brarilin.te.R;

/**
 * A screen that lets the user choose a picture from the album or take one with the camera, and
 * crop it. The chosen file comes back through selectPictureFilePath (one picture),
 * selectPicturesFilePath (several from the album) or cancleSelectPicture.
 */
public abstract class BaseSelectPictureActivity extends BaseActivity implements PictureSelector.Callback {

    /**
     * Built with this screen as its Context; it holds the output file of the last camera or crop
     * request.
     */
    private final PictureSelector mPictureSelector = new PictureSelector(this);

    /**
     * Asks whether to take a photo or pick one from the album.
     */
    public void selectPictureFromAlumOrCamera() {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.framework_picture_camera), getString(R.string.framework_picture_album)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 is the camera entry and 1 the album; the album here
                                // allows one picture, reported through selectPictureFilePath.
                                if (which == 0) {
                                    selectPictureFromCamera();
                                } else {
                                    startActivityForResult(PictureSelector.albumIntent(false), PictureSelector.REQUEST_ALBUM);
                                }
                            }
                        })
                .show();
    }

    public void selectPictureFromCamera() {
        if (PermissionUtil.isHasCameraPermission(this)) {
            startActivityForResult(mPictureSelector.cameraIntent(), PictureSelector.REQUEST_CAMERA);
        } else {
            // The request carries REQUEST_CAMERA_PERMISSION, the code that
            // onRequestPermissionsResult below waits for.
            PermissionUtil.requestPermission(this, new String[]{PictureSelector.CAMERA_PERMISSION}, PictureSelector.REQUEST_CAMERA_PERMISSION);
        }
    }

    public void selectPictureFromAlum() {
        startActivityForResult(PictureSelector.albumIntent(true), PictureSelector.REQUEST_ALBUM_MULTIPLE);
    }

    public void cropPicture(String filePath) {
        startActivityForResult(mPictureSelector.cropIntent(filePath), PictureSelector.REQUEST_CROP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPictureSelector.save(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPictureSelector.restore(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PictureSelector answers false for request codes that are not its own, and only those
        // reach the default handling.
        if (!mPictureSelector.onActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PictureSelector.REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPictureFromCamera();
            } else {
                cancleSelectPicture(PictureFromType.Camera);
            }
        }
    }
}
