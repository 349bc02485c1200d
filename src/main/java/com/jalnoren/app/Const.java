/*
 * Both paths stay null until App.onCreate assigns them.
 */
package com.jalnoren.app;

/**
 * 路径常量，App.onCreate时设置
 */
public class Const {
    public static String SD_PATH; // SD卡根目录
    public static String SELF_PATH; // 应用files目录
}
