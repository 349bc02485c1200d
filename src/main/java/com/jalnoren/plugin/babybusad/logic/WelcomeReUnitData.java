/*
 * One recommended app. Gson fills appKey, and appLog and fileName can also be set later by the
 * code that uses the object.
 */
package com.jalnoren.plugin.babybusad.logic;

/**
 * 左下角互推应用
 */
public class WelcomeReUnitData {

    private String appKey;
    private String appLog;
    private String fileName;

    public String getAppKey() {
        return appKey;
    }

    public String getAppLog() {
        return appLog;
    }

    public void setAppLog(String appLog) {
        this.appLog = appLog;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
