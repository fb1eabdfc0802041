package com.game.sdk.ui.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.util.MResource;
import com.game.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J30: the menu page's download calls on the `ix` bridge. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromPageTest {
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
    public void pageDownloadsThroughTheSystemDownloadManager() throws Exception {
        server.admin("set", "{floatBall: []}");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        assertTrue(Host.runUntil(() -> Host.floatBall(game) != null));
        Host.floatBall(game).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog));
        Dialog menu = ShadowDialog.getLatestDialog();
        IX ix = Host.bridge(menu);

        // gotoDownload(downloadUrl, fileName, title): the system downloads the file as <fileName>.apk
        String url = server.putFile("companion.apk", new byte[1024]);
        long id = ix.gotoDownload(url, "companion", "伴侣应用");
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(String.valueOf(shadowOf(request).getDestination()), shadowOf(request).getDestination().getPath().endsWith("/companion.apk"));
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());

        // the companion app: nothing downloaded yet; without its link, download only tells so
        JSONObject status = new JSONObject(ix.checkDownloadStatus());
        assertEquals(0, status.getInt("status"));
        assertEquals("0", status.getString("progress"));
        ix.cancelApk();
        ix.installApk();
        ix.downloadApk();
        Host.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(MResource.getString("a_sdk_apk_link_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
