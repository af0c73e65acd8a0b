/*
 * Login screen contract: supplies the entered user code and message code, and receives login,
 * failure and verification-code results.
 */
package com.an.youzhu.view;

import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.VerifyCodeId;

public interface LoginView extends IView{

    String getUsercode();

    String getMsgCode();

    void login();

    void loginfail(OperateResult<Register> r);

    void getVerifyCodeSuccess(VerifyCodeId verifyCodeId);
}
