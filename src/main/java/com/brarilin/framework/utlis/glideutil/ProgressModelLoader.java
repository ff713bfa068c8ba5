/*
 * Returns, for each string model, a new ProgressDataFetcher that carries the single listener given
 * at construction, so every fetch from one loader reports to the same callback; width and height
 * are ignored.
 */
package com.brarilin.framework.utlis.glideutil;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.b.d;

import java.io.InputStream;

/**
 * Glide 进度条 ModelLoader
 */
public class ProgressModelLoader implements d<String> {

    private ProgressListener mProgressListener;

    public ProgressModelLoader(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    public c_2<InputStream> getResourceFetcher(String model, int width, int height) {
        return new ProgressDataFetcher(model, mProgressListener);
    }
}
