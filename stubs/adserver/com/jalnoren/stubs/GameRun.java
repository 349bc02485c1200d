package com.jalnoren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnoren.app.App;
import com.jalnoren.managers.TokenManager;
import com.jalnoren.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.plugin.babybusad.logic.BBADSystem.AdType;
import com.jalnoren.plugin.webview.AdWebViewActivity;
import com.jalnoren.utils.SpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the platform and the game, which are not here: the README's start run. Robolectric
 * starts App from the manifest (plug-ins registered, BBADSystem started); this run turns Wi-Fi and
 * the platform's ad switches on, starts the ads again once the token has come, waits for the
 * downloads and prints what BBADSystem hands the game. The ad server is the stand-in AdServer on
 * the data file named by -Dads (the sample by default).
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    private static AdServer server;

    /** The stand-in ad server on the sample data, started once for the whole JVM. */
    public static synchronized AdServer server() throws Exception {
        if (server == null) {
            server = new AdServer(Paths.get(System.getProperty("ads", "stubs/adserver/sample-ads.json")));
            server.proxyThisJvm();
        }
        return server;
    }

    /** What the platform's settings do: Wi-Fi on and the ad switches on. */
    public static void platformSettings() {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String key : new String[]{"startup_state", "shutdown_state", "infix_state", "welcome_re_state"}) {
            SpUtil.putString(key, "1");
        }
    }

    /** Waits until TokenManager holds a token, then starts the ads again. */
    public static void restartWithToken() throws Exception {
        await("token", () -> !TokenManager.get().getEnToken().isEmpty());
        BBADSystem.get().startUp();
    }

    public static void await(String what, Callable<Boolean> done) throws Exception {
        if (!comes(done)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Whether done comes true within the wait, 20 seconds. */
    public static boolean comes(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    /** getADData as the game calls it, until a stored ad comes back. */
    public static String awaitAd(int kind) throws Exception {
        await("ad " + kind, () -> BBADSystem.get().hasAd(kind));
        String[] data = {""};
        await("ad data " + kind, () -> !"{}".equals(data[0] = BBADSystem.get().getADData(kind)));
        return data[0];
    }

    /** The WebView of the screen that the app last started, null when it started none. */
    public static WebView openedWebView() {
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ViewGroup content = Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get().findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    @Test
    public void run() throws Exception {
        platformSettings();
        restartWithToken();
        String[] names = {"", "STARTUP", "SHUTDOWN", "INFIX"};
        for (int kind = AdType.STARTUP; kind <= AdType.INFIX; kind++) {
            int adKind = kind;
            if (!comes(() -> BBADSystem.get().hasAd(adKind))) {
                System.out.println(names[kind] + ": hasAd=" + BBADSystem.get().hasAd(kind) + " getADData=" + BBADSystem.get().getADData(kind));
                continue;
            }
            String data = awaitAd(kind);
            System.out.println(names[kind] + ": hasAd=" + BBADSystem.get().hasAd(kind) + " getADData=" + data
                    + " image on disk: " + new File(new JSONObject(data).getString("appImagePath")).exists());
        }
        comes(() -> !BBADSystem.get().getADData(AdType.WELCOME_RE).isEmpty());
        System.out.println("WELCOME_RE: getADData=" + BBADSystem.get().getADData(AdType.WELCOME_RE));
        if (comes(() -> BBADSystem.get().getADData(AdType.REST) != null)) {
            String rest = BBADSystem.get().getADData(AdType.REST);
            Path restFolder = Paths.get(new JSONObject(rest).getString("localPath"));
            try (Stream<Path> files = Files.walk(restFolder)) {
                System.out.println("REST: getADData=" + rest + " files: " + files.filter(Files::isRegularFile)
                        .map(file -> restFolder.relativize(file).toString()).sorted().collect(Collectors.toList()));
            }
        } else {
            System.out.println("REST: getADData=" + BBADSystem.get().getADData(AdType.REST));
        }
        comes(() -> BBADSystem.get().getADData(AdType.WELCOME) != null);
        System.out.println("WELCOME: getADData=" + BBADSystem.get().getADData(AdType.WELCOME));
        for (int kind = AdType.STARTUP; kind <= AdType.INFIX; kind++) {
            BBADSystem.get().cleanAD(kind);
            System.out.println(names[kind] + " after cleanAD: hasAd=" + BBADSystem.get().hasAd(kind));
        }
        BBADSystem.get().addAdWebView();
        WebView webView = openedWebView();
        if (webView == null) {
            System.out.println("addAdWebView opened nothing: no source code or web URL kept");
            return;
        }
        System.out.println("addAdWebView opened " + AdWebViewActivity.class.getSimpleName() + ": url=" + shadowOf(webView).getLastLoadedUrl()
                + " html=" + (shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data));
    }
}
