/*
 * Loads the home screen's page data and category list for the logged-in user and passes each to
 * HomeView. Both requests use the same userId, which is read once from BFClassApp in the
 * constructor. A result that is not ok is rendered as null, so the view receives null instead of
 * content on failure.
 */
package com.an.youzhu.presenter;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.presenter.BasePresenter;
import com.an.youzhu.bean.CategoryList;
import com.an.youzhu.bean.SpreadPage;
import com.an.youzhu.model.LoginModel;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.view.HomeView;

public class HomePresenter extends BasePresenter {
    private LoginModel loginModel;
    private HomeView homeView;
    /**
     * Captured at construction, so if the logged-in user changes later, an existing presenter does
     * not see it.
     */
    private String userId;
    public HomePresenter(HomeView homeView) {
        this.homeView = homeView;
        loginModel = new LoginModel();
        userId = BFClassApp.getLoginUserId();
    }

    public void page() {
        // page() and categoryList() share the inherited subscriber field. Calling both back to
        // back leaves the field holding only the category subscriber, while both requests still
        // run.
        subscriber = createSubscriber();
        loginModel.page(userId)
                .compose(TransformUtil.<OperateResult<SpreadPage>>defaultSchedulers())
                .subscribe(subscriber);
    }
    public void categoryList() {
        subscriber = createclSubscriber();
        loginModel.categoryList(userId)
                .compose(TransformUtil.<OperateResult<CategoryList>>defaultSchedulers())
                .subscribe(subscriber);
    }
    private ProgressSubscriber<OperateResult<SpreadPage>> createSubscriber() {
        return new ProgressSubscriber<OperateResult<SpreadPage>>(homeView) {
            @Override
            public void onNext(OperateResult<SpreadPage> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (homeView != null) {
                        homeView.renderPage(operateResult.getContent());
                    }
                }else {
                    // When the result is not ok, the view is told to render null.
                    homeView.renderPage(null);
                }
            }
        };
    }

    private ProgressSubscriber<OperateResult<CategoryList>> createclSubscriber() {
        return new ProgressSubscriber<OperateResult<CategoryList>>(homeView) {
            @Override
            public void onNext(OperateResult<CategoryList> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (homeView != null) {
                        homeView.renderCategoryList(operateResult.getContent());
                    }
                }else {
                    // When the result is not ok, the view is told to render a null category list.
                    homeView.renderCategoryList(null);
                }
            }
        };
    }
}
