/*
 * Drives one password-login session on a Robolectric-built game activity: a saved account with no
 * user name, a registration, a logout, an automatic token login, and then a manual login with its
 * error cases. Progress is read from the activity's log text, which count scans, and from the
 * requests the inherited server field records per path. SDKAppService.isAutomatic is static state
 * shared across the whole test, so each login's behaviour depends on the value set just before it,
 * and the order of these assignments and launches matters.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.StandInTest;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** User name + password login, saved-account token and auto login; logout and a later login. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends StandInTest {
    /**
     * Counts the occurrences of what in the log; SubAccountTest uses it too. The -1 limit keeps
     * trailing empty pieces, so pieces minus one is always the count: "x loginSuccess y
     * loginSuccess" splits into 3 pieces, giving 2. what is treated as a regex, which is harmless
     * for plain words.
     */
    static int count(GameActivity game, String what) {
        return game.log.toString().split(what, -1).length - 1;
    }

    @Test
    public void logoutThenAutoTokenAndPasswordLogin() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // saved accounts that have no user name leave the form empty
        TokenKit.saveLoginInfo(game, 1, "", "13800000000", 0, -1, "tok");
        // With automatic login off, the next launch stays on the form instead of logging the saved
        // record in by its token.
        SDKAppService.isAutomatic = false;
        Activity first = Host.launchNext();
        // The saved record's user-name argument was the empty string, so the account field stays
        // empty.
        assertEquals("", ((TextView) Host.tab(first, LoginPwdFragment.class).findViewById(Host.id(first, "et_account"))).getText().toString());
        SDKAppService.isAutomatic = true;
        // Automatic login is switched back on before registering; registerNewAccount returns the
        // generated user name, which is checked later.
        String name = Host.registerNewAccount(game, first, "secret123");
        // Logout gives the listener onSuccess
        GameSDKApi.getInstance(game).logOut(false);
        assertTrue(game.log.toString().contains("logged out"));
        assertFalse(SDKAppService.isLogin);
        // the saved account logs in again by its token, by itself (the SDK's default is automatic)
        game.login();
        Host.launchNext();
        // Two successes: one from registration, one from this token login.
        assertTrue(game.log.toString(), Host.runUntil(() -> count(game, "loginSuccess") == 2));
        // Exactly one token request proves the second login went by token and not by password.
        assertEquals(1, server.records("/sdkapi/user/login/token").size());

        GameSDKApi.getInstance(game).logOut(false);
        // Automatic login is off again so the form can be driven by hand; otherwise the saved
        // token would log in at once.
        SDKAppService.isAutomatic = false;
        game.login();
        Activity login = Host.launchNext();
        View page = Host.tab(login, LoginPwdFragment.class);
        TextView account = page.findViewById(Host.id(login, "et_account"));
        TextView pwd = page.findViewById(Host.id(login, "et_pwd"));
        View button = page.findViewById(Host.id(login, "btn_login"));
        // The form is filled with the last account that logged in.
        assertEquals(name, account.getText().toString());
        // the saved-account list: picking the account puts its token in ("******")
        page.findViewById(Host.id(login, "iv_userselect")).performClick();
        ListView list = shadowOf(login.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(Host.id(login, "lv_pw"));
        // Makes the ListView build its rows, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("******", pwd.getText().toString());
        // harmless mistakes: a short password, the agreement unticked, a wrong password
        pwd.setText("abc");
        // "abc" is too short, so the button stays disabled.
        assertFalse(button.isEnabled());
        pwd.setText("wrong-pw");
        button.performClick();
        // The agreement box is still unticked, so the click only shows this tip.
        assertTrue(SdkViews.dialogText().contains(Tip.PLEASE_AGREE_PROT));
        ((CheckBox) page.findViewById(Host.id(login, "a_sdk_protocol_check_box"))).setChecked(true);
        button.performClick();
        assertTrue(Host.runUntil(() -> SdkViews.dialogText().contains("用户名或密码错误")));
        // The rejected password adds no success; the count stays at 2.
        assertEquals(2, count(game, "loginSuccess"));
        pwd.setText("secret123");
        button.performClick();
        assertTrue(game.log.toString(), Host.runUntil(() -> count(game, "loginSuccess") == 3));
        assertEquals(name, SDKAppService.yxfUserInfo.username);
    }
}
