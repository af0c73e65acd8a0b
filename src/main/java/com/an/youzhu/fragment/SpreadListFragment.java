/*
 * Shows a paged list of spread entries, loaded from one of four server endpoints picked from the
 * fragment arguments. init reads the login id, token and arguments into one shared Register.
 * Before each call, requestData adds the page, size and stored coordinates to that Register. It
 * then maps each response's content list into an OperateResult for the base list fragment. From
 * its first onResume until onDestroy the fragment is registered on EventBus, and after the first
 * load it reloads the page on every resume and every RefreshListEvent.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.adapter.SpreadListAdapter;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.bean.RefreshListEvent;
import com.an.youzhu.base.fragment.BaseRVListFragment;
import com.an.youzhu.base.recyclerview.MultiItemTypeAdapter;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.Splist;
import com.an.youzhu.bean.SpreadList;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;
import com.an.youzhu.utils.PrefUtils;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpreadListFragment extends BaseRVListFragment<SpreadList> {


    private String userId,token,sort,keyword,querytype,categoryId;
    private SpreadListAdapter adapter;

    @Override
    protected BaseAdapter getAdapter() {
        // No BaseAdapter is supplied here; the list's adapter comes from getRvAdapter.
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        userId = BFClassApp.getLoginUserId();
        token = BFClassApp.getToken();
        Bundle bundle = getArguments();
        if(bundle !=null){
            // With arguments present, missing keys give null, except categoryId, which falls back
            // to "0". With no arguments at all, every field stays null, categoryId included.
            sort = bundle.getString("sort");
            querytype = bundle.getString("querytype");
            keyword = bundle.getString("keyword");
            categoryId = bundle.getString("categoryId","0");
        }
        // The Register is built once and then reused by every request. Subclasses add their own
        // fields to it after calling super.init.
        register = new Register();
        register.setUserId(userId);
        register.setToken(token);
        register.setSort(sort);
        register.setKeyword(keyword);
        register.setCategoryId(categoryId);

        // The adapter is handed the inherited mDataList rather than a list of its own.
        adapter = new SpreadListAdapter(mActivity,R.layout.spread_list_item,mDataList);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        if(smartRefreshLayout != null){
            smartRefreshLayout.setNestedScrollingEnabled(true);
        }
    }

    /**
     * This field is protected so SpreadUserListFragment can set extra fields on the same request
     * object.
     */
    protected Register register;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the fragment comes back, and EventBus throws if the same
        // subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Skipped while isFirstLoad is true; once it is false, coming back to the fragment
        // refreshes the list.
        if(!isFirstLoad){
            reloadPage();
        }
    }

    /**
     * Delivered on the main thread, so reloadPage runs on the UI thread whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshListEvent event){
        if(!isFirstLoad){
            reloadPage();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onPause means refresh events still arrive while
        // the fragment is paused or stopped.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected Observable<OperateResult<SpreadList>> requestData(int page, int rows) {
        // page and rows overwrite the shared register on every call, so it always holds the values
        // of the latest request.
        register.setPage(page);
        register.setSize(rows);

        try {
            // Coordinates default to "0" when never stored. If reading them throws, the exception
            // is swallowed and the register keeps whatever coordinates it already had, null on the
            // first call.
            String latitude = PrefUtils.getString(mActivity, "latitude","0");
            String longitude = PrefUtils.getString(mActivity, "longitude","0");
            register.setLatitude(latitude);
            register.setLongitude(longitude);
        }catch (Exception e){

        }
        // The mapping lambdas capture res and fill in only its items from the response content.
        OperateResult<SpreadList> res = OperateResult.getInstance();
        // A non-empty keyword always goes to search, whatever querytype is. Otherwise "sc" goes to
        // collectionlist, "llls" to userhis, and any other value, null included, to spreadlist.
        // For example, keyword null with querytype "sc" calls collectionlist, while keyword "tea"
        // with querytype "sc" calls search.
        if(TextUtils.isEmpty(keyword)){
            if("sc".equals(querytype)){//收藏
                return CLServiceFactory.getInstance().createService(Api.class)
                        .collectionlist(register)
                        .map(baseBeanRes -> {
                            res.setItems(baseBeanRes.getContent().getList());
                            return res;
                        });
            }else if("llls".equals(querytype)){
                return CLServiceFactory.getInstance().createService(Api.class)
                        .userhis(register)
                        .map(baseBeanRes -> {
                            res.setItems(baseBeanRes.getContent().getList());
                            return res;
                        });
            }else{
                return CLServiceFactory.getInstance().createService(Api.class)
                        .spreadlist(register)
                        .map(baseBeanRes -> {
                            res.setItems(baseBeanRes.getContent().getList());
                            return res;
                        });
            }
        }else{
            return CLServiceFactory.getInstance().createService(Api.class)
                    .search(register)
                    .map(baseBeanRes -> {
                        res.setItems(baseBeanRes.getContent().getList());
                        return res;
                    });
        }
    }

    @Override
    protected MultiItemTypeAdapter<SpreadList> getRvAdapter() {
        return adapter;
    }

}
