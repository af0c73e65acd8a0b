/*
 * Drives phone-code login. getVerifyCode requests a code for the user code read from LoginView and
 * passes back a VerifyCodeId. register then sends the user code, the typed code and that id. On
 * success it stores the user code under the "mobile" preference key, saves the returned Register
 * as the current user and tells the view to log in. On failure it passes the result to loginfail.
 * loginView is used without null checks, so it must be non-null.
 */
package com.an.youzhu.presenter;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.presenter.BasePresenter;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.VerifyCodeId;
import com.an.youzhu.model.LoginModel;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.view.LoginView;

public class LoginPresenter extends BasePresenter {
    private LoginModel loginModel;
    private LoginView loginView;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
        loginModel = new LoginModel();
    }

    public void getVerifyCode() {
        subscriber = createSubscriber();
        // The user code is read from the view when the call is made, and register reads it again.
        // Each call therefore uses whatever the view holds at that moment.
        loginModel.getVerifyCode(loginView.getUsercode())
                .compose(TransformUtil.<OperateResult<VerifyCodeId>>defaultSchedulers())
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<VerifyCodeId>> createSubscriber() {
        return new ProgressSubscriber<OperateResult<VerifyCodeId>>(loginView) {
            @Override
            public void onNext(OperateResult<VerifyCodeId> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    // A result that is not ok gets only ProgressSubscriber's handling; the view is
                    // not notified here.
                    loginView.getVerifyCodeSuccess(operateResult.getContent());
                }
            }
        };
    }

    public void register(String verifyCode, String verifyCodeId) {
        subscriber = createregisterSubscriber();
        // verifyCodeId is passed through unchanged alongside the view's current user code and the
        // typed code.
        loginModel.register(loginView.getUsercode(), verifyCode, verifyCodeId)
                .compose(TransformUtil.<OperateResult<Register>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<Register>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<Register>> createregisterSubscriber() {
        return new ProgressSubscriber<OperateResult<Register>>(loginView) {
            @Override
            public void onNext(OperateResult<Register> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    // The order is preference write, then user save, then the login callback. Both
                    // values are therefore stored by the time login() runs.
                    PrefUtils.putString(BFClassApp.getInstance(), "mobile", loginView.getUsercode());
                    BFClassApp.saveUser(operateResult.getContent());
                    loginView.login();
                } else {
                    loginView.loginfail(operateResult);
                }
            }
        };
    }

}
