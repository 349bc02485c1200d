/*
 * Checks the three full-screen ad kinds and how a kept ad is dropped. Each kind test waits for a
 * token, restarts the ads and expects a set entry whose image is already on disk. Clearing that ad
 * must hide it at once, and the same JSON must later be offered again. Further tests cover several
 * cases: clearing an ad before its data is ready, a list with no entry that qualifies, a stored ad
 * whose app gets installed or whose image file is deleted, and a kind that has no case.
 */
package com.jalnoren.plugin.babybusad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonArray;
import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugin.babybusad.logic.BBADSystem.AdType;
import com.jalnoren.stubs.GameRun;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

public class ScreenAdsTest extends AdTestBase {

    @Test
    public void splashAd() throws Exception {
        // s1 is the platform itself (installed, checkInstall 1); s3 comes after the first that qualifies
        assertScreenAd(AdType.STARTUP, "s2");
    }

    @Test
    public void exitAd() throws Exception {
        assertScreenAd(AdType.SHUTDOWN, "e1");
    }

    @Test
    public void interstitialAd() throws Exception {
        assertScreenAd(AdType.INFIX, "i2");
    }

    /**
     * Shared body of the three kind tests. The data the wait returned must equal a direct
     * getADData read. cleanAD must make hasAd false on the spot. Later, with no further startUp,
     * exactly the same JSON must come back within GameRun's 20-second wait.
     */
    private void assertScreenAd(int kind, String id) throws Exception {
        GameRun.restartWithToken();
        String data = GameRun.awaitAd(kind);
        JSONObject ad = new JSONObject(data);
        assertEquals(id, ad.getString("adID"));
        // appImagePath must name an existing regular file, so the image is expected to be
        // downloaded before the ad is handed out.
        assertTrue(new File(ad.getString("appImagePath")).isFile());
        assertEquals(data, BBADSystem.get().getADData(kind));
        BBADSystem.get().cleanAD(kind);
        assertFalse(BBADSystem.get().hasAd(kind));
        GameRun.await("stored ad", () -> data.equals(BBADSystem.get().getADData(kind)));
    }

    @Test
    public void imageDownloadedAfterTheGameClearedTheAdIsStored() throws Exception {
        GameRun.restartWithToken();
        // The loop walks AdType.STARTUP up to AdType.INFIX as one int range, so it relies on the
        // three screen kinds having consecutive values.
        for (int kind = AdType.STARTUP; kind <= AdType.INFIX; kind++) {
            int adKind = kind;
            GameRun.await("ad " + kind, () -> BBADSystem.get().hasAd(adKind));
            // Read right after hasAd turns true, the data is expected to still be "{}". cleanAD at
            // that point must not lose the entry, because the next wait expects real JSON to turn
            // up.
            assertEquals("{}", BBADSystem.get().getADData(kind));
            BBADSystem.get().cleanAD(kind);
            GameRun.await("stored ad " + kind, () -> !"{}".equals(BBADSystem.get().getADData(adKind)));
        }
    }

    @Test
    public void keptAdIsClearedWhenNoEntryQualifies() throws Exception {
        GameRun.restartWithToken();
        GameRun.await("interstitial ad", () -> BBADSystem.get().hasAd(AdType.INFIX));
        // Rebuilds list "3" in the server data so that it holds only its first entry. The final
        // wait expects that entry alone to leave nothing that qualifies.
        JsonArray onlyInstalled = new JsonArray();
        onlyInstalled.add(server.data.getAsJsonObject("media_list").getAsJsonArray("3").get(0));
        server.data.getAsJsonObject("media_list").add("3", onlyInstalled);
        // A new startUp makes the changed list be fetched. The interstitial kept from the first
        // run is then expected to be dropped, not kept.
        BBADSystem.get().startUp();
        GameRun.await("interstitial ad cleared", () -> !BBADSystem.get().hasAd(AdType.INFIX));
    }

    @Test
    public void storedAdIsDroppedWhenItsAppIsInstalledOrItsImageIsGone() throws Exception {
        GameRun.restartWithToken();
        // The image path is read before cleanAD, because the last check deletes this very file.
        File image = new File(new JSONObject(GameRun.awaitAd(AdType.STARTUP)).getString("appImagePath"));
        BBADSystem.get().cleanAD(AdType.STARTUP);
        GameRun.await("stored splash ad", () -> !"{}".equals(BBADSystem.get().getADData(AdType.STARTUP)));

        PackageManager packageManager = App.get().getPackageManager();
        PackageInfo farm = new PackageInfo();
        farm.packageName = "com.jalnoren.game.farm";
        // Installing com.jalnoren.game.farm in Robolectric's shadow PackageManager must make the
        // next read give "{}" with no restart, so the installed check is expected on every
        // getADData call. Deleting the package brings the same ad back.
        shadowOf(packageManager).installPackage(farm);
        assertEquals("{}", BBADSystem.get().getADData(AdType.STARTUP));
        shadowOf(packageManager).deletePackage(farm.packageName);
        assertNotEquals("{}", BBADSystem.get().getADData(AdType.STARTUP));

        // assertTrue makes sure the file really went away. After that, the read must give "{}"
        // again, so the image's presence is checked on each read too.
        assertTrue(image.delete());
        assertEquals("{}", BBADSystem.get().getADData(AdType.STARTUP));
    }

    @Test
    public void kindWithoutACaseGivesNothing() {
        // AdType.UNLOCK is expected to give false and an empty string, not "{}", and no restart is
        // needed for that.
        assertFalse(BBADSystem.get().hasAd(AdType.UNLOCK));
        assertEquals("", BBADSystem.get().getADData(AdType.UNLOCK));
    }
}
