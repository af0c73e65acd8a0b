/*
 * Lists the logged-in user's own spread entries through the spreaduserlist endpoint. It reuses the
 * parent's Register, EventBus handling and reload behaviour. Its adapter receives the register and
 * a PublishPresenter whose callbacks come back to this fragment.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.adapter.SpreadUserListAdapter;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.bean.RefreshListEvent;
import com.an.youzhu.base.recyclerview.MultiItemTypeAdapter;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Splist;
import com.an.youzhu.bean.SpreadList;
import com.an.youzhu.presenter.PublishPresenter;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;
import com.an.youzhu.view.PublishView;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class SpreadUserListFragment extends SpreadListFragment implements PublishView {

    private SpreadUserListAdapter spreadUserListAdapter;
    private PublishPresenter presenter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // This must follow super.init, which creates register. The login user id is added as the
        // spread user filter.
        register.setSpreadUserId(BFClassApp.getLoginUserId());
        spreadUserListAdapter = new SpreadUserListAdapter(mActivity,R.layout.spread_user_list_item,mDataList);
        spreadUserListAdapter.setRegister(register);
        presenter = new PublishPresenter(this);
        spreadUserListAdapter.setPresenter(presenter);

    }

    @Override
    protected MultiItemTypeAdapter<SpreadList> getRvAdapter() {
        return spreadUserListAdapter;
    }

    @Override
    protected Observable<OperateResult<SpreadList>> requestData(int page, int rows) {
        register.setPage(page);
        register.setSize(rows);
        OperateResult<SpreadList> res = OperateResult.getInstance();
        return CLServiceFactory.getInstance().createService(Api.class)
                .spreaduserlist(register)
                .map(baseBeanRes -> {
                    res.setItems(baseBeanRes.getContent().getList());
                    return res;
                });
    }

    @Override
    public void release() {
        EventBus.getDefault().post(new RefreshListEvent());
        reloadPage();
    }

    @Override
    public void publish(Pics pics) {

    }
}
