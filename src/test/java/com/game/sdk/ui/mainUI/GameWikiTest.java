package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.dialog.NimDownApkTipsDialog;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.OpenWebUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** In a group the user has not joined: the game opens the wiki, the page opens a detail it came from outside. */
@RunWith(RobolectricTestRunner.class)
public class GameWikiTest extends StandInTest {
    private static View view(Activity a, String name) {
        return a.findViewById(Host.id(a, name));
    }

    private boolean reported(int module, int event) {
        return server.records("/sdkapi/statistics/collectburiedpoint").toString()
                .contains("\"module\":" + module + ",\"event\":" + event + ",");
    }

    @Test
    public void wikiHomeThenDetailBlockedLinkShareDownloadAppReadReportAndBackToHome() {
        ActivityController<GameActivity> gc = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = gc.get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        boolean[] supported = {false};
        OpenWebUtil.getInstance(game).supportOpenMethod("gameWiki", (code, msg, status) -> supported[0] = status);
        assertTrue(Host.runUntil(() -> supported[0]));
        OpenWebUtil.getInstance(game).open("gameWiki");
        Activity home = Host.launchNext();
        assertTrue(String.valueOf(home), home instanceof GameWikipediaWebActivity);
        WebView homeWeb = (WebView) view(home, "a_sdk_wikipedia_webView");
        assertEquals(server.httpsBase + "/game/encyclopedia/", shadowOf(homeWeb).getLastLoadedUrl());

        // the home page opens an article that came from outside the platform (source 0), on the open-home key
        String url = "https://wiki.game.example/game/encyclopedia/11";
        ((IX) shadowOf(homeWeb).getJavascriptInterface("ix")).jumpWikipediaWebActivity(url, "2", "s",
                "{\"contentcard_id\":\"11\",\"contentcard_name\":\"新手入门\",\"baike_usersource\":\"2\",\"source\":\"0\"}");
        Activity detail = Host.launchNext();
        WebView web = (WebView) view(detail, "a_sdk_wikipedia_webView");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(detail, "rl_open_app_tips").getVisibility());
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/gameWiki/checkCollect").size() == 1
                && server.records("/sdkapi/gameWiki/getProtocol").size() == 1
                && server.records("/sdkapi/gameWiki/identifyUrl").size() == 1));
        Host.runUntil(() -> false);

        // a link whose prefix the server lists is not loaded
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, Constants.YI_YUAN_SCHEME + "/web?x=1"));
        assertFalse(client.shouldOverrideUrlLoading(web, url + "?page=2"));

        // share needs the group
        view(detail, "a_sdk_wikipedia_share").performClick();
        assertEquals("加入群聊后才能分享", ShadowToast.getTextOfLatestToast());

        // the read report comes 3 s after the page opened (reports go out on an Activity stop)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        gc.pause().stop();
        assertTrue(Host.runUntil(() -> reported(1017, 33)));
        assertFalse(reported(1017, 49));
        gc.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        gc.pause().stop();
        assertTrue(Host.runUntil(() -> reported(1017, 49)));

        // the collect icon without the app offers its download, whose confirm downloads it from the link that came
        // with the login
        view(detail, "a_sdk_wiki_detail_collection").performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof NimDownApkTipsDialog);
        assertTrue(offer.isShowing());
        offer.findViewById(Host.id(detail, "tv_yes")).performClick();
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/members/updateAppDownloadStatus").size() == 1));

        // back on the open-home key opens the wiki home
        detail.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        Activity home2 = Host.launchNext();
        assertTrue(home2 instanceof GameWikipediaWebActivity);
        assertEquals(server.httpsBase + "/game/encyclopedia/" + Host.GAME_ID,
                shadowOf((WebView) view(home2, "a_sdk_wikipedia_webView")).getLastLoadedUrl());
    }
}
