/*
 * Builds and caches a single Retrofit for whatever host NetControuct currently reports. It
 * rebuilds the client and the Retrofit whenever that host differs from the one used last time.
 */
package com.common.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit (RxJava 2, Gson) for NetControuct's host, built again when the host changes.
 */
public class CommonRetrofitFactory {
    private static final long TIMEOUT = 20L;
    private static final CommonRetrofitFactory instance = new CommonRetrofitFactory();

    /**
     * Both fields are read and written only inside the synchronized getRetrofit, so they always
     * describe the same build.
     */
    private Retrofit retrofit;
    private String retrofitHost;

    private CommonRetrofitFactory() {
    }

    public static CommonRetrofitFactory getInstance() {
        return instance;
    }

    public synchronized Retrofit getRetrofit() {
        // A null host, before setHost is first called, ends in a NullPointerException in this
        // method.
        String host = NetControuct.getHost();
        // Example: the host switches from A to B, so the next call builds a new client and
        // Retrofit. Retrofit objects that callers kept earlier still point at A.
        if (retrofit == null || !host.equals(retrofitHost)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .build();
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(host.endsWith("/") ? host : host + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitHost = host;
        }
        return retrofit;
    }
}
