/*
 * Declares the backend calls as a Retrofit interface. Each method is one POST path, resolved
 * against the client's base URL, and returns an RxJava Observable of the reply wrapped in
 * OperateResult. A request is sent only when the Observable is subscribed. Every method except
 * upload sends its argument as a JSON body with JSON content-type and accept headers. Register
 * serves as the body for all of them except register and getVerifyCode.
 */
package com.an.youzhu.api;

import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.bean.CategoryList;
import com.an.youzhu.bean.CommentList;
import com.an.youzhu.bean.LabelList;
import com.an.youzhu.bean.MessageCount;
import com.an.youzhu.bean.MessageList;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.Splist;
import com.an.youzhu.bean.SpreadDetail;
import com.an.youzhu.bean.SpreadPage;
import com.an.youzhu.bean.VerifyCodeBody;
import com.an.youzhu.bean.VerifyCodeId;
import com.an.youzhu.bean.WxyBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface Api {

    /**
     * Paths have no leading slash, so Retrofit adds them to the base URL's own path instead of
     * replacing it. Retrofit also requires that URL to end in "/". This call and getVerifyCode
     * take VerifyCodeBody, and this one returns a Register.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("user/register")
    Observable<OperateResult<Register>> register(@Body VerifyCodeBody body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("user/getVerifyCode")
    Observable<OperateResult<VerifyCodeId>> getVerifyCode(@Body VerifyCodeBody body);

    /**
     * Method names do not always match paths: zxzh posts to user/cancellation, and spreaddelete
     * posts to spread/delete.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("user/cancellation")
    Observable<OperateResult<String>> zxzh(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("user/changeIcon")
    Observable<OperateResult<String>> changeIcon(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("user/auth")
    Observable<OperateResult<String>> userauth(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("user/changeNickName")
    Observable<OperateResult<String>> changeNickname(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("user/feedback")
    Observable<OperateResult<String>> feedback(@Body Register body);


    /**
     * Action endpoints such as online, offline and spreaddelete return OperateResult<String> and
     * carry no structured payload.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/online")
    Observable<OperateResult<String>> online(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/offline")
    Observable<OperateResult<String>> offline(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/delete")
    Observable<OperateResult<String>> spreaddelete(@Body Register body);


    /**
     * spreadlist, collectionlist, spreaduserlist, search and userhis all decode into Splist, so
     * one list adapter can show any of their results.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/record/list")
    Observable<OperateResult<Splist>> spreadlist(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/record/collection/list")
    Observable<OperateResult<Splist>> collectionlist(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/record/user/list")
    Observable<OperateResult<Splist>> spreaduserlist(@Body Register body);

    /**
     * detail returns a SpreadDetail, while info below returns a Register, so the same type serves
     * as both request and response.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/record/detail")
    Observable<OperateResult<SpreadDetail>> detail(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/collection")
    Observable<OperateResult<String>> collection(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/getCommentList")
    Observable<OperateResult<CommentList>> getCommentList(@Body Register body);


    /**
     * The path is spread/user/info, under spread rather than user.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/user/info")
    Observable<OperateResult<Register>> info(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/category")
    Observable<OperateResult<CategoryList>> category(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/labelHot")
    Observable<OperateResult<LabelList>> labelHot(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/page")
    Observable<OperateResult<SpreadPage>> page(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/search")
    Observable<OperateResult<Splist>> search(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/message/list")
    Observable<OperateResult<MessageList>> messagelist(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/message/count")
    Observable<OperateResult<MessageCount>> messageCount(@Body Register body);


    /**
     * context posts to spread/message/context and decodes into WxyBean.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/message/context")
    Observable<OperateResult<WxyBean>> context(@Body Register body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/message/send")
    Observable<OperateResult<String>> sendmessage(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/message/del")
    Observable<OperateResult<String>> deleteMessage(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/release")
    Observable<OperateResult<String>> release(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/comment")
    Observable<OperateResult<String>> comment(@Body Register body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("spread/record/user/his")
    Observable<OperateResult<Splist>> userhis(@Body Register body);

    /**
     * This call is multipart with no JSON headers. Each map key becomes a part name, and each
     * RequestBody supplies that part's content and content type. Retrofit rejects a null key or
     * value with IllegalArgumentException.
     */
    @Multipart
    @POST("spread/upload")
    Observable<OperateResult<Pics>> upload(
            @PartMap Map<String, RequestBody> map
    );
}
