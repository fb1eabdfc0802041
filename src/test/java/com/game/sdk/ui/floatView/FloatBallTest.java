/*
 * Drives the float ball under Robolectric on an 800x400 landscape screen, after a new account
 * registers. The test waits for the ball and its promo report, taps the promo, and checks the
 * badge text. It then drags the ball to an edge and onto the launcher, and finally brings it back
 * with a shake. The helpers find the ball and the launcher by scanning the views the shadow window
 * manager holds. Each step of the single test starts from the state the previous one left, so
 * their order matters.
 */
package com.game.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.nim.manager.NimManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The float ball after login: promo image and its reports, badge text, drop on the launcher, tip, shake. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class FloatBallTest extends StandInTest {
    /**
     * Set at the start of the test; the lookup helpers read its window manager and resource ids,
     * so it must exist before any of them runs.
     */
    private GameActivity game;

    @Test
    public void ballShowsWithBadgeThenDropOnLauncherHidesItUntilAShake() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        // The ball window and the read report can arrive in either order, so both are waited on
        // together.
        assertTrue(Host.runUntil(() -> ball() != null && !server.records("/sdkapi/floatball/readFloatball").isEmpty()));
        // The server keeps each request body as JSON; the read report must carry the promo id 301,
        // which the click report below repeats.
        assertEquals("301", server.records("/sdkapi/floatball/readFloatball").get(0).getAsJsonObject("body").get("id").getAsString());
        // a tap during the promo image opens its link once and reports the click
        View touch = ball().findViewById(Host.id(game, "ll_fuck"));
        touch(touch, MotionEvent.ACTION_DOWN, 5, 5);
        touch(touch, MotionEvent.ACTION_UP, 5, 5);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(server.httpsBase + "/activity/float",
                shadowOf((android.webkit.WebView) menu.findViewById(Host.id(game, "wx"))).getLastLoadedUrl());
        assertTrue(Host.runUntil(() -> !server.records("/sdkapi/floatball/clickFloatball").isEmpty()));
        assertEquals("301", server.records("/sdkapi/floatball/clickFloatball").get(0).getAsJsonObject("body").get("id").getAsString());
        menu.dismiss(); // the ball comes back with the server's badge text once it tucks itself at the edge
        // The tuck is animated, so the main looper is advanced in 100 ms steps until the server's
        // badge text shows.
        assertTrue(Host.runUntil(() -> {
            idle(100);
            return ball() != null && Host.texts(ball()).equals("你有 1 条新消息\n");
        }));
        assertNotNull(ball().findViewById(Host.id(game, "iv_float")).getAnimation()); // tucked at the edge
        // 150 would show as 99+ if counted, but the refreshed badge keeps the server's text.
        NimManager.Companion.getINSTANCE().setUnreadCount(150); // the server's text goes before the unread count
        GameSDKApi.getInstance(game).showRedPointView();
        idle(1100);
        assertEquals("你有 1 条新消息\n", Host.texts(ball()));
        GameSDKApi.getInstance(game).removeFloatView();
        assertNull(ball());
        GameSDKApi.getInstance(game).showFloatView();
        assertNotNull(ball());

        // a drag to the right half snaps to the right edge
        touch(touch, MotionEvent.ACTION_DOWN, 5, 5);
        // x 600 lies past the middle of the 800-wide screen, so after the 300 ms snap the window's
        // x equals 800.
        touch(touch, MotionEvent.ACTION_MOVE, 600, 150);
        touch(touch, MotionEvent.ACTION_UP, 600, 150);
        idle(300);
        assertEquals(800, ((android.view.WindowManager.LayoutParams) ball().getLayoutParams()).x);

        // drag to the bottom centre: the launcher shows; release on it hides the ball and offers the tip
        touch(touch, MotionEvent.ACTION_DOWN, 10, 10);
        // 410,390 is near the bottom centre of the 800x400 screen, where the launcher window
        // appears while the finger is still down.
        touch(touch, MotionEvent.ACTION_MOVE, 410, 390);
        assertNotNull(launcher());
        touch(touch, MotionEvent.ACTION_UP, 410, 390);
        idle(100);
        assertNull(ball());
        assertNull(launcher());
        Dialog tip = ShadowDialog.getLatestDialog();
        // The default of true in the read below means the assertion only passes if this choice
        // wrote false under is_show_float_tip.
        tip.findViewById(Host.id(game, "tv_tip_none")).performClick();
        assertFalse(tip.isShowing());
        assertFalse(game.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).getBoolean("is_show_float_tip", true));
        GameSDKApi.getInstance(game).showFloatView(); // the game's own call does not bring it back
        idle(100);
        assertNull(ball());

        // a shake does
        ShadowSensorManager sensors = shadowOf(game.getSystemService(SensorManager.class));
        // Readings of x 0 then 100 give the jump that counts as a shake; Thread.sleep spaces them
        // because idling the looper does not move the wall clock.
        for (float x : new float[]{0, 100}) {
            Thread.sleep(150); // the listener reads the wall clock
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(game.getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x, 0, 0}).build());
        }
        idle(100);
        assertNotNull(ball());
    }

    private View ball() {
        // Returns the window root that holds the touch view, or null when none does, so
        // assertNull(ball()) means the window was removed.
        for (View v : views()) if (v.findViewById(Host.id(game, "ll_fuck")) != null) return v;
        return null;
    }

    private View launcher() {
        for (View v : views()) if (v instanceof RocketLauncher) return v;
        return null;
    }

    private java.util.List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Uses the current uptime as both down and event time, recycles the event, then idles 50 ms so
     * posted work runs before the next event.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle(50);
    }
}
