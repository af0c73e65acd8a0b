/*
 * Shows the stored phone number in masked form and lets the user request a verification code for
 * it. The number is read from preferences under "mobile" and kept unmasked. A LoginPresenter gets
 * this fragment as its LoginView; getUsercode and getMsgCode give it the stored number and the
 * trimmed code the user typed. Tapping the code button calls getVerifyCode and starts a countdown
 * on that button. The id from getVerifyCodeSuccess is kept in verifyCodeId. The two login
 * callbacks are empty.
 */
package com.an.youzhu.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.an.youzhu.R;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.VerifyCodeId;
import com.an.youzhu.presenter.LoginPresenter;
import com.an.youzhu.utils.CountDownButtonHelper;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ViewUtils;
import com.an.youzhu.view.LoginView;

public class ChangePhoneFragment extends BaseFragment implements View.OnClickListener , LoginView {
    private TextView tv_phone;
    private EditText password;
    private Button btn_yzm;
    private Button verify;
    private LoginPresenter presenter;
    private String mobile;// 手机号码
    private CountDownButtonHelper helper;
    private VerifyCodeId verifyCodeId;
    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_change_phone;
    }


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        presenter = new LoginPresenter(this);

        // With the empty default, a missing preference leaves shown empty and skips the masking,
        // so the label ends in blank space.
        mobile = PrefUtils.getString(mActivity,"mobile","");
        tv_phone = $(R.id.tv_phone);
        String shown = mobile;
        if(!TextUtils.isEmpty(mobile)){
            // This replaces the first run of 11 digits so that only the first three and last four
            // stay visible, e.g. "13812345678" becomes "138****5678". A string without such a run
            // is left as it is. Only the shown text is masked; getUsercode returns the stored
            // number.
            shown = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");//加密显示手机号

        }
        tv_phone.setText("当前手机号   "+shown);
        password = $(R.id.password);
        btn_yzm = $(R.id.btn_yzm);
        verify = $(R.id.verify);
        btn_yzm.setOnClickListener(this);
        verify.setOnClickListener(this);
        // The helper writes the countdown onto btn_yzm using the given suffix text.
        helper = new CountDownButtonHelper(btn_yzm, "后重新发送", 60, 1);
        // When the countdown ends, the button gets back its underlined "get phone code" prompt.
        helper.setOnFinishListener(() -> btn_yzm.setText(Html.fromHtml("<u>获取手机动态码</u>")));
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the switch, so a burst of taps sends one request
        // and starts one countdown.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_yzm:
                if (presenter!=null) {
                    presenter.getVerifyCode();
                }
                // The countdown starts right after the request call, whatever the request's
                // result; getVerifyCodeSuccess does not touch the button.
                if (helper != null) {
                    helper.start();
                }
                break;
        }
    }

    @Override
    public String getUsercode() {
        return mobile;
    }

    @Override
    public String getMsgCode() {
        // Leading and trailing spaces are trimmed, so "  1234 " is returned as "1234".
        return password.getText().toString().trim();
    }

    @Override
    public void getVerifyCodeSuccess(VerifyCodeId verifyCodeId) {
        this.verifyCodeId = verifyCodeId;
    }

    @Override
    public void onDestroy() {
        // The finish listener is cleared before the helper is dropped, so the helper no longer
        // holds the lambda that writes to btn_yzm.
        if (helper != null) {
            helper.setOnFinishListener(null);
            helper = null;
        }
        super.onDestroy();
    }

    @Override
    public void loginfail(OperateResult<Register> data) {

    }

    @Override
    public void login() {

    }

}
