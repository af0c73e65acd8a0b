package com.an.youzhu.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TransformUtil {

    /**
     * Runs the request on the io scheduler and delivers the results on the Android main thread.
     */
    public static <T> ObservableTransformer<T, T> defaultSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Composed after defaultSchedulers by the presenters; the app shows nothing more while a request
     * runs, so the same schedulers are applied and the subscriber is not used.
     */
    public static <T> ObservableTransformer<T, T> toSubscribe(ProgressSubscriber subscriber) {
        return defaultSchedulers();
    }
}
