/*
 * Checks the WELCOME_RE path: the app list with downloaded logos, the content addAdWebView opens,
 * and how now is compared with the settings window's bounds. The web view tests start the screen
 * through addAdWebView and read what Robolectric's ShadowWebView last loaded. They expect the
 * entry's source code as data when there is some, and its web URL otherwise.
 */
package com.jalnoren.plugin.babybusad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;

import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugin.babybusad.logic.BBADSystem.AdType;
import com.jalnoren.plugin.babybusad.logic.bo.BBADWelcomeReBo;
import com.jalnoren.stubs.GameRun;
import com.jalnoren.utils.KeyChainUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

public class WelcomeReTest extends AdTestBase {

    @Test
    public void appListWithLogosAndTheSourceCodeInTheWebView() throws Exception {
        // the sample's settings window is over, so the app list is asked for and given
        GameRun.restartWithToken();
        GameRun.await("app list", () -> !BBADSystem.get().getADData(AdType.WELCOME_RE).isEmpty());
        JSONArray apps = new JSONArray(BBADSystem.get().getADData(AdType.WELCOME_RE));
        assertEquals(2, apps.length()); // the platform itself is installed
        for (int i = 0; i < apps.length(); i++) {
            // Every appLog must already be a file on disk, so logos are expected to be fetched
            // before the list is handed out.
            assertTrue(new File(apps.getJSONObject(i).getString("appLog")).isFile());
        }

        BBADSystem.get().addAdWebView();
        ShadowWebView webView = shadowOf(GameRun.openedWebView());
        // The HTML must equal the sourceCode field of server entry 4 exactly, loaded with
        // loadDataWithBaseURL rather than as a URL.
        assertEquals(adEntry("4").get("sourceCode").getAsString(), webView.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void webUrlIsOpenedWhenThereIsNoSourceCode() throws Exception {
        // With sourceCode removed before the restart, the settings carry only webUrl. The wait
        // checks both getters, so the web view is opened only after they hold the new values.
        adEntry("4").remove("sourceCode");
        GameRun.restartWithToken();
        GameRun.await("settings", () -> TextUtils.isEmpty(BBADWelcomeReBo.getSourceCode()) && !TextUtils.isEmpty(BBADWelcomeReBo.getWebUrl()));

        BBADSystem.get().addAdWebView();
        ShadowWebView webView = shadowOf(GameRun.openedWebView());
        assertEquals(adEntry("4").get("webUrl").getAsString(), webView.getLastLoadedUrl());
        // No data load may happen beside the URL load.
        assertNull(webView.getLastLoadDataWithBaseURL());
    }

    @Test
    public void windowBoundsAreExclusiveForTheSettingsAndInclusiveForTheRequest() {
        // The first two windows are built from now, and their results count only if the clock
        // second has not changed since; otherwise the loop tries again and fails after five
        // changes.
        for (int tries = 0; tries < 5; tries++) {
            long now = System.currentTimeMillis() / 1000;
            // Worked numbers with now = 1000: window(1000, 2000) and window(0, 1000) put now
            // exactly on a bound and expect neither flag. window(0, 2000) expects only the
            // settings. window(1010, 2000), not begun yet, expects only the app-list request.
            boolean[] atStart = window(now, now + 1000);
            boolean[] atEnd = window(now - 1000, now);
            if (now == System.currentTimeMillis() / 1000) {
                // {settings given, app list asked for}
                assertArrayEquals(new boolean[]{false, false}, atStart);
                assertArrayEquals(new boolean[]{false, false}, atEnd);
                assertArrayEquals(new boolean[]{true, false}, window(now - 1000, now + 1000));
                // Right after getLocalAdData gave true, getADData for WELCOME_RE must be the raw
                // JSON that window just wrote under the same key chain entry.
                assertEquals(KeyChainUtil.get().getKeyChain("cbbpblb_bo_4"), BBADSystem.get().getADData(AdType.WELCOME_RE));
                assertArrayEquals(new boolean[]{false, true}, window(now + 10, now + 1000));
                return;
            }
        }
        fail("the clock kept moving");
    }

    /**
     * Writes a window with start and end as strings of seconds, then returns {getLocalAdData,
     * doRequest} read against it.
     */
    private static boolean[] window(long start, long end) {
        KeyChainUtil.get().setKeyChain("cbbpblb_bo_4", "{\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}");
        return new boolean[]{BBADWelcomeReBo.getLocalAdData(), BBADWelcomeReBo.doRequest()};
    }
}
