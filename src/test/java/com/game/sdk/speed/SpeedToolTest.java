package com.game.sdk.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.GameSpeedTipsDialog;
import com.game.sdk.ui.weight.IX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The float menu's page opens the speed tips, the speed float toggles speed, the page reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SpeedToolTest extends StandInTest {
    /** A view in the windows added over the game (the speed float). */
    private static View inWindows(Activity a, String id) {
        // Robolectric's window manager shadow lists the views added as windows, which is where the
        // speed float lives.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            View found = v.findViewById(Host.id(a, id));
            if (found != null) return found;
        }
        return null;
    }

    private boolean pauseReports() {
        // True once any no-login analytics record holds the pause click event.
        return server.records("/sdkapi/growingio/collectdata/nologin").toString().contains("sdk_expedite_openpause_click");
    }

    @Test
    public void tipsThenSpeedFloatTogglesSpeedKeepsTimeAndAnswersThePage() {
        ActivityController<GameActivity> gc = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = gc.get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        assertTrue(Host.runUntil(() -> SdkViews.floatBall(game) != null));
        SdkViews.floatBall(game).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog));
        WebView menu = ShadowDialog.getLatestDialog().findViewById(Host.id(game, "wx"));
        IX ix = SdkViews.bridge(ShadowDialog.getLatestDialog());

        ix.showSpeedGameQuickDialog(true);
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof GameSpeedTipsDialog));
        Dialog tips = ShadowDialog.getLatestDialog();
        // The float does not exist until the tips button is tapped.
        assertFalse(ix.getGameSpeedFloatStatus());
        tips.findViewById(Host.id(game, "tv_show_speed")).performClick();
        assertFalse(tips.isShowing());
        assertTrue(ix.getGameSpeedFloatStatus());
        assertFalse(ix.getGameSpeedStatus());
        // The page reads 5 as the speed before any change.
        assertEquals(5, ix.getGameSpeed());

        View speedFloat = inWindows(game, "a_sdk_ll_game_speed_initial");
        assertEquals("点击开启加速\n", Host.texts(speedFloat));
        speedFloat.performClick();
        assertTrue(ix.getGameSpeedStatus());
        // The menu page learns the new state through JavaScript evaluated on its WebView.
        assertEquals("window.setGameSpeedStatus(true)", shadowOf(menu).getLastEvaluatedJavascript());
        assertEquals("加速中，点击暂停\n", Host.texts(speedFloat));
        // untouched for 3 s it folds to the small icon; on for 2 min 5 s, then off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        // After 125 s the float has folded. Tapping the small icon stops speed, and 2 min 5 s
        // reads as 2.05min.
        View small = inWindows(game, "a_sdk_ll_game_speed_last");
        assertEquals(View.VISIBLE, small.getVisibility());
        small.performClick();
        assertFalse(ix.getGameSpeedStatus());
        assertEquals("2.05min", SpeedCodeApi.getInstance().getSpeedTotalTime());

        // an Activity stop reports the pause with the time used
        assertFalse(pauseReports());
        // Stopping the game activity sends the pause report, which did not exist before.
        gc.pause().stop();
        assertTrue(Host.runUntil(this::pauseReports));
        String reports = server.records("/sdkapi/growingio/collectdata/nologin").toString();
        // The report carries the 2.05min total and the pause mode.
        assertTrue(reports, reports.contains("\"accelerator_time\":\"2.05min\",\"accelerator_mode\":\"暂停加速\""));

        // the page sets speed on, then hides the float
        ix.setGameSpeed(3, true);
        // The condition never holds, so this only lets queued work run for as long as runUntil
        // waits.
        Host.runUntil(() -> false);
        assertTrue(ix.getGameSpeedStatus());
        // Speed turned on by the page shows the running text on the float's initial view.
        assertEquals("加速中，点击暂停", ((TextView) inWindows(game, "a_sdk_tv_initial_text")).getText().toString());
        ix.showSpeedGameQuickDialog(false);
        assertTrue(Host.runUntil(() -> !ix.getGameSpeedFloatStatus()));
    }
}
