package com.game.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The game asks which features the platform has, opens them, and reads the community's last release time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class FeatureLinksTest extends StandInTest {
    @Test
    public void checkThenOpenFeaturesAndReadRedPointTime() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameSDKApi sdk = GameSDKApi.getInstance(game);
        List<String> got = new ArrayList<>();
        sdk.invokeSupportFunc(game, "community", (code, msg, ok) -> got.add("open " + code + " " + ok));
        // The callback has already run by the time the call returns, since nothing is sent for a
        // user who is not logged in.
        assertEquals("[open 1 false]", got.toString()); // not logged in
        Host.registerNewAccount(game, Host.launchNext(), "secret123");

        for (String key : new String[]{"community", "gameWiki", "modLandscape", "noSuchFeature"}) {
            sdk.checkSupportFunc(key, (code, msg, ok) -> got.add(key + " " + code + " " + ok));
        }
        // The checks answer asynchronously, so the test waits for the earlier entry plus four
        // answers.
        assertTrue(got.toString(), Host.runUntil(() -> got.size() == 5));
        assertEquals("[open 1 false, community 0 true, gameWiki 0 true, modLandscape 0 true, noSuchFeature 0 false]", got.toString());
        got.clear();

        sdk.invokeSupportFunc(game, "community", (code, msg, ok) -> got.add(code + " " + ok));
        Intent page = next();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.httpsBase + "/community", page.getStringExtra("url"));
        // invokeSupportFunc passes orientation s; invokeLandscapeSupportFunc passes h and adds
        // landscape=1 to the URL.
        assertEquals("s", ((Settings) page.getSerializableExtra("settings")).orientation);
        sdk.invokeLandscapeSupportFunc(game, "modLandscape", (code, msg, ok) -> got.add(code + " " + ok));
        page = next();
        assertEquals(server.httpsBase + "/mod?landscape=1", page.getStringExtra("url"));
        assertEquals("h", ((Settings) page.getSerializableExtra("settings")).orientation);
        sdk.invokeSupportFunc(game, "gameWiki", (code, msg, ok) -> got.add(code + " " + ok));
        page = next();
        assertEquals(GameWikipediaWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.httpsBase + "/game/encyclopedia/", page.getStringExtra("url"));
        sdk.invokeSupportFunc(game, "noSuchFeature", (code, msg, ok) -> got.add(code + " " + ok));
        // These callbacks ran before their calls returned; the unknown key gives code 1 and false.
        assertEquals("[0 true, 0 true, 0 true, 1 false]", got.toString());

        long[] time = new long[1];
        // A non-zero code sets -1, so the wait also ends on a failure, which the next check then
        // rejects.
        sdk.invokeRedPoint("community", (code, msg, t) -> time[0] = code == 0 ? t : -1);
        assertTrue(Host.runUntil(() -> time[0] != 0));
        assertTrue(String.valueOf(time[0]), Math.abs(System.currentTimeMillis() - 3600_000L - time[0]) < 60_000L);
    }

    private static Intent next() {
        // Takes the next started activity's intent off the application's queue, so each call uses
        // up one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
