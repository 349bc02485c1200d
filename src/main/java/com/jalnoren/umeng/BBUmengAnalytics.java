/*
 * Sends analytics events with one string value to MobclickAgent, using App.get() as the context,
 * so App.onCreate must have run first.
 */
package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class BBUmengAnalytics {

    private static BBUmengAnalytics instance = new BBUmengAnalytics();

    public static BBUmengAnalytics get() {
        return instance;
    }

    public void sendEvent(String eventId, String value) {
        MobclickAgent.onEvent(App.get(), eventId, value);
    }
}
