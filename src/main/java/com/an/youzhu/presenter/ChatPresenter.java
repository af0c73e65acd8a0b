/*
 * Presenter for a chat screen that sends a message and fetches a message count through LoginModel,
 * then reports results to ChatView. Each public method builds a fresh subscriber, stores it in the
 * inherited subscriber field, and subscribes it to the model call after applying the default
 * scheduler transform. The view callback runs only when the result is ok and the view is non-null.
 * Results that are not ok get nothing beyond ProgressSubscriber's own onNext handling.
 */
package com.an.youzhu.presenter;

import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.presenter.BasePresenter;
import com.an.youzhu.bean.MessageCount;
import com.an.youzhu.bean.Register;
import com.an.youzhu.model.LoginModel;
import com.an.youzhu.rx.ProgressSubscriber;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.view.ChatView;

public class ChatPresenter extends BasePresenter {
    private LoginModel loginModel;
    private ChatView chatView;

    public ChatPresenter(ChatView chatView) {
        this.chatView = chatView;
        loginModel = new LoginModel();
    }

    public void sendMessage(Register register) {
        // The inherited field is overwritten here, so starting a second request drops this
        // presenter's reference to the first subscriber while that request keeps running.
        subscriber = createSubscriber();
        loginModel.sendMessage(register).compose(TransformUtil.<OperateResult<String>>defaultSchedulers())
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<String>> createSubscriber() {
        return new ProgressSubscriber<OperateResult<String>>(chatView) {
            @Override
            public void onNext(OperateResult<String> operateResult) {
                // Runs ProgressSubscriber's shared handling before the view-specific branch.
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (chatView != null) {
                        chatView.sendSuccess();
                    }
                }
            }
        };
    }

    public void messageCount(Register register) {
        subscriber = createCountSubscriber();
        loginModel.messageCount(register).compose(TransformUtil.<OperateResult<MessageCount>>defaultSchedulers())
                .subscribe(subscriber);
    }

    private ProgressSubscriber<OperateResult<MessageCount>> createCountSubscriber() {
        return new ProgressSubscriber<OperateResult<MessageCount>>(chatView) {
            @Override
            public void onNext(OperateResult<MessageCount> operateResult) {
                super.onNext(operateResult);
                if (operateResult.ok()) {
                    if (chatView != null) {
                        // Reads getContent() without a check, so an ok result must carry a
                        // non-null MessageCount or this line throws.
                        chatView.getmessageCount(operateResult.getContent().getCount());
                    }
                }
            }
        };
    }



}
