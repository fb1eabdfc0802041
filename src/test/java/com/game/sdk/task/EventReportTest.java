/*
 * Checks that reports the server refuses are held back and sent again later. While reportsDown is
 * set, the first GIO request fails, and the two exit-dialog clicks (module 1008, events 5 and 6)
 * must not reach CLICKS. Once reports are back and the activity is paused and stopped, both clicks
 * must arrive, and the failed GIO event must be sent a second time. clickSent and count search the
 * request bodies the server recorded.
 */
package com.game.sdk.task;

import static org.junit.Assert.assertTrue;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.GameSDKApi;
import com.game.sdk.StandInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Click events queue up and go out when an Activity stops; a failed GIO event is queued and sent again then. */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest extends StandInTest {
    private static final String CLICKS = "/sdkapi/statistics/collectburiedpoint", GIO = "/sdkapi/growingio/collectdata/nologin";

    /**
     * Walks every batch recorded at CLICKS and every entry of its body's dataList, returning true
     * at the first entry that carries both the given module and the given event; with no records
     * or no match it returns false.
     */
    private boolean clickSent(int module, int event) {
        for (JsonObject r : server.records(CLICKS)) {
            for (JsonElement e : r.getAsJsonObject("body").getAsJsonArray("dataList")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("module").getAsInt() == module && o.get("event").getAsInt() == event) return true;
            }
        }
        return false;
    }

    @Test
    public void queuesGoOutOnEveryActivityStop() throws Exception {
        server.admin("set", "{reportsDown: true}");
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = c.get();
        // The first GIO request goes out while reports are down, so its eventKey is the one
        // expected to be queued and resent.
        assertTrue(Host.runUntil(() -> !server.records(GIO).isEmpty()));
        String failed = server.records(GIO).get(0).getAsJsonObject("body").get("eventKey").getAsString();
        // the exit dialog's show and "no" clicks are queued, not sent
        GameSDKApi.showExitView(game);
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(Host.id(game, "no")).performClick();
        int[] n = {0};
        // The predicate becomes true only on its 26th check, so this is a fixed wait that gives a
        // wrongly sent click time to be recorded before the negative check.
        Host.runUntil(() -> ++n[0] > 25);
        assertTrue(!clickSent(1008, 5) && !clickSent(1008, 6));

        // Reports must work again before the stop, because the stop is what is expected to send
        // the queue.
        server.admin("set", "{reportsDown: false}");
        c.pause().stop();
        assertTrue(String.valueOf(server.records(CLICKS)), Host.runUntil(() -> clickSent(1008, 5) && clickSent(1008, 6)));
        // A count of at least two means the failed event went out once more after the stop.
        assertTrue(Host.runUntil(() -> count(server.records(GIO), failed) >= 2));
    }

    /**
     * Every record is expected to carry body.eventKey; a record without it would fail on the
     * lookup rather than be skipped.
     */
    private static int count(List<JsonObject> records, String eventKey) {
        int n = 0;
        for (JsonObject r : records) if (eventKey.equals(r.getAsJsonObject("body").get("eventKey").getAsString())) n++;
        return n;
    }
}
