package com.game.example;

import android.app.Activity;
import android.view.View;

import com.game.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the example game under Robolectric against the stand-in backend, and shows the SDK's screen: its texts on
 * standard output and pictures in target/example-*.png. Run: see README ("Start the example game").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class ExampleLauncher {
    @Test
    public void run() throws Exception {
        StandInServer server = Host.start();
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            Activity login = Host.launchNext();
            show(login, "target/example-login.png");
            // the player registers on the SDK's screen; then the game reports its role
            Host.registerNewAccount(game, login, "secret123");
            game.reportRole("7", "r100", "Hero");
            Host.runUntil(() -> game.log.toString().contains("role"));
            show(game, "target/example-screen.png");
            System.out.println("---- game log ----");
            System.out.print(game.log);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity a, String png) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("---- screen: " + a.getClass().getSimpleName() + " ----");
        System.out.print(Host.texts(root));
        Host.png(root, png);
        System.out.println("picture: " + png);
    }
}
