/*
 * Tests the rest-screen ad, which is the ad list entry keyed "10". It checks download and
 * unpacking, removal when the status is 0, when the stored folder is rebuilt, and that the stored
 * model waits for every file.
 */
package com.jalnoren.plugin.babybusad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalnoren.plugin.babybusad.logic.ADUnitData;
import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugin.babybusad.logic.BBADSystem.AdType;
import com.jalnoren.plugin.babybusad.logic.bo.BBADRestBo;
import com.jalnoren.stubs.GameRun;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

public class RestTest extends AdTestBase {

    /** Waits until the rest screen's files and model are stored for the given updateTime. */
    private File awaitRest(String updateTime) throws Exception {
        // Waits until the stored model has the expected updateTime, bg.png exists, the audio
        // folder holds 10 files, audio.zip has been removed, and the stored modifiedTime equals
        // the folder's time in seconds. For example, a lastModified of 1234567890123 ms divided by
        // 1000 gives "1234567890".
        GameRun.await("rest screen", () -> {
            String rest = BBADSystem.get().getADData(AdType.REST);
            // Until the first download ends, no model is stored, so null means "not yet".
            if (rest == null || !updateTime.equals(new JSONObject(rest).getString("updateTime"))) {
                return false;
            }
            File folder = new File(new JSONObject(rest).getString("localPath"));
            String[] audio = new File(folder, "audio").list();
            return new File(folder, "bg.png").isFile() && audio != null && audio.length == 10
                    && !new File(folder, "audio.zip").exists()
                    && new JSONObject(rest).getString("modifiedTime").equals(folder.lastModified() / 1000 + "");
        });
        // Read again after the wait, so the returned folder is the one the finished model points
        // to.
        return new File(new JSONObject(BBADSystem.get().getADData(AdType.REST)).getString("localPath"));
    }

    @Test
    public void restScreenIsDownloadedUnpackedAndRemovedOnStatusZero() throws Exception {
        GameRun.restartWithToken();
        awaitRest(adEntry("10").get("updateTime").getAsString());

        // Changes the list's status on the live server data, and the next startUp should then
        // remove the stored rest screen.
        adList("10").addProperty("status", "0");
        BBADSystem.get().startUp();
        GameRun.await("rest screen removed", () -> BBADSystem.get().getADData(AdType.REST) == null);
    }

    @Test
    public void restFolderIsKeptUnlessModifiedOrUpdated() throws Exception {
        GameRun.restartWithToken();
        File folder = awaitRest("1700000000");
        // The marker shows whether the folder was rebuilt: it survives only if the folder is kept.
        File marker = new File(folder, "marker");
        assertTrue(marker.createNewFile());
        // Sets the folder's time back to the stored modifiedTime, so creating the marker doesn't
        // count as a change.
        unmodified(folder);
        BBADRestBo.handleData(restData("1700000000"));
        // Same updateTime and an unchanged folder, so the folder is kept.
        assertTrue(marker.exists());

        // Adding 10000 ms moves the time in seconds by 10, so it no longer matches modifiedTime
        // and the folder must be rebuilt.
        assertTrue(folder.setLastModified(folder.lastModified() + 10000));
        BBADRestBo.handleData(restData("1700000000"));
        assertFalse(marker.exists());
        // Waits for the new download before the next step uses the folder again.
        awaitRest("1700000000");

        assertTrue(marker.createNewFile());
        unmodified(folder);
        // A newer updateTime rebuilds the folder even though it wasn't changed.
        BBADRestBo.handleData(restData("1800000000"));
        assertFalse(marker.exists());
        awaitRest("1800000000");
    }

    @Test
    public void modelWaitsForTheAudioOfEachDownload() throws Exception {
        GameRun.restartWithToken();
        File folder = awaitRest("1700000000");
        // the server no longer has the audio of the new version
        adEntry("10").addProperty("audio", adEntry("10").get("audio").getAsString() + "?removed");
        // Only the audio URL is broken, so the background still downloads and the model must keep
        // the old updateTime.
        BBADRestBo.handleData(restData("1800000000"));
        GameRun.await("background", () -> new File(folder, "bg.png").isFile());
        // Gives time for any model write that would follow the background download before the
        // check.
        Thread.sleep(500);
        assertEquals("1700000000", new JSONObject(BBADSystem.get().getADData(AdType.REST)).getString("updateTime"));
    }

    /** Sets the folder's time back to the one the stored model took. */
    private static void unmodified(File folder) throws Exception {
        // modifiedTime is in seconds and setLastModified takes milliseconds, so "1234567890"
        // becomes 1234567890000.
        String modified = new JSONObject(BBADSystem.get().getADData(AdType.REST)).getString("modifiedTime");
        assertTrue(folder.setLastModified(Long.parseLong(modified) * 1000));
    }

    private ADUnitData restData(String updateTime) {
        // Sets the time on the live entry first, so the server's answer and the returned object
        // agree. The entry is then parsed into ADUnitData with Gson by matching field names.
        adEntry("10").addProperty("updateTime", updateTime);
        return new Gson().fromJson(adEntry("10"), ADUnitData.class);
    }
}
