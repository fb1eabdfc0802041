package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.nim.manager.NimManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

/** A landscape game with the chat open; turning the device to portrait opens the portrait room, back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PortraitChatRoomTest extends StandInTest {
    /** The device turned: new qualifiers, and the accelerometer reading the orientation listener gets (x, y: gravity). */
    private static void turn(String qualifiers, float x, float y) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        SensorManager sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, 0f}).build());
    }

    @Test
    public void turningToPortraitOpensTheRoomAndBackClosesIt() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        Host.registerNewAccount(game, login, "secret123");
        Host.runUntil(() -> NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean() != null);
        SdkViews.openChat(game).dismiss(); // joined: the chat opens in the room from now on
        SdkViews.openChat(game);
        turn("+land", 9.8f, 0f); // held in landscape, as the game is
        turn("+port", 0f, 9.8f);
        Activity room = Host.launchNext();
        assertTrue(String.valueOf(room), room instanceof PortraitChatRoomActivity);
        String shown = Host.texts(room.getWindow().getDecorView());
        assertTrue(shown, shown.contains("加入了群聊") && shown.contains("转回横屏即可退出全屏聊天")); // the chat, and the tip
        turn("+land", 9.8f, 0f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the closing animation's delay
        assertTrue(Host.runUntil(room::isFinishing));
    }
}
