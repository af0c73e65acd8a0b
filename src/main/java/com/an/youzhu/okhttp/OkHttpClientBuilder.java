/*
 * Builds OkHttp clients through one lazily created shared instance. Each client gets 60-second
 * connect, write and read timeouts, a cookie jar persisted to shared preferences, and two
 * interceptors. The instance keeps the cookie jar of the last client it built so that clearCookie
 * can reset that jar's session.
 */
package com.an.youzhu.okhttp;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.okhttp.interceptor.UnifiedHeaderInterceptor;
import com.an.youzhu.okhttp.interceptor.UnifiedRequestInterceptor;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientBuilder {
    /**
     * Seconds; the same value is applied to the connect, write and read timeouts.
     */
    public static final long DEFAULT_TIMEOUT = 60;

    /**
     * Set only by getOkHttpClient, so clearCookie throws NullPointerException if no client has
     * been built yet. Each new client replaces this jar, so clearing reaches only the most
     * recently built one.
     */
    private ClearableCookieJar cookieJar;

    public void clearCookie() {
        cookieJar.clearSession();
    }

    private OkHttpClientBuilder() {
    }

    /**
     * Holder idiom: the JVM initializes SingletonHolder on the first call, which gives lazy,
     * thread-safe creation without locking.
     */
    public static OkHttpClientBuilder getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public OkHttpClient getOkHttpClient(boolean https) {
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(BFClassApp.getInstance()));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.cookieJar(cookieJar);

        // Interceptors run in the order they are added, so the request interceptor runs before the
        // header interceptor on every call.
        builder.addInterceptor(new UnifiedRequestInterceptor());
        builder.addInterceptor(new UnifiedHeaderInterceptor());

        return builder.build();
    }

    private static final class SingletonHolder {
        private static final OkHttpClientBuilder INSTANCE = new OkHttpClientBuilder();
    }




}
