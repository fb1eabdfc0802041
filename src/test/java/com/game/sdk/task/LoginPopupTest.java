/*
 * Drives repeated logins against popups set on the server and checks which popup, if any, appears
 * after each one. Popup 1 (frequency 1) shows once, popup 2 (frequency 2) once a day as a message,
 * and popup 3 (frequency 3, style 1) at every login as an image. A link popup (linkType 6) shows
 * until its link is followed, and a style 2 popup loads a web page each time. login() reruns the
 * SDK's login-success step and returns the dialog it caused, popups() picks popup dialogs out of
 * the shown list, and lastId() reads the newest browse or read report. The steps build on one
 * another, since what a login shows depends on what earlier logins showed and reported.
 */
package com.game.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.dialog.ImgPushDialog;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.dialog.WebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** After each login at most one popup, by its rule (once, once a day, always, link), with its reports. */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupTest extends StandInTest {
    private GameActivity game;

    /**
     * Builds one popup as a lenient JSON literal, with unquoted keys and single-quoted strings,
     * for the server's admin call. The id also fixes the title "popup <id>", the content and the
     * image path; popImg is always empty and closeable is always 1.
     */
    private static String popup(int id, int popType, int styleType, int frequency, int linkType, String linkUrl) {
        return "{id:" + id + ",popType:" + popType + ",styleType:" + styleType + ",pushFrequency:" + frequency
                + ",linkType:" + linkType + ",linkUrl:'" + linkUrl + "',popTitle:'popup " + id + "',popContent:'text " + id
                + "',popImg:'',newPopImg:'/images/p" + id + ".png',closeable:1}";
    }

    /** Logs in again (as the SDK's login screens end) and returns the popup it showed, or null. */
    private Dialog login() {
        // Counting first lets the waits below look only at the request and the dialogs this login
        // causes.
        int asked = server.records("/sdkapi/popup/getloginpopup").size();
        int shown = ShadowDialog.getShownDialogs().size();
        GameSDKApi.startLoginSuccessProcess(game, 0, 0, "cp", SDKAppService.yxfUserInfo.username,
                SDKAppService.logincallBack.userId);
        // Only the popup request is required; a login may rightly show no popup, so the result of
        // the next wait is ignored.
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/popup/getloginpopup").size() > asked));
        Host.runUntil(() -> popups(shown).size() > 0);
        int[] n = {0};
        Host.runUntil(() -> ++n[0] > 25); // a little longer: a second popup would show here
        List<Dialog> p = popups(shown);
        // Fails with the list printed when a single login showed more than one popup.
        assertTrue(String.valueOf(p), p.size() <= 1);
        return p.isEmpty() ? null : p.get(0);
    }

    /**
     * Takes the dialogs shown at or after index from, keeping the three popup dialog classes plus
     * any dialog holding an a_sdk_msg_title view, which is how the daily message form is found.
     */
    private List<Dialog> popups(int from) {
        List<Dialog> all = ShadowDialog.getShownDialogs(), out = new java.util.ArrayList<>();
        for (Dialog d : all.subList(from, all.size())) {
            if (d instanceof PushDialog || d instanceof ImgPushDialog || d instanceof WebDialog
                    || d.findViewById(Host.id(game, "a_sdk_msg_title")) != null) out.add(d);
        }
        return out;
    }

    /**
     * Returns the body id of the newest record at path, or -1 when nothing is recorded yet, so a
     * wait for a given id stays false until that report arrives.
     */
    private int lastId(String path) {
        List<com.google.gson.JsonObject> r = server.records(path);
        return r.isEmpty() ? -1 : r.get(r.size() - 1).getAsJsonObject("body").get("id").getAsInt();
    }

    @Test
    public void popupsFollowOnceDailyAlwaysAndLinkRules() throws Exception {
        // Popup 1 is popType 2, style 0, frequency 1; popup 2 is popType 1, frequency 2; popup 3
        // is popType 2, style 1, frequency 3.
        server.admin("set", "{loginPopups:[" + popup(1, 2, 0, 1, 0, "") + "," + popup(2, 1, 0, 2, 0, "") + ","
                + popup(3, 2, 1, 3, 0, "") + "]}");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        // Registering a new account is the first login; the wait below counts only dialogs shown
        // after the count taken just before it.
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        assertTrue(Host.runUntil(() -> !popups(shown).isEmpty()));
        // 1st login: the "once" popup as PushDialog; browse and click reports
        Dialog once = popups(shown).get(0);
        assertTrue(once instanceof PushDialog);
        assertTrue(Host.runUntil(() -> lastId("/sdkapi/popup/browsePopup") == 1));
        once.findViewById(Host.id(game, "ll_scroll_content")).performClick();
        assertTrue(Host.runUntil(() -> lastId("/sdkapi/popup/readpopup") == 1));
        // The content click both sends the read report and closes the popup.
        assertFalse(once.isShowing());
        // 2nd login the same day (the server offers all three again): the daily message (PushMessage);
        // 3rd and 4th: the "always" image popup
        server.admin("set", "{username: '" + SDKAppService.yxfUserInfo.username + "', forgetPopups: true}");
        Dialog daily = login();
        // The daily popup is told apart by its title text, since it is found through its view
        // rather than its class.
        assertEquals("popup 2", Host.texts(daily.findViewById(Host.id(game, "a_sdk_msg_title"))).trim());
        Dialog image = login();
        assertTrue(image instanceof ImgPushDialog); // its image loads and shows; its close mark closes it
        ImageView picture = image.findViewById(Host.id(game, "a_sdk_pop_url"));
        // A width and height above zero show that the image was laid out, not just decoded.
        assertTrue(Host.runUntil(() -> picture.getDrawable() != null && picture.getWidth() > 0 && picture.getHeight() > 0));
        image.findViewById(Host.id(game, "a_sdk_iv_close")).performClick();
        assertFalse(image.isShowing());
        assertTrue(login() instanceof ImgPushDialog);
        // Popups 1 and 2 no longer show, so popup 3 must be the newest browse report.
        assertTrue(Host.runUntil(() -> lastId("/sdkapi/popup/browsePopup") == 3));

        // a link popup shows at every login until it is followed; its jump opens the page
        server.admin("set", "{loginPopups:[" + popup(4, 2, 0, 3, 6, "/activity/daily") + "]}");
        assertTrue(login() instanceof PushDialog);
        Dialog link = login();
        // Clearing first makes getNextStartedActivity return the page opened by this click and not
        // an earlier screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        link.findViewById(Host.id(game, "ll_scroll_content")).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/activity/daily"));
        assertTrue(Host.runUntil(() -> lastId("/sdkapi/popup/readpopup") == 4));
        // Once the link has been followed and read, the next login shows no popup at all.
        assertNull(login());
        // a web-page popup (styleType 2) shows at every login
        server.admin("set", "{loginPopups:[" + popup(5, 2, 2, 3, 3, "/activity/web") + "]}");
        Dialog web = login();
        // The relative linkUrl must be loaded on the server's https base.
        assertEquals(server.httpsBase + "/activity/web",
                shadowOf((WebView) web.findViewById(Host.id(game, "web_dialog_webView"))).getLastLoadedUrl());
        assertTrue(login() instanceof WebDialog);
        assertTrue(Host.runUntil(() -> lastId("/sdkapi/popup/browsePopup") == 5));
    }
}
