/*
 * Reads the url argument in init and loads it into the layout's WebView in initWidget. It relies
 * on init having stored the url before initWidget runs.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;

/**
 * Shows the web page given by the "url" argument (privacy notice or user agreement).
 */
public class PrivacyFragment extends BaseFragment {
    private String url;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // With no arguments, url stays null and the WebView below is left empty.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        WebView webview = $(R.id.webview);
        // The UTF-8 default applies to pages that declare no encoding of their own.
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_web;
    }
}
