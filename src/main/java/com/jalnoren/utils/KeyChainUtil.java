/*
 * Stores key–value pairs in a properties file at jalnoren/.keychain under the SD card root. Every
 * call reads the file again, so values written by other apps are seen. set and delete load, change
 * and rewrite the whole file. The instance lock orders only the callers in this process.
 */
package com.jalnoren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * SD卡上的共享键值存储，合作应用共用（SpUtil为本应用私有）
 */
public class KeyChainUtil {

    private static KeyChainUtil instance = new KeyChainUtil();

    public static KeyChainUtil get() {
        return instance;
    }

    public synchronized String getKeyChain(String key) {
        // Returns null for a key that isn't in the file.
        return load().getProperty(key);
    }

    public synchronized void setKeyChain(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        // A null key or value makes setProperty throw before anything is written.
        save(properties);
    }

    public synchronized void deleteKeyChain(String key) {
        Properties properties = load();
        properties.remove(key);
        save(properties);
    }

    private File file() {
        return new File(SDCardUtil.getSDPATH() + "/jalnoren/.keychain");
    }

    private Properties load() {
        Properties properties = new Properties();
        // A missing file means no keys. After a read error, the keys loaded before the error are
        // used, and a later set or delete writes back only those.
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    private void save(Properties properties) {
        // Creates the jalnoren folder on first save, since the file can't be opened without it.
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
