/*
 * Reads and writes strings in the app's private preferences file "jalnoren". apply writes to disk
 * in the background, but getString sees the new value at once.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

public class SpUtil {

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences("jalnoren", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
