/*
 * Lets the user send written feedback and closes the host activity once sending succeeds. The
 * request object gets the user id and token once in init. Each publish click then checks the
 * trimmed text, sets it as the message and hands the request to FeedBackPresenter. The presenter
 * reports back through sendSuccess.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.Register;
import com.an.youzhu.presenter.FeedBackPresenter;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.view.FeedBackView;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener, FeedBackView {
    private FeedBackPresenter presenter;
    private Register register;
    private EditText et_detail;
    private TextView tv_publish;
    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        register = new Register();
        register.setUserId(BFClassApp.getLoginUserId());
        register.setToken(BFClassApp.getToken());
        presenter = new FeedBackPresenter(this);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        et_detail = $(R.id.et_detail);
        tv_publish = $(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
    }

    /**
     * Returns the trimmed input, or an empty string if the widget is not bound yet, so the empty
     * check in onClick also covers that case.
     */
    private String getDetail(){
        if(et_detail != null){
            return et_detail.getText().toString().trim();
        }else{
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_publish){
            // Blank or whitespace-only text shows a tip and stops here, so no request is sent.
            if(TextUtils.isEmpty(getDetail())){
                ToastUtils.getInstance().showBottomTip("请填写描述");
                return;
            }
            // The same Register is reused on every click, and only its message field changes.
            register.setMsg(getDetail());
            if(presenter != null){
                presenter.feedback(register);
            }
        }
    }

    @Override
    public void sendSuccess() {
        mActivity.finish();
    }
}
