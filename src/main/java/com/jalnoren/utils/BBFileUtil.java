/*
 * Checks for and creates files and folders under the SD card root or the app's files folder.
 */
package com.jalnoren.utils;

import com.jalnoren.app.Const;

import java.io.File;
import java.io.IOException;

/**
 * 路径均相对SD卡根目录或应用files目录
 */
public class BBFileUtil {

    public static boolean checkFileInSdcardDir(String path) throws IOException {
        return sdcardFile(path).exists();
    }

    public static void createFileToSdcardDir(String path) throws IOException {
        File dir = sdcardFile(path);
        // mkdirs also returns false when the folder already exists, so the isDirectory check keeps
        // an existing folder from counting as a failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("无法创建 " + dir);
        }
    }

    public static boolean checkFileInFilesDir(String path) {
        // Plain concatenation, so path needs a leading slash: "files" + "ads" gives "filesads".
        // Before App.onCreate, SELF_PATH is null and the path starts with "null".
        return new File(Const.SELF_PATH + path).exists();
    }

    private static File sdcardFile(String path) {
        return new File(SDCardUtil.getSDPATH() + path);
    }
}
