/*
 * Turns one shutdown-screen ad record into a JSON string and keeps the last good JSON in a
 * persistent store as a fallback. getADData copies the record into static fields, then takes one
 * of two branches on the independent flag: handlerPri looks for the image under the app files dir,
 * handlerPub looks on the SD card. If the image is already there, the JSON is built, returned in
 * the same call and written to the store. Otherwise a new thread downloads the image and stores
 * the JSON only when the download finishes, while the current call falls back to readKcResult.
 * buildResult reads the static fields, so it only gives the right answer after getADData has set
 * them.
 */
package com.jalnoren.plugin.babybusad.logic.bo;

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
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关屏下载图片
 */
public class BBADShutdownBo extends BBADBaseBo {

    /**
     * All fields are static, so each getADData call overwrites them. A pending download keeps the
     * values of the call that started it.
     */
    static private String kc_img = "cbbpblb_bo_2";
    /**
     * The exact text "{}" means no ad; getADData compares result against this literal to choose
     * between reading and writing the store.
     */
    static private String result = "{}";
    static private BBADUnitData mBBADUnitData = null;
    static private String isIndependent;
    static private String url;
    static private String appKey;
    static private String fileName;
    static private String imageName;
    static private String folderPath;
    static private String id;// 数据id

    /**
     * 对返回值进行处理，返回值为单个数据
     */
    public static String getADData(BBADUnitData bbadUnitData) throws Exception {
        mBBADUnitData = bbadUnitData;
        // Resetting here stops an earlier call's JSON from being returned again; only the branches
        // below can replace it.
        result = "{}";

        if (bbadUnitData != null) {
            id = bbadUnitData.getID();
            url = bbadUnitData.getImage();
            appKey = bbadUnitData.getAppKey();
            // Both names come from the text after the last slash, so url must be non-null. For
            // example, ".../img/abc.png" gives fileName "abc.png" and imageName "abc".
            fileName = url.substring(url.lastIndexOf("/") + 1);
            imageName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

            isIndependent = bbadUnitData.getIsIndependent();
            // Only the exact string "1" takes the independent branch; any other value, including
            // null, takes the shared SD card branch.
            if ("1".equals(isIndependent)) {
                // This path is relative. handlerPri resolves it under the files dir, and buildResult
                // and the download prefix it with Const.SELF_PATH.
                folderPath = "/ads/shutdown/a_0"; // 不用Const.SELF_PATH 单个数据用checkFileInFilesDir
                handlerPri();
            } else {
                folderPath = PluginJalnorenAd.AD_FOLDER_SHUTDOWN;
                handlerPub();
            }
        }

        // The store is read when no ad could be built now (null input, or the image is still
        // downloading). A freshly built ad is written instead, which replaces the stored one.
        if (result != null && "{}".equals(result)) {
            // readKcResult chooses its store from the static isIndependent. On null input that
            // field still holds the value from the previous call.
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
            // When the file exists, result is built synchronously, so getADData can return
            // it in the same call.
            if (BBFileUtil.checkFileInSdcardDir(folderPath + "/" + fileName)) {
                LogUtil.e("文件存在");
                //如果图片存在则不下载，直接设置result
                result = buildResult();
            } else {
                //如果图片不存在则下载，并将result置为”{}“不使用
                LogUtil.e("文件不存在，下载");
                // The fields are copied into locals, and the JSON is built now, because a later
                // getADData call may overwrite the static fields before the thread runs.
                final String path = SDCardUtil.getSDPATH() + folderPath, link = url, name = imageName, adId = id, value = buildResult(), independent = isIndependent;
                // The download runs on its own thread, so getADData returns "{}" or the stored
                // fallback before the image arrives.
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
        // folderPath is relative here, and checkFileInFilesDir resolves it under the files dir.
        if (BBFileUtil.checkFileInFilesDir(folderPath + "/" + fileName)) {
            LogUtil.e("文件存在");
            result = buildResult();
        } else {
            LogUtil.e("文件不存在，下载");
            // The download target is the absolute form of the same folder that was checked above.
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
        // Only STATE_DONE is acted on. Other states are ignored, so a failed download
        // stores nothing.
        DownloadManager.get().singleDownload(DownloadManager.get().getDownloadInfo(url, null, imageName, absDirPath),
                new DownloadManager.DownloadListener() {
                    @Override
                    public void doDownload(DownloadInfo downloadInfo) {
                        // 下载完成
                        if (downloadInfo.state == DownloadManager.STATE_DONE) {
                            // On success an analytics event is sent with the ad id, skipped when
                            // the id is empty, and then the JSON is stored.
                            try {
                                //友盟自定义事件统计
                                String eventID = "ee8d5110f7f54f628d44b62d25e65944";
                                //下载成功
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
        // mBBADUnitData must be non-null; both handlers that call this run only when getADData
        // received data.
        String appName = mBBADUnitData.getAppName();
        String appLink = mBBADUnitData.getOpenUrl();
        String openType = mBBADUnitData.getOpenType();
        String appImagePath;
        if ("1".equals(isIndependent)) {
            appImagePath = Const.SELF_PATH + "/" + folderPath + "/" + fileName;
        } else {
            appImagePath = SDCardUtil.getSDPATH() + folderPath + "/" + fileName;
        }
        // JSONObject.quote escapes quotes and backslashes, so names or links that contain them
        // still produce valid JSON.
        return "{\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":" + JSONObject.quote(appLink) +
                ",\"appImagePath\":" + JSONObject.quote(appImagePath) + ",\"openType\":" + JSONObject.quote(openType) + ",\"adID\":" + JSONObject.quote(id) + "}";
    }

    /**
     * Returns the stored JSON, or "{}" when nothing is stored, when the ad's app is already
     * installed, or when its image file no longer exists. A stored value that lacks appKey or
     * appImagePath makes getString throw, and that JSONException reaches the caller of getADData.
     */
    private static String readKcResult() throws JSONException {
        String kc_result;
        if ("1".equals(isIndependent)) {
            kc_result = SpUtil.getString(kc_img, null);
        } else {
            kc_result = KeyChainUtil.get().getKeyChain(kc_img);
        }
        if (kc_result != null && !"".equals(kc_result)) {
            JSONObject valueJson = new JSONObject(kc_result);
            String appkey = valueJson.getString("appKey");
            String appimagepath = valueJson.getString("appImagePath");
            // The stored appImagePath is absolute for both stores, so one existence check covers
            // both branches.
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
     * The store is written off the calling thread, with the value and store given by the caller.
     */
    private static void writeKcResult(final String value, final String independent) throws Exception {
        // The caller is not blocked while the store is written; callers must pass the value and
        // flag explicitly instead of relying on the static fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(independent)) {
                    SpUtil.putString(kc_img, value);
                } else {
                    KeyChainUtil.get().setKeyChain(kc_img, value);
                }
            }
        }).start();
    }
}
