/*
 * Shared setup for ad tests. It resets the ad state kept in static fields before each test and
 * lets a test change the server's answers without affecting later tests.
 */
package com.jalnoren.plugin.babybusad;

import com.google.gson.JsonObject;
import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugin.babybusad.logic.BBADSystem.AdType;
import com.jalnoren.plugin.babybusad.logic.bo.BBADRestBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADWelcomeBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADWelcomeReBo;
import com.jalnoren.stubs.AdServer;
import com.jalnoren.stubs.GameRun;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each test is a new process of the app (Robolectric keeps static fields across tests, so the
 * kept ads and the Bo caches are cleared here), on Wi-Fi with the ad switches on, against the
 * stand-in ad server whose data a test may change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    protected AdServer server;
    private JsonObject sample;

    @Before
    public void newProcess() throws Exception {
        // The original answers are kept in sample and the test works on a deep copy, so
        // restoreSample can undo any change by putting the original back.
        server = GameRun.server();
        sample = server.data;
        server.data = sample.deepCopy();
        // Loops over the kind values from STARTUP to INFIX, so it covers every kind only if those
        // constants are consecutive numbers.
        for (int kind = AdType.STARTUP; kind <= AdType.INFIX; kind++) {
            BBADSystem.get().cleanAD(kind);
        }
        for (Class<?> bo : new Class<?>[]{BBADRestBo.class, BBADWelcomeBo.class, BBADWelcomeReBo.class}) {
            // Looked up by name, so renaming unitData in any of these classes makes setup throw
            // NoSuchFieldException. set(null, null) works because the field is static.
            Field unitData = bo.getDeclaredField("unitData");
            unitData.setAccessible(true);
            unitData.set(null, null);
        }
        // Runs after the caches are cleared, so the test starts from empty ad state.
        GameRun.platformSettings();
    }

    @After
    public void restoreSample() {
        server.data = sample;
    }

    /** The first entry that get_ad_list answers for the kind. */
    protected JsonObject adEntry(String kind) {
        // Returns the live object inside server.data, so changing it with addProperty changes what
        // the server answers.
        return adList(kind).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    protected JsonObject adList(String kind) {
        return server.data.getAsJsonObject("ad_list").getAsJsonObject(kind);
    }
}
