/*
 * Turns one startup-screen ad record into a JSON string and keeps the last good JSON in a
 * persistent store as a fallback. getADData copies the record into static fields, saves the
 * independent flag to SpUtil, and then checks for the image either under the files dir
 * (handlerPri) or on the SD card (handlerPub). An image already on disk yields JSON at once, and
 * that JSON is also stored. A missing image starts a download thread that stores the JSON only on
 * success, while this call returns whatever readKcResult finds. buildResult depends on the static
 * fields that getADData sets before it.
 */
package com.jalnoren.plugin.babybusad.logic.bo;

import com.jalnoren.app.App;
import com.jalnoren.app.Const;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.logic.BBADUnitData;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏下载图片
 */
public class BBADStartupBo extends BBADBaseBo {

    /**
     * All fields are static and shared by every call. A pending download keeps the values of the
     * call that started it.
     */
    static private String keychain = "cbbpblb_bo_1";
    /**
     * "{}" is the empty-ad marker; getADData checks for this exact text to decide whether to read
     * or write the store.
     */
    static private String result = "{}";
    static private BBADUnitData mBBADUnitData = null;
    static private String isIndependent;
    static private String url;
    static private String appKey;
    static private String fileName;
    static private String imageName;
    static private String folderPath;
    static private String id;//数据id

    /**
     * 对返回值进行处理，返回值为单个数据
     */
    public static String getADData(BBADUnitData bbadUnitData) throws Exception {
        mBBADUnitData = bbadUnitData;
        // Cleared at the start of each call so only this call's branch can supply an ad.
        result = "{}";

        if (bbadUnitData != null) {
            id = bbadUnitData.getID();
            url = bbadUnitData.getImage();
            appKey = bbadUnitData.getAppKey();
            // These require a non-null url with a file name after the last slash. For example,
            // ".../s/logo.jpg" gives fileName "logo.jpg" and imageName "logo", and the downloader
            // gets the name without its extension.
            fileName = url.substring(url.lastIndexOf("/") + 1);
            imageName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

            isIndependent = bbadUnitData.getIsIndependent();

            if ("1".equals(isIndependent)) {
                // The flag is persisted so readKcResult picks the right store even when getADData
                // gets null data or runs in a later process, where the static isIndependent is
                // unset.
                SpUtil.putString("startup_isIndependent", "1");
                folderPath = "/ads/startup/a_0"; // 不用Const.SELF_PATH 单个数据用checkFileInFilesDir
                handlerPri();
            } else {
                SpUtil.putString("startup_isIndependent", "0");
                folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP;
                handlerPub();
            }
        }

        // The fallback is read only when nothing was built now. A built ad is stored, replacing
        // the previous one.
        if (result != null && "{}".equals(result)) {
            result = readKcResult();
        } else if (result != null && !"{}".equals(result)) {
            writeKcResult(result, isIndependent);
        }

        return result;
    }

    /**
     * 共用逻辑
     */
    private static void handlerPub() {
        try {
            if (BBFileUtil.checkFileInSdcardDir(folderPath + "/" + fileName)) {
                LogUtil.e("文件存在");
                // buildResult runs synchronously here, so the current call can return this ad.
                result = buildResult();
            } else {
                LogUtil.e("文件不存在，下载");
                // Locals are captured, and the JSON is built before the thread starts, so a later
                // getADData cannot change what this download stores.
                final String path = SDCardUtil.getSDPATH() + folderPath, link = url, name = imageName, adId = id, value = buildResult(), independent = isIndependent;
                // The download runs on its own thread; the current call does not wait for it.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            handlerDownload(path, link, name, adId, value, independent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 独立cp逻辑
     */
    private static void handlerPri() throws Exception {
        // Checks the relative folder under the files dir; the download below targets the same
        // folder through Const.SELF_PATH.
        if (BBFileUtil.checkFileInFilesDir(folderPath + "/" + fileName)) {
            LogUtil.e("文件存在");
            result = buildResult();
        } else {
            LogUtil.e("文件不存在，下载");
            final String path = Const.SELF_PATH + folderPath, link = url, name = imageName, adId = id, value = buildResult(), independent = isIndependent;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        handlerDownload(path, link, name, adId, value, independent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 下载广告图片的实现方法
     */
    private static void handlerDownload(String absDirPath, String url, String imageName, final String id, final String value, final String independent) throws Exception {
        // The listener acts only on STATE_DONE. Any other final state stores nothing.
        DownloadManager.get().singleDownload(DownloadManager.get().getDownloadInfo(url, null, imageName, absDirPath),
                new DownloadManager.DownloadListener() {
                    @Override
                    public void doDownload(DownloadInfo downloadInfo) {
                        // 下载完成
                        if (downloadInfo.state == DownloadManager.STATE_DONE) {
                            // On success a short toast appears in debug builds, and an analytics
                            // event carries the ad id unless the id is empty. After that the JSON
                            // is stored.
                            try {
                                //友盟自定义事件统计
                                String eventID = "c4c7b001db7f4ba88ff813e302a21f83";
                                if (App.debug) {
                                    ToastUtil.toastShort("公共统计-开屏宣传图下载成功次数");
                                }
                                if (!"".equals(id)) {
                                    BBUmengAnalytics.get().sendEvent(eventID, id);
                                }
                                // The stored value is the one built when this download started.
                                writeKcResult(value, independent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Builds the ad's JSON from the static fields, each value quoted and escaped.
     */
    private static String buildResult() {
        // Requires mBBADUnitData to be non-null, which holds because only the handlers call this,
        // and they run only for non-null input.
        String appName = mBBADUnitData.getAppName();
        String appLink = mBBADUnitData.getOpenUrl();
        String openType = mBBADUnitData.getOpenType();
        String appImagePath;
        if ("1".equals(isIndependent)) {
            appImagePath = Const.SELF_PATH + "/" + folderPath + "/" + fileName;
        } else {
            appImagePath = SDCardUtil.getSDPATH() + folderPath + "/" + fileName;
        }

        // Every value goes through JSONObject.quote, so embedded quotes or backslashes cannot
        // break the JSON.
        return "{\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":" + JSONObject.quote(appLink) +
                ",\"appImagePath\":" + JSONObject.quote(appImagePath) + ",\"openType\":" + JSONObject.quote(openType) + ",\"adID\":" + JSONObject.quote(id) + "}";
    }

    /**
     * Returns "{}" unless a stored ad exists whose app is not installed and whose image file still
     * exists; otherwise it returns the stored JSON unchanged.
     */
    private static String readKcResult() throws JSONException {
        // With no saved flag the default "0" selects the keychain, the same store the shared
        // branch writes to.
        String startupIsIndependent = SpUtil.getString("startup_isIndependent", "0");
        String kc_result;
        if ("1".equals(startupIsIndependent)) {
            kc_result = SpUtil.getString(keychain, null);
        } else {
            kc_result = KeyChainUtil.get().getKeyChain(keychain);
        }
        if (kc_result != null && !"".equals(kc_result)) {
            JSONObject valueJson = new JSONObject(kc_result);
            String appkey = valueJson.getString("appKey");
            String appimagepath = valueJson.getString("appImagePath");
            // appImagePath was stored as an absolute path, so this check works for either store. A
            // stored value without appKey or appImagePath throws JSONException to the caller.
            boolean imageExists = SDCardUtil.checkFileExist(appimagepath);
            if (ApkUtil.isAppInstalled(appkey) || !imageExists) {// 安装或文件不存在，不用keychain
                kc_result = "{}";
            }
        } else {
            kc_result = "{}";
        }
        return kc_result;
    }

    /**
     * The store write happens on a new thread. Independent ads go to SpUtil and shared ones to the
     * keychain, under the same key.
     */
    private static void writeKcResult(final String value, final String independent) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(independent)) {
                    SpUtil.putString(keychain, value);
                } else {
                    KeyChainUtil.get().setKeyChain(keychain, value);
                }
            }
        }).start();
    }
}
