/*
 * Opens AdWebViewActivity from the application context, passing the url and the HTML source as
 * extras.
 */
package com.jalnoren.plugin.webview;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugins.BBPlugin;

/**
 * 网页插件：打开广告网页
 */
public class PluginWebView extends BBPlugin {

    /**
     * url为空时按HTML加载sourceCode
     */
    public void openAdWebView(String url, String sourceCode) {
        Intent intent = new Intent(App.get(), AdWebViewActivity.class);
        intent.putExtra(AdWebViewActivity.EXTRA_URL, url);
        intent.putExtra(AdWebViewActivity.EXTRA_SOURCE_CODE, sourceCode);
        // Needed because the start comes from the application context and not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }
}
