package com.jalnoren.plugin.babybusad.dl;

import com.jalnoren.utils.UrlUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 广告接口：get()按Gson解析，getStringInstance()返回字符串
 */
public class BBADManager {

    private static BBADService gsonInstance;
    private static BBADService stringInstance;

    public static synchronized BBADService get() {
        if (gsonInstance == null) {
            gsonInstance = new Retrofit.Builder().baseUrl(UrlUtil.getURL4JalnorenAd())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(BBADService.class);
        }
        return gsonInstance;
    }

    public static synchronized BBADService getStringInstance() {
        if (stringInstance == null) {
            stringInstance = new Retrofit.Builder().baseUrl(UrlUtil.getURL4JalnorenAd())
                    .addConverterFactory(ScalarsConverterFactory.create()).build().create(BBADService.class);
        }
        return stringInstance;
    }
}
