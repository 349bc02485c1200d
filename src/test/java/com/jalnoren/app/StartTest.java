/*
 * Checks, under Robolectric, what App.onCreate leaves behind: the package name, the channel from
 * the manifest, both registered plugins and the ad folder on the SD card.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.utils.SDCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appRegistersPluginsAndStartsTheAdSystem() {
        assertEquals("com.jalnoren.platformsystem", App.get().getPackageName());
        assertEquals("official", App.get().channel);
        // Looks up the plugin by its own class name, which must equal the string App registers.
        // Renaming the class without changing that string fails this check.
        assertTrue(BBPluginManager.get().plugins.get(PluginJalnorenAd.class.getName()) instanceof PluginJalnorenAd);
        assertTrue(BBPluginManager.get().plugins.containsKey("com.jalnoren.plugin.webview.PluginWebView"));
        // Nothing in App creates this folder, so the test expects the ad start-up run by
        // PluginJalnorenAd's constructor to have made it.
        assertTrue(new File(SDCardUtil.getSDPATH() + PluginJalnorenAd.AD_FOLDER).isDirectory());
    }
}
