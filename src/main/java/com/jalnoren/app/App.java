/*
 * Runs once at process start: it publishes this instance for App.get(), records whether the build
 * is debuggable, reads the manifest's CHANNEL meta-data, fills the Const paths and then registers
 * the plugins, whose constructors run right here.
 */
package com.jalnoren.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.utils.SDCardUtil;

/**
 * 平台应用：读取渠道，注册插件
 */
public class App extends Application {

    private static App instance;
    public static boolean debug;
    public String channel;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because SpUtil, ToastUtil, NetUtil and the plugin constructors below reach
        // the context only through App.get().
        instance = this;
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, channel stays null.
            e.printStackTrace();
        }
        // The paths are filled before registration, so plugins built on the next lines can already
        // read them.
        Const.SD_PATH = SDCardUtil.getSDPATH();
        Const.SELF_PATH = getFilesDir().getAbsolutePath();

        BBPluginManager.get().register("com.jalnoren.plugin.webview.PluginWebView");
        BBPluginManager.get().register("com.jalnoren.plugin.babybusad.PluginJalnorenAd");
    }
}
