/*
 * Builds two Retrofit clients of BBADService on the ad server's base address, each on first use,
 * and keeps them. One parses bodies with Gson into beans, and the other returns bodies as plain
 * strings.
 */
package com.jalnoren.plugin.babybusad.dl;

import com.jalnoren.utils.UrlUtil;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 广告接口：get()按Gson解析，getStringInstance()返回字符串
 */
public class BBADManager {

    private static BBADService gsonInstance;
    private static BBADService stringInstance;

    /**
     * synchronized so that two first calls at the same time create only one instance.
     */
    public static synchronized BBADService get() {
        if (gsonInstance == null) {
            gsonInstance = create(GsonConverterFactory.create());
        }
        return gsonInstance;
    }

    public static synchronized BBADService getStringInstance() {
        if (stringInstance == null) {
            stringInstance = create(ScalarsConverterFactory.create());
        }
        return stringInstance;
    }

    private static BBADService create(Converter.Factory factory) {
        // Retrofit requires the base URL to end with a slash, which getURL4JalnorenAd's value
        // does. Relative paths in BBADService resolve against it.
        return new Retrofit.Builder().baseUrl(UrlUtil.getURL4JalnorenAd()).addConverterFactory(factory).build().create(BBADService.class);
    }
}
