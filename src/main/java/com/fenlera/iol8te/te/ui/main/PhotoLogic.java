/*
 * Keeps unfinished photo questions in one static map keyed by local flow id and shared by every
 * PhotoLogic instance. Saving with an existing id replaces the entry, finishing removes it, and
 * lookup returns null when none is stored.
 */
package com.fenlera.iol8te.te.ui.main;

import android.content.Context;

import java.util.HashMap;

public class PhotoLogic {

    public static HashMap<String, PhotoInfo> photoMap = new HashMap<>();

    public void savePhotoQuestion(Context context, String localFlowId, String filename, String question) {
        PhotoInfo photo = new PhotoInfo();
        photo.localFlowId = localFlowId;
        photo.filename = filename;
        photo.question = question;
        photoMap.put(localFlowId, photo);
    }

    public void finishePhotoQuestion(Context context, String localFlowId) {
        photoMap.remove(localFlowId);
    }

    public PhotoInfo getUnFinishPhotoQuestion(Context context, String localFlowId) {
        return photoMap.get(localFlowId);
    }

}
