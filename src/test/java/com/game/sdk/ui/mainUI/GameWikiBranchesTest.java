/*
 * Checks two branches of the wiki detail screen after a new account registers. Its web client
 * refuses links that begin with a prefix the server lists. Once the companion package is
 * installed, its open-app button starts that app with the article link and the user's id and
 * token. The home page is checked first to show it neither fetches the prefix list nor refuses
 * such links.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SDKAppService;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.OpenWebUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wiki page's redirect intercept rule, and "open app" when the companion app is installed. */
@RunWith(RobolectricTestRunner.class)
public class GameWikiBranchesTest extends StandInTest {
    @Test
    public void interceptOnlyListedPrefixesOnDetailPagesAndOpenAppLaunchesTheCompanionApp() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        boolean[] supported = {false};
        // The support answer comes back on a callback, so the flag sits in an array the lambda can
        // write.
        OpenWebUtil.getInstance(game).supportOpenMethod("gameWiki", (code, msg, status) -> supported[0] = status);
        assertTrue(Host.runUntil(() -> supported[0]));
        OpenWebUtil.getInstance(game).open("gameWiki");
        Activity home = Host.launchNext();
        WebView homeWeb = (WebView) home.findViewById(Host.id(home, "a_sdk_wikipedia_webView"));
        // The condition never holds, so runUntil drains pending work until it gives up; its result
        // is ignored.
        Host.runUntil(() -> false);
        // the home page neither fetches the list nor blocks anything
        assertEquals(0, server.records("/sdkapi/gameWiki/getProtocol").size());
        assertFalse(shadowOf(homeWeb).getWebViewClient().shouldOverrideUrlLoading(homeWeb, Constants.YI_YUAN_SCHEME + "/web"));

        String url = "https://wiki.game.example/game/encyclopedia/12";
        ((IX) shadowOf(homeWeb).getJavascriptInterface("ix")).jumpWikipediaWebActivity(url, "1", "s",
                "{\"contentcard_id\":\"12\",\"contentcard_name\":\"职业\",\"baike_usersource\":\"2\",\"source\":\"0\"}");
        Activity detail = Host.launchNext();
        WebView web = (WebView) detail.findViewById(Host.id(detail, "a_sdk_wikipedia_webView"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // links that start with a prefix the server lists are not loaded
        assertTrue(Host.runUntil(() -> client.shouldOverrideUrlLoading(web, "sampleapp://open")));
        assertTrue(client.shouldOverrideUrlLoading(web, Constants.YI_YUAN_SCHEME + "/web?path=x"));
        // a prefix, not anywhere in the link
        assertFalse(client.shouldOverrideUrlLoading(web, url + "?back=" + Constants.YI_YUAN_SCHEME));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://other.example/sampleapp://"));

        // with the companion app installed, "open app" hands the article to it with the user's id and token
        PackageInfo app = new PackageInfo();
        app.packageName = Constants.YI_YUAN_PACKAGE_NAME;
        // A package with the companion's name in the shadow package manager is what the screen
        // takes as the app being installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.findViewById(Host.id(detail, "a_sdk_open_or_install_apk")).performClick();
        // The intent must target the companion package, carry the article link after path=, and
        // add the user id and token from SDKAppService.
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Constants.YI_YUAN_PACKAGE_NAME, sent.getPackage());
        String data = String.valueOf(sent.getData());
        assertTrue(data, data.startsWith(Constants.YI_YUAN_SCHEME + "/web?path=" + url));
        assertTrue(data, data.contains("sdkuserid=" + SDKAppService.yxfUserInfo.userid + "&sdktoken=" + SDKAppService.yxfUserInfo.getToken()));
    }
}
