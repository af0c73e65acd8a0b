/*
 * Serves a spread detail screen: posting a comment, collecting, and two wxy queries. Each goes
 * through LoginModel with the default scheduler transform and its own subscriber, which is stored
 * in the inherited field. Results reach SpreadDetailView only when they are ok and the view is
 * non-null. wxy and unreadwxy call the same model method with the caller's Register and differ
 * only in which callback, wxySuccess or unreadwxySuccess, receives the WxyBean. None of these
 * requests use TransformUtil.toSubscribe.
 */
package com.an.youzhu.presenter;

import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.presenter.BasePresenter;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.WxyBean;
import com.an.youzhu.model.LoginModel;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.view.SpreadDetailView;

public class SpreadDetailPresenter extends BasePresenter {
    private LoginModel loginModel;
    private SpreadDetailView spreadDetailView;

    public SpreadDetailPresenter(SpreadDetailView spreadDetailView) {
        this.spreadDetailView = spreadDetailView;
        loginModel = new LoginModel();
    }

    public void sendComment(Register register) {
        // Uses createSubscriber, whose ok branch calls sendSuccess on the view.
        subscriber = createSubscriber();
        loginModel.comment(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .subscribe(subscriber);
    }

    public void collect(Register register) {
        // Each call replaces the inherited subscriber. For example, calling sendComment and then
        // collect leaves the field pointing at the collect subscriber while both requests proceed.
        subscriber = createcollectSubscriber();
        loginModel.collect(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<String>> createSubscriber() {
        return new ProgressSubscriber<OperateResult<String>>(spreadDetailView) {
            @Override
            public void onNext(OperateResult<String> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (spreadDetailView != null) {
                        spreadDetailView.sendSuccess();
                    }
                }
            }
        };
    }

    /**
     * Differs from createSubscriber only in calling collectSuccess rather than sendSuccess.
     */
    private ProgressSubscriber<OperateResult<String>> createcollectSubscriber() {
        return new ProgressSubscriber<OperateResult<String>>(spreadDetailView) {
            @Override
            public void onNext(OperateResult<String> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (spreadDetailView != null) {
                        spreadDetailView.collectSuccess();
                    }
                }
            }
        };
    }

    public void wxy(Register register) {
        subscriber = createWxy();
        loginModel.wxy(register).compose(TransformUtil.<OperateResult<WxyBean>>defaultSchedulers())
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<WxyBean>> createWxy() {
        return new ProgressSubscriber<OperateResult<WxyBean>>(spreadDetailView) {
            @Override
            public void onNext(OperateResult<WxyBean> rs) {
                super.onNext(rs);
                if (rs.ok()) {
                    if (spreadDetailView != null) {
                        // Passes getContent() to the view as returned, without checking it.
                        spreadDetailView.wxySuccess(rs.getContent());
                    }
                }
            }
        };
    }

    public void unreadwxy(Register register) {
        subscriber = createUnreadWxy();
        // Same model call as wxy: the Register passed in decides what is fetched, and only the
        // success callback differs.
        loginModel.wxy(register).compose(TransformUtil.<OperateResult<WxyBean>>defaultSchedulers())
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<WxyBean>> createUnreadWxy() {
        return new ProgressSubscriber<OperateResult<WxyBean>>(spreadDetailView) {
            @Override
            public void onNext(OperateResult<WxyBean> rs) {
                super.onNext(rs);
                if (rs.ok()) {
                    if (spreadDetailView != null) {
                        // Delivers the WxyBean to the unread-specific callback instead of
                        // wxySuccess.
                        spreadDetailView.unreadwxySuccess(rs.getContent());
                    }
                }
            }
        };
    }
}
