package com.game.sdk.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The speed time kept by SpeedCodeApi: minutes "." seconds, under a minute "0min"; timed from the first start. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCodeApiTest {
    private static String onFor(long ms) {
        SpeedCodeApi api = SpeedCodeApi.getInstance();
        api.setSpeedStatus(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        api.setSpeedStatus(false);
        return api.getSpeedTotalTime();
    }

    @Test
    public void timeFormatAndStartRules() {
        Host.start().stop(); // the SDK's context, as at the game's start
        SpeedCodeApi api = SpeedCodeApi.getInstance();
        assertEquals("0min", api.getSpeedTotalTime());
        assertFalse(api.getAlreadySpeed());
        assertEquals("0min", onFor(59_999));
        assertEquals("1.00min", onFor(60_000));
        assertEquals("1.30min", onFor(90_000));
        assertEquals("2.05min", onFor(125_400));
        assertEquals("61.09min", onFor(3_669_000));
        assertTrue(api.getAlreadySpeed());

        // a second start while on keeps the first start time
        api.setSpeedStatus(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        api.setSpeedStatus(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        api.setSpeedStatus(false);
        assertEquals("1.30min", api.getSpeedTotalTime());
        // a second stop keeps the time that the first one recorded
        api.setSpeedStatus(false);
        assertEquals("1.30min", api.getSpeedTotalTime());

        // turning off keeps "already started" (the pause report goes on); back to default clears it
        assertFalse(api.speedStatus());
        assertTrue(api.getAlreadySpeed());
        api.setDefaultSpeed(false);
        assertEquals(0, api.getSpeed());
        api.setDefaultSpeed(true);
        assertFalse(api.getAlreadySpeed());
        assertEquals(5, api.getSpeed());
    }
}
