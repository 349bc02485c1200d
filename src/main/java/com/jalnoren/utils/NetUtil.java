package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * Checks the state of the network through the system ConnectivityManager, reached through
 * App.get().
 */
public class NetUtil {

    /**
     * 当前网络是否为已连接的WIFI
     */
    public static boolean isWiFiActive() {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // info is null when no network is active. TYPE_WIFI alone doesn't mean the link is up, so
        // isConnected is also required.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }
}
