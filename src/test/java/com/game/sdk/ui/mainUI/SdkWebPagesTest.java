package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK's web page Activity: its window modes, the route fail-over on a load error, the customer-service link
 * with its work-order token, links to other apps, the file chooser and saving an image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SdkWebPagesTest extends StandInTest {
    @Test
    public void webPagesFromTheGame() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        // "protocol" mode (the agreement link on the register tab): the whole window, with the title bar
        login.findViewById(Host.id(login, "login_topbar_ll3")).performClick();
        Host.runUntil(() -> true);
        Host.tab(login, LoginRegisterFragment.class).findViewById(Host.id(login, "tv_protocol")).performClick();
        Activity protocol = page();
        WindowManager.LayoutParams lp = protocol.getWindow().getAttributes();
        assertEquals(800, lp.width);
        assertEquals(400, lp.height);
        assertEquals(View.VISIBLE, protocol.findViewById(Host.id(protocol, "rl_wx")).getVisibility());
        Host.registerNewAccount(game, login, "secret123");

        // "true" mode on a host that does not answer: a centred 307 dp square; the load error moves the page
        // to the host the route setting gives
        Constants.WEBVIEWURL = "https://127.0.0.1:1";
        GameSDKApi.getInstance(game).changeAntiAddiction(game, new IBaseCallBack<String>() {
            public void onSuccess(String data) { }
            public void onFail(String msg) { }
        });
        Activity change = page();
        lp = change.getWindow().getAttributes();
        assertEquals(307, lp.width);
        assertEquals(307, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        WebView wv = change.findViewById(Host.id(change, "wx"));
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "https://127.0.0.1:1/anti/addiction/change");
        assertTrue(Host.runUntil(() -> (server.httpsBase + "/anti/addiction/change").equals(shadowOf(wv).getLastLoadedUrl())));
        assertEquals(server.httpsBase, Constants.WEBVIEWURL);

        // the customer-service link gets the work-order token
        String kefu = server.httpsBase + "/customer/service?anjiu_kefu_action=1";
        assertTrue(client.shouldOverrideUrlLoading(wv, kefu));
        assertTrue(Host.runUntil(() -> shadowOf(wv).getLastLoadedUrl().startsWith(kefu + "&platformId=")));
        assertTrue(shadowOf(wv).getLastLoadedUrl().matches(".*&token=wo[0-9a-f]+$"));

        // a WeChat link: a tip until WeChat is installed, then WeChat opens
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
        assertNull(next());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("weixin://dl/chat", open.getDataString());

        // the page's file input opens the picture picker once storage may be read
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, uris -> { }, null));
        assertTrue(next().getComponent().getClassName().startsWith("com.luck.picture.lib."));

        // a feature page may save a long-pressed image
        GameSDKApi.getInstance(game).checkSupportFunc("community", (code, msg, ok) -> { });
        Host.runUntil(() -> !server.records("/sdkapi/sdkjumpmapping/getjumpmapping").isEmpty());
        Host.runUntil(() -> false == com.game.sdk.manager.InterfaceManager.jumpUrlMap.isEmpty());
        GameSDKApi.getInstance(game).invokeSupportFunc(game, "community", (code, msg, ok) -> { });
        Activity community = page();
        WebView cw = community.findViewById(Host.id(community, "wx"));
        shadowOf(cw).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                server.httpsBase + "/images/wiki.png"));
        // the long press as View delivers it (WebView's own performLongClick needs the real engine)
        View.OnLongClickListener press = ReflectionHelpers.getField(ReflectionHelpers.getField(cw, "mListenerInfo"), "mOnLongClickListener");
        assertTrue(press.onLongClick(cw));
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MResource.getString("a_sdk_save_picture_to_local"), shadowOf(save).getItems()[0].toString());
        shadowOf(save).clickOnItem(0);
        assertTrue(Host.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity page() {
        Activity a = Host.launchNext();
        assertTrue(String.valueOf(a), a instanceof FloatWebActivity);
        return a;
    }
}
