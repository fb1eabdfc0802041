/*
 * Checks the exit dialog in two ways. In the first test a game that has logged in presses back to
 * get ChooseExitDialog with the ad bitmap cached at login. "no" and "yes" reach the game's
 * callback, which logs "exit false" or "exit true", and a tap on the ad reports browse and read
 * for id 201 and opens its page in FloatWebDialog. In the second test, with no callback from the
 * game, "yes" just finishes the activity. latest() waits for a shown ChooseExitDialog and last()
 * reads the game's last log line.
 */
package com.game.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.GameSDKApi;
import com.game.sdk.StandInTest;
import com.game.sdk.util.Constants;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** showExitView with and without the game's callback, the exit ad cached at login. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one game process: the second game comes after the first has closed
public class ExitDialogTest extends StandInTest {
    /**
     * The wait's result is ignored, so if the exit dialog never shows, the caller gets whatever
     * dialog came last.
     */
    static Dialog latest() {
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseExitDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * split drops trailing empty strings, so even with a final newline this returns the last
     * non-empty line.
     */
    private static String last(GameActivity game) {
        String[] lines = game.log.toString().split("\n");
        return lines[lines.length - 1];
    }

    /**
     * True when any record at path has a body id equal to id.
     */
    private boolean reported(String path, int id) {
        return server.records(path).stream().anyMatch(r -> r.getAsJsonObject("body").get("id").getAsInt() == id);
    }

    @Test
    public void exitDialogShowsTheCachedAdAndHandsTheChoiceToTheGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        // A non-null sBitmap shows the exit ad was fetched and cached after login.
        assertTrue(Host.runUntil(() -> GameSDKApi.sBitmap != null));
        // back: the game's exit dialog with its callback, the cached ad shown
        game.onBackPressed();
        Dialog d = latest();
        assertEquals(View.VISIBLE, d.findViewById(Host.id(game, "yxf_show_ad")).getVisibility());
        ImageView img = d.findViewById(Host.id(game, "img"));
        assertTrue(Host.runUntil(() -> img.getDrawable() != null));
        d.findViewById(Host.id(game, "no")).performClick();
        assertEquals("exit false", last(game));
        assertFalse(d.isShowing());

        // the ad: a browse report, and a tap jumps to its page and reports the click
        game.onBackPressed();
        Dialog ad = latest();
        View adImage = ad.findViewById(Host.id(game, "img"));
        // A tap before a listener is attached would do nothing, so the test waits for one.
        assertTrue(Host.runUntil(adImage::hasOnClickListeners));
        assertTrue(Host.runUntil(() -> reported("/sdkapi/popup/browsePopup", 201)));
        adImage.performClick();
        assertTrue(Host.runUntil(() -> reported("/sdkapi/popup/readpopup", 201)));
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog));
        WebView page = SdkViews.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(Constants.WEBVIEWURL + "/activity/exit", shadowOf(page).getLastLoadedUrl());
        // Opening the ad page must also close the exit dialog.
        assertFalse(ad.isShowing());

        // "yes": the game hears it 100 ms later
        game.onBackPressed();
        latest().findViewById(Host.id(game, "yes")).performClick();
        // Advancing the main looper by 100 ms of fake time runs the delayed call to the game.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("exit true", last(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void withoutCallbackYesFinishesTheGame() {
        // A fresh game that has not logged in; showExitView is called directly, so no callback
        // from the game takes part.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameSDKApi.showExitView(game);
        Dialog d = latest();
        d.findViewById(Host.id(game, "yes")).performClick();
        assertTrue(game.isFinishing());
    }
}
