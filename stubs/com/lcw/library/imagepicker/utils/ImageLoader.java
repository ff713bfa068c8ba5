package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/*
 * Stand-in for lcw's ImagePicker 2.x (com.lcw.library.imagepicker): how the picker shows a picture
 * file, supplied by the app.
 */
public interface ImageLoader {

    void loadImage(ImageView imageView, String imagePath);
}
