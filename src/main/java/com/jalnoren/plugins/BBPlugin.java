package com.jalnoren.plugins;

/**
 * 插件基类，由BBPluginManager按类名创建
 */
public abstract class BBPlugin {
}
