/*
 * Loads one of three web pages into a WebView. The "type" argument read in init decides which page
 * initWidget opens.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.constant.Config;
import com.an.youzhu.constant.URLConfig;

public class WebFragment extends BaseFragment {
    private WebView webview;
    Bundle bundle;
    String type;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        bundle = getArguments();
        if(bundle != null){
            type = bundle.getString("type");
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        webview = $(R.id.webview);
        // This encoding is used for pages that do not declare their own charset.
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        // "1" opens the privacy URL, and "2" opens the user safe center path under BASE_APP_URL.
        // Any other value, including a missing argument, opens USER_URL.
        if("1".equals(type)){
            webview.loadUrl(Config.PRIVACY_URL);
        }else if("2".equals(type)){
            webview.loadUrl(URLConfig.BASE_APP_URL + "user/view/userSafeCenter");
        }else{
            webview.loadUrl(Config.USER_URL);
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_web;
    }
}
