/*
 * Gson model of the answer for one ad's details: a status string and one BBADUnitData.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.plugin.babybusad.logic.BBADUnitData;

/**
 * 广告详情返回数据
 */
public class ADDetailBean {

    private String status;
    private BBADUnitData data;

    public String getStatus() {
        return status;
    }

    public BBADUnitData getData() {
        return data;
    }
}
