/*
 * Robolectric tests of payment. The first test registers an account and calls pay. It builds the
 * recharge FloatWebActivity from the started intent and reads the parameters its ix bridge hands
 * the page. It then simulates a WeChat pay link, a return to the page that leads to an order check
 * 2 s later, a status change, and the page being closed unpaid. The second test feeds each page
 * status string to a bare IX and checks what the static pay-status listener receives.
 */
package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.PayResult;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Pay opens the recharge page; the page reads the params and reports statuses; closing it reports 0. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class PayTest extends StandInTest {
    @Test
    public void payOpensRechargePageWhoseStatusesReachTheGame() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        HashMap<String, Object> params = new HashMap<>();
        String[][] kv = {{"roleId", "r1"}, {"money", "6"}, {"serverId", "s1"}, {"productName", "60钻石"},
                {"productDesc", "钻石礼包"}, {"attach", "order-77"}, {"sign", "cpsign"}, {"uId", "500001"}};
        for (String[] p : kv) params.put(p[0], p[1]);
        GameSDKApi.getInstance(game).pay(game, params);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Constants.WEBVIEWURL + "/cp/recharge", next.getStringExtra("url"));
        // The started intent is only recorded, so the activity is built from it to reach its
        // WebView.
        ActivityController<FloatWebActivity> page = Robolectric.buildActivity(FloatWebActivity.class, next).setup();
        IX ix = ix(page.get());
        JSONObject sent = new JSONObject(ix.getRechargeParams());
        assertEquals("6", sent.getString("money"));
        // The bridge gives the page roleId under the key roleid.
        assertEquals("r1", sent.getString("roleid"));
        assertEquals("order-77", sent.getString("attach"));
        // paying in WeChat: back in the game, the page is asked to check the order 2 s later
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With a package named com.tencent.mm installed, WeChat counts as present, so the weixin:
        // link is handed to another activity instead of being loaded.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WebView wv = page.get().findViewById(Host.id(page.get(), "wx"));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepayid=p1"));
        assertEquals("weixin://wap/pay?prepayid=p1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Leaving and returning to the page, ending with window focus, makes the page check the
        // order 2 s later.
        page.pause().stop().restart().start().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("javascript:onCheckOrder()", shadowOf(wv).getLastLoadedUrl());
        // Page status 1 reaches the game as status 2.
        ix.onPayStatusChange("ORD1", "1");
        assertTrue(game.log.toString().contains("pay status: PayResult{status=2, order='ORD1'}"));
        ix.onCloseView(); // the page is left unpaid
        page.pause().stop().destroy();
        // Closing the page unpaid leaves status 0 with no order as the last log line.
        assertTrue(game.log.toString(), game.log.toString().endsWith("pay status: PayResult{status=0, order='null'}\n"));
    }

    /** The page's status strings as the game gets them: 0 unpaid -> 1, 1 paying -> 2, 2 failed -> 3, 3 paid -> 5. */
    @Test
    public void pageStatusMapping() {
        List<String> got = new ArrayList<>();
        // The listener is static, so it receives every pay status however the IX below was made.
        GameSDKApi.setOnPayStatusChanged(r -> got.add(r.status + ":" + r.order));
        IX ix = new IX(Robolectric.buildActivity(Activity.class).get());
        // Status 4 has no mapping, so only four of the five strings reach the listener.
        for (String s : new String[]{"0", "1", "2", "3", "4"}) ix.onPayStatusChange("o" + s, s);
        assertEquals("[1:o0, 2:o1, 3:o2, 5:o3]", got.toString());
    }

    private static IX ix(Activity page) {
        WebView wv = page.findViewById(Host.id(page, "wx"));
        return (IX) shadowOf(wv).getJavascriptInterface("ix");
    }
}
