/*
 * Shows a short toast from any thread by posting it to the main looper. The toast appears later,
 * after the caller has returned.
 */
package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalnoren.app.App;

public class ToastUtil {

    /**
     * 下载线程也会调用，统一在主线程显示
     */
    public static void toastShort(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
