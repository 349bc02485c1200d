package com.jalnoren.utils;

public class StringUtil {

    /**
     * 路径或链接的最后一段，不含扩展名
     */
    public static String getFileName(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        // For "x/y/ad.tar.gz" this gives "ad.tar". With no slash the whole string is used, and
        // with no dot the whole last part.
        return dot < 0 ? name : name.substring(0, dot);
    }
}
