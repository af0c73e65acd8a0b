/*
 * Collects a name and an ID number and submits them through MinePresenter as a verification
 * request. initWidget prepares a Register with the logged-in user id and token. onClick validates
 * both fields, fills in the rest and hands the Register to the presenter, which reports back
 * through the MyView success() callback. On success the "authStatus" preference becomes "1", which
 * SafeFragment reads on resume, and the hosting activity is closed.
 */
package com.an.youzhu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.Register;
import com.an.youzhu.presenter.MinePresenter;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.view.MyView;

public class SmrzFragment extends BaseFragment implements View.OnClickListener, MyView {
    private EditText tv_xm;
    private EditText tv_zjhm;
    private TextView tv_publish;
    private MinePresenter presenter;
    private Register register;

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        register = new Register();
        register.setUserId(BFClassApp.getLoginUserId());
        register.setToken(BFClassApp.getToken());
        tv_xm = $(R.id.tv_xm);
        tv_zjhm = $(R.id.tv_zjhm);
        tv_publish = $(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
        presenter = new MinePresenter(this);
    }

    /**
     * Both getters trim their text, so input made only of whitespace counts as empty in the
     * onClick checks.
     */
    private String getName() {
        return tv_xm.getText().toString().trim();
    }

    private String getzjh() {
        return tv_zjhm.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(getName())) {
            ToastUtils.getInstance().showBottomTip("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(getzjh())) {
            ToastUtils.getInstance().showBottomTip("请输入证件号");
            return;
        }
        // The same Register instance is reused each time, so a repeated tap overwrites the
        // previous name and number before submitting again.
        register.setRealName(getName());
        register.setIdCard(getzjh());
        if (presenter != null) {
            presenter.smrz(register);
        }
    }

    @Override
    public void success() {
        PrefUtils.putString(mActivity,"authStatus","1");
        mActivity.finish();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_smrz;
    }
}
