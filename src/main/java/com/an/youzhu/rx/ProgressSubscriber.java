package com.an.youzhu.rx;

import android.text.TextUtils;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.constant.Config;
import com.an.youzhu.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Base observer of the requests: keeps the Disposable, toasts the message of a failed result and a
 * failure tip on errors (HTTP 401 restarts the app). The view (an IView or a fragment) is not used.
 */
public class ProgressSubscriber<T> implements Observer<T> {

    private Disposable disposable;

    public ProgressSubscriber(Object view) {
    }

    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        if (t instanceof OperateResult && !((OperateResult) t).ok() && !TextUtils.isEmpty(((OperateResult) t).getMsg())) {
            ToastUtils.getInstance().showBottomTip(((OperateResult) t).getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.getInstance().showNetFail();
        if (e instanceof HttpException && ((HttpException) e).code() == Config.UNAUTHORIZED) {
            BFClassApp.rebootApp();
        }
    }

    @Override
    public void onComplete() {
    }
}
