/*
 * Turns one infix ad unit into a JSON string holding app key, name, link, local image path, open
 * type and ad id. getADData picks the private files folder or the shared SD card folder from the
 * isIndependent flag. If the image is already on disk, it builds the JSON and returns it at once.
 * Otherwise it starts a background download whose completion stores the JSON, and returns the last
 * stored JSON instead, dropped when its app is installed or its image is gone. Private units are
 * stored with SpUtil and shared ones with KeyChainUtil. All working state sits in static fields
 * that each getADData call overwrites.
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
 * Function: 中插广告
 */
public class BBADInfixBo extends BBADBaseBo {

	/**
	 * Storage key used by both backends: SpUtil for independent units, KeyChainUtil for shared
	 * ones.
	 */
	private static String kc_img = "cbbpblb_bo_3";// keychain静态数据常量存储
	/**
	 * "{}" means no ad; each getADData call resets it to that before deciding.
	 */
	private static String result = "{}";// keychain存储的图片值
	private static BBADUnitData mBBADUnitData = null;
	private static String fileName;
	private static String imageName;
	private static String url;
	private static String isIndependent;// 独立APP 1 ：合作 0
	private static String id;
	private static String appKey;
	/**
	 * Relative folder, joined to Const.SELF_PATH for independent units and to the SD path
	 * otherwise.
	 */
	private static String folderPath;

	public static String getADData(BBADUnitData bbadUnitData) throws Exception {
		mBBADUnitData = bbadUnitData;
		result = "{}";
		if (mBBADUnitData != null) {
			id = bbadUnitData.getID();
			url = mBBADUnitData.getImage();
			appKey = mBBADUnitData.getAppKey();

			fileName = url.substring(url.lastIndexOf("/") + 1);
			// Throws StringIndexOutOfBoundsException when the URL has no '.' or its last '.' comes
			// before its last '/'.
			imageName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
			isIndependent = mBBADUnitData.getIsIndependent();
			if ("1".equals(isIndependent)) {// 独立APP
				folderPath = "/ads/infix/a_0";
				handlerPri();
			} else {// 合作 APP
				folderPath = PluginJalnorenAd.AD_FOLDER_INFIX;
				handlerPub();
			}
		}
		// Result is still "{}" when the unit was null or its image is only now downloading, so the
		// stored ad is served instead; a built result is stored for the next call. For a null
		// unit, readKcResult picks its store using isIndependent left over from the previous call.
		if (result != null && "{}".equals(result)) {
			result = readKcResult();
		} else if (result != null && !"{}".equals(result)) {
			writeKcResult(result, isIndependent);
		}
		return result;
	}

	// 处理公有数据
	private static void handlerPub() {
		try {
			if (BBFileUtil.checkFileInSdcardDir(folderPath + "/" + fileName)) {
				LogUtil.e("文件存在");
				// 存在不操作
				result = buildResult();
			} else {
				LogUtil.e("文件不存在，下载");
				// 不存在下载
				final String path = SDCardUtil.getSDPATH() + folderPath, link = url, name = imageName, adId = id, value = buildResult(), independent = isIndependent;
				new Thread(new Runnable() {//图片下载 不能放在主线程
					@Override
					public void run() {
						try {
							// 公共文件夹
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

	// 处理独立数据
	private static void handlerPri() throws Exception {
		// 私有路径
		if (BBFileUtil.checkFileInFilesDir(folderPath + "/" + fileName)) {
			// 存在不操作
			LogUtil.e("文件存在");
			result = buildResult();
		} else {
			LogUtil.e("文件不存在，下载");
			// 不存在下载
			final String path = Const.SELF_PATH + folderPath, link = url, name = imageName, adId = id, value = buildResult(), independent = isIndependent;
			new Thread(new Runnable() {//图片下载 不能放在主线程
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

	private static String buildResult() {
		String appName = mBBADUnitData.getAppName();
		String appLink = mBBADUnitData.getOpenUrl();
		String appImagePath;
		String openType = mBBADUnitData.getOpenType();
		if ("1".equals(isIndependent)) {
			appImagePath = Const.SELF_PATH + "/" + folderPath + "/" + fileName;
		} else {
			appImagePath = SDCardUtil.getSDPATH() + folderPath + "/" + fileName;
		}
		// quote escapes each value, so a name such as He said "hi" is written as "He said \"hi\""
		// and the string stays valid JSON.
		return "{\"appKey\":" + JSONObject.quote(appKey) + "," + "\"appName\":" + JSONObject.quote(appName)
				+ ",\"appLink\":" + JSONObject.quote(appLink) + ",\"appImagePath\":" + JSONObject.quote(appImagePath)
				+ ",\"openType\":" + JSONObject.quote(openType) + ",\"adID\":" + JSONObject.quote(id) + "}";
	}

	/**
	 * 下载数据
	 *
	 * @param path 保存目录
	 * @param url  下载链接
	 */
	private static void handlerDownload(String path, String url, String imageName, final String id, final String value, final String independent) throws Exception {
		DownloadInfo downloadInfo = DownloadManager.get().getDownloadInfo(url, null, imageName, path);
		DownloadManager.get().singleDownload(downloadInfo, new DownloadManager.DownloadListener() {
			@Override
			public void doDownload(DownloadInfo downloadInfo) {
				// Only the done state acts, so a download that never finishes stores nothing and
				// later calls keep serving the older stored value.
				if (downloadInfo.state == DownloadManager.STATE_DONE) {// 下载完成
					try {
						String umengID = "985b2b813cb44c8bab72437434fac2f6";
						if (!"".equals(id)) {
							BBUmengAnalytics.get().sendEvent(umengID, id);//统计下载
						}
						// Runs once the file exists, so the value built when this download
						// started is stored for later calls.
						writeKcResult(value, independent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 读取
	private static String readKcResult() throws JSONException {
		// Same split as writeKcResult: SpUtil for independent units, KeyChainUtil for shared ones.
		String value = "1".equals(isIndependent) ? SpUtil.getString(kc_img, null) : KeyChainUtil.get().getKeyChain(kc_img);
		if (value != null && !"".equals(value)) {
			// 检查结果
			JSONObject jsonObj = new JSONObject(value);
			// getString throws JSONException when a key is missing, and that exception leaves
			// getADData.
			String appkey = jsonObj.getString("appKey");
			String appimagepath = jsonObj.getString("appImagePath");
			boolean imageExists = SDCardUtil.checkFileExist(appimagepath);//检查是否有图片
			// A stored ad is discarded when its app is already installed or its image file was
			// removed, so the caller then gets "{}".
			if (ApkUtil.isAppInstalled(appkey) || !imageExists) {//已安装apk 或者图片不存在
				value = "{}";
			}

		} else {
			value = "{}";
		}
		return value;
	}

	// 写入
	private static void writeKcResult(final String value, final String independent) throws Exception {
		//必须放线程中
		new Thread(new Runnable() {
			// Each write runs on its own new thread, so getADData returns before the value is
			// saved, and two quick writes may land in either order.
			@Override
			public void run() {
				// The flag is passed in rather than read from the field, so the store always
				// matches the call that built the value.
				if ("1".equals(independent)) {// 独立
					SpUtil.putString(kc_img, value);
				} else {
					KeyChainUtil.get().setKeyChain(kc_img, value);
				}
			}
		}).start();
	}
}
