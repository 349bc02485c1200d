/*
 * Handles two kinds of data that share one key name. The first is a list of apps to promote, kept
 * in SpUtil. The second is an ad time-window config kept in the keychain. handleData4App downloads
 * the logo of each app that is not installed into the files dir, collects those units and writes
 * the list only once every expected unit has arrived. handleData4Ad mirrors the welcome switch
 * logic: it rewrites the keychain config when updateTime changes. getADData returns the config
 * while the current time is inside its window, and the app list otherwise.
 */
package com.jalnoren.plugin.babybusad.logic.bo;

import android.text.TextUtils;

import com.jalnoren.app.Const;
import com.jalnoren.plugin.babybusad.logic.ADUnitData;
import com.jalnoren.plugin.babybusad.logic.WelcomeReUnitData;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BBADWelcomeReBo extends BBADBaseBo {

    /**
     * Set only by handleData4Ad and read only by getSourceCode.
     */
    private static ADUnitData currentData;
    private static List<WelcomeReUnitData> currentList;
    /**
     * The number of units expected in currentList; upDateLocalData4App writes the list only when
     * the two counts match.
     */
    private static int size;
    private static String folderPath = "/ads/welcomere/a_0";
    private static String keychain = "cbbpblb_bo_4";
    private static UnitData unitData;
    private static String currentResult;

    public static class UnitData {
        private String updateTime;
        private String startTime;
        private String endTime;
        private String materialType;
        private String webUrl;

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getMaterialType() {
            return materialType;
        }

        public void setMaterialType(String materialType) {
            this.materialType = materialType;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }

    public static void handleData4App(List<WelcomeReUnitData> data) {
        // A new list on each call drops units collected by an earlier call.
        currentList = Collections.synchronizedList(new ArrayList<WelcomeReUnitData>()); // 多个logo下载线程同时添加
        // Starts at the full count and drops by one for each installed app. For example, 3 units
        // with 1 installed gives a size of 2.
        size = data.size();
        for (int i = 0; i < data.size(); i++) {
            if (!ApkUtil.isInstalled(data.get(i).getAppKey())) {// 未安装
                handlePri(data.get(i));
            } else {
                size--;
            }
        }
    }


    public static void handleData4Ad(ADUnitData data) {
        currentData = data;
        String local = KeyChainUtil.get().getKeyChain(keychain);
        if (!TextUtils.isEmpty(local)) {
            unitData = new Gson().fromJson(local, UnitData.class);
        } else {
            unitData = null;// 本地数据已被删除
        }
        if (unitData != null) {
            // The incoming updateTime must be non-null here, because this comparison has no
            // exception handling.
            if (!data.getUpdateTime().equals(unitData.getUpdateTime())) {
                unitData = upDateLocalData4Ad(data);
            }
        } else {
            unitData = upDateLocalData4Ad(data);
        }
    }

    private static UnitData upDateLocalData4Ad(ADUnitData data) {
        UnitData localData = new UnitData();
        localData.setEndTime(data.getEndTime());
        localData.setStartTime(data.getStartTime());
        localData.setMaterialType(data.getMaterialType());
        localData.setUpdateTime(data.getUpdateTime());
        localData.setWebUrl(data.getWebUrl());
        String json = new Gson().toJson(localData);
        KeyChainUtil.get().setKeyChain(keychain, json);
        return localData;
    }

    private static void upDateLocalData4App() {
        // For example, with size 2 the first unit added writes nothing and the second writes the
        // whole list. If a logo never arrives, the list is not saved this round.
        if ((currentList.size() == size)) {
            Gson gson = new Gson();
            String result = gson.toJson(currentList);
            SpUtil.putString(keychain, result);
        }
    }

    private static void handlePri(final WelcomeReUnitData unit) {
        // The unit is changed in place: appLog holds the full logo URL from here until it is
        // replaced by the local path.
        String url = "http://pic.images.example" + unit.getAppLog();
        unit.setAppLog(url);
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        unit.setFileName(fileName);

        // folderPath is relative, and checkFileInFilesDir resolves it under the files dir.
        if (BBFileUtil.checkFileInFilesDir(folderPath + "/" + fileName)) {
            LogUtil.e("文件存在");
            unit.setAppLog(Const.SELF_PATH + folderPath + "/" + fileName);
            currentList.add(unit);
            upDateLocalData4App();
        } else {
            // Without WiFi the unit is neither downloaded nor added, so the list cannot reach size
            // and SpUtil keeps its old value.
            if (!NetUtil.isWiFiActive()) {
                LogUtil.e("非wifi环境下");
            } else {
                LogUtil.e("文件不存在，wifi环境下下载");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            handlerDownload(unit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    private static void handlerDownload(final WelcomeReUnitData unit) throws Exception {
        String url = unit.getAppLog();
        String imageName = StringUtil.getFileName(url);
        DownloadManager.get().singleDownload(DownloadManager.get().getDownloadInfo(url, null, imageName, Const.SELF_PATH + folderPath),
                new DownloadManager.DownloadListener() {
                    @Override
                    public void doDownload(DownloadInfo downloadInfo) {

                        // 下载完成
                        if (downloadInfo.state == DownloadManager.STATE_DONE) {
                            try {
                                LogUtil.e("logo 下载完成");
                                // The URL is replaced with the local file path so the stored list
                                // points at the downloaded logo.
                                unit.setAppLog(Const.SELF_PATH + folderPath + "/" + unit.getFileName());
                                currentList.add(unit);
                                upDateLocalData4App();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public static String getADData() {
        String local = KeyChainUtil.get().getKeyChain(keychain);
        String result;
        // Inside the window the keychain config JSON is returned; otherwise the SpUtil app list is
        // returned, or "" if none is stored.
        if (getLocalAdData()) {
            result = local;
        } else {
            result = SpUtil.getString(keychain, "");
        }
        LogUtil.e("左下角互推 获取数据 ===" + result);
        return result;
    }

    public static boolean getLocalAdData() {
        boolean isAble = false;
        String local = KeyChainUtil.get().getKeyChain(keychain);
        if (!TextUtils.isEmpty(local)) {
            UnitData tmp = new Gson().fromJson(local, UnitData.class);
            long time = System.currentTimeMillis() / 1000;
            // Times are in epoch seconds and both bounds are strict. With start 1000 and end 2000,
            // a time of 1500 is inside, but 1000 and 2000 are not. Non-numeric times throw
            // NumberFormatException.
            if ((Long.parseLong(tmp.getStartTime()) < time) && (time < Long.parseLong(tmp.getEndTime()))) {
                isAble = true;
            }
        }
        return isAble;
    }

    public static String getSourceCode() {
        // Returns "" until handleData4Ad has run in this process.
        return currentData != null ? currentData.getSourceCode() : "";
    }

    public static String getWebUrl() {
        String result = "";
        String local = KeyChainUtil.get().getKeyChain(keychain);
        if (!TextUtils.isEmpty(local)) {
            UnitData tmp = new Gson().fromJson(local, UnitData.class);
            // Returns "" when nothing is stored, and the stored webUrl otherwise.
            result = tmp.getWebUrl();
        }
        return result;
    }


    public static boolean doRequest() {
        boolean handle = true;
        String local = KeyChainUtil.get().getKeyChain(keychain);
        if (!TextUtils.isEmpty(local)) {
            UnitData tmp = new Gson().fromJson(local, UnitData.class);
            long time = System.currentTimeMillis() / 1000;
            // Unlike getLocalAdData, both bounds here are inclusive, so at time 1000 with start
            // 1000 this returns false while getLocalAdData also returns false. The method returns
            // true when nothing is stored or the time is outside the window.
            if ((Long.parseLong(tmp.getStartTime()) <= time) && (time <= Long.parseLong(tmp.getEndTime()))) {
                handle = false;
            }
        }
        return handle;
    }

    public static void removeLocalData(){
        // Only the keychain config is deleted; the app list in SpUtil stays.
        KeyChainUtil.get().deleteKeyChain(keychain);
    }

}
