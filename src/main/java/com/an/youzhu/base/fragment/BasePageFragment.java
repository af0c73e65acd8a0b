/*
 * Drives paged list loading for a fragment. The page strategy built in initData calls load with a
 * page index and size. load checks connectivity, shows the loading view on the first load, and
 * subscribes the shared mObserver to the subclass's requestData stream. A successful result goes
 * first to onDataReceivedNext, which clears mDataList on the first page and picks the empty,
 * has-more or no-more state. It then goes to onNextDataReceived, which appends the items, and
 * onComplete finishes the page as a success. Errors, failed results and a missing network end in
 * finishLoad(false) and the error view.
 */
package com.an.youzhu.base.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.page.IPageStrategy;
import com.an.youzhu.base.page.StrategyI;
import com.an.youzhu.constant.Config;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.utils.NetworkUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.widget.StatusView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * 分页页面的封装
 */
public abstract class BasePageFragment<T> extends BaseFragment {


    /**
     * Page-level status view looked up in initWidget; it may be null, so every use checks it
     * first.
     */
    protected StatusView mStatusView;

    /**
     * The data list.
     */
    protected List<T> mDataList = new ArrayList<>();

    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_LOAD_MORE = 1 << 1;
    /**
     * Only the retry listener reads this; it decides whether a retry calls loadPage with true, as
     * the initial load and reloadPage do, or with false.
     */
    protected int mCurrentAction = ACTION_REFRESH;

    /**
     * Set in onPause and cleared by visibleToUser after doNeedReload runs, and only when
     * ifNeedReloadWhenBack returns true.
     */
    private boolean isNeedReload;//标志是否需要重新加载数据-----场景：退到后台然后再打开app

    /**
     * Stays true until the first successful completion. While it is true, loading the first page
     * shows the loading view and calls initLoading, and onDataSuccessReceived calls
     * firstRenderPage.
     */
    protected boolean isFirstLoad = true;

    /**
     * One observer instance is subscribed for every request, so mDisposable holds the most recent
     * subscription.
     */
    protected Observer<OperateResult<T>> mObserver;
    protected Disposable mDisposable;
    protected Observable<OperateResult<T>> mObservable;

    protected IPageStrategy page;

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mStatusView = $(R.id.status_view);
        if (mStatusView != null) {
            // Retrying after an error repeats the same kind of load, chosen by mCurrentAction.
            mStatusView.setOnRetryListener(v -> {
                if (mCurrentAction == ACTION_REFRESH) {
                    page.loadPage(true);
                } else {
                    page.loadPage(false);
                }
            });
        }
    }

    /**
     * 是否在Fragment退到后台再打开重新刷新数据
     *
     * @return if need reload data
     */
    protected boolean ifNeedReloadWhenBack() {
        return false;
    }

    private void visibleToUser() {
        if (isNeedReload) {
            doNeedReload();
            isNeedReload = false;
        }
    }

    /**
     * 是否显示loading视图
     */
    protected boolean filterLoading() {
        return false;
    }


    protected boolean isAutoRequestData() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        mObserver = new Observer<OperateResult<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onNext can cut off a failed stream and onDestroy can cancel a request
                // still in flight.
                mDisposable = d;
            }

            @Override
            public void onNext(OperateResult<T> t) {
                Log.i("BasePageFragment", "onNext----");

                // A failed result goes through onError so the error view and finishLoad(false) are
                // handled in one place. loadComplete runs here and again in onError's finally
                // block, so it must tolerate a second call. The stream is disposed first, so its
                // onComplete does not also report the load as a success.
                if (!t.ok()) {
                    if (!TextUtils.isEmpty(t.getMsg())) {
                        ToastUtils.getInstance().showFail(t.getMsg());
                    }
                    mDisposable.dispose();
                    loadComplete();
                    onError(new IllegalArgumentException());
                    return;
                }
                loadComplete();
                // Order matters: onDataReceivedNext clears mDataList for the first page before
                // onNextDataReceived appends the new items, so swapping the calls would wipe the
                // first page's data.
                BasePageFragment.this.onDataReceivedNext(checkListData(t));
                BasePageFragment.this.onNextDataReceived(t);
            }

            @Override
            public void onError(Throwable e) {
                // Any exception raised while logging or checking the status code is caught, so the
                // finally block always restores the view state.
                try {
                    Log.i("BasePageFragment", e.getLocalizedMessage());
                    if (e instanceof HttpException) {
                        // An HTTP status equal to Config.UNAUTHORIZED restarts the app through
                        // BFClassApp.rebootApp, and the finally block still runs afterwards.
                        if (((HttpException) e).code() == Config.UNAUTHORIZED) {
                            BFClassApp.rebootApp();
                        }
                    }
                } catch (Exception ex) {
                    Log.i("BasePageFragment", ex.getLocalizedMessage());
                } finally {
                    // Always runs: it ends the load, shows the error view, calls the subclass hook
                    // and reports the page as failed.
                    loadComplete();
                    if (mStatusView != null) {
                        mStatusView.showError();
                    }
                    onDataErrorReceived();
                    BasePageFragment.this.page.finishLoad(false);
                }
            }

            @Override
            public void onComplete() {
                Log.i("BasePageFragment", "onCompleted----");
                // Not reached after a failed result, because onNext disposed the stream first;
                // here the page is reported as loaded.
                BasePageFragment.this.onDataSuccessReceived();
                BasePageFragment.this.page.finishLoad(true);
            }
        };

        // Created after mObserver so the automatic first load below already has an observer to
        // subscribe.
        page = createPageStrategyI();

        if (isAutoRequestData()) {
            page.loadPage(true);
        }
    }

    protected void onNextDataReceived(OperateResult<T> t) {
        // Appends rather than replaces, and a null item list adds nothing.
        mDataList.addAll(t.getItems() == null ? new ArrayList<T>() : t.getItems());
    }

    private IPageStrategy createPageStrategyI() {
        return new StrategyI() {
            @Override
            public void load(int pageIndex, int pageSize) {
                Log.i("BasePageFragment", "pageIndex:" + pageIndex + ";pageSize:" + pageSize);
                // Without a network the page is marked failed at once. If pageNeedCache returns
                // true the request is still sent; otherwise the error view is shown.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.getInstance().showNetFail();
                    onNetError();
                    BasePageFragment.this.page.finishLoad(false);
                    if (pageNeedCache()) {
                        loadData(pageIndex, pageSize);
                    } else {
                        if (mStatusView != null) {
                            mStatusView.showError();
                        }
                    }
                } else {

                    // The full-page loading view appears only on the very first load of the first
                    // page, so later pages and refreshes keep the current content visible.
                    if (isFirstLoad && isFirstPage()) {
                        if (mStatusView != null) {
                            mStatusView.showLoading();
                        }
                        initLoading();
                    }

                    // Subclasses can force the loading view for every request by returning true.
                    if (filterLoading()) {
                        if (mStatusView != null) {
                            mStatusView.showLoading();
                        }
                    }
                    loadData(pageIndex, pageSize);
                }

            }
        };
    }

    /**
     * 返回true时，无网络情况下仍会调用loadData加载数据
     */
    protected boolean pageNeedCache() {
        return false;
    }

    /**
     * Null item lists become empty lists so callers can read the size without a null check.
     */
    protected List<T> checkListData(OperateResult<T> t) {
        if (t.getItems() == null) {
            return new ArrayList();
        } else {
            return t.getItems();
        }
    }

    /**
     * 确保通过resultlist拿到的数据list不为null
     */
    protected List<T> getResultListData(OperateResult<T> result) {
        return result.getItems() == null ? new ArrayList<T>() : result.getItems();
    }

    protected void reloadPage(boolean withAnim) {
        // page is null if reloadPage runs before initData, so the strategy is created on demand.
        if (page == null) {
            page = createPageStrategyI();
        }
        if (withAnim) {
            if (mStatusView != null) {
                mStatusView.showLoading();
            }
        }
        page.loadPage(true);
    }

    protected void reloadPage() {
        reloadPage(false);
    }

    protected void loadData(int pageIndex, int pageSize) {
        Log.i("BasePageFragment", "loadData----");
        // When a proxy is detected no request is sent; only a tip is shown, posted to the UI
        // thread.
        if (NetworkUtils.checkProxy(mActivity)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance().showBottomTip("请关闭爬虫代理");
                }
            });
        } else {
            mObservable = requestData(pageIndex, pageSize);
            // Each call replaces mObservable with the new request and applies TransformUtil's
            // default schedulers before subscribing the shared observer.
            mObservable.compose(TransformUtil.defaultSchedulers()).subscribe(mObserver);
        }
    }

    protected abstract Observable<OperateResult<T>> requestData(int pageIndex, int pageSize);


    //===========callbacks====================================

    /**
     * Load complete.
     */
    protected abstract void loadComplete();

    protected void initLoading() {

    }

    protected void firstRenderPage() {

    }

    /**
     * Data error received.
     */
    protected void onDataErrorReceived() {

    }


    /***
     * Data success received.
     */
    protected void onDataSuccessReceived() {
        // firstRenderPage runs on the first successful load and again whenever a first-page load
        // succeeds.
        if (isFirstLoad || page.isFirstPage()) {
            firstRenderPage();
        }
        isFirstLoad = false;
    }

    protected void onDataReceivedNext(List<T> t) {

        if (page.isFirstPage()) {
            mDataList.clear();
        }

        // An empty first page shows the empty view unless showContentIfEmptyList returns true, in
        // which case paging is marked finished and the content stays visible.
        if (page.isFirstPage() && (t == null || t.size() == 0)) {
            if (!showContentIfEmptyList()) {//首次加载的数据就是空的
                if (mStatusView != null) {
                    mStatusView.showEmpty();
                }
            } else {
                onDataHasNoMore();
                if (mStatusView != null) {
                    mStatusView.showContent();
                }
            }
        } else if (t.size() < 10) {
            onDataHasNoMore();
            if (mStatusView != null) {
                mStatusView.showContent();
            }
        } else {
            onDataHasMore();
            if (mStatusView != null) {
                mStatusView.showContent();
            }
        }
    }

    protected boolean showCustomEmptyView(StatusView emptyView) {
        return false;
    }

    /**
     * Data more received.
     */
    protected abstract void onDataHasMore();

    /**
     * Data no more received.
     */
    protected abstract void onDataHasNoMore();

    /**
     * Data on net error.
     */
    protected void onNetError() {

    }

    // sub-class can implements the method
    protected boolean showContentIfEmptyList() {
        return false;
    }

    //====================lifecycle==========================

    @Override
    public void onResume() {
        super.onResume();
        // Works with onPause: a pause sets isNeedReload, and the next resume runs doNeedReload
        // once.
        if (ifNeedReloadWhenBack()) {
            visibleToUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ifNeedReloadWhenBack()) {
            isNeedReload = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending request so its callbacks do not update the views of a destroyed
        // fragment.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
        // Reset so that if this instance loads again, it shows the first-load loading view again.
        isFirstLoad = true;
    }

    /**
     * 从后台切回app触发重新加载数据
     */
    protected void doNeedReload() {

    }

}
