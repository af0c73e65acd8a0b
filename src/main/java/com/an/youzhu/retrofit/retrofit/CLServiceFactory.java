package com.an.youzhu.retrofit.retrofit;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.an.youzhu.BFClassApp;
import com.an.youzhu.constant.Config;
import com.an.youzhu.constant.URLConfig;
import com.an.youzhu.okhttp.OkHttpClientBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Makes the Retrofit services. The base URL is the system property youzhu.baseUrl when set, else
 * URLConfig.BASE_APP_URL. One Retrofit (and OkHttp client) is kept and built again only when the
 * base URL or the application instance changes.
 */
public class CLServiceFactory {

    private Retrofit retrofit;
    private BFClassApp app;

    private CLServiceFactory() {
    }

    public static CLServiceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized <S> S createService(Class<S> serviceClass) {
        String baseUrl = System.getProperty("youzhu.baseUrl", URLConfig.BASE_APP_URL);
        if (retrofit == null || app != BFClassApp.getInstance() || !retrofit.baseUrl().toString().equals(baseUrl)) {
            app = BFClassApp.getInstance();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OkHttpClientBuilder.getInstance().getOkHttpClient(Config.HTTPS_VALID))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build();
        }
        return retrofit.create(serviceClass);
    }

    private static final class SingletonHolder {
        private static final CLServiceFactory INSTANCE = new CLServiceFactory();
    }
}
