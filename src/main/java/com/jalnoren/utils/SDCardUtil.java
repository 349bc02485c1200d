/*
 * Gives the external storage root and checks for and deletes files by absolute path.
 */
package com.jalnoren.utils;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 删除文件，或文件夹及其中所有内容
     */
    public static void deleteFile4SDCard(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // are removed first, because delete fails on a folder that isn't empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is ignored, so a file that can't be deleted stays without any notice.
        file.delete();
    }
}
