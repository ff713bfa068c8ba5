/*
 * Fragment side of picture picking, working like BaseSelectPictureActivity but without the
 * multi-picture album choice. Results reach the fragment's own onActivityResult and
 * onRequestPermissionsResult because the fragment starts the intents and asks for the permission
 * itself. By default a cancel is ignored.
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
 * The fragment form of BaseSelectPictureActivity.
 */
public abstract class BaseSelectPictureFragment extends BaseFragment implements PictureSelector.Callback {

    private PictureSelector mPictureSelector;

    /**
     * Created on first use because mFragmentActivity is only set in onAttach, and a field
     * initialiser would run while it is still null. Later calls get the same selector, so the
     * output file stays in one place.
     */
    private PictureSelector selector() {
        if (mPictureSelector == null) {
            mPictureSelector = new PictureSelector(mFragmentActivity);
        }
        return mPictureSelector;
    }

    /**
     * The user left the camera or the album without a picture; nothing to do unless overridden.
     */
    @Override
    public void cancleSelectPicture(PictureFromType pictureFromType) {
    }

    public void selectPictureFromAlumOrCamera() {
        new AlertDialog.Builder(mFragmentActivity)
                .setItems(new CharSequence[]{getString(R.string.framework_picture_camera), getString(R.string.framework_picture_album)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
        if (PermissionUtil.isHasCameraPermission(mFragmentActivity)) {
            // The codes from PictureSelector fit in 16 bits, which support fragments require for
            // startActivityForResult.
            startActivityForResult(selector().cameraIntent(), PictureSelector.REQUEST_CAMERA);
        } else {
            // Fragment.requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult, not the activity's.
            requestPermissions(new String[]{PictureSelector.CAMERA_PERMISSION}, PictureSelector.REQUEST_CAMERA_PERMISSION);
        }
    }

    public void cropPicture(String filePath) {
        startActivityForResult(selector().cropIntent(filePath), PictureSelector.REQUEST_CROP);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selector().save(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Fragments have no onRestoreInstanceState; onViewStateRestored gets the same Bundle,
        // which is null when nothing was saved, and restore allows that.
        selector().restore(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!selector().onActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PictureSelector.REQUEST_CAMERA_PERMISSION) {
            // If granted, the camera request is made again and now passes the check; if refused or
            // empty, the screen hears a camera cancel.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPictureFromCamera();
            } else {
                cancleSelectPicture(PictureFromType.Camera);
            }
        }
    }
}
