/*
 * Gives presenters a single entry point to the Retrofit Api. Each method gets the service from
 * CLServiceFactory and returns the call's Observable as is, with no mapping or threading. Nothing
 * is sent until the caller subscribes. Most methods take a Register the caller has filled in,
 * while getVerifyCode, register, page and categoryList build their request body from plain
 * arguments.
 */
package com.an.youzhu.model;

import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.bean.CategoryList;
import com.an.youzhu.bean.MessageCount;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.SpreadPage;
import com.an.youzhu.bean.VerifyCodeBody;
import com.an.youzhu.bean.VerifyCodeId;
import com.an.youzhu.bean.WxyBean;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class LoginModel {

    /**
     * The phone number is wrapped in a VerifyCodeBody, and the result carries a VerifyCodeId.
     */
    public Observable<OperateResult<VerifyCodeId>> getVerifyCode(String phone) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .getVerifyCode(new VerifyCodeBody(phone));
    }

    /**
     * 注册用户
     */
    public Observable<OperateResult<Register>> register(String phone, String verifyCode, String verifyCodeId) {
        // The same body type is used as for getVerifyCode, with the typed code and an id added.
        // The id parameter matches the VerifyCodeId returned by getVerifyCode.
        VerifyCodeBody body = new VerifyCodeBody(phone);
        body.setVerifyCodeId(verifyCodeId);
        body.setVerifyCode(verifyCode);
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .register(body);
    }

    public Observable<OperateResult<SpreadPage>> page(String userid){
        // A fresh Register with only the user id set; all its other fields are left unset.
        Register register = new Register();
        register.setUserId(userid);
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .page(register);
    }

    public Observable<OperateResult<CategoryList>> categoryList(String userid){
        Register register = new Register();
        register.setUserId(userid);
        // Categories are always requested with mode "0".
        register.setMode("0");
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .category(register);
    }

    /**
     * From here on, the caller's Register is passed through untouched, so the caller decides which
     * fields each endpoint gets.
     */
    public Observable<OperateResult<String>> comment(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .comment(register);
    }

    public Observable<OperateResult<String>> sendMessage(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .sendmessage(register);
    }

    public Observable<OperateResult<MessageCount>> messageCount(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .messageCount(register);
    }

    /**
     * The wxy method calls the Api's context endpoint; the names differ.
     */
    public Observable<OperateResult<WxyBean>> wxy(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .context(register);
    }

    /**
     * collect calls the collection endpoint.
     */
    public Observable<OperateResult<String>> collect(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .collection(register);
    }

    public Observable<OperateResult<String>> release(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .release(register);
    }

    public Observable<OperateResult<String>> online(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .online(register);
    }

    public Observable<OperateResult<String>> offline(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .offline(register);
    }

    public Observable<OperateResult<String>> spreaddelete(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .spreaddelete(register);
    }

    public Observable<OperateResult<String>> deleteMessage(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .deleteMessage(register);
    }

    public Observable<OperateResult<String>> changeIcon(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .changeIcon(register);
    }

    public Observable<OperateResult<String>> changeNickname(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .changeNickname(register);
    }

    /**
     * The caller's map of RequestBody parts is forwarded unchanged, and the result type is Pics.
     */
    public Observable<OperateResult<Pics>> upload(Map<String, RequestBody> params){
        return CLServiceFactory.getInstance().createService(Api.class)
                .upload(params);
    }

    /**
     * smrz calls the userauth endpoint.
     */
    public Observable<OperateResult<String>> smrz(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .userauth(register);
    }

    /**
     * The caller's Register is sent as is to the zxzh endpoint; ZhzxFragment fills in only the
     * user id and token.
     */
    public Observable<OperateResult<String>> zxzh(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .zxzh(register);
    }

    public Observable<OperateResult<String>> feedback(Register register) {
        return CLServiceFactory.getInstance()
                .createService(Api.class)
                .feedback(register);
    }

}
