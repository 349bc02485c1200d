/*
 * Keeps the rest-screen ad's files, a background image and an unzipped audio folder, on the SD
 * card in step with the server's unit data. handleData loads the cached UnitData from the key
 * chain. It re-downloads when the folder is missing, no cache exists, the server update time
 * changed, or the folder's modification time differs from the recorded one. Downloads run only on
 * WiFi: they wipe the folder and fetch image and audio on two threads. Each completion sets its
 * own flag and calls writeData, which saves a new UnitData only once both flags are set.
 */
package com.jalnoren.plugin.babybusad.logic.bo;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.Const;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.logic.ADUnitData;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 休息广告
 */
public class BBADRestBo extends BBADBaseBo {

	/**
	 * Parsed from the key chain in handleData and replaced by writeData; if the key chain is
	 * empty, the value from an earlier call is kept.
	 */
	private static UnitData unitData;// 数据模型
	private static ADUnitData currentData;// 当前服务器数据模型
	private static String keychain = "cbbpblb_bo_10";// 数据模型缓存key
	private static String folderPath;// rest文件夹路径
	/**
	 * Both download flags are cleared before a new round, so writeData waits for this round's
	 * image and audio.
	 */
	private static boolean imageIsDownload = false;
	private static boolean audioIsDownload = false;
	/**
	 * Becomes true once the local files are known to match the cached record, either on the check
	 * in handleData or after writeData.
	 */
	private static boolean completeData = false;

	public static void handleData(ADUnitData adUnitData) {
		String shared = KeyChainUtil.get().getKeyChain(keychain);
		if (!TextUtils.isEmpty(shared)) {
			unitData = new Gson().fromJson(shared, UnitData.class);
		}
		folderPath = PluginJalnorenAd.AD_FOLDER_REST;
		currentData = adUnitData;
		if (!SDCardUtil.checkFileExist(Const.SD_PATH + folderPath)) {//rest 文件夹不存在
			LogUtil.e("rest 文件夹不存在");
			downloadResourc();
		} else {
			if (unitData != null) {
				//判断数据是否更新
				String updateTime = unitData.getUpdateTime();
				// A changed update time means the server has new content, so the files are fetched
				// again.
				if (updateTime.equals(adUnitData.getUpdateTime())) {
					//判断是否被修改
					String modifiedTime = new File(Const.SD_PATH + folderPath).lastModified() / 1000L + "";
					LogUtil.e("rest 最后修改时间 ＝ " + modifiedTime);
					if (!modifiedTime.equals(unitData.getModifiedTime())) {
						LogUtil.e("rest文件被修改");
						//被修改了就重新下载
						downloadResourc();
					} else {
						LogUtil.e("rest文件已存在");
						completeData = true;
					}
				} else {
					LogUtil.e("UpdateTime有更新");
					//update time 发生更新
					downloadResourc();
				}
			} else {
				LogUtil.e("b.b无数据");
				//无本地数据
				downloadResourc();
			}
		}
	}

	private static void downloadResourc() {
		// Without WiFi nothing happens: the existing files and cache stay, and completeData keeps
		// its value.
		if (NetUtil.isWiFiActive()) {
			// The old folder is removed first, so files from an earlier ad cannot mix with the new
			// ones.
			if (SDCardUtil.checkFileExist(Const.SD_PATH + folderPath))
				SDCardUtil.deleteFile4SDCard(Const.SD_PATH + folderPath);
			imageIsDownload = false;
			audioIsDownload = false;
			handleImage();
			handleAudio();
		}
	}

	private static void handleAudio() {
		final String audioUrl = currentData.getAudio();
		new Thread(new Runnable() {//音频下载 不能放在主线程
			@Override
			public void run() {
				try {
					// Saved under the name "audio"; the completion callback hands it to upZip.
					handlerDownload(audioUrl, Const.SD_PATH + folderPath, "audio", "zip");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void handleImage() {
		final String imageUrl = currentData.getImage();
		new Thread(new Runnable() {//图片下载 不能放在主线程
			@Override
			public void run() {
				try {
					// Saved under the name "bg".
					handlerDownload(imageUrl, Const.SD_PATH + folderPath, "bg", "png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 下载数据
	 *
	 * @param url      下载链接
	 * @param path     保存目录
	 * @param fileName 文件名称
	 * @param endType  文件类型 zip 、 png
	 */
	private static void handlerDownload(String url, String path, final String fileName, final String endType) throws Exception {
		DownloadInfo downloadInfo = DownloadManager.get().getDownloadInfo(url, null, fileName, path);
		DownloadManager.get().singleDownload(downloadInfo, new DownloadManager.DownloadListener() {
			@Override
			public void doDownload(DownloadInfo downloadInfo) {
				if (downloadInfo.state == DownloadManager.STATE_DONE) {// 下载完成
					try {
						// The zip completion unzips first and sets audioIsDownload inside upZip;
						// the image completion sets its flag here.
						if ("zip".equals(endType)) {//zip 文件下载
							LogUtil.e("rest zip 下载完成");
							upZip(downloadInfo.path);//解压
						} else {
							LogUtil.e("rest img 下载完成");
							imageIsDownload = true;
							writeData();//写入数据模型
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private static void writeData() {
		// Both download threads can reach this; whichever finishes second sees both flags set and
		// writes the record.
		if (audioIsDownload && imageIsDownload) {
			//数据下载完毕
			if (App.debug) {
				ToastUtil.toastShort("广告统计-定制休息页面下载成功次数");
			}
			BBUmengAnalytics.get().sendEvent("e01aaacf48594dbd9d3573036f006ad8", currentData.getId());
			unitData = new UnitData();
			// Taken after both downloads and the unzip, so it matches the folder as handleData
			// will later find it unless something else changes it.
			unitData.setModifiedTime(new File(Const.SD_PATH + folderPath).lastModified() / 1000L + "");
			unitData.setStartTime(currentData.getStartTime());
			unitData.setEndTime(currentData.getEndTime());
			unitData.setUpdateTime(currentData.getUpdateTime());
			unitData.setLocalPath(Const.SD_PATH + folderPath);
			KeyChainUtil.get().setKeyChain(keychain, new Gson().toJson(unitData));
			completeData = true;
		}
	}

	private static void upZip(String path) {
		LogUtil.e("rest zip 解压");
		try {
			// The archive is taken to be the reported path plus ".zip", and its entries go into
			// the rest folder.
			ZipUtil.unzip(path + ".zip", Const.SD_PATH + folderPath);//将zip包 解压 到指定的地方
			SDCardUtil.deleteFile4SDCard(path + ".zip");//删除zip
			LogUtil.e("rest zip 删除");
			audioIsDownload = true;
			writeData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored JSON exactly as the key chain gives it back, with no check on the files.
	 */
	public static String getADData() {
		return KeyChainUtil.get().getKeyChain(keychain);
	}

	/**
	 * True only when the audio folder holds exactly 10 entries, all .mp3 files whose base names
	 * parse to 1 through 10 (1.mp3 to 10.mp3). A non-numeric name throws NumberFormatException,
	 * which this IOException catch does not cover.
	 */
	private static boolean checkAudio() {
		try {
			if (BBFileUtil.checkFileInSdcardDir(folderPath + "/audio")) {
				LogUtil.e(Const.SD_PATH + folderPath + "/audio");
				File audioDirectory = new File(Const.SD_PATH + folderPath + "/audio");
				if (audioDirectory.isDirectory()) {
					File[] mp3s = audioDirectory.listFiles();
					if (mp3s.length == 10) {//判断是否是10个
						List<String> audioFiles = new ArrayList<>();
						for (File file : mp3s) {
							if (!file.isDirectory()) {
								if (file.getName().trim().toLowerCase().endsWith(".mp3")) {
									if ((Integer.parseInt(getFileName(file)) > 0) && (Integer.parseInt(getFileName(file)) < 11)) {
										LogUtil.e(file.getName());
										audioFiles.add(file.getName());
									}
								}
							}
						}
						if (audioFiles.size() == 10) {
							return true;
						}
					}
				} else {
					LogUtil.e("audio 不是文件夹 删除");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String getFileName(File file) {
		return StringUtil.getFileName(file.getName());
	}

	/**
	 * 去除本地的缓存数据
	 */
	public static void removeLocalData() {
		// Removes only the stored JSON; the static unitData field keeps its value.
		KeyChainUtil.get().deleteKeyChain(keychain);
	}

	/**
	 * ADUnitData是服务器返回广告数据 unitData是本地广告数据
	 */
	public static class UnitData {
		private String startTime;//开始时间戳
		private String endTime;//结束时间戳
		private String updateTime;//更改时间戳
		private String modifiedTime;//文件夹更改时间戳
		private String localPath;//本地文件夹

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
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

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public String getModifiedTime() {
			return modifiedTime;
		}

		public void setModifiedTime(String modifiedTime) {
			this.modifiedTime = modifiedTime;
		}
	}
}
