/*
 * Checks token renewal: once the server stops accepting every issued token, a startUp must store a
 * different ad_token, and the next startUp must bring the splash ad back with it.
 */
package com.jalnoren.plugin.babybusad;

import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugin.babybusad.logic.BBADSystem.AdType;
import com.jalnoren.stubs.GameRun;
import com.jalnoren.utils.SpUtil;

import org.junit.Test;

public class TokenRenewalTest extends AdTestBase {

    @Test
    public void expiredTokenIsRenewedAndTheNextRequestsSucceed() throws Exception {
        GameRun.restartWithToken();
        GameRun.await("splash ad", () -> BBADSystem.get().hasAd(AdType.STARTUP));
        // Clearing the splash ad first makes the last wait meaningful, since hasAd then starts
        // from false.
        BBADSystem.get().cleanAD(AdType.STARTUP);
        String token = SpUtil.getString("ad_token", "");

        server.forgetTokens();
        BBADSystem.get().startUp();
        GameRun.await("new token", () -> !token.equals(SpUtil.getString("ad_token", "")));
        BBADSystem.get().startUp();
        GameRun.await("splash ad with the new token", () -> BBADSystem.get().hasAd(AdType.STARTUP));
    }
}
