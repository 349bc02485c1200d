/*
 * Full-screen WebView for an ad. It loads the url extra when it is present, and otherwise the HTML
 * passed in sourceCode.
 */
package com.jalnoren.plugin.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 广告网页界面
 */
public class AdWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SOURCE_CODE = "sourceCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // An empty or missing url counts as no url. With a null base URL, relative links in the
        // HTML have no page address to resolve against.
        if (TextUtils.isEmpty(url)) {
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_SOURCE_CODE), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
    }
}
