package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK, which no package registry serves: it only logs the event.
 */
public class MobclickAgent {

    /**
     * Umeng's SDK records the event for its analytics; here the context goes unused, and nothing
     * is kept or sent.
     */
    public static void onEvent(Context context, String eventId, String value) {
        Log.i("MobclickAgent", "onEvent " + eventId + " = " + value);
    }
}
