/*
 * Gson model of the answer for one ad kind: a status string and a list of ADUnitData.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.plugin.babybusad.logic.ADUnitData;

import java.util.List;

/**
 * 按广告类别请求的返回数据
 */
public class DetailBean {

    private String status;
    private List<ADUnitData> data;

    public String getStatus() {
        return status;
    }

    public List<ADUnitData> getData() {
        return data;
    }
}
