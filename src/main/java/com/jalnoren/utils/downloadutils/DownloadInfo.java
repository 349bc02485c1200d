/*
 * state is 0 until DownloadManager sets STATE_DONE or STATE_FAIL.
 */
package com.jalnoren.utils.downloadutils;

/**
 * 下载任务：path为 文件夹/文件名（不含扩展名），state为5时下载完成
 */
public class DownloadInfo {

    public String url;
    public String path;
    public int state;
}
