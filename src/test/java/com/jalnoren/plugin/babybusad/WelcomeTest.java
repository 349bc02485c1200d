/*
 * Checks the WELCOME switch. After a restart its JSON must hold welcomeStatus "1". A status of "0"
 * in ad list 11 must make getADData give null after the next startUp. handleData must overwrite
 * the kept switch only when updateTime differs from the stored one.
 */
package com.jalnoren.plugin.babybusad;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.jalnoren.plugin.babybusad.logic.ADUnitData;
import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugin.babybusad.logic.BBADSystem.AdType;
import com.jalnoren.plugin.babybusad.logic.bo.BBADWelcomeBo;
import com.jalnoren.stubs.GameRun;

import org.json.JSONObject;
import org.junit.Test;

public class WelcomeTest extends AdTestBase {

    @Test
    public void welcomeSwitchIsStoredAndRemovedOnStatusZero() throws Exception {
        GameRun.restartWithToken();
        GameRun.await("welcome switch", () -> BBADSystem.get().getADData(AdType.WELCOME) != null);
        assertEquals("1", new JSONObject(BBADSystem.get().getADData(AdType.WELCOME)).getString("welcomeStatus"));

        // Ad list 11 in the server data is changed before startUp, so only the new fetch sees the
        // zero status.
        adList("11").addProperty("status", "0");
        BBADSystem.get().startUp();
        GameRun.await("welcome switch removed", () -> BBADSystem.get().getADData(AdType.WELCOME) == null);
    }

    @Test
    public void welcomeSwitchIsRewrittenOnlyOnAChangedUpdateTime() throws Exception {
        BBADWelcomeBo.handleData(welcome("100", "1"));
        // With the same updateTime 100 and status "0", the kept "1" must survive, so a changed
        // status alone does not cause a rewrite.
        BBADWelcomeBo.handleData(welcome("100", "0"));
        assertEquals("1", new JSONObject(BBADSystem.get().getADData(AdType.WELCOME)).getString("welcomeStatus"));
        BBADWelcomeBo.handleData(welcome("200", "0"));
        assertEquals("0", new JSONObject(BBADSystem.get().getADData(AdType.WELCOME)).getString("welcomeStatus"));
    }

    /**
     * Builds an ADUnitData through Gson from just the two fields handleData is tested on, both
     * given as strings.
     */
    private static ADUnitData welcome(String updateTime, String status) {
        return new Gson().fromJson("{\"updateTime\":\"" + updateTime + "\",\"welcomeStatus\":\"" + status + "\"}", ADUnitData.class);
    }
}
