/*
 * Fixed base addresses of the ad servers. Each ends with a slash, and callers append paths to it.
 */
package com.jalnoren.utils;

/**
 * 广告服务器地址
 */
public class UrlUtil {

    public static String getURL4JalnorenAd() {
        return "http://ad.jalnoren.example/";
    }

    public static String getURL4JalnorenAdDetail() {
        return "http://adlist.jalnoren.example/";
    }
}
