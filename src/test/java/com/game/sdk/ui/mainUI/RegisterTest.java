package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SDKAppService;
import com.game.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: a new account registers from the login screen, the game gets loginSuccess, the heartbeat starts. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StandInServer server;

    @Before
    public void start() {
        server = Host.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registerLogsTheGameIn() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        String name = Host.registerNewAccount(game, login, "secret123");
        assertTrue(game.log.toString(), game.log.toString().contains("loginSuccess cpToken=cp"));
        assertEquals(name, SDKAppService.yxfUserInfo.username);
        assertTrue(login.isFinishing());
        assertTrue(Host.runUntil(() -> !server.records("/sdkapi/user/online").isEmpty()));
        assertEquals(name, server.records("/sdkapi/user/online").get(0).get("user").getAsString());
        assertFalse(server.records("/sdkapi/user/reg/username").isEmpty());
    }
}
