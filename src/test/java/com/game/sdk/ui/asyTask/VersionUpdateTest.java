/*
 * Walks the update path end to end, starting with an answer whose versionCode is higher, which
 * opens ShowDownApkDialog before any login screen. With an unreachable link, the update button
 * hands the URL to a browser. With a reachable link, the package downloads, receives the installed
 * game's channel in its signing block, and goes to the installer while the progress dialog closes.
 * GIO reports for download, install start and install success are checked, and a versionCode of 0
 * must lead to the login screen. apk() builds the v2-signed package used both as the installed
 * game and as the download.
 */
package com.game.sdk.ui.asyTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.anjiu.v2_scheme.V2Scheme;
import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.GameSDKApi;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.v2.SignV2Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An update answer at login -> update dialog -> download with progress -> channel written -> installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends StandInTest {
    /**
     * The channel stamped into the installed package; the downloaded package must end up holding
     * exactly this string.
     */
    private static final String CHANNEL = "{\"channel\":\"ch_example\",\"spreadChannel\":\"sp_example\"}";

    /** A v2-signed package as a build makes it: a zip with an APK Signing Block (a v2 signature pair) before its directory. */
    static byte[] apk() throws Exception {
        // Random(1) is seeded, so every call returns the same bytes, and random data barely
        // compresses, so the package stays near 300,000 bytes.
        ByteArrayOutputStream zb = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zb)) {
            z.putNextEntry(new ZipEntry("classes.dex"));
            byte[] data = new byte[300_000];
            new Random(1).nextBytes(data);
            z.write(data);
            z.closeEntry();
        }
        byte[] zip = zb.toByteArray();
        // With no archive comment, the end-of-central-directory record is the last 22 bytes, and
        // its field at offset 16 holds the offset where the central directory starts.
        int eocd = zip.length - 22, cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        byte[] sig = {1, 2, 3, 4};
        // The block size counts everything after the leading size field: 12 for the pair's length
        // and id, 4 for the value, and 24 for the trailing size and the 16-byte magic, giving 40.
        // The whole block is therefore 48 bytes.
        long size = 12 + sig.length + 24;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The layout is size 40, then one pair whose length field is 4 + 4 = 8, then its id and
        // value, then size 40 again, then the magic.
        block.putLong(size).putLong(sig.length + 4).putInt(0x7109871a).put(sig).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The signing block is placed right before the central directory; the zip entries before
        // it keep their offsets.
        out.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The end record has moved 48 bytes, so its central-directory offset must also grow by 48,
        // or readers would look for the directory inside the signing block.
        out.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        return out.array();
    }

    /**
     * True once any recorded GIO request body carries this eventKey.
     */
    private boolean gio(String eventKey) {
        for (JsonObject r : server.records("/sdkapi/growingio/collectdata/nologin")) {
            if (eventKey.equals(r.getAsJsonObject("body").get("eventKey").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void updateAnswerDownloadsWritesTheChannelAndInstalls() throws Exception {
        String down = "https://127.0.0.1:1/game-2.apk"; // unreachable: the browser gets the link
        server.admin("set", "{latestVersion: {versionCode: 99, url: '" + down + "', method: '修复了一些问题'}}");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowDownApkDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", Host.texts(update.findViewById(Host.id(game, "a_sdk_tv_update_content"))).trim());
        Application app = RuntimeEnvironment.getApplication();
        assertNull(shadowOf(app).getNextStartedActivity()); // no login screen before the update
        update.findViewById(Host.id(game, "a_sdk_btn_update")).performClick();
        Intent[] browser = new Intent[1];
        // Assigning inside the predicate keeps the intent that made the wait succeed.
        assertTrue(Host.runUntil(() -> (browser[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertEquals(down, browser[0].getDataString());

        // the installed game's package carries its channel in its signing block
        File installed = new File(app.getFilesDir(), "base.apk");
        // sourceDir is where Android keeps the path of an app's installed package; pointing it at
        // this stamped file makes it the game's own package.
        Files.write(installed.toPath(), apk());
        SignV2Utils.getInstance().putInfoInSignArea(installed, CHANNEL);
        app.getApplicationInfo().sourceDir = installed.getPath();

        // checked again with a reachable package
        String url = server.putFile("game-2.apk", apk());
        server.admin("set", "{latestVersion: {versionCode: 99, url: '" + url + "', method: '修复了一些问题'}}");
        GameSDKApi.checkVer(game);
        // Requiring a dialog other than the first one makes sure this is the new check's dialog.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() instanceof ShowDownApkDialog));
        Dialog update2 = ShadowDialog.getLatestDialog();
        update2.findViewById(Host.id(game, "a_sdk_btn_update")).performClick();
        Intent[] install = new Intent[1];
        assertTrue(Host.runUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The progress dialog must have been shown and already closed by the time the installer
        // starts.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShowDowningDialog && !d.isShowing()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(Constants.FILE_PATH_DOWN + app.getPackageName() + ".apk");
        // Both checks together show the channel was copied in while the v2 signature stayed
        // readable.
        assertTrue(V2Scheme.hasSignature(apk));
        assertEquals(CHANNEL, SignV2Utils.getInstance().getInfoInSignArea(apk));
        assertTrue(Host.runUntil(() -> gio("sdk_update_loadSuc_count") && gio("sdk_update_startInstall_count")));

        // the system reports the game's package replaced: GameUpdateReceiver reports the install
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertTrue(Host.runUntil(() -> gio("sdk_update_installSuc_count")));
        assertFalse(update2.isShowing());

        // no newer version: checkVer opens the login screen
        server.admin("set", "{latestVersion: {versionCode: 0, url: '', method: ''}}");
        GameSDKApi.checkVer(game);
        assertTrue(Host.launchNext() instanceof LoginActivity);
    }
}
