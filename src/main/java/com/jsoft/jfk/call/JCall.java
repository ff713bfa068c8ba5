package com.jsoft.jfk.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

/**
 * The app's requests on one Volley queue: a JSON body in, the JSON answer parsed by fastjson into the
 * result class out, and pictures into ImageViews. init starts the queue when the app starts.
 */
public class JCall {

    private static RequestQueue queue;
    private static ImageLoader imageLoader;

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Sends jsonBody (application/json; charset=utf-8) with the method to url and hands the answer,
     * parsed into cls, to listener on the main thread; a network, HTTP or parse failure goes to
     * errorListener. Answers are not cached, since one url serves many bodies.
     */
    public static <T> void JsonResultRequest(int method, String url, String jsonBody, final Class<T> cls,
                                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JsonRequest<T> request = new JsonRequest<T>(method, url, jsonBody, listener, errorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    return Response.success(JSON.parseObject(json, cls), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * Shows placeholderRes in imageView until the picture at url arrives, errorRes if it fails.
     */
    public static void loadImage(String url, ImageView imageView, int placeholderRes, int errorRes) {
        imageLoader.get(url, ImageLoader.getImageListener(imageView, placeholderRes, errorRes));
    }
}
