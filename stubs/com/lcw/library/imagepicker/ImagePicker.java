/*
 * Settings stay in one shared instance from one start to the next until changed; start puts none
 * of them in the Intent, so ImagePickerActivity reads them from that instance.
 */
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.utils.ImageLoader;

/*
 * Stand-in for lcw's ImagePicker 2.x (com.lcw.library.imagepicker): the picker's settings, and start,
 * which opens ImagePickerActivity; the paths chosen come back to onActivityResult as the string
 * list extra "selectItems".
 */
public class ImagePicker {

    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static final ImagePicker INSTANCE = new ImagePicker();

    String title;
    boolean showCamera;
    boolean showImage = true;
    boolean showVideo = true;
    boolean filterGif;
    boolean singleType;
    int maxCount = 1;
    ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker filterGif(boolean filterGif) {
        this.filterGif = filterGif;
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
