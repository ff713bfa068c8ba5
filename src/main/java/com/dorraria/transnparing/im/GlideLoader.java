/*
 * Adapts the image picker's ImageLoader to Glide: each picture path is loaded into the given view
 * with the shared centre-crop options, and the request is bound to the view's context.
 */
package com.dorraria.transnparing.im;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorraria.base.glide.GlideRequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * Loads the picker's pictures with Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).apply(GlideRequestOptions.configNormalOptions()).into(imageView);
    }
}
