package com.an.youzhu.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The code adds nothing to the request itself (the bodies carry userId and token), so this passes
 * every request on unchanged.
 */
public class UnifiedRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
