/*
 * Downloads a file with one blocking OkHttp call on the caller's thread. It then records success
 * or failure in the DownloadInfo and calls the listener on that same thread.
 */
package com.jalnoren.utils.downloadutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载，在调用线程中执行
 */
public class DownloadManager {

    public static final int STATE_DONE = 5;
    public static final int STATE_FAIL = 6;
    private static DownloadManager instance = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();

    public interface DownloadListener {
        void doDownload(DownloadInfo info);
    }

    public static DownloadManager get() {
        return instance;
    }

    /**
     * tag isn't stored. The path gets no extension here; singleDownload adds it.
     */
    public DownloadInfo getDownloadInfo(String url, Object tag, String name, String folder) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        // This always puts a slash in path, so for such infos getParentFile below isn't null.
        info.path = folder + "/" + name;
        return info;
    }

    /**
     * 保存为 path + 链接的扩展名，结束后回调listener
     */
    public void singleDownload(DownloadInfo info, DownloadListener listener) {
        String last = info.url.substring(info.url.lastIndexOf("/") + 1);
        // The extension is everything from the last dot of the URL's last part. For a URL ending
        // in "/img/pic.png" and a path of "ads/bg", the file is "ads/bg.png". A last part without
        // a dot gives no extension.
        File file = new File(info.path + (last.contains(".") ? last.substring(last.lastIndexOf(".")) : ""));
        try (Response response = client.newCall(new Request.Builder().url(info.url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx answer writes nothing and ends as STATE_FAIL.
                throw new IllegalStateException("HTTP " + response.code() + " " + info.url);
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // The whole body is read into memory before it is written.
                out.write(response.body().bytes());
            }
            info.state = STATE_DONE;
        } catch (Exception e) {
            e.printStackTrace();
            info.state = STATE_FAIL;
        }
        // Called exactly once, whether the download succeeded or failed.
        listener.doDownload(info);
    }
}
