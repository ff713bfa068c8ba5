/*
 * Builds OkHttp interceptors: one that fills a signed parameter map, one that adds fixed headers,
 * and one that logs traffic.
 */
package com.brarilin.iolht.http;

import com.dorraria.base.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class InterceptorUtils {
     /**
      * Package-private. The map gets appKey and timestamp first and the sign is computed over
      * them, so sign must stay the last put.
      */
     static Interceptor getConfigRequestParamsInterceptor() {
        return new PublicRequestParamsInterceptor() {
            @Override
            public void fillParams(HashMap<String, String> headParams) {
                headParams.put("appKey", IolHtConfig.appKey);
                headParams.put("timestamp", String.valueOf(SignUtils.getUTCTimeStamp()));
                headParams.put("sign", SignUtils.signWithSecretByMD5(headParams));
            }
        };
    }

    public static Interceptor getConfigRequestHeadersInterceptor(String[] header) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                for (String s : header) {
                    // Each entry is name:value. For example, "Accept:json" gives the name Accept
                    // and the value json; an entry with no colon throws
                    // ArrayIndexOutOfBoundsException.
                    String[] split = s.split(":");
                    requestBuilder.addHeader(split[0], split[1]);
                }
                Request newRequest = requestBuilder.build();
                return chain.proceed(newRequest);
            }
        };
    }


    public static Interceptor getLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and full bodies.
        return loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

}
