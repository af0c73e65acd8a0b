/*
 * Paged comment list built on BaseListFragment. init prepares one Register with the user id, token
 * and fixed spreadId and type values, and builds CommentAdapter over the base class's mDataList.
 * On each page load, requestData writes the page index and size into that same Register. It then
 * calls getCommentList and maps the returned CommentList into an OperateResult of Comment items
 * for the base class to show.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.adapter.CommentAdapter;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.fragment.BaseListFragment;
import com.an.youzhu.bean.Comment;
import com.an.youzhu.bean.CommentList;
import com.an.youzhu.bean.Register;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class LeaveMessageFragment extends BaseListFragment<Comment> {
    private String userId;
    private Register register;
    private String token;
    private CommentAdapter adapter;

    @Override
    protected void init(Bundle arguments) {
        super.init(arguments);
        userId = BFClassApp.getLoginUserId();
        token = BFClassApp.getToken();

        register = new Register();
        register.setUserId(userId);
        register.setToken(token);
        // The spreadId and type values stay fixed for every page request made by this fragment.
        register.setSpreadId("0");
        register.setType("1");

        adapter =  new CommentAdapter(mActivity, R.layout.comment_item, mDataList);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected Observable<OperateResult<Comment>> requestData(final int pageIndex, int pageSize) {
        final OperateResult operateResult = OperateResult.getInstance();
        register.setSize(pageSize);
        register.setPage(pageIndex);
        return CLServiceFactory.getInstance().createService(Api.class).getCommentList(register)
                .map(new Function<OperateResult<CommentList>, OperateResult<Comment>>() {
                    @Override
                    public OperateResult<Comment> apply(OperateResult<CommentList> rs) throws Exception {
                        // Only the inner list is copied over, and no other fields of the response
                        // are moved into the returned result.
                        operateResult.setItems(rs.getContent().getList());
                        return operateResult;
                    }
                });
    }
}
