/*
 * Base for single-record screens: a status view switching between loading, content, empty and
 * error sits over a container inflated from the subclass layout. initWidget inflates that
 * container. initData then checks for a proxy and otherwise calls loadData, which picks a
 * subscriber by isNeedNetwork, subscribes it to requestData on the default schedulers and keeps it
 * so onStop can dispose it. Accepted results go through onDataReceivedNext to renderContainer and
 * the content state, completion clears isFirstLoad, and errors end in the error state.
 */
package com.an.youzhu.base.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.constant.Config;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.utils.NetworkUtils;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.widget.StatusView;

import io.reactivex.Observable;

import retrofit2.HttpException;

public abstract class BaseDetailFragment<T> extends BaseFragment  {

    protected View container;
    protected FrameLayout detailContainer;
    protected StatusView mStatusView;
    /**
     * Cleared by onDataSuccessReceived when a load completes; nothing in this class sets it back
     * to true.
     */
    protected boolean isFirstLoad = true;
    protected ProgressSubscriber<OperateResult<T>> subscriber;
    private Observable<OperateResult<T>> mObservable;


    @Override
    protected void initData() {
        // When a proxy is detected, only a bottom tip is shown: no request starts and the status
        // view is not changed here.
        if (NetworkUtils.checkProxy(mActivity)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance().showBottomTip("请关闭爬虫代理");
                }
            });
        } else
            loadData(true);
    }

    /**
     * anim only decides whether the loading state is shown before a networked request; the local
     * branch ignores it.
     */
    private void loadData(boolean anim) {
        if (isNeedNetwork())
            subscriber =  createSubscriber();
        else
            subscriber = createNoNetworkSubscriber();
        // Without a connection the request is never made. The fresh subscriber has not been
        // subscribed yet, so the null check guards its disposable before disposing.
        if (isNeedNetwork() && !NetworkUtils.isNetworkConnected(getContext())) {
            if (subscriber.getDisposable() != null && !subscriber.getDisposable().isDisposed()) {
                subscriber.getDisposable().dispose();
            }
            ToastUtils.getInstance().showNetFail();
            mStatusView.showError();
        } else if (!isNeedNetwork()) {
            mObservable = requestData();
            mObservable.compose(TransformUtil.defaultSchedulers()).subscribe(subscriber);
        } else  {
            if (anim)
                mStatusView.showLoading();
            mObservable = requestData();
            mObservable.compose(TransformUtil.defaultSchedulers()).subscribe(subscriber);
        }
    }

    protected void reloadPage() {
        loadData(true);
    }

    protected void reloadPage(boolean anim) {
        loadData(anim);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.base_fragment_detail;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mStatusView = $(R.id.status_view);
        detailContainer = $(R.id.detailContainer);
        // Retrying from the error state always reloads with the loading state shown.
        mStatusView.setOnRetryListener(v -> loadData(true));
        // Inflating with a null root drops the layout root's own layout parameters; the view is
        // then added to detailContainer with default ones.
        container = LayoutInflater.from(getContext()).inflate(setContainerLayoutId(), null, false);
        detailContainer.addView(container);
    }

    protected abstract void renderContainer(OperateResult<T> t);

    protected abstract int setContainerLayoutId();
    protected abstract Observable<OperateResult<T>> requestData();
    /**
     * For subclasses with nothing to fetch: emits one result with HTTP_NO_REQUEST_CODE and
     * completes. Both subscribers pass that code on to onDataReceivedNext as if it were data.
     */
    protected Observable noRequestOb(){
        OperateResult<T> operateResult = OperateResult.getInstance();
        operateResult.setCode(Config.HTTP_NO_REQUEST_CODE);
        return Observable.just(operateResult);
    }
    /**
     * Subscriber for networked loads. It assigns the field itself, and loadData then assigns the
     * same object again.
     */
    private ProgressSubscriber<OperateResult<T>> createSubscriber() {
        subscriber = new ProgressSubscriber<OperateResult<T>>(this) {

            @Override
            public void onComplete() {
                super.onComplete();
                onDataSuccessReceived();
            }

            @Override
            public void onError(Throwable e) {
                try {
                    Log.e("BaseDetailFragment", e.getLocalizedMessage());
                    // An HTTP error whose status equals Config.UNAUTHORIZED restarts the app.
                    // onDataErrorReceived runs in finally in every case, even if logging throws.
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == Config.UNAUTHORIZED) {
                            BFClassApp.rebootApp();
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    onDataErrorReceived();
                }
            }

            @Override
            public void onNext(OperateResult<T> t) {
                // Non-ok results first update the login state and show a tip, then choose the
                // screen state by code.
                if (t.ok()) {
                    onDataReceivedNext(t);
                } else {
                    // Code -1 with a message containing TOKEN stores isLogin as false.
                    if (t.getCode() == -1 && t.getMsg() != null && t.getMsg().contains("TOKEN")) {
                        PrefUtils.putBoolean(BFClassApp.getInstance(), "isLogin", false);
                    }
                    // The server's token-invalid text is swapped for the local token_invalid
                    // string. A message containing the login marker text also clears isLogin, and
                    // any other message is shown as is.
                    if (!TextUtils.isEmpty(t.getMsg())) {
                        if (getString(R.string.token_invalid_server).equals(t.getMsg())) {
                            ToastUtils.getInstance().showBottomTip(R.string.token_invalid);
                        } else {
                            if (t.getMsg() != null && t.getMsg().contains("登录")) {
                                ToastUtils.getInstance().showBottomTip(R.string.token_invalid);
                                PrefUtils.putBoolean(BFClassApp.getInstance(), "isLogin", false);
                            } else {
                                ToastUtils.getInstance().showBottomTip(t.getMsg());
                            }
                        }
                    }
                    // Any code other than empty or no-request goes to this subscriber's own
                    // onError with an IllegalArgumentException. That ends in the error state
                    // without a reboot, since it is not an HttpException.
                    if (t.getCode() == Config.HTTP_EMPTY_DATA_CODE) {//没数据
                        mStatusView.showEmpty();
                    } else if (t.getCode() == Config.HTTP_NO_REQUEST_CODE) {
                        onDataReceivedNext(t);
                    } else {
                        onError(new IllegalArgumentException());
                    }
                }
            }
        };
        return subscriber;
    }

    /**
     * Subscriber used when isNeedNetwork is false: it keeps the same code handling but has no
     * login or tip side effects, and its onComplete calls only onDataSuccessReceived.
     */
    private ProgressSubscriber<OperateResult<T>> createNoNetworkSubscriber() {
        subscriber = new ProgressSubscriber<OperateResult<T>>(this) {

            @Override
            public void onComplete() {
                onDataSuccessReceived();
            }

            @Override
            public void onError(Throwable e) {
                try {
                    Log.e("BaseDetailFragment", e.getLocalizedMessage());
                } catch (Exception ex) {
                } finally {
                    onDataErrorReceived();
                }
            }

            @Override
            public void onNext(OperateResult<T> t) {
                if (t.ok()) {
                    onDataReceivedNext(t);
                } else {
                    if (t.getCode() == Config.HTTP_EMPTY_DATA_CODE) {//没数据
                        mStatusView.showEmpty();
                    } else if (t.getCode() == Config.HTTP_NO_REQUEST_CODE) {
                        onDataReceivedNext(t);
                    } else {
                        onError(new IllegalArgumentException());
                    }
                }
            }
        };
        return subscriber;

    }

    /**
     * Renders first and then reveals, so the content is filled before it becomes visible.
     */
    protected void onDataReceivedNext(OperateResult<T> t) {
        renderContainer(t);
        mStatusView.showContent();
    }

    protected void onDataSuccessReceived() {
        isFirstLoad = false;
    }

    /**
     * Null-checked, unlike the other status view calls, so it tolerates a status view that was
     * never found.
     */
    protected void onDataErrorReceived() {
        if (mStatusView != null)
            mStatusView.showError();
    }


    /**
     * Override to return false for local sources. That selects createNoNetworkSubscriber and skips
     * the connectivity check and the loading state.
     */
    protected boolean isNeedNetwork(){
        return true;
    }
    /**
     * Disposes the live request when the fragment stops, so its callbacks no longer reach the
     * views. Starting again does not reload by itself.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (subscriber != null && subscriber.getDisposable() != null && !subscriber.getDisposable().isDisposed()) {
            subscriber.getDisposable().dispose();
        }
    }
}
