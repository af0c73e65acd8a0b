/*
 * Sends feedback through LoginModel. On an ok result with the view still attached, it shows a
 * bottom toast reporting success and notifies FeedBackView. The request goes through the default
 * scheduler transform, then through TransformUtil.toSubscribe with the same subscriber, before
 * that subscriber is subscribed.
 */
package com.an.youzhu.presenter;

import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.presenter.BasePresenter;
import com.an.youzhu.bean.Register;
import com.an.youzhu.model.LoginModel;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.view.FeedBackView;

public class FeedBackPresenter extends BasePresenter {
    private LoginModel loginModel;
    private FeedBackView feedBackView;

    public FeedBackPresenter(FeedBackView feedBackView) {
        this.feedBackView = feedBackView;
        loginModel = new LoginModel();
    }

    public void feedback(Register register) {
        subscriber = createFeedbackSubscriber();
        // The same subscriber instance, also stored in the inherited field, is passed to both
        // toSubscribe and subscribe.
        loginModel.feedback(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<String>> createFeedbackSubscriber() {
        return new ProgressSubscriber<OperateResult<String>>(feedBackView) {
            @Override
            public void onNext(OperateResult<String> rs) {
                super.onNext(rs);
                if (rs.ok()) {
                    if (feedBackView != null) {
                        // The toast is shown before sendSuccess is called on the view.
                        ToastUtils.getInstance().showBottomTip("反馈成功");
                        feedBackView.sendSuccess();
                    }
                }
            }
        };
    }
}
