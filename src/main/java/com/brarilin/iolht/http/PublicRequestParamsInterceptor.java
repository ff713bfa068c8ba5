package com.brarilin.iolht.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the public parameters of every request as HTTP headers. Subclasses fill them, fresh for
 * each request; a null value is left out.
 */
public abstract class PublicRequestParamsInterceptor implements Interceptor {

    public abstract void fillParams(HashMap<String, String> headParams);

    @Override
    public Response intercept(Chain chain) throws IOException {
        HashMap<String, String> headParams = new HashMap<>();
        fillParams(headParams);
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headParams.entrySet()) {
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
