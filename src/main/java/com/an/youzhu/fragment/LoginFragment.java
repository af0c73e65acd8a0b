/*
 * Login screen that uses a phone number and an SMS code. A text watcher enables the login button
 * only while both fields hold text. Requesting a code calls LoginPresenter.getVerifyCode and
 * starts a countdown on the code button. The returned VerifyCodeId is stored and sent with the
 * code when logging in. Every action except the two policy links requires the agreement toggle to
 * be checked. Success opens MainActivity and finishes the current activity.
 */
package com.an.youzhu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.MainActivity;
import com.an.youzhu.R;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.VerifyCodeId;
import com.an.youzhu.presenter.LoginPresenter;
import com.an.youzhu.utils.CountDownButtonHelper;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.utils.ViewUtils;
import com.an.youzhu.view.LoginView;
import com.an.youzhu.widget.ClearEditText;

public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginView {
    ClearEditText usercode;

    EditText password;

    Button login;

    TextView tv_yk;

    TextView tv_user;

    TextView tv_privacy;

    Button btn_yzm;

    MyTextWatcher textWatcher;

    private CountDownButtonHelper helper;

    private LoginPresenter loginPresenter;

    private ToggleButton tb_agree;
    private String mobile;
    private VerifyCodeId verifyCodeId;
    @Override
    protected int setLayoutResourceId() {
        return R.layout.layout_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Prefills the phone field with the number saved under "mobile", or leaves it empty.
        mobile = PrefUtils.getString(mActivity, "mobile", "");
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        loginPresenter = new LoginPresenter(this);

        textWatcher = new MyTextWatcher();

        usercode = $(R.id.usercode);
        tv_user = $(R.id.tv_user);
        usercode.setText(mobile);

        tb_agree = $(R.id.tb_agree);

        tv_user.setOnClickListener(this);
        tv_privacy = $(R.id.tv_privacy);
        tv_privacy.setOnClickListener(this);
        usercode.addTextChangedListener(textWatcher);

        password = $(R.id.password);
        password.addTextChangedListener(textWatcher);

        login = $(R.id.login);
        // Starts disabled, because the watcher only runs when the text changes. Even a prefilled
        // number does not enable the button until the code field also has text.
        login.setEnabled(false);
        btn_yzm = $(R.id.btn_yzm);

        tv_yk =$(R.id.tv_yk);
        tv_yk.setOnClickListener(this);
        login.setOnClickListener(this);
        btn_yzm.setOnClickListener(this);
        helper = new CountDownButtonHelper(btn_yzm, "后重新发送", 60, 1);
        // When the countdown ends, the button text goes back to the underlined request prompt.
        helper.setOnFinishListener(() -> btn_yzm.setText(Html.fromHtml("<u>获取手机动态码</u>")));
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any branch runs.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.login:
                if(!tb_agree.isChecked()){
                    ToastUtils.getInstance().showBottomTip("请先同意用户协议和隐私政策");
                    return;
                }
                if (loginPresenter != null) {
                    // If no code id has arrived yet, an empty string is sent in its place.
                    loginPresenter.register(getMsgCode(), verifyCodeId == null ? "" : verifyCodeId.getVerifyCodeId());
                }
                break;
            case R.id.btn_yzm:
                if(!tb_agree.isChecked()){
                    ToastUtils.getInstance().showBottomTip("请先同意用户协议和隐私政策");
                    return;
                }
                if (TextUtils.isEmpty(getUsercode())) {
                    ToastUtils.getInstance().showBottomTip("请输入手机号");
                    return;
                }
                // The countdown starts right after the request is sent, without waiting for it to
                // succeed.
                if (helper != null) {
                    if (loginPresenter != null) {
                        loginPresenter.getVerifyCode();
                    }
                    helper.start();
                }
                break;
            case R.id.tv_yk:
                if(!tb_agree.isChecked()){
                    ToastUtils.getInstance().showBottomTip("请先同意用户协议和隐私政策");
                    return;
                }
                // Clears the stored user and opens MainActivity without going through the
                // presenter.
                BFClassApp.resetUser();
                startActivity(new Intent(mActivity, MainActivity.class));
                mActivity.finish();
                break;

            case R.id.tv_user:
                JumpPage.jump(mActivity, new PageInfo("用户协议", WebFragment.class));
                break;
            case R.id.tv_privacy:
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                // Both policy links open WebFragment. The privacy link adds type "1", and the user
                // agreement link passes no bundle.
                JumpPage.jump(mActivity, new PageInfo("隐私政策", WebFragment.class), bundle);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removing the finish listener stops the countdown from touching btn_yzm after the
        // fragment is destroyed.
        if (helper != null) {
            helper.setOnFinishListener(null);
            helper = null;
        }
        super.onDestroy();
    }

    @Override
    public String getUsercode() {
        if (null == usercode.getText()) {
            return "";
        }
        return usercode.getText().toString().trim();
    }

    @Override
    public String getMsgCode() {
        if (null == password.getText()) {
            return "";
        }
        return password.getText().toString().trim();
    }


    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Enabling and styling are decided from both fields on every change in either field.
            // Clearing either one disables login again.
            if (!TextUtils.isEmpty(usercode.getText()) && !TextUtils.isEmpty(password.getText())) {
                login.setBackgroundResource(R.drawable.login_btn_enable);
                login.setTextColor(getResources().getColor(R.color.white));
                login.setEnabled(true);
            } else {
                login.setBackgroundResource(R.drawable.primary_radius_btn_selector);
                login.setTextColor(Color.parseColor("#999999"));
                login.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    @Override
    public void getVerifyCodeSuccess(VerifyCodeId verifyCodeId) {
        // Keeps the latest code id, so a second request replaces the first one.
        this.verifyCodeId = verifyCodeId;
    }

    @Override
    public void login() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void loginfail(OperateResult<Register> operateResult) {

    }
}
