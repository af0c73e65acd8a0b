/*
 * Launch screen that decides where the app starts. After a short delay it checks whether the
 * privacy notice was accepted. If it was, it opens the login or main screen depending on whether a
 * token and user id are stored. If it wasn't, it overlays a notice view on the window content and
 * waits. The notice's buttons accept, decline, or open the privacy or user agreement pages. Back
 * presses are ignored, so the user must decide through the notice.
 */
package com.an.youzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.MainActivity;
import com.an.youzhu.R;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.constant.Config;
import com.an.youzhu.fragment.PrivacyFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.PrefUtils;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewGroup androidContentView;
    private View noticeView;
    private TextView tv_no;
    private TextView tv_yes;
    private TextView tv_info;
    private TextView tv_privacy_s;
    private TextView tv_user_s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The consent flag, token and user id are read once here, and the delayed decision below
        // uses these snapshots.
        String hasAgreed = PrefUtils.getString(this, Config.PRIVACY_AGREEN_KEY, "");
        String token = BFClassApp.getToken();
        String userId = BFClassApp.getLoginUserId();

        androidContentView = getWindow().findViewById(android.R.id.content);

        // The notice is inflated with no parent and attached to the content view only when consent
        // is missing.
        noticeView = LayoutInflater.from(this).inflate(R.layout.splash_notice_dialog, null);
        tv_no = noticeView.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(this);
        tv_yes = noticeView.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(this);
        tv_privacy_s = noticeView.findViewById(R.id.tv_privacy_s);
        tv_privacy_s.setOnClickListener(this);
        tv_user_s = noticeView.findViewById(R.id.tv_user_s);
        tv_user_s.setOnClickListener(this);
        tv_info = noticeView.findViewById(R.id.tv_info);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // After 100 ms, a stored consent of "1" routes to login if either the token or the user id
        // is empty, and to the main screen otherwise. finish() then removes the splash from the
        // back stack.
        new Handler().postDelayed(() -> {
            if ("1".equals(hasAgreed)) {
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    //跳转到主页
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            } else {
                // The notice is added to the window content at full width and height, so it covers
                // the whole screen.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                androidContentView.addView(noticeView, params);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no:
                // Declining takes two taps. The first replaces the explanation text and relabels
                // the button "退出". The second tap is recognized by that label and closes the
                // screen.
                if ("退出".equals(tv_no.getText())) {
                    finish();
                } else {
                    tv_info.setText(R.string.notice_not_agree);
                    tv_no.setText("退出");
                }
                break;
            case R.id.tv_yes:
                // Storing "1" makes later launches skip the notice. Right after agreeing, the user
                // always goes to login, whatever token is stored.
                PrefUtils.putString(this, Config.PRIVACY_AGREEN_KEY, "1");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.tv_privacy_s:
            case R.id.tv_user_s:
                Bundle bundle = new Bundle();
                // Both policy links share this branch. The view id picks which address is passed
                // as "url" to PrivacyFragment.
                bundle.putString("url", (v.getId() == R.id.tv_privacy_s ? "https://test.example/autumn/user/view/userPrivacy" :
                        "https://test.example/autumn/user/view/userAgreement"));
                JumpPage.jump(SplashActivity.this, new PageInfo(R.string.privacy_intro, PrivacyFragment.class), bundle);
                break;
        }
    }

    /**
     * The empty body ignores back presses while the splash or notice is shown.
     */
    @Override
    public void onBackPressed() {
        //不允许点击返回按钮
    }
}
