package com.game.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.SdkViews;
import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.nim.manager.NimManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The ball's badge: a dot for notices, then the unread count capped at 99+. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class FloatBadgeTest extends StandInTest {
    private GameActivity game;

    @Test
    public void dotThenCountCapped() throws Exception {
        server.admin("set", "{\"redPoint\":{\"count\":2,\"text\":\"\"}}");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        assertTrue(Host.runUntil(() -> ball() != null && !server.records("/sdkapi/redPoint/redPointShow").isEmpty()));
        idle(8000); // past the promo image, then the idle tuck
        GameSDKApi sdk = GameSDKApi.getInstance(game);
        assertTrue(Host.runUntil(() -> { // the dot, on the side the ball is on, once the notice count is in
            sdk.showRedPointView();
            idle(1100);
            return ball() != null && ball().findViewById(Host.id(game, "a_sdk_info_rl_left")).getVisibility() == View.VISIBLE;
        }));
        assertEquals("", Host.texts(ball()));

        NimManager.Companion.getINSTANCE().setUnreadCount(150);
        sdk.showRedPointView();
        idle(1100);
        assertEquals("99+\n", Host.texts(ball()));
        NimManager.Companion.getINSTANCE().setUnreadCount(7);
        sdk.showRedPointView();
        idle(1100);
        assertEquals("7\n", Host.texts(ball()));
    }

    /** The float ball's whole window (the ball and its badges). */
    private View ball() {
        View touch = SdkViews.floatBall(game);
        return touch == null ? null : touch.getRootView();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
