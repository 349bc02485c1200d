/*
 * Gson model of the ad list answer: a status string and a list of entries. Gson fills the private
 * fields by matching them to JSON keys of the same name.
 */
package com.jalnoren.plugin.babybusad.bean;

import java.util.List;

/**
 * 广告列表返回数据
 */
public class ADListingBean {

    private String status;
    private List<ADListingUnitData> data;

    public String getStatus() {
        return status;
    }

    public List<ADListingUnitData> getData() {
        return data;
    }

    /**
     * One listed ad. Its id and appKey are strings, and checkInstall is also a string, not a
     * boolean.
     */
    public static class ADListingUnitData {
        private String id;
        private String checkInstall;
        private String appKey;

        public String getId() {
            return id;
        }

        public String getCheckInstall() {
            return checkInstall;
        }

        public String getAppKey() {
            return appKey;
        }
    }
}
