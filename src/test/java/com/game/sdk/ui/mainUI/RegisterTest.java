/*
 * Registers a new account from the login screen's register tab, after first checking that an
 * unticked agreement only shows a tip. It then checks what follows a successful registration: the
 * game's loginSuccess with its cp token, the heartbeat request and the float ball.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.SDKAppService;
import com.game.sdk.StandInTest;
import com.game.sdk.util.Tip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new account registers from the login screen, the game gets loginSuccess, the heartbeat starts, the float ball shows. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends StandInTest {
    @Test
    public void registerLogsTheGameIn() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        // the agreement unticked: no request
        login.findViewById(Host.id(login, "login_topbar_ll3")).performClick();
        View page = Host.tab(login, LoginRegisterFragment.class);
        TextView account = page.findViewById(Host.id(login, "et_account"));
        // The account field is filled asynchronously with a generated name, so the test waits for
        // it.
        assertTrue(Host.runUntil(() -> account.getText().length() > 0));
        page.findViewById(Host.id(login, "btn_login")).performClick();
        assertTrue(SdkViews.dialogText().contains(Tip.PLEASE_AGREE_PROT));
        String name = Host.registerNewAccount(game, login, "secret123");
        assertEquals(account.getText().toString(), name);
        // Only one register request was made, so the earlier unticked click sent nothing.
        assertEquals(1, server.records("/sdkapi/user/reg/username").size());
        assertTrue(game.log.toString(), game.log.toString().contains("loginSuccess cpToken=cp"));
        assertEquals(name, SDKAppService.yxfUserInfo.username);
        // The heartbeat requests arrive after login, so the test polls until one is recorded.
        assertTrue(Host.runUntil(() -> !server.records("/sdkapi/user/online").isEmpty()));
        assertTrue(Host.runUntil(() -> SdkViews.floatBall(game) != null));
    }
}
