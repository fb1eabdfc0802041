package com.game.sdk.ui.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.download.DownloadM;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.util.Util;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menu page's download calls on the `ix` bridge, and the download/install status reports. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromPageTest extends StandInTest {
    @Test
    public void pageDownloadsThroughTheSystemDownloadManager() throws Exception {
        server.admin("set", "{floatBall: []}");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        assertTrue(Host.runUntil(() -> SdkViews.floatBall(game) != null));
        SdkViews.floatBall(game).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog));
        Dialog menu = ShadowDialog.getLatestDialog();
        IX ix = SdkViews.bridge(menu);

        // gotoDownload(downloadUrl, fileName, title): the system downloads the file as <fileName>.apk
        String url = server.putFile("companion.apk", new byte[1024]);
        long id = ix.gotoDownload(url, "companion", "伴侣应用");
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(String.valueOf(shadowOf(request).getDestination()), shadowOf(request).getDestination().getPath().endsWith("/companion.apk"));
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        // the system downloads it: the page reads the progress; on completion the SDK hands it to the installer
        File got = new File(shadowOf(request).getDestination().getPath());
        got.getParentFile().mkdirs();
        Files.write(got.toPath(), new byte[1024]);
        // (Robolectric's DownloadManager gives no byte counts to DownloadM's poll: the poll's result is set here)
        DownloadM.getInstance(game).getDownloadLists().get(0).setProgress("0.50");
        assertEquals("0.50", ix.getDownloadProcess4Url(url));
        assertEquals("", ix.getDownloadProcess4Url(url + "?other"));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // the device's package installer, declared as Android declares it: VIEW of an APK on a content: URI
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter apkView = new IntentFilter(Intent.ACTION_VIEW);
        apkView.addCategory(Intent.CATEGORY_DEFAULT);
        apkView.addDataScheme("content");
        apkView.addDataType("application/vnd.android.package-archive");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(installer, apkView);
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent installPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installPage.getType());
        assertTrue(String.valueOf(installPage.getData()), installPage.getData().getPath().endsWith("/companion.apk"));

        // the Constants.YI_YUAN_PACKAGE_NAME app: nothing downloaded yet; its link came with the login (GetApkUrlTask):
        // download reports "downloaded" and hands the APK to the installer; the package's arrival reports "installed",
        // and the page finds the app by the package names that came with the link
        JSONObject status = new JSONObject(ix.checkDownloadStatus());
        assertEquals(0, status.getInt("status"));
        assertEquals("0", status.getString("progress"));
        assertEquals("false", ix.isYiYuanAvailable());
        File apk = new File(Util.getAppDownLoadPath(), "companion-app.apk");
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.example.companion";
        shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), companion);
        ix.downloadApk();
        assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(2, new JSONObject(ix.checkDownloadStatus()).getInt("status"));
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/members/updateAppDownloadStatus").size() == 1));
        shadowOf(game.getPackageManager()).installPackage(companion);
        game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.companion")));
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/members/updateAppDownloadStatus").size() == 2));
        assertEquals("3", server.records("/sdkapi/members/updateAppDownloadStatus").get(1).getAsJsonObject("body").get("status").getAsString());
        assertEquals(3, new JSONObject(ix.checkDownloadStatus()).getInt("status"));
        assertEquals("true", ix.isYiYuanAvailable());
        assertTrue(!apk.exists());
    }
}
