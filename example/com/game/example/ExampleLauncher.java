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
 * standard output and a picture in target/example-screen.png. Run: see README ("Start the example game").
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
            Activity screen = Host.launchNext();
            View root = (screen != null ? screen : game).getWindow().getDecorView();
            System.out.println("---- screen: " + (screen != null ? screen.getClass().getSimpleName() : "game") + " ----");
            System.out.print(Host.texts(root));
            System.out.println("---- game log ----");
            System.out.print(game.log);
            Host.png(root, "target/example-screen.png");
            System.out.println("picture: target/example-screen.png");
        } finally {
            server.stop();
        }
    }
}
