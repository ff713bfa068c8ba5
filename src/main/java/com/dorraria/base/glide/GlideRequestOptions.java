package com.dorraria.base.glide;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options shared by the lesson screens.
 */
public class GlideRequestOptions {

    /**
     * Circle crop (head icons); the placeholder also shows when loading fails.
     */
    public static RequestOptions configCircleOptions(int placeholderRes) {
        return new RequestOptions().circleCrop().placeholder(placeholderRes).error(placeholderRes);
    }

    /**
     * Centre crop with rounded corners of the given radius in pixels.
     */
    public static RequestOptions configRoundOptions(int radius) {
        return new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius));
    }

    public static RequestOptions configNormalOptions() {
        return new RequestOptions().centerCrop();
    }

    /**
     * The whole picture, scaled to fit without cropping.
     */
    public static RequestOptions configWholeOptions() {
        return new RequestOptions().fitCenter();
    }
}
