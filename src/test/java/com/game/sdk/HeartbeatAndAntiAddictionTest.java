package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A new account under anti-addiction gets the page before the login completes; then the heartbeat every 300 s
 * (the server's 120 s is raised) with its statuses 1, 3 and 2 and a web-control window; changeAntiAddiction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class HeartbeatAndAntiAddictionTest extends StandInTest {
    @Test
    public void antiAddictionPageThenHeartbeatStatusesThenChange() throws Exception {
        // The server offers a 120 s heartbeat interval, but the checks below expect the next beat
        // only at 300 s; the limit is 10800 s and warnings start 600 s before it.
        server.admin("set", "{\"onlineTime\":120,\"antiAddiction\":{\"popupForNewAccounts\":true,\"closeStatus\":0,"
                + "\"playLimitSeconds\":10800,\"warnSeconds\":600}}");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        // Switches to the register tab, whose account field the SDK fills in by itself, so the
        // test waits for it and keeps the generated name.
        login.findViewById(Host.id(login, "login_topbar_ll3")).performClick();
        android.view.View tab = Host.tab(login, com.game.sdk.ui.mainUI.LoginRegisterFragment.class);
        TextView account = tab.findViewById(Host.id(login, "et_account"));
        Host.runUntil(() -> account.getText().length() > 0);
        String user = account.getText().toString();
        ((TextView) tab.findViewById(Host.id(login, "et_pwd"))).setText("secret123");
        ((CheckBox) tab.findViewById(Host.id(login, "permission_checkBox"))).setChecked(true);
        tab.findViewById(Host.id(login, "btn_login")).performClick();

        // the anti-addiction page comes first; the page's ix.antiAddiction() completes the login
        Activity anti = Host.launchNext();
        assertEquals(Constants.WEBVIEWURL + "/anti/addiction", anti.getIntent().getStringExtra("url"));
        // The login is held back until the page answers, so the game's log must not show it yet.
        assertFalse(game.log.toString().contains("loginSuccess"));
        ix(anti).antiAddiction();
        assertTrue(Host.runUntil(() -> game.log.toString().contains("loginSuccess")));
        // The first heartbeat request is sent right after the login.
        assertTrue(Host.runUntil(() -> online(server) == 1));

        // next beat after 300 s, not before
        idle(299_000);
        assertEquals(1, online(server));
        idle(1_000);
        assertTrue(Host.runUntil(() -> online(server) == 2));

        // status 3: the warning
        server.admin("set", "{\"username\":\"" + user + "\",\"playedSeconds\":10500}");
        // 10500 played seconds against the 10800 limit leaves 300 s, so this beat's warning says 5
        // minutes remain.
        idle(300_000);
        assertTrue(texts(), Host.runUntil(() -> texts().contains("今日游戏时间还剩 5 分钟")));

        // status 2: the time-over page
        server.admin("set", "{\"username\":\"" + user + "\",\"playedSeconds\":10800}");
        // Played seconds now equal the limit, so this beat opens the time-over page.
        idle(300_000);
        Activity over = Host.launchNext();
        assertEquals(Constants.WEBVIEWURL + "/anti/addiction/time/over", over.getIntent().getStringExtra("url"));

        // status 1 with a server-pushed web window
        server.admin("set", "{\"username\":\"" + user + "\",\"playedSeconds\":0,"
                + "\"floatingWindow\":{\"status\":1,\"webViewType\":1,\"jumpType\":0,\"jumpUrl\":\"/activity/notice\",\"screenType\":1}}");
        idle(300_000);
        Activity notice = Host.launchNext();
        assertEquals(server.httpsBase + "/activity/notice", notice.getIntent().getStringExtra("url"));

        // the game switches anti-addiction: the page's answer reaches the game's callback
        String[] got = new String[1];
        GameSDKApi.getInstance(game).changeAntiAddiction(game, new IBaseCallBack<String>() {
            public void onSuccess(String cpToken) { got[0] = "ok " + cpToken; }
            public void onFail(String msg) { got[0] = "fail " + msg; }
        });
        Activity change = Host.launchNext();
        assertEquals(Constants.WEBVIEWURL + "/anti/addiction/change", change.getIntent().getStringExtra("url"));
        // A non-zero code reaches onFail with the message text; got holds only the latest result.
        ix(change).changeAntiAddiction("{\"code\":1,\"message\":\"实名信息有误\"}");
        assertEquals("fail 实名信息有误", got[0]);
        // Code 0 reaches onSuccess with data.cpToken.
        ix(change).changeAntiAddiction("{\"code\":0,\"message\":\"\",\"data\":{\"cpToken\":\"cpNEW\"}}");
        assertEquals("ok cpNEW", got[0]);
    }

    private static int online(StandInServer server) {
        return server.records("/sdkapi/user/online").size();
    }

    /**
     * The page must be a FloatWebActivity; its bridge is the JavaScript interface named ix on the
     * WebView with id wx.
     */
    private static IX ix(Activity page) {
        assertTrue(page instanceof FloatWebActivity);
        WebView wv = page.findViewById(Host.id(page, "wx"));
        return (IX) shadowOf(wv).getJavascriptInterface("ix");
    }

    /**
     * Joins the texts of all dialogs still showing, so the warning is found whichever dialog holds
     * it.
     */
    private static String texts() {
        StringBuilder all = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) all.append(Host.texts(d.getWindow().getDecorView()));
        return all.toString();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward, running the tasks that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
