/*
 * Shows a button that opens a confirmation dialog. Confirming sends a Register with the login id
 * and token to MinePresenter.zxzh. When the presenter reports success, the user data is reset and
 * the app is restarted.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.Register;
import com.an.youzhu.presenter.MinePresenter;
import com.an.youzhu.view.MyView;
import com.an.youzhu.widget.ConfirmDialog;

public class ZhzxFragment extends BaseFragment implements View.OnClickListener,MyView{

    private Button verify;
    private MinePresenter minePresenter;
    private Register register;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The user id and token are captured once here, so every later request reuses these
        // values.
        register = new Register();
        register.setUserId(BFClassApp.getLoginUserId());
        register.setToken(BFClassApp.getToken());
        minePresenter = new MinePresenter(this);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        verify = $(R.id.verify);
        verify.setOnClickListener(this);

    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_zhzx;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.verify){
            // The cast requires the host activity to be a FragmentActivity; any other host would
            // throw ClassCastException here.
            new ConfirmDialog((FragmentActivity) mActivity, "确认注销账号吗?") {

                @Override
                protected void onPositiveClick() {
                    // The request is sent only on the positive button, and only if the presenter
                    // was created in init.
                    if(minePresenter != null){
                        minePresenter.zxzh(register);
                    }
                }
            }.show();
        }
    }

    @Override
    public void success() {
        BFClassApp.resetUser();
        BFClassApp.rebootApp();
    }
}
