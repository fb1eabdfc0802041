package com.game.sdk;

import com.game.example.Host;
import com.game.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;

/** A test against a fresh backend stand-in, started and pointed at as the example game's host does. */
public abstract class StandInTest {
    protected StandInServer server;

    @Before
    public void start() {
        server = Host.start();
    }

    @After
    public void stop() {
        server.stop();
    }
}
