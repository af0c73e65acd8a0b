/*
 * An OkHttp interceptor that rewrites each outgoing request's User-Agent before passing it down
 * the chain.
 */
package com.an.youzhu.okhttp.interceptor;

import com.an.youzhu.constant.Config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the User-Agent header of every request to Config.USER_AGENT.
 */
public class UnifiedHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing User-Agent value instead of adding a second one.
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", Config.USER_AGENT)
                .build());
    }
}
