/*
 * Builds the Retrofit instance that every call-service API interface goes through, once per
 * process. The private constructor sets up an OkHttp client with timeouts, the public-header
 * interceptor and the logging interceptor. It adds an HTTP proxy only when a host is configured,
 * then builds Retrofit with RxJava2 call adapters and Gson conversion. The holder class makes
 * creation lazy and thread-safe, because the JVM runs its initializer on the first getInstance
 * call.
 */
package com.brarilin.iolht.http;

import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the call service: its API url, the public headers, body logging, and the
 * proxy when one is configured.
 */
public class ServiceFactory {
    /**
     * Applied separately to connect, read and write; each is its own limit, not a total for the
     * call.
     */
    private static final int TIMEOUT_SECONDS = 15;

    private final Retrofit retrofit;

    private ServiceFactory() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new PublicRequestHeadersInterceptor())
                .addInterceptor(InterceptorUtils.getLoggingInterceptor());
        // With an empty or null host, no proxy is set on the client.
        if (!TextUtils.isEmpty(IolHtConfig.Proxy.PROXY_HOST)) {
            client.proxy(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(IolHtConfig.Proxy.PROXY_HOST, IolHtConfig.Proxy.PROXY_PORT)));
            // The authenticator is registered only when a proxy user name is set. OkHttp consults
            // it when the proxy answers 407.
            if (!TextUtils.isEmpty(IolHtConfig.Proxy.PROXY_AUTH)) {
                client.proxyAuthenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) {
                        String credential = Credentials.basic(IolHtConfig.Proxy.PROXY_AUTH,
                                IolHtConfig.Proxy.PROXY_PSW);
                        // Repeats the original request with a Basic Proxy-Authorization header
                        // built from the configured user name and password.
                        return response.request().newBuilder()
                                .header("Proxy-Authorization", credential).build();
                    }
                });
            }
        }
        // The config values are read here, during the single construction, so changing them after
        // the first getInstance has no effect on this client.
        retrofit = new Retrofit.Builder()
                .baseUrl(IolHtConfig.Url.SERVICE_API)
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ServiceFactory getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final ServiceFactory instance = new ServiceFactory();
    }

    /**
     * Each call returns a new implementation of the given interface, backed by the shared client.
     */
    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
