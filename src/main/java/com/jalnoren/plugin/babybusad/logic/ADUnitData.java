/*
 * Gson fills this model, field by field, from one entry of a DetailBean's data; it has no setters.
 * Every value is a string, including the times. RestTest compares updateTime as a string and
 * expects the image and the zipped audio of the rest screen to end up as bg.png and an audio
 * folder.
 */
package com.jalnoren.plugin.babybusad.logic;

/**
 * 按类别请求的广告数据（左下角互推、休息界面、欢迎界面开关）
 */
public class ADUnitData {

    private String id;
    private String updateTime;
    private String startTime;
    private String endTime;
    private String image;
    private String audio;
    private String welcomeStatus;
    private String materialType;
    private String webUrl;
    private String sourceCode;

    public String getId() {
        return id;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public String getWelcomeStatus() {
        return welcomeStatus;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getSourceCode() {
        return sourceCode;
    }
}
