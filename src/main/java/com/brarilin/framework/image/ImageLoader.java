/*
 * Loads network images into an ImageView through Glide. with hands the view straight to Glide.
 * withNoInto wraps the view in a CustomViewTarget whose four callbacks each just call
 * setImageDrawable. The placeholder shows while loading, after a failure (it is also the error
 * drawable) and when the request is cleared. The loaded drawable shows on success, without Glide's
 * own ImageView handling.
 */
package com.brarilin.framework.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 网络图片加载(Glide)
 */
public class ImageLoader {

    /**
     * 加载图片到imageView
     */
    public static void with(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 不经Glide的into(ImageView)加载：取到的图片用setImageDrawable设置，加载中和失败时显示placeholder。
     * 用于自己绘制图片的ImageView(例如圆形头像)，它们不适合Glide的过渡效果。
     */
    public static void withNoInto(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    protected void onResourceLoading(@Nullable Drawable placeholder) {
                        view.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.setImageDrawable(errorDrawable);
                    }

                    // Glide calls this when the request is cleared or the target is reused;
                    // showing the placeholder drops the earlier drawable, which Glide may then
                    // recycle.
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        view.setImageDrawable(placeholder);
                    }
                });
    }
}
