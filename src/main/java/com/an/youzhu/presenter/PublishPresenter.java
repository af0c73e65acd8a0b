/*
 * Handles publishing and management requests for PublishView: image upload, release, icon and
 * nickname changes, online and offline toggles, and deletion of spreads and messages. Upload has
 * its own subscriber, which passes the returned Pics to publish. Every other request reuses the
 * release subscriber factory, so any of them calls publishView.release() on an ok result. Every
 * method stores its subscriber in the inherited field and applies the default scheduler transform.
 * All except changeNickname also apply TransformUtil.toSubscribe.
 */
package com.an.youzhu.presenter;

import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.presenter.BasePresenter;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Register;
import com.an.youzhu.model.LoginModel;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.view.PublishView;

import java.util.Map;

import okhttp3.RequestBody;

public class PublishPresenter extends BasePresenter {
    private LoginModel model;
    private PublishView publishView;

    public PublishPresenter(PublishView publishView) {
        this.publishView = publishView;
        model = new LoginModel();
    }

    /**
     * The caller's map of part names to request bodies is handed to model.upload as given.
     */
    public void upload(Map<String, RequestBody> params) {
        subscriber = createruploadSubscriber();
        model.upload(params).compose(TransformUtil.<OperateResult<Pics>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<Pics>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<Pics>> createruploadSubscriber() {
        return new ProgressSubscriber<OperateResult<Pics>>(publishView) {
            @Override
            public void onNext(OperateResult<Pics> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (publishView != null) {
                        // The view receives the uploaded Pics content only on an ok result with
                        // the view attached.
                        publishView.publish(operateResult.getContent());
                    }
                }
            }
        };
    }

    public void release(Register register) {
        subscriber = createrreleaseSubscriber();
        model.release(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    /**
     * Shared callback factory for release, changeIcon, changeNickname, online, offline,
     * deleteSpread and deleteMessage. The view cannot tell which of these succeeded from release()
     * alone.
     */
    private ProgressSubscriber<OperateResult<String>> createrreleaseSubscriber() {
        return new ProgressSubscriber<OperateResult<String>>(publishView) {
            @Override
            public void onNext(OperateResult<String> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (publishView != null) {
                        publishView.release();
                    }
                }
            }
        };
    }

    public void changeIcon(Register register) {
        // Calls createrreleaseSubscriber, so a successful icon change is reported through
        // publishView.release().
        subscriber = createrreleaseSubscriber();
        model.changeIcon(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    public void changeNickname(Register register) {
        subscriber = createrreleaseSubscriber();
        // Unlike the other methods here, this one skips TransformUtil.toSubscribe, so whatever
        // that transform adds does not apply to nickname changes.
        model.changeNickname(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .subscribe(subscriber);
    }

    public void online(Register register) {
        subscriber = createrreleaseSubscriber();
        model.online(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    public void offline(Register register) {
        subscriber = createrreleaseSubscriber();
        model.offline(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    public void deleteSpread(Register register) {
        subscriber = createrreleaseSubscriber();
        // Calls the model's spreaddelete. The result goes to the shared release callback like the
        // other management requests.
        model.spreaddelete(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }

    public void deleteMessage(Register register) {
        subscriber = createrreleaseSubscriber();
        model.deleteMessage(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .compose(TransformUtil.<OperateResult<String>>toSubscribe(subscriber))
                .subscribe(subscriber);
    }
}
