/*
 * Ad plugin. BBPluginManager builds it during App.onCreate, and building it starts the ad system.
 * It also names, relative to the SD card root, the folders for each kind of ad.
 */
package com.jalnoren.plugin.babybusad;

import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugins.BBPlugin;

/**
 * 广告插件
 */
public class PluginJalnorenAd extends BBPlugin {

    public static final String AD_FOLDER = "/jalnoren/ads"; // SD卡下广告文件夹
    public static final String AD_FOLDER_STARTUP = AD_FOLDER + "/startup";
    public static final String AD_FOLDER_SHUTDOWN = AD_FOLDER + "/shutdown";
    public static final String AD_FOLDER_INFIX = AD_FOLDER + "/infix";
    public static final String AD_FOLDER_REST = AD_FOLDER + "/rest";

    public PluginJalnorenAd() {
        try {
            // Failures are only printed, so the constructor still completes and the plugin is
            // registered even when the ad start fails.
            BBADSystem.get().startUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
