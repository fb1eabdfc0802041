package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.ContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game starts the SDK and login opens the login screen; back gives the game 10011. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginEntryTest extends StandInTest {
    @Test
    public void gameStartsSdkThenLoginOpensLoginScreenAndBackIsLoginError10011() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Context, start flag, the host's config, the screen size
        assertNotNull(ContextManager.getGlobalContext());
        assertTrue(SDKAppService.applicationCheck);
        assertEquals(String.valueOf(Host.GAME_ID), SDKAppService.gameid);
        assertEquals(Host.AGENT, SDKAppService.agentid);
        assertTrue(SDKAppService.screenWidth > 0 && SDKAppService.screenHeight > 0);
        // Guest id -> init -> version check -> LoginActivity
        Activity login = Host.launchNext();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        login.onBackPressed();
        assertTrue(game.log.toString(), Host.runUntil(() -> game.log.toString().contains("loginError 10011")));
    }
}
