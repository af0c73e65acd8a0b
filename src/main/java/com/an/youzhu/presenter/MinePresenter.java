/*
 * Sends two account requests, smrz and zxzh, through LoginModel for MyView. Both use the same
 * subscriber factory, so either request produces the same success() callback on an ok result. Each
 * request passes through the default scheduler transform and TransformUtil.toSubscribe before the
 * subscriber is attached.
 */
package com.an.youzhu.presenter;

import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.presenter.BasePresenter;
import com.an.youzhu.bean.Register;
import com.an.youzhu.model.LoginModel;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.view.MyView;

public class MinePresenter extends BasePresenter {
    private LoginModel model;
    private MyView myView;

    public MinePresenter(MyView myView) {
        this.myView = myView;
        model = new LoginModel();
    }

    public void smrz(Register register) {
        subscriber = createsmrz();
        model.smrz(register)
                .compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<String>> createsmrz() {
        return new ProgressSubscriber<OperateResult<String>>(myView) {
            @Override
            public void onNext(OperateResult<String> rs) {
                super.onNext(rs);
                if (rs.ok()) {
                    if (myView != null) {
                        myView.success();
                    }
                }
            }
        };
    }

    public void zxzh(Register register) {
        // Reuses createsmrz, so an ok zxzh result also calls myView.success().
        subscriber = createsmrz();
        model.zxzh(register)
                .compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }
}
