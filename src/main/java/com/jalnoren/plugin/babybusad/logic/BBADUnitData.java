/*
 * Gson model of one ad's details. All values are strings, so flags such as isIndependent and
 * openType are text and not booleans. The getter is named getID and not getId, unlike the other
 * models.
 */
package com.jalnoren.plugin.babybusad.logic;

/**
 * 开屏、退屏、插屏的广告详情
 */
public class BBADUnitData {

    private String id;
    private String image;
    private String appKey;
    private String isIndependent;
    private String appName;
    private String openUrl;
    private String openType;

    public String getID() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getIsIndependent() {
        return isIndependent;
    }

    public String getAppName() {
        return appName;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getOpenType() {
        return openType;
    }
}
