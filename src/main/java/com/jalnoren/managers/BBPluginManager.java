/*
 * Creates plugins by reflection from a class name and keeps each one in a map keyed by that name.
 */
package com.jalnoren.managers;

import com.jalnoren.plugins.BBPlugin;
import com.jalnoren.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理：按类名创建插件并保存
 */
public class BBPluginManager {

    private static BBPluginManager instance = new BBPluginManager();
    public Map<String, BBPlugin> plugins = new HashMap<>();

    public static BBPluginManager get() {
        return instance;
    }

    public void register(String className) {
        try {
            // Registering a name again builds a new instance that replaces the old one. A missing
            // class, an inaccessible or throwing no-argument constructor, or a class that isn't a
            // BBPlugin is only logged and leaves the map unchanged.
            plugins.put(className, (BBPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("[" + className + "] instance class fail!");
        }
    }
}
