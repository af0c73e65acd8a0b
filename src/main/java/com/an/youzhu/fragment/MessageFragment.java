/*
 * Shows the logged-in user's messages as a paged list. init builds one Register that carries the
 * token and user id. requestData reuses that Register, stamping the page and size on it before
 * each messagelist call, and maps the response's list into OperateResult items. The adapter gets
 * the same presenter and Register, and the presenter reports back through the PublishView
 * callbacks here.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.adapter.MessageAdapter;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.fragment.BaseListFragment;
import com.an.youzhu.bean.MessageBean;
import com.an.youzhu.bean.MessageList;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Register;
import com.an.youzhu.presenter.PublishPresenter;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;
import com.an.youzhu.view.PublishView;

import io.reactivex.Observable;

public class MessageFragment extends BaseListFragment<MessageBean> implements PublishView {

    private MessageAdapter adapter;
    private Register register;
    private PublishPresenter presenter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        register = new Register();
        register.setToken(BFClassApp.getToken());
        register.setUserId(BFClassApp.getLoginUserId());

        presenter = new PublishPresenter(this);
        adapter = new MessageAdapter(mActivity, R.layout.message_item, mDataList);
        adapter.setPresenter(presenter);
        adapter.setRegister(register);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected Observable<OperateResult<MessageBean>> requestData(int pageIndex, int pageSize) {
        // Page and size are written into the shared Register on each call, so it always carries
        // the values of the latest request.
        register.setPage(pageIndex);
        register.setSize(pageSize);
        final OperateResult<MessageBean> operateResult = OperateResult.getInstance();
        return CLServiceFactory.getInstance().createService(Api.class).messagelist(register)
                .map(result -> {
                    MessageList list = result.getContent();
                    operateResult.setItems(list.getList());
                    return operateResult;
                });
    }
    /**
     * This PublishView callback answers by reloading the list; publish is left empty.
     */
    @Override
    public void release() {
        reloadPage();
    }

    @Override
    public void publish(Pics pics) {
    }

}
