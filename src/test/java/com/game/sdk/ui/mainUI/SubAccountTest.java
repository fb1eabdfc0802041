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
import com.game.sdk.ui.dialog.StopAddAccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sub-accounts (the first one logs in, a new one is added, the nickname filter), the page's sub-account switch, and code 112. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest extends StandInTest {
    static String lastUserId(GameActivity game) {
        String log = game.log.toString();
        return log.substring(log.lastIndexOf("userId=") + 7).split("\n")[0];
    }

    @Test
    public void firstSubAccountAddOneSwitchToItAndStopped() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String name = Host.registerNewAccount(game, Host.launchNext(), "secret123");
        String first = lastUserId(game);
        // AddSubAccountActivity: nothing in the SDK starts it; opened here as its jump() would be
        AddSubAccountActivity.jump(game, 1, null, name, SDKAppService.yxfUserInfo.getToken());
        Activity add = Host.launchNext();
        TextView nick = add.findViewById(Host.id(add, "input_nick_name"));
        nick.setText("ab c");
        assertEquals("", nick.getText().toString());
        nick.setText("小明abc");
        nick.setText("一二三四五六七八九十一二三");
        assertEquals("小明abc", nick.getText().toString());
        add.findViewById(Host.id(add, "add")).performClick();
        assertTrue(game.log.toString(), Host.runUntil(() -> PasswordLoginTest.count(game, "loginSuccess") == 2));
        assertEquals(first, lastUserId(game));
        String second = String.valueOf(Integer.parseInt(first) + 1); // the stand-in numbers sub-accounts in order
        // The float menu page switches to the second sub-account: logout, then the game logs in again
        // once this login has shown the ball (its red-point request is the last step), a person taps it
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/redPoint/redPointShow").size() == 2 && SdkViews.floatBall(game) != null));
        SdkViews.floatBall(game).performClick();
        assertTrue(ShadowDialog.getShownDialogs().toString(), Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof com.game.sdk.ui.dialog.FloatWebDialog));
        SdkViews.bridge(ShadowDialog.getLatestDialog()).loginOut(Integer.parseInt(second));
        assertTrue(Host.runUntil(() -> game.log.toString().contains("logged out")));
        game.login();
        Host.launchNext();
        assertTrue(game.log.toString(), Host.runUntil(() -> PasswordLoginTest.count(game, "loginSuccess") == 3));
        assertEquals(second, lastUserId(game));

        // code 112: registration stopped -> StopAddAccountDialog, and the game gets loginError
        com.game.sdk.GameSDKApi.getInstance(game).logOut(false);
        SDKAppService.isAutomatic = false;
        game.login();
        Activity login = Host.launchNext();
        login.findViewById(Host.id(login, "login_topbar_ll3")).performClick();
        View page = Host.tab(login, LoginRegisterFragment.class);
        TextView account = page.findViewById(Host.id(login, "et_account"));
        Host.runUntil(() -> account.getText().length() > 0);
        ((TextView) page.findViewById(Host.id(login, "et_pwd"))).setText("secret456");
        ((android.widget.CheckBox) page.findViewById(Host.id(login, "permission_checkBox"))).setChecked(true);
        View register = page.findViewById(Host.id(login, "btn_login"));
        // stopped before the account is made: the register tab shows the dialog
        server.admin("set", "{\"registrationStopped\": true}");
        register.performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof StopAddAccountDialog));
        ShadowDialog.getLatestDialog().dismiss();
        // stopped after the account is made, before its sub-account: the game gets loginError too
        server.admin("set", "{\"registrationStopped\": false}");
        register.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.records("/sdkapi/user/reg/username").size() < 3 && System.currentTimeMillis() < end) Thread.sleep(20);
        server.admin("set", "{\"registrationStopped\": true}");
        assertTrue(game.log.toString(), Host.runUntil(() -> game.log.toString().contains("loginError 1 ")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof StopAddAccountDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // that new account has no sub-account: its login asks for none, not for the last user's
        java.util.List<com.google.gson.JsonObject> subLogins = server.records("/sdkapi/user/login/gameuser");
        assertEquals(0, subLogins.get(subLogins.size() - 1).getAsJsonObject("body").get("gameUserId").getAsInt());
    }
}
