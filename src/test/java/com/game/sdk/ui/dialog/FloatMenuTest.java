/*
 * Logs a new account in on a landscape 800x400 dp screen and waits for the float ball and a
 * readFloatball request. A tap on the ball opens FloatWebDialog, whose WebView loads WEBVIEWURL
 * with an `ix` interface. Each IX method is then called as the page would call it, and its effect
 * is checked: user and package data, counters, clipboard, toasts, the safety dialog, dialing, a
 * full-page activity, the disturb flag, red-point state and the share tip. The last part hides the
 * ball from the page and checks that it stays gone and that canshowfloat is stored as false. next,
 * idle and touch drive the started-activity list, the main looper and touch dispatch.
 */
package com.game.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.SdkViews;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A tap on the ball opens the menu page with the `ix` bridge; the bridge methods as the page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class FloatMenuTest extends StandInTest {
    private GameActivity game;

    @Test
    public void tapOpensMenuPageAndItsBridgeAnswers() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String user = Host.registerNewAccount(game, Host.launchNext(), "secret123");
        assertTrue(Host.runUntil(() -> SdkViews.floatBall(game) != null && !server.records("/sdkapi/floatball/readFloatball").isEmpty()));
        idle(6000); // past the promo image: a tap opens the menu
        View touch = SdkViews.floatBall(game);
        // A down then an up at the same point with no move between them; each is followed by 50 ms
        // of looper time.
        touch(touch, MotionEvent.ACTION_DOWN);
        touch(touch, MotionEvent.ACTION_UP);
        FloatWebDialog menu = (FloatWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The ball is taken off the screen while the menu is open.
        assertNull(SdkViews.floatBall(game));
        WebView page = menu.findViewById(Host.id(game, "wx"));
        assertEquals(Constants.WEBVIEWURL, shadowOf(page).getLastLoadedUrl());
        IX ix = (IX) shadowOf(page).getJavascriptInterface("ix");

        JSONObject base = new JSONObject(ix.getBaseData());
        assertEquals(user, base.getString("username"));
        assertFalse(base.getString("token").isEmpty());
        assertEquals(game.getPackageName(), new JSONObject(ix.getPackageInfo()).getString("packageName"));
        // A package that is not on the test device; the bridge answers with the string "false",
        // not a boolean.
        assertEquals("false", ix.isAppAvailable("com.tencent.mm"));
        // Read before the call so that the check holds whatever value the static counter already
        // had.
        int clicks = SDKAppService.click_floatball;
        ix.userEven("floatball");
        assertEquals(clicks + 1, SDKAppService.click_floatball);
        ix.onClipboard("GIFT-2026");
        assertEquals("GIFT-2026", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        ix.showToast("页面提示");
        // The toast only appears after the looper runs, so the test idles before reading it.
        idle(200);
        assertEquals("页面提示", ShadowToast.getTextOfLatestToast());
        ix.showSafetyDialog("检测到风险操作");
        idle(50);
        Dialog safe = ShadowDialog.getLatestDialog();
        assertEquals("检测到风险操作", ((TextView) safe.findViewById(Host.id(game, "a_sdk_tv_safe_content"))).getText().toString());
        safe.findViewById(Host.id(game, "a_sdk_btn_safe_ok")).performClick();
        assertFalse(safe.isShowing());

        assertEquals("0", ix.chec_provider()); // the SDK's FileProvider is declared
        ix.onCustomerService("{\"type\":\"phone\",\"value\":\"4000001234\"}");
        // The phone value must become a tel: URI on an ACTION_DIAL intent.
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000001234", dial.getDataString());
        ix.jumpNewFullWebView(Constants.WEBVIEWURL + "/strategy", "s");
        idle(50);
        Intent full = next();
        assertEquals(FloatWebActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(Constants.WEBVIEWURL + "/strategy", full.getStringExtra("url"));
        ix.setDisturbStatus(true);
        assertTrue(ix.getDisturbStatus());
        ix.setDisturbStatus(false);
        assertFalse(ix.getDisturbStatus());
        assertEquals(0, ix.getUnreadCount());
        ix.hideRedPoint();
        assertEquals(0, SDKAppService.redNoticesCount);
        // Only the presence of the showRedPoint key is checked, not its value.
        assertTrue(new JSONObject(ix.getRedPointState()).has("showRedPoint"));
        ix.callShareQQ(); // QQ is not installed: a tip
        idle(50);
        assertEquals(com.game.sdk.util.MResource.getString("a_sdk_string_uninstall_qq"), ShadowToast.getTextOfLatestToast());

        // hide the ball for 3 days from the page: the game goes on, the ball stays away after the page closes
        ix.setFloatBallShowStatus();
        idle(50);
        Dialog pick = ShadowDialog.getLatestDialog();
        pick.findViewById(Host.id(game, "btn_no")).performClick();
        // btn_no in the choice dialog hides the ball without finishing the game.
        assertFalse(game.isFinishing());
        ix.onCloseView();
        idle(100);
        assertFalse(menu.isShowing());
        // The ball stays away after the menu closes, and the yiyuan_config preference records
        // that.
        assertNull(SdkViews.floatBall(game));
        assertFalse(game.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).getBoolean("canshowfloat", true));
    }

    /**
     * Pops the next activity the application started, or null when there is none.
     */
    private static Intent next() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Advances fake time by ms and runs every main-looper task that falls due within it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds an event at (5,5), in the view's own coordinates with no meta state, dispatches it,
     * recycles it, and then idles 50 ms so that work posted by the touch runs.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle(50);
    }
}
