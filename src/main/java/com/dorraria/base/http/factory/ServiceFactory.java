package com.dorraria.base.http.factory;

import android.text.TextUtils;

import com.dorraria.transnparing.api.TranSparringServiceApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the lesson API: Gson bodies, RxJava 2 Observables, OkHttp 3.
 * The base URL is the setting te.backend (a URL ending in "/") when it is set, otherwise
 * TranSparringServiceApi.BASE_URL; the API paths (transparring/...) are resolved against it.
 */
public class ServiceFactory {

    private static final String BACKEND_SETTING = "te.backend";

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static class SingleHolder {
        static final ServiceFactory INSTANCE = new ServiceFactory();
    }

    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return SingleHolder.INSTANCE;
    }

    public <T> T createService(Class<T> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    private static String getBaseUrl() {
        String backend = System.getProperty(BACKEND_SETTING);
        return TextUtils.isEmpty(backend) ? TranSparringServiceApi.BASE_URL : backend;
    }
}
