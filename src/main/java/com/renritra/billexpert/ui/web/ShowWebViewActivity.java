/*
 * Web view screen that shows the page given by the url extra of the intent that started it.
 */
package com.renritra.billexpert.ui.web;

import android.os.Bundle;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.support.LogUtils;

/**
 * 显示WebView
 */
public class ShowWebViewActivity extends WebViewBaseActivity {
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The url is read before loadWebView() runs, so getCurrUrl() already returns it; it is
        // null when the intent has no url extra.
        mUrl = getIntent().getStringExtra("url");
        loadWebView();
        // The activity is registered in the application's activity list after the page starts
        // loading.
        BillApplication.getInstance().addActivity(this);
        LogUtils.debug("ShowWebViewActivity", "mUrl" + mUrl);
    }

    @Override
    protected String getCurrUrl() {
        return mUrl;
    }
}
