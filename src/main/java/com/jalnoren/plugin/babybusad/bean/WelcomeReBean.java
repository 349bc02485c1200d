/*
 * Gson model of the recommended-app list: a status string and one WelcomeReUnitData for each app.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.plugin.babybusad.logic.WelcomeReUnitData;

import java.util.List;

/**
 * 老的左下角互推应用列表
 */
public class WelcomeReBean {

    private String status;
    private List<WelcomeReUnitData> data;

    public String getStatus() {
        return status;
    }

    public List<WelcomeReUnitData> getData() {
        return data;
    }
}
