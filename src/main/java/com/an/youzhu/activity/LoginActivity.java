/*
 * Hosts the login screen as a full-screen page with no bottom bar and a hidden toolbar, placing a
 * LoginFragment in the base toolbar activity's container.
 */
package com.an.youzhu.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.an.youzhu.base.activity.BaseToolBarActivity;
import com.an.youzhu.fragment.LoginFragment;

public class LoginActivity extends BaseToolBarActivity {

    @Override
    protected boolean showBottomBar() {
        return false;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initAndRestoreFragment(savedInstanceState, new LoginFragment());
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // The fullscreen flag goes on in the pre-content-view hook, so the window has no status
        // bar when the layout appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        hideToolbar();
    }
}
