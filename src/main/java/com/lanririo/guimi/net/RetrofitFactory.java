/*
 * Builds one shared Retrofit instance for the app's API calls, created lazily the first time
 * getInstance is called, through a holder class. The underlying OkHttp client gets 20-second
 * timeouts, a 10 MiB disk cache and basic request logging. It also gets a network interceptor that
 * rewrites the caching headers of every response, and the system HTTP proxy when one is
 * configured. Callers get service proxies with getInstance().getmRetrofit().create(...), as
 * SettingProcess does.
 */
package com.lanririo.guimi.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    /**
     * Timeout in seconds, used for the connect, write and read timeouts alike.
     */
    private Long    TIMEOUT    = 20L;
    private Retrofit mRetrofit = null;

    /**
     * Runs once, when SingleHolder is first touched. mRetrofit is always null at that point, so
     * the check always passes. GuimiApplication.getInstance() must already return a usable
     * context, because the cache directory is resolved from it.
     */
    private RetrofitFactory() {
        if (mRetrofit == null) {
            createRetrofit(GuimiApplication.getInstance());
        }
    }

    public Retrofit getmRetrofit() {
        return mRetrofit;
    }

    /**
     * The holder idiom relies on JVM class initialization, which makes the first call build the
     * instance exactly once even when threads race, without explicit locking.
     */
    public static RetrofitFactory getInstance() {
        return SingleHolder.instance;
    }

    private void createRetrofit(Context context) {
        mRetrofit = new Retrofit.Builder()
                .client(constructClient(context))
                .baseUrl(Define.ZKJ_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private OkHttpClient constructClient(Context context) {
        // 10L * 1024L * 1024L = 10,485,760 bytes of HTTP response cache.
        Long       cacheSize       = 10L * 1024L * 1024L;
        File       httpCacheDir    = FileUtils.getCacheDirectory(context, true);
        OkHttpClient.Builder owner = new OkHttpClient.Builder().connectTimeout(TIMEOUT, TimeUnit
                .SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .cache(new Cache(new File(httpCacheDir, "retrofit"), cacheSize))
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .addNetworkInterceptor(getNetworkInterceptor())
                .addInterceptor(getInterceptor())
                .retryOnConnectionFailure(true);
        try {
            // 使用系统配置的 HTTP 代理
            final String proxyStr   = "http://" + System.getProperty("http.proxyHost") + ":" + Integer.parseInt
                    (System.getProperty("http.proxyPort"));
            Uri          proxyUri   = Uri.parse(proxyStr);
            String       proxyHost  = proxyUri.getHost();
            int          proxyPort  = proxyUri.getPort();
            // Uri.getPort returns -1 when no port was parsed, so the proxy is only set when both
            // parts came back.
            if (!TextUtils.isEmpty(proxyHost) && (proxyPort != -1)) {
                owner.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            }
        } catch (Exception e) {
        }
        return owner.build();
    }

    private Interceptor getNetworkInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response     response     = chain.proceed(chain.request());
                Long         max_age      = 36000L;
                // 覆盖服务端的缓存策略
                return response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + max_age)
                        .removeHeader("Pragma")
                        .build();
            }
        };
    }

    /**
     * Forwards each request unchanged and returns the response as is.
     */
    private Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
    }

    private static class SingleHolder {
        static final RetrofitFactory instance = new RetrofitFactory();
    }

}
