/*
 * Writes error logs under the tag "jalnoren". String.valueOf turns a null message into "null".
 */
package com.jalnoren.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        Log.e("jalnoren", String.valueOf(msg));
    }
}
